/*
 * Shows one offer: promo image, title, required action and point value. initialize finds the child
 * views once and installs an OfferClickListener with the given state machine. bind then fills
 * those views from an OfferProvider.Offer and keeps it in offer. bind must follow initialize,
 * because it writes to the views that initialize looks up. In the layout editor, onFinishInflate
 * initializes with no state machine.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.offers.OfferProvider;
import com.ixtenix.talkingfriends.state.machine.StateMachine;

import java.text.NumberFormat;

public class WardrobeOfferItemView extends RelativeLayout {

    private boolean initialized = false;

    private ImageView promoImage;
    private TextView description;
    private TextView title;
    private TextView points;
    OfferProvider.Offer offer;

    public WardrobeOfferItemView(Context context) {
        super(context);
    }

    public WardrobeOfferItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WardrobeOfferItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            initialize(null);
        }
    }

    public final void initialize(StateMachine stateManager) {
        // Repeat calls are ignored, so the click listener keeps the state machine from the first
        // call.
        if (!initialized) {
            initialized = true;

            /* finds */
            promoImage = (ImageView) findViewById(R.id.wardrobeOffersItemPromoImage);
            description = (TextView) findViewById(R.id.wardrobeOffersItemDescription);
            title = (TextView) findViewById(R.id.wardrobeOffersItemTitle);
            points = (TextView) findViewById(R.id.wardrobeOffersItemPoints);

            /* listeners */
            setOnClickListener(new OfferClickListener(this, stateManager));
        }
    }

    public final void bind(OfferProvider.Offer item) {
        offer = item;

        promoImage.setImageBitmap(item.getThumb());
        title.setText(item.title);
        description.setText(item.requiredAction);

        MainProxy mainProxy = TalkingFriendsApplication.getMainProxy();
        // The shown value is item.points divided by MainProxy's points ratio, formatted by the
        // default-locale NumberFormat. For example, 500 points with a ratio of 10 shows 50.
        points.setText(NumberFormat.getInstance().format(item.points / mainProxy.getPointsRatio()));
    }

}
