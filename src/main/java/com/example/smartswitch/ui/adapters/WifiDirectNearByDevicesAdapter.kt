/*
 * Lists nearby device names as plain strings, each row with a connect button. A press on that
 * button sends the row position to RVItemClickListeners. The list is held by reference, so the
 * caller maps the position back to its own device data.
 */
package com.example.smartswitch.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.smartswitch.databinding.ItemviewNearbyDevicesBinding
import com.example.smartswitch.interfaces.RVItemClickListeners

class WifiDirectNearByDevicesAdapter(
    private val context: Context,
    private val mArrayList: ArrayList<String>,
    private val rvItemClickListeners: RVItemClickListeners
) :
    RecyclerView.Adapter<WifiDirectNearByDevicesAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemviewNearbyDevicesBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemviewNearbyDevicesBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.tvDeviceName.text = mArrayList[position]


        // Only the connect button reports a tap, not the whole row. It is set again on each bind
        // so a recycled holder reports its new position.
        holder.binding.btnConnect.setOnClickListener {

            rvItemClickListeners.onClick(position)

        }

    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }
}
