/*
 * Builds the one navigation action from the device selection screen to the choose-OS screen; it
 * takes no arguments and wraps only the action id.
 */
package com.example.smartswitch.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.example.smartswitch.R

class SelectDeviceFragmentDirections private constructor() {
    companion object {
        fun actionSelectDeviceFragmentToChooseOsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_select_device_fragment_to_choose_os_fragment)
    }
}
