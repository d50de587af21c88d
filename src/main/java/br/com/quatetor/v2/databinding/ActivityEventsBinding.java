/*
 * Binds the events screen layout: a CoordinatorLayout root with a scroll-to-top button, a progress
 * bar, a RelativeLayout container, a RecyclerView list and a SearchView. inflate turns the layout
 * into views and passes the root to bind, which resolves the five children in a fixed order and
 * only then builds the instance. The first child not found ends the lookups and throws a
 * NullPointerException with its resource name, so callers never receive a partly filled binding.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityEventsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabScrollTopEvents;

  @NonNull
  public final ProgressBar pgLoadEvents;

  @NonNull
  public final RelativeLayout rlEvents;

  @NonNull
  public final RecyclerView rvEvents;

  @NonNull
  public final SearchView svEvents;

  private ActivityEventsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabScrollTopEvents, @NonNull ProgressBar pgLoadEvents,
      @NonNull RelativeLayout rlEvents, @NonNull RecyclerView rvEvents,
      @NonNull SearchView svEvents) {
    this.rootView = rootView;
    this.fabScrollTopEvents = fabScrollTopEvents;
    this.pgLoadEvents = pgLoadEvents;
    this.rlEvents = rlEvents;
    this.rvEvents = rvEvents;
    this.svEvents = svEvents;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Parentless inflate: the root is not attached and gets no layout params from a parent.
   */
  @NonNull
  public static ActivityEventsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The returned binding's root is always the inflated layout root, even when it is attached;
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActivityEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resource IDs here are snake_case while fields are camelCase; the message is built from the
   * resource ID, so a missing rv_events is reported by a name ending in id/rv_events, not
   * rvEvents.
   */
  @NonNull
  public static ActivityEventsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept in id.
    int id;
    missingId: {
      id = R.id.fab_scroll_top_events;
      FloatingActionButton fabScrollTopEvents = ViewBindings.findChildViewById(rootView, id);
      if (fabScrollTopEvents == null) {
        break missingId;
      }

      id = R.id.pg_load_events;
      ProgressBar pgLoadEvents = ViewBindings.findChildViewById(rootView, id);
      if (pgLoadEvents == null) {
        break missingId;
      }

      id = R.id.rl_events;
      RelativeLayout rlEvents = ViewBindings.findChildViewById(rootView, id);
      if (rlEvents == null) {
        break missingId;
      }

      id = R.id.rv_events;
      RecyclerView rvEvents = ViewBindings.findChildViewById(rootView, id);
      if (rvEvents == null) {
        break missingId;
      }

      id = R.id.sv_events;
      // The field type is the androidx.appcompat SearchView; a platform android.widget.SearchView
      // under this ID would fail the assignment with ClassCastException.
      SearchView svEvents = ViewBindings.findChildViewById(rootView, id);
      if (svEvents == null) {
        break missingId;
      }

      // Requires the layout root to be a CoordinatorLayout.
      return new ActivityEventsBinding((CoordinatorLayout) rootView, fabScrollTopEvents,
          pgLoadEvents, rlEvents, rvEvents, svEvents);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
