/*
 * Home screen. onCreate puts the slider menu in the drawer and the game list fragment in the
 * content area. It then shows the shared loading dialog while a ThreadGetControlApp runs in the
 * background, and on success the ads popup is set up. updateFragmentContainer keeps
 * fragmentCurrent in step with what was last put into R.id.main_content.
 */
package com.ralverix.ndsgame.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;

import com.ralverix.ndsgame.ads.AdsViewPopup;
import com.ralverix.ndsgame.fragment.ScanGameFragment;
import com.ralverix.ndsgame.fragment.SliderMenuFragment;
import com.ralverix.ndsgame.global.DialogLoading;
import com.ralverix.ndsgame.network.ThreadGetControlApp;
import com.ezgame.ndsgame.R;

public class MainActivity extends BaseActivity {

	private DrawerLayout drawerLayout;
	private ScanGameFragment myGameFragment;
	private Fragment fragmentCurrent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		drawerLayout = findViewById(R.id.main_drawer);

		getFragmentManager().beginTransaction().replace(R.id.main_menu, new SliderMenuFragment()).commit();
		updateFragmentContainer(getMyGameFragment(), getString(R.string.slider_user_game));

		DialogLoading.show(this);
		// success() runs on the worker thread, so the ads setup is posted to the UI thread.
		new ThreadGetControlApp(this, new ThreadGetControlApp.CallbackGetControl() {
			@Override
			public void success() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdsViewPopup.initiate(MainActivity.this);
					}
				});
			}
		}).start();
	}

	/**
	 * The list fragment is created once and reused, so switching back to it keeps the same
	 * instance.
	 */
	public ScanGameFragment getMyGameFragment() {
		if (myGameFragment == null) {
			myGameFragment = new ScanGameFragment();
		}
		return myGameFragment;
	}

	public Fragment getFragmentCurrent() {
		return fragmentCurrent;
	}

	/**
	 * The fragment is recorded before the commit, and the commit runs later. getFragmentCurrent
	 * therefore reflects the request even while the transaction is still pending.
	 */
	public void updateFragmentContainer(Fragment fragment, String title) {
		fragmentCurrent = fragment;
		getFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
		setTitle(title);
	}

	public void closeDrawer() {
		drawerLayout.closeDrawers();
	}
}
