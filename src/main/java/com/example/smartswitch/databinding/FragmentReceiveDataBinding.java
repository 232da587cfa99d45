/*
 * Holds typed references to the five required views of the fragment_receive_data layout: a banner,
 * a show-files button, a circular progress indicator and two text views. inflate produces the
 * tree, and bind checks each id before the private constructor runs. An instance exists only when
 * all five were found; otherwise bind throws with the first missing id.
 */
package com.example.smartswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smartswitch.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentReceiveDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bannerLayout;

  /**
   * Found by btn_show_files. The view must be a Button or a subclass, because the generic lookup
   * result is assigned to this type.
   */
  @NonNull
  public final Button btnShowFiles;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final TextView tvDataReceiving;

  @NonNull
  public final TextView tvPercentage;

  /**
   * Only bind calls this, and its arguments follow the order of the lookups.
   */
  private FragmentReceiveDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bannerLayout, @NonNull Button btnShowFiles,
      @NonNull CircularProgressIndicator progressBar, @NonNull TextView tvDataReceiving,
      @NonNull TextView tvPercentage) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.btnShowFiles = btnShowFiles;
    this.progressBar = progressBar;
    this.tvDataReceiving = tvDataReceiving;
    this.tvPercentage = tvPercentage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReceiveDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReceiveDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false even when a parent is given. Attaching, if requested,
    // happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_receive_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReceiveDataBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // Example trace: if only tv_percentage is absent, four lookups succeed, the fifth sets id to
    // R.id.tv_percentage and breaks, and the exception names that id.
    missingId: {
      id = R.id.banner_layout;
      LinearLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.btn_show_files;
      Button btnShowFiles = ViewBindings.findChildViewById(rootView, id);
      if (btnShowFiles == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_data_receiving;
      TextView tvDataReceiving = ViewBindings.findChildViewById(rootView, id);
      if (tvDataReceiving == null) {
        break missingId;
      }

      id = R.id.tv_percentage;
      TextView tvPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvPercentage == null) {
        break missingId;
      }

      return new FragmentReceiveDataBinding((ConstraintLayout) rootView, bannerLayout, btnShowFiles,
          progressBar, tvDataReceiving, tvPercentage);
    }
    // getResourceName itself throws Resources.NotFoundException if the id is unknown to the app's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
