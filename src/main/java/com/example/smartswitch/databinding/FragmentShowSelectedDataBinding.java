/*
 * Holds the inflated fragment_show_selected_data root with six views: the banner container, the
 * Done button, a check box, the back image, the RecyclerView and the top text. A caller gets the
 * binding from inflate or bind. inflate only adds the parent handling, while bind does every
 * lookup, so a binding from either route is complete or is never built.
 */
package com.example.smartswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smartswitch.R;

/**
 * Binding for fragment_show_selected_data: the grid of one category with its select-all box.
 */
public final class FragmentShowSelectedDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView ivBack;

  /**
   * Only the RecyclerView itself is bound. Its adapter and layout manager are left to whoever uses
   * this binding.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvTop;

  private FragmentShowSelectedDataBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bannerLayout, @NonNull Button btnDone, @NonNull CheckBox checkBox, @NonNull ImageView ivBack, @NonNull RecyclerView rv, @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.btnDone = btnDone;
    this.checkBox = checkBox;
    this.ivBack = ivBack;
    this.rv = rv;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowSelectedDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowSelectedDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to resolve layout parameters. Attachment depends solely on
    // attachToParent below, and the returned binding wraps the layout root either way.
    View root = inflater.inflate(R.layout.fragment_show_selected_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowSelectedDataBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // Lookups follow field order, banner_layout first and tv_top last. A single missing view ends
    // the search, so several absent views still yield one message.
    missingId: {
      id = R.id.banner_layout;
      LinearLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tv_top;
      TextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      return new FragmentShowSelectedDataBinding((ConstraintLayout) rootView, bannerLayout, btnDone, checkBox, ivBack, rv, tvTop);
    }
    // With rv absent, banner_layout through iv_back pass, id holds R.id.rv, the message ends in
    // id/rv, and tv_top is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
