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

/**
 * Each row holds one visible button at flipIndex and its partner; a flip swaps every row to the
 * other index.
 */
final class CharacterFlipListener extends ColorFilterTouchListener {

    final CharacterScene scene;
    private List<List<View>> buttonRows = new ArrayList<List<View>>();
    private long lastTapTime;

    /**
     * Rows pair each first-set button with its second-set partner; every row must have the same
     * size as row 0.
     */
    CharacterFlipListener(CharacterScene scene) {
        this.scene = scene;
        List<View> r1 = new ArrayList<View>();
        r1.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.tom));
        r1.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.music));
        buttonRows.add(r1);
        List<View> r2 = new ArrayList<View>();
        r2.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.ginger));
        r2.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.purr));
        buttonRows.add(r2);
        List<View> r3 = new ArrayList<View>();
        r3.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.angela));
        r3.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.meow));
        buttonRows.add(r3);
        List<View> r4 = new ArrayList<View>();
        r4.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.laugh));
        r4.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.whistle));
        buttonRows.add(r4);
        List<View> r5 = new ArrayList<View>();
        r5.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.love_you));
        r5.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.cheers));
        buttonRows.add(r5);
        List<View> r6 = new ArrayList<View>();
        r6.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.scream));
        r6.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.cry));
        buttonRows.add(r6);
        List<View> r7 = new ArrayList<View>();
        r7.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.fart));
        r7.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.birthday));
        buttonRows.add(r7);
        List<View> r8 = new ArrayList<View>();
        r8.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.burp));
        r8.add(TalkingFriendsApplication.getMainProxy().findViewById(R.id.random));
        buttonRows.add(r8);
    }

    @Override
    public void onPress(final View v, MotionEvent event) {
        super.onPress(v, event);
        // ignore taps that come within 600 ms of the previous one
        synchronized(this) {
            if((System.currentTimeMillis()-lastTapTime)<(600)) {
                return;
            } else {
                lastTapTime = System.currentTimeMillis();
            }
        }

        int oldIndex = this.scene.flipIndex;
        this.scene.flipIndex += 1;
        // Wraps at the row size, two, so the index alternates 0, 1, 0.
        if(this.scene.flipIndex >= buttonRows.get(0).size()) this.scene.flipIndex = 0;
        final int newIndex = this.scene.flipIndex;

        // Each row hides its current view, and its listener then reveals the partner when the hide
        // animation ends.
        for(List<View> row : buttonRows) {
            final View hideView = (View)row.get(oldIndex);
            final View showView = (View)row.get(newIndex);

            Animation buttonByeAnim = AnimationUtils.loadAnimation(TalkingFriendsApplication.getMainProxy(), R.anim.buttonhide);
            buttonByeAnim.setAnimationListener(new FlipAnimationListener(this, showView, hideView));
            hideView.startAnimation(buttonByeAnim);
        }
    }
}
