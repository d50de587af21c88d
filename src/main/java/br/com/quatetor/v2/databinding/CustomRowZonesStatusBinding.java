/*
 * Binds the custom_row_zones_status layout: a RelativeLayout root and one RecyclerView child.
 * inflate creates the tree and calls bind, which reuses the root as one field and looks up the
 * list by id. bind throws with the id's name if the list is missing.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CustomRowZonesStatusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same view as rootView, so both fields can be used interchangeably.
   */
  @NonNull
  public final RelativeLayout rlZoneStatusRow;

  @NonNull
  public final RecyclerView rvZoneStatusItem;

  private CustomRowZonesStatusBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlZoneStatusRow, @NonNull RecyclerView rvZoneStatusItem) {
    this.rootView = rootView;
    this.rlZoneStatusRow = rlZoneStatusRow;
    this.rvZoneStatusItem = rvZoneStatusItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowZonesStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowZonesStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and the addView below does it instead. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_row_zones_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowZonesStatusBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Taken from the root rather than searched for, so only the RecyclerView can be missing. The
      // cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout rlZoneStatusRow = (RelativeLayout) rootView;

      id = R.id.rvZoneStatusItem;
      // Searches the root's descendants. The result is assigned to RecyclerView without an
      // explicit cast, so a view of another class with this id fails here.
      RecyclerView rvZoneStatusItem = ViewBindings.findChildViewById(rootView, id);
      if (rvZoneStatusItem == null) {
        break missingId;
      }

      return new CustomRowZonesStatusBinding((RelativeLayout) rootView, rlZoneStatusRow,
          rvZoneStatusItem);
    }
    // The only id that can reach here is rvZoneStatusItem, since it is the sole lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
