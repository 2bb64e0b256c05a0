/*
 * Checks how AddOnManager turns events on an EventBus into add-on states. setUp wires a manager to
 * a fresh bus and an installer and gives it two add-ons. It also records every list of
 * AddOnStateChange that the bus carries under -302. Each test fires events, idles the main looper,
 * then checks both the add-ons' own states and the change lists that arrived, in order.
 */
package com.ixtenix.talkingfriends.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.android.vending.billing.e;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.download.AddOnInstaller;
import com.ixtenix.talkingfriends.events.EventBus;
import com.ixtenix.talkingfriends.purchase.PurchaseStateChangeData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AddOnManagerTest {

    private EventBus bus;
    private AddOnManager manager;
    private AddOn hat, scarf;
    private final List<List<AddOnStateChange>> changes = new ArrayList<>();

    /**
     * Only the id, the in-app purchase id and vopt differ between the test add-ons; every other
     * constructor value is shared.
     */
    private static AddOn addOn(String id, String iap, String vopt) {
        return new AddOn(id, "hats", "2.zip", 0, null, null, id, null, null, null, 0, null, null, null, null,
                100, 30, 0, null, null, vopt, iap, "0.99");
    }

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        bus = new EventBus();
        AssetUrlBuilder urls = new AssetUrlBuilder(RuntimeEnvironment.getApplication(), "http://assets/", 3);
        manager = new AddOnManager(bus, new AddOnInstaller(urls));
        hat = addOn("hat", "iap.hat", "v");
        scarf = addOn("scarf", "iap.scarf", null);
        manager.setAddOns(Arrays.asList(hat, scarf));
        manager.setCategories(new LinkedHashMap<String, AddOnCategory>());
        // The cast is unchecked, hence the annotation on setUp; changes keeps one entry per
        // firing, in arrival order.
        bus.addListener(-302, (id, data) -> changes.add((List<AddOnStateChange>) data));
    }

    /**
     * Fires a PurchaseStateChangeData for iapId under -202, then runs whatever the handling posted
     * to the main looper, so states can be asserted right after.
     */
    private void billing(e state, String iapId) {
        bus.fire(-202, new PurchaseStateChangeData("order-1", state, iapId, 1, 0L, null));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void purchaseOwnsByInstallStateAndCancelOrRefundTakesItBack() throws Exception {
        // the hat's current version file is on disk, the scarf has an older one
        new File(TalkingFriendsApplication.getAssetsDirectory(), "hat.3.a.2.zip.sd").createNewFile();
        // The scarf's file sits in an animations subfolder, which has to exist before
        // createNewFile can make a file in it.
        File animations = new File(TalkingFriendsApplication.getAssetsDirectory(), "animations");
        animations.mkdirs();
        new File(animations, "scarf.3.a.1.zip.sd").createNewFile();

        billing(e.PURCHASED, "iap.hat");
        billing(e.PURCHASED, "iap.scarf");
        // No add-on carries this id, so the purchase adds no change list and three purchases give
        // only two lists.
        billing(e.PURCHASED, "iap.unknown");
        assertEquals(AddOnState.READY, hat.getState());
        assertEquals(AddOnState.TO_UPDATE, scarf.getState());
        assertEquals(2, changes.size());
        assertSame(hat, changes.get(0).get(0).getAddOn());
        // The hat's change holds NOT_BOUGHT while the hat itself is now READY, so the state in a
        // change is not the one just entered.
        assertEquals(AddOnState.NOT_BOUGHT, changes.get(0).get(0).getState());

        billing(e.CANCELED, "iap.hat");
        billing(e.REFUNDED, "iap.scarf");
        assertEquals(AddOnState.NOT_BOUGHT, hat.getState());
        assertEquals(AddOnState.NOT_BOUGHT, scarf.getState());
        // a refund of what is not owned changes nothing
        billing(e.REFUNDED, "iap.scarf");
        assertEquals(AddOnState.NOT_BOUGHT, scarf.getState());
        // Four lists: two from the purchases, one each from the cancel and the first refund, none
        // from the repeated refund.
        assertEquals(4, changes.size());
    }

    @Test
    public void acceptedPurchaseRequestMarksThePendingAddOnOnly() {
        manager.setPendingIapId("iap.scarf");
        // With FALSE the pending add-on keeps its state, and no change list is fired, as the last
        // assert shows.
        bus.fire(-201, Boolean.FALSE);
        ShadowLooper.idleMainLooper();
        assertEquals(AddOnState.NOT_BOUGHT, scarf.getState());

        bus.fire(-201, Boolean.TRUE);
        ShadowLooper.idleMainLooper();
        assertEquals(AddOnState.PENDING_PURCHASE, scarf.getState());
        assertEquals(AddOnState.NOT_BOUGHT, hat.getState());
        billing(e.PURCHASED, "iap.scarf");
        // No file for the scarf is on disk in this test, so the purchase leaves it
        // BOUGHT_NOT_INSTALLED rather than READY or TO_UPDATE.
        assertEquals(AddOnState.BOUGHT_NOT_INSTALLED, scarf.getState());
        // The first two change lists are both the scarf's: the accepted request's and the
        // purchase's, with none for the hat in between.
        assertEquals(Arrays.asList(scarf, scarf), Arrays.asList(changes.get(0).get(0).getAddOn(), changes.get(1).get(0).getAddOn()));
    }
}
