/*
 * Starts the control server on a free local port and sends the app's plain-HTTP traffic through it
 * by setting the JVM proxy properties. It then launches MainActivity and, after Host.settle, reads
 * the control data the application holds. One test serves a folder that contains the target's
 * JSON, and the other serves an empty folder.
 */
package com.ralverix.ndsgame.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralverix.ndsgame.Host;
import com.ralverix.ndsgame.activity.MainActivity;
import com.ralverix.ndsgame.model.ControlAppParse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import controlserver.ControlServer;

@RunWith(RobolectricTestRunner.class)
public class ThreadGetControlAppTest {

    @Rule
    public TemporaryFolder empty = new TemporaryFolder();

    /** Starts the app with the control server serving the given targets folder. */
    private static ControlAppParse start(File targets) throws Exception {
        // Port 0 lets the OS choose a free port; the proxy port below is read back from the
        // server's bound address.
        HttpServer server = ControlServer.start(0, targets);
        // The app keeps its own URL, so the proxy properties are what route its request to the
        // local server, which still sees the original path and query.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            Host.settle(activity);
            return activity.getGBApplication().getControlApp();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }

    @Test
    public void theControlDataOfTheTargetReachesTheApp() throws Exception {
        // The relative path is resolved against the working directory, so this test needs to run
        // from the project root.
        ControlAppParse control = start(new File("stubs/server/targets"));
        assertEquals(1, control.getTarget().getTargetShowInter());
        assertEquals(60, control.getTarget().getTargetInterDelay());
        assertEquals("admob", control.getApp().getAppAdsType());
    }

    @Test
    public void aServerWithoutTheTargetLeavesTheAppWithoutControlData() throws Exception {
        // With no JSON file for the target, the server answers 404, and getControlApp stays null.
        assertNull(start(empty.getRoot()));
    }
}
