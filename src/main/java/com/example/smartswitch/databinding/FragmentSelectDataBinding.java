/*
 * Holds the inflated fragment_select_data root with twelve views: the transfer button, a check box
 * for each of six categories, and a card for each category except contacts. The data-selection
 * screen works through these fields instead of repeated lookups. inflate passes its root to bind,
 * which resolves all twelve in one pass. bind either returns a full binding or throws, and the
 * private constructor is reached only after every lookup has succeeded, so no field is null on a
 * built binding.
 */
package com.example.smartswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smartswitch.R;

/**
 * Binding for fragment_select_data: a row and a check box per category, and the transfer button.
 */
public final class FragmentSelectDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnTransfer;

  @NonNull
  public final CheckBox checkBoxApps;

  @NonNull
  public final CheckBox checkBoxAudios;

  /**
   * Contacts is the one category with a check box but no card among the fields, so code that loops
   * over cards and boxes in pairs must handle it on its own.
   */
  @NonNull
  public final CheckBox checkBoxContacts;

  @NonNull
  public final CheckBox checkBoxDocuments;

  @NonNull
  public final CheckBox checkBoxImages;

  @NonNull
  public final CheckBox checkBoxVideos;

  @NonNull
  public final CardView layoutApps;

  @NonNull
  public final CardView layoutAudios;

  @NonNull
  public final CardView layoutDocuments;

  @NonNull
  public final CardView layoutImages;

  @NonNull
  public final CardView layoutVideos;

  /**
   * Takes the views in the order of the fields. Within this class its only caller is bind, after
   * each view was found.
   */
  private FragmentSelectDataBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnTransfer, @NonNull CheckBox checkBoxApps, @NonNull CheckBox checkBoxAudios, @NonNull CheckBox checkBoxContacts, @NonNull CheckBox checkBoxDocuments, @NonNull CheckBox checkBoxImages, @NonNull CheckBox checkBoxVideos, @NonNull CardView layoutApps, @NonNull CardView layoutAudios, @NonNull CardView layoutDocuments, @NonNull CardView layoutImages, @NonNull CardView layoutVideos) {
    this.rootView = rootView;
    this.btnTransfer = btnTransfer;
    this.checkBoxApps = checkBoxApps;
    this.checkBoxAudios = checkBoxAudios;
    this.checkBoxContacts = checkBoxContacts;
    this.checkBoxDocuments = checkBoxDocuments;
    this.checkBoxImages = checkBoxImages;
    this.checkBoxVideos = checkBoxVideos;
    this.layoutApps = layoutApps;
    this.layoutAudios = layoutAudios;
    this.layoutDocuments = layoutDocuments;
    this.layoutImages = layoutImages;
    this.layoutVideos = layoutVideos;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters. Attaching happens below, so the returned binding
    // always wraps the fragment_select_data root.
    View root = inflater.inflate(R.layout.fragment_select_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectDataBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // The twelve lookups run in a fixed order: btn_transfer, then the six check boxes, then the
    // five cards. Once one comes back null, the views after it are never looked up.
    missingId: {
      id = R.id.btn_transfer;
      Button btnTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnTransfer == null) {
        break missingId;
      }

      id = R.id.check_box_apps;
      CheckBox checkBoxApps = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxApps == null) {
        break missingId;
      }

      id = R.id.check_box_audios;
      CheckBox checkBoxAudios = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAudios == null) {
        break missingId;
      }

      id = R.id.check_box_contacts;
      CheckBox checkBoxContacts = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxContacts == null) {
        break missingId;
      }

      id = R.id.check_box_documents;
      CheckBox checkBoxDocuments = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxDocuments == null) {
        break missingId;
      }

      id = R.id.check_box_images;
      CheckBox checkBoxImages = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxImages == null) {
        break missingId;
      }

      id = R.id.check_box_videos;
      CheckBox checkBoxVideos = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxVideos == null) {
        break missingId;
      }

      id = R.id.layout_apps;
      CardView layoutApps = ViewBindings.findChildViewById(rootView, id);
      if (layoutApps == null) {
        break missingId;
      }

      id = R.id.layout_audios;
      CardView layoutAudios = ViewBindings.findChildViewById(rootView, id);
      if (layoutAudios == null) {
        break missingId;
      }

      id = R.id.layout_documents;
      CardView layoutDocuments = ViewBindings.findChildViewById(rootView, id);
      if (layoutDocuments == null) {
        break missingId;
      }

      id = R.id.layout_images;
      CardView layoutImages = ViewBindings.findChildViewById(rootView, id);
      if (layoutImages == null) {
        break missingId;
      }

      id = R.id.layout_videos;
      CardView layoutVideos = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideos == null) {
        break missingId;
      }

      // Arguments must keep the constructor's order. Swapping two views of the same type, such as
      // two CardViews, would still compile but would bind the wrong views.
      return new FragmentSelectDataBinding((ConstraintLayout) rootView, btnTransfer, checkBoxApps, checkBoxAudios, checkBoxContacts, checkBoxDocuments, checkBoxImages, checkBoxVideos, layoutApps, layoutAudios, layoutDocuments, layoutImages, layoutVideos);
    }
    // If both check_box_audios and layout_images are missing, the block breaks at
    // check_box_audios, so only com.example.smartswitch:id/check_box_audios appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view comes out as NullPointerException and not as a resource error, so callers
    // that catch by type must expect that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
