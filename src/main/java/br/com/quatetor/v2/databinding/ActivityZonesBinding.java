/*
 * Binds the activity_zones layout: a RecyclerView and an included placeholder under a
 * CoordinatorLayout root. bind finds both by ID, then wraps the include's root in
 * ActivityZonesPlaceholderBinding so its views are reached through a nested binding.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityZonesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView zonesListRecyclerView;

  /**
   * Holds the nested binding, whose getRoot() returns the included view found by the
   * zonesPlaceHolder ID.
   */
  @NonNull
  public final ActivityZonesPlaceholderBinding zonesPlaceHolder;

  private ActivityZonesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView zonesListRecyclerView,
      @NonNull ActivityZonesPlaceholderBinding zonesPlaceHolder) {
    this.rootView = rootView;
    this.zonesListRecyclerView = zonesListRecyclerView;
    this.zonesPlaceHolder = zonesPlaceHolder;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZonesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the new root; attaching afterwards requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_zones, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZonesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported below.
    int id;
    missingId: {
      id = R.id.zonesListRecyclerView;
      // Checked first, so if both views are missing the error names zonesListRecyclerView.
      RecyclerView zonesListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (zonesListRecyclerView == null) {
        break missingId;
      }

      id = R.id.zonesPlaceHolder;
      View zonesPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (zonesPlaceHolder == null) {
        break missingId;
      }
      // The nested bind does no lookups and only casts, so a placeholder whose root is not a
      // LinearLayout fails here with ClassCastException rather than the missing-view error.
      ActivityZonesPlaceholderBinding binding_zonesPlaceHolder = ActivityZonesPlaceholderBinding.bind(zonesPlaceHolder);

      // The cast requires a CoordinatorLayout root.
      return new ActivityZonesBinding((CoordinatorLayout) rootView, zonesListRecyclerView,
          binding_zonesPlaceHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
