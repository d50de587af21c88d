/*
 * Binds the custom_menu_bypass layout, whose entire content is one TextView root with no child
 * fields, so getRoot is the only way to reach it. inflate creates the layout and passes it to
 * bind, which checks for null and casts.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.quatetor.v2.R;

public final class CustomMenuBypassBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private CustomMenuBypassBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomMenuBypassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomMenuBypassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. Attaching happens below, and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.custom_menu_bypass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomMenuBypassBinding bind(@NonNull View rootView) {
    // There is no child lookup to fail on a null root, so this check reports it with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws a ClassCastException here.
    return new CustomMenuBypassBinding((TextView) rootView);
  }
}
