/*
 * Checks the offers popup against offers served from AssetPackHandlers.offers, and checks the
 * granting of a reward push when the activity comes back. The first test queues two offers, opens
 * an OffersView, polls until the list adapter holds both, lays the list out, and taps the second
 * row. It then finds the request the tap sent to the server, skipping report-ia requests, and the
 * finally block clears the static offer list even on failure. The second test writes the
 * preferences a push leaves behind while the activity is stopped, restarts it, and checks the
 * toys, superstar mode and the cleared flag.
 */
package com.ixtenix.superstarfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.OffersView;
import com.ixtenix.talkingfriends.offers.Offers;
import com.ixtenix.testing.ShadowCanvasSurfaceView;
import com.ixtenix.testing.ShadowPcmAudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.AssetPackHandlers;
import standin.GridHandlers;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowPcmAudioTrack.class})
public class OffersAndRewardsTest {

    @Test
    public void offersPopupListsTheOfferWallsOffers() throws Exception {
        StartMain.setUpHost();
        // The id in position 1 comes back in the start request's query, and the text in position 2
        // is the row title checked below.
        AssetPackHandlers.offers.add(new String[] {"feature_unlock", "o1", "Play a game", "Reach level 3", "40"});
        AssetPackHandlers.offers.add(new String[] {"feature_unlock", "o2", "Watch a video", "Watch to the end", "5"});
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        try {
            Main main = controller.get();
            Offers.init(main);
            OffersView offers = new OffersView(main, R.id.offersContainer, "Free gold coins");
            assertTrue(offers.show());
            offers.refresh();
            ListView list = (ListView) main.findViewById(R.id.offersListView);
            // The list is filled asynchronously, so this polls for at most 100 rounds of
            // StartMain.run(50) before checking the count.
            for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
                StartMain.run(50);
            }
            assertEquals(2, list.getAdapter().getCount());
            // Without measure and layout the ListView creates no child rows and getChildAt returns
            // null. measure(0, 0) is an UNSPECIFIED spec of size 0, and layout then gives it a 480
            // by 800 area.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            TextView title = (TextView) list.getChildAt(0).findViewById(R.id.wardrobeOffersItemTitle);
            assertEquals("Play a game", title.getText().toString());
            // a tap starts the offer at the offer wall, which closes the popup
            int requests = StandInServer.get().received.size();
            // Position 1 is the second offer, whose id is o2.
            list.performItemClick(list.getChildAt(1), 1, 1);
            // the grid's report-ia, sent from its own thread, may come in between
            while (StandInServer.get().received.get(requests).path.startsWith(GridHandlers.REPORT_IA_PATH)) {
                requests++;
            }
            StandInServer.Request start = StandInServer.get().received.get(requests);
            assertEquals("/offerwall/start", start.path);
            assertEquals("id=o2", start.query);
            assertFalse(offers.isOpen());
        } finally {
            AssetPackHandlers.offers.clear();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void rewardPushIsGrantedWhenTheAppComesBack() throws Exception {
        StartMain.setUpHost();
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = main.getSharedPreferences("prefs", 0);
        // Superstar mode is turned off first, so the later assertion shows that the reward
        // switched it on.
        TalkingFriendsApplication.setSuperstarMode(false);
        controller.pause().stop();
        // what a reward push leaves behind while the app is away
        prefs.edit().putBoolean("gotNotification", true).putString("reward", "Ginger, Tom").commit();
        controller.restart().resume();
        // Runs the work posted during resume that grants the reward.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The reward string "Ginger, Tom" should give toyGinger and toyTom only, so toyAngela must
        // stay absent.
        assertTrue(prefs.contains("toyGinger"));
        assertTrue(prefs.contains("toyTom"));
        assertFalse(prefs.contains("toyAngela"));
        assertTrue(TalkingFriendsApplication.isSuperstarMode());
        assertFalse(prefs.getBoolean("gotNotification", false));
        controller.pause().stop().destroy();
    }
}
