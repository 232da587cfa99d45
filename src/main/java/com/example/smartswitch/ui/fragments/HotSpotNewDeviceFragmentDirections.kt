/*
 * Offers the one action from the new-device hotspot screen to the receive-data screen, as an
 * ActionOnlyNavDirections without arguments.
 */
package com.example.smartswitch.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.example.smartswitch.R

class HotSpotNewDeviceFragmentDirections private constructor() {
  companion object {
    public fun actionHotspotNewDeviceFragmentToReceiveDataFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_hotspot_new_device_fragment_to_receive_data_fragment)
  }
}
