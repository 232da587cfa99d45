/*
 * Waits on a background thread for one peer to connect on Constants.PORT on all interfaces. It
 * then stores that socket in MySocketHandler.socket and notifies the listener. Failures are only
 * logged, so the listener is not called.
 */
package com.example.smartswitch.connectionhandelrs

import android.util.Log
import com.example.smartswitch.interfaces.ConnectionListenerInterface
import com.example.smartswitch.utils.Constants
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket

class MyServerClass(private val connectionListenerInterface: ConnectionListenerInterface) :
    Thread() {
    var socket: Socket? = null
    private val TAG = javaClass.canonicalName
    override fun run() {
        try {
            Constants.serverSocket = ServerSocket()
            // reuseAddress has effect only before bind. It lets PORT be rebound while an earlier
            // socket on it is still closing.
            Constants.serverSocket.reuseAddress = true
            Constants.serverSocket.bind(InetSocketAddress(Constants.PORT))
            Log.e(TAG, "run Accepting: ")
            // Blocks this thread until one client connects; only that first connection is taken.
            socket = Constants.serverSocket.accept()
            Constants.serverSocket.reuseAddress = true
            Log.e(TAG, "run: Client Connected")
            // Stored before the callback so the listener can read it.
            MySocketHandler.socket = socket!!
            connectionListenerInterface.onConnectionSuccessFull()
        } catch (e: Exception) {
            Log.e(TAG, "Exception server 1: " + e.message)
        }
    }
}
