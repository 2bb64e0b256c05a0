/*
 * Holds the action strip of a wardrobe item: coin-balance line, price line, download, update,
 * error retry, recycle, share, on/off buttons and a progress bar. onFinishInflate looks these
 * children up once, hides them all, and attaches the listener classes. Those listeners read back
 * the package-private fields stateManager, addOn, priceLine, downloadButton, updateButton and
 * errorRetryButton. Because the listeners call stateManager.fire directly, setStateManager must be
 * given a real machine before any click. onEvent cancels the sell and hold-hint dialogs when event
 * -6 arrives.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.events.EventBus;
import com.ixtenix.talkingfriends.events.EventListener;
import com.ixtenix.talkingfriends.gui.O7ProgressBar;
import com.ixtenix.talkingfriends.gui.view.wardrobe.model.Item;
import com.ixtenix.talkingfriends.state.machine.StateMachine;

public class WardrobeItemButtonsLineView extends RelativeLayout implements EventListener {

    /**
     * Guards onFinishInflate, so lookups and listener setup happen only once.
     */
    private boolean initialized = false;

    private View youHaveGCLine;
    private TextView youHaveGCPrice;

    /**
     * When true, the "buy for" label is hidden and only the price shows; changed through
     * setShowPriceOnly.
     */
    private boolean showPriceOnly = true;
    private TextView buyForText;
    View priceLine;
    private TextView price;
    View downloadButton;
    View updateButton;

    private View errorLayout;
    View errorRetryButton;

    private View buttonsLine;
    private ImageView recycleButton;
    ImageView shareButton;

    /**
     * When true, the recycle and share buttons are hidden and only the on/off pair remains;
     * changed through setShowOnOffButtonOnly.
     */
    private boolean showOnOffButtonOnly = true;
    private View onOffButtonsLayout;
    ImageView onButton;
    ImageView offButton;

    private O7ProgressBar progressBar;

    private int lastPosition = -1;

    EventBus eventBus;

    /**
     * Listener classes call fire on this field, so it must be non-null before any of them reacts
     * to a tap.
     */
    StateMachine stateManager;
    /**
     * The add-on this row stands for; it is the payload of BUY_ADDON, INSTALL_ADDON and
     * UPDATE_ADDON.
     */
    Item addOn;

    /**
     * Read from child mode during inflation. When true, recycle and share get no touch listeners.
     */
    private boolean offlineMode = false;

    public WardrobeItemButtonsLineView(Context context) {
        super(context);
    }

    public WardrobeItemButtonsLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WardrobeItemButtonsLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!initialized) {
            initialized = true;

            /* find */
            youHaveGCLine = findViewById(R.id.wardrobeItemYouHaveGCLine);
            youHaveGCPrice = (TextView) findViewById(R.id.wardrobeItemYouHaveGCPrice);

            priceLine = findViewById(R.id.wardrobeItemPriceLine);
            price = (TextView) findViewById(R.id.wardrobeItemPrice);
            buyForText = (TextView) findViewById(R.id.wardrobeItemBuyForText);

            downloadButton = findViewById(R.id.wardrobeItemButtonsLineDownloadButton);
            updateButton = findViewById(R.id.wardrobeItemButtonsLineUpdateButton);

            errorLayout = findViewById(R.id.wardrobeItemButtonsLineErrorLayout);
            errorRetryButton = findViewById(R.id.wardrobeItemButtonsLineErrorRetryButton);

            buttonsLine = findViewById(R.id.wardrobeItemButtonsLine);
            recycleButton = (ImageView) findViewById(R.id.wardrobeItemButtonsLineRecycleButton);
            shareButton = (ImageView) findViewById(R.id.wardrobeItemButtonsLineShareButton);

            onOffButtonsLayout = findViewById(R.id.wardrobeItemButtonsLineOnOffButtonsLayout);
            onButton = (ImageView) findViewById(R.id.wardrobeItemButtonsLineOnButton);
            offButton = (ImageView) findViewById(R.id.wardrobeItemButtonsLineOffButton);

            progressBar = (O7ProgressBar) findViewById(R.id.wardrobeItemButtonsLineProgressBar);
            // The progress bar receives its two layer drawables and mask before hideButtons calls
            // reset on it.
            progressBar.setupLayers(getResources(), R.drawable.progress_bar1_layer1, R.drawable.progress_bar1_layer2, R.drawable.progress_bar1_mask);

            /* init */
            if (isInEditMode()) {
                setShowPriceOnly(true);
                hideButtons();
                priceLine.setVisibility(View.VISIBLE);
            } else {
                hideButtons();
                // offlineMode must be set before the listener block below, which checks it.
                offlineMode = TalkingFriendsApplication.isChildMode();
            }

            /* listeners */
            youHaveGCLine.setOnClickListener(new WardrobeItemButtonsLineBuyGCClickListener(this));
            priceLine.setOnClickListener(new WardrobeItemButtonsLineBuyAddOnClickListener(this));
            downloadButton.setOnClickListener(new WardrobeItemButtonsLineInstallAddOnClickListener(this));
            updateButton.setOnClickListener(new WardrobeItemButtonsLineUpdateAddOnClickListener(this));
            errorRetryButton.setOnClickListener(new WardrobeItemButtonsLineRetryClickListener(this));

            // In offline mode the recycle button gets no touch listener, so touches on it have no
            // handler from this class.
            if (recycleButton != null && !offlineMode) {
                RecycleTouchListener recycleListener = new RecycleTouchListener(this);
                recycleButton.setOnTouchListener(recycleListener);
            }

            // Touching the on button goes to the unequip listener, and touching the off button
            // goes to the equip listener.
            onButton.setOnTouchListener(new UnequipTouchListener(this));
            offButton.setOnTouchListener(new EquipTouchListener(this));

            if (shareButton != null && !offlineMode) {
                shareButton.setOnTouchListener(new ShareTouchListener(this));
            }
        }
    }

    @Override
    public final void onEvent(int eventId, Object data) {
        switch (eventId) {
            case -6:
                if (sellDialog != null) {
                    sellDialog.cancel();
                }
                // Each field is set to null even when it already was, so later events see no stale
                // dialog.
                sellDialog = null;
                if (holdHintDialog != null) {
                    holdHintDialog.cancel();
                }
                holdHintDialog = null;
                break;
            default:
                throw new IllegalStateException("Unknown eventId=" + eventId);
        }
    }

    /**
     * Only cleared in this class. Event -6 cancels whichever of these is non-null.
     */
    AlertDialog sellDialog;
    AlertDialog holdHintDialog;

    /**
     * Sets every control group to GONE, including recycle and share, and resets the progress bar,
     * leaving the row with no visible controls.
     */
    private void hideButtons() {
        youHaveGCLine.setVisibility(GONE);
        priceLine.setVisibility(GONE);
        downloadButton.setVisibility(GONE);
        updateButton.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        buttonsLine.setVisibility(GONE);
        recycleButton.setVisibility(GONE);
        onOffButtonsLayout.setVisibility(GONE);
        shareButton.setVisibility(GONE);

        progressBar.reset();
    }

    public void setShowPriceOnly(boolean flag) {
        showPriceOnly = flag;

        // For example, setShowPriceOnly(false) makes the "buy for" label visible next to the
        // price, while true removes it from layout.
        if (showPriceOnly) {
            buyForText.setVisibility(GONE);
        } else {
            buyForText.setVisibility(VISIBLE);
        }
    }

    public void setShowOnOffButtonOnly(boolean flag) {
        showOnOffButtonOnly = flag;

        if (showOnOffButtonOnly) {
            recycleButton.setVisibility(GONE);
            shareButton.setVisibility(GONE);
        } else {
            recycleButton.setVisibility(VISIBLE);
            shareButton.setVisibility(VISIBLE);
        }
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void setStateManager(StateMachine stateManager) {
        this.stateManager = stateManager;
    }

}
