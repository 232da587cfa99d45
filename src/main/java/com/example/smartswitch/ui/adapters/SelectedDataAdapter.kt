/*
 * Shows the chosen files as rounded thumbnails, picking each image source from the entry's
 * fileType string. A tick overlay appears when isFileSelected is set, and a tap on any row sends
 * its adapter position to RVItemClickListeners. The adapter keeps the caller's ArrayList by
 * reference, so binding and getItemCount read whatever the list holds at that moment. The caller
 * must notify the adapter after changing the list before rows redraw.
 */
package com.example.smartswitch.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.example.smartswitch.R
import com.example.smartswitch.databinding.ItemviewSelectedDataBinding
import com.example.smartswitch.interfaces.RVItemClickListeners
import com.example.smartswitch.models.SelectedFilesModel

class SelectedDataAdapter(
    private val context: Context,
    private val mArrayList: ArrayList<SelectedFilesModel>,
    private val rvItemClickListeners: RVItemClickListeners
) :
    RecyclerView.Adapter<SelectedDataAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemviewSelectedDataBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * attachToRoot is false because RecyclerView attaches the row itself; parent is still
         * passed so the row's layout params resolve against the list.
         */
        val binding = ItemviewSelectedDataBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // fileType is matched as exact, case-sensitive strings, and any value other than the three
        // listed goes to the else branch. Every branch applies CenterCrop before
        // RoundedCorners(18) so all thumbnails share one shape; the radius is in pixels.
        when (mArrayList[position].fileType) {
            "Audios" -> {

                // Audio entries show a fixed music-note drawable instead of anything read from the
                // file.
                Glide.with(context)
                    .load(R.drawable.ic_music_note)
                    .transform(CenterCrop(), RoundedCorners(18))
                    .into(holder.binding.iv)

            }

            "Apps" -> {

                // App entries load the icon held in appIcon rather than a path.
                Glide.with(context)
                    .load(mArrayList[position].appIcon)
                    .transform(CenterCrop(), RoundedCorners(18))
                    .into(holder.binding.iv)

            }
            "Documents" -> {

                Glide.with(context)
                    .load(R.drawable.ic_drive_file)
                    .transform(CenterCrop(), RoundedCorners(18))
                    .into(holder.binding.iv)

            }
            else -> {

                // Other types are loaded from filePath. The file-icon drawable stands in while
                // Glide loads.
                Glide.with(context)
                    .load(mArrayList[position].filePath)
                    .transform(CenterCrop(), RoundedCorners(18))
                    .placeholder(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_drive_file, null))
                    .into(holder.binding.iv)

            }


        }



        // Visibility is set in both branches because holders are recycled, so setting only VISIBLE
        // would leave ticks on reused rows.
        if (mArrayList[position].isFileSelected) {
            holder.binding.ivItemSelectImages.visibility = View.VISIBLE
        }
        else {
            holder.binding.ivItemSelectImages.visibility = View.GONE
        }


        // Setting the listener on each bind replaces the one from the row's earlier use. The
        // callback gets only the position, and the caller decides what a tap changes.
        holder.itemView.setOnClickListener {

            rvItemClickListeners.onClick(position)

        }

    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }
}
