/*
 * Each test builds its own MainActivity, opens a choice screen with AppTestSupport.open, clicks a
 * card or button through the screen's view binding, and runs the main looper. It then checks the
 * Constants fields the click set and the navigation controller's current destination. The warning
 * tests read the latest dialog and the intent started for a result from its button. The pairing
 * test first grants every permission, turns on both radios and allows write settings, so no
 * warning stands between a click and its screen.
 */
package com.example.smartswitch

import android.app.Dialog
import android.content.Context
import android.location.LocationManager
import android.net.DhcpInfo
import android.provider.Settings
import android.widget.TextView
import com.example.smartswitch.databinding.FragmentChooseConnectionBinding
import com.example.smartswitch.databinding.FragmentChooseOSBinding
import com.example.smartswitch.databinding.FragmentSelectDeviceBinding
import com.example.smartswitch.ui.activities.MainActivity
import com.example.smartswitch.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** This phone's role, the other phone's system and the connection. */
class ChooseScreensTest : AppTest() {
    /**
     * Lazy, so the activity is built inside the test after AppTest's reset has run; JUnit makes a
     * new test instance per test, so no activity is shared.
     */
    private val activity: MainActivity by lazy { AppTestSupport.startMain().get() }

    /**
     * Compares the navigation controller's current destination id, so it holds whichever way the
     * screen was reached.
     */
    private fun at(destination: Int) = AppTestSupport.currentDestination(activity) == destination

    @Test
    fun eachDeviceCardSetsTheRoleAndGoesOnToChooseOS() {
        for ((card, role) in listOf(FragmentSelectDeviceBinding::layoutOldDevice to Constants.oldDevice,
                FragmentSelectDeviceBinding::layoutNewDevice to Constants.newDevice)) {
            // The screen is opened again on each pass because the first pass's click has navigated
            // away from it.
            val screen = AppTestSupport.open(activity, R.id.select_device_fragment)
            // card is a property reference, so card.get reads the matching card layout from a
            // binding of the newly opened screen.
            card.get(FragmentSelectDeviceBinding.bind(screen.requireView())).performClick()
            // Runs the work the click left queued on the main looper before the checks read the
            // role and destination.
            AppTestSupport.idle()
            assertEquals(role, Constants.deviceGenre)
            assertTrue(at(R.id.choose_os_fragment))
        }
    }

    @Test
    fun eachSystemCardSetsIsIOSAndBackGoesUp() {
        AppTestSupport.open(activity, R.id.select_device_fragment)
        var binding = FragmentChooseOSBinding.bind(AppTestSupport.open(activity, R.id.choose_os_fragment).requireView())
        binding.layoutAndroidToIos.performClick()
        AppTestSupport.idle()
        assertTrue(Constants.isIOS)
        assertTrue(at(R.id.choose_connection_fragment))

        // System back pops choose connection, leaving choose OS on top again.
        activity.onBackPressedDispatcher.onBackPressed()
        AppTestSupport.idle()
        // Bound again from the fragment now current, not through the first binding made before the
        // screen left.
        binding = FragmentChooseOSBinding.bind(AppTestSupport.currentFragment(activity).requireView())
        binding.layoutAndroidToAndroid.performClick()
        AppTestSupport.idle()
        assertFalse(Constants.isIOS)
        assertTrue(at(R.id.choose_connection_fragment))
        // The screen's own back arrow also returns to choose OS.
        FragmentChooseConnectionBinding.bind(AppTestSupport.currentFragment(activity).requireView()).ivBack.performClick()
        AppTestSupport.idle()
        assertTrue(at(R.id.choose_os_fragment))
    }

    /**
     * Opens choose connection anew on each call, so every click in a test starts from that screen
     * whatever the last click did.
     */
    private fun chooseConnection() =
        FragmentChooseConnectionBinding.bind(AppTestSupport.open(activity, R.id.choose_connection_fragment).requireView())

    /**
     * Whatever dialog was shown last, so each test calls it right after the click that shows its
     * warning.
     */
    private fun warning(): Dialog = ShadowDialog.getLatestDialog()

    @Test
    fun wifiOffOpensTheWarningAndItsButtonTheWifiSettings() {
        // Wi-Fi off is the first thing the Wi-Fi card checks here, whatever the location state.
        AppTestSupport.wifiManager().isWifiEnabled = false
        chooseConnection().layoutWifi.performClick()
        val dialog = warning()
        assertEquals("Please Enable Your Wifi", dialog.findViewById<TextView>(R.id.tv_dialog).text.toString())
        dialog.findViewById<TextView>(R.id.btn_enable).performClick()
        // The button starts the Wi-Fi settings for a result and closes the warning.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivityForResult.intent.action)
        assertFalse(dialog.isShowing)
    }

    /**
     * Returns the location manager's shadow after setting both providers.
     */
    private fun locationProviders(gps: Boolean, network: Boolean) =
        shadowOf(AppTestSupport.app.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
            setProviderEnabled(LocationManager.NETWORK_PROVIDER, network)
        }

    @Test
    fun locationOffAndWriteSettingsMissingEachOpenTheirWarning() {
        AppTestSupport.wifiManager().isWifiEnabled = true
        // With both providers off, location counts as off even though Wi-Fi is on.
        locationProviders(gps = false, network = false)
        chooseConnection().layoutWifi.performClick()
        assertEquals("Please Enable Your Location", warning().findViewById<TextView>(R.id.tv_dialog).text.toString())
        warning().findViewById<TextView>(R.id.btn_enable).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivityForResult.intent.action)

        // a GPS-only location mode is location on
        locationProviders(gps = true, network = false)
        chooseConnection().layoutWifi.performClick()
        assertTrue(at(R.id.wifi_direct_fragment))

        // The role is set straight in Constants, since choose connection is opened without passing
        // through select device.
        Constants.deviceGenre = Constants.oldDevice
        // MODE_ERRORED denies the write-settings operation.
        AppTestSupport.setWriteSettings(false)
        chooseConnection().layoutHotspot.performClick()
        assertEquals("Please Enable Write Settings Permission", warning().findViewById<TextView>(R.id.tv_dialog).text.toString())
        warning().findViewById<TextView>(R.id.btn_enable).performClick()
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun eachConnectionReachesItsPairingScreen() {
        AppTestSupport.grantAll()
        AppTestSupport.radiosOn()
        AppTestSupport.setWriteSettings(true)
        // An empty DhcpInfo gives the Wi-Fi manager something to report.
        shadowOf(AppTestSupport.wifiManager()).setDhcpInfo(DhcpInfo())

        chooseConnection().layoutWifi.performClick()
        assertTrue(at(R.id.wifi_direct_fragment))

        Constants.deviceGenre = Constants.oldDevice
        // With the old device role, hotspot leads to the old device's hotspot screen; the new
        // device role at the next step leads to its own.
        chooseConnection().layoutHotspot.performClick()
        assertTrue(at(R.id.hotspot_old_device_fragment))

        Constants.deviceGenre = Constants.newDevice
        chooseConnection().layoutHotspot.performClick()
        assertTrue(at(R.id.hotspot_new_device_fragment))

        // deviceGenre is still newDevice from the step above; with isIOS set, Wi-Fi leads to the
        // QR screen instead of Wi-Fi direct.
        Constants.isIOS = true
        chooseConnection().layoutWifi.performClick()
        assertTrue(at(R.id.ios_generate_qr))
        AppTestSupport.idle()
        // The arguments hold two nested bundles: bundle1 carries the role and bundle2 the
        // connection kind.
        val bundle = AppTestSupport.currentFragment(activity).requireArguments()
        assertEquals(Constants.newDevice, bundle.getBundle("bundle1")!!.getString("deviceGenre"))
        assertEquals("Wifi", bundle.getBundle("bundle2")!!.getString("connection"))
    }
}
