/*
 * Drawer menu whose buttons switch the main fragment, open app screens, or hand off to outside
 * apps. Every listener is attached once, when the view is first built. Several handlers close the
 * drawer through MainActivity first, and some show an ad popup afterwards. The rate, share, page
 * and feedback buttons build implicit intents, and they either fall back to a web address or
 * ignore the error when no app handles the intent.
 */
package com.ralverix.ndsgame.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralverix.ndsgame.activity.FileChooser;
import com.ralverix.ndsgame.activity.MainActivity;
import com.ralverix.ndsgame.activity.SearchActivity;
import com.ralverix.ndsgame.ads.AdsViewPopup;
import com.ralverix.ndsgame.game.Settings;
import com.ralverix.ndsgame.global.DialogBG;
import com.ezgame.ndsgame.R;

public class SliderMenuFragment extends BaseFragment {

    private MainActivity activity;

    private View btnSearchInternet, btnUserGame, btnRate, btnShare, btnSetting, btnInfo,
            btnOpenStorage, btnPage, btnFeedback;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As in the list fragment, the view is inflated only once; later calls detach it from its
        // previous parent and ignore any failure.
        if (view == null) {
            activity = (MainActivity) getActivity();

            view = inflater.inflate(R.layout.slidermenu_layout, null);
            setupLayout();
            setupValue();
            setupListener();
        } else {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {

            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupLayout() {
        btnUserGame = view.findViewById(R.id.slidermenu_btn_usergame);
        btnSearchInternet = view.findViewById(R.id.slidermenu_btn_search_internet);
        btnOpenStorage = view.findViewById(R.id.slidermenu_btn_open_storage);
        btnSetting = view.findViewById(R.id.slidermenu_btn_controllersetting);
        btnRate = view.findViewById(R.id.slidermenu_btn_rate);
        btnShare = view.findViewById(R.id.slidermenu_btn_share);
        btnPage = view.findViewById(R.id.slidermenu_btn_fb_page);
        btnInfo = view.findViewById(R.id.slidermenu_btn_info);
        btnFeedback = view.findViewById(R.id.slidermenu_btn_feedback);


        // These three buttons are forced visible whatever visibility the layout gives them.
        btnUserGame.setVisibility(View.VISIBLE);
        btnSetting.setVisibility(View.VISIBLE);
        btnInfo.setVisibility(View.VISIBLE);
    }

    private void setupValue() {
    }

    private void setupListener() {
        btnUserGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.closeDrawer();
                // Nothing happens, not even the ad, when the current fragment is already a
                // ScanGameFragment. Otherwise the fragment from getMyGameFragment is shown under
                // the user-game title.
                if (!(activity.getFragmentCurrent() instanceof ScanGameFragment)) {
                    activity.updateFragmentContainer(activity.getMyGameFragment(), activity.getString(R.string.slider_user_game));
                    AdsViewPopup.showAds(activity, null);
                }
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
                activity.closeDrawer();
                // The chooser is filtered to ".nds", ".zip" and ".7z", and it gets a null start
                // path.
                Intent intent = new Intent(activity, FileChooser.class);
                intent.putExtra("title", getResources().getString(R.string.title_select_rom));
                String lastPickedGame = null;
                intent.putExtra("filepath", lastPickedGame);
                intent.putExtra("filters", new String[]{".nds", ".zip", ".7z"});
                activity.startActivity(intent);
                AdsViewPopup.showAds(activity, null);
            }
        });
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.closeDrawer();
                Intent intent = new Intent(activity, Settings.class);
                activity.startActivity(intent);

                AdsViewPopup.showAds(activity, null);

            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is read back through PackageManager. If the lookup fails it
                // stays empty, and the length check below then makes the tap do nothing.
                String packageName = "";
                try {
                    PackageManager pm = activity.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
                    packageName = packageInfo.packageName;
                } catch (Exception e) {

                }
                if (packageName != null && packageName.length() != 0)
                    try {
                        // The market URI opens the Play Store app. If no activity handles it, the
                        // exception sends the same details page to a web URL instead.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (Exception e1) {
                        // no market app installed, open the store page in a browser
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("http://play.google.com/store/apps/details?id="
                                        + packageName)));
                    }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String APP_URL = "http://play.google.com/store/apps/details?id=";
                String packageName = "";
                try {
                    PackageManager pm = activity.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
                    packageName = packageInfo.packageName;
                } catch (Exception e) {

                }
                // If the package lookup failed, the shared text is the store URL with an empty id.
                String val = APP_URL + packageName;
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/html");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, val);
                    // The share sheet uses "text/html" as its type. Any failure to start it, such
                    // as no app accepting the type, is ignored.
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                } catch (Exception e) {

                }
            }
        });

        btnPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlPage = "https://page.example/1000000000000000";
                String namePage = "1000000000000000";
                try {
                    // The app-specific page URI is tried first. If no app handles it, the catch
                    // opens the web page address instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + namePage));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlPage)));
                }
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The "message/rfc822" type limits the chooser to email-handling apps and
                    // prefills the recipient. A failure is ignored silently.
                    ShareCompat.IntentBuilder.from(activity)
                            .setType("message/rfc822")
                            .addEmailTo("support@mail.example")
                            .startChooser();
                } catch (Exception ex) {

                }
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the info text in a notify dialog with an OK label and no callbacks passed.
                DialogBG.showNotify(activity, activity.getString(R.string.slider_info_content), null,
                        activity.getString(R.string.ok), null);
            }
        });
    }

}
