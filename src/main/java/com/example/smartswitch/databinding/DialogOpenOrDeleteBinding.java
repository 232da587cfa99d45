/*
 * Holds typed references to the root and four child views of the dialog_open_or_delete layout.
 * Both inflate overloads build the view tree and pass its root to bind, which looks up each child
 * by id in a fixed order and hands them to the private constructor. bind can also be called on a
 * tree inflated elsewhere. Every field is final, so one instance mirrors one tree for its whole
 * life.
 */
package com.example.smartswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smartswitch.R;

public final class DialogOpenOrDeleteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDeleteFile;

  @NonNull
  public final Button btnOpenFile;

  @NonNull
  public final TextView tvDialog;

  @NonNull
  public final TextView tvTop;

  private DialogOpenOrDeleteBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDeleteFile, @NonNull Button btnOpenFile, @NonNull TextView tvDialog,
      @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.btnDeleteFile = btnDeleteFile;
    this.btnOpenFile = btnOpenFile;
    this.tvDialog = tvDialog;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOpenOrDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOpenOrDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given. The parent then only supplies layout
    // params, and the inflater returns the layout's own root, which is what bind needs. Attaching
    // happens below.
    View root = inflater.inflate(R.layout.dialog_open_or_delete, parent, false);
    // With attachToParent true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOpenOrDeleteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_delete_file;
      Button btnDeleteFile = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteFile == null) {
        break missingId;
      }

      id = R.id.btn_open_file;
      Button btnOpenFile = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenFile == null) {
        break missingId;
      }

      id = R.id.tv_dialog;
      TextView tvDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvDialog == null) {
        break missingId;
      }

      id = R.id.tv_top;
      TextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      // The root element must be a ConstraintLayout, otherwise this cast throws
      // ClassCastException.
      return new DialogOpenOrDeleteBinding((ConstraintLayout) rootView, btnDeleteFile, btnOpenFile,
          tvDialog, tvTop);
    }
    // id still holds the lookup that failed: if btn_open_file is absent, the message names it.
    // getResourceName turns the integer into a package:type/entry string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
