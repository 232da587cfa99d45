/*
 * Keeps at most one interstitial in a slot, fed by loadAdMobInterstitialAds and emptied by
 * showInterstitialAd, and adds banners to layouts that callers pass in. Every entry point returns
 * early, or runs the callback at once, when Constants.isSubscribed is set. After initializeAds and
 * one load, the dismiss callback starts the next load, so the slot refills by itself. All callers
 * share one object from getInstance, so the slot and the loading flag are common to every screen.
 */
package com.example.smartswitch.ads

import android.app.Activity
import android.util.Log
import android.widget.LinearLayout
import com.example.smartswitch.utils.Constants
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Loads and shows the AdMob interstitial and banners. Subscribers (Constants.isSubscribed) get
 * no ads at all.
 */
class AdsManager private constructor() {
    private val TAG = "AdsManager"
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set before InterstitialAd.load and cleared in both load callbacks, so a second call while a
     * request is in flight returns early instead of starting another.
     */
    private var isLoadingInterstitial = false

    fun initializeAds(activity: Activity) {
        if (Constants.isSubscribed) return
        MobileAds.initialize(activity) { Log.e(TAG, "initializeAds: done") }
    }

    /** Keeps at most one interstitial loaded or loading. */
    fun loadAdMobInterstitialAds(activity: Activity) {
        if (Constants.isSubscribed || isLoadingInterstitial || interstitialAd != null) return
        isLoadingInterstitial = true
        InterstitialAd.load(activity, INTERSTITIAL_ID, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    isLoadingInterstitial = false
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    Log.e(TAG, "Interstitial: ${error.message}")
                    isLoadingInterstitial = false
                }
            })
    }

    /**
     * Shows the loaded interstitial and runs onDone once it is dismissed or fails to show; with no
     * ad loaded, onDone runs at once.
     */
    fun showInterstitialAd(activity: Activity, onDone: () -> Unit) {
        val ad = interstitialAd
        if (Constants.isSubscribed || ad == null) {
            onDone()
            return
        }
        // The slot is emptied before showing, so a second call during display finds no ad and runs
        // its onDone at once instead of showing the same ad again.
        interstitialAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Constants.isInterstitialAdShowing = false
                // Only a dismissal starts the next load. After a failure to show, the slot stays
                // empty until something calls loadAdMobInterstitialAds.
                loadAdMobInterstitialAds(activity)
                onDone()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                Constants.isInterstitialAdShowing = false
                onDone()
            }
        })
        // Set before show and cleared in both callbacks, so the flag covers the whole time the ad
        // may be on screen.
        Constants.isInterstitialAdShowing = true
        ad.show(activity)
    }

    fun showAdMobBannerAd(activity: Activity, bannerLayout: LinearLayout) {
        if (Constants.isSubscribed) return
        val adView = AdView(activity)
        adView.setAdSize(AdSize.BANNER)
        adView.setAdUnitId(BANNER_ID)
        adView.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                Log.e(TAG, "Banner: ${error.message}")
            }
        })
        // Clearing first makes a repeated call replace the old banner rather than stack a second
        // AdView. On a failed load the empty AdView stays in the layout, and only the log records
        // the failure.
        bannerLayout.removeAllViews()
        bannerLayout.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    companion object {
        private const val INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        private const val BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        private val instance = AdsManager()

        fun getInstance(): AdsManager = instance
    }
}
