/*
 * Android-to-Android tests over real local sockets. Either the app serves through MyServerClass
 * and the test connects as the new device, or the app connects through MyClientClass to a
 * ServerSocket on Constants.PORT where the test plays the old device. Data travels over Java
 * object streams: an int count, then for each item a DataTransferModel followed by its bytes, or
 * by a list of ContactsModel for Contacts. Every test waits for MySocketHandler.socket to be set
 * before opening screens. The tests then check dialogs, percentages, where files land, which
 * contacts are inserted, back navigation and the received-files screen.
 */
package com.example.smartswitch

import android.content.Intent
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.example.smartswitch.connectionhandelrs.MyClientClass
import com.example.smartswitch.connectionhandelrs.MyServerClass
import com.example.smartswitch.connectionhandelrs.MySocketHandler
import com.example.smartswitch.databinding.FragmentReceiveDataBinding
import com.example.smartswitch.databinding.FragmentReceivedFilesBinding
import com.example.smartswitch.databinding.FragmentTransferFilesBinding
import com.example.smartswitch.interfaces.ConnectionListenerInterface
import com.example.smartswitch.models.ContactsModel
import com.example.smartswitch.models.DataTransferModel
import com.example.smartswitch.ui.activities.MainActivity
import com.example.smartswitch.utils.Constants
import com.example.smartswitch.utils.Utils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.ServerSocket
import java.net.Socket

/** Sending, receiving and the received files, Android to Android. */
class TransferTest : AppTest() {
    private val activity: MainActivity by lazy { AppTestSupport.startMain().get() }
    /**
     * This listener does nothing; the tests poll MySocketHandler.socket instead.
     */
    private val connected = object : ConnectionListenerInterface {
        override fun onConnectionSuccessFull() {}
    }

    /**
     * The result is null unless a dialog is currently showing and has a tv_dialog view.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tv_dialog)?.text?.toString()

    /** The app serves, a new phone connects to it, and [use] runs while that connection is open. */
    private fun withANewDeviceConnected(use: (Socket) -> Unit) {
        // The server starts before connectToApp so there is a listener on the app's port.
        MyServerClass(connected).start()
        AppTestSupport.connectToApp().use {
            // The block runs only once the app's side of the socket is published.
            AppTestSupport.waitFor("the connection") { MySocketHandler.socket != null }
            use(it)
        }
    }

    /** Opens the given screens, then the transfer of an empty list, and waits until it is done. */
    private fun sendAnEmptyListFrom(vararg screens: Int) {
        // An empty list makes the transfer finish with the success dialog without sending any
        // items.
        activity.addDataToPref(arrayListOf())
        for (screen in screens) AppTestSupport.open(activity, screen)
        AppTestSupport.open(activity, R.id.transferFilesFragment)
        AppTestSupport.waitFor("the empty list to be sent") { dialogText() == "Data Transferred Successfully" }
    }

    @Test
    fun theSavedListIsSentWithEachFilesBytesAndThePhonesContacts() {
        FakeContactsProvider.install("Ann" to "555 1234")
        val photo = File(Environment.getExternalStorageDirectory(), "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        withANewDeviceConnected { newDevice ->
            activity.addDataToPref(arrayListOf(DataTransferModel("photo.png", photo.path, "Images"), DataTransferModel("", "", "Contacts")))
            val screen = FragmentTransferFilesBinding.bind(AppTestSupport.open(activity, R.id.transferFilesFragment).requireView())

            // The ObjectInputStream constructor blocks until the app's stream header arrives.
            val input = ObjectInputStream(newDevice.getInputStream())
            assertEquals(2, input.readInt())
            assertEquals("photo.png", (input.readObject() as DataTransferModel).fileName)
            assertArrayEquals(byteArrayOf(1, 2, 3, 4), input.readObject() as ByteArray)
            assertEquals("Contacts", (input.readObject() as DataTransferModel).fileType)
            // The number comes back without its space: "555 1234" becomes "5551234".
            val contacts = (input.readObject() as ArrayList<*>).map { it as ContactsModel }
            assertEquals(listOf("Ann" to "5551234"), contacts.map { it.contactName to it.contactNumber })

            AppTestSupport.waitFor("the completion dialog") { dialogText() == "Data Transferred Successfully" }
            assertEquals("100%", screen.tvPercentage.text.toString())
            assertEquals("Data Sent Successfully", screen.tvDataSent.text.toString())
        }
    }

    @Test
    fun aFileThatCannotBeReadEndsTheTransferAsCancelled() {
        withANewDeviceConnected {
            // This file is never created, so reading it fails and the transfer is cancelled.
            val gone = File(Environment.getExternalStorageDirectory(), "gone.png")
            activity.addDataToPref(arrayListOf(DataTransferModel("gone.png", gone.path, "Images")))
            AppTestSupport.open(activity, R.id.transferFilesFragment)
            AppTestSupport.waitFor("the cancelled dialog") { dialogText() == "Data Transfer Cancelled" }
        }
    }

    @Test
    fun afterTheTransferBackLeavesTheEarlierScreensAsUsual() {
        withANewDeviceConnected {
            // The screens open in order, so the back stack runs choose-connection, select-data,
            // transfer.
            sendAnEmptyListFrom(R.id.choose_connection_fragment, R.id.select_data_fragment)
            // Confirming the completion dialog returns to select-data. Back then asks to cancel,
            // and after confirming, a further back must reach the splash screen.
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_yes_transfer).performClick()
            AppTestSupport.idle()
            assertEquals(R.id.select_data_fragment, AppTestSupport.currentDestination(activity))
            activity.onBackPressedDispatcher.onBackPressed()
            assertEquals("Do you want to cancel.?", dialogText())
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_yes_transfer).performClick()
            AppTestSupport.idle()
            activity.onBackPressedDispatcher.onBackPressed()
            AppTestSupport.idle()
            assertEquals(R.id.splash_fragment, AppTestSupport.currentDestination(activity))
        }
    }

    @Test
    fun backAsksAndClosesTheSocket() {
        withANewDeviceConnected {
            sendAnEmptyListFrom(R.id.select_data_fragment)
            // The completion dialog is dismissed so that back shows the cancel prompt; confirming
            // it closes the shared socket.
            ShadowDialog.getLatestDialog().dismiss()
            activity.onBackPressedDispatcher.onBackPressed()
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_yes_transfer).performClick()
            AppTestSupport.idle()
            assertTrue(MySocketHandler.socket!!.isClosed)
            assertEquals(R.id.select_data_fragment, AppTestSupport.currentDestination(activity))
        }
    }

    @Test
    fun receivedFilesLandInTheFolderAndOnlyNewContactsAreInserted() {
        FakeContactsProvider.install("Ann" to "555")
        val folder = File(Utils.getReceivedFileFolder())
        // The test's ServerSocket on the app's port plays the old device, and the app connects to
        // it on loopback.
        ServerSocket(Constants.PORT).use { oldDevice ->
            MyClientClass("127.0.0.1", connected).start()
            oldDevice.accept().use { peer ->
                AppTestSupport.waitFor("the connection") { MySocketHandler.socket != null }
                val screen = FragmentReceiveDataBinding.bind(AppTestSupport.open(activity, R.id.receive_data_fragment).requireView())
                ObjectOutputStream(peer.getOutputStream()).apply {
                    // The count 4 matches the four items that follow.
                    writeInt(4)
                    // A name with a "../" prefix must not produce a file in the parent of the
                    // received folder.
                    writeObject(DataTransferModel("../escape.txt", "/sdcard/escape.txt", "Documents")); writeObject(byteArrayOf(9))
                    writeObject(DataTransferModel("photo.png", "/sdcard/photo.png", "Images")); writeObject(byteArrayOf(1, 2, 3))
                    // An Apps item is saved as its name plus ".apk".
                    writeObject(DataTransferModel("Game", "/data/app/base.apk", "Apps")); writeObject(byteArrayOf(7))
                    writeObject(DataTransferModel("", "", "Contacts"))
                    // Ann already exists in the provider and Bob does not, so only Bob may be
                    // added.
                    writeObject(arrayListOf(ContactsModel("Ann", "555"), ContactsModel("Bob", "777")))
                    flush()
                }
                AppTestSupport.waitFor("the end of the transfer") { screen.btnShowFiles.visibility == View.VISIBLE }
                assertEquals("Data Received Successfully", screen.tvDataReceiving.text.toString())
                assertEquals("100%", screen.tvPercentage.text.toString())
            }
        }
        assertFalse(File(folder.parentFile, "escape.txt").exists())
        assertArrayEquals(byteArrayOf(1, 2, 3), File(folder, "photo.png").readBytes())
        assertArrayEquals(byteArrayOf(7), File(folder, "Game.apk").readBytes())
        // Only photo.png and Game.apk are listed as received, in that order.
        assertEquals(listOf("photo.png", "Game.apk"), Constants.receivedFilesList.map { File(it).name })
        assertEquals(listOf("Ann" to "555", "Bob" to "777"), FakeContactsProvider.contacts)
    }

    @Test
    fun aConnectionLostMidTransferIsShownAsCancelled() {
        ServerSocket(Constants.PORT).use { oldDevice ->
            MyClientClass("127.0.0.1", connected).start()
            val screen = oldDevice.accept().use { peer ->
                AppTestSupport.waitFor("the connection") { MySocketHandler.socket != null }
                val screen = FragmentReceiveDataBinding.bind(AppTestSupport.open(activity, R.id.receive_data_fragment).requireView())
                ObjectOutputStream(peer.getOutputStream()).apply {
                    // The count promises 2 items but only one is sent; closing the peer then cuts
                    // the transfer short.
                    writeInt(2)
                    writeObject(DataTransferModel("photo.png", "/sdcard/photo.png", "Images")); writeObject(byteArrayOf(1, 2, 3))
                    flush()
                }
                screen
            }
            // The cancelled text is awaited after the peer socket has closed.
            AppTestSupport.waitFor("the end of the transfer") { screen.tvDataReceiving.text.toString() == "Data Transfer Cancelled" }
            assertFalse(screen.btnShowFiles.visibility == View.VISIBLE)
        }
    }

    private fun receivedFilesScreen(vararg names: String): FragmentReceivedFilesBinding {
        // The folder is created and each file holds its own name.
        val folder = File(Utils.getReceivedFileFolder()).apply { mkdirs() }
        Constants.receivedFilesList = ArrayList(names.map { File(folder, it).apply { writeText(it) }.path })
        // Select-device is opened first so back from the received-files screen returns to it.
        AppTestSupport.open(activity, R.id.select_device_fragment)
        return FragmentReceivedFilesBinding.bind(AppTestSupport.open(activity, R.id.show_received_files_fragment).requireView())
    }

    private fun choose(screen: FragmentReceivedFilesBinding, row: Int, button: Int) {
        // Clicking a row opens a dialog, and the given button in that dialog is clicked.
        AppTestSupport.rows(screen.rv)[row].performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(button).performClick()
    }

    @Test
    fun openingAReceivedFileViewsItThroughTheFileProvider() {
        val screen = receivedFilesScreen("photo.png", "Game.apk")
        choose(screen, 0, R.id.btn_open_file)
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("image/*", view.type)
        assertEquals("${BuildConfig.APPLICATION_ID}.provider", view.data!!.authority)

        // When installs from this app are not allowed, opening an .apk leads to the
        // unknown-sources settings.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(false)
        choose(screen, 1, R.id.btn_open_file)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).nextStartedActivity.action)

        // With checkActivities on, an intent that no activity resolves fails, and the screen must
        // stay on the received files.
        shadowOf(AppTestSupport.app).checkActivities(true) // and no app here views images
        choose(screen, 0, R.id.btn_open_file)
        assertEquals(R.id.show_received_files_fragment, AppTestSupport.currentDestination(activity))
    }

    @Test
    fun deleteRemovesFileAndRowAndBackReturnsToSelectDevice() {
        val screen = receivedFilesScreen("a.txt", "b.txt")
        val first = File(Constants.receivedFilesList[0])
        // Delete removes both the file on disk and its row.
        choose(screen, 0, R.id.btn_delete_file)
        assertFalse(first.exists())
        assertEquals(1, AppTestSupport.rows(screen.rv).size)
        screen.ivBack.performClick()
        AppTestSupport.idle()
        assertEquals(R.id.select_device_fragment, AppTestSupport.currentDestination(activity))
    }
}
