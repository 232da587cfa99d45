/*
 * Runs the launch screen, which gathers ad consent, loads ads, checks for a flexible Play Store
 * update and then opens MainActivity once. onCreate registers with EventBus, starts the update
 * check, asks for consent and, if permissions are already granted, loads ads. Ad loading is
 * guarded by isMobileAdsInitializeCalled, so it runs at most once. Navigation runs from delayed
 * runnables on one main-thread handler, posted by the consent dismissal, by loadAllAds and by the
 * "OpenAd" event. The shared Constants.isMovedToNext flag lets only the first runnable start
 * MainActivity and finish. onDestroy unregisters from EventBus, clears pending runnables and
 * unregisters the update listener.
 */
package com.example.smartswitch.ui.activities

import android.Manifest
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.example.smartswitch.BaseApp
import com.example.smartswitch.BuildConfig
import com.example.smartswitch.ads.AdsManager
import com.example.smartswitch.databinding.ActivitySplashScreenBinding
import com.example.smartswitch.models.DataTransferModel
import com.example.smartswitch.utils.Constants
import com.example.smartswitch.utils.GoogleMobileAdsConsentManager
import com.example.smartswitch.utils.Utils
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class SplashScreenActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashScreenBinding

    private val TAG: String = javaClass.simpleName

    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Checked by havePermissions below API 33; on API 33 and up havePermissions overwrites this
     * field with permissionListFor13, so after the first check it holds that array.
     */
    var permissionList = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.CAMERA
    )


    /**
     * Replaces the broad storage permissions with the media-specific read permissions and adds
     * nearby Wi-Fi devices, for API 33 and up.
     */
    var permissionListFor13 = arrayOf<String>(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.NEARBY_WIFI_DEVICES,
        Manifest.permission.CAMERA
    )

    private var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager? = null

    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    private var appUpdateManager: AppUpdateManager? = null

    /**
     * Every delayed navigation is posted here, so onDestroy can drop all of them with a single
     * call.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Follows a flexible update in progress: DOWNLOADED prompts the user to install, and INSTALLED
     * detaches this listener. Every other status, including in-progress ones, only logs the error
     * code.
     */
    private val installStateUpdatedListener: InstallStateUpdatedListener =
        object : InstallStateUpdatedListener {
            override fun onStateUpdate(state: InstallState) {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate()
                } else if (state.installStatus() == InstallStatus.INSTALLED) {
                    if (appUpdateManager != null) {
                        appUpdateManager!!.unregisterListener(this)
                    }
                } else {
                    Log.e(TAG, "inAppUpdate - InstallStateUpdatedListener: state: " + state.installErrorCode())
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        EventBus.getDefault().register(this)



        // Internal Updates Code start==============
        appUpdateManager = AppUpdateManagerFactory.create(this)

        // Registered before inAppUpdate starts any flow, so a download begun by that flow reports
        // back here.
        appUpdateManager!!.registerListener(installStateUpdatedListener)

        inAppUpdate()


        // Forces light theme for the whole app process, not only this screen.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // This file backs addDataToPref and getDataFromPref.
        sharedPreferences = getSharedPreferences("Smart Switch", MODE_PRIVATE)

        binding.tvAppVersion.text = "Version: ${BuildConfig.VERSION_NAME}"
        binding.tvPrivacyPolicy.visibility = View.GONE


        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(this)

        getUserConsent()


        // Consent callbacks that already ran only posted delayed runnables, so this reset still
        // happens before any of them checks the flag.
        Constants.isMovedToNext = false

        // With permissions granted, ads load right away, unless the consent callbacks already
        // loaded them.
        if (havePermissions()) {
            if (!isMobileAdsInitializeCalled.getAndSet(true)) {
                loadAllAds()
            }
        }

    }

    /**
     * Starts consent gathering with two callbacks: a load failure loads ads, and a dismissal
     * schedules navigation. canRequestAds is then read at once, without waiting for either
     * callback, so ads can load on this call.
     */
    private fun getUserConsent() {

        Log.e(TAG, "getUserConsent: ")

        googleMobileAdsConsentManager!!.gatherConsent(
            this,
            object : GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener {
                override fun consentLoadedFailed() {
                    Log.e(TAG, "consentLoadedFailed: ")
                    // getAndSet(true) makes this path, the canRequestAds check in getUserConsent
                    // and the permissions check in onCreate call loadAllAds at most once between
                    // them, whichever runs first.
                    if (!isMobileAdsInitializeCalled.getAndSet(true)) {
                        loadAllAds()
                    }
                }

                override fun onConsentDismiss() {
                    Log.e(TAG, "onConsentDismiss: ")
                    // This path schedules navigation without loading ads itself; ads may still
                    // have been loaded by another path.
                    goToNextActivity()
                    // dismiss happened callback
                }
            }
        )

        if (googleMobileAdsConsentManager!!.canRequestAds) {
            if (!isMobileAdsInitializeCalled.getAndSet(true)) {
                loadAllAds()
            }
        }


    }

    /**
     * Several callers can post this runnable, each firing 5000 ms later. The flag check lets only
     * the first to run start MainActivity and finish; the permission result does not change the
     * target.
     */
    private fun goToNextActivity() {
        handler.postDelayed({
            if (!Constants.isMovedToNext) {
                Constants.isMovedToNext = true
                if (havePermissions()) {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                } else {
                    startActivity(Intent(this@SplashScreenActivity, MainActivity::class.java))
                    finish()

                }
            }

        }, 5000)

    }

    /**
     * Runs on the main thread for String events posted on the default EventBus; only "OpenAd"
     * acts. Example: "OpenAd" at 1 s navigates at 1.5 s, and a 5000 ms runnable from loadAllAds
     * posted at 0 s then finds the flag set and does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        Log.e("Splash", "onMessageEvent: $event")
        if (event == "OpenAd") {
            handler.postDelayed({
                if (!Constants.isMovedToNext) {
                    Constants.isMovedToNext = true
                    if (havePermissions()) {
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    } else {
                        startActivity(Intent(this@SplashScreenActivity, MainActivity::class.java))
                        finish()
                    }

                }

            }, 500)
        }
    }

    /**
     * ===============================================================================================================
     * =============================================  IN APP UPDATES CODE  ====================================
     * ===============================================================================================================
     */


    private fun inAppUpdate() {

        // Fetches update info asynchronously. An available update that allows the flexible type
        // starts the flow with request code 313, which onActivityResult matches. An update already
        // downloaded goes straight to the install prompt, and anything else is only logged.
        if (appUpdateManager != null) {
            appUpdateManager!!.appUpdateInfo?.addOnSuccessListener { info: AppUpdateInfo? ->

                if (info!!.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                ) {
                    try {
                        // Request the update.
                        appUpdateManager!!.startUpdateFlowForResult(
                                info,
                                AppUpdateType.FLEXIBLE,
                                this,  // The current activity making the update request.
                                313
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate()
                } else {
                    Log.e(TAG, "inAppUpdate - checkForAppUpdateAvailability: something else")
                }
            }
        }

        // A failed lookup is only logged; the splash flow does not depend on the update check.
        if (appUpdateManager != null) {
            appUpdateManager!!.appUpdateInfo?.addOnFailureListener { e: Exception ->
                Log.e(
                        TAG,
                        "inAppUpdate exception " + e.message + ": "
                )
            }
        }
    }


    /**
     * Only a successful result for code 313 shows a toast; cancelled or failed update flows are
     * ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 313 && resultCode == RESULT_OK) {
            Utils.showToast(this, "App Updated")
        }
    }

    /**
     * LENGTH_INDEFINITE keeps the prompt on screen until the user acts; Install asks Play Core to
     * apply the downloaded update.
     */
    private fun popupSnackbarForCompleteUpdate() {
        val snackbar = Snackbar.make(
                binding.root,
                "App Updated Successfully",
                Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction(
                "Install"
        ) {
            appUpdateManager!!.completeUpdate()
        }
        snackbar.show()
    }

    /**
     * Initializes the ads SDK, starts loading interstitials, asks BaseApp to show an app-open ad
     * if one is ready, then schedules navigation. The completion callback is empty, so navigation
     * does not wait for the ad to close.
     */
    private fun loadAllAds() {
        AdsManager.getInstance().initializeAds(this)

        AdsManager.getInstance().loadAdMobInterstitialAds(this)

        (application as BaseApp).showAdIfAvailable(
            this,
            object : BaseApp.OnShowAdCompleteListener {
                override fun onShowAdComplete() {

                }
            }
        )

        goToNextActivity()
    }

    /**
     * Collects every permission not yet granted and returns true only when none are missing.
     * Example: on API 34 with all runtime permissions granted but no all-files access, the list
     * gets one entry and the result is false.
     */
    private fun havePermissions(): Boolean{

        val list = ArrayList<String>()

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList = permissionListFor13
        }
        for (p in permissionList) {
            val result = ContextCompat.checkSelfPermission(this, p)
            if (result != PackageManager.PERMISSION_GRANTED) {
                list.add(p)
            }
        }


        // From API 30, all-files access is a separate grant that checkSelfPermission does not
        // cover; any entry added here makes the list non-empty.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if(!Environment.isExternalStorageManager()){
                list.add("")
            }
        }


        return list.isEmpty()
    }

    /**
     * Stores the whole list as one JSON string under "mList", replacing any earlier value; apply
     * writes it in the background.
     */
    fun addDataToPref(mList: ArrayList<DataTransferModel>) {
        val edit = sharedPreferences.edit()
        edit.putString("mList", Gson().toJson(mList))
        edit.apply()
    }

    fun getDataFromPref(): ArrayList<DataTransferModel> {
        val gson = Gson()
        val json: String? = sharedPreferences.getString("mList", null)
        // The TypeToken carries the generic element type, so Gson builds DataTransferModel objects
        // instead of untyped maps.
        val type = object : TypeToken<ArrayList<DataTransferModel>>() {}.type
        return gson.fromJson(json, type)
    }

    /**
     * Matches the EventBus registration from onCreate, so no "OpenAd" event reaches a destroyed
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // A screen left within the delay does not start the next one.
        handler.removeCallbacksAndMessages(null)
        // Also detaches the update listener if no INSTALLED state removed it earlier.
        appUpdateManager?.unregisterListener(installStateUpdatedListener)
    }

}
