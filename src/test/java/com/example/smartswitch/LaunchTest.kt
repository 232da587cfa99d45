package com.example.smartswitch

import android.content.Intent
import com.example.smartswitch.AppTestSupport.app
import com.example.smartswitch.ui.activities.MainActivity
import com.example.smartswitch.ui.activities.SplashScreenActivity
import com.example.smartswitch.ui.fragments.SplashFragment
import com.example.smartswitch.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J1: the launcher intent, through the splash screen, to MainActivity. */
class LaunchTest : AppTest() {
    private fun launch(): SplashScreenActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashScreenActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
    }

    @Test
    fun launcherReachesMainActivityWithPermissionsGranted() {
        AppTestSupport.grantAll()
        val splash = launch()
        assertFalse(Constants.isSubscribed)
        AppTestSupport.idle(600)
        assertEquals("OpenAd", EventBus.getDefault().getStickyEvent(String::class.java))
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(AppTestSupport.currentFragment(main) is SplashFragment)
    }

    @Test
    fun launcherReachesMainActivityWithPermissionsMissing() {
        val splash = launch()
        AppTestSupport.idle(400)
        assertNull("nothing before the 500 ms of the OpenAd event", shadowOf(splash).nextStartedActivity)
        AppTestSupport.idle(200)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
