/*
 * A holder that cannot be created, whose companion returns the splash-to-device-selection
 * navigation action as NavDirections with no arguments.
 */
package com.example.smartswitch.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.example.smartswitch.R

class SplashFragmentDirections private constructor() {
    companion object {
        fun actionSplashFragmentToSelectDeviceFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_splash_fragment_to_select_device_fragment)
    }
}
