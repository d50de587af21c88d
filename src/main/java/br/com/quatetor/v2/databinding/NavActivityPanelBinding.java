/*
 * Binds the navigation panel layout: a CoordinatorLayout root with a DrawerLayout, a
 * NavigationView and an included central-menu layout. The included part is not exposed as a raw
 * view. bind wraps it in its own ActivityCentralMenuBinding, so its children are reached through
 * that nested object. Lookups for the drawer, the navigation view and the include's root run
 * first, and a missing one is reported with its id. Only then is the nested binding built.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

import com.google.android.material.navigation.NavigationView;

public final class NavActivityPanelBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  /**
   * A nested binding instead of a View, so code reaches the included layout's children through
   * panelActivity's own fields.
   */
  @NonNull
  public final ActivityCentralMenuBinding panelActivity;

  private NavActivityPanelBinding(@NonNull CoordinatorLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull NavigationView navView,
      @NonNull ActivityCentralMenuBinding panelActivity) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.panelActivity = panelActivity;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavActivityPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached panel. The caller places getRoot() into its window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavActivityPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the panel's own root, which bind then casts to
    // CoordinatorLayout.
    View root = inflater.inflate(R.layout.nav_activity_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavActivityPanelBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.panel_activity;
      // Looked up as a plain View because only the nested bind below needs its concrete type.
      View panelActivity = ViewBindings.findChildViewById(rootView, id);
      if (panelActivity == null) {
        break missingId;
      }
      // Any exception from the nested bind is not caught here, so it propagates out of this method
      // rather than through the missingId path.
      ActivityCentralMenuBinding binding_panelActivity = ActivityCentralMenuBinding.bind(panelActivity);

      return new NavActivityPanelBinding((CoordinatorLayout) rootView, drawerLayout, navView,
          binding_panelActivity);
    }
    // Covers only the three direct lookups above. It is never reached for a failure inside the
    // nested binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
