/*
 * Drives MainActivity under Robolectric by clicking each slider-menu and game-list button and
 * checking the result. For most buttons that result is the intent the activity started next; for
 * the user-game button it is a fragment switch, and for the info button it is a dialog. Every
 * check goes through `click`, which runs the click, lets pending main-thread work finish and then
 * takes the next started intent. `chosen` unwraps the intents that go out through a system
 * chooser.
 */
package com.ralverix.ndsgame.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ezgame.ndsgame.R;
import com.ralverix.ndsgame.activity.FileChooser;
import com.ralverix.ndsgame.activity.MainActivity;
import com.ralverix.ndsgame.activity.SearchActivity;
import com.ralverix.ndsgame.game.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SliderMenuFragmentTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a freshly created and
     * resumed activity with an empty started-intent queue.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /**
     * Idling the main looper first lets posted work, such as fragment transactions, run before the
     * check. getNextStartedActivity then takes the next intent off the queue, so a later call
     * won't see it again, and it gives null when the click started nothing.
     */
    private Intent click(int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fails the test unless the intent is an ACTION_CHOOSER wrapper, then returns the target
     * intent carried in EXTRA_INTENT.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void eachButtonStartsItsScreen() {
        // This button starts no activity: it swaps in the MyGame fragment, which is compared by
        // identity with the fragment the activity reports as current.
        assertEquals(null, click(R.id.slidermenu_btn_usergame));
        assertEquals(activity.getMyGameFragment(), activity.getFragmentCurrent());

        // Open-storage starts FileChooser directly, with the ROM title and exactly these three
        // extension filters, in this order.
        Intent chooser = click(R.id.slidermenu_btn_open_storage);
        assertEquals(FileChooser.class.getName(), chooser.getComponent().getClassName());
        assertEquals(activity.getString(R.string.title_select_rom), chooser.getStringExtra("title"));
        assertArrayEquals(new String[]{".nds", ".zip", ".7z"}, chooser.getStringArrayExtra("filters"));
        assertEquals(SearchActivity.class.getName(), click(R.id.slidermenu_btn_search_internet).getComponent().getClassName());
        assertEquals(Settings.class.getName(), click(R.id.slidermenu_btn_controllersetting).getComponent().getClassName());
        // The game-list buttons must reach the same screens as their slider-menu counterparts.
        assertEquals(FileChooser.class.getName(), click(R.id.listgame_btn_open_storage).getComponent().getClassName());
        assertEquals(SearchActivity.class.getName(), click(R.id.listgame_btn_search_internet).getComponent().getClassName());
    }

    @Test
    public void rateSharePageAndFeedbackLeaveTheApp() {
        // Rate and Facebook page start view intents, which are checked by data URI, while share
        // and feedback go through a chooser and are checked on the wrapped intent.
        assertEquals("market://details?id=com.ezgame.ndsgame", click(R.id.slidermenu_btn_rate).getDataString());
        assertEquals("http://play.google.com/store/apps/details?id=com.ezgame.ndsgame",
                chosen(click(R.id.slidermenu_btn_share)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("fb://page/1000000000000000", click(R.id.slidermenu_btn_fb_page).getDataString());
        Intent mail = chosen(click(R.id.slidermenu_btn_feedback));
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void infoShowsTheAppText() {
        // The started intent is ignored here, and the check falls on the last alert dialog
        // Robolectric recorded. Its CharSequence message is turned into a String so that it
        // compares equal.
        click(R.id.slidermenu_btn_info);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.slider_info_content), dialog.getMessage().toString());
    }
}
