/*
 * Binds the itemview_selected_data row layout to a card view and two image views. inflate turns
 * the layout resource into a view tree, optionally adds it to a parent, and then calls bind on its
 * root. bind looks up the three views by id and builds the binding only when all are found, so
 * callers can use the fields without null checks.
 */
package com.example.smartswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smartswitch.R;

public final class ItemviewSelectedDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * Found by the id named iv, which is separate from the ivItemSelectImages view below.
   */
  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView ivItemSelectImages;

  private ItemviewSelectedDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull ImageView iv, @NonNull ImageView ivItemSelectImages) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.iv = iv;
    this.ivItemSelectImages = ivItemSelectImages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewSelectedDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the row without a parent, so it has no container-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewSelectedDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the row's own root, which bind needs; parent is
    // still used for its layout params.
    View root = inflater.inflate(R.layout.itemview_selected_data, parent, false);
    // If attachToParent is true, parent cannot be null, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewSelectedDataBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_item_select_images;
      ImageView ivItemSelectImages = ViewBindings.findChildViewById(rootView, id);
      if (ivItemSelectImages == null) {
        break missingId;
      }

      // The root element of the row layout must be a ConstraintLayout, or this cast throws.
      return new ItemviewSelectedDataBinding((ConstraintLayout) rootView, cardView, iv,
          ivItemSelectImages);
    }
    // Only the first missing view is named; for example, if card_view is missing, neither iv nor
    // iv_item_select_images is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
