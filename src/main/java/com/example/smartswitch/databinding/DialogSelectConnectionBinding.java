/*
 * Binds the dialog_select_connection layout to typed fields: the ConstraintLayout root, three
 * image views, two nested ConstraintLayouts and two text views. Each inflate overload inflates the
 * layout and routes the root through bind, which resolves all seven children by id before the
 * private constructor stores them. Construction is all-or-nothing: one absent child aborts it with
 * an exception naming that id.
 */
package com.example.smartswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smartswitch.R;

public final class DialogSelectConnectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView ivHotspot;

  @NonNull
  public final ConstraintLayout layoutHotspot;

  @NonNull
  public final ConstraintLayout layoutWifi;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView tvConnect;

  private DialogSelectConnectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView4, @NonNull ImageView imageView5, @NonNull ImageView ivHotspot,
      @NonNull ConstraintLayout layoutHotspot, @NonNull ConstraintLayout layoutWifi,
      @NonNull TextView textView6, @NonNull TextView tvConnect) {
    this.rootView = rootView;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.ivHotspot = ivHotspot;
    this.layoutHotspot = layoutHotspot;
    this.layoutWifi = layoutWifi;
    this.textView6 = textView6;
    this.tvConnect = tvConnect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params here. Passing true would make the
    // inflater return the parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.dialog_select_connection, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectConnectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The seven lookups run in field order; the first one that returns null jumps past the return
    // to the exception code.
    missingId: {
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

      id = R.id.iv_hotspot;
      ImageView ivHotspot = ViewBindings.findChildViewById(rootView, id);
      if (ivHotspot == null) {
        break missingId;
      }

      // Found by id even though it is itself a ConstraintLayout inside the root; the cast below
      // applies only to rootView.
      id = R.id.layout_hotspot;
      ConstraintLayout layoutHotspot = ViewBindings.findChildViewById(rootView, id);
      if (layoutHotspot == null) {
        break missingId;
      }

      id = R.id.layout_wifi;
      ConstraintLayout layoutWifi = ViewBindings.findChildViewById(rootView, id);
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

      // rootView is cast to ConstraintLayout, so binding a tree whose root is another type throws
      // ClassCastException.
      return new DialogSelectConnectionBinding((ConstraintLayout) rootView, imageView4, imageView5,
          ivHotspot, layoutHotspot, layoutWifi, textView6, tvConnect);
    }
    // Worked case: if layout_wifi is missing, the four earlier lookups succeed, id holds
    // R.id.layout_wifi, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
