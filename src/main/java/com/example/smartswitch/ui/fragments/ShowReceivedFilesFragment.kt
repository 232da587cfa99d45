/*
 * Shows the paths in Constants.receivedFilesList as a two-column grid and lets the user open,
 * install or delete each file. onCreateView shows a banner ad unless subscribed, builds the
 * adapter over mArrayList, fills that list once through loadCurrentReceivedFiles, and sends both
 * the toolbar back button and system back to one navigation pop. Tapping an item whose file still
 * exists opens a dialog. Open launches a view intent with a URI from getFileUri, sending apk files
 * through installApp instead, and delete removes both the file and the list entry at that
 * position.
 */
package com.example.smartswitch.ui.fragments

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager

import com.example.smartswitch.R
import com.example.smartswitch.ads.AdsManager
import com.example.smartswitch.databinding.FragmentReceivedFilesBinding
import com.example.smartswitch.interfaces.RVItemClickListeners
import com.example.smartswitch.models.SelectedFilesModel
import com.example.smartswitch.ui.adapters.SelectedDataAdapter
import com.example.smartswitch.utils.Constants
import com.example.smartswitch.utils.Utils

import java.io.File

class ShowReceivedFilesFragment : Fragment(), RVItemClickListeners {

    private val TAG = this::class.java.simpleName
    private lateinit var binding: FragmentReceivedFilesBinding
    /**
     * The adapter holds this same list, so additions in loadCurrentReceivedFiles and removals in
     * deleteFile show up in the grid, and positions passed to onClick index straight into it.
     */
    private var mArrayList: ArrayList<SelectedFilesModel> = ArrayList()
    private lateinit var adapter: SelectedDataAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReceivedFilesBinding.inflate(inflater , container , false)

        if (Constants.isSubscribed) {
            binding.bannerLayout.visibility = View.GONE
        } else {
            AdsManager.getInstance().showAdMobBannerAd(requireActivity(), binding.bannerLayout)
        }


        initRV()


        binding.ivBack.setOnClickListener {
            backButtonPressed()
        }

        // Registered with this fragment as lifecycle owner, so it handles system back only while
        // the fragment is started and is removed when the fragment is destroyed.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backButtonPressed()
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            callback
        )

        return binding.root

    }

    /**
     * The adapter has to exist before loadCurrentReceivedFiles runs, because that method ends by
     * notifying it.
     */
    private fun initRV() {
        adapter =
            SelectedDataAdapter(
                requireContext(),
                mArrayList , this)

        binding.rv.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.rv.adapter = adapter
        loadCurrentReceivedFiles()

    }

    private fun loadCurrentReceivedFiles() {
        for (i in 0 until Constants.receivedFilesList.size) {
            var drawable: Drawable? = null
            var category_key = ""
            val currentFile = File(Constants.receivedFilesList[i])
            getFileUri(currentFile)

            if (currentFile.name.endsWith(".apk")) {
                drawable = getAPKIcon(currentFile)
                category_key = "Apps"
            } else if (Utils.getFileType(currentFile) == "audio/*") {
                drawable =
                    ResourcesCompat.getDrawable(resources, R.drawable.ic_audio_file, null)

                category_key = "Audios"
            }

            mArrayList.add(
                SelectedFilesModel(
                    currentFile.name,
                    currentFile.path,
                    "",
                    drawable ,
                    category_key,
                    false
                )
            )

        }

        // A full refresh, since one pass may append any number of items.
        adapter.notifyDataSetChanged()
    }

    override fun onClick(position: Int) {
        val mFile = File(mArrayList[position].filePath)

        // Taps on entries whose file is no longer on disk are ignored and show no dialog.
        if (mFile.exists()) {
            showOptionsDialog(mFile, position)
        }
    }

    private fun showOptionsDialog(mFile: File, position: Int) {

        // Show a dialog for opening or deleting the file
        val mDialog = Dialog(requireContext())
        mDialog.setContentView(R.layout.dialog_open_or_delete)
        // A transparent window background leaves only the dialog layout's own background visible.
        mDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog can be dismissed with the back key but not by tapping outside it.
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.setCancelable(true)
        mDialog.show()
        val btnOpen: Button = mDialog.findViewById(R.id.btn_open_file)
        val btnDelete: Button = mDialog.findViewById(R.id.btn_delete_file)

        // The position captured when the dialog opened is the index that deleteFile removes.
        btnDelete.setOnClickListener {
            mDialog.dismiss()
            deleteFile(mFile, position)
        }

        btnOpen.setOnClickListener {
            mDialog.dismiss()
            if (mFile.name.endsWith(".apk")) {  // If it is an installable app, then install the app instead of opening
                installApp(mFile)
            } else
                openFile(mFile)
        }

    }

    private fun deleteFile(file: File, position: Int) {
        Log.e(TAG, "deleteFile: $file")
        file.delete()
        mArrayList.removeAt(position)
        adapter.notifyItemRemoved(position)
        // Rebinds the items after the removed one, since each has moved down one index. For
        // example, deleting index 1 of 4 shifts the old items 2 and 3 to indexes 1 and 2.
        adapter.notifyItemRangeChanged(position, mArrayList.size)
    }

    /**
     * The read grant lets the receiving app open the content URI, and the MIME type from
     * Utils.getFileType decides which apps can handle it. If no app matches, the failure is only
     * logged.
     */
    private fun openFile(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri: Uri = getFileUri(file)
        Log.e(TAG, "loadCurrentReceivedFiles: " + file.path)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, Utils.getFileType(file))
        try {
            requireActivity().startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Log.e(TAG, "Error in opening the file!")
        }
    }

    private fun installApp(file: File) {
        // Without this permission the user is sent to this package's settings screen and the
        // install does not start, so Open must be tapped again after it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0+ needs permission to install unknown apps
            val hasPermissionToinstall =
                requireContext().packageManager.canRequestPackageInstalls()
            if (!hasPermissionToinstall) {
                //If don't have permission to install the app, redirect the user to enabling it
                startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse("package:" + requireContext().packageName)))
                return
            }
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(
            getFileUri(file), "application/vnd.android.package-archive"
        )
        // The intent is started from a context rather than directly from the activity, so it is
        // launched as a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            requireContext().startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            ex.printStackTrace()
            Log.e(TAG, "Error in opening the file!")
        }
    }

    private fun getFileUri(file: File): Uri {
        // From API 24 on, a file URI shared with another app is rejected, so a FileProvider
        // content URI is built instead. Its authority must match a provider declared for this app.
        // Older versions use a plain file URI.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            FileProvider.getUriForFile(
                requireContext(),
                "com.smartswitch.clonephone.quickshare.sharefiles.datatransfer.copydata.transferfiles.provider",
                file
            )
        } else {
            Uri.fromFile(file)
        }
    }

    /**
     * Reads the package info from the archive without installing it. Pointing sourceDir and
     * publicSourceDir at the archive lets loadIcon load resources from it. Any exception,
     * including null package info, leaves the result null.
     */
    private fun getAPKIcon(currentFile: File): Drawable? {
        var mDrawable: Drawable? = null
        try {
            val mPkgMngr: PackageManager = context!!.packageManager
            val info: PackageInfo =
                mPkgMngr.getPackageArchiveInfo(currentFile.absolutePath, 0)!!

            // Point the application info at the archive so its icon can be loaded
            info.applicationInfo.sourceDir = currentFile.absolutePath
            info.applicationInfo.publicSourceDir = currentFile.absolutePath
            mDrawable = info.applicationInfo.loadIcon(mPkgMngr)
        } catch (e: java.lang.Exception) {
        }
        return mDrawable
    }

    private fun backButtonPressed() {
        // Pops back to select_device_fragment. Because inclusive is false, that destination stays
        // on the back stack and becomes visible.
        findNavController().popBackStack(R.id.select_device_fragment , false)
    }

}
