/*
 * Binds the fragment_i_o_s_transfer_and_receive_data layout, exposing a banner, a Material
 * circular progress indicator and two text views for sent data and percentage. inflate builds the
 * tree and passes it to bind. bind checks the four child ids in order and only then constructs the
 * binding. A missing id ends in an exception.
 */
package com.example.smartswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smartswitch.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentIOSTransferAndReceiveDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bannerLayout;

  /**
   * The lookup's generic return is assigned to this Material type. A view with the progress_bar id
   * but of another class would fail with a ClassCastException at that assignment.
   */
  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final TextView tvDataSent;

  @NonNull
  public final TextView tvPercentage;

  private FragmentIOSTransferAndReceiveDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bannerLayout, @NonNull CircularProgressIndicator progressBar,
      @NonNull TextView tvDataSent, @NonNull TextView tvPercentage) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.progressBar = progressBar;
    this.tvDataSent = tvDataSent;
    this.tvPercentage = tvPercentage;
  }

  /**
   * Returns the stored root, which is the same view bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form, with no parent and no attaching.
   */
  @NonNull
  public static FragmentIOSTransferAndReceiveDataBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIOSTransferAndReceiveDataBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout name must match the XML file name, because R.layout fields are generated from
    // file names.
    View root = inflater.inflate(R.layout.fragment_i_o_s_transfer_and_receive_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIOSTransferAndReceiveDataBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.banner_layout;
      LinearLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_data_sent;
      TextView tvDataSent = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSent == null) {
        break missingId;
      }

      id = R.id.tv_percentage;
      TextView tvPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvPercentage == null) {
        break missingId;
      }

      return new FragmentIOSTransferAndReceiveDataBinding((ConstraintLayout) rootView, bannerLayout,
          progressBar, tvDataSent, tvPercentage);
    }
    // Reached only through a break, so id can only be one of the four ids looked up above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
