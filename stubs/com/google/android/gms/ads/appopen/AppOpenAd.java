// Stand-in for the Google Mobile Ads SDK's AppOpenAd: the real SDK needs Google Play services and
// the network. Here every load ends, posted on the main looper, in onAdFailedToLoad with a
// no-fill error (code 3), so no ad is ever made or shown.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public final class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private static final int ERROR_CODE_NO_FILL = 3;

    private AppOpenAd() {
    }

    /**
     * Always calls onAdFailedToLoad with code 3 from a main-looper post and ignores the other
     * arguments; the SDK requests an ad and may call onAdLoaded.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    /** Never reached, since no AppOpenAd is ever made; shows nothing. */
    public void show(Activity activity) {
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
