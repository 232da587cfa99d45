package com.example.smartswitch.connectionhandelrs

import android.util.Log
import com.example.smartswitch.interfaces.ConnectionListenerInterface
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
            // Port must match the servers' 8080. A 500 ms timeout falls into the catch, which only
            // logs, so the listener never fires.
            socket.connect(InetSocketAddress(hostAddress, 8080), 500)
            run {
                // Set before the callback so the listener can read it.
                MySocketHandler.socket = socket
                connectionListenerInterface.onConnectionSuccessFull()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception Client: " + e.message)
        }
    }
}
