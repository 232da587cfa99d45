package com.example.smartswitch

import android.Manifest
import android.app.AppOpsManager
import android.app.Application
import android.os.Process
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.example.smartswitch.connectionhandelrs.MyClientClass
import com.example.smartswitch.connectionhandelrs.MyServerClass
import com.example.smartswitch.connectionhandelrs.MySocketHandler
import com.example.smartswitch.ui.activities.MainActivity
import com.example.smartswitch.utils.Constants
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.ConnectException
import java.net.Socket
import java.time.Duration

/**
 * Each test is a new process: Robolectric keeps statics between the tests of one class loader, so
 * androidx.startup, the process lifecycle and EventBus are set back to how a new process has them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startProcess() = AppTestSupport.resetProcessState()

    @After
    fun endProcess() {
        fun set(type: Class<*>, target: Any?, name: String, value: Any?) =
            type.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
        Constants.serverSocket.close()
        MySocketHandler.socket?.close()
        set(AppInitializer::class.java, null, "sInstance", null)
        set(EventBus::class.java, null, "defaultInstance", null)
        val owner = ProcessLifecycleOwner.get()
        for ((name, value) in listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true))
            set(ProcessLifecycleOwner::class.java, owner, name, value)
        (owner.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
    }
}

/** What the tests share: the app's start-up as Android does it, and the way around its screens. */
object AppTestSupport {
    const val STARTUP_AUTHORITY = "${BuildConfig.APPLICATION_ID}.androidx-startup"

    /** One shared storage for the run: FileProvider keeps the roots it first saw. */
    private val sdcard by lazy { java.nio.file.Files.createTempDirectory("sdcard") }

    val app: Application get() = RuntimeEnvironment.getApplication()

    val allPermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.CAMERA, Manifest.permission.NEARBY_WIFI_DEVICES,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_VIDEO
    )

    /** The state that a fresh process has; Constants outlives a test in the same class loader. */
    fun resetProcessState() {
        Constants.deviceGenre = ""
        Constants.isIOS = false
        Constants.isSubscribed = false
        Constants.isInterstitialAdShowing = false
        Constants.isMovedToNext = false
        Constants.mConnectionType = ""
        Constants.receivedFilesList = ArrayList()
        Constants.hotSpotReservation = null
        MySocketHandler.socket = null
        Constants.serverSocket.close()
        // a device's shared storage, under which the app reads media and writes what it receives
        ShadowEnvironment.setExternalStorageDirectory(sdcard)
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard)
        ShadowEnvironment.addExternalDir(sdcard.toString())
        // as on a new device, the all-files access setting is left to its permission
        app.getSystemService(AppOpsManager::class.java).setMode(
            AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_DEFAULT)
        Robolectric.setupContentProvider(InitializationProvider::class.java, STARTUP_AUTHORITY)
    }

    fun grantAll() {
        shadowOf(app).grantPermissions(*allPermissions)
        grantAllFilesAccess()
    }

    /** What the all-files access setting grants. */
    fun grantAllFilesAccess() = shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)

    fun setWriteSettings(allowed: Boolean) = app.getSystemService(AppOpsManager::class.java).setMode(
        AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.packageName,
        if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)

    fun wifiManager() = app.getSystemService(WifiManager::class.java)

    /** Wi-Fi on and joined to a network, location on. */
    fun radiosOn() {
        wifiManager().isWifiEnabled = true
        val location = shadowOf(app.getSystemService(LocationManager::class.java))
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    /** Connects to the app's server on this machine once it listens, as the other phone does. */
    fun connectToApp(): Socket {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            try {
                return Socket("127.0.0.1", Constants.PORT)
            } catch (e: ConnectException) {
                check(System.currentTimeMillis() < end) { "the app never listened on ${Constants.PORT}" }
                Thread.sleep(50)
            }
        }
    }

    /** The text of a QR code that the app shows. */
    fun readQRCode(image: android.widget.ImageView): String {
        val bitmap = (image.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = com.google.zxing.RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return com.google.zxing.qrcode.QRCodeReader()
            .decode(com.google.zxing.BinaryBitmap(com.google.zxing.common.HybridBinarizer(source))).text
    }

    /** Lays a list out so that its rows exist as views. */
    fun rows(list: RecyclerView): List<View> {
        repeat(2) { // the second pass drops the views of finished change animations
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            list.itemAnimator?.endAnimations()
        }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun idle(millis: Long = 0) {
        if (millis > 0) ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the condition holds, while other threads do their part. */
    fun waitFor(what: String, timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** Waits until a screen is shown: its destination current and its own fragment resumed. */
    fun waitForScreen(activity: MainActivity, destination: Int) = waitFor(activity.resources.getResourceEntryName(destination)) {
        val host = navHost(activity)
        val shown = host.childFragmentManager.primaryNavigationFragment
        val current = host.navController.currentDestination as? FragmentNavigator.Destination
        current?.id == destination && current.className == shown?.javaClass?.name && shown.isResumed
    }.also {
        // the connect threads only log what goes wrong on them, navigation from there included
        val failures = listOf(MyServerClass::class.java, MyClientClass::class.java).flatMap { ShadowLog.getLogsForTag(it.canonicalName) }
            .filter { it.msg.startsWith("Exception") }
        check(failures.isEmpty()) { failures.joinToString { it.msg } }
    }

    fun startMain(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup()

    fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    fun currentFragment(activity: MainActivity): Fragment =
        navHost(activity).childFragmentManager.primaryNavigationFragment!!

    fun currentDestination(activity: MainActivity) = navHost(activity).navController.currentDestination!!.id

    /** Opens a screen as the app does: MainActivity with the graph, then navigate to it. */
    fun open(activity: MainActivity, destination: Int, args: android.os.Bundle? = null): Fragment {
        navHost(activity).navController.navigate(destination, args)
        idle()
        return currentFragment(activity)
    }
}
