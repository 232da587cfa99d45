/*
 * Robolectric tests in which the test plays the iPhone: each one opens the QR screen with a device
 * role, reads the code's space-separated fields, and then connects to the app over local sockets
 * to drive pairing and transfer. The @Before step puts the app in iOS, Wi-Fi Direct mode on a
 * network with a known SSID and DHCP server, and the hotspot tests switch the connection type and
 * start a network through HotspotWifiShadow. The app serves each message on a fresh connection, so
 * nextMessage and send open one socket per message and retry when a socket reaches a server that
 * is closing. All settings go through the global Constants, so each test sets them before the
 * first screen opens.
 */
package com.example.smartswitch

import android.net.DhcpInfo
import android.os.Environment
import android.widget.TextView
import com.example.smartswitch.databinding.FragmentIOSGenerateQRCodeBinding
import com.example.smartswitch.models.DataTransferModel
import com.example.smartswitch.ui.activities.MainActivity
import com.example.smartswitch.utils.Constants
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.net.InetAddress
import java.net.NetworkInterface

/** Pairing with an iPhone by QR code, and sending to and receiving from it; the test is the iPhone. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [HotspotWifiShadow::class])
class IPhoneTest : AppTest() {
    private val activity: MainActivity by lazy { AppTestSupport.startMain().get() }

    @Before
    fun joinedToHomeWifi() {
        AppTestSupport.grantAll()
        AppTestSupport.radiosOn()
        // Constants is global state shared with the app, so these values must be in place before
        // the activity is first touched.
        Constants.isIOS = true
        Constants.mConnectionType = Constants.wifiDirect
        shadowOf(AppTestSupport.wifiManager()).setDhcpInfo(DhcpInfo().apply { serverAddress = 0x0101A8C0 })
        // The SSID "HomeNet" is the name that the third QR field must carry in Wi-Fi mode.
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID("HomeNet")
        shadowOf(AppTestSupport.wifiManager()).setConnectionInfo(info)
    }

    private fun openQRCode(role: String): FragmentIOSGenerateQRCodeBinding {
        // The role is written to Constants before the screen opens, and the binding is taken from
        // the view of the fragment that opens.
        Constants.deviceGenre = role
        return FragmentIOSGenerateQRCodeBinding.bind(AppTestSupport.open(activity, R.id.ios_generate_qr).requireView())
    }

    private fun waitForScreen(destination: Int) = AppTestSupport.waitForScreen(activity, destination)

    @Test
    fun inWifiModeTheCodeNamesRouterHostAndNetworkAndAnOldDeviceGoesOnToSelectData() {
        val binding = openQRCode(Constants.oldDevice)
        assertEquals("WIFI CONNECT", binding.tvTop.text.toString())
        // The payload splits on single spaces into router, host and SSID; the destructuring throws
        // if there are fewer than three fields.
        val (router, host, ssid) = AppTestSupport.readQRCode(binding.qrCodeIv).split(" ")
        assertEquals("192.168.1.1", router)
        assertEquals("HomeNet", ssid)
        // The host field may be empty; otherwise it must resolve to an address of one of this
        // machine's interfaces.
        assertTrue(host.isEmpty() || NetworkInterface.getByInetAddress(InetAddress.getByName(host)) != null)
        // Once the iPhone side connects, an old device must move on to the select-data screen; use
        // closes the socket afterwards.
        AppTestSupport.connectToApp().use { waitForScreen(R.id.select_data_fragment) }
    }

    @Test
    fun withoutAKnownNetworkTheCodeNamesNone() {
        // An empty WifiInfo carries no network name, so the third field is expected to be the
        // empty string.
        shadowOf(AppTestSupport.wifiManager()).setConnectionInfo(ShadowWifiInfo.newInstance())
        assertEquals("", AppTestSupport.readQRCode(openQRCode(Constants.oldDevice).qrCodeIv).split(" ")[2])
    }

    @Test
    fun inHotspotModeWithoutLocationPermissionTheScreenGoesBackWithAnError() {
        Constants.mConnectionType = Constants.hotSpot
        AppTestSupport.setWriteSettings(true)
        // Write-settings is granted while fine location is denied, so the hotspot path fails only
        // on location.
        shadowOf(AppTestSupport.app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // The choose-connection screen is opened first so that a failing QR screen has somewhere
        // to go back to.
        AppTestSupport.open(activity, R.id.choose_connection_fragment)
        Constants.deviceGenre = Constants.newDevice
        AppTestSupport.open(activity, R.id.ios_generate_qr)
        // The dialog must already be dismissed, an error toast shown, and the back stack popped to
        // the choose-connection screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(AppTestSupport.app.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.choose_connection_fragment, AppTestSupport.currentDestination(activity))
    }

    @Test
    fun inHotspotModeTheCodeNamesKeyAndNetworkAndANewDeviceGoesOnToReceive() {
        Constants.mConnectionType = Constants.hotSpot
        AppTestSupport.setWriteSettings(true)
        val binding = openQRCode(Constants.newDevice)
        // The hotspot starts after the screen is open, and the code then reads "key network", with
        // the key first.
        HotspotWifiShadow.start("AndroidShare_7", "secret-key")
        assertEquals("secret-key AndroidShare_7", AppTestSupport.readQRCode(binding.qrCodeIv))
        AppTestSupport.connectToApp().use { waitForScreen(R.id.ios_transfer_receive_data) }
    }

    /** One message of the app: it serves each on its own connection and closes it when done. */
    private fun nextMessage(): ByteArray {
        // The loop keeps connecting until a connection delivers bytes; an empty read means the app
        // closed that socket without writing.
        while (true) {
            try {
                // readBytes reads to end of stream, so one message is everything the app writes
                // before it closes the socket.
                val bytes = AppTestSupport.connectToApp().use { it.getInputStream().readBytes() }
                if (bytes.isNotEmpty()) return bytes
            } catch (e: java.net.SocketException) {
                // taken by the server that was closing
            }
        }
    }

    /**
     * Sends one message on its own connection and waits for the app's acknowledgement; a connection
     * that the app's closing server took is made again.
     */
    private fun send(message: ByteArray) {
        // A SocketException, or a reply other than "received", falls through to the recursive
        // call, which resends the whole message on a new connection; there is no retry limit.
        try {
            AppTestSupport.connectToApp().use {
                it.getOutputStream().apply { write(message); flush() }
                // Only the first send has to wait for the receive screen; once the app is on it,
                // later calls skip the wait.
                if (AppTestSupport.currentDestination(activity) != R.id.ios_transfer_receive_data) waitForScreen(R.id.ios_transfer_receive_data)
                // readBytes blocks until the app closes its side, so the acknowledgement must be
                // exactly "received" with no extra bytes.
                if (String(it.getInputStream().readBytes()) == "received") return
            }
        } catch (e: java.net.SocketException) {
        }
        send(message)
    }

    /**
     * The result is null when there is no dialog or the dialog has no tv_dialog view.
     */
    private fun completion() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_dialog)?.text?.toString()

    @Test
    fun anOldDeviceSendsTypeNameAndContentOfEachItemOneMessageEach() {
        FakeContactsProvider.install("Ann" to "555 1234")
        val photo = File(Environment.getExternalStorageDirectory(), "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        openQRCode(Constants.oldDevice)
        // The pairing socket stays open while data is chosen; the item count arrives on it once
        // the transfer screen opens.
        val first = AppTestSupport.connectToApp()
        waitForScreen(R.id.select_data_fragment)
        // There are two items: an image file and a Contacts entry with an empty name and path.
        activity.addDataToPref(arrayListOf(DataTransferModel("photo.png", photo.path, "Images"), DataTransferModel("", "", "Contacts")))
        AppTestSupport.open(activity, R.id.action_select_data_fragment_to_ios_transfer_receive_data)

        assertEquals("2", first.use { String(it.getInputStream().readBytes()) })
        assertEquals("image/*", String(nextMessage()))
        assertEquals("photo.png", String(nextMessage()))
        assertArrayEquals(byteArrayOf(1, 2, 3), nextMessage())
        assertEquals("Contacts", String(nextMessage()))
        assertEquals("Contacts", String(nextMessage()))
        assertEquals("""[{"contactName":"Ann","contactNumber":"5551234"}]""", String(nextMessage()))
        AppTestSupport.waitFor("the completion dialog") { completion() == "Data Transferred Successfully" }
    }

    /** Pairs, then sends the count once the receiving screen is up and reading. */
    private fun pairAndSendCountLate(count: Int) = AppTestSupport.connectToApp().use { pairing ->
        waitForScreen(R.id.ios_transfer_receive_data)
        // The short sleep lets the receiving screen start reading on the pairing socket before the
        // count is written.
        Thread.sleep(200)
        pairing.getOutputStream().write("$count".toByteArray())
        // The app acknowledges the count on the same connection with "received".
        assertEquals("received", String(pairing.getInputStream().readBytes()))
    }

    @Test
    fun aNewDeviceStoresEachFileAndInsertsTheContactsOfContactsJson() {
        FakeContactsProvider.install()
        openQRCode(Constants.newDevice)
        pairAndSendCountLate(2)
        // The contacts arrive as a file named Contacts.json whose entries use the keys name and
        // phoneNumber.
        val contacts = """[{"name":"Ann","phoneNumber":"555"}]"""
        for ((name, content) in listOf("Contacts.json" to contacts, "a.txt" to "hello iphone")) {
            // Each item is a header "<length> <name>" followed by the content. For example, "hello
            // iphone" has 12 characters, so its header is "12 a.txt"; the length counts chars,
            // which match bytes only for ASCII.
            send("${content.length} $name".toByteArray())
            send(content.toByteArray())
        }
        AppTestSupport.waitFor("the completion dialog") { completion() == "Data Transferred Successfully" }
        // Files are stored under "Iphone Data" in external storage.
        assertEquals("hello iphone", File(Environment.getExternalStorageDirectory(), "Iphone Data/a.txt").readText())
        // The contact in Contacts.json must reach the contacts provider, and the insert must
        // happen on a worker thread.
        assertEquals(listOf("Ann" to "555"), FakeContactsProvider.contacts)
        assertFalse("inserted off the main thread", FakeContactsProvider.insertedOnMainThread)
    }

    @Test
    fun aMalformedHeaderEndsTheTransferAsCancelled() {
        // The header "photo.png" below has no length field, which is the malformed case.
        openQRCode(Constants.newDevice)
        pairAndSendCountLate(1)
        while (true) AppTestSupport.connectToApp().use {
            // The 500 ms timeout tells the two cases apart: the app holding the connection without
            // answering, or a server that closes it.
            it.soTimeout = 500
            try {
                it.getOutputStream().apply { write("photo.png".toByteArray()); flush() }
                // read blocks. A timeout means the app accepted the header and is not replying, so
                // the cancelled dialog is expected; a read that returns loops back to a fresh
                // connection.
                it.getInputStream().read()
            } catch (e: java.net.SocketTimeoutException) { // the app holds this connection
                AppTestSupport.waitFor("the cancelled dialog") { completion() == "Data Transfer Cancelled" }
                return
            } catch (e: java.net.SocketException) { // taken by the server that was closing
            }
        }
    }
}
