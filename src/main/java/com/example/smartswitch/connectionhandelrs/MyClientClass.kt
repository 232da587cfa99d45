package com.example.smartswitch.connectionhandelrs

import android.util.Log
import com.example.smartswitch.interfaces.ConnectionListenerInterface
import com.example.smartswitch.utils.Constants
import java.net.InetSocketAddress
import java.net.Socket

class MyClientClass(
    private val hostAddress: String,
    private val connectionListenerInterface: ConnectionListenerInterface
) :
    Thread() {
    private val TAG = javaClass.canonicalName
    var socket: Socket = Socket()

    override fun run() {
        try {
            Log.e(TAG, "run: $hostAddress")
            // The servers listen on PORT too. A 500 ms timeout falls into the catch, which only
            // logs, so the listener never fires.
            socket.connect(InetSocketAddress(hostAddress, Constants.PORT), 500)
            // Set before the callback so the listener can read it.
            MySocketHandler.socket = socket
            connectionListenerInterface.onConnectionSuccessFull()
        } catch (e: Exception) {
            Log.e(TAG, "Exception Client: " + e.message)
        }
    }
}
