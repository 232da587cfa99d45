package com.example.smartswitch.connectionhandelrs

import android.util.Log
import com.example.smartswitch.interfaces.ConnectionListenerInterface
import com.example.smartswitch.utils.Constants
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket

class MyServerClassForWifi(
    private val connectionListenerInterface: ConnectionListenerInterface,
    var address: String
) : Thread() {
    var socket: Socket? = null
    private val TAG = javaClass.canonicalName
    override fun run() {
        try {
            // This address is only logged. The bind below listens on all interfaces, on PORT.
            val hostAddress = InetAddress.getByName("192.168.43.1")

            Log.e(TAG, "run: $hostAddress")
            Constants.serverSocket = ServerSocket()
            // reuseAddress must precede bind so PORT can be reused while a previous socket
            // lingers.
            Constants.serverSocket.reuseAddress = true
            Constants.serverSocket.bind(InetSocketAddress(Constants.PORT))
            Log.e(TAG, "run Accepting: ")
            // Single blocking accept. Errors end in the catch with no callback.
            socket = Constants.serverSocket.accept()
            Constants.serverSocket.reuseAddress = true
            Log.e(TAG, "run: Client Connected")
            MySocketHandler.socket = socket!!
            connectionListenerInterface.onConnectionSuccessFull()
        } catch (e: Exception) {
            Log.e(TAG, "Exception server 1: " + e.message)
        }
    }
}
