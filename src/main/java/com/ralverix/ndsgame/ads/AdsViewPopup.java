/*
 * Decides whether an interstitial ad may be shown, based on the control config held by the
 * application object. initiate creates the AdMob helper and starts the timer. showAds takes the ad
 * type from the config. runAds applies the start delay or the delay between ads, then shows the ad
 * and forwards open, click and close-without-click events to CallbackAds. The state lives in
 * static fields shared by every caller, so initiate is expected to run before showAds or isLoaded.
 */
package com.ralverix.ndsgame.ads;

import com.ralverix.ndsgame.activity.BaseActivity;
import com.ralverix.ndsgame.global.DialogLoading;
import com.ralverix.ndsgame.global.GBApplication;
import com.ralverix.ndsgame.model.ControlAppParse;

public class AdsViewPopup {
    public static final String ID_VIEWPOPUP_ADMOB = "admob";
    public static final String ID_VIEWPOPUP_FACEBOOKADS = "facebook";

    private static AdmobUtils admobUtils;
    /**
     * Time in milliseconds of initiate or of the last ad allowed to show; the delays are measured
     * from this point.
     */
    private static long timeShowAds = 0;
    /**
     * Chooses which delay applies: the start delay until the first ad has passed the check, and
     * the delay between ads after that.
     */
    private static boolean isFirstShown = false;

    public static void initiate(BaseActivity activity) {
        ControlAppParse controlAppParse = ((GBApplication) activity.getApplicationContext()).getControlApp();
        // A missing config or a show value of 0 turns ads off; every public entry point repeats
        // this check.
        if (controlAppParse == null || controlAppParse.getTarget().getTargetShowInter() == 0) {
            return;
        }
        try {
            admobUtils = AdmobUtils.newInstance(activity.getApplicationContext());
            admobUtils.initiate(controlAppParse.getApp().getAppInterId());
        } catch (Exception e) {
        }

        // Starts the clock for the start delay.
        timeShowAds = System.currentTimeMillis();

    }

    public static void loadAdsFacebook(BaseActivity activity) {

    }

    public static void destroy() {

    }

    public static void showAds(BaseActivity activity, CallbackAds callbackAds) {
        try {
            ControlAppParse controlAppParse = ((GBApplication) activity.getApplicationContext()).getControlApp();
            if (controlAppParse == null || controlAppParse.getTarget().getTargetShowInter() == 0) {
                return;
            }
            // If the config's ad type matches neither constant, idAds stays empty; runAds can
            // still move the timer forward, but no ad is shown.
            String idAds = "";
            if (controlAppParse.getApp().getAppAdsType().equals(ID_VIEWPOPUP_ADMOB)) {
                idAds = ID_VIEWPOPUP_ADMOB;
            }
            if (controlAppParse.getApp().getAppAdsType().equals(ID_VIEWPOPUP_FACEBOOKADS)) {
                idAds = ID_VIEWPOPUP_FACEBOOKADS;
            }
            showAds(activity, callbackAds, idAds);

        } catch (Exception e) {
        }
    }

    public static void showAds(BaseActivity activity, CallbackAds callbackAds, String idAds) {
        try {
            ControlAppParse controlAppParse = ((GBApplication) activity.getApplicationContext()).getControlApp();
            if (controlAppParse == null || controlAppParse.getTarget().getTargetShowInter() == 0) {
                return;
            }
            // Exceptions thrown in runAds are absorbed by this try block.
            runAds(activity, callbackAds, idAds);
        } catch (Exception e) {
        }
    }

    private static void runAds(final BaseActivity activity, final CallbackAds callbackAds, final String idAds) {

        ControlAppParse controlAppParse = ((GBApplication) activity.getApplicationContext()).getControlApp();
        // The first ad waits for the start delay, later ones for the delay between ads
        boolean checkShow = false;
        if (!isFirstShown) {
            // For example, with a start value of 30, the first ad needs at least 30 × 1000 = 30000
            // ms since initiate stored timeShowAds.
            if (System.currentTimeMillis() - timeShowAds >= controlAppParse.getTarget().getTargetInterStart() * 1000) {
                checkShow = true;
            }
        } else {
            if (System.currentTimeMillis() - timeShowAds >= controlAppParse.getTarget().getTargetInterDelay() * 1000) {
                checkShow = true;
            }
        }

        if (checkShow) {
            // The clock and the flag are updated before the ad is requested. With a delay value of
            // 60, the next ad therefore waits at least 60000 ms, even if this one never opens.
            timeShowAds = System.currentTimeMillis();
            isFirstShown = true;

            if (idAds.equals(ID_VIEWPOPUP_ADMOB)) {
                admobUtils.showAds(new AdmobUtils.AdmobUtilsListener() {
                    // Created fresh for each ad shown, so a click on one ad does not suppress
                    // onNotClick for the next.
                    boolean flagClickAds = false;

                    @Override
                    public void onAdsOpened() {
                        DialogLoading.cancel();
                        if (callbackAds != null) {
                            callbackAds.onAdsOpened();
                        }
                    }

                    @Override
                    public void onAdsClosed() {
                        // onNotClick is sent only when the ad closes and no click came in while it
                        // was showing.
                        if (!flagClickAds) {
                            if (callbackAds != null) {
                                callbackAds.onNotClick();
                            }
                        }
                    }

                    @Override
                    public void onAdsClicked() {
                        flagClickAds = true;
                        if (callbackAds != null) {
                            callbackAds.onAdsClicked();
                        }
                        try {
                            // Sends an analytics event with the ad id appended; a failure is
                            // printed and does not affect the callbacks.
                            activity.sendGA("Quang Cao", "Click quang cao " + idAds, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else if (idAds.equals(ID_VIEWPOPUP_FACEBOOKADS)) {

            }
        }
    }

    /**
     * Returns true only when ads are enabled and the AdMob helper reports a loaded ad; every other
     * case, including an error, returns false.
     */
    public static boolean isLoaded(BaseActivity activity, String idAds) {
        try {
            ControlAppParse controlAppParse = ((GBApplication) activity.getApplicationContext()).getControlApp();
            if (controlAppParse == null || controlAppParse.getTarget().getTargetShowInter() == 0) {
                return false;
            }
            if (idAds.equals(ID_VIEWPOPUP_ADMOB)) {
                return admobUtils.isLoaded();
            } else if (idAds.equals(ID_VIEWPOPUP_FACEBOOKADS)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
