/*
 * Builds its screen in code: a vertical LinearLayout with the EditText at index 0 and the button
 * at index 1. SearchActivityTest relies on that order.
 */
package com.ralverix.ndsgame.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ezgame.ndsgame.R;

/**
 * A field and a button: the words typed go to a web search.
 */
public class SearchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText field = new EditText(this);
		Button button = new Button(this);
		button.setText(R.string.search);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at click time, not when the activity is created. When no
				// activity handles ACTION_WEB_SEARCH, startActivity throws
				// ActivityNotFoundException.
				Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
				intent.putExtra(SearchManager.QUERY, field.getText().toString());
				startActivity(intent);
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(field);
		layout.addView(button);
		setContentView(layout);
	}
}
