package com.ixtenix.funnetworks.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /** Pings and status checks never read the body; later requests on the shared client still go. */
    @Test
    public void unreadResponsesDoNotBlockTheSharedClient() throws Exception {
        StandInServer server = StandInServer.get();
        server.handle("/util-ping", request -> StandInServer.Response.text(200, "pong"));
        // Three responses are left unread. If they held their connections, a later request on the
        // shared client could wait forever.
        for (int i = 0; i < 3; i++) {
            assertEquals(200, HttpUtil.get(server.url() + "/util-ping").getStatusLine().getStatusCode());
        }
        // A fourth request, this time reading the body, must still go through.
        assertEquals("pong", HttpUtil.requestString(server.url() + "/util-ping", null, false, "agent"));
    }

    /** A body sent with put true goes by PUT, with put false by POST. */
    @Test
    public void requestStringSendsTheBodyByTheMethodAsked() throws Exception {
        StandInServer server = StandInServer.get();
        // Answers with the method the server received.
        server.handle("/util-method", request -> StandInServer.Response.text(200, request.method));
        assertEquals("PUT", HttpUtil.requestString(server.url() + "/util-method", "{}", true, "agent"));
        assertEquals("POST", HttpUtil.requestString(server.url() + "/util-method", "{}", false, "agent"));
    }

    /** A slow answer and a quick one asked at once (the stats GET and the grid POST at a first start). */
    @Test
    public void twoRequestsAtOnceEachGetTheirOwnBody() throws Exception {
        StandInServer server = StandInServer.get();
        server.handle("/util-slow", request -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so the interruption is wrapped.
                throw new java.io.IOException(e);
            }
            return StandInServer.Response.text(200, "slow");
        });
        server.handle("/util-quick", request -> StandInServer.Response.text(200, "quick"));
        // A one-slot array, so the lambda can hand back its result.
        String[] slow = new String[1];
        Thread slowRequest = new Thread(() -> {
            try {
                slow[0] = HttpUtil.requestString(server.url() + "/util-slow", null, false, "agent");
            } catch (java.io.IOException e) {
                // Keeps the error text, so the assert below shows it instead of losing it in the
                // thread.
                slow[0] = e.toString();
            }
        });
        slowRequest.start();
        // Gives the slow request time to reach the server, so the quick one overlaps it.
        Thread.sleep(150);
        assertEquals("quick", HttpUtil.requestString(server.url() + "/util-quick", "{}", false, "agent"));
        slowRequest.join();
        // Each caller got its own body. A mix-up would swap "slow" and "quick".
        assertEquals("slow", slow[0]);
    }
}
