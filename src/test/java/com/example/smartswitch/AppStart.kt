package com.example.smartswitch

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.example.smartswitch.AppTestSupport.app
import com.example.smartswitch.ui.activities.MainActivity
import com.example.smartswitch.ui.activities.SplashScreenActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as Android does (README): the launcher intent on SplashScreenActivity, the main
 * looper run through the splash until MainActivity shows its splash fragment. Each screen is
 * printed and saved as a PNG in target/screens. Not part of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart : AppTest() {
    private val dir = File("target/screens").apply { mkdirs() }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(dir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $name (${activity.javaClass.simpleName}) -> ${file.absolutePath}")
    }

    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup().get()
        show(splash, "1-splash-screen")
        var next = shadowOf(splash).nextStartedActivity
        while (next == null) {
            AppTestSupport.idle(100)
            next = shadowOf(splash).nextStartedActivity
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        AppTestSupport.idle()
        show(main, "2-main-" + main.resources.getResourceEntryName(AppTestSupport.currentDestination(main)))
    }
}
