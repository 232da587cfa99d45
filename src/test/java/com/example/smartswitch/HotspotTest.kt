/*
 * Drives both ends of hotspot pairing, with two shadows that let the test play the Wi-Fi radio and
 * the camera. HotspotWifiShadow keeps the app's local-only hotspot callback, so a test can start
 * the hotspot or fail it. WatchedCameraShadow keeps the camera whose preview callback was set, so
 * a test can feed it a frame. Old device tests read the QR code off the screen and connect to the
 * app's server; new device tests draw a QR code into a camera frame, then drive the network
 * callback the app registered and wait for its screen.
 */
package com.example.smartswitch

import android.graphics.Color
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiManager
import android.os.Handler
import android.widget.TextView
import com.example.smartswitch.AppTestSupport.app
import com.example.smartswitch.databinding.FragmentHotSpotOldDeviceBinding
import com.example.smartswitch.models.HotSpotModel
import com.example.smartswitch.utils.Constants
import com.example.smartswitch.utils.GenerateQRCodeHelper
import com.google.gson.Gson
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiManager
import java.net.ServerSocket

/** The Wi-Fi radio of this test: it hands the local-only hotspot request to the test. */
@Implements(WifiManager::class)
class HotspotWifiShadow : ShadowWifiManager() {
    companion object {
        /**
         * The callback of the latest hotspot request; null until the app asks.
         */
        var request: WifiManager.LocalOnlyHotspotCallback? = null

        /** The hotspot the app asked for comes up with this network name and key. */
        fun start(ssid: String, key: String) {
            // A WPA2 hotspot configuration with the given network name and passphrase.
            val config = SoftApConfiguration.Builder().setSsid(ssid)
                .setPassphrase(key, SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build()
            // Needs a request already recorded, so the hotspot screen must be open first; the app
            // gets a reservation built on this configuration.
            request!!.onStarted(AppTestSupport.wifiManager().LocalOnlyHotspotReservation(config))
        }
    }

    @Implementation
    protected fun startLocalOnlyHotspot(callback: WifiManager.LocalOnlyHotspotCallback, handler: Handler?) {
        // The request is only recorded: nothing starts or fails until the test calls start or the
        // callback itself.
        request = callback
    }
}

/** The camera of this test: it remembers the camera whose preview frames are watched. */
@Implements(Camera::class)
class WatchedCameraShadow : ShadowCamera() {
    companion object {
        /**
         * The camera that last got a preview callback; cleared again when the callback is set to
         * null.
         */
        var watched: Camera? = null
    }

    @RealObject
    lateinit var camera: Camera

    @Implementation
    override fun setPreviewCallback(callback: Camera.PreviewCallback?) {
        // A null callback forgets the camera; super keeps the shadow's own handling, which
        // invokePreviewCallback later uses to reach the app.
        watched = camera.takeIf { callback != null }
        super.setPreviewCallback(callback)
    }
}

/** The old device's hotspot and its QR code, and the new device that scans it and joins. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [HotspotWifiShadow::class, WatchedCameraShadow::class])
class HotspotTest : AppTest() {
    private val activity by lazy { AppTestSupport.startMain().get() }

    @Before
    fun nothingAskedYet() {
        // Companion fields outlive a test in the same class loader, so a request or camera left by
        // an earlier test must not be seen here.
        HotspotWifiShadow.request = null
        WatchedCameraShadow.watched = null
    }

    /**
     * Grants every permission and sets the old device role before opening; write settings are left
     * to each test.
     */
    private fun openOldDevice(): FragmentHotSpotOldDeviceBinding {
        AppTestSupport.grantAll()
        Constants.deviceGenre = Constants.oldDevice
        return FragmentHotSpotOldDeviceBinding.bind(AppTestSupport.open(activity, R.id.hotspot_old_device_fragment).requireView())
    }

    @Test
    fun theHotspotIsSharedAsAQRCodeAndAPeerLeadsToSelectData() {
        AppTestSupport.setWriteSettings(true)
        val binding = openOldDevice()
        // Runs after the screen has asked, answering its recorded request.
        HotspotWifiShadow.start("AndroidShare_42", "secret-key")

        // The QR code carries the hotspot as HotSpotModel JSON, read back and compared with a
        // model of the same name and key.
        val model = Gson().fromJson(AppTestSupport.readQRCode(binding.qrCodeIv), HotSpotModel::class.java)
        assertEquals(HotSpotModel("AndroidShare_42", "secret-key"), model)
        // Connecting plays the peer; the socket stays open until the select data screen is
        // reached.
        AppTestSupport.connectToApp().use {
            AppTestSupport.waitForScreen(activity, R.id.select_data_fragment)
        }
    }

    @Test
    fun aHotspotFailureToastsAndGoesBack() {
        AppTestSupport.setWriteSettings(true)
        // Choose connection is opened first so that going back has a screen to return to.
        AppTestSupport.open(activity, R.id.choose_connection_fragment)
        openOldDevice()
        // Fails the hotspot through the callback the app handed over.
        HotspotWifiShadow.request!!.onFailed(WifiManager.LocalOnlyHotspotCallback.ERROR_GENERIC)
        AppTestSupport.idle()
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.choose_connection_fragment, AppTestSupport.currentDestination(activity))
    }

    @Test
    fun withoutLocationPermissionNoHotspotIsAskedAndTheScreenGoesBack() {
        AppTestSupport.setWriteSettings(true)
        AppTestSupport.open(activity, R.id.choose_connection_fragment)
        Constants.deviceGenre = Constants.oldDevice
        // Without grantAll no permission is granted, so the screen asks for no hotspot, shows no
        // dialog, toasts the error and goes back.
        AppTestSupport.open(activity, R.id.hotspot_old_device_fragment)
        AppTestSupport.idle()
        assertTrue(HotspotWifiShadow.request == null)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.choose_connection_fragment, AppTestSupport.currentDestination(activity))
    }

    @Test
    fun withoutWriteSettingsTheAlertAsksForThemAndDismissGoesBack() {
        // With write settings denied, the alert shows before any hotspot is asked for.
        AppTestSupport.setWriteSettings(false)
        AppTestSupport.open(activity, R.id.choose_connection_fragment)
        openOldDevice()
        val alert = ShadowDialog.getLatestDialog()
        assertEquals("Please enable Write Settings Permission", alert.findViewById<TextView>(R.id.tv_info).text.toString())
        assertTrue(HotspotWifiShadow.request == null)
        alert.findViewById<TextView>(R.id.btn_dismiss).performClick()
        AppTestSupport.idle()
        assertEquals(R.id.choose_connection_fragment, AppTestSupport.currentDestination(activity))
    }

    /** A camera frame (NV21) that shows the given text as a QR code. */
    private fun previewFrame(text: String): ByteArray {
        // The frame takes the size of the camera's preview.
        val size = watchedCamera().parameters.previewSize
        val code = GenerateQRCodeHelper.newInstance(app)!!.setContent(text)
            .setErrorCorrectionLevel(ErrorCorrectionLevel.Q).setMargin(2).getQRCOde()!!
        // NV21 is width times height luma bytes then half as many chroma bytes: 640x480 gives
        // 307200 plus 153600, 460800 bytes. Filling with -1 makes each luma byte white.
        val frame = ByteArray(size.width * size.height * 3 / 2) { -1 }
        // The code is copied to the top left corner, clipped to the smaller of code and frame;
        // only luma bytes under black pixels turn 0.
        for (y in 0 until minOf(code.height, size.height)) for (x in 0 until minOf(code.width, size.width))
            if (code.getPixel(x, y) == Color.BLACK) frame[y * size.width + x] = 0
        return frame
    }

    private fun watchedCamera() = WatchedCameraShadow.watched!!

    private fun scan(text: String) {
        // Registers camera 0 so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        AppTestSupport.grantAll()
        Constants.deviceGenre = Constants.newDevice
        AppTestSupport.open(activity, R.id.hotspot_new_device_fragment)
        shadowOf(watchedCamera()).invokePreviewCallback(previewFrame(text))
        // Moves the main looper's clock on 3 seconds so work the scan queued with a delay runs.
        AppTestSupport.idle(3000)
    }

    @Test
    fun theScannedCodeJoinsTheHotspotAndConnectsToItsServer() {
        // Sets the DHCP server address the Wi-Fi manager reports; the ServerSocket on
        // Constants.PORT below plays the old device.
        shadowOf(AppTestSupport.wifiManager()).setDhcpInfo(DhcpInfo().apply { serverAddress = 0x0100007F })
        ServerSocket(Constants.PORT).use { oldDevice ->
            scan(Gson().toJson(HotSpotModel("AndroidShare_42", "secret-key")))
            val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
            // Exactly one network callback must be registered; reporting it available lets the
            // join go on to connect.
            connectivity.networkCallbacks.single().onAvailable(ShadowNetwork.newInstance(7))
            // accept blocks until the app connects; the socket stays open while the receive data
            // screen is awaited.
            oldDevice.accept().use {
                AppTestSupport.waitForScreen(activity, R.id.receive_data_fragment)
            }
        }
    }

    @Test
    fun aCodeThatIsNotAHotspotStaysOnTheScannerWithAnError() {
        // Text that is not a hotspot: no network is asked for, the scanner stays, its wait ends
        // and the error is toasted.
        scan("https://example.org/not-a-hotspot")
        assertTrue(shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.isEmpty())
        assertEquals(R.id.hotspot_new_device_fragment, AppTestSupport.currentDestination(activity))
        assertFalse("the wait ends", ShadowDialog.getLatestDialog().isShowing)
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aHotspotThatCannotBeJoinedEndsTheWaitWithAnError() {
        scan(Gson().toJson(HotSpotModel("AndroidShare_42", "secret-key")))
        // Reports that the requested network could not be joined.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.single().onUnavailable()
        AppTestSupport.idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast())
    }
}
