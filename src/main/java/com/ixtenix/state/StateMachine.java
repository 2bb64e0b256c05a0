package com.ixtenix.state;

import com.ixtenix.funnetworks.util.Util;

import org.springframework.util.Assert;

/**
 * StateMachine class. Handles applications's state changes.
 */
public class StateMachine  {
    private static final String TAG = StateMachine.class.getName();

    protected State currentState;

    private static StateMachine instance;

    private boolean blocked = false;

    /**
     * Lazy creation without locking; the single instance is meant for one thread.
     */
    public static StateMachine getInstance() {
        if (instance == null) {
            instance = new StateMachine();
        }

        return instance;
    }

    /**
     * Needs a current state set through setState first, or the call fails on null.
     */
    public final void fireAction(int action) {
        // Calls onEnter on the current state before resolving when it is not active (not yet entered,
        // or exited at a pause), so that state is entered again even when the action does not
        // change it.
        if (!this.currentState.getActive()) {
            this.currentState.onEnter(action, null);
        }
        changeState(action);
    }

    public final void exitCurrentState() {
        Util.trace();
        // Exits only a state that is still active, so a second call does nothing.
        if (currentState != null && currentState.getActive()) {
            this.currentState.onExit(null, null);
        }
    }

    public final void changeState(int action) {
        Util.trace();
        // While blocked, actions are dropped rather than queued; nothing replays them after
        // unblock.
        if (blocked) {
            return;
        }

        // Kept so that onEnter of the new state receives the state it came from.
        final State oldState = currentState;

        State newState = this.currentState.resolveState(action);

        // A state that resolves to null stops the change here with an exception.
        Assert.notNull(newState);

        if (newState != currentState) {
            Util.trace();

            // Exit runs before the switch, so the old state sees its successor and the new state
            // sees its predecessor.
            if (currentState != null) {
                currentState.onExit(action, newState);
            }

            currentState = newState;
            currentState.onEnter(action, oldState);
        }
    }

    public static void initialize() {
        Util.trace();
    }

    public final void block() {
        Util.trace();
        blocked = true;
    }

    public final void unblock() {
        Util.trace();
        blocked = false;
    }

    public final void setState(State state) {
        this.currentState = state;
    }

    public final State getCurrentState() {
        return currentState;
    }
}
