/*
 * Loads and shows a Google Mobile Ads interstitial kept in one static field shared by all callers,
 * and does nothing when UtilSettings reports ads as disabled. LoadInterstitial must run first so
 * that the field is set. showInterstitial shows the ad only if its loading has finished, and then
 * replaces it with a freshly requested one.
 */
package com.velnoto.mp3.bluee.activity;

import android.app.Activity;
import android.util.Log;

import com.velnoto.mp3.bluee.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class UtilAds {
    public static InterstitialAd mInterstitialAd;

    public static void LoadInterstitial(Activity context) {
        if (new UtilSettings().getEnableAdmob(context)) {
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(context.getString(R.string.interstitialid));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
            // The listener only logs events. Closing an ad does not start a reload; that happens
            // in showInterstitial.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.i("ADMOB", "Ad Closed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i("ADMOB", "Failed to Load " + Integer.toString(errorCode));
                }

                @Override
                public void onAdLeftApplication() {
                    Log.i("ADMOB", "onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    Log.i("ADMOB", "On Loaded");
                }

                @Override
                public void onAdOpened() {
                    Log.i("ADMOB", "Ad Opened");
                }
            });
        }
    }

    public static void showInterstitial(Activity context) {
        if (new UtilSettings().getEnableAdmob(context)) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            // Reloads whether or not an ad was shown, so an ad that is still loading is dropped
            // and a new request replaces it.
            LoadInterstitial(context);
        }
    }
}
