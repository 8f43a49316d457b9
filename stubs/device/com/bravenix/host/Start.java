package com.bravenix.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: the stand-in servers up, then the app on Robolectric, driven by
 * standard input (see HostSession and Device).
 */
public class Start {

    public static void main(String[] args) throws Exception {
        com.bravenix.server.StubServer.startOnce();
        Result result = JUnitCore.runClasses(HostSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("! " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
