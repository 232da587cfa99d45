/*
 * Supplies the four navigation actions that leave the connection-choice screen. There is one
 * action each to the Wi-Fi Direct, new-device hotspot, old-device hotspot and iOS QR screens.
 */
package com.example.smartswitch.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.example.smartswitch.R

/**
 * The private constructor leaves the companion functions as the only way in, and each one wraps a
 * single action id in an ActionOnlyNavDirections, so none of these actions carry arguments.
 */
class ChooseConnectionFragmentDirections private constructor() {
  companion object {
    public fun actionChooseConnectionFragmentToWifiDirectFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_choose_connection_fragment_to_wifi_direct_fragment)

    public fun actionChooseConnectionFragmentToHotspotNewDeviceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_choose_connection_fragment_to_hotspot_new_device_fragment)

    public fun actionChooseConnectionFragmentToHotspotOldDeviceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_choose_connection_fragment_to_hotspot_old_device_fragment)

    public fun actionChooseConnectionFragmentToIosGenerateQr(): NavDirections =
        ActionOnlyNavDirections(R.id.action_choose_connection_fragment_to_ios_generate_qr)
  }
}
