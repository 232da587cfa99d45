package com.example.smartswitch.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Wraps the User Messaging Platform to gather ads consent and show the
 * privacy options form.
 */
class GoogleMobileAdsConsentManager private constructor(context: Context) {
  private val consentInformation: ConsentInformation =
    UserMessagingPlatform.getConsentInformation(context)

  /** Interface definition for a callback to be invoked when consent gathering is complete. */
  interface OnConsentGatheringCompleteListener {
    fun onConsentDismiss()
    fun consentLoadedFailed()
  }

  /** Helper variable to determine if the privacy options form is required. */
  val isPrivacyOptionsRequired: Boolean
    get() =
      consentInformation.privacyOptionsRequirementStatus ==
        ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

  /** Helper variable to determine if the app can request ads. */
  val canRequestAds: Boolean
    get() = consentInformation.canRequestAds()

  /**
   * Helper method to call the UMP SDK methods to request consent information and load/show a
   * consent form if necessary.
   */
  fun gatherConsent(
    activity: Activity,
    onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener
  ) {
    // For testing purposes, you can force a DebugGeography of EEA or NOT_EEA.
    val debugSettings =
      ConsentDebugSettings.Builder(activity)
        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
        .addTestDeviceHashedId("3C14871E7E6E5BCDDF5F3737251D13BC")
        .build()

    val params = ConsentRequestParameters.Builder().build()


    // Steps run in order: refresh consent info, then load a form, then show it only if required. A
    // failure in either of the first two reports consentLoadedFailed and skips the later steps,
    // except a form that fails to load where ads may be requested anyway, as where no form is
    // available: that completes as a dismissal.
    consentInformation.requestConsentInfoUpdate(
      activity,
      params,
      {
        UserMessagingPlatform.loadConsentForm(
          activity,
          {
            Log.e("MyApplicationSubclass", "onConsentFormLoadSuccess: ")
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
              activity
            ) {
              // Also reached when no form was needed or showing failed; the FormError argument is
              // ignored, so dismissal and error look the same to the listener.
              onConsentGatheringCompleteListener.onConsentDismiss()
            }
          },
          {
            Log.e("MyApplicationSubclass", "onConsentFormLoadFailure: ")
            if (consentInformation.canRequestAds()) onConsentGatheringCompleteListener.onConsentDismiss()
            else onConsentGatheringCompleteListener.consentLoadedFailed()
          }
        )
      },
      {
        Log.e("MyApplicationSubclass", "gatherConsent: Error")
        onConsentGatheringCompleteListener.consentLoadedFailed()
      }
    )
  }

  /**
   * Helper method to call the UMP SDK method to show the privacy options form.
   */
  fun showPrivacyOptionsForm(
    activity: Activity,
    onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
  ) {
    UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener)
  }

  companion object {
    @Volatile
    private var instance: GoogleMobileAdsConsentManager? = null

    fun getInstance(context: Context) =
      instance ?: synchronized(this) {
        instance ?: GoogleMobileAdsConsentManager(context).also { instance = it }
      }
  }
}
