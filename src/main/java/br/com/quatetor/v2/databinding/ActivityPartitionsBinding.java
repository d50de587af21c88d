/*
 * Holds a typed reference to the list view in the activity_partitions layout, so callers need no
 * findViewById lookups. Callers either use one of the inflate overloads, which end in bind, or
 * call bind on a view tree that is already inflated. bind resolves the list once and fails at once
 * if it is absent.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityPartitionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ListView lvPartitions;

  private ActivityPartitionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ListView lvPartitions) {
    this.rootView = rootView;
    this.lvPartitions = lvPartitions;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPartitionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPartitionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_partitions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPartitionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lv_partitions;
      ListView lvPartitions = ViewBindings.findChildViewById(rootView, id);
      if (lvPartitions == null) {
        break missingId;
      }

      return new ActivityPartitionsBinding((CoordinatorLayout) rootView, lvPartitions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
