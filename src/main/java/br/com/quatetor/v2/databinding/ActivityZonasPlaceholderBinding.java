/*
 * Binds the activity_zonas_placeholder layout, whether freshly inflated or already present as an
 * include inside activity_zonas. bind checks for two descendant views and reuses the
 * CoordinatorLayout root as a third field, so no lookup is needed for the root.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityZonasPlaceholderBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout InnerRelativeLayout;

  @NonNull
  public final LinearLayout btnByPass;

  /**
   * Refers to the same object as rootView; both come from casting the view passed to bind.
   */
  @NonNull
  public final CoordinatorLayout rlZonasPlaceholder;

  private ActivityZonasPlaceholderBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout InnerRelativeLayout, @NonNull LinearLayout btnByPass,
      @NonNull CoordinatorLayout rlZonasPlaceholder) {
    this.rootView = rootView;
    this.InnerRelativeLayout = InnerRelativeLayout;
    this.btnByPass = btnByPass;
    this.rlZonasPlaceholder = rlZonasPlaceholder;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZonasPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZonasPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so that the new root, not the parent, reaches bind; with attachToParent
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_zonas_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZonasPlaceholderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported below.
    int id;
    missingId: {
      id = R.id.InnerRelativeLayout;
      RelativeLayout InnerRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (InnerRelativeLayout == null) {
        break missingId;
      }

      id = R.id.btnByPass;
      // Declared as a LinearLayout here, while activity_zonas binds a Button under the same
      // btnByPass ID; each binding uses its own declared type.
      LinearLayout btnByPass = ViewBindings.findChildViewById(rootView, id);
      if (btnByPass == null) {
        break missingId;
      }

      // The root is taken directly instead of looked up, since the search by ID covers only views
      // below rootView.
      CoordinatorLayout rlZonasPlaceholder = (CoordinatorLayout) rootView;

      return new ActivityZonasPlaceholderBinding((CoordinatorLayout) rootView, InnerRelativeLayout,
          btnByPass, rlZonasPlaceholder);
    }
    // Reached only through a break, with id holding the first of the two views found absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
