/*
 * Speech animation factory built once by PromoController and handed out by its
 * getSpeechRendererProvider. Each call to getControl builds a new PausableSpeechAnimation on the
 * TOM speech data.
 */
package com.ixtenix.superstarfree.promo;

import com.ixtenix.talkingfriends.speechanimation.FriendSpeechData;
import com.ixtenix.talkingfriends.speechanimation.PausableSpeechAnimation;
import com.ixtenix.talkingfriends.speechanimation.SpeechAnimationControl;
import com.ixtenix.talkingfriends.speechanimation.SpeechRendererProvider;

/**
 * Factory used by controller to provide friend animation control.
 */
final class PromoSpeechRendererProvider implements SpeechRendererProvider {
    final PromoController owner;

    PromoSpeechRendererProvider(final PromoController owner) {
        this.owner = owner;
    }

    @Override
    public SpeechAnimationControl getControl() {
        // A new control each call, so separate callers get separate instances.
        return new PausableSpeechAnimation(FriendSpeechData.TOM);
    }
}
