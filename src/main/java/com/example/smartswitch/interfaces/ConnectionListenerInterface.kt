/*
 * Called by the connection threads after the socket is stored in MySocketHandler.
 */
package com.example.smartswitch.interfaces

interface ConnectionListenerInterface {
    fun onConnectionSuccessFull()
}
