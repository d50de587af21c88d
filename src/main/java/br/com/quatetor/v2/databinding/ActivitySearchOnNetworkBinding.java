/*
 * Gives the network search screen typed access to its message area, search bar and result list.
 * Both inflate overloads end in bind. bind looks up three required children by id, casts the root
 * to LinearLayout and builds the binding only when all three exist. A missing child ends bind with
 * a NullPointerException naming its id.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivitySearchOnNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final LinearLayout llSearchBar;

  @NonNull
  public final RecyclerView rvSearchPanelResult;

  private ActivitySearchOnNetworkBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llMessage, @NonNull LinearLayout llSearchBar,
      @NonNull RecyclerView rvSearchPanelResult) {
    this.rootView = rootView;
    this.llMessage = llMessage;
    this.llSearchBar = llSearchBar;
    this.rvSearchPanelResult = rvSearchPanelResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchOnNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchOnNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached; parent, if given, only shapes the root's layout params until
    // it is attached by hand below.
    View root = inflater.inflate(R.layout.activity_search_on_network, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchOnNetworkBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.llMessage;
      // Lookups stop at the first null, so if both llMessage and llSearchBar are absent, only
      // llMessage is reported.
      LinearLayout llMessage = ViewBindings.findChildViewById(rootView, id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.llSearchBar;
      LinearLayout llSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (llSearchBar == null) {
        break missingId;
      }

      id = R.id.rv_search_panel_result;
      RecyclerView rvSearchPanelResult = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchPanelResult == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a LinearLayout, even when every
      // child was found.
      return new ActivitySearchOnNetworkBinding((LinearLayout) rootView, llMessage, llSearchBar,
          rvSearchPanelResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
