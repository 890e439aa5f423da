/*
 * Shows a full-screen app-open ad each time the app process comes back to the foreground, loading
 * one first when none is held. The constructor registers the object for per-activity callbacks,
 * which keep currentActivity set to the latest started or resumed activity. It also registers for
 * process lifecycle events, whose ON_START calls showAdIfAvailable. With no ad held, showing falls
 * back to loadAd, and a successful load calls showAdIfAvailable again, so a foreground return with
 * nothing cached ends in a show once loading finishes. The static isShowingAd flag is shared by
 * every instance and blocks both loading and showing.
 */
package com.cyvirel.taipeimrt.func;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.cyvirel.taipeimrt.MyApplication;

import com.cyvirel.taipeimrt.R;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private final MyApplication application;
    private AppOpenAd appOpenAd = null;
    public static boolean isShowingAd = false;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Activity currentActivity;

    public AppOpenManager(MyApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void loadAd() {
        // Returns early when an ad is already held, so a second request is not made. It also
        // returns when the ad unit string resource is empty, so no request goes out without a unit
        // id.
        if (isAdAvailable() || application == null || application.getString(R.string.admob_unit_app_open_ads).isEmpty()) {
            return;
        }

        if (isShowingAd) {
            Log.d("TaiwanPlayMap", "bypass!　isShowingAd");
            return;
        }

        // The callback is kept in a field. On success it stores the ad and shows it at once. On
        // failure it only calls super, so appOpenAd stays null and the next foreground start tries
        // again.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
                showAdIfAvailable();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        };

        AdRequest request = buildAdRequest();
        Context context = application;
        // Requests a portrait-only ad from the application context, so the load does not depend on
        // any activity.
        AppOpenAd.load(context, context.getString(R.string.admob_unit_app_open_ads), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void showAdIfAvailable() {
        // Calling loadAd here cannot loop: loadAd returns at once while isShowingAd is set or an
        // ad is held.
        if (isShowingAd || !isAdAvailable()) {
            Log.d("TaiwanPlayMap", "Can not show open ads.");
            loadAd();
            return;
        }
        // Without an activity the ad is kept, and the next ON_START can still show it.
        if (currentActivity != null) {
            // An app-open ad shows once; dropping it lets the next return load a fresh one.
            appOpenAd.show(currentActivity);
            appOpenAd = null;
        } else
            Log.e("TaiwanPlayMap", "currentActivity==null");
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity,@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Started and resumed both update the reference, so it tracks the activity in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity,@NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * Process-level ON_START fires when the first activity starts after all were stopped, not on
     * every switch between activities.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }
}
