/*
 * Initializes the AppLovin SDK with the MAX mediation provider and, when its initialization
 * callback fires, loads a banner into the supplied MaxAdView. Control runs from initialize through
 * the SDK callback to onSdkReady and then loadBanner, which attaches a new listener before calling
 * loadAd so that load events are captured. The listener makes the view visible after a successful
 * load and logs load or display failures.
 */
package app.ads

import android.content.Context
import android.util.Log
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration

/**
 * AppLovin Banner 廣告管理器
 * 只負責初始化與載入 Banner 廣告
 */
object BannerManager {
    
    /**
     * 初始化 AppLovin SDK
     * @param context 應用程式 Context
     * @param adView MaxAdView 實例
     * @param sdkKey AppLovin SDK 金鑰
     */
    fun initialize(context: Context, adView: MaxAdView, sdkKey: String) {
        // 配置初始化設定
        val initConfig = AppLovinSdkInitializationConfiguration.builder(sdkKey)
            .setMediationProvider("max")
            .build()
        
        // 初始化 SDK
        AppLovinSdk.getInstance(context.applicationContext).initialize(initConfig) { _ ->
            Log.d("BannerManager", "AppLovin SDK 初始化完成")
            // The load is started from inside the completion callback, so no banner request is
            // made until SDK initialization has finished; the configuration passed to the callback
            // is ignored.
            onSdkReady(context, adView)
        }
    }
    
    /**
     * SDK 準備完成後，載入 Banner
     */
    private fun onSdkReady(
        context: Context,
        adView: MaxAdView
    ) {
        loadBanner(adView)
    }
    
    /**
     * Banner 廣告監聽器
     */
    private class BannerAdListener(
        private val adView: MaxAdView
    ) : MaxAdViewAdListener {
        
        override fun onAdLoaded(ad: MaxAd) {
            // Visibility is only changed here, so the view keeps whatever state the caller gave it
            // until an ad loads.
            adView.visibility = View.VISIBLE
        }
        
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            // A failed load is only logged; nothing here retries, so the view's visibility is left
            // unchanged.
            Log.e("BannerManager", "Banner 載入失敗: ${error.message}")
        }
        
        /**
         * This and the other empty callbacks below fill out the MaxAdViewAdListener interface and
         * change no state.
         */
        override fun onAdDisplayed(ad: MaxAd) {
        }
        
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            Log.e("BannerManager", "Banner 顯示失敗: ${error.message}")
        }
        
        override fun onAdHidden(ad: MaxAd) {
        }
        
        override fun onAdClicked(ad: MaxAd) {
        }
        
        override fun onAdExpanded(ad: MaxAd) {
        }
        
        override fun onAdCollapsed(ad: MaxAd) {
        }
    }
    
    /**
     * 載入 Banner 廣告
     */
    fun loadBanner(adView: MaxAdView) {
        // 設置廣告監聽器
        adView.setListener(BannerAdListener(adView))
        
        // 開始載入廣告
        adView.loadAd()
    }
}
