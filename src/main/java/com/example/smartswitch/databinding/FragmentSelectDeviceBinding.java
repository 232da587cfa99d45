/*
 * Holds the inflated fragment_select_device root with the banner container, the back image and the
 * two device cards, so the device-choice screen reaches them as fields. inflate passes the new
 * root to bind, which looks up the four views in field order and either builds the binding or
 * throws, naming the first one missing.
 */
package com.example.smartswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smartswitch.R;

/**
 * Binding for fragment_select_device: one card for the old phone, one for the new.
 */
public final class FragmentSelectDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A LinearLayout that callers fill or hide: SelectDeviceFragment either passes it to
   * AdsManager.showAdMobBannerAd, which clears it and adds an AdView, or sets it to GONE.
   */
  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final CardView layoutNewDevice;

  @NonNull
  public final CardView layoutOldDevice;

  private FragmentSelectDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bannerLayout, @NonNull ImageView ivBack, @NonNull CardView layoutNewDevice, @NonNull CardView layoutOldDevice) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.ivBack = ivBack;
    this.layoutNewDevice = layoutNewDevice;
    this.layoutOldDevice = layoutOldDevice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives only layout parameters to the inflated root. The root joins parent only through
    // the addView below, so the result always wraps the layout root.
    View root = inflater.inflate(R.layout.fragment_select_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectDeviceBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.banner_layout;
      LinearLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_new_device;
      CardView layoutNewDevice = ViewBindings.findChildViewById(rootView, id);
      if (layoutNewDevice == null) {
        break missingId;
      }

      id = R.id.layout_old_device;
      CardView layoutOldDevice = ViewBindings.findChildViewById(rootView, id);
      if (layoutOldDevice == null) {
        break missingId;
      }

      // Reached only after all four lookups succeeded, so every field of the result is non-null,
      // and the root must be a ConstraintLayout for the cast.
      return new FragmentSelectDeviceBinding((ConstraintLayout) rootView, bannerLayout, ivBack, layoutNewDevice, layoutOldDevice);
    }
    // If layout_new_device is missing, id holds R.id.layout_new_device, layout_old_device is never
    // looked up, and the message ends in id/layout_new_device.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
