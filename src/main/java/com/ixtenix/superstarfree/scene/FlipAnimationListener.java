/*
 * Finishes one row's flip once its hide animation ends: the incoming button starts its show
 * animation and becomes visible, while the outgoing one is removed from layout. The start and
 * repeat callbacks do nothing.
 */
package com.ixtenix.superstarfree.scene;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

final class FlipAnimationListener implements Animation.AnimationListener {

    final CharacterFlipListener parent;
    final View showView;
    final View hideView;

    FlipAnimationListener(CharacterFlipListener parent, View showView, View hideView) {
        this.parent = parent;
        this.showView = showView;
        this.hideView = hideView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Animation buttonHiAnim = AnimationUtils.loadAnimation(TalkingFriendsApplication.getMainProxy(), R.anim.buttonshow);
        showView.startAnimation(buttonHiAnim);
        // GONE here, unlike the INVISIBLE that resetButtons uses, so the outgoing button no longer
        // takes space.
        hideView.setVisibility(View.GONE);
        showView.setVisibility(View.VISIBLE);
    }
}
