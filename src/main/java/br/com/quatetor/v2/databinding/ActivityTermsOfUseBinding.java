/*
 * Binds the activity_terms_of_use layout, whose CoordinatorLayout root must contain a WebView with
 * the ID wvPolicy; inflate creates the tree, and bind resolves and checks that single view before
 * building the binding.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityTermsOfUseBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final WebView wvPolicy;

  private ActivityTermsOfUseBinding(@NonNull CoordinatorLayout rootView, @NonNull WebView wvPolicy) {
    this.rootView = rootView;
    this.wvPolicy = wvPolicy;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsOfUseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsOfUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the inflater returns the new root for bind; when attachToParent
    // is true, the caller must supply a non-null parent.
    View root = inflater.inflate(R.layout.activity_terms_of_use, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsOfUseBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported below.
    int id;
    missingId: {
      id = R.id.wvPolicy;
      // Only descendants are searched, so a root that is itself the WebView would not satisfy this
      // lookup.
      WebView wvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (wvPolicy == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the layout root is a CoordinatorLayout.
      return new ActivityTermsOfUseBinding((CoordinatorLayout) rootView, wvPolicy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
