package com.ralverix.ndsgame.ads;

/**
 * Ad events. onNotClick fires when the ad closes without a click.
 */
public interface CallbackAds {
    public abstract void onAdsOpened();

    public abstract void onAdsClicked();

    public abstract void onNotClick();
}
