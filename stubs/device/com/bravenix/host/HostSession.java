package com.bravenix.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The host's session: the app on Robolectric from its manifest, driven by the commands read on
 * standard input, one a line, until the input ends. Run through Start, not as a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostSession {

    @Test
    public void run() throws Exception {
        // the windows draw on surfaces of their own, as a device's do: a drag, which asks for one, starts
        ShadowView.setUseRealDrawTraversals(true);
        Device device = new Device(System.out);
        device.start();
        System.out.print(device.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                device.command(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }
    }
}
