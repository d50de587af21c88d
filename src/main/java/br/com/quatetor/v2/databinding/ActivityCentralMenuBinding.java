/*
 * Wraps the central menu layout so callers get its CoordinatorLayout root and bindings for two
 * included sub-layouts without repeated lookups. Both inflate overloads end in bind, which finds
 * the panel and placeholder children by ID, binds each through its own binding class, and builds
 * the instance only once both are present. A missing child ends bind with a NullPointerException
 * naming its resource, so a returned instance never holds a null field.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityCentralMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds a binding object, not a plain View, made by ActivityPanelBinding.bind on the child with
   * ID panel.
   */
  @NonNull
  public final ActivityPanelBinding panel;

  @NonNull
  public final ActivityPanelPlaceholderBinding placeholder;

  private ActivityCentralMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ActivityPanelBinding panel, @NonNull ActivityPanelPlaceholderBinding placeholder) {
    this.rootView = rootView;
    this.panel = panel;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is not attached and gets no layout params from a
   * parent.
   */
  @NonNull
  public static ActivityCentralMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach always false and then adds the root by hand, so the view handed to bind
   * is the layout root itself; attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActivityCentralMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_central_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks panel before placeholder, so if both are missing the block is left with id still set to
   * R.id.panel and that name is reported.
   */
  @NonNull
  public static ActivityCentralMenuBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept in id.
    int id;
    missingId: {
      id = R.id.panel;
      View panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }
      ActivityPanelBinding binding_panel = ActivityPanelBinding.bind(panel);

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }
      ActivityPanelPlaceholderBinding binding_placeholder = ActivityPanelPlaceholderBinding.bind(placeholder);

      // The cast needs the layout root to be a CoordinatorLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityCentralMenuBinding((CoordinatorLayout) rootView, binding_panel,
          binding_placeholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
