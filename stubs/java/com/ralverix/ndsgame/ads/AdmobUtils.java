/*
 * Stand-in for the ad network's interstitials, a service that isn't rebuilt here. No network: an
 * initiated ad unit counts as loaded, and showing it starts a plain full-screen ad screen of its
 * own (an application context can't show a dialog). Opening it tells the listener it opened, a tap
 * on it is a click, and leaving it is a close.
 */
package com.ralverix.ndsgame.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AdmobUtils {

    private static AdmobUtilsListener showing;

    private final Context context;
    private String adUnitId;

    private AdmobUtils(Context context) {
        this.context = context;
    }

    public static AdmobUtils newInstance(Context context) {
        return new AdmobUtils(context);
    }

    public void initiate(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return adUnitId != null;
    }

    public void showAds(AdmobUtilsListener listener) {
        showing = listener;
        context.startActivity(new Intent(context, AdActivity.class).putExtra("ad_unit", adUnitId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public interface AdmobUtilsListener {
        void onAdsOpened();

        void onAdsClosed();

        void onAdsClicked();
    }

    public static class AdActivity extends Activity {

        private AdmobUtilsListener listener;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            listener = showing;
            TextView ad = new TextView(this);
            ad.setText("Ad " + getIntent().getStringExtra("ad_unit"));
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.DKGRAY);
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdsClicked();
                }
            });
            setContentView(ad);
            listener.onAdsOpened();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            listener.onAdsClosed();
        }
    }
}
