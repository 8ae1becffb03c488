/*
 * Copies a host folder onto the emulated external storage and serves control data from a local
 * HTTP server reached through the HTTP proxy properties. It then starts MainActivity and settles
 * it with Host. Finally it renders the window to target/screenshot.png and prints the title, each
 * list row's name and folder, and whether control data arrived.
 */
package com.ralverix.ndsgame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ezgame.ndsgame.R;
import com.ralverix.ndsgame.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import controlserver.ControlServer;

/**
 * Starts the app as its host would (not part of the test run): mvn test -Dtest=Launcher -Droms=DIR.
 * Puts DIR's files on the emulated storage, starts the control-server stand-in, runs the launcher
 * activity, then saves target/screenshot.png and prints the title and the rows of the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        String roms = System.getProperty("roms");
        // Without -Droms nothing is copied, and the storage keeps whatever it already holds.
        if (roms != null) {
            Path from = new File(roms).toPath();
            // Files.walk visits a folder before its contents, so each directory exists before its
            // files are copied. DIR itself maps to the storage root.
            try (Stream<Path> files = Files.walk(from)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    // Keeps each path relative to DIR, so DIR/x/y.nds lands at x/y.nds under the
                    // storage root.
                    Path to = Environment.getExternalStorageDirectory().toPath().resolve(from.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(to);
                    } else {
                        Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        HttpServer server = ControlServer.start(0, new File("stubs/server/targets"));
        // With these properties, HttpURLConnection requests for any host go to the local server as
        // proxy requests.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Host.settle(activity);

        View window = activity.getWindow().getDecorView();
        // setupActivity and Host.settle have already laid out the decor view, so its size is the
        // screen size. NATIVE graphics mode makes draw produce real pixels.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("title: " + activity.getTitle());
        ListView list = (ListView) activity.findViewById(R.id.listgame_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row view for each position rather than reading on-screen children, so
            // rows outside the visible area are printed too.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("row: " + ((TextView) row.findViewById(R.id.gamelist_item_txt_name)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.gamelist_item_txt_dir)).getText());
        }
        System.out.println("control data loaded: " + (activity.getGBApplication().getControlApp() != null)
                + "; screenshot: target/screenshot.png");
        // Stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}
