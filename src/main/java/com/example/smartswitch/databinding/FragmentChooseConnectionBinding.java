/*
 * Wraps the fragment_choose_connection layout in typed fields: the ConstraintLayout root and
 * eleven children. They include a LinearLayout, two CardViews, a nested ConstraintLayout, five
 * image views and two text views. Both inflate overloads inflate the layout and pass its root to
 * bind, which resolves the eleven ids one after another and only then calls the private
 * constructor. Any missing child stops binding with an exception naming it, so a constructed
 * instance never holds null. layoutHotspot and layoutWifi share names with the connection dialog's
 * fields, but here they are CardViews, not ConstraintLayouts.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smartswitch.R;

public final class FragmentChooseConnectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivHotspot;

  /**
   * Typed as CardView, so the view with id layout_hotspot in this layout must be a CardView, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CardView layoutHotspot;

  @NonNull
  public final CardView layoutWifi;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final ConstraintLayout whiteLayout;

  private FragmentChooseConnectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bannerLayout, @NonNull ImageView imageView12,
      @NonNull ImageView imageView4, @NonNull ImageView imageView5, @NonNull ImageView ivBack,
      @NonNull ImageView ivHotspot, @NonNull CardView layoutHotspot, @NonNull CardView layoutWifi,
      @NonNull TextView textView6, @NonNull TextView tvConnect,
      @NonNull ConstraintLayout whiteLayout) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.imageView12 = imageView12;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.ivBack = ivBack;
    this.ivHotspot = ivHotspot;
    this.layoutHotspot = layoutHotspot;
    this.layoutWifi = layoutWifi;
    this.textView6 = textView6;
    this.tvConnect = tvConnect;
    this.whiteLayout = whiteLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's result as the layout root for bind; the parent, if any,
    // only shapes layout params.
    View root = inflater.inflate(R.layout.fragment_choose_connection, parent, false);
    // Needs a non-null parent when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseConnectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Eleven lookups follow in field order; each failure breaks out with id still set to the id
    // that failed.
    missingId: {
      id = R.id.banner_layout;
      LinearLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_hotspot;
      ImageView ivHotspot = ViewBindings.findChildViewById(rootView, id);
      if (ivHotspot == null) {
        break missingId;
      }

      id = R.id.layout_hotspot;
      CardView layoutHotspot = ViewBindings.findChildViewById(rootView, id);
      if (layoutHotspot == null) {
        break missingId;
      }

      id = R.id.layout_wifi;
      CardView layoutWifi = ViewBindings.findChildViewById(rootView, id);
      if (layoutWifi == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.tv_connect;
      TextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.white_layout;
      ConstraintLayout whiteLayout = ViewBindings.findChildViewById(rootView, id);
      if (whiteLayout == null) {
        break missingId;
      }

      // Every child is now non-null; the root is cast, so it must be a ConstraintLayout.
      return new FragmentChooseConnectionBinding((ConstraintLayout) rootView, bannerLayout,
          imageView12, imageView4, imageView5, ivBack, ivHotspot, layoutHotspot, layoutWifi,
          textView6, tvConnect, whiteLayout);
    }
    // Example: if iv_back is missing, the first four lookups pass and the fifth breaks out. The
    // message names iv_back, and the six later ids go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
