/*
 * Receives interstitial ad events: opened, clicked, or closed without a click.
 */
package com.ralverix.ndsgame.ads;

public interface CallbackAds {
    void onAdsOpened();

    void onAdsClicked();

    void onNotClick();
}
