/*
 * Hosts the app's screens, runs a flexible Play in-app update check when created, and drives
 * runtime permission requests, follow-up dialogs and the all-files access screen. The install
 * listener is registered before the update check, so a download started by that flow can later
 * raise the install snackbar. The two check methods ask only for permissions still missing; their
 * answer arrives in onRequestPermissionsResult, which shows one dialog on a denial or, when
 * everything is granted, continues to SplashFragment.startDelay. On Android 11 and later that can
 * first pass through the all-files access screen, whose return lands in permissionLauncher. A list
 * of DataTransferModel can also be stored and read back as JSON in shared preferences.
 */
package com.example.smartswitch.ui.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.example.smartswitch.ads.AdsManager
import com.example.smartswitch.databinding.ActivityMainBinding
import com.example.smartswitch.models.DataTransferModel
import com.example.smartswitch.ui.fragments.SplashFragment
import com.example.smartswitch.utils.Utils
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Created in onCreate; the update callbacks and the snackbar action use it afterwards.
     */
    private var appUpdateManager: AppUpdateManager? = null
    private val TAG = this::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must be set before addDataToPref or getDataFromPref runs, because the field is lateinit.
        sharedPreferences = getSharedPreferences("Smart Switch", MODE_PRIVATE)

        appUpdateManager = AppUpdateManagerFactory.create(this)
        // Registered before the check so that DOWNLOADED and INSTALLED states from the flow reach
        // the listener.
        appUpdateManager!!.registerListener(installStateUpdatedListener)
        inAppUpdate()
    }

    fun loadAllAds() {
        AdsManager.getInstance().initializeAds(this)
        AdsManager.getInstance().loadAdMobInterstitialAds(this)
    }

    private fun inAppUpdate() {
        Log.e(TAG, "inAppUpdate: ")
        // The Task result picks one of three cases: an update is available and flexible updates
        // are allowed, so the flow starts; a download already finished, so the snackbar appears;
        // anything else is only logged.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
            Log.e(TAG, "inAppUpdate0: ")
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                    AppUpdateType.FLEXIBLE
                )
            ) {
                Log.e(TAG, "inAppUpdate1: ")
                try {
                    // Request code 313 is what onActivityResult matches to recognise this flow's
                    // result.
                    appUpdateManager!!.startUpdateFlowForResult(
                        appUpdateInfo, AppUpdateType.FLEXIBLE, this@MainActivity, 313)
                    Log.e(TAG, "inAppUpdate2: ")
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                    Log.e(TAG, "inAppUpdate3: ${e.printStackTrace()}" )
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                //CHECK THIS if AppUpdateType.FLEXIBLE, otherwise you can skip
                popupSnackbarForCompleteUpdate()
                Log.e(TAG, "inAppUpdate4: ")
            } else {
                Log.e(TAG, "inAppUpdate - checkForAppUpdateAvailability: something else")
            }
        }

        // A failed lookup is only logged; no retry is made.
        appUpdateManager?.appUpdateInfo?.addOnFailureListener { e ->
            Log.e(TAG, "inAppUpdate exception ${e.message}: ")
        }
    }

    /**
     * Receives install progress for the flexible update for as long as it stays registered.
     */
    private var installStateUpdatedListener: InstallStateUpdatedListener =
        object : InstallStateUpdatedListener {
            override fun onStateUpdate(state: InstallState) {
                Log.e(TAG, "inAppUpdate11: ")
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    //CHECK THIS if AppUpdateType.FLEXIBLE, otherwise you can skip
                    popupSnackbarForCompleteUpdate()
                    Log.e(TAG, "inAppUpdate22: ")
                } else if (state.installStatus() == InstallStatus.INSTALLED) {
                    if (appUpdateManager != null) {
                        Log.e(TAG, "inAppUpdate33: ")
                        // Once installed there is nothing left to report, so the listener removes
                        // itself.
                        appUpdateManager!!.unregisterListener(this)
                    }
                } else {
                    // States such as pending or downloading land here and are logged with their
                    // error code.
                    Log.e(
                        TAG,
                        "inAppUpdate - InstallStateUpdatedListener: state: " + state.installErrorCode()
                    )
                }
            }
        }

    private fun popupSnackbarForCompleteUpdate() {
        Log.e(TAG, "inAppUpdate - popupSnackbarForCompleteUpdate: ")
        // LENGTH_INDEFINITE keeps the bar visible until the user acts, so the install waits for a
        // tap.
        val snackbar = Snackbar.make(
            binding.root,
            "App Updated Successfully",
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction("Install") {
            // completeUpdate installs the downloaded update and restarts the app.
            appUpdateManager!!.completeUpdate()
        }
        snackbar.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e(TAG, "inAppUpdate5: ")
        // Only an accepted update flow shows the toast; a cancelled or failed one shows nothing.
        if (requestCode == 313 && resultCode == RESULT_OK) {
            Log.e(TAG, "inAppUpdate6: ")
            Utils.showToast(this,"App Updated")

        }
    }

    /**
     * Checked by checkAndRequestPermissions; it includes the storage read and write permissions.
     */
    var permissionList = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.CAMERA,
    )

    /**
     * Checked by checkAndRequestPermissionsFor13; the broad storage permissions are swapped for
     * the per-media read permissions, and NEARBY_WIFI_DEVICES is added.
     */
    var permissionListFor13 = arrayOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.CAMERA,
        Manifest.permission.NEARBY_WIFI_DEVICES,
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_VIDEO,
    )

    /**
     * First tries the all-files access screen for a single package; if launching that throws, it
     * falls back to the general all-files access list. Either way the return is handled by
     * permissionLauncher.
     */
    private fun openSettingsForPermission() {
        try {
            val uri = Uri.parse("package:com.smartswitch.clonephone.quickshare.sharefiles.datatransfer.copydata.transferfiles")
            permissionLauncher.launch(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri))
        } catch (ex: Exception) {
            val intent = Intent()
            intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
            permissionLauncher.launch(intent)
        }
    }

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the activity starts. On return it continues only if all-files access is now granted;
     * otherwise nothing further happens.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (Environment.isExternalStorageManager()){
            // Requires the first top-level fragment to have a SplashFragment as its first child;
            // the cast throws otherwise.
            var fragment = supportFragmentManager.fragments[0]
            (fragment.childFragmentManager.fragments[0] as SplashFragment).startDelay()
        }
    }

    /**
     * Returns true only when every listed permission is already granted. False means a request for
     * just the missing ones is in flight. With only CAMERA missing, for example, a one-item array
     * is requested and the answer arrives in onRequestPermissionsResult.
     */
    fun checkAndRequestPermissions(): Boolean {
        var listPermissionsNeeded = ArrayList<String>()
        for (i in permissionList.indices) {
            if (ContextCompat.checkSelfPermission(this, permissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permissionList[i])
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toTypedArray<String>(), PERMISSION_REQUEST_CODE)
            return false
        } else {
           return true
        }
    }

    /**
     * Same contract as checkAndRequestPermissions, applied to the Android 13 list.
     */
    fun checkAndRequestPermissionsFor13(): Boolean {
        var listPermissionsNeeded = ArrayList<String>()
        for (i in permissionListFor13.indices) {
            if (ContextCompat.checkSelfPermission(this, permissionListFor13[i]) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permissionListFor13[i])
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toTypedArray<String>(), PERMISSION_REQUEST_CODE)
            return false
        } else {
           return  true
        }
    }

    /**
     * Shared by both check methods, so this one handler covers either request.
     */
    val PERMISSION_REQUEST_CODE = 1234
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Collects every denied permission; deniedNum only feeds the log line.
            val permissionsRejected = java.util.HashMap<String, Int>()
            var i = 0
            var deniedNum = 0
            val size = grantResults.size
            while (i < size) {
                Log.d(
                    "Per-TAG",
                    "onRequestPermissionsResult persize ${permissions.size} deniednum ${deniedNum}"
                )
                // An empty result array from an interrupted request counts as no rejection and
                // falls through to the granted path.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionsRejected[permissions[i]] = grantResults[i]
                    deniedNum++
                }
                i++
            }
            if (permissionsRejected.size != 0) {
                for ((rejectedPermission, value) in permissionsRejected) {
                    // Here false usually means the user chose not to be asked again, so the only
                    // route left is the settings screen offered in the else branch.
                    val showRationale: Boolean = ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        rejectedPermission
                    )
                    if (showRationale) {
                        // One dialog is shown, whichever kind, and it ends the loop; granting asks
                        // again for every permission still missing.
                        showDialog(
                            "",
                            "This App needs Permissions.",
                            "Yes, Grant Permissions",
                            { dialog1: DialogInterface, which: Int ->
                                dialog1.dismiss()
                                // Retrying picks the Android 13 list on API 33 and above while
                                // all-files access is missing; otherwise it uses the older list.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !Environment.isExternalStorageManager()) {
                                    checkAndRequestPermissionsFor13()
                                } else {
                                    checkAndRequestPermissions()
                                }
                            },
                            "No, Exit App",
                            { dialog1, which ->
                                dialog1.dismiss()
                                // finishAffinity closes every activity in this task, not just this
                                // one.
                                finishAffinity()
                            },
                            false
                        )
                        break
                    } else {
                        showDialog(
                            "",
                            "You have denied some permissions. Allow all Permissions at" +
                                    "[AppSettings] > [Permissions]",
                            "Go to AppSettings",
                            { dialog1: DialogInterface, which: Int ->
                                dialog1.dismiss()
                                // Opens this app's details page in system settings. No result is
                                // handled, so returning from there does not re-check anything
                                // here.
                                val intent = Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", packageName, null)
                                )
                                // NEW_TASK starts the settings screen in its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            },
                            "No Exit App",
                            { dialog1: DialogInterface, which: Int ->
                                dialog1.dismiss()
                                finishAffinity()
                            },
                            false
                        )
                        break
                    }
                }
            } else {
                // With every runtime permission granted, Android 11 and later still needs
                // all-files access before the splash continues; older versions continue at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()){
                        openSettingsForPermission()
                    }else{
                        var fragment = supportFragmentManager.fragments[0]
                        (fragment.childFragmentManager.fragments[0] as SplashFragment).startDelay()
                    }
                } else {
                   var fragment = supportFragmentManager.fragments[0]
                    (fragment.childFragmentManager.fragments[0] as SplashFragment).startDelay()
                }
            }
        }
    }

    /**
     * Builds and shows the dialog immediately; the returned dialog is not kept by the callers in
     * this class.
     */
    private fun showDialog(
        title: String?,
        msg: String?,
        positiveLabel: String?,
        positiveOnClick: DialogInterface.OnClickListener?,
        negativeLabel: String?,
        negativeOnClick: DialogInterface.OnClickListener?,
        isCancelable: Boolean
    ): AlertDialog {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setCancelable(isCancelable)
        builder.setMessage(msg)
        builder.setPositiveButton(positiveLabel, positiveOnClick)
        builder.setNegativeButton(negativeLabel, negativeOnClick)
        val alert = builder.create()
        alert.show()
        return alert
    }

    /**
     * Serializes the whole list under "mList", replacing any earlier value; apply writes to disk
     * asynchronously.
     */
    fun addDataToPref(mList: ArrayList<DataTransferModel>) {
        val editor = sharedPreferences.edit()
        editor.putString("mList", Gson().toJson(mList))
        editor.apply()
    }

    fun getDataFromPref():ArrayList<DataTransferModel> {
        val gson = Gson()
        val json = sharedPreferences.getString("mList", null)
        // The TypeToken keeps the generic element type, so Gson builds DataTransferModel items
        // rather than generic maps.
        val type: Type = object : TypeToken<ArrayList<DataTransferModel>>() {}.type
        return gson.fromJson(json, type)
    }
}
