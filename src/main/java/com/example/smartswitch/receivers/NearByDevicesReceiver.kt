/*
 * Reacts to Wi-Fi Direct broadcasts by asking WifiP2pManager for data that is delivered to the
 * fragment given in the constructor: the peer list when peers change, and connection info when a
 * connection change reports a connected state. The fragment is the listener for both requests, so
 * it receives each result asynchronously.
 */
package com.example.smartswitch.receivers

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pManager
import androidx.core.app.ActivityCompat
import com.example.smartswitch.ui.fragments.WifiDirectFragment

class NearByDevicesReceiver(val context: Context?,private val p2pManager: WifiP2pManager,private val p2pChannel: WifiP2pManager.Channel,private val wifiDirectFragment: WifiDirectFragment): BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        var action = intent!!.action
        if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION == action){
            // Without fine location permission the peer request is skipped entirely, so the
            // fragment keeps whatever list it last had.
            if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            p2pManager.requestPeers(p2pChannel,wifiDirectFragment)
        }else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION == action){
            var networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiP2pManager.EXTRA_NETWORK_INFO)
            // A disconnect is ignored here; only a connected state asks for connection info.
            if (networkInfo!!.isConnected){
                p2pManager.requestConnectionInfo(p2pChannel,wifiDirectFragment)
            }

        }
    }
}
