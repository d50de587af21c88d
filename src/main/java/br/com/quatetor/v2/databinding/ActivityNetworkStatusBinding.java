/*
 * Binds the activity_network_status layout, a CoordinatorLayout root holding one required
 * RecyclerView. inflate builds the view tree from the layout and passes it to bind. bind finds the
 * RecyclerView by id and returns a binding that holds both views, or throws a NullPointerException
 * naming the id if the RecyclerView is absent.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

/**
 * Classe que representa a ligaçăo com a interface do usuário dada em
 * R.layout.activity_network_status.
 */
public final class ActivityNetworkStatusBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView rvNetworkStatusCategory;

  private ActivityNetworkStatusBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView rvNetworkStatusCategory) {
    this.rootView = rootView;
    this.rvNetworkStatusCategory = rvNetworkStatusCategory;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNetworkStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetworkStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here, and attaching happens separately so bind
    // always receives the inflated root. If attachToParent is true, the parent must be non-null.
    View root = inflater.inflate(R.layout.activity_network_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetworkStatusBinding bind(@NonNull View rootView) {
    // With a single required view there is no labeled block: the missing case throws right away
    // and names this id.
    int id = R.id.rvNetworkStatusCategory;
    RecyclerView rvNetworkStatusCategory = ViewBindings.findChildViewById(rootView, id);
    if (rvNetworkStatusCategory == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a CoordinatorLayout, or this cast fails with ClassCastException.
    return new ActivityNetworkStatusBinding((CoordinatorLayout) rootView,
        rvNetworkStatusCategory);
  }
}
