/*
 * Checks the choose-OS screen's banner container: ads appear for unpaid users and are absent for
 * subscribers. Also checks that consent gathering completes where no form can be shown. Each
 * banner test starts the main activity, opens that screen and binds its view with
 * FragmentChooseOSBinding.bind.
 */
package com.example.smartswitch

import android.view.View
import com.example.smartswitch.databinding.FragmentChooseOSBinding
import com.example.smartswitch.utils.Constants
import com.example.smartswitch.utils.GoogleMobileAdsConsentManager
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The banner of each screen, shown unless the store reports a subscription. */
class AdsTest : AppTest() {
    private fun banner() = FragmentChooseOSBinding.bind(
        AppTestSupport.open(AppTestSupport.startMain().get(), R.id.choose_os_fragment).requireView()).bannerLayout

    @Test
    fun unpaidUsersSeeTheBanner() {
        // Guards the premise that Constants.isSubscribed starts false here. The banner checks
        // below would prove nothing otherwise.
        assertFalse("no store here: unpaid", Constants.isSubscribed)
        val banner = banner()
        assertEquals(View.VISIBLE, banner.visibility)
        // An AdView as the first child shows a banner was placed, whether or not an ad actually
        // loaded.
        assertTrue(banner.getChildAt(0) is AdView)
    }

    @Test
    fun consentWhereNoFormIsAvailableCompletes() {
        val activity = AppTestSupport.startMain().get()
        var outcome = ""
        GoogleMobileAdsConsentManager.getInstance(activity).gatherConsent(activity,
            object : GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener {
                override fun onConsentDismiss() { outcome = "complete" }
                override fun consentLoadedFailed() { outcome = "failed" }
            })
        // Checked right after gatherConsent returns, so this passes only if the listener was
        // called before that return.
        assertEquals("complete", outcome)
    }

    @Test
    fun subscribersSeeNoBanner() {
        // Set before banner() opens the screen, so the screen is built with the flag already true.
        Constants.isSubscribed = true
        val banner = banner()
        assertEquals(View.GONE, banner.visibility)
        // Zero children shows that no AdView was ever added, not merely that one was hidden.
        assertEquals(0, banner.childCount)
    }
}
