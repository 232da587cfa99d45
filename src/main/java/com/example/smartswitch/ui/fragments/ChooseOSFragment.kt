/*
 * Shows the source-OS choice screen, which either hides or loads a banner ad depending on
 * subscription state. It records whether the target is iOS in the shared Constants.isIOS flag,
 * then opens the connection-choice screen. Both choices use the same action, so the flag is the
 * only thing that tells them apart.
 */
package com.example.smartswitch.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.example.smartswitch.R
import com.example.smartswitch.ads.AdsManager
import com.example.smartswitch.databinding.FragmentChooseOSBinding
import com.example.smartswitch.utils.Constants

class ChooseOSFragment : Fragment() {

    private lateinit var binding: FragmentChooseOSBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        binding = FragmentChooseOSBinding.inflate(layoutInflater, container, false)

        // Subscribed users get no ad, and the empty banner container is removed from the layout.
        if (Constants.isSubscribed){
            binding.bannerLayout.visibility = View.GONE
        }else AdsManager.getInstance().showAdMobBannerAd(requireActivity(), binding.bannerLayout)

        binding.layoutAndroidToAndroid.setOnClickListener {
            // This must be set before navigating, because both buttons lead to the same
            // destination.
            Constants.isIOS = false
            findNavController().navigate(R.id.action_choose_connection_fragment)
        }

        binding.layoutAndroidToIos.setOnClickListener {
            Constants.isIOS = true
            findNavController().navigate(R.id.action_choose_connection_fragment)
        }

        binding.ivBack.setOnClickListener {
            findNavController().navigateUp()
        }
        return binding.root
    }

}
