package com.bravenix.communicator;

import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.thread.ThreadEnforcer;

/**
 * The app's own event bus: one Bus, made on first use, that screens register with and post
 * tagged events to. It is a separate bus from the library's com.hwangjr.rxbus.RxBus.get(), so an
 * event reaches only subscribers registered on the same bus. Posting is allowed from any thread
 * (socket and push handlers post off the main thread).
 */
public final class RxBus {

    private static Bus sBus;

    private RxBus() {
    }

    public static synchronized Bus get() {
        if (sBus == null) {
            sBus = new Bus(ThreadEnforcer.ANY);
        }
        return sBus;
    }
}
