/*
 * Binds the fragment_i_o_s_generate_q_r_code layout to six typed fields: a banner, a nested
 * layout, a back image, the QR image, and top and bottom text views. Callers go through inflate or
 * bind. Both paths reach the private constructor only after every lookup has returned non-null, so
 * each public field can be used without null checks.
 */
package com.example.smartswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smartswitch.R;

public final class FragmentIOSGenerateQRCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView qrCodeIv;

  @NonNull
  public final TextView tvBottom;

  @NonNull
  public final TextView tvTop;

  /**
   * Stores references only; no view is created or copied here.
   */
  private FragmentIOSGenerateQRCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bannerLayout, @NonNull ConstraintLayout constraintLayout,
      @NonNull ImageView ivBack, @NonNull ImageView qrCodeIv, @NonNull TextView tvBottom,
      @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.constraintLayout = constraintLayout;
    this.ivBack = ivBack;
    this.qrCodeIv = qrCodeIv;
    this.tvBottom = tvBottom;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIOSGenerateQRCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater only so it can produce fitting layout params. Passing
   * false there and calling addView afterwards keeps attaching under this method's control. A null
   * parent with attachToParent set to true fails at addView.
   */
  @NonNull
  public static FragmentIOSGenerateQRCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_i_o_s_generate_q_r_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIOSGenerateQRCodeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // A failed lookup breaks out of this block and skips the constructor call, with id left at the
    // view that was not found.
    missingId: {
      id = R.id.banner_layout;
      LinearLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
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

      id = R.id.tv_bottom;
      TextView tvBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvBottom == null) {
        break missingId;
      }

      id = R.id.tv_top;
      TextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      // The root is cast because getRoot promises a ConstraintLayout.
      return new FragmentIOSGenerateQRCodeBinding((ConstraintLayout) rootView, bannerLayout,
          constraintLayout, ivBack, qrCodeIv, tvBottom, tvTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed text and the resource name, for example "Missing required view
    // with ID: com.example.smartswitch:id/tv_top".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
