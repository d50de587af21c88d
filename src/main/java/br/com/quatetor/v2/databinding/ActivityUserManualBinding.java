/*
 * Binds the activity_user_manual layout and exposes its single WebView. Its root is a LinearLayout
 * rather than a CoordinatorLayout, unlike most of the neighbouring bindings. inflate builds the
 * tree, and bind checks and wraps it.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityUserManualBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView wvUserManual;

  private ActivityUserManualBinding(@NonNull LinearLayout rootView,
      @NonNull WebView wvUserManual) {
    this.rootView = rootView;
    this.wvUserManual = wvUserManual;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserManualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the addView below, so that bind receives the inflated root and not
    // the parent.
    View root = inflater.inflate(R.layout.activity_user_manual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserManualBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported below.
    int id;
    missingId: {
      // The resource ID is wv_user_manual while the field is wvUserManual, and the error message
      // reports the resource name, not the field name.
      id = R.id.wv_user_manual;
      WebView wvUserManual = ViewBindings.findChildViewById(rootView, id);
      if (wvUserManual == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a LinearLayout.
      return new ActivityUserManualBinding((LinearLayout) rootView, wvUserManual);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
