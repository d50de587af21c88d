/*
 * Exposes the grid view of the activity_pgms layout as a typed field, built only through bind,
 * which the inflate overloads call after inflating.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityPgmsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final GridView gvPgms;

  private ActivityPgmsBinding(@NonNull CoordinatorLayout rootView, @NonNull GridView gvPgms) {
    this.rootView = rootView;
    this.gvPgms = gvPgms;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPgmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPgmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the parent may be null; when it is true, the addView below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_pgms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPgmsBinding bind(@NonNull View rootView) {
    int id;
    // Only one view is checked, so a break can only leave id at R.id.gvPgms, which the exception
    // then names.
    missingId: {
      id = R.id.gvPgms;
      GridView gvPgms = ViewBindings.findChildViewById(rootView, id);
      if (gvPgms == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a CoordinatorLayout; any other root type
      // throws ClassCastException here.
      return new ActivityPgmsBinding((CoordinatorLayout) rootView, gvPgms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
