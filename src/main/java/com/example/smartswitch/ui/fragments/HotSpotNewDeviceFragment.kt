/*
 * Joins the old device's hotspot from a scanned QR code and starts a client to it. The camera
 * scanner runs between onResume and onPause. handleResult shows a blocking dialog, waits, parses
 * the code as JSON into HotSpotModel, then joins the network. On Android 10 and later it uses
 * WifiNetworkSpecifier, and below that a saved WifiConfiguration. Once connected, both paths lead
 * to attachToServer, which takes the hotspot's DHCP server address as the host and starts
 * MyClientClass with this fragment as the listener. The dialog is held in spotsDialog, shared by
 * every step that may dismiss it.
 */
package com.example.smartswitch.ui.fragments

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.format.Formatter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.example.smartswitch.R
import com.example.smartswitch.connectionhandelrs.MyClientClass
import com.example.smartswitch.databinding.FragmentHotSpotNewDeviceBinding
import com.example.smartswitch.interfaces.ConnectionListenerInterface
import com.example.smartswitch.models.HotSpotModel
import com.example.smartswitch.utils.Utils
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import dmax.dialog.SpotsDialog
import java.net.InetAddress
import java.net.UnknownHostException
import me.dm7.barcodescanner.zxing.ZXingScannerView

class HotSpotNewDeviceFragment : Fragment(), ZXingScannerView.ResultHandler, ConnectionListenerInterface {

    val TAG = this.javaClass.simpleName
    private lateinit var binding : FragmentHotSpotNewDeviceBinding
    private lateinit var spotsDialog: SpotsDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHotSpotNewDeviceBinding.inflate(inflater, container, false)
        defineScanner()
        return binding.root
    }

    private fun defineScanner() {
        binding.scanner.setFormats(listOf(BarcodeFormat.QR_CODE))
        binding.scanner.setAutoFocus(true)
        binding.scanner.setLaserColor(ContextCompat.getColor(requireContext(), R.color.purple_200))
        binding.scanner.setMaskColor(ContextCompat.getColor(requireContext(), R.color.dark_purple))
    }

    override fun handleResult(rawResult: Result?) {
            // The dialog cannot be cancelled. It is dismissed in attachToServer once the client
            // has been started, or when the code or the network fails.
            initWaitingDialog()

            // Parsing and joining run 3 s later, on the thread whose looper created this Handler,
            // while the dialog is showing.
            Handler().postDelayed({
                try {
                    val gson = Gson()
                    // The scanned text must be JSON matching HotSpotModel. Malformed input is
                    // caught below, where the dialog is dismissed and an error shown.
                    val model = gson.fromJson(rawResult!!.text, HotSpotModel::class.java)
                    // WifiNetworkSpecifier needs API 29 (Android 10, Q), so older releases use the
                    // WifiConfiguration path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        connectWifiForQ(model)
                    } else connectWifiBelowQ(model)
                } catch (e: Exception) {
                    Log.e(TAG, "Exception: $e")
                    spotsDialog.dismiss()
                    Utils.showToast(requireContext(), getString(R.string.error))
                }
            }, 3000)
    }

    private fun initWaitingDialog() {
        spotsDialog = SpotsDialog.Builder()
            .setContext(requireContext())
            .setCancelable(false)
            .setMessage("Connecting")
            .build() as SpotsDialog
        spotsDialog.show()
    }

    private fun connectWifiForQ(model: HotSpotModel) {
        val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The specifier asks for a WPA2 network with this exact SSID, and the passphrase goes in
        // unquoted, unlike in the pre-Q path.
        val specifier = WifiNetworkSpecifier.Builder().setSsid(model.ssID).setWpa2Passphrase(model.preSharedKey).build()
        val request = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).setNetworkSpecifier(specifier).build()

        connectivityManager.requestNetwork(request, object : ConnectivityManager.NetworkCallback(){
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // Binding the whole process to this network sends the client's sockets over the
                // hotspot instead of the default network, such as mobile data.
                connectivityManager.bindProcessToNetwork(network)
                attachToServer()
            }

            // Reached when no matching network is found. The callback does not run on the main
            // thread, so the dialog and toast are handled on the UI thread.
            override fun onUnavailable() {
                super.onUnavailable()
                Log.e(TAG, "onUnavailable: ")
                requireActivity().runOnUiThread {
                    spotsDialog.dismiss()
                    Utils.showToast(requireContext(), getString(R.string.error))
                }
            }
        })
    }

    private fun connectWifiBelowQ(model: HotSpotModel) {
        val wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiConfiguration = WifiConfiguration()
        // Pre-Q WifiConfiguration expects an ASCII SSID and key wrapped in double quotes, so an
        // ssID of MyHotspot becomes "MyHotspot".
        wifiConfiguration.SSID = java.lang.String.format("\"%s\"", model.ssID)
        wifiConfiguration.preSharedKey = java.lang.String.format("\"%s\"", model.preSharedKey)
        val netId = wifiManager.addNetwork(wifiConfiguration)
        // Dropping the current network, then enabling the new one with disableOthers set to true
        // and reconnecting, makes the device join the saved hotspot rather than another known
        // network.
        wifiManager.disconnect()
        wifiManager.enableNetwork(netId, true)
        wifiManager.reconnect()
        // Gives association and DHCP 5 s to finish before the server address is read, without
        // holding the main thread.
        Handler().postDelayed({ attachToServer() }, 5000)

    }

    /**
     * Called from the Q network callback or from the pre-Q delayed Handler. The outer try catches
     * anything, such as requireContext throwing when the fragment is detached.
     */
    fun attachToServer(){
        try {
            val wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.dhcpInfo

            // dhcpInfo holds IPv4 addresses as little-endian ints, and on a hotspot the DHCP
            // server is usually the host device. formatIpAddress reads the low byte first, so
            // 0x0131A8C0 becomes 192.168.49.1.
            val address = Formatter.formatIpAddress(wifiInfo.serverAddress)
            try {
                val host = InetAddress.getByName(address)
                MyClientClass(host.hostAddress!!, this@HotSpotNewDeviceFragment).start()
                // The dialog closes as soon as the client is started, not when it connects;
                // success is signalled later through onConnectionSuccessFull.
                spotsDialog.dismiss()
            } catch (e: UnknownHostException) {
                Log.e(TAG, "connectToServer: $e")
                e.printStackTrace()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception $e")
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        binding.scanner.startCamera()
        binding.scanner.setResultHandler(this)
    }

    override fun onPause() {
        super.onPause()
        binding.scanner.stopCamera()
    }

    override fun onConnectionSuccessFull() {
        // Called on the client thread, so navigation is posted to the UI thread.
        requireActivity().runOnUiThread {
            findNavController().navigate(R.id.action_hotspot_new_device_fragment_to_receive_data_fragment, null)
        }
    }

}
