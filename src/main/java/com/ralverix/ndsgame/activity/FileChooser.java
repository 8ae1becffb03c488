/*
 * Folder browser started with the "title", "filters" and optional "filepath" extras. onCreate
 * reads them, and showFolder rebuilds the files and names lists for one folder. A click looks up
 * the File at the same position and either opens that folder or starts the game package's
 * MainActivity with "RESULT_PATH". The files list must stay index-aligned with the adapter's
 * names, or a click acts on the wrong entry.
 */
package com.ralverix.ndsgame.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Lists a folder's sub-folders and the files that end in one of the filters. A folder opens, ".."
 * goes up, and a file starts the emulator with its path.
 */
public class FileChooser extends ListActivity {

	/**
	 * Null when the "filters" extra is absent, and then every file is shown.
	 */
	private String[] filters;
	private final ArrayList<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		filters = getIntent().getStringArrayExtra("filters");
		String path = getIntent().getStringExtra("filepath");
		// Without a "filepath" extra, browsing starts at the external storage root.
		showFolder(path == null ? Environment.getExternalStorageDirectory() : new File(path));
	}

	private void showFolder(File folder) {
		files.clear();
		ArrayList<String> names = new ArrayList<String>();
		// A root folder has no parent, so it gets no ".." row.
		if (folder.getParentFile() != null) {
			files.add(folder.getParentFile());
			names.add("..");
		}
		// listFiles returns null for an unreadable folder. The list then holds only the ".." row.
		File[] children = folder.listFiles();
		if (children != null) {
			// Sorts by File.compareTo, which compares paths, so folders and files are mixed in
			// name order.
			Arrays.sort(children);
			for (File child : children) {
				if (child.isDirectory() || matches(child.getName())) {
					files.add(child);
					names.add(child.isDirectory() ? child.getName() + "/" : child.getName());
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private boolean matches(String name) {
		if (filters == null) {
			return true;
		}
		for (String filter : filters) {
			// Case-insensitive suffix test, so "a.NDS" matches the filter ".nds".
			if (name.toLowerCase(Locale.US).endsWith(filter.toLowerCase(Locale.US))) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = files.get(position);
		if (file.isDirectory()) {
			showFolder(file);
		} else {
			Intent intent = new Intent(this, com.ralverix.ndsgame.game.MainActivity.class);
			intent.putExtra("RESULT_PATH", file.getAbsolutePath());
			startActivity(intent);
		}
	}
}
