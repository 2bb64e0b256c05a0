/*
 * Builds two one-item bubbles, queues both on MainProxy.toyCache and follows them through Main's
 * top-level layout. At first only the first bubble is built and attached. A touch removes it and
 * brings in the second, and running the looper's clock ten seconds forward removes the second.
 * Along the way it checks the shape of the first bubble's view tree.
 */
package com.ixtenix.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtenix.superstarfree.Main;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.BubbleItem;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Bubbles queued on Main's toyCache show in the top-level layout and go on touch or after 10 s. */
@RunWith(RobolectricTestRunner.class)
public class MessageBubbleTest {

    /**
     * Each bubble holds one BubbleItem drawn from R.drawable.free; the caption may be null, as the
     * second bubble shows.
     */
    private static MessageBubble bubble(String caption) {
        BubbleItem item = new BubbleItem();
        item.code = R.drawable.free;
        item.label = caption;
        return new MessageBubble(Arrays.asList(item), true);
    }

    @Test
    public void bubbleShowsThenGoesOnTouchAndTheNextGoesAfterTenSeconds() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        RelativeLayout top = (RelativeLayout) main.findViewById(R.id.topLevel);
        MessageBubble first = bubble("Hi");
        MessageBubble second = bubble(null);
        // add returns the cache, so one chained call queues both bubbles in order.
        MainProxy.toyCache.add(first).add(second);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(top, first.container.getParent());
        // container stays null until a bubble's turn comes, so the second bubble has no views
        // while the first is showing.
        assertNull(second.container);
        // one column: the "free" icon, then the image and its caption
        LinearLayout column = (LinearLayout) ((LinearLayout) first.container.getChildAt(0)).getChildAt(0);
        assertEquals(2, column.getChildCount());
        assertEquals(2, ((RelativeLayout) column.getChildAt(1)).getChildCount());
        assertEquals(true, ((ImageView) column.getChildAt(0)).getDrawable() != null);

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) is enough to dismiss the bubble; no ACTION_UP is sent.
        first.container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(first.container.getParent());
        assertSame(top, second.container.getParent());

        // idleFor advances the paused looper's clock by ten seconds and runs every delayed task
        // due by then, so the timeout fires without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(second.container.getParent());
    }
}
