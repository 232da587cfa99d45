/*
 * Binds one row layout, itemview_nearby_devices, to a connect button and a device-name text view.
 * inflate creates the row from the layout resource, optionally adding it to a parent, and then
 * delegates to bind. bind resolves both views under the root and constructs the binding only if
 * both exist; otherwise it throws naming the missing id.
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

public final class ItemviewNearbyDevicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final TextView tvDeviceName;

  private ItemviewNearbyDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConnect, @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewNearbyDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a standalone row with no parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewNearbyDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the row as the returned root, while still
    // giving it layout params from parent.
    View root = inflater.inflate(R.layout.itemview_nearby_devices, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewNearbyDevicesBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.btn_connect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      // Casting requires the row's root element to be a ConstraintLayout.
      return new ItemviewNearbyDevicesBinding((ConstraintLayout) rootView, btnConnect,
          tvDeviceName);
    }
    // With btn_connect present and tv_device_name absent, id holds tv_device_name here, so that is
    // the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
