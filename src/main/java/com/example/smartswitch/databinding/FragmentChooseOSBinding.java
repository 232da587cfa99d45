/*
 * Wraps the fragment_choose_o_s layout so callers get typed, non-null references to its eleven
 * required child views instead of calling findViewById themselves. Both inflate overloads end in
 * bind, and bind can also be used on a view tree that was inflated elsewhere. bind looks up every
 * child by id before it calls the private constructor. If any child is missing it throws first, so
 * a live binding never holds a null view.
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

public final class FragmentChooseOSBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is kept private and exposed only through getRoot.
   */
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

  @NonNull
  public final CardView layoutAndroidToAndroid;

  @NonNull
  public final CardView layoutAndroidToIos;

  @NonNull
  public final TextView tvAndroidToIos;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final ConstraintLayout whiteLayout;

  /**
   * Only bind reaches this, and only after every lookup has succeeded. It stores the references it
   * is given and does not check or rebuild any view.
   */
  private FragmentChooseOSBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bannerLayout, @NonNull ImageView imageView12,
      @NonNull ImageView imageView4, @NonNull ImageView imageView5, @NonNull ImageView ivBack,
      @NonNull ImageView ivHotspot, @NonNull CardView layoutAndroidToAndroid,
      @NonNull CardView layoutAndroidToIos, @NonNull TextView tvAndroidToIos,
      @NonNull TextView tvConnect, @NonNull ConstraintLayout whiteLayout) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.imageView12 = imageView12;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.ivBack = ivBack;
    this.ivHotspot = ivHotspot;
    this.layoutAndroidToAndroid = layoutAndroidToAndroid;
    this.layoutAndroidToIos = layoutAndroidToIos;
    this.tvAndroidToIos = tvAndroidToIos;
    this.tvConnect = tvConnect;
    this.whiteLayout = whiteLayout;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, the type bind cast the root to, so
   * callers can use it as a layout without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseOSBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attach set to false, so the inflater can build fitting
   * layout params without adding the view. Attaching is then done by addView. When attachToParent
   * is true, parent must be non-null, or addView is called on null.
   */
  @NonNull
  public static FragmentChooseOSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_choose_o_s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseOSBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return, with id still holding
    // the id that failed. Only the first missing view is reported, even if several are absent.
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

      id = R.id.layout_android_to_android;
      CardView layoutAndroidToAndroid = ViewBindings.findChildViewById(rootView, id);
      if (layoutAndroidToAndroid == null) {
        break missingId;
      }

      id = R.id.layout_android_to_ios;
      CardView layoutAndroidToIos = ViewBindings.findChildViewById(rootView, id);
      if (layoutAndroidToIos == null) {
        break missingId;
      }

      id = R.id.tv_android_to_ios;
      TextView tvAndroidToIos = ViewBindings.findChildViewById(rootView, id);
      if (tvAndroidToIos == null) {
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

      // Reached only when all eleven lookups returned non-null. The cast throws ClassCastException
      // if the layout's root is some other view type.
      return new FragmentChooseOSBinding((ConstraintLayout) rootView, bannerLayout, imageView12,
          imageView4, imageView5, ivBack, ivHotspot, layoutAndroidToAndroid, layoutAndroidToIos,
          tvAndroidToIos, tvConnect, whiteLayout);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry. For example,
    // a missing banner_layout gives com.example.smartswitch:id/banner_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
