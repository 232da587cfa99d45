/*
 * Shows app open ads for the app and keeps track of which activity is in front. At startup
 * onCreate checks the subscription, registers this class for activity and process lifecycle
 * callbacks, initializes Mobile Ads and creates the inner AppOpenAdManager. Each time the process
 * comes to the foreground, onStart asks the manager to show an ad on the latest started activity.
 * The manager shows an ad only while that activity is a SplashScreenActivity, no ad is already
 * showing and the user is not subscribed; if none is loaded, it loads one and shows it as soon as
 * it arrives. The outcome goes out through the movedToNext flag in Constants and a sticky "OpenAd"
 * EventBus event.
 */
package com.example.smartswitch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.example.smartswitch.ui.activities.SplashScreenActivity;
import com.example.smartswitch.utils.BillingClientHelper;
import com.example.smartswitch.utils.Constants;
import com.example.smartswitch.utils.GoogleMobileAdsConsentManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class BaseApp extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    public static final String TAG = "BASE_APP";
    private Context AppContext = null;
    private InterstitialAd mInterstitialAd = null;
    private AppOpenAdManager appOpenAdManager;
    /**
     * The most recently started activity. It is not replaced while an ad is on screen, so it keeps
     * pointing at the app's own screen and never at the ad's. The manager's splash check reads it,
     * and so does the show attempt made after a load.
     */
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext = this;
        BillingClientHelper.INSTANCE.checkIfUserIsSubscribed(this);
        showOpenAds();
    }

    void showOpenAds() {
        registerActivityLifecycleCallbacks(this);
        // The completion listener is empty, so ad loading does not wait for initialization to
        // finish.
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                    }
                });
        // Watch for the app moving from the background to the foreground to show a resume ad.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // The manager is assigned here, during Application.onCreate and before any activity
        // starts, so onStart and onActivityStarted can dereference it without a null check.
        appOpenAdManager = new AppOpenAdManager();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        // Runs on every move to the foreground, including first launch. For example, if an
        // interstitial is on screen or the user is subscribed, no app open ad is attempted and
        // only the log line is written.
        if (!(Constants.INSTANCE.isInterstitialAdShowing()) && !Constants.INSTANCE.isSubscribed()) {
            appOpenAdManager.showAdIfAvailable(currentActivity);
        } else {
            Log.e(TAG, "onStart - interstitial ad is showing already");
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // While an app open ad is showing, its own activity starts; skipping it here keeps the
        // splash check below pointing at the app's activity.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    /**
     * Public entry point for callers that need a completion callback. It adds only the
     * interstitial guard, and the manager then applies the splash, showing and subscription
     * checks.
     */
    public void showAdIfAvailable(@NotNull Activity activity, @NotNull OnShowAdCompleteListener onShowAdCompleteListener) {
        if (!Constants.INSTANCE.isInterstitialAdShowing()) {
            appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
        } else {
            Log.e(TAG, "555 - interstitial ad is showing already");
        }

    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /** Inner class that loads and shows app open ads. */
    private class AppOpenAdManager {

        private static final String AD_UNIT_ID = "/6499/example/app-open";
        private static final String LOG_TAG = "AppOpenAdManager";

        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;

        private GoogleMobileAdsConsentManager googleMobileAdsConsentManager = null;

        public AppOpenAdManager() {
            googleMobileAdsConsentManager =
                    GoogleMobileAdsConsentManager.Companion.getInstance(getApplicationContext());

        }

        private void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }

            if (Constants.INSTANCE.isSubscribed()) {
                return;
            }


            isLoadingAd = true;
            AppOpenAd.load(
                    context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd ad) {
                            // Called when an app open ad has loaded.
                            Log.e(TAG, "OpenAd - Ad was loaded.");
                            appOpenAd = ad;
                            isLoadingAd = false;

                            // Shows the new ad at once on whichever activity is current. That only
                            // succeeds if the splash screen is still in front; otherwise the ad
                            // stays cached for a later call.
                            appOpenAdManager.showAdIfAvailable(currentActivity, new OnShowAdCompleteListener() {
                                @Override
                                public void onShowAdComplete() {

                                }
                            });

                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                            // Called when an app open ad has failed to load.
                            Log.e(TAG, "OpenAd - " + loadAdError.getMessage());
                            isLoadingAd = false;

                            // A failed load clears the flag and posts the sticky event, the same
                            // signals a dismissed ad produces, so whoever waits on "OpenAd" can
                            // continue. Being sticky, the event also reaches subscribers that
                            // register afterwards.
                            Constants.INSTANCE.setMovedToNext(false);
                            EventBus.getDefault().postSticky("OpenAd");

                        }
                    });
        }

        /** Check if ad exists and can be shown. */
        private boolean isAdAvailable() {
            // An ad counts as available from the moment it loads until it is dismissed or fails to
            // show. There is no expiry check.
            return appOpenAd != null;
        }

        /** Show the ad if one isn't already showing. */
        private void showAdIfAvailable(@NonNull final Activity activity) {
            showAdIfAvailable(
                    activity,
                    new OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {
                        }
                    });
        }

        /** Show the ad if one isn't already showing. */
        public void showAdIfAvailable(
                @NonNull final Activity activity,
                @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {

            // This tests the currentActivity field, not the activity parameter. If no activity has
            // started yet, the field is null and the instanceof check returns false, so nothing
            // happens.
            if (!(currentActivity instanceof SplashScreenActivity)) {
                return;
            }

            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                Log.e(TAG, "OpenAd - The app open ad is already showing.");
                return;
            }

            if (Constants.INSTANCE.isSubscribed()) {
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.

            if (!isAdAvailable()) {
                Log.e(TAG, "OpenAd - The app open ad is not ready yet.");

                // With consent, the listener runs before the load even begins, so the caller goes
                // on without waiting for an ad. Without consent, neither the listener nor the load
                // runs.
                if (googleMobileAdsConsentManager.getCanRequestAds()) {
                    onShowAdCompleteListener.onShowAdComplete();
                    loadAd(activity);
                } else {
                    Log.e(TAG, "showAdIfAvailable: GDPR false");
                }


                return;
            }

            // Raised only when an ad is actually about to be shown; cleared again when the ad is
            // dismissed or fails to show.
            Constants.INSTANCE.setMovedToNext(true);

            // Both the dismissal and the show-failure paths clear the cached ad and the showing
            // flag before calling the listener. That lets the next foreground event load a fresh
            // ad.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Called when fullscreen content is dismissed.
                            // Set the reference to null so isAdAvailable() returns false.
                            Log.e(TAG, "OpenAd - Ad dismissed fullscreen content.");
                            appOpenAd = null;
                            isShowingAd = false;

                            onShowAdCompleteListener.onShowAdComplete();

                            Constants.INSTANCE.setMovedToNext(false);
                            EventBus.getDefault().postSticky("OpenAd");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            Log.e(TAG, "OpenAd - " + adError.getMessage());

                            appOpenAd = null;
                            isShowingAd = false;
                            onShowAdCompleteListener.onShowAdComplete();

                            // No ad is on screen to wait for, so the flag is reset and the sticky
                            // "OpenAd" event posted, as after a dismissal.
                            Constants.INSTANCE.setMovedToNext(false);
                            EventBus.getDefault().postSticky("OpenAd");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            Log.e(TAG, "OpenAd - Ad showed fullscreen content.");
                        }
                    });
            // Set before show so that onActivityStarted ignores the ad's activity, and a second
            // foreground event while the ad is on screen returns early above.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }
}
