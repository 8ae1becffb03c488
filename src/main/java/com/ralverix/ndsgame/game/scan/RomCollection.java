/*
 * Finds .nds files under a root folder on a background thread. update starts the thread, which
 * tells each listener that the scan started, walks the tree with scan, publishes the new array and
 * then reports the finish. getRoms may be called from any thread and returns the previous result
 * until a scan ends.
 */
package com.ralverix.ndsgame.game.scan;

import android.content.Context;

import com.ralverix.ndsgame.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The .nds roms under a root folder and its sub-folders, scanned off the UI thread.
 */
public class RomCollection {

    private final File root;
    /**
     * Copy-on-write, so listeners can be added from one thread while the scan thread iterates over
     * them.
     */
    private final List<ScanListener> listeners = new CopyOnWriteArrayList<ScanListener>();
    /**
     * Volatile and replaced as a whole, so a reader sees either the old array or the new complete
     * one. It starts empty, never null.
     */
    private volatile NdsRom[] roms = new NdsRom[0];

    public RomCollection(Context context, File root) {
        this.root = root;
    }

    public void addListener(ScanListener listener) {
        listeners.add(listener);
    }

    /**
     * The roms of the last finished scan.
     */
    public NdsRom[] getRoms() {
        return roms;
    }

    /**
     * Scans on a new thread; the listeners are told on that thread.
     */
    public void update(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ScanListener listener : listeners) {
                    listener.onScanStarted(RomCollection.this);
                }
                List<NdsRom> found = new ArrayList<NdsRom>();
                scan(root, found);
                // The array is published before onScanFinished, so a listener that calls getRoms
                // there gets this scan's roms.
                roms = found.toArray(new NdsRom[0]);
                for (ScanListener listener : listeners) {
                    listener.onScanFinished(RomCollection.this);
                }
            }
        }).start();
    }

    private static void scan(File dir, List<NdsRom> found) {
        // Null for an unreadable path or for a file that is not a folder; that branch is then
        // skipped without error.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Depth-first recursion. listFiles is not sorted, so the result order follows the
                // file system.
                scan(file, found);
            } else if (file.getName().toLowerCase(Locale.US).endsWith(".nds")) {
                try {
                    found.add(new NdsRom(file));
                } catch (IOException e) {
                    // a file whose header can't be read is not a rom
                    LogUtils.log("not a rom: " + file);
                }
            }
        }
    }

    public interface ScanListener {
        void onScanStarted(RomCollection collection);

        void onScanFinished(RomCollection collection);
    }
}
