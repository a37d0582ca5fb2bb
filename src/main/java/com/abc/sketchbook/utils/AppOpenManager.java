/*
 * Loads and shows an app-open ad for the activity passed in as the listener, and tells that
 * listener when the ad flow ends. fetchAd returns at once if a cached ad under four hours old
 * exists; otherwise it starts a portrait load whose success stores the ad and its load time and
 * then calls showAdIfAvailable. showAdIfAvailable either shows the cached ad with a callback that
 * drops it on dismissal or on failure and calls onAdFlowEnd, or it calls fetchAd. A failed load
 * also ends the flow. The activity lifecycle callbacks only track currentActivity, while loading
 * and showing use the constructor's activity.
 */
package com.abc.sketchbook.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager
        implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private AppOpenAd appOpenAd = null;
    private final Activity activity;

    private long loadTime = 0;
    /**
     * Static, so every AppOpenManager instance shares this flag; it is set when an ad appears and
     * cleared on dismissal.
     */
    private static boolean isShowingAd = false;

    private String adUnitId;
    /**
     * Set when any activity starts or resumes, and cleared when any activity is destroyed.
     */
    private Activity currentActivity;
    private final AdFlowListener callback;

    private void logMessage(String message) {
        Log.d("sketch_app", message);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Example: hours 4 gives a window of 14,400,000 ms, so an ad loaded 3 hours ago passes and one
     * loaded 5 hours ago fails. While loadTime is still 0, the elapsed time is the whole epoch
     * time, so the check fails.
     */
    private boolean wasLoadedWithinHours(long hours) {
        return (new Date().getTime() - loadTime) < hours * DateUtils.HOUR_IN_MILLIS;
    }

    public void fetchAd() {
        logMessage("Attempting to fetch ad");
        // With a fresh cached ad no request is made, and showing is left to the caller.
        if (isAdAvailable()) {
            return;
        }

        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The listener still hears that the flow has ended, even though no ad was shown.
                callback.onAdFlowEnd();
                logMessage("App open ad failed to load - " + loadAdError.toString());
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = new Date().getTime();
                logMessage("App open ad loaded");
                // Showing right after the load lets a single fetchAd call carry the flow all the
                // way to display.
                showAdIfAvailable();
            }
        };

        AdRequest request = createAdRequest();
        AppOpenAd.load(
                activity, adUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        // An ad counts as usable for four hours after loading; an older one is treated as absent
        // and is fetched again.
        return appOpenAd != null && wasLoadedWithinHours(4);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    public void showAdIfAvailable() {

        // The static flag stops a second show while an ad is on screen; in that case the else
        // branch calls fetchAd, which returns at once because an ad is cached.
        if (!isShowingAd && isAdAvailable()) {
            logMessage("Will show ad.");
            FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    logMessage("App open ad is dismissed. Loading next App open ad");
                    // Clearing the ad makes isAdAvailable false, so the next fetchAd sends a new
                    // request.
                    appOpenAd = null;
                    isShowingAd = false;
                    callback.onAdFlowEnd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The failed ad is dropped, so the next fetchAd loads a new one.
                    appOpenAd = null;
                    callback.onAdFlowEnd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };

            // The callback is attached before show so that the shown, dismissed and failed events
            // reach it.
            appOpenAd.setFullScreenContentCallback(contentCallback);
            appOpenAd.show(activity);
        } else {
            logMessage("Can not show ad.");
            // Once the ad loads, onAdLoaded calls this method again, which then shows it.
            fetchAd();
        }
    }

    /** Notified when the app-open ad flow has finished, whether or not an ad was shown. */
    public interface AdFlowListener {
        void onAdFlowEnd();
    }

    public AppOpenManager(AdFlowListener callback) {
        // The listener must be an Activity, or the cast throws ClassCastException; that activity
        // is used both to load and to show ads.
        this.activity = (Activity) callback;
        this.callback = callback;
        this.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }
}
