/*
 * Holds a count that callers set and lower by one.
 */
package com.ixtenix.engine.audio;

public class PlaybackCounter {

    protected int count;
    
    public void setCount(int count) {
        this.count = count;
    }

    public void decrement() {
        count--;
    }
}
