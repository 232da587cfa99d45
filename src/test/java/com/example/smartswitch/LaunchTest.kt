/*
 * Tests the launch path. The launcher intent is resolved and checked to target
 * SplashScreenActivity, the splash is built with Robolectric, and the looper is advanced until the
 * splash starts MainActivity, whose first fragment is SplashFragment. Other checks cover the
 * sticky "OpenAd" EventBus event, a single ads setup logged under AdsManager, and an app-open ad
 * whose show fails but still lets the splash go on. Timing matters: nothing may start within 400
 * ms, and MainActivity must have started by 600 ms.
 */
package com.example.smartswitch

import android.app.Activity
import android.content.Intent
import com.example.smartswitch.AppTestSupport.app
import com.example.smartswitch.ui.activities.MainActivity
import com.example.smartswitch.ui.activities.SplashScreenActivity
import com.example.smartswitch.ui.fragments.SplashFragment
import com.example.smartswitch.utils.Constants
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The launcher intent, through the splash screen, to MainActivity. */
class LaunchTest : AppTest() {
    private fun launch(): SplashScreenActivity {
        // The !! fails the test if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashScreenActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
    }

    @Test
    fun launcherReachesMainActivityWithPermissionsGranted() {
        AppTestSupport.grantAll()
        val splash = launch()
        assertFalse(Constants.isSubscribed)
        // 600 ms passes the 500 ms after which the splash reacts to the OpenAd event.
        AppTestSupport.idle(600)
        assertEquals("OpenAd", EventBus.getDefault().getStickyEvent(String::class.java))
        // Counting "initializeAds: done" lines under the AdsManager tag shows the setup ran
        // exactly once.
        assertEquals("ads set up once", 1, ShadowLog.getLogsForTag("AdsManager").count { it.msg == "initializeAds: done" })
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(AppTestSupport.currentFragment(main) is SplashFragment)
    }

    @Test
    fun anOpenAdThatFailsToShowStillLetsTheSplashGoOn() {
        AppTestSupport.grantAll()
        val splash = launch()
        // Sticky events are cleared so the later assertion sees only the event posted after the
        // failed show.
        EventBus.getDefault().removeAllStickyEvents()
        // Reflection swaps the private appOpenAd of BaseApp's appOpenAdManager for a stub. Its
        // show reports failure at once through the callback saved by setFullScreenContentCallback;
        // if show ran before a callback was set, the lateinit access would throw.
        val manager = BaseApp::class.java.getDeclaredField("appOpenAdManager").apply { isAccessible = true }.get(app)
        manager.javaClass.getDeclaredField("appOpenAd").apply { isAccessible = true }.set(manager, object : AppOpenAd() {
            lateinit var callback: FullScreenContentCallback
            override fun setFullScreenContentCallback(callback: FullScreenContentCallback) { this.callback = callback }
            override fun show(activity: Activity) = callback.onAdFailedToShowFullScreenContent(AdError(0, "not shown", "test"))
        })
        (app as BaseApp).showAdIfAvailable(splash, object : BaseApp.OnShowAdCompleteListener {
            override fun onShowAdComplete() {}
        })
        assertEquals("OpenAd", EventBus.getDefault().getStickyEvent(String::class.java))
        AppTestSupport.idle(600)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun launcherReachesMainActivityWithPermissionsMissing() {
        // No permissions are granted in this test, unlike the other two.
        val splash = launch()
        AppTestSupport.idle(400)
        assertNull("nothing before the 500 ms of the OpenAd event", shadowOf(splash).nextStartedActivity)
        // At 600 ms in total, MainActivity must have been started.
        AppTestSupport.idle(200)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
