/*
 * Abstract animation element whose reset hook is final and empty, so subclasses cannot override
 * it.
 */
package com.ixtenix.talkingfriends.speechanimation;

import com.ixtenix.engine.animation.AnimationElement;

public abstract class BaseSpeechAnimation extends AnimationElement {

	@Override
	protected final void onReset() {
	}
}
