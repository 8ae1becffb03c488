/*
 * Tests the game list on prepared storage. Setup writes a bannered rom in games/, a rom already
 * listed in "game_delete", a rom under temp/ and a one-byte .7z archive, then starts MainActivity
 * and settles it with Host. The tests check which files become rows, a row's icon and folder,
 * removal through the confirm dialog, and which path a tapped row sends to the game package's
 * MainActivity, including a tap made while the list is refreshing.
 */
package com.ralverix.ndsgame.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ezgame.ndsgame.R;
import com.ralverix.ndsgame.Host;
import com.ralverix.ndsgame.activity.MainActivity;
import com.ralverix.ndsgame.game.scan.NdsRomTest;
import com.ralverix.ndsgame.util.SharedPreferencesGlobalUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScanGameFragmentTest {

    private File rom, archive;
    private MainActivity activity;
    private ListView list;

    @Before
    public void scan() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        rom = new File(root, "games/a.nds");
        archive = new File(root, "b.7z");
        File removed = new File(root, "removed.nds");
        File temp = new File(root, "temp/c.nds");
        rom.getParentFile().mkdirs();
        temp.getParentFile().mkdirs();
        // NdsRomTest.rom builds a rom image with the given header title and, when one is given, a
        // banner title.
        Files.write(rom.toPath(), NdsRomTest.rom("HEADER", "Banner Title"));
        Files.write(removed.toPath(), NdsRomTest.rom("REMOVED", null));
        Files.write(temp.toPath(), NdsRomTest.rom("TEMP", null));
        Files.write(archive.toPath(), new byte[]{1});
        // Stored as a JSON array of absolute paths, the same form in which the removal test later
        // finds the archive's path.
        SharedPreferencesGlobalUtil.setValue(RuntimeEnvironment.getApplication(), "game_delete", "[\"" + removed.getAbsolutePath() + "\"]");
        activity = Robolectric.setupActivity(MainActivity.class);
        // Waits until the scan and the file search service are done and the loading dialog has
        // closed.
        Host.settle(activity);
        list = (ListView) activity.findViewById(R.id.listgame_listview);
    }

    /**
     * Finds a row by its displayed name, building each row view fresh, and returns -1 when no row
     * has that name.
     */
    private int row(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.gamelist_item_txt_name);
            if (text.getText().toString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsTheRomsWithTheirBannerAndTheArchives() {
        // Of the four files, only the bannered rom and the archive are expected as rows. The rom
        // listed as deleted and the one under temp/ are not.
        assertEquals(2, list.getAdapter().getCount());
        // The rom's row is found by its banner title, not by the header's "HEADER".
        ImageView icon = (ImageView) list.getAdapter().getView(row("Banner Title"), null, list).findViewById(R.id.gamelist_item_img);
        android.graphics.Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // Pixels (8,0) and (9,0) are icon pixels 64 and 65, the first two of the second tile.
        // (0,0) is expected to be transparent, the colour of palette entry 0.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
        assertEquals(Color.BLUE, bitmap.getPixel(8, 0));
        assertEquals(Color.RED, bitmap.getPixel(9, 0));
        TextView dir = (TextView) list.getAdapter().getView(row("b.7z"), null, list).findViewById(R.id.gamelist_item_txt_dir);
        // An archive's folder line shows its full absolute path.
        assertEquals(archive.getAbsolutePath(), dir.getText().toString());
    }

    @Test
    public void removesARowOnlyWhenConfirmed() {
        list.getAdapter().getView(row("Banner Title"), null, list).findViewById(R.id.gamelist_item_btn_delete).performClick();
        // Cancelling leaves both rows in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, list.getAdapter().getCount());

        list.getAdapter().getView(row("b.7z"), null, list).findViewById(R.id.gamelist_item_btn_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Would you like to remove this game?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The row is removed by posted work, so the main looper is drained before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, row("b.7z"));
        // The removed path is saved in "game_delete", next to any path already there.
        assertTrue(SharedPreferencesGlobalUtil.getValue(activity, "game_delete").contains(archive.getAbsolutePath()));
    }

    @Test
    public void opensTheTappedGameInTheEmulator() {
        for (File file : new File[]{rom, archive}) {
            int position = row(file == rom ? "Banner Title" : "b.7z");
            // A scanned rom and an archive both open through the same intent, keyed "RESULT_PATH".
            shadowOf(list).performItemClick(position);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(com.ralverix.ndsgame.game.MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(file.getAbsolutePath(), intent.getStringExtra("RESULT_PATH"));
        }
    }

    @Test
    public void aRowTappedWhileTheListRefreshesOpensThatGame() throws Exception {
        // Starts a second load over the list that is already shown.
        activity.getMyGameFragment().load();
        // the rom scan reports first: the file search service has not run yet
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 seconds until exactly one row is listed. The rom scan has then
        // reported, but the archive search has not.
        while (list.getAdapter().getCount() != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getChildAt(0);
        // Aims at the centre of the first visible row, in the list's coordinates.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and up pair with the same time acts as a real tap, not a direct performItemClick.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // The ListView delivers the click through posted work while the refresh continues. One
        // second of looper time lets both run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tap on the rom's row opens the rom, even though the list was mid-refresh when it was
        // tapped.
        assertEquals(rom.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("RESULT_PATH"));
    }
}
