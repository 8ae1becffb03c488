/*
 * Drives a MainActivity to a steady state. It idles the main looper once, then loops: it starts
 * the services the app requested, waits for worker threads and drains the main looper again. It
 * stops once the list's SwipeRefreshLayout is no longer refreshing and the latest dialog is
 * closed, or after 20 seconds.
 */
package com.ralverix.ndsgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.ezgame.ndsgame.R;
import com.ralverix.ndsgame.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The host's part that Robolectric leaves out: it runs the services that the app starts and lets
 * the app's threads finish, until the list has loaded and the loading dialog has closed.
 */
public class Host {

    public static void settle(MainActivity activity) throws Exception {
        // Runs main-thread tasks delayed by up to 300 ms before the first check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.listgame_swiperefreshlayout);
        ShadowApplication application = shadowOf(activity.getApplication());
        long end = System.currentTimeMillis() + 20000;
        do {
            Intent service;
            while ((service = application.getNextStartedService()) != null) {
                // Robolectric only records started services, so each one is built here and run
                // through onCreate and onStartCommand with flags 0 and start id 1.
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            // Gives background threads time to post their results before the looper is drained.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while ((swipe.isRefreshing() || ShadowDialog.getLatestDialog().isShowing()) && System.currentTimeMillis() < end);
    }
}
