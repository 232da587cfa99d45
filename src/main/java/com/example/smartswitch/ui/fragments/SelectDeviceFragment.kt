/*
 * Shows the old-or-new device choice with a banner and stores the tapped choice in
 * Constants.deviceGenre. Either card then moves to the same next screen. The binding is built in
 * onCreateView, and the click handlers close over this fragment, so they act while its view is
 * shown.
 */
package com.example.smartswitch.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.example.smartswitch.ads.AdsManager
import com.example.smartswitch.databinding.FragmentSelectDeviceBinding
import com.example.smartswitch.utils.Constants

/**
 * Asks whether this phone sends (old device) or receives (new device). Every later screen reads
 * the answer from Constants.deviceGenre.
 */
class SelectDeviceFragment : Fragment() {

    private lateinit var binding: FragmentSelectDeviceBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        binding = FragmentSelectDeviceBinding.inflate(layoutInflater, container, false)

        // Subscribers get the banner container collapsed to GONE. Everyone else gets an AdView
        // placed into it by AdsManager.
        if (Constants.isSubscribed){
            binding.bannerLayout.visibility = View.GONE
        }else AdsManager.getInstance().showAdMobBannerAd(requireActivity(), binding.bannerLayout)

        binding.layoutOldDevice.setOnClickListener {
            Constants.deviceGenre = Constants.oldDevice
            // Both cards take this same action. The next screen can tell them apart only through
            // the deviceGenre value set just before.
            findNavController().navigate(SelectDeviceFragmentDirections.actionSelectDeviceFragmentToChooseOsFragment())
        }

        binding.layoutNewDevice.setOnClickListener {
            Constants.deviceGenre = Constants.newDevice
            findNavController().navigate(SelectDeviceFragmentDirections.actionSelectDeviceFragmentToChooseOsFragment())
        }

        binding.ivBack.setOnClickListener {
            findNavController().navigateUp()
        }
        return binding.root
    }
}
