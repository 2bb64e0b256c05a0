/*
 * Audio renderer factory built once by PromoController and handed out by its
 * getAudioRendererProvider. Each call to getAudioControl builds a new SoundSpeechAnimation on the
 * TOM speech data.
 */
package com.ixtenix.superstarfree.promo;

import com.ixtenix.talkingfriends.speechanimation.AudioRendererProvider;
import com.ixtenix.talkingfriends.speechanimation.AudioSpeechRenderer;
import com.ixtenix.talkingfriends.speechanimation.FriendSpeechData;
import com.ixtenix.talkingfriends.speechanimation.SoundSpeechAnimation;

/**
 * Factory used by controller to provide audio talking control.
 */
final class PromoAudioRendererProvider implements AudioRendererProvider {
    final PromoController owner;

    PromoAudioRendererProvider(final PromoController owner) {
        this.owner = owner;
    }

    @Override
    public AudioSpeechRenderer getAudioControl() {
        // A new renderer each call, so separate callers get separate instances.
        return new SoundSpeechAnimation(FriendSpeechData.TOM);
    }
}
