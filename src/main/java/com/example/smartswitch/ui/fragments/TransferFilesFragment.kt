/*
 * Sends the items saved in preferences over the shared socket held by MySocketHandler, showing
 * progress and then a result dialog. onCreateView loads the item list, registers the back-press
 * prompt and builds the result dialog, then starts a TransferFile thread, so everything that
 * thread touches exists first. The thread writes the item count, then for each item its
 * DataTransferModel followed by either the contact list or the file's bytes, and posts progress to
 * the UI thread after each item. Cancelling from the back prompt or confirming the result dialog
 * interrupts the thread and closes the socket, which makes any further write on it throw.
 */
package com.example.smartswitch.ui.fragments

import android.app.Dialog
import android.content.ContentResolver
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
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
import com.example.smartswitch.ads.AdsManager
import com.example.smartswitch.connectionhandelrs.MySocketHandler
import com.example.smartswitch.databinding.FragmentTransferFilesBinding
import com.example.smartswitch.models.ContactsModel
import com.example.smartswitch.models.DataTransferModel
import com.example.smartswitch.ui.activities.MainActivity
import com.example.smartswitch.utils.Constants
import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.net.Socket
import java.net.SocketException

class TransferFilesFragment : Fragment() {
    private val TAG = javaClass.simpleName
    /**
     * Replaced in onCreateView with the list MainActivity returns. Its size is both the count
     * written first on the stream and the progress bar's maximum.
     */
    private var mArrayList: ArrayList<DataTransferModel> = ArrayList()
    private lateinit var binding: FragmentTransferFilesBinding
    /**
     * Built once in initCompleteDialog and reused. transferCompleted only fills and shows it when
     * it is not already showing, so a second call while it is open does nothing.
     */
    private lateinit var transferCompleteDialog: Dialog

    /**
     * Assigned in onCreateView. closeSocket interrupts it, and the sender's catch block reads that
     * interrupt flag.
     */
    private lateinit var transferFile: TransferFile

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTransferFilesBinding.inflate(layoutInflater, container, false)

        // Subscribers get no banner. Everyone else gets an AdMob banner placed inside
        // bannerLayout.
        if (Constants.isSubscribed) {
            binding.bannerLayout.visibility = View.GONE
        } else {
            AdsManager.getInstance().showAdMobBannerAd(requireActivity(), binding.bannerLayout)
        }

        mArrayList = (requireActivity() as MainActivity).getDataFromPref()


        handleClicks()

        initCompleteDialog()

        // Started last, after the list, the binding and the result dialog are all set, because the
        // thread reads each of them.
        transferFile = TransferFile()
        transferFile.start()
        return binding.root
    }

    private fun initCompleteDialog() {
        transferCompleteDialog = Dialog(requireContext())
        transferCompleteDialog.setContentView(R.layout.dialog_cancel_transfer)
        transferCompleteDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        transferCompleteDialog.setCanceledOnTouchOutside(false)
        transferCompleteDialog.setCancelable(true)
    }

    /**
     * Runs on the transfer thread. Each row of the phone-number table becomes one entry, sorted by
     * display name, so a contact with two numbers yields two entries.
     */
    private fun getContactList(): ArrayList<ContactsModel> {
        val list = ArrayList<ContactsModel>()
        val cr: ContentResolver = requireContext().contentResolver
        val cur: Cursor = cr.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
            ),
            null,
            null,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        )!!
        while (cur.moveToNext()) {
            val name =
                cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
            val number =
                cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            // Only spaces are removed: "+1 555 0100" becomes "+15550100", while dashes and
            // parentheses are kept.
            val number1 = number.replace(" ", "")
            list.add(ContactsModel(name, number1))
        }
        cur.close()


        return list
    }

    private fun handleClicks() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showDialog()
            }
        }
        // Tied to this fragment's lifecycle, so the callback goes away with the fragment; while it
        // is shown, every back press becomes the cancel prompt.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * Builds a new prompt on each back press. Yes cancels the transfer and leaves the screen. No
     * only dismisses the prompt, and the transfer keeps running.
     */
    private fun showDialog() {
        val dialog = Dialog(requireActivity())
        dialog.setContentView(R.layout.dialog_cancel_transfer)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)

        dialog.show()

        val btnYes = dialog.findViewById<Button>(R.id.btn_yes_transfer)
        val btnNo = dialog.findViewById<Button>(R.id.btn_no_transfer)

        btnYes.setOnClickListener {
            // The thread is interrupted before the socket is closed, so the failed write's catch
            // sees the flag and skips the cancelled dialog while this screen is being left.
            closeSocket()
            dialog.dismiss()
            findNavController().navigateUp()
        }

        btnNo.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Reuses the cancel layout as a result dialog by hiding No and relabelling Yes as OK. On
     * success it sets the title, the message and a green tint. On failure only the message
     * changes, so the title stays as the layout defines it.
     */
    private fun transferCompleted(isTransferCompleted: Boolean) {
        val btnYes: Button
        val btnNo: Button
        val tvDialog: TextView
        val tvTop: TextView
        if (!transferCompleteDialog.isShowing) {
            transferCompleteDialog.show()
            btnYes = transferCompleteDialog.findViewById(R.id.btn_yes_transfer)
            btnNo = transferCompleteDialog.findViewById(R.id.btn_no_transfer)
            tvDialog = transferCompleteDialog.findViewById(R.id.tv_dialog)
            tvTop = transferCompleteDialog.findViewById(R.id.tv_top)
            btnNo.visibility = View.GONE
            btnYes.text = "OK"
            if (isTransferCompleted) {
                tvTop.text = "Congratulations"
                tvDialog.text = "Data Transferred Successfully"
                // setTint on a drawable is only called on API 21 and up; older devices keep the
                // default button colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    btnYes.background.setTint(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.green
                        )
                    )
                }
            } else {
                tvDialog.text = "Data Transfer Cancelled"
            }

            // OK closes the socket and pops back to select_data_fragment, keeping that
            // destination. Any exception from navigation is swallowed.
            btnYes.setOnClickListener {
                closeSocket()
                transferCompleteDialog.dismiss()
                try {
                    findNavController().popBackStack(R.id.select_data_fragment, false)
                } catch (e: Exception) {
                }
            }

            btnNo.setOnClickListener {
                transferCompleteDialog.dismiss()
            }
        }
    }

    /**
     * The interrupt does not unblock socket I/O. It only marks the thread so its catch skips the
     * cancelled dialog. Closing the socket is what makes a pending or later write fail. The !!
     * means this must only run while a socket is stored.
     */
    private fun closeSocket() {
        transferFile.interrupt()
        val socket: Socket = MySocketHandler.socket!!
        socket.close()
    }


    /**
     * Does the whole send off the main thread. Every UI change it makes is posted with
     * runOnUiThread.
     */
    inner class TransferFile : Thread() {

        override fun run() {
            super.run()
            try {
                // With no stored socket the thread ends without sending anything or showing any
                // dialog.
                val socket = MySocketHandler.socket
                if (socket != null) {
                    val objectOutputStream = ObjectOutputStream(socket.getOutputStream())
                    // Both writers end in one stream. The DataOutputStream writes through the
                    // ObjectOutputStream, so the count int goes out ahead of the first object, in
                    // the order the receiver reads them.
                    val outputStream = DataOutputStream(objectOutputStream)
                    outputStream.writeInt(mArrayList.size)
                    for (i in mArrayList.indices) {
                        try {
                            val mFile = File(mArrayList[i].filePath)
                            Log.e(TAG, "run: ${mArrayList[i].fileType}")
                            try {
                                // Contacts items carry no file bytes. The model is followed by the
                                // contact list read at send time, and no file is opened.
                                if (mArrayList[i].fileType == "Contacts") {
                                    val list = getContactList()
                                    objectOutputStream.writeObject(mArrayList[i])
                                    objectOutputStream.writeObject(list)
                                } else {
                                    // The whole file is held in memory, so a file too large for
                                    // the heap lands in the OutOfMemoryError catch below, which
                                    // ends the transfer as cancelled.
                                    val fileSize = mFile.length().toInt()
                                    val mArray = ByteArray(fileSize)
                                    val inputStream = BufferedInputStream(
                                        FileInputStream(mFile)
                                    )
                                    inputStream.use { it.read(mArray, 0, fileSize) }
                                    objectOutputStream.writeObject(mArrayList[i])
                                    objectOutputStream.writeObject(mArray)
                                }

                                requireActivity().runOnUiThread {
                                    // With 4 items, after the second one (i = 1), p = 2 / 4 × 100
                                    // = 50, so the bar shows 2 of 4 and the text reads 50%.
                                    val p = ((i + 1).toFloat() / mArrayList.size) * 100
                                    binding.progressBar.max = mArrayList.size
                                    binding.progressBar.progress = i + 1
                                    binding.tvPercentage.text = "${p.toInt()}%"
                                }

                            } catch (e: OutOfMemoryError) {
                                // OutOfMemoryError is an Error, not an Exception, so it is wrapped
                                // here to reach the per-item catch below.
                                throw IOException(e)
                            }
                        } catch (e: Exception) {
                            // Any failed item ends the transfer, since the receiver expects every
                            // counted item, and opens the cancelled dialog, unless the user
                            // cancelled from the back prompt, which interrupts this thread and
                            // leaves the screen.
                            if (!isInterrupted) {
                                requireActivity().runOnUiThread {
                                    transferCompleted(false)
                                }
                            }
                            Log.e(TAG, "run Exception: ${e.message}")
                            return
                        } finally {
                            // reset drops the stream's cache of already written objects between items
                            if (!socket.isClosed) {
                                try {
                                    // Flushing after each item pushes it out right away. This is
                                    // skipped once a cancel has closed the socket, and a
                                    // SocketException from a close that lands mid-step is ignored.
                                    objectOutputStream.flush()
                                    objectOutputStream.reset()
                                } catch (e: SocketException) {
                                }
                            }
                        }
                    }
                    // This runs after the loop once every item has been sent.
                    requireActivity().runOnUiThread {
                        binding.tvDataSent.text = "Data Sent Successfully"
                        // This already runs on the UI thread, so the inner call runs at once,
                        // right after the text is set.
                        requireActivity().runOnUiThread {
                            transferCompleted(true)
                        }
                    }
                }
            } catch (e: Exception) {
                // This catches failures outside the per-item handling, such as creating the
                // streams or writing the count. It only logs them, so no dialog is shown and the
                // progress stays where it was.
                Log.e(TAG, "Exception: $e")
            }
        }
    }


}
