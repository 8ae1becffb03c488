/*
 * Checks FileChooser against a real folder tree on Robolectric's external storage. It covers
 * filtering, sorting, opening a folder, going back up with ".." and starting the game activity
 * with the chosen path.
 */
package com.ralverix.ndsgame.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

    /**
     * Joins the adapter's items into one string such as "[.., a.NDS, roms/]", so a whole listing
     * is checked in one comparison.
     */
    private static String names(ListAdapter adapter) {
        ArrayList<Object> names = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i));
        }
        return names.toString();
    }

    @Test
    public void listsFoldersAndMatchingFilesAndOpensThem() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "roms").mkdirs();
        for (String name : Arrays.asList("a.NDS", "b.txt", "roms/c.7z")) {
            new File(root, name).createNewFile();
        }
        Intent intent = new Intent().putExtra("title", "Pick").putExtra("filters", new String[]{".nds", ".zip", ".7z"});
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, intent).setup().get();
        assertEquals("Pick", chooser.getTitle().toString());
        // b.txt matches no filter and is hidden, and a.NDS matches ".nds" despite its case. The
        // folder is shown with a trailing slash.
        assertEquals("[.., a.NDS, roms/]", names(chooser.getListAdapter()));

        // Position 2 is "roms/". Inside it, ".." leads back up and c.7z matches ".7z".
        shadowOf(chooser.getListView()).performItemClick(2);
        assertEquals("[.., c.7z]", names(chooser.getListAdapter()));
        shadowOf(chooser.getListView()).performItemClick(1);
        Intent started = shadowOf(chooser).getNextStartedActivity();
        assertEquals(com.ralverix.ndsgame.game.MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(new File(root, "roms/c.7z").getAbsolutePath(), started.getStringExtra("RESULT_PATH"));

        // Position 0 is "..", which returns to the storage root and its original listing.
        shadowOf(chooser.getListView()).performItemClick(0);
        assertEquals("[.., a.NDS, roms/]", names(chooser.getListAdapter()));
    }
}
