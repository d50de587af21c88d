/*
 * Wraps the activity_panel_placeholder layout in typed fields the same way. inflate inflates the
 * layout and binds it, bind checks each required id below the root and throws at the first missing
 * one, and the constructor only stores the views found. The root also fills the
 * loadingPanelPlaceholder field, so that field and getRoot return the same CoordinatorLayout.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityPanelPlaceholderBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the root view itself, not a child, so it is always the same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout loadingPanelPlaceholder;

  @NonNull
  public final LinearLayout panelImagePlaceholder;

  @NonNull
  public final LinearLayout placeHolderA;

  @NonNull
  public final LinearLayout placeHolderB;

  @NonNull
  public final LinearLayout placeHolderC;

  @NonNull
  public final LinearLayout placeHolderD;

  @NonNull
  public final RelativeLayout rlStay;

  private ActivityPanelPlaceholderBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout loadingPanelPlaceholder,
      @NonNull LinearLayout panelImagePlaceholder, @NonNull LinearLayout placeHolderA,
      @NonNull LinearLayout placeHolderB, @NonNull LinearLayout placeHolderC,
      @NonNull LinearLayout placeHolderD, @NonNull RelativeLayout rlStay) {
    this.rootView = rootView;
    this.loadingPanelPlaceholder = loadingPanelPlaceholder;
    this.panelImagePlaceholder = panelImagePlaceholder;
    this.placeHolderA = placeHolderA;
    this.placeHolderB = placeHolderB;
    this.placeHolderC = placeHolderC;
    this.placeHolderD = placeHolderD;
    this.rlStay = rlStay;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPanelPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * As in the panel binding, parent must not be null when attachToParent is true, and the root is
   * attached by hand after being inflated without attaching.
   */
  @NonNull
  public static ActivityPanelPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_panel_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPanelPlaceholderBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id holding that view's id.
    int id;
    missingId: {
      // This view is the root itself, and findChildViewById searches only below the root, so the
      // view is taken by casting rootView instead of by lookup. A root of another type therefore
      // throws ClassCastException here, before any id is checked.
      CoordinatorLayout loadingPanelPlaceholder = (CoordinatorLayout) rootView;

      // id is first assigned here, and nothing before this point can break out of the block, so id
      // is always set when the code after the block reads it.
      id = R.id.panelImagePlaceholder;
      LinearLayout panelImagePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (panelImagePlaceholder == null) {
        break missingId;
      }

      id = R.id.placeHolderA;
      LinearLayout placeHolderA = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderA == null) {
        break missingId;
      }

      id = R.id.placeHolderB;
      LinearLayout placeHolderB = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderB == null) {
        break missingId;
      }

      id = R.id.placeHolderC;
      LinearLayout placeHolderC = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderC == null) {
        break missingId;
      }

      id = R.id.placeHolderD;
      LinearLayout placeHolderD = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderD == null) {
        break missingId;
      }

      // Uses the same R.id.rlStay as the main panel layout, and here too the view must be a
      // RelativeLayout.
      id = R.id.rlStay;
      RelativeLayout rlStay = ViewBindings.findChildViewById(rootView, id);
      if (rlStay == null) {
        break missingId;
      }

      return new ActivityPanelPlaceholderBinding((CoordinatorLayout) rootView,
          loadingPanelPlaceholder, panelImagePlaceholder, placeHolderA, placeHolderB, placeHolderC,
          placeHolderD, rlStay);
    }
    // For example, if placeHolderC and rlStay are both absent, the lookup of placeHolderC breaks
    // first, so its resource name goes into the message and rlStay is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
