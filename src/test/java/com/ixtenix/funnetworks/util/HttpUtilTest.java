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
        for (int i = 0; i < 3; i++) {
            assertEquals(200, HttpUtil.get(server.url() + "/util-ping").getStatusLine().getStatusCode());
        }
        assertEquals("pong", HttpUtil.requestString(server.url() + "/util-ping", null, false, "agent"));
    }
}
