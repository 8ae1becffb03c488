/*
 * Tests AdsViewPopup with control data placed in the application. control sets the data and
 * restarts the popup. show asks for an ad and returns the ad screen it started. The tests check
 * which settings allow an ad and which callbacks reach the caller.
 */
package com.ralverix.ndsgame.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ralverix.ndsgame.activity.BaseActivity;
import com.ralverix.ndsgame.model.ControlAppParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsViewPopupTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own activity and event
     * log.
     */
    private final BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
    private final StringBuilder events = new StringBuilder();

    /** Sets the control data (null: none), starts the ads as the app does, first ad not shown yet. */
    private void control(String target) {
        activity.getGBApplication().setControlApp(target == null ? null : new Gson().fromJson(
                "{target:" + target + ",app:{appInterId:'unit',appAdsType:'admob'}}", ControlAppParse.class));
        // Resets the static flag by reflection, so each control call behaves like a fresh app
        // start.
        ReflectionHelpers.setStaticField(AdsViewPopup.class, "isFirstShown", false);
        AdsViewPopup.initiate(activity);
    }

    /** Asks for an ad; returns the ad screen that it started, or null. */
    private Intent show() {
        AdsViewPopup.showAds(activity, new CallbackAds() {
            @Override
            public void onAdsOpened() {
                events.append("opened ");
            }

            @Override
            public void onAdsClicked() {
                events.append("clicked ");
            }

            @Override
            public void onNotClick() {
                events.append("notClick ");
            }
        });
        // Null means this request started no ad activity.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void adsShowOnlyWhenTheControlDataAndItsDelaysAllowThem() {
        // Without control data, no ad is shown.
        control(null);
        assertNull(show());
        // targetShowInter 0 turns ads off, and no ad is even loaded.
        control("{targetShowInter:0,targetInterStart:0,targetInterDelay:0}");
        assertNull(show());
        assertFalse(AdsViewPopup.isLoaded(activity, AdsViewPopup.ID_VIEWPOPUP_ADMOB));
        // A 1000-second start delay still holds the first ad back.
        control("{targetShowInter:1,targetInterStart:1000,targetInterDelay:0}");
        assertNull(show());
        // A start delay of 0 lets the first ad show at once, and then the 1000-second gap blocks
        // the second.
        control("{targetShowInter:1,targetInterStart:0,targetInterDelay:1000}");
        assertTrue(AdsViewPopup.isLoaded(activity, AdsViewPopup.ID_VIEWPOPUP_ADMOB));
        assertNotNull(show());
        assertNull(show());
    }

    @Test
    public void theAdsOpenClickAndCloseReachTheCaller() {
        // Both delays are 0, so two ads can open one after the other.
        control("{targetShowInter:1,targetInterStart:0,targetInterDelay:0}");
        ActivityController<AdmobUtils.AdActivity> ad = Robolectric.buildActivity(AdmobUtils.AdActivity.class, show()).setup();
        ((ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        ad.destroy();
        Robolectric.buildActivity(AdmobUtils.AdActivity.class, show()).setup().destroy();
        // The first ad was clicked, so its close adds no event. The second closed without a click
        // and reports notClick.
        assertEquals("opened clicked opened notClick ", events.toString());
    }
}
