/*
 * Builds the navigation action from the receive screen to the received-files screen; it has no
 * arguments, so it wraps only the action id.
 */
package com.example.smartswitch.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.example.smartswitch.R

class ReceiveDataFragmentDirections private constructor() {
    companion object {
        fun actionReceiveDataFragmentToShowReceivedFilesFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_receive_data_fragment_to_show_received_files_fragment)
    }
}
