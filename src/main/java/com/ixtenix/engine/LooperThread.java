/*
 * A thread that runs an Android message loop with an EngineHandler created on it, and notifies
 * waiters on itself once getHandler can return that handler.
 */
package com.ixtenix.engine;

import android.os.Looper;

public final class LooperThread extends Thread {

    private EngineHandler handler;

    public LooperThread(String name) {
        super(name);
    }

    @Override
    public final void run() {
        Looper.prepare();
        handler = new EngineHandler();
        synchronized (this) {
            notify();
        }
        Looper.loop();
    }

    public final EngineHandler getHandler() {
        return handler;
    }
}
