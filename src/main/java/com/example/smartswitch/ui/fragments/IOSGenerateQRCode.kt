/*
 * Shows a QR code for another device to scan, then waits for that device to connect. onCreateView
 * reads the mode from Constants. In hotspot mode it starts a hotspot and encodes its password and
 * SSID: a local-only hotspot on Android O and later, once write-settings permission is granted,
 * and through reflection below O. In Wi-Fi mode it encodes the router address, this device's IPv4
 * address and the network name. Each successful path ends in generateQRCode, which draws the code,
 * hides the progress dialog and starts MyServerClass. A client connection then leads to
 * onConnectionSuccessFull, which navigates on.
 */
package com.example.smartswitch.ui.fragments

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.format.Formatter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.example.smartswitch.R
import com.example.smartswitch.ads.AdsManager
import com.example.smartswitch.connectionhandelrs.MyServerClass
import com.example.smartswitch.databinding.DialogAlertBinding
import com.example.smartswitch.databinding.FragmentIOSGenerateQRCodeBinding
import com.example.smartswitch.interfaces.ConnectionListenerInterface
import com.example.smartswitch.utils.Constants
import com.example.smartswitch.utils.GenerateQRCodeHelper
import com.example.smartswitch.utils.Utils
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import dmax.dialog.SpotsDialog
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IOSGenerateQRCode : Fragment(), ConnectionListenerInterface {
    private lateinit var spotsDialog: SpotsDialog
    private lateinit var wifiManager: WifiManager
    /**
     * Stays null until the write-settings prompt is first built, so checkForWritePermission can
     * re-run without stacking a second dialog.
     */
    private var alertDialog: Dialog? = null
    private lateinit var deviceGenre: String
    private val TAG = javaClass.simpleName

    private lateinit var binding: FragmentIOSGenerateQRCodeBinding

    /**
     * The default is overwritten with Constants.mConnectionType in onCreateView before it is read.
     */
    private var connectionType = "Wifi"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        binding = FragmentIOSGenerateQRCodeBinding.inflate(inflater, container, false)

        if (Constants.isSubscribed) {
            binding.bannerLayout.visibility = View.GONE
        } else {
            AdsManager.getInstance().showAdMobBannerAd(requireActivity(), binding.bannerLayout)
        }

        wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // Both values are copied once here, and later code reads these copies rather than
        // Constants.
        deviceGenre = Constants.deviceGenre
        connectionType = Constants.mConnectionType
        Log.e(TAG, "onCreateView: $deviceGenre and $connectionType")
        // The spinner is shown before either branch runs, and every success or failure path below
        // must dismiss it.
        initAndShowDialog()

        if (connectionType == Constants.hotSpot) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                checkForWritePermission()
            } else {
                startHotSpotForBelowOreo()
            }
        } else {

            //Set title for wifi mode
            binding.tvTop.text = "WIFI CONNECT"

            //Get SSID
            val name = getSSID()

            Log.e(TAG, "onCreateView: $deviceGenre")


            //Build qr code data from router ip, host ip and SSID
            val ipAddressOfRouter = getIPAddressOfRouter()
            val hostIp = getIPAddress(true)
            // Without a known network the platform names none, and the name is left empty.
            val data = "$ipAddressOfRouter $hostIp ${if (name == WifiManager.UNKNOWN_SSID) "" else name.substring(1, name.length - 1)}"

            generateQRCode(data)
        }

        //Listener for back button
        binding.ivBack.setOnClickListener {
            findNavController().navigateUp()
        }
        // This coroutine only logs the address off the main thread, and its result is not used.
        CoroutineScope(Dispatchers.IO).launch {
            Log.e(TAG, "onCreateView: ${getIPAddress(true)}");
        }



        return binding.root
    }

    /**
     * Returns the first non-loopback address of the requested family across all interfaces, in
     * enumeration order. An IPv6 result loses its zone suffix and is uppercased, so
     * "fe80::1%wlan0" becomes "FE80::1". No match, or any exception, gives "".
     */
    private fun getIPAddress(useIPv4: Boolean): String {
        try {
            val interfaces: List<NetworkInterface> =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs: List<InetAddress> = Collections.list(intf.getInetAddresses())
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        val sAddr: String = addr.getHostAddress()
                        val isIPv4 = sAddr.indexOf(':') < 0
                        if (useIPv4) {
                            if (isIPv4) return sAddr
                        } else {
                            if (!isIPv4) {
                                val delim: Int = sAddr.indexOf('%') // drop ip6 zone suffix
                                return if (delim < 0) sAddr.uppercase() else sAddr.substring(
                                    0,
                                    delim
                                ).uppercase()
                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        return ""
    }

    private fun getIPAddressOfRouter(): String {
        val wifiMgr: WifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val dhcp = wifiMgr.dhcpInfo
        return InetAddress.getByName(Formatter.formatIpAddress(dhcp.serverAddress)).hostAddress!!
    }

    private fun getSSID(): String {
        val wifiInfo = wifiManager.connectionInfo
        return wifiInfo.ssid
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startHotSpotForOreo() {

        //Check for location permission
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without fine location permission, no hotspot is requested and neither callback
            // fires, so the screen is left with an error, as when the hotspot fails.
            spotsDialog.dismiss()
            Utils.showToast(requireContext(), getString(R.string.error))
            findNavController().navigateUp()
            return
        }

        //Close previous reservation if it is already hotspot is already running
        if (Constants.hotSpotReservation != null) {
            // The reservation is held in Constants across screens, so a hotspot left from an
            // earlier visit is closed before a new one is requested.
            Constants.hotSpotReservation?.close()
        }

        wifiManager.startLocalOnlyHotspot(object : WifiManager.LocalOnlyHotspotCallback() {
            override fun onStarted(reservation: WifiManager.LocalOnlyHotspotReservation) {
                super.onStarted(reservation)

                //Store the reservation object so it can be closed later
                Constants.hotSpotReservation = reservation
                // The QR text puts the password before the SSID, the reverse of the field order in
                // Wi-Fi mode.
                val ssid = reservation.wifiConfiguration!!.SSID
                val pass = reservation.wifiConfiguration!!.preSharedKey
                generateQRCode("$pass $ssid")
            }

            override fun onFailed(reason: Int) {
                super.onFailed(reason)
                spotsDialog.dismiss()
                // requireContext and findNavController throw IllegalStateException if the fragment
                // is already detached when the failure arrives, so the error is swallowed then.
                try {
                    Utils.showToast(requireContext(), getString(R.string.error))
                    findNavController().navigateUp()
                } catch (ignored: IllegalStateException) {
                }
            }
        }, Handler())
    }

    private fun startHotSpotForBelowOreo() {
        try {

            //reflection (hack) to get wifiConfig of last enabled hotsport
            val method = wifiManager.javaClass.getMethod("getWifiApConfiguration")
            // getWifiApConfiguration is not public API and is reached through reflection. Any
            // failure lands in the catch below, which dismisses the dialog and shows an error.
            val wifiConfig = method.invoke(wifiManager) as WifiConfiguration

            //reflection (hack) to start WIFI Hotspot
            val result = wifiManager.javaClass.getMethod(
                "setWifiApEnabled",
                WifiConfiguration::class.java,
                Boolean::class.javaPrimitiveType
            ).invoke(wifiManager, wifiConfig, true) as Boolean

            //check the result
            if (result) {

                val ssid = wifiConfig.SSID
                val pass = wifiConfig.preSharedKey
                generateQRCode("$pass $ssid")
            } else {
                spotsDialog.dismiss()
                Utils.showToast(requireContext(), getString(R.string.error))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception: $e")
            spotsDialog.dismiss()
            Utils.showToast(requireContext(), getString(R.string.error))
        }
    }

    private fun initiateServer() {
        val myServerClass = MyServerClass(this)
        // The fragment is passed as its ConnectionListenerInterface, which is how
        // onConnectionSuccessFull gets called. A new server instance is created each time a QR
        // code is generated.
        myServerClass.start()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun checkForWritePermission() {
        // This runs on first entry and again from writeSettingsPermissionListener after the
        // settings screen returns. The hotspot starts only once the permission is granted, and the
        // prompt stays open until then.
        val settingsCanWrite = Settings.System.canWrite(requireContext())
        if (!settingsCanWrite) {
            if (alertDialog == null) {
                initAlertDialog()
            }
        } else {
            if (alertDialog != null) {
                alertDialog!!.dismiss()
            }
            startHotSpotForOreo()
        }
    }

    /**
     * Registered as a property initializer so that registration happens while the fragment is
     * being constructed, which the Activity Result API requires before the fragment reaches
     * STARTED.
     */
    val writeSettingsPermissionListener =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            checkForWritePermission()
        }

    /**
     * Open settings a lets user enable access
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
        // The package URI opens the write-settings page for this app rather than the general list.
        intent.data = Uri.parse("package:" + requireContext().packageName)
        writeSettingsPermissionListener.launch(intent)
    }

    private fun initAlertDialog() {
        //Inflate dialog layout
        val alertBinding: DialogAlertBinding = DialogAlertBinding.inflate(layoutInflater)

        //init and show dialog
        alertDialog = Dialog(requireContext())
        alertDialog!!.setContentView(alertBinding.root)
        alertDialog!!.window!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog!!.setCanceledOnTouchOutside(false)
        // Both cancel paths are disabled, so the user must leave through one of the two buttons.
        alertDialog!!.setCancelable(false)
        alertDialog!!.show()
        alertBinding.tvInfo.text = "Please enable Write Settings Permission"


        //Listener on enable button
        alertBinding.btnEnable.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                openSettings()
            }
        }

        //Listener for dismiss button
        alertBinding.btnDismiss.setOnClickListener {
            if (alertDialog != null && alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
            // Dismissing here also closes the spinner that sits behind the prompt, then leaves the
            // screen.
            spotsDialog.dismiss()
            findNavController().navigateUp()
        }
    }

    private fun initAndShowDialog() {
        //Init and show Dialog
        spotsDialog = SpotsDialog.Builder().setContext(requireContext())
            .setMessage("Creating HotSpot").setCancelable(false).build() as SpotsDialog
        spotsDialog.show()
    }

    private fun generateQRCode(text: String) {
        Log.e(TAG, "generateQRCode")
        // newInstance may return null. The safe calls then leave qrCodeBitmap null, and
        // setImageBitmap clears the image instead of failing.
        val generateQRCodeHelper: GenerateQRCodeHelper? = GenerateQRCodeHelper.newInstance(
            requireContext()
        )
        val qrCodeBitmap = generateQRCodeHelper
            ?.setContent(text)
            ?.setErrorCorrectionLevel(ErrorCorrectionLevel.Q)
            ?.setMargin(2)
            ?.getQRCOde()
        binding.qrCodeIv.visibility = View.VISIBLE
        binding.qrCodeIv.setImageBitmap(qrCodeBitmap)


        //Dismiss dialog
        spotsDialog.dismiss()

        //Initiate server to listen client connection
        initiateServer()
    }

    override fun onConnectionSuccessFull() {
        // The listener may be called from the server's thread, so navigation is posted to the UI
        // thread.
        requireActivity().runOnUiThread {
            val bundle = bundleOf("deviceGenre" to deviceGenre)
            Constants.deviceGenre = deviceGenre
            // Old devices go to data selection, and any other genre goes to the receive screen;
            // the genre is passed in the bundle under "deviceGenre".
            if (deviceGenre == Constants.oldDevice) {
                findNavController().navigate(
                    R.id.action_ios_generate_qr_to_select_data_fragment,
                    bundle
                )
            } else {
                findNavController().navigate(
                    R.id.action_ios_generate_qr_to_ios_transfer_receive_data,
                    bundle
                )
            }
        }
    }
}
