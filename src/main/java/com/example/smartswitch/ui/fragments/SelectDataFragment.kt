/*
 * Builds the send-selection screen: on creation it fills one SelectedFilesModel list per category
 * from MediaStore and PackageManager, and each category row opens a detail screen for its list.
 * Edits made on that screen come back through the "updatedList" fragment result, which replaces
 * the matching list as a whole. Tapping transfer walks the checked categories on an IO coroutine
 * and turns each item whose isFileSelected is set into a DataTransferModel. It hands the result to
 * MainActivity.addDataToPref and then navigates to one of two transfer screens, chosen by
 * Constants.isIOS. Back presses are intercepted, so leaving the screen goes through a confirmation
 * dialog.
 */
package com.example.smartswitch.ui.fragments

import android.app.Dialog
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.example.smartswitch.R
import com.example.smartswitch.databinding.FragmentSelectDataBinding
import com.example.smartswitch.models.DataTransferModel
import com.example.smartswitch.models.SelectedFilesModel
import com.example.smartswitch.ui.activities.MainActivity
import com.example.smartswitch.utils.Constants
import com.example.smartswitch.utils.Utils
import dmax.dialog.SpotsDialog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen where the user picks which categories and items to send. Images and videos are always
 * listed; audios, documents and apps only when Constants.isIOS is false.
 */
class SelectDataFragment : Fragment() {
    /**
     * Set in onCreateView. prepareForTransfer also reads its checkboxes from an IO thread.
     */
    private lateinit var binding: FragmentSelectDataBinding
    private val TAG = javaClass.simpleName
    /**
     * Rebuilt from scratch on each transfer tap and passed to MainActivity.addDataToPref. Its size
     * decides whether navigation happens or a toast is shown.
     */
    var mDataTransferList = arrayListOf<DataTransferModel>()
    /**
     * Filled in prepareForTransfer next to mDataTransferList. For images, videos and audios it
     * takes every item of a checked category; for apps it takes only the selected ones.
     */
    private var mArrayList = arrayListOf<SelectedFilesModel>()
    /**
     * Each category list is first filled by its loader and may later be replaced by
     * listenIfAnyListChanges with the edited copy returned from the detail screen.
     */
    private var mImagesList = arrayListOf<SelectedFilesModel>()
    private var mVideosList = arrayListOf<SelectedFilesModel>()
    private var mAudiosList = arrayListOf<SelectedFilesModel>()
    private var mDocumentsList = arrayListOf<SelectedFilesModel>()
    private var mAppsList = arrayListOf<SelectedFilesModel>()
    /**
     * Collects file paths in prepareForTransfer. Unlike mDataTransferList and mArrayList, it is
     * not cleared at the start of that method.
     */
    private var mFilesList = arrayListOf<String>()
    /**
     * Built and shown once from onCreate, then shown again by prepareForTransfer while the
     * transfer list is being assembled.
     */
    lateinit var spotsDialog: SpotsDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, where the fragment is already attached, so requireContext inside
        // initDialog succeeds. The dialog is shown before the loaders start.
        initDialog()
        // The loaders query the ContentResolver and PackageManager, so they run off the main
        // thread. The non-cancelable dialog from initDialog stays up until every loader has
        // returned, which keeps the category rows from being tapped while their lists are still
        // filling. The work ends with the fragment: a loader that finds it detached returns, and
        // the dialog is then left to the destroyed screen.
        lifecycleScope.launch(Dispatchers.IO) {
            loadImagesFromMediaStore()
            loadVideosFromMediaStore()
            // Skipping these loaders on iOS matches the rows that onCreateView hides, so those
            // three lists stay empty.
            if (!Constants.isIOS){
            loadAudiosFromMediaStore()
            loadDocuments()
            loadAllApps()
            }
            // The dialog belongs to the UI, so it is dismissed only after switching back to the
            // main thread.
            withContext(Dispatchers.Main){
                spotsDialog.dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentSelectDataBinding.inflate(inflater, container, false)
        // Hides the audio, document and app rows so that only image, video and contact options
        // remain selectable on iOS.
        if (Constants.isIOS) {
            binding.layoutAudios.visibility = View.GONE
            binding.layoutDocuments.visibility = View.GONE
            binding.layoutApps.visibility = View.GONE
        }
        // Registers the back callback with the fragment itself as lifecycle owner, so it is
        // removed only when the fragment is destroyed, not when its view is.
        handleClicks()
        listenIfAnyListChanges()
        return binding.root
    }

    private fun listenIfAnyListChanges() {
        // The detail screen's result must carry a "mediaType" string matching one of the five keys
        // used by navigateToNext, plus a serializable "list". A null or unknown type is ignored. A
        // missing list makes the unchecked cast throw.
        setFragmentResultListener("updatedList") { _, bundle ->
            val mediaType = bundle.getString("mediaType")
            when (mediaType) {
                "Images" -> mImagesList =
                    bundle.getSerializable("list") as ArrayList<SelectedFilesModel>

                "Videos" -> mVideosList =
                    bundle.getSerializable("list") as ArrayList<SelectedFilesModel>

                "Documents" -> mDocumentsList =
                    bundle.getSerializable("list") as ArrayList<SelectedFilesModel>

                "Apps" -> mAppsList = bundle.getSerializable("list") as ArrayList<SelectedFilesModel>
                "Audios" -> mAudiosList =
                    bundle.getSerializable("list") as ArrayList<SelectedFilesModel>
            }
        }
    }

    /**
     * Because the dialog is not cancelable, neither back nor an outside tap can close it. Only the
     * explicit dismiss calls in onCreate and prepareForTransfer do.
     */
    private fun initDialog() {
        spotsDialog = SpotsDialog.Builder().setContext(requireContext()).setCancelable(false)
            .setMessage("Please wait...").setTheme(R.style.MCustomDialog).build() as SpotsDialog
        spotsDialog.show()
    }

    private fun handleClicks() {
        // The callback is created enabled and never disabled, so every back press on this screen
        // opens the confirm dialog instead of popping the fragment directly.
        val backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showBackDialog()
                Log.e(TAG, "handleOnBackPressed: ")
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
        // Each row opens the detail screen only for a non-empty list. An empty list, for example a
        // device with no photos, shows a toast and stays on this screen.
        binding.layoutImages.setOnClickListener {
            if (mImagesList.size > 0) {
                navigateToNext("Images", mImagesList)
            } else Utils.showToast(requireContext(), "No Images Found")
        }
        binding.layoutVideos.setOnClickListener {
            if (mVideosList.size > 0) {
                navigateToNext("Videos", mVideosList)
            } else Utils.showToast(requireContext(), "No Videos Found")
        }
        binding.layoutAudios.setOnClickListener {
            if (mAudiosList.size > 0) {
                navigateToNext("Audios", mAudiosList)
            } else Utils.showToast(requireContext(), "No Audios Found")
        }
        binding.layoutDocuments.setOnClickListener {
            if (mDocumentsList.size > 0) {
                navigateToNext("Documents", mDocumentsList)
            } else Utils.showToast(requireContext(), "No Documents Found")
        }
        binding.layoutApps.setOnClickListener {
            if (mAppsList.size > 0) {
                navigateToNext("Apps", mAppsList)
            } else Utils.showToast(requireContext(), "No Apps Found")
        }
        binding.btnTransfer.setOnClickListener {
            // The checkboxes, not the row taps, decide which categories go into the transfer.
            prepareForTransfer()
        }
    }

    /**
     * Assembles the transfer list on a CoroutineScope created here, which is not bound to the
     * fragment's lifecycle. UI work is then done on Main.
     */
    private fun prepareForTransfer() {
        spotsDialog.show()
        CoroutineScope(Dispatchers.IO).launch {
            // The lists are cleared first so that tapping transfer twice does not duplicate
            // entries.
            mDataTransferList.clear()
            mArrayList.clear()
            // An item goes into the transfer only if its category is checked and its own
            // isFileSelected flag is set. For example, 10 images with 3 selected give 3
            // DataTransferModels, while mFilesList and mArrayList each receive all 10 paths or
            // models.
            if (binding.checkBoxImages.isChecked) {
                for (i in mImagesList.indices) {
                    if (mImagesList[i].isFileSelected) {
                        mDataTransferList.add(
                            DataTransferModel(
                                mImagesList[i].fileName,
                                mImagesList[i].filePath,
                                mImagesList[i].fileType
                            )
                        )
                    }
                    mFilesList.add(mImagesList[i].filePath)
                    mArrayList.add(mImagesList[i])
                }
            }
            if (binding.checkBoxVideos.isChecked) {
                for (i in mVideosList.indices) {
                    if (mVideosList[i].isFileSelected) {
                        mDataTransferList.add(
                            DataTransferModel(
                                mVideosList[i].fileName,
                                mVideosList[i].filePath,
                                mVideosList[i].fileType
                            )
                        )
                    }
                    mFilesList.add(mVideosList[i].filePath)
                    mArrayList.add(mVideosList[i])
                }
            }
            if (binding.checkBoxAudios.isChecked) {
                for (i in mAudiosList.indices) {
                    if (mAudiosList[i].isFileSelected) {
                        mDataTransferList.add(
                            DataTransferModel(
                                mAudiosList[i].fileName,
                                mAudiosList[i].filePath,
                                mAudiosList[i].fileType
                            )
                        )
                    }
                    mFilesList.add(mAudiosList[i].filePath)
                    mArrayList.add(mAudiosList[i])
                }
            }
            // Documents only feed mDataTransferList. Neither mFilesList nor mArrayList receives
            // them.
            if (binding.checkBoxDocuments.isChecked) {
                for (i in mDocumentsList.indices) {
                    if (mDocumentsList[i].isFileSelected) {
                        mDataTransferList.add(
                            DataTransferModel(
                                mDocumentsList[i].fileName,
                                mDocumentsList[i].filePath,
                                mDocumentsList[i].fileType
                            )
                        )
                    }
                }
            }
            // For apps, only selected entries reach mFilesList and mArrayList. mArrayList gets a
            // fresh model with a null fourth argument in place of the icon.
            if (binding.checkBoxApps.isChecked) {
                for (i in mAppsList.indices) {
                    if (mAppsList[i].isFileSelected) {
                        mDataTransferList.add(
                            DataTransferModel(
                                mAppsList[i].fileName,
                                mAppsList[i].filePath,
                                mAppsList[i].fileType
                            )
                        )
                        mFilesList.add(mAppsList[i].filePath)
                        mArrayList.add(
                            SelectedFilesModel(
                                mAppsList[i].fileName,
                                mAppsList[i].filePath,
                                mAppsList[i].fileSize,
                                null,
                                "Apps",
                                true
                            )
                        )
                    }
                }
            }
            // Contacts carry no file. A single marker entry typed "Contacts" with blank name and
            // path stands for them.
            if (binding.checkBoxContacts.isChecked) {
                mDataTransferList.add(
                    DataTransferModel(
                        "",
                        "",
                        "Contacts"
                    )
                )
            }
            (requireActivity() as MainActivity).addDataToPref(mDataTransferList)

            withContext(Dispatchers.Main) {
                spotsDialog.dismiss()
                // A contacts-only selection still gives a size of 1 and proceeds. Unchecking every
                // category gives 0 and shows the toast.
                if (mDataTransferList.size != 0) {
                    // The iOS flag picks the destination: iOS goes to the receive screen,
                    // everything else to the file transfer screen.
                    if (Constants.isIOS){
                        findNavController().navigate(
                            R.id.action_select_data_fragment_to_ios_transfer_receive_data,
                        )
                    }else{
                        findNavController().navigate(
                            R.id.action_select_data_fragment_to_transferFilesFragment,
                        )
                    }



                } else Utils.showToast(requireContext(), "Please select at least one item")

            }
        }
    }

    /**
     * The type string doubles as the "mediaType" key that listenIfAnyListChanges matches on when
     * the detail screen reports its edits.
     */
    private fun navigateToNext(type: String, list: ArrayList<SelectedFilesModel>) {
        val bundle = bundleOf(
            "list" to list
        )
        bundle.putString("mediaType", type)
        findNavController().navigate(
            R.id.action_select_data_fragment_to_show_selected_data_fragment, bundle
        )
    }

    /**
     * Queries every external image with no selection or sort order. A null cursor adds nothing,
     * and use closes the cursor even if reading throws.
     */
    private fun loadImagesFromMediaStore() {
        val collection =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE
        )

        val cursor = (context ?: return).contentResolver.query(
            collection,
            projection,
            null,
            null,
            null
        )
        cursor?.use {
            while (it.moveToNext()) {
                val displayName =
                    it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                val path = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                val fileSize = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE))
                // Rows lacking a name, a DATA path or a size are skipped. The size is kept as the
                // string form of the column.
                if (displayName != null && path != null && fileSize != null) {
                    Log.e(TAG, "loadImagesFromMediaStore: $path")
                    // The fourth argument, which loadAllApps fills with an app icon, is null for
                    // media items.
                    mImagesList.add(
                        SelectedFilesModel(
                            displayName,
                            path,
                            fileSize,
                            null,
                            "Images",
                            true
                        )
                    )
                }
            }
        }
    }

    /**
     * Same scheme as loadImagesFromMediaStore, applied to the external video collection.
     */
    private fun loadVideosFromMediaStore() {
        val collection =
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE
        )
        val cursor = (context ?: return).contentResolver.query(
            collection,
            projection,
            null,
            null,
            null
        )
        cursor?.use {
            while (it.moveToNext()) {
                val displayName =
                    it.getString(it.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
                val path = it.getString(it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                val fileSize = it.getString(it.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))
                if (displayName != null && path != null && fileSize != null) {
                    mVideosList.add(
                        SelectedFilesModel(
                            displayName,
                            path,
                            fileSize,
                            null,
                            "Videos",
                            true
                        )
                    )
                }
            }
        }
    }

    /**
     * Same scheme as loadImagesFromMediaStore, applied to the external audio collection.
     */
    private fun loadAudiosFromMediaStore() {
        val collection =
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE
        )
        val cursor = (context ?: return).contentResolver.query(
            collection,
            projection,
            null,
            null,
            null
        )
        cursor?.use {
            while (it.moveToNext()) {
                val displayName =
                    it.getString(it.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME))
                val path = it.getString(it.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))
                val fileSize = it.getString(it.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE))
                if (displayName != null && path != null && fileSize != null) {
                    mAudiosList.add(
                        SelectedFilesModel(
                            displayName,
                            path,
                            fileSize,
                            null,
                            "Audios",
                            true
                        )
                    )
                }
            }
        }
    }

    /**
     * Scans the generic Files table for rows whose MEDIA_TYPE is MEDIA_TYPE_NONE, which excludes
     * rows MediaStore classifies as image, audio or video.
     */
    private fun loadDocuments() {
        val collection =
            MediaStore.Files.getContentUri("external")
        // The Video.Media constants resolve to the shared MediaColumns names, so they address the
        // same columns in the Files table.
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE
        )
        val selection =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
        val cursor = (context ?: return).contentResolver.query(
            collection,
            projection,
            selection,
            null,
            null
        )
        cursor?.use {
            while (it.moveToNext()) {
                var displayName =
                    it.getString(it.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
                val path = it.getString(it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                val fileSize = it.getString(it.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))
                Log.e(TAG, "loadDocuments: $displayName  $path")
                // Falls back to the last path segment. For example,
                // /storage/emulated/0/Download/report.pdf gives report.pdf. A path with no slash
                // yields lastIndexOf of -1, so the whole path is used.
                if (displayName === null && path != null) displayName = path.substring(path.lastIndexOf("/") + 1)
                if (path != null && fileSize != null) {
                    // The extension match is case-sensitive and limited to four suffixes, so
                    // REPORT.PDF or .doc files are not listed.
                    if (path.endsWith(".pdf") || path.endsWith(".txt") || path.endsWith(".docx") || path.endsWith(
                            ".xlsx"
                        )
                    ) {
                        Log.e(TAG, "loadDocuments11: $displayName  $path")
                        mDocumentsList.add(
                            SelectedFilesModel(
                                displayName,
                                path,
                                fileSize,
                                null,
                                "Documents",
                                true
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Lists installed packages, including uninstalled ones that kept their data because of
     * MATCH_UNINSTALLED_PACKAGES. Each non-system package becomes an entry whose path is the APK
     * source file.
     */
    private fun loadAllApps() {
        val pm: PackageManager = (context ?: return).packageManager
        val packs = pm.getInstalledApplications(
            PackageManager.GET_META_DATA or PackageManager.GET_SHARED_LIBRARY_FILES or PackageManager.MATCH_UNINSTALLED_PACKAGES
        )
        for (app in packs) {
            // Infix "and" binds tighter than "!=", and FLAG_SYSTEM is bit 1. This value is
            // therefore true only when the system bit is clear, so only non-system apps are added.
            val isNotSystemApp = app.flags and ApplicationInfo.FLAG_SYSTEM != 1
            if (isNotSystemApp) {
                // For a package that was uninstalled but whose data was kept, the icon or info
                // lookup can throw NameNotFoundException. The catch then skips that package
                // without adding anything.
                try {
                    val appicon =
                        pm.getApplicationIcon(app.packageName)
                    val appInfo =
                        pm.getApplicationInfo(app.packageName, 0)
                    // sourceDir is the base APK path, so only that file is referenced for
                    // transfer.
                    val apkFile: File = File(appInfo.sourceDir)
                    val name = app.loadLabel(pm).toString()
                    val path: String = apkFile.getPath()
                    mAppsList.add(
                        SelectedFilesModel(
                            name,
                            path,
                            "",
                            appicon,
                            "Apps",
                            true
                        )
                    )
                } catch (e: PackageManager.NameNotFoundException) {

                }
            }
        }
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. Yes dismisses it and
     * navigates up; No just dismisses it.
     */
    private fun showBackDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent window background lets the shape drawn by dialog_cancel_transfer show
        // instead of the default dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_cancel_transfer)
        val tvDialog = dialog.findViewById(R.id.tv_dialog) as TextView
        val btnYesTransfer = dialog.findViewById(R.id.btn_yes_transfer) as TextView
        val btnNoTransfer = dialog.findViewById(R.id.btn_no_transfer) as TextView
        tvDialog.text = "Do you want to cancel.?"
        btnYesTransfer.setOnClickListener {
            dialog.dismiss()
            findNavController().navigateUp()
        }
        btnNoTransfer.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
}
