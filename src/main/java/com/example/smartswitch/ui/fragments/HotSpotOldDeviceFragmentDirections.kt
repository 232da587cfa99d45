/*
 * Offers the one action from the old-device hotspot screen to the data-selection screen, wrapped
 * as an ActionOnlyNavDirections without arguments.
 */
package com.example.smartswitch.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.example.smartswitch.R

class HotSpotOldDeviceFragmentDirections private constructor() {
  companion object {
    public fun actionHotspotOldDeviceFragmentToSelectDataFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_hotspot_old_device_fragment_to_select_data_fragment)
  }
}
