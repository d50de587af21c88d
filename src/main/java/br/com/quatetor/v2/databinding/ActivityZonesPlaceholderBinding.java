/*
 * Binds the activity_zones_placeholder layout, whose LinearLayout root is the only view it
 * exposes; bind does no ID lookups and wraps the root it is given.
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

public final class ActivityZonesPlaceholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView; both fields are set from one cast in bind.
   */
  @NonNull
  public final LinearLayout zonesPlaceholder;

  private ActivityZonesPlaceholderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout zonesPlaceholder) {
    this.rootView = rootView;
    this.zonesPlaceholder = zonesPlaceholder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZonesPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZonesPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_zones_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZonesPlaceholderBinding bind(@NonNull View rootView) {
    // With no lookups to report on, a null root is rejected here, with the parameter name as the
    // message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException; apart from the null check, this
    // is the only check this bind makes.
    LinearLayout zonesPlaceholder = (LinearLayout) rootView;

    return new ActivityZonesPlaceholderBinding((LinearLayout) rootView, zonesPlaceholder);
  }
}
