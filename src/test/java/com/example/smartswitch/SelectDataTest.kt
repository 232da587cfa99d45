/*
 * Tests the select-data screen against fake providers: two images, one video, two documents, one
 * contact, and no audio. openSelectData waits for the loading dialog to close, and transfer clicks
 * the button and waits for the saving dialog. The tests cover toggling items in a category grid,
 * select-all, the iOS-only categories, a rotation during loading, and the back confirmation. The
 * chosen items are saved by the activity and read back with getDataFromPref.
 */
package com.example.smartswitch

import android.os.Environment
import android.view.View
import android.widget.TextView
import com.example.smartswitch.databinding.FragmentSelectDataBinding
import com.example.smartswitch.databinding.FragmentShowSelectedDataBinding
import com.example.smartswitch.ui.activities.MainActivity
import com.example.smartswitch.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CountDownLatch

/** What to send, and the items of one category. */
class SelectDataTest : AppTest() {
    private val activity: MainActivity by lazy { AppTestSupport.startMain().get() }
    private lateinit var images: List<File>

    /**
     * Each file holds its own name, so it is never empty.
     */
    private fun file(name: String) = File(Environment.getExternalStorageDirectory(), name).apply { writeText(name) }

    @Before
    fun phoneWithMedia() {
        AppTestSupport.grantAll()
        Constants.deviceGenre = Constants.oldDevice
        // The images list is kept so later assertions can compare saved paths.
        images = listOf(file("a.png"), file("b.png"))
        FakeMediaProvider.install("images" to images, "video" to listOf(file("c.mp4")),
            "file" to listOf(file("report.pdf"), file("notes.bin")))
        FakeContactsProvider.install("Ann" to "555")
    }

    private fun openSelectData(): FragmentSelectDataBinding {
        val screen = AppTestSupport.open(activity, R.id.select_data_fragment)
        // The latest dialog right after opening is the loading dialog. It is captured before
        // waiting because later dialogs replace "latest".
        val wait = ShadowDialog.getLatestDialog()
        AppTestSupport.waitFor("the lists to load") { !wait.isShowing }
        return FragmentSelectDataBinding.bind(screen.requireView())
    }

    private fun transfer(binding: FragmentSelectDataBinding) {
        binding.btnTransfer.performClick()
        // The wait checks whatever dialog is latest; it throws if no dialog was ever shown.
        AppTestSupport.waitFor("the list to be saved") { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun emptyCategoriesToastAndNothingChosenIsRefused() {
        val binding = openSelectData()
        binding.layoutAudios.performClick()
        assertEquals("No Audios Found", ShadowToast.getTextOfLatestToast())
        transfer(binding)
        assertEquals("Please select at least one item", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.select_data_fragment, AppTestSupport.currentDestination(activity))
    }

    @Test
    fun theItemsToggledInACategoryAreTheOnesSavedWithContacts() {
        // A null entry is added to the two document files, yet the screen is expected to list only
        // one row, so neither the null nor one of the two files appears.
        FakeMediaProvider.files["file"] = FakeMediaProvider.files["file"]!! + null
        var binding = openSelectData()
        binding.layoutDocuments.performClick()
        AppTestSupport.idle()
        val documents = FragmentShowSelectedDataBinding.bind(AppTestSupport.currentFragment(activity).requireView())
        assertEquals(1, AppTestSupport.rows(documents.rv).size)
        documents.ivBack.performClick()
        AppTestSupport.idle()

        binding = FragmentSelectDataBinding.bind(AppTestSupport.currentFragment(activity).requireView())
        binding.layoutImages.performClick()
        AppTestSupport.idle()
        val grid = FragmentShowSelectedDataBinding.bind(AppTestSupport.currentFragment(activity).requireView())
        assertEquals("Select Images", grid.tvTop.text.toString())
        // Clicking the first row turns its mark off while the second stays on, which shows that
        // every item starts selected.
        AppTestSupport.rows(grid.rv)[0].performClick()
        val marks = AppTestSupport.rows(grid.rv).map { it.findViewById<View>(R.id.iv_item_select_images).visibility }
        assertEquals(listOf(View.GONE, View.VISIBLE), marks)
        grid.btnDone.performClick()
        AppTestSupport.idle()

        binding = FragmentSelectDataBinding.bind(AppTestSupport.currentFragment(activity).requireView())
        // Images and Contacts are checked, so the saved list holds the one image left selected and
        // a Contacts entry with an empty path.
        binding.checkBoxImages.isChecked = true
        binding.checkBoxContacts.isChecked = true
        transfer(binding)
        assertEquals(R.id.transferFilesFragment, AppTestSupport.currentDestination(activity))
        val saved = activity.getDataFromPref().map { it.fileType to it.filePath }
        assertEquals(listOf("Images" to images[1].path, "Contacts" to ""), saved)
    }

    @Test
    fun turningThePhoneWhileTheListsLoadEndsTheOldLoading() {
        // Uncaught exceptions from any thread are collected instead of crashing the run, and the
        // previous handler is restored in finally.
        val failures = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> failures.add(e) }
        try {
            // The latch holds the fake provider's loading until countDown, so the recreate happens
            // while loading is still in progress.
            FakeMediaProvider.gate = CountDownLatch(1)
            val main = AppTestSupport.startMain()
            AppTestSupport.open(main.get(), R.id.select_data_fragment)
            main.recreate()
            // This is the loading dialog of the recreated activity, taken after recreate.
            val wait = ShadowDialog.getLatestDialog()
            FakeMediaProvider.gate!!.countDown()
            AppTestSupport.waitFor("the lists to load again") { !wait.isShowing }
            // The sleep and idle give the old activity's loading time to finish and post its
            // result; none of that may throw.
            Thread.sleep(200)
            AppTestSupport.idle()
            assertEquals(listOf<Throwable>(), failures)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun selectAllClearsAndSelectsEveryItem() {
        openSelectData().layoutImages.performClick()
        AppTestSupport.idle()
        val grid = FragmentShowSelectedDataBinding.bind(AppTestSupport.currentFragment(activity).requireView())
        // The select-all box starts checked, matching every item being selected.
        assertTrue(grid.checkBox.isChecked)
        grid.checkBox.isChecked = false
        assertTrue(AppTestSupport.rows(grid.rv).all { it.findViewById<View>(R.id.iv_item_select_images).visibility == View.GONE })
        grid.checkBox.isChecked = true
        assertTrue(AppTestSupport.rows(grid.rv).all { it.findViewById<View>(R.id.iv_item_select_images).visibility == View.VISIBLE })
    }

    @Test
    fun anIPhonePeerSeesOnlyImagesAndVideosAndGoesToTheIPhoneTransfer() {
        // For an iOS peer, the audio, document and apps categories are hidden.
        Constants.isIOS = true
        val binding = openSelectData()
        assertEquals(View.GONE, binding.layoutAudios.visibility)
        assertEquals(View.GONE, binding.layoutDocuments.visibility)
        assertEquals(View.GONE, binding.layoutApps.visibility)
        binding.checkBoxVideos.isChecked = true
        transfer(binding)
        assertEquals(R.id.ios_transfer_receive_data, AppTestSupport.currentDestination(activity))
        // Only the checked video's name is saved, and the next screen is the iPhone transfer.
        assertEquals(listOf("c.mp4"), activity.getDataFromPref().map { it.fileName })
    }

    @Test
    fun backAsksBeforeLeaving() {
        // The choose-connection screen is opened first so that confirming back has a screen to
        // return to.
        AppTestSupport.open(activity, R.id.choose_connection_fragment)
        openSelectData()
        activity.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Do you want to cancel.?", dialog.findViewById<TextView>(R.id.tv_dialog).text.toString())
        assertEquals(R.id.select_data_fragment, AppTestSupport.currentDestination(activity))
        dialog.findViewById<TextView>(R.id.btn_yes_transfer).performClick()
        AppTestSupport.idle()
        assertFalse(dialog.isShowing)
        assertEquals(R.id.choose_connection_fragment, AppTestSupport.currentDestination(activity))
    }
}
