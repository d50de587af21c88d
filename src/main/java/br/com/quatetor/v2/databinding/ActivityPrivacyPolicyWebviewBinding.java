/*
 * Wraps the activity_privacy_policy_webview layout, exposing its WebView as a typed field on a
 * CoordinatorLayout root. Instances come only from bind, which the inflate overloads call once the
 * layout is inflated.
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

public final class ActivityPrivacyPolicyWebviewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final WebView wvPolicy;

  private ActivityPrivacyPolicyWebviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull WebView wvPolicy) {
    this.rootView = rootView;
    this.wvPolicy = wvPolicy;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyPolicyWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyPolicyWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding by hand means the view handed to bind is always
    // the inflated layout itself, never the parent.
    View root = inflater.inflate(R.layout.activity_privacy_policy_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyPolicyWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // There is a single lookup: if the WebView is absent, the break leaves id at R.id.wvPolicy
      // and the message names it; if it is present, the root cast below must still succeed.
      id = R.id.wvPolicy;
      WebView wvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (wvPolicy == null) {
        break missingId;
      }

      return new ActivityPrivacyPolicyWebviewBinding((CoordinatorLayout) rootView, wvPolicy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
