/*
 * Stand-in for the outside file-search library's scanner service: the same search as
 * FileExtSearchService, whose results it only logs. It broadcasts nothing.
 */
package com.tonyostudio.library;

import android.util.Log;

import java.util.Arrays;

public class AppFileScannerService extends FileExtSearchService {

    @Override
    protected void onSearchComplete(String[] paths) {
        Log.i("AppFileScannerService", "found " + Arrays.toString(paths));
    }
}
