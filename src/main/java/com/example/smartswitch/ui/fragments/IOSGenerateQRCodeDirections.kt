/*
 * Offers the two actions that leave the iOS QR screen: one goes to data selection and one to the
 * iOS receive screen. Each wraps a bare action id with no arguments.
 */
package com.example.smartswitch.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.example.smartswitch.R

class IOSGenerateQRCodeDirections private constructor() {
  companion object {
    public fun actionIosGenerateQrToSelectDataFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_ios_generate_qr_to_select_data_fragment)

    public fun actionIosGenerateQrToIosTransferReceiveData(): NavDirections =
        ActionOnlyNavDirections(R.id.action_ios_generate_qr_to_ios_transfer_receive_data)
  }
}
