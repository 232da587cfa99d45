/*
 * Receives a batch of items over the socket held by MySocketHandler on a background thread, saving
 * files into the received folder and adding contacts to the device while showing progress.
 * onCreateView starts the thread only once per fragment instance and resets
 * Constants.receivedFilesList, which the thread then fills with saved file paths. Each item is a
 * DataTransferModel header followed by either a contacts list or a byte array, read through an
 * ObjectInputStream that resolves only the classes isAcceptedClass allows. A back press opens a
 * prompt whose confirm button interrupts the thread, closes the shared socket and pops back to the
 * device selection screen.
 */
package com.example.smartswitch.ui.fragments

import android.app.Dialog
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.example.smartswitch.R
import com.example.smartswitch.ads.AdsManager
import com.example.smartswitch.connectionhandelrs.MySocketHandler
import com.example.smartswitch.databinding.FragmentReceiveDataBinding
import com.example.smartswitch.models.ContactsModel
import com.example.smartswitch.models.DataTransferModel
import com.example.smartswitch.utils.Constants
import com.example.smartswitch.utils.Utils
import java.io.DataInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass

class ReceiveDataFragment : Fragment() {
    /**
     * Replaced on each onCreateView; the thread reads this field inside runOnUiThread, so its
     * updates go to whichever view was made last.
     */
    private lateinit var binding: FragmentReceiveDataBinding
    /**
     * Kept across view recreations, so the isInitialized check in onCreateView stops a second
     * thread from starting on the same socket.
     */
    private lateinit var startReceivingFiles: StartReceivingFiles
    private val TAG = javaClass.simpleName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentReceiveDataBinding.inflate(layoutInflater, container, false)

        if (Constants.isSubscribed) {
            binding.bannerLayout.visibility = View.GONE
        } else {
            AdsManager.getInstance().showAdMobBannerAd(requireActivity(), binding.bannerLayout)
        }
        Log.e(TAG, "onCreateView Receive: ", )

        // Receiving starts as soon as the view first exists. It does not wait for a click. The list
        // is reset then, so the received-files screen lists only this session's files; a view made
        // again on return from that screen keeps both.
        if (!::startReceivingFiles.isInitialized) {
            Constants.receivedFilesList = arrayListOf()
            startReceivingFiles = StartReceivingFiles()
            startReceivingFiles.start()
        }
        handleClicks()
        binding.btnShowFiles.setOnClickListener {
            findNavController().navigate(R.id.action_receive_data_fragment_to_show_received_files_fragment)
        }
        return binding.root
    }

    /**
     * Adds each received contact whose number is not already on the device, compared by exact
     * string equality, so a number stored with different spacing or prefix counts as new. The
     * device list is read once before the loop, so two received entries with the same number are
     * both added. Each added contact gets a fresh raw contact with one name row and one mobile
     * number row.
     */
    private fun addReceivedContacts(mContactsList: java.util.ArrayList<ContactsModel>) {
        val contactsFromDevice: java.util.ArrayList<String> = getContactsFromDevice()
        for (i in 0 until mContactsList.size) {
            if (!contactsFromDevice.contains(mContactsList[i].contactNumber)) {
                val dataUri = ContactsContract.Data.CONTENT_URI
                var rawContactId: Long = getContactId()
                insertName(
                    rawContactId,
                    dataUri,
                    mContactsList[i].contactName
                )
                insertNumber(
                    rawContactId,
                    dataUri,
                    mContactsList[i].contactNumber
                )
            }
        }
    }

    /**
     * Inserts an empty raw contact and returns the id parsed from the returned URI; insertName and
     * insertNumber link their rows to it through RAW_CONTACT_ID.
     */
    private fun getContactId(): Long {
        val values = ContentValues()

        val rawContactUri =
            requireContext().contentResolver.insert(
                ContactsContract.RawContacts.CONTENT_URI, values
            )
        return ContentUris.parseId(rawContactUri!!)
    }

    /**
     * The whole received name is stored as the given name, with no split into a family name.
     */
    private fun insertName(rawContactId: Long, dataUri: Uri, name: String) {
        val values = ContentValues()
        values.put(
            ContactsContract.Data.RAW_CONTACT_ID,
            rawContactId
        )
        values.put(
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
        )
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name)
        requireContext().contentResolver.insert(dataUri, values)
    }

    /**
     * Every number is saved with the mobile type.
     */
    private fun insertNumber(rawContactId: Long, dataUri: Uri, pNumber: String) {
        val values = ContentValues()
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
        values.put(
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        )
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, pNumber)
        values.put(
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
        )
        requireContext().contentResolver.insert(dataUri, values)
    }

    /**
     * Collects every phone number of every device contact: one query over contacts, then, for each
     * contact flagged as having a number, a second query over phone rows filtered by that contact
     * id. Numbers are returned as stored, and a contact with several numbers adds all of them.
     */
    private fun getContactsFromDevice(): java.util.ArrayList<String> {
        val mPhoneNumberList: java.util.ArrayList<String> = arrayListOf()
        val cr: ContentResolver = requireContext().contentResolver
        val cur: Cursor? = cr.query(
            ContactsContract.Contacts.CONTENT_URI,
            null, null, null, null
        )
        // A null cursor counts as zero rows, so the result is an empty list.
        if ((cur?.getCount() ?: 0) > 0) {
            while (cur != null && cur.moveToNext()) {
                val id: String =
                    cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))
                cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                if (cur.getInt(
                        cur.getColumnIndex(
                            ContactsContract.Contacts.HAS_PHONE_NUMBER
                        )
                    ) > 0
                ) {
                    val pCur = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        arrayOf(id),
                        null
                    )
                    while (pCur!!.moveToNext()) {
                        val phoneNo: String =
                            pCur.getString(
                                pCur.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER
                                )
                            )
                        mPhoneNumberList.add(phoneNo)
                    }
                    pCur.close()
                }
            }
        }
        cur?.close()
        return mPhoneNumberList
    }


    /**
     * Decides which class names the receiving stream may resolve: byte arrays ("[B"), ArrayList,
     * the listed String, boxed number, Boolean, Character and Enum types, and any class under
     * DataTransferModel's package. With DataTransferModel in com.example.smartswitch.models,
     * ContactsModel passes by the prefix, while java.util.HashMap is refused.
     */
    private fun isAcceptedClass(name: String): Boolean {
        // The trailing dot keeps a package such as com.example.smartswitch.modelsX from matching
        // the prefix.
        val modelPackage = DataTransferModel::class.java.name.substringBeforeLast('.') + "."
        return name == "[B" ||
                name == "java.util.ArrayList" ||
                name in setOf(
                    "java.lang.String", "java.lang.Number", "java.lang.Integer",
                    "java.lang.Long", "java.lang.Boolean", "java.lang.Double",
                    "java.lang.Float", "java.lang.Short", "java.lang.Byte",
                    "java.lang.Character", "java.lang.Enum"
                ) ||
                name.startsWith(modelPackage)
    }

    /**
     * Tied to the fragment's lifecycle, so the callback only acts while the fragment is at least
     * started and is removed when it is destroyed.
     */
    private fun handleClicks() {
        val callBack = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showCancelDialog()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callBack)
    }

    private fun showCancelDialog() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_cancel_transfer)
        val window = dialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // A back press closes the prompt, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        dialog.show()

        val btnYes: Button = dialog.findViewById(R.id.btn_yes_transfer)
        val btnNo: Button = dialog.findViewById(R.id.btn_no_transfer)

        // Interrupt alone does not stop a blocking socket read; closing the socket makes the
        // pending read throw an IOException, which reaches the thread's outer catch and shows the
        // cancelled text.
        btnYes.setOnClickListener {
            startReceivingFiles.interrupt()
            MySocketHandler.socket?.close()
            dialog.dismiss()
            // findNavController throws when the fragment has no navigation host; that case is
            // ignored so the click does not crash.
            try {
                // Pops back to the device selection screen and keeps that screen on the stack,
                // since inclusive is false.
                findNavController().popBackStack(R.id.select_device_fragment, false)
            } catch (e: Exception) {
            }
        }

        btnNo.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Runs the whole receive on its own thread because socket reads block; being an inner class,
     * it reaches the fragment's binding, activity and contact helpers.
     */
    inner class StartReceivingFiles : Thread() {
        override fun run() {
            super.run()
            val inSocket = MySocketHandler.socket
            // With no socket the thread ends at once and the screen is left unchanged.
            if (inSocket != null) {
                try {
                    val ois = object : ObjectInputStream(
                        inSocket.getInputStream()
                    ) {
                        // Called for each class descriptor before the class is loaded. A name
                        // outside isAcceptedClass throws InvalidClassException, which is an
                        // IOException, so the rethrow in the item catch ends the whole transfer.
                        override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                            if (!isAcceptedClass(desc.name)) {
                                throw InvalidClassException(desc.name, "Unexpected class in transfer stream")
                            }
                            return super.resolveClass(desc)
                        }

                        // Dynamic proxy classes are always refused, which also ends the transfer.
                        override fun resolveProxyClass(interfaces: Array<out String>): Class<*> {
                            throw InvalidClassException("Unexpected proxy class in transfer stream")
                        }
                    }

                    // The sender writes the item count first, then a header and its payload per item
                    val dataInputStream = DataInputStream(ois)
                    // Read once; a count of zero skips the loop and goes straight to the success
                    // text at 100%.
                    val dataSize = dataInputStream.readInt()
                    for (j in 0 until dataSize) {
                        try {
                            // A failure here is logged and the loop moves on to the next index,
                            // unless the stream itself failed. The progress bar then skips that
                            // step.
                            val mSharedData = ois.readObject() as DataTransferModel
                            // A Contacts item carries its list in the next object and writes no
                            // file, so it never enters receivedFilesList.
                            if (mSharedData.fileType == "Contacts") {
                                val mContactsList = ois.readObject() as java.util.ArrayList<ContactsModel>
                                addReceivedContacts(mContactsList)
                            } else {
                                var fileName = mSharedData.fileName

                                if (mSharedData.fileType == "Apps") {
                                    // Only the extension is added; otherwise the name is used as
                                    // sent.
                                    fileName+=".apk"
                                }
                                // The whole payload arrives as one byte array held in memory
                                // before it is written.
                                val buffer = ois.readObject() as ByteArray
                                val dirPath: String = Utils.getReceivedFileFolder()
                                val myDir = File(dirPath)
                                // If the folder cannot be made, opening the file fails with an
                                // IOException, which ends the transfer.
                                if (!myDir.exists()) {
                                    myDir.mkdirs()
                                }
                                val file = File(dirPath, "/$fileName")
                                // Canonical paths resolve ".." and links, so a name such as "../x"
                                // falls outside basePath and is refused; the trailing separator
                                // stops a sibling folder sharing the prefix from passing.
                                // SecurityException is not an IOException, so only this item is
                                // skipped.
                                val basePath = myDir.canonicalPath + File.separator
                                if (!file.canonicalPath.startsWith(basePath)) {
                                    throw SecurityException("Invalid file name: $fileName")
                                }
                                // An existing file with the same name is overwritten.
                                val out = FileOutputStream(file)
                                out.write(buffer)
                                out.close()
                                // Asks the media scanner to index the new file so media apps can
                                // list it.
                                requireActivity().sendBroadcast(
                                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
                                )
                                Constants.receivedFilesList.add(file.path)
                            }
                            // Views may only be touched on the main thread. j+1 counts this item
                            // as done: item 3 of 4 gives 3f/4*100 = 75%, where integer division
                            // would give 0.
                            requireActivity().runOnUiThread {
                                val per = ((j+1).toFloat()/dataSize)*100
                                binding.progressBar.max = dataSize
                                binding.progressBar.progress = (j+1)
                                binding.tvPercentage.text = "${per.toInt()}%"
                            }
                        } catch (e: Exception) {
                            Log.e(
                                TAG,
                                "Exception: $e"
                            )
                            // A stream that fails to read ends the transfer; a refused item is
                            // skipped.
                            if (e is IOException) throw e
                        }
                    }
                    // Runs after the loop even if some items were refused.
                    requireActivity().runOnUiThread {
                        binding.tvDataReceiving.text = "Data Received Successfully"
                        binding.btnShowFiles.visibility = View.VISIBLE
                        // Forces the bar full even when skipped items never advanced it.
                        binding.progressBar.progress = dataSize
                        binding.tvPercentage.text = "100%"
                    }

                } catch (e: java.lang.Exception) {
                    // Reached when the count read fails, when a read error is rethrown from an
                    // item, or when a cancel closes the socket.
                    Log.e(TAG, "Exception12: $e")
                    // After a cancel from the back prompt the screen may be gone already.
                    activity?.runOnUiThread {
                        binding.tvDataReceiving.text = "Data Transfer Cancelled"
                    }
                }
            }

        }
    }
}
