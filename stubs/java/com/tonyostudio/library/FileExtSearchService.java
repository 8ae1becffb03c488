/*
 * Stand-in for the outside file-search library, which no registry serves: a real search, written
 * from its callers. It looks in each folder (and, for a depth over 1, that many levels of
 * sub-folders) for files whose names end in one of the extensions, and broadcasts
 * "file_search_complete" with their paths in the String[] extra "results_array".
 */
package com.tonyostudio.library;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class FileExtSearchService extends IntentService {

    public static final String ACTION_SEARCH_COMPLETE = "file_search_complete";
    public static final String EXTRA_RESULTS = "results_array";
    private static final String EXTRA_EXTS = "exts";
    private static final String EXTRA_DIRS = "dirs";
    private static final String EXTRA_DEPTH = "depth";
    private static final String EXTRA_IGNORE_CASE = "ignore_case";

    public FileExtSearchService() {
        super("FileExtSearchService");
    }

    public static Intent newIntent(Context context, String[] exts, String[] dirs, int depth, boolean ignoreCase) {
        return new Intent(context, FileExtSearchService.class).putExtras(newBundle(exts, dirs, depth, ignoreCase));
    }

    public static Bundle newBundle(String[] exts, String[] dirs, int depth, boolean ignoreCase) {
        Bundle bundle = new Bundle();
        bundle.putStringArray(EXTRA_EXTS, exts);
        bundle.putStringArray(EXTRA_DIRS, dirs);
        bundle.putInt(EXTRA_DEPTH, depth);
        bundle.putBoolean(EXTRA_IGNORE_CASE, ignoreCase);
        return bundle;
    }

    public static IntentFilter newReceiverIntentFilter() {
        return new IntentFilter(ACTION_SEARCH_COMPLETE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> results = new ArrayList<String>();
        for (String dir : intent.getStringArrayExtra(EXTRA_DIRS)) {
            search(new File(dir), intent.getStringArrayExtra(EXTRA_EXTS), intent.getIntExtra(EXTRA_DEPTH, 1),
                    intent.getBooleanExtra(EXTRA_IGNORE_CASE, false), results);
        }
        onSearchComplete(results.toArray(new String[0]));
    }

    private static void search(File dir, String[] exts, int depth, boolean ignoreCase, ArrayList<String> results) {
        File[] files = dir.listFiles();
        if (files == null || depth < 1) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                search(file, exts, depth - 1, ignoreCase, results);
                continue;
            }
            String name = ignoreCase ? file.getName().toLowerCase(Locale.US) : file.getName();
            for (String ext : exts) {
                if (name.endsWith(ignoreCase ? ext.toLowerCase(Locale.US) : ext)) {
                    results.add(file.getAbsolutePath());
                    break;
                }
            }
        }
    }

    protected void onSearchComplete(String[] paths) {
        sendBroadcast(new Intent(ACTION_SEARCH_COMPLETE).putExtra(EXTRA_RESULTS, paths));
    }
}
