/*
 * Swaps the character scene's eight button rows between their two faces when the flip button is
 * pressed. The constructor pairs each front button with its alternate, so column 0 holds the
 * buttons resetButtons makes visible and column 1 holds the hidden ones. Each accepted press
 * advances the shared flipIndex on CharacterScene and starts a hide animation on every row's
 * current button. A FlipAnimationListener per row then reveals the button at the new index once
 * that animation ends.
 */
package com.ixtenix.superstarfree.scene;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.ArrayList;
import java.util.List;

final class CharacterFlipListener extends ColorFilterTouchListener {

    final CharacterScene scene;
    /**
     * One two-element list per row, indexed by flipIndex; every row built below has the same
     * length, and the wrap check reads only row 0.
     */
    private List<List<View>> buttonRows = new ArrayList<List<View>>();
    /**
     * Time of the last accepted tap in milliseconds; it starts at 0, so the first tap passes the
     * 600 ms check.
     */
    private long lastTapTime;

    CharacterFlipListener(CharacterScene scene) {
        this.scene = scene;
        List<View> tomRow = new ArrayList<View>();
        // The views are looked up once here and kept, so later presses reuse these references.
        tomRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.tom));
        tomRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.music));
        buttonRows.add(tomRow);
        List<View> gingerRow = new ArrayList<View>();
        gingerRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.ginger));
        gingerRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.purr));
        buttonRows.add(gingerRow);
        List<View> angelaRow = new ArrayList<View>();
        angelaRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.angela));
        angelaRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.meow));
        buttonRows.add(angelaRow);
        List<View> laughRow = new ArrayList<View>();
        laughRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.laugh));
        laughRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.whistle));
        buttonRows.add(laughRow);
        List<View> loveYouRow = new ArrayList<View>();
        loveYouRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.love_you));
        loveYouRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.cheers));
        buttonRows.add(loveYouRow);
        List<View> screamRow = new ArrayList<View>();
        screamRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.scream));
        screamRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.cry));
        buttonRows.add(screamRow);
        List<View> fartRow = new ArrayList<View>();
        fartRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.fart));
        fartRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.birthday));
        buttonRows.add(fartRow);
        List<View> burpRow = new ArrayList<View>();
        burpRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.burp));
        burpRow.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.random));
        buttonRows.add(burpRow);
    }

    @Override
    public void onPress(final View v, MotionEvent event) {
        // The superclass handler runs before the throttle check, so it still sees taps that are
        // then ignored.
        super.onPress(v, event);
        // ignore taps that come within 600 ms of the previous one
        synchronized(this) {
            // Example: an accepted tap at 1000 ms stores 1000; a tap at 1500 (gap 500) returns
            // without updating the time, and one at 1700 (gap 700) is accepted and stores 1700.
            if((System.currentTimeMillis()-lastTapTime)<(600)) {
                return;
            } else {
                lastTapTime = System.currentTimeMillis();
            }
        }

        int oldIndex = this.scene.flipIndex;
        this.scene.flipIndex += 1;
        // With two buttons per row the index alternates: 0 becomes 1, and 1 becomes 2, which wraps
        // to 0.
        if(this.scene.flipIndex >= buttonRows.get(0).size()) this.scene.flipIndex = 0;
        final int newIndex = this.scene.flipIndex;

        for(List<View> row : buttonRows) {
            final View hideView = row.get(oldIndex);
            final View showView = row.get(newIndex);

            Animation buttonByeAnim = AnimationUtils.loadAnimation(TalkingFriendsApplication.getMainProxy(), R.anim.buttonhide);
            buttonByeAnim.setAnimationListener(new FlipAnimationListener(this, showView, hideView));
            // Only the hide animation starts here; the matching show animation and the visibility
            // swap wait for its end in FlipAnimationListener.
            hideView.startAnimation(buttonByeAnim);
        }
    }
}
