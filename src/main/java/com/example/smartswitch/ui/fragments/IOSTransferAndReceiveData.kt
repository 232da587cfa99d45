/*
 * Moves a list of files and the device's contacts between two phones over a socket, carrying one
 * small message per connection. When Constants.deviceGenre equals Constants.oldDevice the fragment
 * sends: first the item count, then each item's type, name and bytes. Otherwise a background
 * thread receives: it reads a count, then a header, then a body for each item, and answers every
 * message with "received". Between connections both sides keep their place in counters and state
 * fields. Each step reads MySocketHandler.socket again, closes everything, and starts a new
 * MyServerClass whose onConnectionSuccessFull callback runs the next step. Received contacts are
 * written to the contacts provider, and a dialog reports the result before navigating up.
 */
package com.example.smartswitch.ui.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ContentUris
import android.content.ContentValues
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.example.smartswitch.R
import com.example.smartswitch.connectionhandelrs.MyServerClass
import com.example.smartswitch.connectionhandelrs.MySocketHandler
import com.example.smartswitch.databinding.FragmentIOSTransferAndReceiveDataBinding
import com.example.smartswitch.interfaces.ConnectionListenerInterface
import com.example.smartswitch.models.ContactsModel
import com.example.smartswitch.models.DataTransferModel
import com.example.smartswitch.ui.activities.MainActivity
import com.example.smartswitch.utils.Constants
import com.example.smartswitch.utils.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the whole transfer state in fields, because each step runs as a separate call from a
 * connection callback and can pass nothing to the next step except through these fields.
 */
class IOSTransferAndReceiveData : Fragment() {
    private lateinit var binding: FragmentIOSTransferAndReceiveDataBinding
    private val TAG = javaClass.simpleName
    private lateinit var transferCompleteDialog: Dialog
    /**
     * On the sending side this is loaded from MainActivity.getDataFromPref before sending starts.
     * Its size is the count sent first, and sendingCounter indexes into it.
     */
    private var mArrayList = ArrayList<DataTransferModel>()
    /**
     * Stays false until the first connection has carried the item count. Every later call goes
     * into the per-item states instead.
     */
    private var isCountSent = false
    /**
     * 1 writes the type, 2 writes the name, and any other value writes the contents. After the
     * contents it returns to 1.
     */
    private var sendingState = 1
    /**
     * Index of the item being sent, and also the number of items whose contents are fully written.
     * Progress and the end test are both based on it.
     */
    private var sendingCounter = 0
    /**
     * receiveRecursively1 moves from 1 straight to 3, because any value other than 1 reaches its
     * body branch. receiveRecursively also passes through 2 to read the name.
     */
    private var receivingState = 1
    /**
     * Body length taken from the header. readFully later waits for exactly this many bytes, so a
     * length of 0 produces an empty file.
     */
    private var byteLengthOfFileReceived = 0
    private var receiveCounter = 0
    /**
     * A value of zero means the count has not arrived yet, so the first receive branch reads it.
     */
    private var totalFilesToReceive = 0
    /**
     * The name from the header. "Contacts.json" is handled specially: it is stored in the cache
     * directory and later imported as contacts.
     */
    private var fileToReceiveName = ""
    /**
     * getContactList appends to this same list and returns it, so startTransferringData assigns
     * the list to itself.
     */
    private var contactList = ArrayList<ContactsModel>()
    /**
     * Created only when received contacts are inserted at the end. openAndWriteContacts dismisses
     * it, so it must exist before that runs.
     */
    private lateinit var insertingContactsProgressDialog: ProgressDialog
    private var insertContactsCounter = 0
    /**
     * Set after the Contacts.json body has been stored. At the end it decides whether to insert
     * contacts or report success directly.
     */
    private var isReceiveContacts = false
    /**
     * Filled by openAndWriteContacts and indexed by insertContactsRecursively through
     * insertContactsCounter.
     */
    private var jsonContactsArray = JSONArray()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentIOSTransferAndReceiveDataBinding.inflate(inflater, container, false)
        // The back-press handler is registered before any transfer starts, so a back press during
        // the transfer asks for confirmation instead of leaving.
        handleClicks()
        // The completion dialog must exist before any transfer step can call transferCompleted,
        // because the lateinit field would throw if it were not yet set.
        initCompleteDialog()
        if (Constants.deviceGenre == Constants.oldDevice) {
            // The send list must be loaded before startTransferringData, because the first message
            // is its size.
            mArrayList = (requireActivity() as MainActivity).getDataFromPref()
            startTransferringData()
        } else {
            startReceivingData()
        }
        return binding.root
    }

    /**
     * Builds the completion dialog from the same cancel-transfer layout that showDialog uses.
     * transferCompleted later hides one button and rewrites the texts.
     */
    private fun initCompleteDialog() {
        transferCompleteDialog = Dialog(requireContext())
        transferCompleteDialog.setContentView(R.layout.dialog_cancel_transfer)
        transferCompleteDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        transferCompleteDialog.setCanceledOnTouchOutside(false)
        transferCompleteDialog.setCancelable(true)
    }

    /**
     * The contacts are read on the calling thread before sending starts, so the JSON body later
     * sent for a "Contacts" item reflects this snapshot. Only the first step runs on the IO
     * dispatcher; later steps run from the listener callback.
     */
    private fun startTransferringData() {
        contactList = getContactList()
        CoroutineScope(Dispatchers.IO).launch {
            sendDataRecursively()
        }
    }

    /**
     * ReceiveFiles runs receiveRecursively1, so its blocking reads and waits stay off the calling
     * thread.
     */
    private fun startReceivingData() {
        binding.tvDataSent.text = "Data Receiving"
        ReceiveFiles().start()
    }

    /**
     * Each call writes exactly one message, then closes the stream, the socket and
     * Constants.serverSocket. It then starts a new MyServerClass for the next message or finishes.
     * With 2 items this takes 7 calls: the count, then type, name and body for each item. If the
     * socket is null, nothing is written and no further step is scheduled.
     */
    private fun sendDataRecursively() {
        val socket = MySocketHandler.socket
        if (socket != null) {
            try {
                val dataOutputStream = DataOutputStream(socket.getOutputStream())
                if (!isCountSent) {
                    // The count is sent as plain decimal text with no terminator; for example, 3
                    // items are sent as the bytes of "3".
                    val countBuffer = "${mArrayList.size}".toByteArray()
                    dataOutputStream.write(countBuffer)
                    isCountSent = true
                } else {
                    // Creating the File object only names a path. Nothing is opened until the
                    // contents branch, and only for items that are not contacts.
                    val myFile = File(mArrayList[sendingCounter].filePath)
                    // Each file is sent in three steps: its type, its name, then its contents
                    when (sendingState) {
                        1 -> {
                            val array =
                                if (mArrayList[sendingCounter].fileType != "Contacts") Utils.getFileType(
                                    myFile
                                ).toByteArray() else "Contacts".toByteArray()
                            dataOutputStream.write(array)
                            sendingState = 2
                        }
                        2 -> {
                            val array =
                                if (mArrayList[sendingCounter].fileType != "Contacts") mArrayList[sendingCounter].fileName.toByteArray() else "Contacts".toByteArray()
                            dataOutputStream.write(array)
                            sendingState = 3
                        }
                        else -> {
                            // Contact items are sent as the Gson JSON of contactList. File items
                            // are read whole into memory, in a buffer sized to the file length.
                            var bytes: ByteArray? = null
                            if (mArrayList[sendingCounter].fileType == "Contacts") {
                                val gson = Gson()
                                val type: Type =
                                    object : TypeToken<List<ContactsModel?>?>() {}.type
                                val json = gson.toJson(contactList, type)
                                Log.e(TAG, "sendDataRecursively: $json")
                                bytes = json.toByteArray()
                            } else {
                                bytes = ByteArray(myFile.length().toInt())
                                val bis = BufferedInputStream(FileInputStream(myFile))
                                bis.read(bytes, 0, bytes.size)
                                bis.close()
                            }
                            dataOutputStream.write(bytes)
                            // The state resets and the counter advances only after the contents
                            // are written, so progress counts whole items.
                            sendingState = 1
                            sendingCounter++
                        }
                    }
                }
                dataOutputStream.flush()
                // Closing the stream taken from a socket also closes that socket. The explicit
                // socket.close that follows repeats this.
                dataOutputStream.close()

                socket.close()
                Constants.serverSocket.close()

                // The end test uses items whose contents have been written. With 2 items, the
                // counter reaches 2 after the second body and the transfer completes. With an
                // empty list, "0" is sent and success is reported straight away.
                if (sendingCounter < mArrayList.size) {
                    val myServerClass =
                        MyServerClass(object : ConnectionListenerInterface {
                            override fun onConnectionSuccessFull() {
                                sendDataRecursively()
                            }
                        })
                    myServerClass.start()
                    // Percent of items done. For example, 1 of 4 gives (1/4)*100 = 25.
                    val progressValue =
                        ((sendingCounter.toFloat() / mArrayList.size.toFloat()) * 100).toInt()
                    updateUI(mArrayList.size, progressValue, sendingCounter)
                } else {
                    // Completion is posted to the UI thread because transferCompleted shows a
                    // dialog.
                    requireActivity().runOnUiThread {
                        updateUI(
                            mArrayList.size,
                            100,
                            sendingCounter
                        )
                        transferCompleted(true)
                    }
                }
            } catch (ex: Exception) {
                requireActivity().runOnUiThread {
                    transferCompleted(false)
                }
                Log.e(TAG, "sendFile Exception: $ex")
            }
        }
    }

    /**
     * Follows the same one-message-per-connection pattern as receiveRecursively1, but expects the
     * length and the name as two separate messages. It saves under "IOSToAndroidSS" with a counter
     * prefix. Its only caller is its own listener callback.
     */
    private fun receiveRecursively() {
        val socket = MySocketHandler.socket
        if (socket != null) {
            try {
                Log.e(TAG, "receive: start")
                when {
                    totalFilesToReceive == 0 -> {
                        // Spins until some bytes are readable, then treats whatever is available
                        // at that moment as the whole message.
                        while (socket.getInputStream()
                                .available() == 0
                        ); //wait for reading
                        val availableBytes =
                            socket.getInputStream().available()
                        val inputBuffer = ByteArray(availableBytes)
                        socket.getInputStream()
                            .read(inputBuffer, 0, inputBuffer.size)
                        val str = String(inputBuffer)
                        Log.e(TAG, "receive: running: $str")
                        // An empty count message leaves the total at 0. The later test 0 < 0 is
                        // then false, so the method goes straight to "All Data Received".
                        if (str != "") totalFilesToReceive = str.toInt()
                    }
                    receivingState == 1 -> {
                        while (socket.getInputStream()
                                .available() == 0
                        ); //wait for reading
                        val availableBytes2 =
                            socket.getInputStream().available()
                        val inputBuffer2 = ByteArray(availableBytes2)
                        socket.getInputStream().read(
                            inputBuffer2,
                            0,
                            inputBuffer2.size
                        )
                        val str2 = String(inputBuffer2)
                        Log.e(TAG, "receiveRecursively: received String: $str2")
                        // If the header is not a number, toInt throws NumberFormatException. The
                        // catch below then shows the cancelled dialog.
                        byteLengthOfFileReceived = str2.toInt()
                        Log.e(TAG, "Total Length Received $byteLengthOfFileReceived")
                        receivingState = 2
                    }
                    receivingState == 2 -> {
                        // No wait comes before this read. If nothing is available yet, the name
                        // becomes the empty string.
                        val availableBytes =
                            socket.getInputStream().available()
                        val inputBuffer = ByteArray(availableBytes)
                        socket.getInputStream()
                            .read(inputBuffer, 0, inputBuffer.size)
                        fileToReceiveName = String(inputBuffer)
                        Log.e(TAG, "File Name: $fileToReceiveName")
                        receivingState = 3
                    }
                    else -> {
                        val byteArray =
                            ByteArray(byteLengthOfFileReceived)
                        val folder: File = File(
                            Environment.getExternalStorageDirectory(),
                            "IOSToAndroidSS"
                        )
                        if (!folder.exists()) folder.mkdirs()
                        // The counter prefix keeps repeated names apart. For example, the third
                        // file named a.jpg is saved as "2-a.jpg".
                        val myFile: File = fileInFolder(
                            folder,
                            "/$receiveCounter-$fileToReceiveName"
                        )
                        val fileOutputStream =
                            FileOutputStream(myFile)
                        val inputStreamReader =
                            DataInputStream(socket.getInputStream())
                        // readFully blocks until exactly byteLengthOfFileReceived bytes have
                        // arrived, or throws EOFException if the stream ends first.
                        inputStreamReader.readFully(
                            byteArray,
                            0,
                            byteArray.size
                        )
                        Log.e(TAG, "receiveRecursively writing:")
                        fileOutputStream.write(byteArray)
                        Log.e(TAG, "receiveRecursively Received Byte Array")
                        fileOutputStream.close()

                        receivingState = 1
                        receiveCounter++
                        val progressValue = (
                                (receiveCounter.toFloat() / totalFilesToReceive.toFloat()) * 100
                                ).toInt()
                        updateUI(
                            totalFilesToReceive,
                            progressValue,
                            receiveCounter
                        )
                    }
                }
                // Every message, the count included, is answered with "received" before the
                // connection is closed.
                val dataOutputStream = DataOutputStream(socket.getOutputStream())
                val bytes = "received".toByteArray()
                dataOutputStream.write(bytes)
                dataOutputStream.flush()
                dataOutputStream.close()
                socket.close()
                Constants.serverSocket.close()
                // Another connection is set up until the number of stored bodies reaches the
                // announced total.
                if (receiveCounter < totalFilesToReceive) {
                    val myServerClass =
                        MyServerClass(object : ConnectionListenerInterface {
                            override fun onConnectionSuccessFull() {
                                receiveRecursively()
                            }
                        })
                    myServerClass.start()
                } else {
                    requireActivity().runOnUiThread {
                        Utils.showToast(
                            requireContext(),
                            "All Data Received Successfully"
                        )
                        updateUI(
                            totalFilesToReceive,
                            100,
                            totalFilesToReceive
                        )
                    }
                }
            } catch (ex: Exception) {
                Log.e(TAG, "receive: Exception: $ex")
                requireActivity().runOnUiThread {
                    transferCompleted(false)
                }
            }
        } else {
            Log.e(TAG, "Socket is null ")
        }
    }

    /**
     * Run by ReceiveFiles. A header message carries "<length> <name>" in one piece, or the
     * contacts prefix. The next connection carries that item's body. Both the header and the body
     * are acknowledged on their own connections.
     */
    private fun receiveRecursively1() {
        val socket = MySocketHandler.socket
        if (socket != null) {
            try {
                Log.e(TAG, "receive: start")
                when {
                    totalFilesToReceive == 0 -> {
                        while (socket.getInputStream()
                                .available() == 0
                        ); //wait for reading
                        val availableBytes =
                            socket.getInputStream().available()
                        val inputBuffer = ByteArray(availableBytes)
                        socket.getInputStream()
                            .read(inputBuffer, 0, inputBuffer.size)
                        val str = String(inputBuffer)
                        Log.e(TAG, "receive: running: $str")
                        if (str != "") totalFilesToReceive = str.toInt()
                    }
                    receivingState == 1 -> {
                        while (socket.getInputStream()
                                .available() == 0
                        ); //wait for reading
                        val availableBytes2 =
                            socket.getInputStream().available()
                        val inputBuffer2 = ByteArray(availableBytes2)
                        socket.getInputStream().read(inputBuffer2, 0, inputBuffer2.size)
                        val str2 = String(inputBuffer2)
                        Log.e(TAG, "receiveRecursively: received String: $inputBuffer2.")
                        // A header with this prefix carries the contacts list as JSON after the first space
                        if (str2.startsWith("aaaaaaaaa")) {
                            // If the header contains no space, indexOf returns -1 and substring(0,
                            // -1) throws. The catch then shows the cancelled dialog.
                            val index = str2.indexOf(" ")
                            val strName = str2.substring(0, index)
                            val strNumber = str2.substring(index + 1)
                            Log.e(TAG, "Total Length Received $strNumber")
                            // Contacts arriving in a header are inserted immediately by
                            // addReceivedContacts, which skips numbers already on the device.
                            val mContacts = Gson().fromJson(strNumber, Array<ContactsModel>::class.java)
                            addReceivedContacts(mContacts)
                        } else {
                            // For example, "2048 photo.jpg" gives a length of 2048 and the name
                            // photo.jpg.
                            val strArray: List<String> = str2.split(" ")
                            byteLengthOfFileReceived = strArray[0].toInt()
                            fileToReceiveName = strArray[1]
                            Log.e(TAG, "Total Length Received $byteLengthOfFileReceived")
                        }

                        receivingState = 3
                    }

                    else -> {
                        // Only a header that names no new file after Contacts.json leaves a body
                        // to drain; any other file's body is stored as usual, and the contacts
                        // stay to be inserted at the end.
                        if (isReceiveContacts && fileToReceiveName == "Contacts.json") {
                            // This branch reads whatever is available and only logs it. Nothing is
                            // written to disk.
                            val availableBytes = socket.getInputStream().available()
                            Log.e(
                                TAG,
                                "receiveRecursively Contacts: available: $availableBytes"
                            )
                            val inputBuffer = ByteArray(availableBytes)
                            socket.getInputStream().read(inputBuffer, 0, inputBuffer.size)
                            val str = String(inputBuffer)
                            Log.e(TAG, "receiveRecursively Contacts: $str")
                            isReceiveContacts = false
                        } else {
                            val byteArray = ByteArray(byteLengthOfFileReceived)
                            val folder =
                                File(Environment.getExternalStorageDirectory(), "Iphone Data")
                            if (!folder.exists()) folder.mkdirs()
                            // Contacts.json goes to the cache directory, where the final step
                            // reads it. Any other name is resolved inside "Iphone Data" through
                            // fileInFolder, which throws for names that would leave that folder.
                            val myFile =
                                if (fileToReceiveName == "Contacts.json") File(
                                    requireContext().cacheDir, "/$fileToReceiveName"
                                ) else fileInFolder(folder, "/$fileToReceiveName")
                            val fileOutputStream = FileOutputStream(myFile)
                            val inputStreamReader = DataInputStream(socket.getInputStream())
                            inputStreamReader.readFully(byteArray, 0, byteArray.size)
                            Log.e(TAG, "receiveRecursively writing:")
                            fileOutputStream.write(byteArray,0,byteArray.size)
                            fileOutputStream.close()
                            if (fileToReceiveName == "Contacts.json")
                                isReceiveContacts = true
                        }
                        receivingState = 1
                        // Both branches count toward the total, so a drained body uses up one of
                        // the announced items just as a stored file does.
                        receiveCounter++
                        val progressValue =
                            ((receiveCounter.toFloat() / totalFilesToReceive.toFloat()) * 100).toInt()
                        updateUI(totalFilesToReceive, progressValue, receiveCounter)
                    }
                }
                val dataOutputStream = DataOutputStream(socket.getOutputStream())
                val bytes = "received".toByteArray()
                dataOutputStream.write(bytes)
                Log.e(TAG, "receiveRecursively1: Acknowledge")
                dataOutputStream.flush()
                dataOutputStream.close()
                socket.close()
                Constants.serverSocket.close()
                // Receiving continues until receiveCounter reaches totalFilesToReceive. With an
                // announced count of 3, for example, this needs 1 + 3*2 = 7 connections when every
                // header is a file header.
                if (receiveCounter < totalFilesToReceive) {
                    val myServerClass =
                        MyServerClass(object : ConnectionListenerInterface {
                            override fun onConnectionSuccessFull() {
                                receiveRecursively1()
                            }
                        })
                    myServerClass.start()
                } else {
                    // Reached on the connection that finishes the last item, or on the first
                    // connection if the count was empty. The UI work is posted to the main thread.
                    requireActivity().runOnUiThread {
                        binding.tvDataSent.text = "Inserting Contacts..."
                        updateUI(totalFilesToReceive, 100, totalFilesToReceive)
                        //here we will insert contacts list
                        if (isReceiveContacts) {
                            // The progress dialog cannot be cancelled, so the user waits until
                            // openAndWriteContacts dismisses it.
                            insertingContactsProgressDialog = ProgressDialog(requireContext())
                            insertingContactsProgressDialog.setMessage("Inserting Contacts...")
                            insertingContactsProgressDialog.setCancelable(false)
                            insertingContactsProgressDialog.setCanceledOnTouchOutside(false)
                            insertingContactsProgressDialog.show()
                            // The file is read and the contacts inserted off the main thread.
                            Handler().postDelayed({
                                CoroutineScope(Dispatchers.IO).launch {
                                    openAndWriteContacts(File(requireContext().cacheDir, "/Contacts.json"))
                                }
                            },1000)
                        } else transferCompleted(true)
                    }

                }
            } catch (ex: Exception) {
                Log.e(TAG, "receive: Exception: $ ex")
                requireActivity().runOnUiThread {
                    transferCompleted(false)
                }
            }
        } else {
            Log.e(TAG, "Socket is null ")
        }
    }

    /**
     * Resolves name inside folder and throws IOException if its canonical path leaves the folder.
     * For example, with folder /sdcard/Iphone Data and name "/../a", the canonical path is
     * /sdcard/a, which does not start with "/sdcard/Iphone Data/", so it throws. The leading slash
     * still resolves under the folder.
     */
    private fun fileInFolder(folder: File, name: String): File {
        val file = File(folder, name)
        if (!file.canonicalPath.startsWith(folder.canonicalPath + File.separator)) {
            throw IOException("Invalid file name: $name")
        }
        return file
    }

    /**
     * Wraps the file text as the value of an unquoted key, so JSONObject can parse a top-level
     * array. For example, [{"name":"A","phoneNumber":"1"}] becomes {contactsList :[...]}. If
     * loading returned null, the text is "{contactsList :null}" and getJSONArray throws
     * JSONException.
     */
    private fun openAndWriteContacts(file: File) {

        val j = loadJSONFromAsset(file)
        val mTitle = "{contactsList :${j}}"
        val dataArray1 = JSONObject(mTitle).getJSONArray("contactsList")
        jsonContactsArray = dataArray1
        // Each entry must have string fields "name" and "phoneNumber". Each one becomes a new raw
        // contact with a name row and a phone row, and no duplicate check is made here.
        for (i in 0 until dataArray1.length()) {
            val jsonObj = JSONObject(dataArray1.get(i).toString())
            val getName = jsonObj.getString("name")
            val getNum = jsonObj.getString("phoneNumber")

            Log.e(TAG, "openAndWriteContacts: $getName and $getNum")
            val cUri = ContactsContract.Data.CONTENT_URI
            val id = getContactId()
            insertName(id, cUri, getName)
            insertNumber(id, cUri, getNum)
        }
        // The progress dialog is dismissed and success shown on the UI thread, only after all
        // entries are inserted.
        requireActivity().runOnUiThread {
            insertingContactsProgressDialog.dismiss()
            transferCompleted(true)
        }
    }

    /**
     * Inserts one entry per call and calls itself until the array is used up. Progress uses the
     * counter before it is incremented, so 4 entries report 0, 25, 50 and 75 percent.
     * jsonContactsArray must be non-empty and insertContactsCounter in range, or get throws.
     */
    private fun insertContactsRecursively() {
        val obj = JSONObject(jsonContactsArray.get(insertContactsCounter).toString())
        val getName = obj.getString("name")
        val getNum = obj.getString("phoneNumber")
        val cUri = ContactsContract.Data.CONTENT_URI
        val id = getContactId()
        insertName(id, cUri, getName)
        insertNumber(id, cUri, getNum)
        requireActivity().runOnUiThread {
            val progressValue =
                ((insertContactsCounter.toFloat() / jsonContactsArray.length().toFloat()) * 100).toInt()
            updateUI(jsonContactsArray.length(), progressValue, insertContactsCounter)
        }
        insertContactsCounter++
        if (insertContactsCounter < jsonContactsArray.length())
            insertContactsRecursively()
        else
            transferCompleted(true)
    }

    /**
     * Reads the file in one read, using available() as the size, and decodes it as UTF-8. An
     * IOException, including a missing file, is printed and null is returned.
     */
    fun loadJSONFromAsset(file: File): String? {
        var json: String? = null
        json = try {
            val inStream: InputStream = FileInputStream(file)
            val size = inStream.available()
            val buffer = ByteArray(size)
            inStream.read(buffer)
            inStream.close()
            String(buffer, StandardCharsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        Log.e(TAG, "loadJSONFromAsset: $json")
        return json
    }

    /**
     * Compares each received number as an exact string against numbers already on the device. "+1
     * 555" and "+1555" count as different. Because existingContacts is not updated inside the
     * loop, a number repeated in the received array is inserted each time it appears.
     */
    private fun addReceivedContacts(mContactsList: Array<ContactsModel>) {
        val existingContacts: ArrayList<String> = getContactsFromDevice()
        for (i in mContactsList.indices) {
            if (!existingContacts.contains(mContactsList[i].contactNumber)) {
                val cUri = ContactsContract.Data.CONTENT_URI
                val id = getContactId()
                insertName(id, cUri, mContactsList[i].contactName)
                insertNumber(id, cUri, mContactsList[i].contactNumber)
            }
        }
    }

    /**
     * Inserts an empty raw contact and returns the id parsed from the returned URI. The name and
     * phone rows are attached to this id, and !! throws if the insert returns null.
     */
    private fun getContactId(): Long {
        val cValues = ContentValues()
        val cUri = requireContext().contentResolver.insert(
            ContactsContract.RawContacts.CONTENT_URI, cValues
        )
        return ContentUris.parseId(cUri!!)
    }

    /**
     * Stores the whole name string as the given name. No family name is set.
     */
    private fun insertName(id: Long, cUri: Uri, name: String) {
        val cValues = ContentValues()
        cValues.put(ContactsContract.Data.RAW_CONTACT_ID, id)
        cValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
        cValues.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name)
        requireContext().contentResolver.insert(cUri, cValues)
    }

    /**
     * Adds the number as a phone row of type mobile under the same raw contact id.
     */
    private fun insertNumber(id: Long, cUri: Uri, number: String) {
        val cValues = ContentValues()
        cValues.put(ContactsContract.Data.RAW_CONTACT_ID, id)
        cValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        cValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
        cValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
        requireContext().contentResolver.insert(cUri, cValues)
    }

    /**
     * Collects every phone number stored for contacts that have one, as stored and with
     * duplicates. This needs one extra query per contact that has a phone number.
     */
    @SuppressLint("Range")
    private fun getContactsFromDevice(): ArrayList<String> {
        val phoneNumbers = ArrayList<String>()
        val contentResolver =
            requireContext().contentResolver
        val cur = contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI, null, null, null, null
        )
        // A null cursor or a cursor with zero rows gives an empty list.
        if ((if (cur != null) cur.count else 0) > 0) {
            while (cur != null && cur.moveToNext()) {
                val id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))
                val name = cur.getString(
                    cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME
                    )
                )
                if (cur.getInt(
                        cur.getColumnIndex(
                            ContactsContract.Contacts.HAS_PHONE_NUMBER
                        )
                    ) > 0
                ) {
                    val pCur = contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id),
                        null
                    )
                    while (pCur!!.moveToNext()) {
                        val phoneNo = pCur.getString(
                            pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER
                            )
                        )
                        phoneNumbers.add(phoneNo)
                    }
                    pCur.close()
                }
            }
        }
        if (cur != null) {
            cur.close()
        }
        return phoneNumbers
    }

    @SuppressLint("Range")
    private fun getContactList(): ArrayList<ContactsModel> {
        val cr = requireContext().contentResolver
        val cur = cr.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
            ),
            null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC"
        )
        val insertedNames = ArrayList<String>()

        while (cur!!.moveToNext()) {
            try {
                val name = cur.getString(
                    cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME
                    )
                )
                val number = cur.getString(
                    cur.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                    )
                )
                val numberWithoutSpace = number.replace(" ", "")

                if (!insertedNames.contains(numberWithoutSpace)) {
                    insertedNames.add(numberWithoutSpace)
                    contactList.add(
                        ContactsModel(name, numberWithoutSpace)
                    )
                }
            } catch (ex: Exception) {
            }
        }
        cur.close()
        return contactList
    }

    /**
     * The bar's max is the item count and its progress is the raw counter. The percentage text
     * comes from the caller's own calculation. The method posts to the UI thread itself, so any
     * thread can call it.
     */
    private fun updateUI(size: Int, progress: Int, counter: Int) {
        requireActivity().runOnUiThread {
            binding.progressBar.max = size
            binding.progressBar.progress = counter
            binding.tvPercentage.text = "$progress%"
        }
    }

    /**
     * The callback is tied to this fragment's lifecycle, so it stops intercepting back presses
     * once the fragment is destroyed.
     */
    private fun handleClicks() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showDialog()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * Builds a fresh confirmation dialog on each back press. "Yes" closes Constants.serverSocket
     * and navigates up; "No" only dismisses the dialog.
     */
    private fun showDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_cancel_transfer)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        dialog.show()
        val btnYes = dialog.findViewById<Button>(R.id.btn_yes_transfer)
        val btnNo = dialog.findViewById<Button>(R.id.btn_no_transfer)
        btnYes.setOnClickListener {
            Constants.serverSocket.close()
            dialog.dismiss()
            findNavController().navigateUp()
        }
        btnNo.setOnClickListener {
            dialog.dismiss()
        }
    }
    /**
     * The isShowing guard makes a second call while the dialog is open do nothing, so the first
     * result shown stays. Success sets the title to "Congrats" and tints the button green from API
     * 21 onward. Failure changes only the message. Either button closes Constants.serverSocket and
     * navigates up.
     */
    private fun transferCompleted(isTransferCompleted: Boolean) {
        if (!transferCompleteDialog.isShowing) {
            transferCompleteDialog.show()
            val btnYes = transferCompleteDialog.findViewById<Button>(R.id.btn_yes_transfer)
            val btnNo = transferCompleteDialog.findViewById<Button>(R.id.btn_no_transfer)
            val tv = transferCompleteDialog.findViewById<TextView>(R.id.tv_dialog)
            val tvTop = transferCompleteDialog.findViewById<TextView>(R.id.tv_top)
            btnNo.visibility = View.GONE
            btnYes.text = "OK"
            if (isTransferCompleted) {
                tvTop.text = "Congrats"
                tv.text = "Data Transferred Successfully"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    btnYes.background.setTint(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.green
                        )
                    )
                }
            } else {
                tv.text = "Data Transfer Cancelled"
            }
            btnYes.setOnClickListener {
                Constants.serverSocket.close()
                transferCompleteDialog.dismiss()
                findNavController().navigateUp()
            }
            btnNo.setOnClickListener {
                Constants.serverSocket.close()
                transferCompleteDialog.dismiss()
                findNavController().navigateUp()
            }
        }
    }

    /**
     * Runs only the first receive step. Each later step starts from a MyServerClass callback.
     */
    inner class ReceiveFiles : Thread() {
        override fun run() {
            super.run()
            receiveRecursively1()
        }
    }
}
