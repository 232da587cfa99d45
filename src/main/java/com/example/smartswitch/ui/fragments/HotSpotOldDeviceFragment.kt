/*
 * Runs the old device's side of a hotspot transfer: it opens a Wi-Fi hotspot, shows its network
 * name and key as a QR code, and waits for the other device to connect. The hotspot path depends
 * on the Android version. From Oreo on, it first requires the write-settings permission and then
 * requests a local-only hotspot. Below Oreo, it turns on the device's configured access point
 * through reflection. Only after a hotspot exists does generateQRCode start a MyServerClass, whose
 * connection callback moves to the data-selection screen. A receive chain keeps its progress in
 * fields across connections: each message arrives on a new connection, and the socket is read from
 * MySocketHandler.
 */
package com.example.smartswitch.ui.fragments

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.example.smartswitch.R
import com.example.smartswitch.ads.AdsManager
import com.example.smartswitch.connectionhandelrs.MyServerClass
import com.example.smartswitch.connectionhandelrs.MyServerClassForWifi
import com.example.smartswitch.connectionhandelrs.MySocketHandler
import com.example.smartswitch.databinding.DialogAlertBinding
import com.example.smartswitch.databinding.FragmentHotSpotOldDeviceBinding
import com.example.smartswitch.interfaces.ConnectionListenerInterface
import com.example.smartswitch.models.HotSpotModel
import com.example.smartswitch.utils.Constants
import com.example.smartswitch.utils.GenerateQRCodeHelper
import com.example.smartswitch.utils.Utils
import com.google.gson.Gson
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import dmax.dialog.SpotsDialog
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.PushbackInputStream
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HotSpotOldDeviceFragment : Fragment(), ConnectionListenerInterface {

    private val TAG = javaClass.simpleName

    /**
     * Registered in a field initializer because AndroidX only accepts result registrations before
     * the fragment is created. When the user comes back from the system settings screen, whether
     * or not anything was changed, the permission check runs again and either starts the hotspot
     * or leaves the alert showing.
     */
    val writeSettingsPermissionListener: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            checkForWritePermission()
        }
    private lateinit var binding: FragmentHotSpotOldDeviceBinding
    private lateinit var wifiManager: WifiManager
    private var alertDialog: Dialog? = null
    private lateinit var spotsDialog: SpotsDialog
    private val fileList = arrayListOf<File>()
    private var isCountSent = false
    private var counter = 0
    /**
     * Step of the receive chain that the next connection will handle: 1 reads a file length, 2
     * reads a file name, and any other value reads the file content.
     */
    private var receivingState = 1
    /**
     * Announced number of files. While it is 0, the next connection is read as the count message.
     */
    private var totalFilesToReceive = 0
    /**
     * Files fully written so far. It is compared with totalFilesToReceive to decide whether
     * another connection is awaited.
     */
    private var receiveCounter = 0
    /**
     * Length in bytes announced for the current file. It is read in state 1 and used as the exact
     * number of bytes to copy in the content state.
     */
    private var byteLengthOfFileReceived = 0
    /**
     * Name read in state 2. Only its last path segment is used when the file is created.
     */
    private var fileToReceiveName = ""
    private var sendingState = 1
    private var groupOwnerAddress = ""


    private var isReceive = false

    /**
     * available() first blocks on a one-byte read and pushes that byte back, so the count it
     * returns is taken only after data has arrived and includes the pushed-back byte. At the end
     * of the stream nothing is pushed back and the count is 0.
     */
    class MyWrapper(ins: InputStream?) : PushbackInputStream(ins) {
        override fun available(): Int {
            super.read().let { if (it != -1) unread(it) }
            return super.available()
        }
    }

    /**
     * Runs receiveRecursively off the main thread because it blocks on socket reads. Later steps
     * of the chain run on whatever thread calls the onConnectionSuccessFull of each new
     * MyServerClass.
     */
    inner class StartReceivingFiles : Thread() {
        override fun run() {
            super.run()
            receiveRecursively()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHotSpotOldDeviceBinding.inflate(inflater, container, false)

        if (Constants.isSubscribed) {
            binding.bannerLayout.visibility = View.GONE
        } else {
            AdsManager.getInstance()
                .showAdMobBannerAd(requireActivity(), binding.bannerLayout)
        }

        // Taken from the application context, so the manager is not tied to this fragment's
        // activity.
        wifiManager =
            requireContext().applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The progress dialog must exist before either hotspot path runs, because every success
        // and failure branch dismisses spotsDialog, which is a lateinit field.
        initAndShowDialog()
        // On Oreo and above the hotspot starts only through checkForWritePermission, either right
        // away or after the user returns from settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            checkForWritePermission()
        } else {
            startHotSpotForBelowOreo()
        }
        binding.ivBack.setOnClickListener {
            findNavController().navigateUp()
        }

        binding.btnReceive.setOnClickListener {
            isReceive = true
        }

        Log.e(TAG, "onCreateView: IP address is: $groupOwnerAddress")
        return binding.root
    }

    /**
     * If fine location is granted, asks for a local-only hotspot. The reservation delivered to
     * onStarted carries the generated network name and key, which are passed on to the QR code.
     */
    private fun startHotSpotForOreo() {
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without fine location no hotspot can be requested, so the screen is left with an
            // error, as when the hotspot fails.
            spotsDialog.dismiss()
            findNavController().navigateUp()
            Utils.showToast(requireContext(), getString(R.string.error))
        } else {
            // Any reservation still held in the shared Constants field, for example from an
            // earlier visit to this screen, is released before a new hotspot is requested.
            if (Constants.hotSpotReservation != null) {
                Constants.hotSpotReservation?.close()
            }
            wifiManager.startLocalOnlyHotspot(object : WifiManager.LocalOnlyHotspotCallback() {
                override fun onStarted(reservation: WifiManager.LocalOnlyHotspotReservation) {
                    super.onStarted(reservation)
                    // Kept in Constants rather than in the fragment, so the reservation can still
                    // be found and closed after this fragment is gone.
                    Constants.hotSpotReservation = reservation
                    generateQRCode(
                        HotSpotModel(
                            reservation.wifiConfiguration!!.SSID,
                            reservation.wifiConfiguration!!.preSharedKey
                        )
                    )
                }

                override fun onFailed(reason: Int) {
                    super.onFailed(reason)
                    spotsDialog.dismiss()
                    // navigateUp is wrapped because the failure callback may arrive when the
                    // fragment can no longer reach its NavController, in which case
                    // findNavController throws. The toast is still shown.
                    try {
                        findNavController().navigateUp()
                    } catch (e: Exception) {

                    }
                    Utils.showToast(requireContext(), getString(R.string.error))
                }
            }, Handler())
        }
    }

    /**
     * For older devices, reads the stored access point configuration and enables the access point
     * with it, using the hidden WifiManager methods looked up by name. The QR code is built from
     * that same configuration only when the enable call reports true.
     */
    private fun startHotSpotForBelowOreo() {
        try {
            // Hidden WifiManager APIs are reached via reflection on pre-Oreo devices
            val methodGetConfig = wifiManager.javaClass.getMethod("getWifiApConfiguration")
            // A null result makes the cast throw; the catch below dismisses the dialog and shows
            // an error.
            val configuration = methodGetConfig.invoke(wifiManager) as WifiConfiguration
            val setWhetherEnabled: Method = wifiManager.javaClass.getMethod(
                "setWifiApEnabled",
                WifiConfiguration::class.java,
                Boolean::class.javaPrimitiveType
            )
            // The second argument is the boxed TRUE that matches the primitive boolean parameter
            // looked up above. The call's result is cast to Boolean, and a false value takes the
            // error branch below.
            val flag = setWhetherEnabled.invoke(
                wifiManager,
                configuration,
                java.lang.Boolean.TRUE
            ) as Boolean

            if (flag) {
                generateQRCode(
                    HotSpotModel(configuration.SSID, configuration.preSharedKey)
                )
            } else {
                spotsDialog.dismiss()
                Utils.showToast(requireContext(), getString(R.string.error))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception: $e")
            spotsDialog.dismiss()
            Utils.showToast(requireContext(), getString(R.string.error))
        }
    }

    /**
     * Serializes the network name and key to JSON and renders them as a QR code with error
     * correction level Q and a margin of 2. The order of the last steps matters: the image is
     * shown and the dialog dismissed before the server starts listening. If the helper cannot be
     * created, the safe-call chain yields a null bitmap and the image view is left without an
     * image.
     */
    private fun generateQRCode(model: HotSpotModel) {
        val data = Gson().toJson(model)
        val generateQRCodeHelper = GenerateQRCodeHelper.newInstance(requireContext())
        val qrCodeBitmap = generateQRCodeHelper?.setContent(data)
            ?.setErrorCorrectionLevel(ErrorCorrectionLevel.Q)
            ?.setMargin(2)
            ?.getQRCOde()
        binding.qrCodeIv.visibility = View.VISIBLE
        binding.qrCodeIv.setImageBitmap(qrCodeBitmap)
        spotsDialog.dismiss()
        initiateServer()
    }

    /**
     * The fragment passes itself as the listener, so the first accepted connection ends in
     * onConnectionSuccessFull and the navigation to data selection.
     */
    private fun initiateServer() {
        val serverClass = MyServerClass(this)
        serverClass.start()
    }

    private fun initiateServerForWifi() {
        val serverClass = MyServerClassForWifi(this, groupOwnerAddress)
        serverClass.start()
    }

    /**
     * Called from onCreateView and again from the settings result. When writing is allowed, it
     * closes the alert if one is showing and starts the hotspot. Otherwise it builds the alert
     * only once: when the user returns without granting, the existing dialog stays on screen
     * instead of a second one being stacked.
     */
    private fun checkForWritePermission() {
        if (Settings.System.canWrite(requireContext())) {
            alertDialog?.dismiss()
            startHotSpotForOreo()
        } else {
            if (alertDialog == null) {
                initAlertDialog()
            }

        }
    }

    /**
     * The package URI opens the write-settings page for this app alone. The intent goes through
     * the registered launcher so that coming back triggers a new check.
     */
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
        intent.data = Uri.parse("package:" + requireContext().packageName)
        writeSettingsPermissionListener.launch(intent)
    }

    /**
     * The dialog can't be cancelled by touch or Back, so only its two buttons end it. Enable opens
     * the settings page. Dismiss closes both this alert and the progress dialog and leaves the
     * screen, so no hotspot is started.
     */
    private fun initAlertDialog() {
        val dialogBinding = DialogAlertBinding.inflate(layoutInflater)
        alertDialog = Dialog(requireContext())
        alertDialog!!.setContentView(dialogBinding.root)
        alertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog!!.setCanceledOnTouchOutside(false)
        alertDialog!!.setCancelable(false)
        alertDialog!!.show()
        dialogBinding.tvInfo.text = "Please enable Write Settings Permission"
        dialogBinding.btnEnable.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                openSettings()
            }
        }
        dialogBinding.btnDismiss.setOnClickListener {
            if (alertDialog!!.isShowing)
                alertDialog!!.dismiss()
            spotsDialog.dismiss()
            findNavController().navigateUp()
        }
    }

    /**
     * Assigns the lateinit spotsDialog and shows it right away. It is non-cancelable, so it stays
     * up until a hotspot path dismisses it.
     */
    private fun initAndShowDialog() {
        spotsDialog = SpotsDialog.Builder()
            .setContext(requireContext())
            .setMessage("Creating HotSpot")
            .setCancelable(false).build() as SpotsDialog
        spotsDialog.show()
    }

    /**
     * isIOS is passed as false, so the next destination knows the peer is an Android device.
     * Navigation is posted to the UI thread.
     */
    override fun onConnectionSuccessFull() {
        val bundle = bundleOf("isIOS" to false)
        // Called on the server thread, so navigation is posted to the UI thread.
        requireActivity().runOnUiThread {
            findNavController().navigate(
                R.id.action_hotspot_old_device_fragment_to_select_data_fragment,
                bundle
            )
        }
    }

    private fun sendFile() {
        var file = File(Environment.getExternalStorageDirectory(), "/enddd.png")
        val socket = MySocketHandler.socket
        if (socket != null) {
            try {
                Log.e(TAG, "sendFile: writing...${fileList.size}")
                for (i in 0 until fileList.size) {
                    val currentSocket = MySocketHandler.socket
                    if (currentSocket != null) {
                        val dos =
                            DataOutputStream(currentSocket.getOutputStream());
                        val byteArray = ByteArray(fileList[i].length().toInt())
                        val bis =
                            BufferedInputStream(FileInputStream(fileList[i]));
                        val response = bis.read(byteArray, 0, byteArray.size);
                        Log.e(TAG, "Writing..." + fileList[i].name)
                        dos.write(byteArray);
                        Log.e(TAG, "Done writing..." + byteArray.size)
                        dos.flush();
                        socket.close();
                        if (currentSocket.isConnected) {
                            currentSocket.close()
                        }

                        val serverClass = MyServerClass(object : ConnectionListenerInterface {
                            override fun onConnectionSuccessFull() {

                            }
                        })
                        serverClass.start()
                    }
                }

            } catch (e: Exception) {
                Log.e(TAG, "sendFile: $e")
            }
        }
    }

    // Sends the file count first, then per file a label, its name and its content,
    // one message per connection.
    private fun sendDataRecursively(file: File) {
        val socket = MySocketHandler.socket
        if (socket != null) {
            try {
                val dos =
                    DataOutputStream(socket.getOutputStream());
                if (!isCountSent) {
                    dos.write(fileList.size.toString().toByteArray())
                    isCountSent = true
                } else {
                    when (sendingState) {
                        1 -> {
                            dos.write("Videos".toByteArray())
                            sendingState = 2
                        }

                        2 -> {
                            dos.write(fileList[counter].name.toByteArray())
                            sendingState = 3
                        }

                        else -> {
                            val byteArray = ByteArray(fileList[counter].length().toInt())
                            val bis =
                                BufferedInputStream(FileInputStream(fileList[counter]));
                            val response = bis.read(byteArray, 0, byteArray.size);
                            dos.write(byteArray);
                            sendingState = 1
                            Log.e(TAG, "sendDataRecursively: bytes sent: ${byteArray.size} and file is $counter")
                            counter++
                        }
                    }
                }
                dos.flush()
                dos.close()
                socket.close();
                Constants.serverSocket.close()
                if (counter < fileList.size) {
                    val serverClass = MyServerClass(object : ConnectionListenerInterface {
                        override fun onConnectionSuccessFull() {
                            sendDataRecursively(fileList[counter])
                        }
                    })
                    serverClass.start()
                }


            } catch (e: Exception) {
                Log.e(TAG, "sendFile: $e")
            }
        }
    }

    private suspend fun receive() {
        val socket = MySocketHandler.socket ?: return
        try {
            Log.e(TAG, "receive: start")
            val dis = DataInputStream(socket.getInputStream())
            val byte = ByteArray(1024)
            var count = -1
            socket.getInputStream()
            val file =
                FileOutputStream(File(Environment.getExternalStorageDirectory(), "abc.jpeg"))
            var finalArray = ByteArray(0);
            while (dis.read(byte).also { count = it } != -1) {
                file.write(byte, 0, count)
                Log.e(TAG, "receive: running:1234 $count")
                val size = finalArray.size + count
                finalArray = ByteArray(size)
                Log.e(TAG, "receive: running: $size")
            }
            Log.e(TAG, "receive Filenaaaaaaaa: ",)
            withContext(Dispatchers.Main) {
                val file =  File(Environment.getExternalStorageDirectory(), "abc.jpeg")
                val bitmap = BitmapFactory.decodeByteArray(byte,0,byte.size)
                val glide =
                    Glide.with(this@HotSpotOldDeviceFragment).load(file.path)
                glide.into(binding.qrCodeIv)
            }
        } catch (e: Exception) {
            Log.e(TAG, "receive: Exception: $e")
        }
    }

    // Reads the file count first, then per file its length, its name and its content,
    // reconnecting between messages.
    private fun receiveRecursively() {
        // Handles exactly one message per call on the socket currently held by MySocketHandler,
        // then arranges for the next connection. Example with two files: count, length, name,
        // content, length, name and content arrive over seven connections, and after the seventh
        // receiveCounter equals 2 and the chain stops.
        val socket = MySocketHandler.socket
        if (socket != null) {
            try {

                Log.e(TAG, "receive: start")
                val dis = DataInputStream(socket.getInputStream())
                // A count of zero means the count message has not been read yet; it is parsed as
                // decimal text once its first bytes have arrived.
                if (totalFilesToReceive == 0) {
                    // MyWrapper waits for the first byte, so the buffer is sized to what has
                    // arrived. For a count message of "3", available returns 1, one byte is read,
                    // and totalFilesToReceive becomes 3. Text that is not a decimal number throws
                    // and ends the chain in the catch below.
                    val input = MyWrapper(socket.getInputStream())
                    var a = input.available()
                    val byte = ByteArray(a)
                    val response = input.read(byte,0,byte.size)
                    val str = String(byte, StandardCharsets.UTF_8)
                    Log.e(TAG, "receive: running:1234 $str" )
                     totalFilesToReceive =  str.toInt()
                } else {
                    when (receivingState) {
                        1 -> {
                            // Polls until some bytes of the length message are readable. Those
                            // bytes are then parsed as a decimal length, for example "20480" gives
                            // 20480.
                            var a = socket.getInputStream().available()
                            while (a == 0){
                                Log.e(TAG, "receiveRecursively: is Zero", )
                                a = socket.getInputStream().available()
                            }
                            val byte = ByteArray(a)
                            val response = socket.getInputStream().read(byte,0,byte.size)
                            byteLengthOfFileReceived = String(byte, StandardCharsets.UTF_8).toInt()
                            Log.e(TAG, "Total Length Received $byteLengthOfFileReceived" )
                            receivingState = 2
                        }

                        2 -> {
                            // The name is whatever bytes are available once the first byte has
                            // arrived, decoded as UTF-8.
                            val input = MyWrapper(socket.getInputStream())
                            val a = input.available()
                            val byte = ByteArray(a)
                            val response = input.read(byte,0,byte.size)
                            fileToReceiveName = String(byte, StandardCharsets.UTF_8)
                            Log.e(TAG, "File Name: $fileToReceiveName" )
                            receivingState = 3
                        }

                        else -> {
                                // A negative announced length throws IllegalArgumentException
                                // before any file is created, and the catch below then ends the
                                // chain.
                                require(byteLengthOfFileReceived >= 0) { "Invalid file length: $byteLengthOfFileReceived" }
                                // The buffer is capped at 8192 bytes. For a length of 20480, the
                                // reads request 8192, 8192 and then 4096, so no bytes past the
                                // announced length are consumed. A length of 0 gives an empty
                                // buffer, skips the loop and leaves an empty file.
                                val arr = ByteArray(minOf(byteLengthOfFileReceived, 8192))
                                // Only the last path segment of the received name is kept, so the
                                // file always lands directly in the external storage root. For
                                // example, "a/b/c.jpg" becomes c.jpg, and an existing file with
                                // that name is overwritten.
                                val file = File(Environment.getExternalStorageDirectory(), File(fileToReceiveName).name)
                                val fileOutputStream = FileOutputStream(file)
                                Log.e(TAG, "receiveRecursively Byte Array: $byteLengthOfFileReceived", )
                                var remaining = byteLengthOfFileReceived
                                try {
                                    while (remaining > 0) {
                                        val currentByteReceived = dis.read(arr, 0, minOf(remaining, arr.size))
                                        // If the stream ends before the announced length arrives,
                                        // EOFException ends this chain through the catch below.
                                        if (currentByteReceived == -1) {
                                            throw EOFException()
                                        }
                                        fileOutputStream.write(arr, 0, currentByteReceived)
                                        remaining -= currentByteReceived
                                    }
                                } finally {
                                    // The file is closed whether it arrived whole, ended early or
                                    // failed to read.
                                    fileOutputStream.close()
                                }
                                Log.e(TAG, "receiveRecursively Received Byte Array" )
                                // Resetting to state 1 makes the next connection carry the
                                // following file's length.
                                receivingState = 1
                                receiveCounter++
                        }
                    }
                }
                // The server socket is closed after every message. The next message is expected on
                // a connection accepted by the new MyServerClass started below.
                Constants.serverSocket.close()
                // The receive chain stops once receiveCounter reaches the announced file count.
                if (receiveCounter < totalFilesToReceive) {
                    // Each step runs inside the new server's connection callback, so the chain
                    // moves forward one message per accepted connection. An announced count of 0
                    // stops it right after the count message, since 0 < 0 is false.
                    val server = MyServerClass(object : ConnectionListenerInterface {
                        override fun onConnectionSuccessFull() {
                            receiveRecursively()
                        }
                    })
                    server.start()
                } else {
                    Log.e(TAG, "receiveRecursively: ${0}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "receive: Exception: $e")
            }
        } else {
            Log.e(TAG, "Socket is null ")
        }


    }
}
