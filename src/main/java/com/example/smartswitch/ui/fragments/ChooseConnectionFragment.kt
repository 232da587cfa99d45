/*
 * Lets the user choose Wi-Fi Direct or hotspot transfer, checks the device settings each route
 * needs, and then navigates onward or asks the user to fix a setting. The choice goes into
 * Constants.mConnectionType before the check starts. That lets the settings-return launchers rerun
 * the same route. openAlertDialog maps a string tag to a settings screen, and its launcher reruns
 * the check on return, so the user loops until the conditions hold or cancels. iOS peers are sent
 * to a QR screen with nested argument bundles.
 */
package com.example.smartswitch.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.example.smartswitch.R
import com.example.smartswitch.ads.AdsManager
import com.example.smartswitch.databinding.FragmentChooseConnectionBinding
import com.example.smartswitch.utils.Constants
import com.example.smartswitch.utils.Utils

class ChooseConnectionFragment : Fragment() {

    private lateinit var binding: FragmentChooseConnectionBinding
    private lateinit var mWifiManager: WifiManager


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentChooseConnectionBinding.inflate(layoutInflater, container, false)


        // Subscribers get the banner area removed; everyone else has AdsManager fill bannerLayout.
        if (Constants.isSubscribed) {
            binding.bannerLayout.visibility = View.GONE
        } else {

            AdsManager.getInstance().showAdMobBannerAd(requireActivity(), binding.bannerLayout)

        }

        // WifiManager comes from the application context, which outlives this fragment's activity.
        mWifiManager = requireContext().applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager

        Log.e("TAG", "onCreateView: ${Constants.deviceGenre} and ${Constants.isIOS}")


        binding.layoutWifi.setOnClickListener {

            // The type is stored first because the result launchers read it to decide which route
            // to retry.
            Constants.mConnectionType = Constants.wifiDirect
            startWifiDirect()

        }

        binding.layoutHotspot.setOnClickListener {
            Constants.mConnectionType = Constants.hotSpot
            startHotSpot()
        }

        binding.ivBack.setOnClickListener {

            findNavController().navigateUp()

        }


        return binding.root
    }


    /**
     * Wi-Fi off leads to the wifiEnable dialog. Wi-Fi on with location enabled, or with an iOS
     * peer, proceeds. Otherwise the user is asked to enable location.
     */
    private fun startWifiDirect() {
        if (!mWifiManager.isWifiEnabled) {
            openAlertDialog("wifiEnable")
        } else {
            if (Utils.checkIfLocationIsEnabled(requireContext()) || Constants.isIOS) {
                // For an iOS peer the phone must be connected to a Wi-Fi network, not just have
                // Wi-Fi switched on.
                if (Constants.isIOS) {
                    val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    if (wifi!!.isConnected) {
                        // Arguments are nested under "bundle1" and "bundle2", so the QR screen
                        // must read the inner bundles by those keys.
                        val bundle = Bundle()
                        val bundle1 = bundleOf("deviceGenre" to Constants.deviceGenre)
                        val bundle2 = bundleOf("connection" to "Wifi")
                        bundle.putBundle("bundle1", bundle1)
                        bundle.putBundle("bundle2", bundle2)

                        findNavController().navigate(
                            R.id.action_choose_connection_fragment_to_ios_generate_qr,
                            bundle
                        )
                    } else
                        Utils.showToast(requireContext(), "Connect to wifi.")
                } else {
                    // Any exception from navigate is ignored, so the tap just does nothing.
                    try {
                        findNavController().navigate(R.id.action_choose_connection_fragment_to_wifi_direct_fragment)
                    } catch (e: Exception) {
                    }
                }
            } else {
                openAlertDialog("enableLocation")
            }
        }

    }


    private fun navigateToWritePermissionSettings() {
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
            data = Uri.parse("package:" + requireContext().packageName)
        }
        writePermissionLauncher.launch(intent)
    }

    private fun navigateToWifiSettings() {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        enableWifiLauncher.launch(intent)
    }

    private fun navigateToLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        enableLocationLauncher.launch(intent)
    }


    /**
     * An iOS peer needs only location. An old Android device needs WRITE_SETTINGS and then
     * location. A new device needs Wi-Fi switched on.
     */
    private fun startHotSpot() {
        if (Constants.isIOS) {
            if (Utils.checkIfLocationIsEnabled(requireContext())) {
                val bundle = Bundle()
                val bundle1 = bundleOf("deviceGenre" to Constants.deviceGenre)
                val bundle2 = bundleOf("connection" to "HotSpot")
                bundle.putBundle("bundle1", bundle1)
                bundle.putBundle("bundle2", bundle2)

                findNavController().navigate(
                    R.id.action_choose_connection_fragment_to_ios_generate_qr, bundle
                )
            } else {
                openAlertDialog("enableLocation")
            }
        } else {

            if (Constants.deviceGenre == Constants.oldDevice) {

                // canWrite exists only from API 23; below that the permission is granted at
                // install, so the flow goes straight on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(requireContext())) {
                        openAlertDialog("writePermission")
                    } else
                        openHotSpotForOldDevice()
                } else
                    openHotSpotForOldDevice()

            } else {

                if (!mWifiManager.isWifiEnabled) {
                    openAlertDialog("wifiEnable")
                } else
                    openHotSpotForNewDevice()

            }
        }
    }

    private fun openHotSpotForOldDevice() {
        if (Utils.checkIfLocationIsEnabled(requireContext())) {


            // Generated Directions and Navigation.findNavController(binding.root) resolve the same
            // controller as findNavController() would.
            val action =
                ChooseConnectionFragmentDirections.actionChooseConnectionFragmentToHotspotOldDeviceFragment()
            Navigation.findNavController(binding.root).navigate(action)




        } else {
            openAlertDialog("enableLocation")
        }
    }

    private fun openHotSpotForNewDevice() {
        try {
            findNavController().navigate(R.id.action_choose_connection_fragment_to_hotspot_new_device_fragment)
        } catch (e: Exception) {
            Log.e("TAG", "openHotSpotForNewDevice: $e")
        }
    }

    /**
     * Launchers are property initializers so they register while the fragment is being created,
     * which the Activity Result API requires. The result code is ignored, and the whole check
     * simply runs again.
     */
    private val writePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            startHotSpot()
        }

    /**
     * Returning from Wi-Fi settings reruns whichever route mConnectionType names.
     */
    private val enableWifiLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (Constants.mConnectionType == Constants.wifiDirect) {
                startWifiDirect()
            } else
                startHotSpot()
        }

    /**
     * Same retry as the Wi-Fi launcher, for the location settings screen.
     */
    private val enableLocationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (Constants.mConnectionType == Constants.wifiDirect) {
                startWifiDirect()
            } else
                startHotSpot()
        }


    /**
     * dialogType is one of "writePermission", "wifiEnable" or "enableLocation", and it sets both
     * the message and the settings screen opened.
     */
    private fun openAlertDialog(dialogType: String) {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_warning)
        // A transparent window background lets the layout's own shape show.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touching outside does not close the dialog, but Back does.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        dialog.show()
        val btn_enable = dialog.findViewById<Button>(R.id.btn_enable)
        val btn_Cancel = dialog.findViewById<Button>(R.id.btn_cancel)
        val tv_dialog = dialog.findViewById<TextView>(R.id.tv_dialog)

        // Only two tags override the text; "enableLocation" keeps the layout's default message.
        if (dialogType == "writePermission")
            tv_dialog.text = "Please Enable Write Settings Permission"

        else if (dialogType == "wifiEnable")
            tv_dialog.text = "Please Enable Your Wifi"

        btn_enable.setOnClickListener {

            // The dialog is dismissed before launching settings so it is gone when the launcher
            // reruns the check.
            dialog.dismiss()
            when (dialogType) {
                "writePermission" ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        navigateToWritePermissionSettings()

                "enableLocation" -> navigateToLocationSettings()
                "wifiEnable" -> navigateToWifiSettings()

            }

        }

        // Cancel only closes the dialog; nothing reruns and the user stays on this screen.
        btn_Cancel.setOnClickListener {
            dialog.dismiss()
        }


    }
}
