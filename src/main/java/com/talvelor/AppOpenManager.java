/*
 * Registers itself both for per-activity callbacks on the application and as an observer of the
 * whole process lifecycle, so it can remember the foreground activity and react each time the app
 * comes to the foreground. On every process start it calls showAdIfAvailable, which, because
 * isAdAvailable returns false, logs that no ad can be shown and then calls fetchAd, which returns
 * without doing anything else.
 */
package com.talvelor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import cn.com.jalrenia.island.Tuotuoapp;

import java.util.Date;

/**
 * Tracks the current activity and app start for App Open Ads.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppOpenManager";
    private final Tuotuoapp myOneApplication;
    /**
     * Set on every start and resume, and cleared when any activity is destroyed, even one that is
     * not the current one.
     */
    private Activity currentActivity;
    /**
     * Static, so the flag is shared by every instance.
     */
    private static boolean isShowingAd = false;
    private long loadTime = 0;

    public AppOpenManager(Tuotuoapp myOneApplication) {
        this.myOneApplication = myOneApplication;
        // Both registrations happen in the constructor, so callbacks begin as soon as the manager
        // is built.
        this.myOneApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Compares the time since loadTime with numHours in milliseconds; for example, numHours 4
     * gives a limit of 14,400,000 ms, so a load three hours ago returns true.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Shortcut to preload ad
     */
    public void fetchAd() {
        if (isAdAvailable()) {
            return;
        }

    }

    /**
     * No ad is ever available.
     */
    public boolean isAdAvailable() {
        return false;
    }

    /**
     * Shortcut method to show an ad if available.
     */

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    /**
     * Fires when the process as a whole moves to the foreground, not on each activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d(LOG_TAG, "onStart");
    }
}
