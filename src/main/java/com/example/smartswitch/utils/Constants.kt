/*
 * Holds process-wide constants and mutable shared state as plain fields without synchronization;
 * Utils.getFileType reads the extension lists to pick a wildcard MIME type.
 */
package com.example.smartswitch.utils

import android.net.wifi.WifiManager
import android.os.Build
import androidx.annotation.RequiresApi
import java.net.ServerSocket

object Constants
{
    const val PORT = 8080

    // Created unbound when Constants is first accessed, so it accepts no connections until it is
    // bound.
    var serverSocket: ServerSocket = ServerSocket()

    const val appName = "Smart Switch"

    var isMovedToNext = false

    var previousPurchaseToken = ""

    const val hotSpot = "hotSpot"
    const val wifiDirect = "wifiDirect"

    var mConnectionType = ""

    var deviceGenre = ""

    const val newDevice = "newDevice"
    const val oldDevice = "oldDevice"

    @RequiresApi(Build.VERSION_CODES.O)
    var hotSpotReservation : WifiManager.LocalOnlyHotspotReservation? = null

    var receivedFilesList = ArrayList<String>()

    // Entries keep the leading dot and match case-sensitively, so an extension such as .JPG
    // matches nothing.
    var imagesExtList = listOf(".jpg", ".png", ".gif", ".tiff")
    var videosExtList = listOf(".mp4", ".mov", ".wmv", ".avi", ".mkv")
    var audiosExtList = listOf(".mp3", ".opus", ".3gp", ".raw", ".wav", ".ogg")

    var isIOS = false

    var isSubscribed = false
    var isInterstitialAdShowing = false
}
