/*
 * Tests SplashFragment inside MainActivity. The start button requests permissions, and answer
 * feeds results back through onRequestPermissionsResult. A denial shows either a rationale dialog
 * or an app-settings dialog, depending on the shouldShowRequestPermissionRationale flags. After
 * all-files access is granted, the start button is held back for three seconds. The remaining
 * tests cover the privacy policy dialog and the "App Updated" toast for request code 313.
 */
package com.example.smartswitch

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.example.smartswitch.AppTestSupport.app
import com.example.smartswitch.databinding.FragmentSplashBinding
import com.example.smartswitch.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The splash fragment's permission flow, the in-app update's result and the interstitial. */
class SplashFragmentTest : AppTest() {
    private lateinit var activity: MainActivity

    private fun start(): FragmentSplashBinding {
        activity = AppTestSupport.startMain().get()
        return FragmentSplashBinding.bind(AppTestSupport.currentFragment(activity).requireView())
    }

    /**
     * This returns the last permission request that the Robolectric shadow recorded.
     */
    private fun requested() = shadowOf(activity).lastRequestedPermission

    private fun answer(granted: Boolean) {
        val request = requested()
        // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED, with one result
        // per requested permission.
        val result = IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, result)
        // Idling runs the work the result handler posted, such as showing a dialog.
        AppTestSupport.idle()
    }

    /** The next screen the activity opened, past the system's permission request. */
    private fun nextOpened(): Intent = generateSequence { shadowOf(activity).nextStartedActivity }
        .first { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

    /**
     * The cast throws if the latest dialog is not an AppCompat AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog

    @Test
    fun startAsksForTheApi33PermissionsAndAgainAfterARationale() {
        val binding = start()
        binding.btnStart.performClick()
        val asked = requested().requestedPermissions.toList()
        assertTrue(asked.contains(Manifest.permission.READ_MEDIA_IMAGES))
        assertTrue(asked.contains(Manifest.permission.NEARBY_WIFI_DEVICES))
        assertFalse(asked.contains(Manifest.permission.READ_EXTERNAL_STORAGE))

        // The rationale flag is set for every asked permission so that the denial leads to the
        // rationale dialog rather than the settings one.
        asked.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        val first = requested()
        answer(granted = false)
        val dialog = latestDialog()
        assertEquals("This App needs Permissions.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("Yes, Grant Permissions", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTestSupport.idle()
        // The identity check shows that a new request was made, not just the old one read again.
        assertTrue("asked again", requested() !== first)
        assertEquals(asked, requested().requestedPermissions.toList())
    }

    @Test
    fun aDenialThatMayNotBeAskedAgainLeadsToTheAppSettings() {
        start().btnStart.performClick()
        // With no rationale flags set, a denial is treated as final and leads to the dialog that
        // opens app settings.
        answer(granted = false)
        val dialog = latestDialog()
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("You have denied some permissions"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTestSupport.idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextOpened().action)
    }

    @Test
    fun allFilesAccessIsAskedLastThenStartIsHeldBackForThreeSeconds() {
        val binding = start()
        binding.btnStart.performClick()
        // The permissions are granted in the shadow app before the answer, so the flow moves on to
        // all-files access.
        shadowOf(app).grantPermissions(*requested().requestedPermissions)
        answer(granted = true)
        val settings = nextOpened()
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.action)

        AppTestSupport.grantAllFilesAccess()
        // Returning RESULT_OK from the settings screen shows the progress bar and hides start
        // until 3000 ms have passed.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, Intent())
        assertEquals(View.VISIBLE, binding.progressBar.visibility)
        assertEquals(View.INVISIBLE, binding.btnStart.visibility)
        AppTestSupport.idle(3000)
        assertEquals(View.GONE, binding.progressBar.visibility)
        assertEquals(View.VISIBLE, binding.btnStart.visibility)
    }

    @Test
    fun startWithEverythingGrantedGoesOnToSelectDevice() {
        AppTestSupport.grantAll()
        start().btnStart.performClick()
        // 25 ms of idle is enough for the navigation to select-device.
        AppTestSupport.idle(25)
        assertEquals(R.id.select_device_fragment, AppTestSupport.currentDestination(activity))
    }

    @Test
    fun privacyPolicyOpensInADialog() {
        start().tvPrivacyPolicy.performClick()
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(app.getString(R.string.privacy_policy), dialog.message.toString())
    }

    @Test
    fun updateResultShowsAppUpdated() {
        start()
        val request = Intent("update")
        // The result for request code 313 with RESULT_OK must produce the toast.
        activity.startActivityForResult(request, 313)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals("App Updated", ShadowToast.getTextOfLatestToast())
    }
}
