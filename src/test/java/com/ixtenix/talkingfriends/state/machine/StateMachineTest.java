/*
 * Checks that StateMachine hands each fired action and its data to the current state, moves to the
 * state that call returns, and links the two through next and previous.
 */
package com.ixtenix.talkingfriends.state.machine;

import static org.junit.Assert.assertEquals;

import com.ixtenix.talkingfriends.gui.view.wardrobe.WardrobeAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {

    /** Moves to its next state on BACK and stays on anything else; records what it was handed. */
    static final class Recording extends State {
        final List<String> got = new ArrayList<>();
        State onBack;

        @Override
        public State resolveState(StateAction action, Object data) {
            got.add(action + ":" + data);
            // Returning this keeps the current state, so only BACK moves first on to second.
            return action == WardrobeAction.BACK && onBack != null ? onBack : this;
        }
    }

    @Test
    public void firesActionAndDataIntoTheCurrentStateWhichChoosesTheNext() {
        Recording first = new Recording();
        Recording second = new Recording();
        first.onBack = second;
        StateMachine machine = new StateMachine();
        machine.setState(first);

        machine.fire(WardrobeAction.BUY_ADDON, "hat");
        // Firing with no data hands the state null, which is logged here as "BACK:null".
        machine.fire(WardrobeAction.BACK);
        machine.fire(WardrobeAction.CLOSE, 3);

        // BACK is logged by first because the state that is current when an action fires is the
        // one asked, and the switch follows its answer.
        assertEquals(List.of("BUY_ADDON:hat", "BACK:null"), first.got);
        assertEquals(List.of("CLOSE:3"), second.got);
        assertEquals(second, first.next);
        assertEquals(first, second.previous);
    }
}
