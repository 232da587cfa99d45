/*
 * Holds the inflated dialog_alert root with its two buttons and the message text, so a dialog can
 * set the text and click handlers through fields. Both inflate overloads end in bind, which looks
 * up the three views once and fails fast if one is absent, so a binding that exists always has all
 * three.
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

/**
 * Binding for dialog_alert: a message with enable and dismiss buttons.
 */
public final class DialogAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDismiss;

  @NonNull
  public final Button btnEnable;

  @NonNull
  public final TextView tvInfo;

  private DialogAlertBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDismiss, @NonNull Button btnEnable, @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.btnDismiss = btnDismiss;
    this.btnEnable = btnEnable;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout parameters and never attaches. The addView below,
    // taken only when attachToParent is true, is the single place the root joins the parent.
    View root = inflater.inflate(R.layout.dialog_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlertBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btn_dismiss;
      Button btnDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnDismiss == null) {
        break missingId;
      }

      id = R.id.btn_enable;
      Button btnEnable = ViewBindings.findChildViewById(rootView, id);
      if (btnEnable == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // Reached only when all three lookups found a view. The root must also be a
      // ConstraintLayout, or the cast throws.
      return new DialogAlertBinding((ConstraintLayout) rootView, btnDismiss, btnEnable, tvInfo);
    }
    // Example: with btn_enable absent, btn_dismiss passes, id becomes R.id.btn_enable, the break
    // skips tv_info, and the message ends in id/btn_enable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
