/*
 * Binds the custom_menu_select layout to a binding that holds only its LinearLayout root. It
 * exposes no child fields, so any views inside must be reached through getRoot. inflate creates
 * the layout, and bind checks for null and casts.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.quatetor.v2.R;

public final class CustomMenuSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CustomMenuSelectBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomMenuSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomMenuSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the layout root is returned unattached, and parent only lends
    // layout parameters.
    View root = inflater.inflate(R.layout.custom_menu_select, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomMenuSelectBinding bind(@NonNull View rootView) {
    // A null root is rejected with the message rootView before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws a ClassCastException here.
    return new CustomMenuSelectBinding((LinearLayout) rootView);
  }
}
