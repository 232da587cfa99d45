/*
 * Binds the fragment_hot_spot_new_device layout, whose only required child is the scanner view.
 * inflate builds the tree, and bind looks the scanner up and wraps it together with the root. If
 * no view with the scanner id exists below the root, bind throws and no binding is created.
 */
package com.example.smartswitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.smartswitch.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class FragmentHotSpotNewDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the me.dm7 ZXing scanner view, so callers can use its own API without casting.
   */
  @NonNull
  public final ZXingScannerView scanner;

  private FragmentHotSpotNewDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZXingScannerView scanner) {
    this.rootView = rootView;
    this.scanner = scanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHotSpotNewDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated without attaching and then added by addView. parent must be non-null when
   * attachToParent is true.
   */
  @NonNull
  public static FragmentHotSpotNewDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hot_spot_new_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHotSpotNewDeviceBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.scanner;
      ZXingScannerView scanner = ViewBindings.findChildViewById(rootView, id);
      if (scanner == null) {
        break missingId;
      }

      return new FragmentHotSpotNewDeviceBinding((ConstraintLayout) rootView, scanner);
    }
    // With only one lookup, id here is always R.id.scanner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
