/*
 * Wraps the two navigation actions that leave the Wi-Fi Direct screen, toward select-data and
 * receive-data, as argument-free NavDirections; the private constructor leaves only the companion
 * factories.
 */
package com.example.smartswitch.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.example.smartswitch.R

class WifiDirectFragmentDirections private constructor() {
  companion object {
    fun actionWifiDirectFragmentToSelectDataFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_wifi_direct_fragment_to_select_data_fragment)

    fun actionWifiDirectFragmentToReceiveDataFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_wifi_direct_fragment_to_receive_data_fragment)
  }
}
