/*
 * Binds the fragment_transfer_files layout to typed fields for its banner container, circular
 * progress indicator and two text views. The inflate methods build the view tree and pass its root
 * to bind, which finds each view by id and only then calls the private constructor. As a result, a
 * returned binding never holds a null field. If any view is missing, bind throws instead of
 * returning a partial binding.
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

public final class FragmentTransferFilesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final TextView tvDataSent;

  @NonNull
  public final TextView tvPercentage;

  private FragmentTransferFilesBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bannerLayout, @NonNull CircularProgressIndicator progressBar,
      @NonNull TextView tvDataSent, @NonNull TextView tvPercentage) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.progressBar = progressBar;
    this.tvDataSent = tvDataSent;
    this.tvPercentage = tvPercentage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is left detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching here would make inflate return parent instead of the layout root. Passing parent
    // with false still lets the inflater build layout params from it, and attaching is done just
    // below.
    View root = inflater.inflate(R.layout.fragment_transfer_files, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferFilesBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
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

      // The cast needs the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new FragmentTransferFilesBinding((ConstraintLayout) rootView, bannerLayout,
          progressBar, tvDataSent, tvPercentage);
    }
    // id still holds the last id tried, so the message names the first missing view in lookup
    // order. For example, if banner_layout is found but progress_bar is not, it reports
    // progress_bar and never checks the two text views.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
