/*
 * Robolectric tests drive the Wi-Fi Direct pairing screen through a shadowed WifiP2pManager.
 * NearbyPeerShadow answers discovery with one fixed peer, records the config given to connect, and
 * returns the stored group when connection info is requested. Each test opens the screen in a
 * role, sends a Wi-Fi P2P broadcast and idles the looper so the app reacts to the shadow. The two
 * group tests use real loopback sockets: as owner the app listens and the test connects, and as
 * client the test listens and the app connects.
 */
package com.example.smartswitch

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.widget.TextView
import com.example.smartswitch.AppTestSupport.app
import com.example.smartswitch.databinding.FragmentWifiDirectBinding
import com.example.smartswitch.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiP2pManager
import java.net.InetAddress
import java.net.ServerSocket

/** The Wi-Fi Direct radio of this test: one peer nearby, and the group this test forms. */
@Implements(WifiP2pManager::class)
class NearbyPeerShadow : ShadowWifiP2pManager() {
    companion object {
        /**
         * The connect test compares connectedTo against this address.
         */
        val peer = WifiP2pDevice().apply { deviceName = "Peer phone"; deviceAddress = "02:00:00:00:00:42" }
        /**
         * Stays null until connect runs, so the `!!` in the first test throws if the Connect click
         * never reached the shadow.
         */
        var connectedTo: WifiP2pConfig? = null
        /**
         * A fresh WifiP2pInfo has groupFormed false; formGroup replaces it.
         */
        var group = WifiP2pInfo()
    }

    @Implementation
    protected fun discoverPeers(channel: WifiP2pManager.Channel, listener: WifiP2pManager.ActionListener?) = listener?.onSuccess()

    @Implementation
    protected fun requestPeers(channel: WifiP2pManager.Channel, listener: WifiP2pManager.PeerListListener) =
        listener.onPeersAvailable(WifiP2pDeviceList(arrayListOf(peer)))

    @Implementation
    override fun connect(channel: WifiP2pManager.Channel, config: WifiP2pConfig, listener: WifiP2pManager.ActionListener?) {
        connectedTo = config
        listener?.onSuccess()
    }

    @Implementation
    override fun requestConnectionInfo(channel: WifiP2pManager.Channel, listener: WifiP2pManager.ConnectionInfoListener) =
        listener.onConnectionInfoAvailable(group)
}

/** Peers listed, Connect on a row, and the group's server or client on port 8080. */
@Config(shadows = [NearbyPeerShadow::class])
class WifiDirectTest : AppTest() {
    private val activity by lazy { AppTestSupport.startMain().get() }

    private fun openPairing(role: String): FragmentWifiDirectBinding {
        AppTestSupport.grantAll()
        Constants.deviceGenre = role
        return FragmentWifiDirectBinding.bind(AppTestSupport.open(activity, R.id.wifi_direct_fragment).requireView())
    }

    private fun formGroup(isOwner: Boolean) {
        // The group reaches the app only through requestConnectionInfo, so it is stored before the
        // broadcast below is sent.
        NearbyPeerShadow.group = WifiP2pInfo().apply {
            groupFormed = true
            isGroupOwner = isOwner
            // Loopback lets a client-role app reach the ServerSocket opened by the test on this
            // machine.
            groupOwnerAddress = InetAddress.getByName("127.0.0.1")
        }
        app.sendBroadcast(Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI_P2P, 0, true, NetworkInfo.State.CONNECTED)))
        // Broadcast delivery is posted to the main looper, so it only runs when the looper is
        // idled here.
        AppTestSupport.idle()
    }

    @Test
    fun peersAreListedAndConnectOnARowConnectsToThatPeer() {
        val binding = openPairing(Constants.oldDevice)
        app.sendBroadcast(Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION))
        AppTestSupport.idle()
        // single() fails on zero rows or on more than one.
        val row = AppTestSupport.rows(binding.rv).single()
        assertEquals("Peer phone", row.findViewById<TextView>(R.id.tv_device_name).text.toString())
        row.findViewById<TextView>(R.id.btn_connect).performClick()
        assertEquals(NearbyPeerShadow.peer.deviceAddress, NearbyPeerShadow.connectedTo!!.deviceAddress)
    }

    @Test
    fun asGroupOwnerAnOldDeviceServesAndGoesOnToSelectData() {
        openPairing(Constants.oldDevice)
        formGroup(isOwner = true)
        // use closes the connection once the select-data screen has appeared.
        AppTestSupport.connectToApp().use {
            AppTestSupport.waitForScreen(activity, R.id.select_data_fragment)
        }
    }

    @Test
    fun asClientANewDeviceConnectsToTheOwnerAndGoesOnToReceive() {
        // The port is bound before pairing opens, so the app finds a listener when it connects as
        // client. accept blocks until it does.
        ServerSocket(Constants.PORT).use { owner ->
            openPairing(Constants.newDevice)
            formGroup(isOwner = false)
            owner.accept().use {
                AppTestSupport.waitForScreen(activity, R.id.receive_data_fragment)
            }
        }
    }
}
