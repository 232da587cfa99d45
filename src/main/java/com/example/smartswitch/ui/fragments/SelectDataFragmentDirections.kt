/*
 * Builds the three navigation actions that leave the data selection screen: to the selected-data
 * screen, to the file transfer screen and to the iOS receive screen. None takes arguments, so each
 * wraps only its action id.
 */
package com.example.smartswitch.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.example.smartswitch.R

class SelectDataFragmentDirections private constructor() {
    companion object {
        fun actionSelectDataFragmentToShowSelectedDataFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_select_data_fragment_to_show_selected_data_fragment)

        fun actionSelectDataFragmentToTransferFilesFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_select_data_fragment_to_transferFilesFragment)

        fun actionSelectDataFragmentToIosTransferReceiveData(): NavDirections =
            ActionOnlyNavDirections(R.id.action_select_data_fragment_to_ios_transfer_receive_data)
    }
}
