/*
 * Shares one connected socket; its accessors are synchronized for cross-thread use.
 */
package com.example.smartswitch.connectionhandelrs

import java.net.Socket

object MySocketHandler {
    @get:Synchronized
    @set:Synchronized
    var socket: Socket? = null
}
