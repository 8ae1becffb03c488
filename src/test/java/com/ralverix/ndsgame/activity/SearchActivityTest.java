/*
 * Types words into SearchActivity's field and taps its button, then checks that a web-search
 * intent carrying those words was started.
 */
package com.ralverix.ndsgame.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void sendsTheTypedWordsToAWebSearch() {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        // The content frame's only child is the LinearLayout built in code, with the field at
        // index 0 and the button at index 1.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("nds homebrew");
        layout.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, intent.getAction());
        assertEquals("nds homebrew", intent.getStringExtra(SearchManager.QUERY));
    }
}
