/*
 * Runs the launch screen: it shows the app version and starts a three-second loading phase at once
 * when the needed permissions are already held. Otherwise the Start button passes permission
 * requests to MainActivity. Which permission set counts depends on the API level: the older list
 * plus all-files access from API 30, or the Android 13 list with media and nearby Wi-Fi
 * permissions plus all-files access. Once permissions pass, Start shows an interstitial ad and
 * then moves to device selection. A text link opens a privacy policy dialog.
 */
package com.example.smartswitch.ui.fragments

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.example.smartswitch.BuildConfig
import com.example.smartswitch.R
import com.example.smartswitch.ads.AdsManager
import com.example.smartswitch.databinding.FragmentSplashBinding
import com.example.smartswitch.ui.activities.MainActivity
import com.example.smartswitch.utils.Constants
import com.example.smartswitch.utils.Utils
import com.google.android.material.snackbar.Snackbar

class SplashFragment : Fragment() {

    /**
     * Checked by hasPermissions; the Start button uses this set below API 33.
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
     * Checked by hasPermissionsFor13; the Start button uses this set on API 33 and above.
     */
    var permissionListFor13 = arrayOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.NEARBY_WIFI_DEVICES,
        Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_VIDEO,
    )
    private lateinit var binding: FragmentSplashBinding
    private lateinit var mainActivity: MainActivity
    private val TAG = javaClass.simpleName

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSplashBinding.inflate(inflater, container, false)

        // The cast throws unless the host is MainActivity, whose permission and ad methods are
        // called below.
        mainActivity = requireActivity() as MainActivity

        binding.tvAppVersion.text = "Version: ${BuildConfig.VERSION_NAME}"

        // If either set is fully granted, the loading phase starts at any API level; only the
        // Start button picks a set by API level.
        if (hasPermissions() || hasPermissionsFor13()) {
            startDelay()
        }

        binding.btnStart.setOnClickListener {
            // When permissions are missing, MainActivity is asked to request them, and the next
            // tap checks again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (hasPermissionsFor13())
                    openMainScreen()
                else
                    mainActivity.checkAndRequestPermissionsFor13()
            } else {
                if (hasPermissions())
                    openMainScreen()
                else
                    mainActivity.checkAndRequestPermissions()
            }
        }

        binding.tvPrivacyPolicy.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.privacy_policy)
                .setCancelable(true)
                .setPositiveButton("Okay") { di, _ ->
                    di.cancel()
                }
                .show()
        }

        return binding.root
    }

    /**
     * Hides Start while ads load, using INVISIBLE so its space is kept, and shows it again 3000 ms
     * later on the current thread's looper.
     */
    fun startDelay() {
        binding.progressBar.visibility = View.VISIBLE
        binding.btnStart.visibility = View.INVISIBLE

        if (!Constants.isSubscribed)
            mainActivity.loadAllAds()

        Handler().postDelayed({
            binding.progressBar.visibility = View.GONE
            binding.btnStart.visibility = View.VISIBLE
        }, 3000)
    }

    private fun inAppUpdate() {
    }

    private fun openMainScreen() {
        // Navigation waits for AdsManager to invoke this callback, then 25 ms more, and runs only
        // if the splash is still the current destination, so a repeated callback or second tap
        // cannot fire the action from another destination, where it would throw.
        AdsManager.getInstance().showInterstitialAd(requireActivity()) {
            Handler().postDelayed({
                if (findNavController().currentDestination != null && findNavController().currentDestination!!.id == R.id.splash_fragment)
                    findNavController().navigate(R.id.action_splash_fragment_to_select_device_fragment)
            }, 25)
        }

    }

    /**
     * Builds an indefinite snackbar on the fragment's view; with no view, let yields null and the
     * !! throws.
     */
    private fun popupSnackbarForCompleteUpdate() {
        val snackbar = view?.let {
            Snackbar.make(
                it,
                "App Updated successfully",
                Snackbar.LENGTH_INDEFINITE
            )
        }
        snackbar!!.setAction("Install") {
        }
        snackbar.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 313 shows the toast; other results get just the super call.
        if (requestCode == 313) {
            Utils.showToast(requireContext(), "App Updated")
        }
    }

    /**
     * Collects every permission not granted, and on API 30 and above also returns false when
     * all-files access is missing, so true needs both checks to pass.
     */
    private fun hasPermissions(): Boolean {
        val permissionsNotGranted: ArrayList<String?> = ArrayList()
        for (permission: String in permissionList) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            )
                permissionsNotGranted.add(permission) // collect the denied permissions

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                return false
            }
        }
        return permissionsNotGranted.isEmpty() // return false if any one of above permissions is denied otherwise return true
    }
    /**
     * Same check over the Android 13 list, with all-files access required only from API 33.
     */
    private fun hasPermissionsFor13(): Boolean {
        val permissionsNotGranted: ArrayList<String?> = ArrayList()
        for (permission: String in permissionListFor13) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            )
                permissionsNotGranted.add(permission) // collect the denied permissions

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!Environment.isExternalStorageManager()) {
                return false
            }
        }
        return permissionsNotGranted.isEmpty() // return false if any one of above permissions is denied otherwise return true
    }

}
