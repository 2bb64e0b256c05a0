/*
 * Holds the active flag that StateMachine checks before acting; subclasses supply the providers,
 * the model and the next state for an action.
 */
package com.ixtenix.state;

import com.ixtenix.engine.animation.AnimationSequence;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.speechanimation.AudioRendererProvider;
import com.ixtenix.talkingfriends.speechanimation.SpeechRendererProvider;

/**
 * State class. Handles state-specific data and logic.
 */
public abstract class State {
    private boolean active = false;

    public abstract AudioRendererProvider getAudioRendererProvider();

    public abstract SpeechRendererProvider getSpeechRendererProvider();

    public abstract AnimationSequence getEngineModel();

    public abstract State resolveState(int action);

    /**
     * Overrides must call super for getActive to stay correct, since only these two methods change
     * the flag.
     */
    public void onEnter(Integer action, State fromState) {
        Util.trace();
        active = true;
    }

    public void onExit(Integer action, State toState) {
        Util.trace();
        active = false;
    }

    public final boolean getActive() {
        return active;
    }

    @Override
    public final String toString() {
        return this.getClass().getSimpleName();
    }
}
