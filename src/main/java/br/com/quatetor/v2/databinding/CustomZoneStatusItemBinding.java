/*
 * Binds the custom_zone_status_item layout: a LinearLayout root with two text views. inflate
 * creates the tree and delegates to bind. bind finds the two children in order, throws naming the
 * first absent id, and otherwise stores them.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CustomZoneStatusItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView zoneItemDescription;

  @NonNull
  public final TextView zoneItemStatus;

  private CustomZoneStatusItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView zoneItemDescription, @NonNull TextView zoneItemStatus) {
    this.rootView = rootView;
    this.zoneItemDescription = zoneItemDescription;
    this.zoneItemStatus = zoneItemStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomZoneStatusItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent-derived layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomZoneStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, and addView below does it instead. attachToParent true with a
    // null parent throws there.
    View root = inflater.inflate(R.layout.custom_zone_status_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomZoneStatusItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The description is looked up before the status. If both are missing, zoneItemDescription
      // is the one named.
      id = R.id.zoneItemDescription;
      TextView zoneItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (zoneItemDescription == null) {
        break missingId;
      }

      id = R.id.zoneItemStatus;
      TextView zoneItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (zoneItemStatus == null) {
        break missingId;
      }

      // Requires a LinearLayout root and throws ClassCastException otherwise. This cast runs after
      // both lookups succeeded.
      return new CustomZoneStatusItemBinding((LinearLayout) rootView, zoneItemDescription,
          zoneItemStatus);
    }
    // Reached only after a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
