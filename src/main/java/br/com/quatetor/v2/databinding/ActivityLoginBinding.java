/*
 * Wraps the activity_login layout so callers get its root CoordinatorLayout and six child views as
 * typed fields instead of repeated id lookups. Callers create an instance through inflate, which
 * builds the view tree and passes it to bind, or they call bind directly on a tree that already
 * exists. bind looks up every required child and turns the appBar child into a nested
 * ToolbarLoginBinding. If any child is absent, it throws a NullPointerException that names the
 * first id it could not find.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Classe que representa a ligaçăo com a interface do usuário dada em R.layout.activity_login.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as its concrete
   * CoordinatorLayout type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding built by bind from the view found under R.id.appBar, held instead of the raw
   * view.
   */
  @NonNull
  public final ToolbarLoginBinding appBar;

  @NonNull
  public final FloatingActionButton fabAddPanel;

  @NonNull
  public final ImageView ivMigrationBanner;

  @NonNull
  public final LinearLayout llParceiro;

  @NonNull
  public final ListView lvReceivers;

  @NonNull
  public final TextView tvSuporte;

  private ActivityLoginBinding(@NonNull CoordinatorLayout rootView, @NonNull ToolbarLoginBinding appBar,
      @NonNull FloatingActionButton fabAddPanel, @NonNull ImageView ivMigrationBanner,
      @NonNull LinearLayout llParceiro, @NonNull ListView lvReceivers,
      @NonNull TextView tvSuporte) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.fabAddPanel = fabAddPanel;
    this.ivMigrationBanner = ivMigrationBanner;
    this.llParceiro = llParceiro;
    this.lvReceivers = lvReceivers;
    this.tvSuporte = tvSuporte;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so the inflated root gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching by hand below lets the parent supply layout params while
    // the inflated root, not the parent, is what reaches bind. When attachToParent is true the
    // parent must be non-null.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error code below. id always
    // holds the id being sought, so the message names the first missing view; for example, if
    // appBar is found but fabAddPanel is not, id is R.id.fabAddPanel at the break.
    missingId: {
      id = R.id.appBar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      ToolbarLoginBinding binding_appBar = ToolbarLoginBinding.bind(appBar);

      id = R.id.fabAddPanel;
      FloatingActionButton fabAddPanel = ViewBindings.findChildViewById(rootView, id);
      if (fabAddPanel == null) {
        break missingId;
      }

      id = R.id.ivMigrationBanner;
      ImageView ivMigrationBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivMigrationBanner == null) {
        break missingId;
      }

      id = R.id.llParceiro;
      LinearLayout llParceiro = ViewBindings.findChildViewById(rootView, id);
      if (llParceiro == null) {
        break missingId;
      }

      id = R.id.lvReceivers;
      ListView lvReceivers = ViewBindings.findChildViewById(rootView, id);
      if (lvReceivers == null) {
        break missingId;
      }

      id = R.id.tvSuporte;
      TextView tvSuporte = ViewBindings.findChildViewById(rootView, id);
      if (tvSuporte == null) {
        break missingId;
      }

      // The cast requires the layout's root view to be a CoordinatorLayout; any other root type
      // raises ClassCastException here.
      return new ActivityLoginBinding((CoordinatorLayout) rootView, binding_appBar, fabAddPanel,
          ivMigrationBanner, llParceiro, lvReceivers, tvSuporte);
    }
    // Reached only by a break, so id is the lookup that failed; getResourceName turns it into the
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
