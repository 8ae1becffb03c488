/*
 * Lists ROM files found on external storage by merging two reports: a RomCollection scan delivered
 * through its ScanListener, and a "file_search_complete" broadcast from the file search service.
 * load sets reportCount to zero and starts the collection update and both search services. Each
 * report drops paths stored under "game_delete", appends its entries to listItem and increments
 * reportCount. When the count reaches 2, checkLoadEnd stops the refresh spinner. The inflated view
 * is kept and reused across onCreateView calls, and tapping a row opens the game activity with
 * that ROM's path.
 */
package com.ralverix.ndsgame.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralverix.ndsgame.activity.FileChooser;
import com.ralverix.ndsgame.activity.MainActivity;
import com.ralverix.ndsgame.activity.SearchActivity;
import com.ralverix.ndsgame.adapter.GameScanAdapter;
import com.ralverix.ndsgame.ads.AdsViewPopup;
import com.ralverix.ndsgame.game.scan.NdsRom;
import com.ralverix.ndsgame.game.scan.RomCollection;
import com.ralverix.ndsgame.util.SharedPreferencesGlobalUtil;
import com.ezgame.ndsgame.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tonyostudio.library.AppFileScannerService;
import com.tonyostudio.library.FileExtSearchService;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment holding the merged ROM list. The list, its adapter and the receiver are created once
 * with the view.
 */
public class ScanGameFragment extends BaseFragment {

    private BroadcastReceiver receiver;

    private ListView listView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RomCollection collection;
    private GameScanAdapter adapter;

    private View btnSearchInternet, btnOpenStorage;

    private ArrayList<NdsRom> listItem;
    /**
     * Number of reports received since the last load. While it is 0, the next report replaces the
     * list instead of adding to it, and at 2 the load counts as finished.
     */
    private int reportCount = 0;
    private MainActivity activity;

    public ScanGameFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call. Later calls detach the kept view from its old
        // parent so it can be attached again, and any failure to do so, such as a null parent, is
        // ignored.
        if (view == null) {
            activity = (MainActivity) getActivity();

            view = inflater.inflate(R.layout.listgame_layout, null);
            setupLayout();
            setupValue();
            setupListener();
            // The Handler is created on the UI thread, so the first load runs there 300 ms after
            // the layout and listeners are set up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            }, 300);
        } else {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {

            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupLayout() {
        btnSearchInternet = view.findViewById(R.id.listgame_btn_search_internet);
        btnOpenStorage = view.findViewById(R.id.listgame_btn_open_storage);
        swipeRefreshLayout = view.findViewById(R.id.listgame_swiperefreshlayout);
        listView = view.findViewById(R.id.listgame_listview);

        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_light);
    }

    private void setupValue() {
        listItem = new ArrayList<NdsRom>();
        adapter = new GameScanAdapter(activity, listItem);
        listView.setAdapter(adapter);

        // The root of external storage is the directory the RomCollection scans.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        collection = new RomCollection(activity.getApplicationContext(), file);
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver can hear any action in the service's filter, but only this action
                // is handled.
                if (intent.getAction().equals("file_search_complete")) {
                    try {
                        Gson gson = new Gson();
                        ArrayList<String> listDelete = null;
                        try {
                            // The delete list is stored as a JSON string array. If it is missing,
                            // Gson yields null, and a parse error is caught; both cases end as an
                            // empty list below.
                            String str = SharedPreferencesGlobalUtil.getValue(activity, "game_delete");
                            listDelete = gson.fromJson(str, new TypeToken<ArrayList<String>>() {
                            }.getType());
                        } catch (Exception e) {

                        }
                        if (listDelete == null)
                            listDelete = new ArrayList<String>();
                        // Both report paths change listItem and reportCount under this same lock.
                        // Clearing, appending and counting therefore happen as one step.
                        synchronized (listItem) {
                            // the first of the two scans to finish replaces the old list
                            if (reportCount == 0)
                                listItem.clear();
                            // Each path becomes an NdsRom whose name is the file name and whose
                            // dir is the full path, so "/sdcard/Download/a.7z" gives the name
                            // "a.7z".
                            final String[] filePaths = intent.getStringArrayExtra("results_array");
                            if (filePaths.length > 0)
                                for (int i = 0; i < filePaths.length; i++) {
                                    if (!listDelete.contains(filePaths[i])) {
                                        NdsRom gameScanItem = new NdsRom();
                                        File f = new File(filePaths[i]);
                                        gameScanItem.setName(f.getName());
                                        gameScanItem.setDir(filePaths[i]);
                                        listItem.add(gameScanItem);
                                    }
                                }

                            reportCount++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter is notified even when the block above threw, so the list shows
                    // whatever was added before the failure.
                    adapter.notifyDataSetChanged();
                    checkLoadEnd();

                }
            }
        };

    }

    private void setupListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listItem directly because it is the same list the adapter
                // displays.
                NdsRom ndsRom = listItem.get(position);
                Intent intent = new Intent(activity, com.ralverix.ndsgame.game.MainActivity.class);
                String path = null;
                try {
                    // The ROM's file path is preferred; if getFile fails, the stored dir string is
                    // used instead.
                    path = ndsRom.getFile().getAbsolutePath();
                } catch (Exception e) {
                    path = ndsRom.getDir();
                }
                intent.putExtra("RESULT_PATH", path);
                startActivity(intent);
            }
        });

        btnSearchInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.closeDrawer();
                Intent intent = new Intent(activity, SearchActivity.class);
                activity.startActivity(intent);
            }
        });
        btnOpenStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FileChooser.class);
                intent.putExtra("title", getResources().getString(R.string.title_select_rom));
                String lastPickedGame = null;
                // The start path passed is null, so the chooser is given no starting file.
                intent.putExtra("filepath", lastPickedGame);
                intent.putExtra("filters", new String[]{".nds", ".zip", ".7z"});
                activity.startActivity(intent);
                // The ad popup is shown after the chooser activity has been started.
                AdsViewPopup.showAds(activity, null);
            }
        });
        collection.addListener(new RomCollection.ScanListener() {

            @Override
            public void onScanStarted(RomCollection collection) {

            }

            @Override
            public void onScanFinished(final RomCollection collection) {
                // The scan reports on its own thread, but listItem is the adapter's list: it is
                // changed on the UI thread, and the adapter told at once.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onScanFinished(collection);
                        }
                    });
                    return;
                }
                Gson gson = new Gson();
                ArrayList<String> listDelete = null;
                try {
                    String str = SharedPreferencesGlobalUtil.getValue(activity, "game_delete");
                    listDelete = gson.fromJson(str, new TypeToken<ArrayList<String>>() {
                    }.getType());
                } catch (Exception e) {

                }
                if (listDelete == null)
                    listDelete = new ArrayList<String>();

                // The scan results are read after the delete list is loaded, and they are filtered
                // inside the same lock the broadcast path uses.
                NdsRom[] roms = collection.getRoms();
                synchronized (listItem) {
                    if (reportCount == 0)
                        listItem.clear();
                    for (int i = 0; i < roms.length; i++) {
                        NdsRom ndsRom = roms[i];
                        try {
                            String dir = ndsRom.getFile().getAbsolutePath();
                            // Paths with "/Temp" or "/temp" anywhere are skipped. For example,
                            // "/storage/emulated/0/Temp/x.nds" is excluded, and so is any path
                            // containing "/Templates", because this is a substring test.
                            if (!TextUtils.isEmpty(dir) && !dir.contains("/Temp") && !dir.contains("/temp") && !listDelete.contains(dir)) {
                                // The dir is overwritten with the absolute path, so the row-click
                                // fallback and the delete-list check see the same form as the
                                // broadcast entries.
                                ndsRom.setDir(dir);
                                listItem.add(ndsRom);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    reportCount++;
                }
                adapter.notifyDataSetChanged();
                checkLoadEnd();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();


        // The receiver is registered only while the fragment is resumed, using the filter the
        // search service provides.
        IntentFilter intentFilter = FileExtSearchService.newReceiverIntentFilter();
        activity.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // This pairs with the registration in onResume, so no broadcast reaches the receiver while
        // the fragment is paused.
        activity.unregisterReceiver(receiver);
    }

    public void load() {
        // The reset must come before any scan starts, so that the first report of this load clears
        // the old list.
        reportCount = 0;
        // The spinner stays on until checkLoadEnd sees both reports.
        swipeRefreshLayout.setRefreshing(true);
        collection.update(activity.getApplicationContext());

        runFileExtensionSearchService();
        runAppFileScannerService();
    }

    // both the rom collection scan and the file search service have reported
    private void checkLoadEnd() {
        // The load ends only when the count equals exactly 2, one report from each source.
        if (reportCount == 2) {
            try {
                // Both reports reach this on the UI thread, where runOnUiThread runs at once.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            swipeRefreshLayout.setRefreshing(false);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Asks the search service for ".7z" files under Downloads and the storage root. Its result
     * comes back as the broadcast handled by the receiver.
     */
    private void runFileExtensionSearchService() {
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String[] fileExts = {".7z"};
        String[] dirPaths = new String[]{downloadPath, rootPath};
        Intent intent = FileExtSearchService.newIntent(activity, fileExts, dirPaths, 1, true);
        activity.startService(intent);
    }

    /**
     * Starts AppFileScannerService with the same extension, directories and flags, passed as a
     * bundle of extras.
     */
    private void runAppFileScannerService() {
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String[] fileExts = {".7z"};
        String[] dirPaths = new String[]{downloadPath, rootPath};
        Bundle bundle = AppFileScannerService.newBundle(fileExts, dirPaths, 1, true);
        Intent intent = new Intent(activity, AppFileScannerService.class);
        intent.putExtras(bundle);
        activity.startService(intent);
    }
}
