/*
 * Gives typed access to the seven required views of the fragment_hot_spot_old_device layout,
 * including the send and receive buttons and the QR image view. inflate creates the view tree and
 * always passes it to bind. bind checks each child id before calling the private constructor. Any
 * missing child makes bind throw instead of returning a partial binding.
 */
package com.example.smartswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smartswitch.R;

public final class FragmentHotSpotOldDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final Button btnReceive;

  @NonNull
  public final Button btnSend;

  /**
   * Separate from rootView: this is a nested ConstraintLayout found by the id constraintLayout.
   * The lookups search only below the root, so it can never be the root itself.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView qrCodeIv;

  @NonNull
  public final TextView textView7;

  /**
   * Takes the views in the same order bind finds them. The root is stored separately and is the
   * view getRoot returns.
   */
  private FragmentHotSpotOldDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bannerLayout, @NonNull Button btnReceive, @NonNull Button btnSend,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView ivBack,
      @NonNull ImageView qrCodeIv, @NonNull TextView textView7) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.btnReceive = btnReceive;
    this.btnSend = btnSend;
    this.constraintLayout = constraintLayout;
    this.ivBack = ivBack;
    this.qrCodeIv = qrCodeIv;
    this.textView7 = textView7;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates without a parent. The result is detached, so the caller must add
   * getRoot() to a container itself.
   */
  @NonNull
  public static FragmentHotSpotOldDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHotSpotOldDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hot_spot_old_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs seven lookups in declaration order. For example, if btn_send is missing, bannerLayout and
   * btnReceive are found first, id is left as R.id.btn_send, and the thrown message names that id.
   */
  @NonNull
  public static FragmentHotSpotOldDeviceBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.banner_layout;
      LinearLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.btn_receive;
      Button btnReceive = ViewBindings.findChildViewById(rootView, id);
      if (btnReceive == null) {
        break missingId;
      }

      id = R.id.btn_send;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.qr_code_iv;
      ImageView qrCodeIv = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeIv == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      return new FragmentHotSpotOldDeviceBinding((ConstraintLayout) rootView, bannerLayout,
          btnReceive, btnSend, constraintLayout, ivBack, qrCodeIv, textView7);
    }
    // Converts the numeric id into its resource name so that the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
