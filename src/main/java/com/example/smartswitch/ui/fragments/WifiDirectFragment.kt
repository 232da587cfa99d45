/*
 * Runs a Wi-Fi Direct screen that discovers nearby peers, lists their names, connects to the
 * tapped peer and, once a group forms, starts a server on the group owner or a client aimed at the
 * owner. A broadcast receiver is registered for peer and connection changes only between onResume
 * and onPause, and it is handed this fragment. The fragment's peer-list and connection-info
 * callbacks refresh the list and start the socket side. When the socket side reports success, the
 * fragment navigates onward. A progress dialog shows while searching and closes when peers arrive
 * or a group forms.
 */
package com.example.smartswitch.ui.fragments

import android.Manifest
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WpsInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.smartswitch.R
import com.example.smartswitch.ads.AdsManager
import com.example.smartswitch.connectionhandelrs.MyClientClass
import com.example.smartswitch.connectionhandelrs.MyServerClass
import com.example.smartswitch.databinding.FragmentWifiDirectBinding
import com.example.smartswitch.interfaces.ConnectionListenerInterface
import com.example.smartswitch.interfaces.RVItemClickListeners
import com.example.smartswitch.receivers.NearByDevicesReceiver
import com.example.smartswitch.ui.adapters.WifiDirectNearByDevicesAdapter
import com.example.smartswitch.utils.Constants
import com.example.smartswitch.utils.Utils

import dmax.dialog.SpotsDialog

class WifiDirectFragment : Fragment(), RVItemClickListeners, ConnectionListenerInterface,
    WifiP2pManager.ConnectionInfoListener, WifiP2pManager.PeerListListener {

    private val TAG = this.javaClass.simpleName
    private lateinit var binding: FragmentWifiDirectBinding
    private lateinit var p2pManager: WifiP2pManager
    private lateinit var p2pChannel: WifiP2pManager.Channel
    private lateinit var nearByDevicesReceiver: NearByDevicesReceiver
    private lateinit var intentFilter: IntentFilter
    private lateinit var adapter: WifiDirectNearByDevicesAdapter
    private lateinit var spotsDialog: SpotsDialog
    private lateinit var deviceGenre: String
    /**
     * Device names shown by the adapter. They stay index-aligned with devicesList, so a tapped row
     * position picks the matching device.
     */
    private val mArrayList = ArrayList<String>()
    private val devicesList = ArrayList<WifiP2pDevice>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentWifiDirectBinding.inflate(inflater, container, false)


        // Subscribers get no banner; everyone else has a banner ad loaded into the same layout.
        if (Constants.isSubscribed) {
            binding.bannerLayout.visibility = View.GONE
        } else {
            AdsManager.getInstance().showAdMobBannerAd(requireActivity(), binding.bannerLayout)
        }


        deviceGenre = Constants.deviceGenre

        // The order matters. The dialog must exist before any callback dismisses it, and
        // initWifiDirect must set p2pManager and p2pChannel before initRV starts the first scan.
        initWaitingDialog()
        initWifiDirect()
        initRV()
        handleClicks()

        return binding.root
    }

    private fun handleClicks() {
        binding.btnRefresh.setOnClickListener {
            spotsDialog.show()
            scanAllNearbyDevice()
        }

        binding.ivBack.setOnClickListener {
            findNavController().navigateUp()
        }
    }

    private fun initRV() {
        adapter = WifiDirectNearByDevicesAdapter(requireContext(), mArrayList, this)
        binding.rv.layoutManager = LinearLayoutManager(requireContext())
        binding.rv.adapter = adapter

        scanAllNearbyDevice()
    }

    private fun initWifiDirect() {
        p2pManager =
            requireContext().getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
        p2pChannel = p2pManager.initialize(requireContext(), Looper.getMainLooper(), null)

        // Removes any leftover group so the search starts with no connection; if the removal
        // succeeds, a fresh scan follows.
        disconnectWifiDirectIfConnected()

        nearByDevicesReceiver =
            NearByDevicesReceiver(requireContext(), p2pManager, p2pChannel, this)
        intentFilter = IntentFilter()
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
    }

    /**
     * Without location permission the scan silently does nothing. discoverPeers only starts
     * discovery, and found peers reach onPeersAvailable later, so its result is only logged.
     */
    fun scanAllNearbyDevice() {
        if (context != null && ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        p2pManager.discoverPeers(p2pChannel, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                Log.e(TAG, "Success")
            }

            override fun onFailure(reason: Int) {
                Log.e(TAG, "Failed: $reason")
            }
        })
    }

    private fun initWaitingDialog() {
        spotsDialog = SpotsDialog.Builder().setContext(requireContext())
            .setCancelable(true).setMessage("Searching...").build() as SpotsDialog
        spotsDialog.show()
    }

    override fun onClick(position: Int) {
        // The position indexes devicesList directly. Tapping the third row connects to
        // devicesList[2], the same device whose name sits at mArrayList[2].
        val device = devicesList[position]

        val config = WifiP2pConfig()
        config.deviceAddress = device.deviceAddress
        config.wps.setup = WpsInfo.PBC

        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        try {
            p2pManager.connect(p2pChannel, config, object : WifiP2pManager.ActionListener {
                // Nothing happens here on success, because the connection result arrives later
                // through the connection-changed broadcast and onConnectionInfoAvailable.
                override fun onSuccess() {
                }

                override fun onFailure(reason: Int) {
                    Utils.showToast(requireContext(), "Connection failed\nPlease retry.")
                }
            })
        } catch (e: Exception) {
            Utils.showToast(requireContext(), "Connection failed\nPlease retry.")
        }

    }

    private fun disconnectWifiDirectIfConnected() {
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // A null group means there is no current connection, so nothing is removed and no rescan
        // is triggered.
        p2pManager.requestGroupInfo(p2pChannel) { group ->
            group?.let {
                p2pManager.removeGroup(p2pChannel, object : WifiP2pManager.ActionListener {
                    override fun onSuccess() {
                        scanAllNearbyDevice()
                    }

                    override fun onFailure(reason: Int) {}
                })
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // This must stay paired with onPause, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        requireContext().registerReceiver(nearByDevicesReceiver, intentFilter)
    }

    override fun onPause() {
        super.onPause()
        requireContext().unregisterReceiver(nearByDevicesReceiver)
    }

    override fun onConnectionSuccessFull() {
        // Called on the connecting thread, so navigation is posted to the UI thread. An
        // "oldDevice" goes on to pick data to send. Any other genre goes to the receive screen.
        requireActivity().runOnUiThread {
            if (deviceGenre == Constants.oldDevice) {
                findNavController().navigate(R.id.action_wifi_direct_fragment_to_select_data_fragment)
            } else {
                findNavController().navigate(R.id.action_wifi_direct_fragment_to_receive_data_fragment)
            }
        }
    }

    override fun onConnectionInfoAvailable(info: WifiP2pInfo?) {
        // Nothing happens until a group has formed; earlier connection-info reports are ignored
        // and the dialog stays open.
        if (info!!.groupFormed) {
            val groupOwnerAddress = info.groupOwnerAddress

            spotsDialog.dismiss()

            // Each device takes one role. The group owner listens as the server, and the other
            // peer connects as a client to the owner's address. Both receive this fragment as
            // their connection listener.
            if (info.groupFormed && info.isGroupOwner) {

                //Start Server
                MyServerClass(this).start()
            } else if (info.groupFormed) {

                //Start Client
                MyClientClass(
                    groupOwnerAddress.hostAddress!!,
                    this
                ).start()
            }
        }
    }

    override fun onPeersAvailable(deviceList: WifiP2pDeviceList?) {
        // The lists are rebuilt only when the reported peers differ from the current ones. Both
        // lists are filled from the same collection in the same order, which keeps names and
        // devices aligned.
        if (deviceList!!.deviceList != devicesList) {
            devicesList.clear()
            devicesList.addAll(deviceList.deviceList)

            mArrayList.clear()
            deviceList.deviceList.forEach { device ->
                mArrayList.add(device.deviceName)
            }

            spotsDialog.dismiss()
            adapter.notifyDataSetChanged()

        }
    }
}
