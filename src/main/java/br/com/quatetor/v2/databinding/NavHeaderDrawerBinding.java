/*
 * Binds the drawer header layout, a RelativeLayout root with one required text view. With a single
 * child, bind checks the one lookup inline instead of using a labeled block. It throws a
 * NullPointerException naming the id if the text view is absent, and otherwise returns a binding
 * holding both views.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class NavHeaderDrawerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView navHeaderPanelModel;

  private NavHeaderDrawerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView navHeaderPanelModel) {
    this.rootView = rootView;
    this.navHeaderPanelModel = navHeaderPanelModel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // The result has no parent and is not attached. The caller is responsible for placing the
    // header.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params. Attaching, when asked for, happens on the next lines
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.nav_header_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderDrawerBinding bind(@NonNull View rootView) {
    // The id is kept in a local so the error message below can name it.
    int id = R.id.nav_header_panel_model;
    TextView navHeaderPanelModel = ViewBindings.findChildViewById(rootView, id);
    if (navHeaderPanelModel == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the inflated or given root to be a RelativeLayout, otherwise
    // ClassCastException.
    return new NavHeaderDrawerBinding((RelativeLayout) rootView, navHeaderPanelModel);
  }
}
