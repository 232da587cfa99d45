/*
 * Offers the single navigation action from the OS-choice screen to the connection-choice screen,
 * as an action id wrapped without arguments.
 */
package com.example.smartswitch.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.example.smartswitch.R

class ChooseOSFragmentDirections private constructor() {
  companion object {
    public fun actionChooseConnectionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_choose_connection_fragment)
  }
}
