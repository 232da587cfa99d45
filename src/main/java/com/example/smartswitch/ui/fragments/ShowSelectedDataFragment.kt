/*
 * Shows a three-column grid of the files passed in through the fragment arguments, lets the user
 * toggle each one or all of them, and hands the edited list back when Done is pressed. The list
 * from the arguments is the one shared state: the adapter, the select-all checkbox, the item click
 * callback and the Done result all read or change the same SelectedFilesModel objects in place.
 * The checkbox is set from the incoming selections before its listener is attached. The adapter
 * must exist before any toggle notifies it. The three MediaStore loaders append rows to that same
 * list, each marked selected.
 */
package com.example.smartswitch.ui.fragments

import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.example.smartswitch.ads.AdsManager
import com.example.smartswitch.databinding.FragmentShowSelectedDataBinding
import com.example.smartswitch.interfaces.RVItemClickListeners
import com.example.smartswitch.models.SelectedFilesModel
import com.example.smartswitch.ui.adapters.SelectedDataAdapter
import com.example.smartswitch.utils.Constants

class ShowSelectedDataFragment : Fragment(), RVItemClickListeners {
    private lateinit var binding:FragmentShowSelectedDataBinding
    private val TAG = javaClass.simpleName
    private lateinit var adapter: SelectedDataAdapter
    /**
     * Replaced in onCreateView by the list from the arguments, so the empty default only holds
     * until then.
     */
    private var mArrayList :ArrayList<SelectedFilesModel> = arrayListOf()
    /**
     * Read from the "mediaType" argument and sent back unchanged with the result.
     */
    private lateinit var mediaType:String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentShowSelectedDataBinding.inflate(inflater, container, false)

        // Subscribers get the banner area hidden; everyone else gets it filled by AdsManager.
        if (Constants.isSubscribed) {
            binding.bannerLayout.visibility = View.GONE
        } else {
            AdsManager.getInstance().showAdMobBannerAd(requireActivity(), binding.bannerLayout)
        }

        // The !! throws if the fragment was created without arguments, and a missing "mediaType"
        // key becomes the text "null" through toString.
        mediaType = arguments!!.getString("mediaType").toString()

        // The caller must put an ArrayList of SelectedFilesModel under "list", or this cast fails;
        // the models in it are then edited in place.
        mArrayList = arguments?.getSerializable("list") as ArrayList<SelectedFilesModel>

        binding.tvTop.text = "Select $mediaType"

        // Unchecks the select-all box if any item arrives unselected, and never checks it here, so
        // it keeps its layout default when all items are selected. This runs before the listener
        // below is attached, so it does not trigger unSelectAll.
        for (i in mArrayList.indices) {
            if (!mArrayList[i].isFileSelected) {
                binding.checkBox.isChecked = false
            }
        }

        initRV()

        // Publishes the same list object with mediaType under the "updatedList" result key, then
        // pops back; the back arrow below pops without publishing a result.
        binding.btnDone.setOnClickListener {
            val bundle = bundleOf("list" to mArrayList)
            bundle.putString("mediaType", mediaType)
            setFragmentResult("updatedList", bundle)
            findNavController().navigateUp()
        }

        binding.ivBack.setOnClickListener {
            findNavController().navigateUp()
        }

        // Either state applies to every item and overrides any individual toggles made before.
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectAll()
            } else {
                unSelectAll()
            }
        }
        return binding.root
    }

    private fun initRV() {
        // The adapter gets the same list reference, so selectAll, unSelectAll and onClick only
        // need to notify it after changing the models.
        adapter = SelectedDataAdapter(requireContext(), mArrayList, this)
        binding.rv.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.rv.adapter = adapter
    }

    private fun unSelectAll() {
        for (i in mArrayList.indices) {
            mArrayList[i].isFileSelected = false
        }
        // A full refresh, because every row may have changed.
        adapter.notifyDataSetChanged()
    }

    private fun selectAll() {
        for (i in mArrayList.indices) {
            mArrayList[i].isFileSelected = true
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Queries every external image with no filter or sort order and adds each row whose name and
     * path are non-null as a selected "Images" entry; size is read as a string and may be null.
     */
    private fun loadImagesFromMediaStore() {
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
        )
        // A null cursor adds nothing; use closes the cursor once the loop ends or throws.
        requireContext().contentResolver.query(collection, projection, null, null, null)
            ?.use { cursor ->
                val nameIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                val pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)

                while (cursor.moveToNext()) {
                    val name = cursor.getString(nameIndex)
                    val path = cursor.getString(pathIndex)
                    val size = cursor.getString(sizeIndex)

                    if (name != null && path != null) {
                        mArrayList.add(
                            SelectedFilesModel(
                                fileName = name, filePath = path, fileSize = size, appIcon = null,
                                fileType = "Images", isFileSelected = true
                            )
                        )
                    }
                }
            }
    }

    /**
     * Same steps as the image loader over the video collection, tagging rows "Videos".
     */
    private fun loadVideosFromMediaStore() {
        val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
        )
        requireContext().contentResolver.query(collection, projection, null, null, null)
            ?.use { cursor ->
                val nameIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                val pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)

                while (cursor.moveToNext()) {
                    val name = cursor.getString(nameIndex)
                    val path = cursor.getString(pathIndex)
                    val size = cursor.getString(sizeIndex)

                    if (name != null && path != null) {
                        mArrayList.add(
                            SelectedFilesModel(
                                fileName = name, filePath = path, fileSize = size, appIcon = null,
                                fileType = "Videos", isFileSelected = true
                            )
                        )
                    }
                }
            }
    }

    /**
     * Same steps over the audio collection, tagging rows "Audios".
     */
    private fun loadAudiosFromMediaStore() {
        val collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE,
        )
        requireContext().contentResolver.query(collection, projection, null, null, null)
            ?.use { cursor ->
                val nameIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                val pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)

                while (cursor.moveToNext()) {
                    val name = cursor.getString(nameIndex)
                    val path = cursor.getString(pathIndex)
                    val size = cursor.getString(sizeIndex)

                    if (name != null && path != null) {
                        mArrayList.add(
                            SelectedFilesModel(
                                fileName = name, filePath = path, fileSize = size, appIcon = null,
                                fileType = "Audios", isFileSelected = true
                            )
                        )
                    }
                }
            }
    }

    /**
     * Called by the adapter with the tapped row; flips only that model and redraws that one item.
     */
    override fun onClick(position: Int) {
        mArrayList[position].isFileSelected = !mArrayList[position].isFileSelected
        adapter.notifyItemChanged(position)
    }
}
