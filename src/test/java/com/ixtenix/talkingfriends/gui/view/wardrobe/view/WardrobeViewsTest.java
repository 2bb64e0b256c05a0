/*
 * Checks the wardrobe views wiring: each view fires the right action and data into a StateMachine
 * whose only state is a Recorder. A test inflates a layout, binds or sets values, triggers clicks
 * or touch taps, and checks shown text. assertFired then compares the recorded action and data
 * pairs in order and clears them. The offer test also installs AssetPackHandlers on the shared
 * StandInServer and sets a main proxy, undoing both in finally.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtenix.superstarfree.Main;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.addon.AddOn;
import com.ixtenix.talkingfriends.events.EventBus;
import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;
import com.ixtenix.talkingfriends.gui.view.wardrobe.model.AddOnItem;
import com.ixtenix.talkingfriends.gui.view.wardrobe.model.BuyGcItem;
import com.ixtenix.talkingfriends.offers.OfferProvider;
import com.ixtenix.talkingfriends.state.machine.State;
import com.ixtenix.talkingfriends.state.machine.StateAction;
import com.ixtenix.talkingfriends.state.machine.StateMachine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AssetPackHandlers;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WardrobeViewsTest {

    /** The running machine's one state: records each action with its data and stays. */
    static final class Recorder extends State {
        /**
         * Holds action and data alternately, one pair per call, in the order the views fired them.
         */
        final List<Object> got = new ArrayList<>();

        @Override
        public State resolveState(StateAction action, Object data) {
            got.add(action);
            got.add(data);
            // Returning itself keeps the machine in this state, so every later action lands here
            // too.
            return this;
        }
    }

    private final Recorder state = new Recorder();
    private final StateMachine machine = new StateMachine();
    private Context context;

    @Before
    public void setUp() {
        // Set before each test so the views' actions reach this recorder.
        machine.setState(state);
        context = RuntimeEnvironment.getApplication();
    }

    private View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Up 50 ms after down at the same point; some buttons react to these touch events and
        // others to performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private void assertFired(Object... actionsAndData) {
        // Expects action and data alternately, in the order the clicks and taps happened.
        assertEquals(Arrays.asList(actionsAndData), state.got);
        // Cleared so the next call checks only what fires after it.
        state.got.clear();
    }

    @Test
    public void headerFiresBackAndBuyGoldCoins() {
        WardrobeHeaderView header = (WardrobeHeaderView) inflate(R.layout.wardrobe_header);
        header.initialize(machine);
        header.setCurrentGoldCoinsBalance(1500);
        // The balance is shown with a grouping separator: 1500 becomes 1,500.
        assertEquals("1,500", ((TextView) header.findViewById(R.id.wardrobeHeaderCurrencyTextCurrentAmount)).getText().toString());
        tap(header.findViewById(R.id.wardrobeHeaderCloseButton));
        // Both close and back fire BACK, with no data.
        tap(header.findViewById(R.id.wardrobeHeaderBackButton));
        header.findViewById(R.id.wardrobeHeaderCurrencyLayout).performClick();
        assertFired(WardrobeAction.BACK, null, WardrobeAction.BACK, null, WardrobeAction.OPEN_BUY_GC, null);
    }

    @Test
    public void buttonsLineFiresItsActionWithItsItem() {
        WardrobeItemButtonsLineView line = (WardrobeItemButtonsLineView) inflate(R.layout.wardrobe_item_buttons_line);
        line.setStateManager(machine);
        line.setEventBus(new EventBus());
        AddOnItem item = new AddOnItem(new AddOn("hat", "hats", "1.zip", 0, null, null, "Hat", null, null, null, 0,
                null, null, null, null, 150, 30, 0, null, null, null, null, null));
        // Set directly so every button in the line has this item to fire with.
        line.addOn = item;

        line.findViewById(R.id.wardrobeItemPriceLine).performClick();
        line.findViewById(R.id.wardrobeItemYouHaveGCLine).performClick();
        line.findViewById(R.id.wardrobeItemButtonsLineUpdateButton).performClick();
        line.findViewById(R.id.wardrobeItemButtonsLineErrorRetryButton).performClick();
        tap(line.findViewById(R.id.wardrobeItemButtonsLineOffButton));
        tap(line.findViewById(R.id.wardrobeItemButtonsLineOnButton));
        tap(line.findViewById(R.id.wardrobeItemButtonsLineShareButton));
        // One pair per trigger above, in the same order; only the you-have-gold-coins line fires
        // without the item.
        assertFired(WardrobeAction.BUY_ADDON, item, WardrobeAction.OPEN_BUY_GC, null,
                WardrobeAction.UPDATE_ADDON, item, WardrobeAction.INSTALL_ADDON, item,
                WardrobeAction.EQUIP_ADDON, item, WardrobeAction.UNEQUIP_ADDON, item, WardrobeAction.SHARE_ADDON, item);
    }

    @Test
    public void buyGoldCoinsRowBindsItsPackAndFiresIt() {
        WardrobeBuyGCItemView row = (WardrobeBuyGCItemView) inflate(R.layout.wardrobe_buy_gc_item);
        row.initialize(machine);
        BuyGcItem item = new Gson().fromJson("{\"goldCoins\":250,\"goldCoinsPack\":\"FACEBOOK_LIKE\"}", BuyGcItem.class);
        row.bindItem(item);
        // This pack is priced as free, shown by the wardrobe_buy_gc_free text rather than an
        // amount.
        assertEquals(context.getString(R.string.wardrobe_buy_gc_free),
                ((TextView) row.findViewById(R.id.wardrobeBuyGcItemPrice)).getText().toString());
        assertEquals("250", ((TextView) row.findViewById(R.id.wardrobeBuyGcItemGetCoins)).getText().toString());
        row.performClick();
        assertFired(WardrobeAction.BUY_GC_ITEM, item);
    }

    @Test
    public void buyGoldCoinsListRowsWithNoCoinCountShowTheDefaultAndFire() {
        WardrobeBuyGCView list = (WardrobeBuyGCView) inflate(R.layout.wardrobe_buy_gc);
        WardrobeBuyGCAdapter adapter = new WardrobeBuyGCAdapter(list, context, machine);
        adapter.add(new Gson().fromJson("{\"goldCoinsPack\":\"OFFERWALL\"}", BuyGcItem.class));
        adapter.add(new Gson().fromJson("{\"goldCoinsPack\":\"FACEBOOK_INVITE\"}", BuyGcItem.class));
        View offerWall = adapter.getView(0, null, null);
        View invite = adapter.getView(1, null, null);
        // Neither item sets goldCoins, and both rows show the default 1,000+.
        assertEquals("1,000+", ((TextView) offerWall.findViewById(R.id.wardrobeBuyGcItemGetCoins)).getText().toString());
        assertEquals("1,000+", ((TextView) invite.findViewById(R.id.wardrobeBuyGcItemGetCoins)).getText().toString());
        invite.performClick();
        // The row fires the adapter's own item at that position.
        assertFired(WardrobeAction.BUY_GC_ITEM, adapter.getItem(1));
    }

    @Test
    public void previewPassesThePriceLineClickableToItsHeader() {
        WardrobeAddOnPreviewView preview = (WardrobeAddOnPreviewView) inflate(R.layout.wardrobe_addon_preview);
        View priceLine = preview.findViewById(R.id.wardrobeHeaderCurrencyLayout);
        // The flag is passed to the preview's own header currency layout.
        preview.setPriceLineClickable(false);
        assertFalse(priceLine.isClickable());
        preview.setPriceLineClickable(true);
        assertTrue(priceLine.isClickable());
    }

    @Test
    public void offerRowBindsTheStandInsOfferAndFiresIt() throws Exception {
        StandInServer server = StandInServer.get();
        AssetPackHandlers.install(server);
        // One offer for the feature_unlock feature, with the title and points the row must show.
        AssetPackHandlers.offers.add(new String[] {"feature_unlock", "o1", "Play a game", "Reach level 3", "40"});
        System.setProperty("offerwall.url", server.url() + "/offerwall/");
        // A Main built but not set up is enough as the main proxy for OfferProvider.
        TalkingFriendsApplication.setMainProxy(Robolectric.buildActivity(Main.class).get());
        try {
            OfferProvider.Offer offer = new OfferProvider().checkOffers("feature_unlock").get(0);
            WardrobeOfferItemView row = (WardrobeOfferItemView) inflate(R.layout.wardrobe_offer_item);
            row.initialize(machine);
            row.bind(offer);
            assertEquals("Play a game", ((TextView) row.findViewById(R.id.wardrobeOffersItemTitle)).getText().toString());
            assertEquals("40", ((TextView) row.findViewById(R.id.wardrobeOffersItemPoints)).getText().toString());
            row.performClick();
            assertFired(WardrobeAction.OFFER_CLICK, offer);
        } finally {
            // Both are static, so they are reset to keep them from reaching other tests.
            AssetPackHandlers.offers.clear();
            TalkingFriendsApplication.setMainProxy(null);
        }
    }

    @Test
    public void listScreensSetThemselvesUpFromTheirLayouts() {
        View buyGc = inflate(R.layout.wardrobe_buy_gc);
        // Each list gets an adapter just from being inflated, with no further setup.
        assertNotNull(((ListView) buyGc.findViewById(R.id.wardrobeBuyGCList)).getAdapter());
        View offers = inflate(R.layout.wardrobe_offers);
        assertNotNull(((ListView) offers.findViewById(R.id.wardrobeOffersListView)).getAdapter());
        WardrobeItemView item = (WardrobeItemView) inflate(R.layout.wardrobe_item);
        assertNotNull(item.findViewById(R.id.wardrobeItemButtonsLineInclude));
    }
}
