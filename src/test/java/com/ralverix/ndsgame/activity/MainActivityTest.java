/*
 * Checks MainActivity straight after setup, without waiting for its background work. The game list
 * fragment fills the content area and the slider menu fills the drawer. The title names the game
 * list, and the list view is visible.
 */
package com.ralverix.ndsgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ezgame.ndsgame.R;
import com.ralverix.ndsgame.fragment.ScanGameFragment;
import com.ralverix.ndsgame.fragment.SliderMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheGameListAndTheDrawerMenu() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_content) instanceof ScanGameFragment);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_menu) instanceof SliderMenuFragment);
        assertEquals(activity.getString(R.string.slider_user_game), activity.getTitle().toString());
        assertTrue(activity.findViewById(R.id.listgame_listview).isShown());
    }
}
