/*
 * Inflates the toolbar_panel layout, or wraps a view already inflated from it, and exposes its
 * AppBarLayout root and MaterialToolbar child as fields. Both inflate overloads end in bind, which
 * does the cast and the child lookup.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class ToolbarPanelBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialToolbar toolbarPanel;

  private ToolbarPanelBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull MaterialToolbar toolbarPanel) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbarPanel = toolbarPanel;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and then added by hand, so the binding always wraps the
    // inflated view itself. With attachToParent true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.toolbar_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarPanelBinding bind(@NonNull View rootView) {
    // The root is cast directly, so a view of any other type throws ClassCastException here.
    AppBarLayout appBar = (AppBarLayout) rootView;

    // A missing required child is reported by its resource name.
    int id = R.id.toolbar_panel;
    MaterialToolbar toolbarPanel = ViewBindings.findChildViewById(rootView, id);
    if (toolbarPanel == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is passed twice because the rootView and appBar fields hold the same view.
    return new ToolbarPanelBinding(appBar, appBar, toolbarPanel);
  }
}
