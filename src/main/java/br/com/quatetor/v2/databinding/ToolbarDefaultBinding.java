/*
 * Binds the default toolbar layout. Its root is an AppBarLayout exposed both privately as rootView
 * and publicly as appBar, with a required MaterialToolbar child. bind casts the root first, then
 * looks up the toolbar by id and throws naming toolbar_default if it is absent.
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

public final class ToolbarDefaultBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialToolbar toolbarDefault;

  private ToolbarDefaultBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull MaterialToolbar toolbarDefault) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbarDefault = toolbarDefault;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached inflate: there is no parent and no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the AppBarLayout itself. Attaching on request needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.toolbar_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarDefaultBinding bind(@NonNull View rootView) {
    // appBar is the root itself, not a child lookup, because findChildViewById searches only
    // descendants. So appBar and getRoot() are the same object. A root of another type fails here
    // with ClassCastException, before the toolbar lookup.
    AppBarLayout appBar = (AppBarLayout) rootView;

    int id = R.id.toolbar_default;
    MaterialToolbar toolbarDefault = ViewBindings.findChildViewById(rootView, id);
    if (toolbarDefault == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // rootView is cast again for the constructor and is passed twice in effect, once as the root
    // and once as appBar.
    return new ToolbarDefaultBinding((AppBarLayout) rootView, appBar, toolbarDefault);
  }
}
