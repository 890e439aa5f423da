// Stand-in for the AppLovin MAX SDK's MaxAdView: the real banner needs the AppLovin SDK and the
// network. This view shows nothing; loadAd() ends, posted on the main looper, in the listener's
// onAdLoadFailed with a no-fill error (code 204).
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private static final int ERROR_CODE_NO_FILL = 204;

    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(Context context) {
        super(context);
        adUnitId = "";
    }

    /** Inflated from a layout; an "adUnitId" attribute (text or string resource) is kept. */
    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adUnitId = readAdUnitId(context, attrs);
    }

    private static String readAdUnitId(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return "";
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!"adUnitId".equals(attrs.getAttributeName(i))) {
                continue;
            }
            int resId = attrs.getAttributeResourceValue(i, 0);
            String value = resId != 0 ? context.getString(resId) : attrs.getAttributeValue(i);
            return value != null ? value : "";
        }
        return "";
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always ends in onAdLoadFailed with code 204 from a main-looper post, whatever the ad unit;
     * the SDK requests an ad and may call onAdLoaded.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(ERROR_CODE_NO_FILL, "No Fill"));
                }
            }
        });
    }
}
