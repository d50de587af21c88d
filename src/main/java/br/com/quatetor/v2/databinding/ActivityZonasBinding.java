/*
 * Binds the activity_zonas layout: a CoordinatorLayout root holding five buttons, a GridView, two
 * RelativeLayouts, a TextView and an included placeholder layout. bind resolves the plain views by
 * ID in field order. It then finds the include's root and hands it to
 * ActivityZonasPlaceholderBinding.bind, keeping the result as a nested binding field. A failure at
 * either level surfaces as a NullPointerException naming the missing ID, so the object is built
 * only when both levels are complete.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityZonasBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout InnerRelativeLayout;

  @NonNull
  public final Button btnAbertas;

  @NonNull
  public final Button btnAnuladas;

  @NonNull
  public final Button btnByPass;

  @NonNull
  public final Button btnDisparadas;

  @NonNull
  public final Button btnFechadas;

  @NonNull
  public final GridView gvZonas;

  @NonNull
  public final RelativeLayout llZones;

  @NonNull
  public final TextView tvBypassedZones;

  /**
   * A nested binding rather than a View; the included views are reached through it, and the
   * include's root through zonasPlaceHolder.getRoot().
   */
  @NonNull
  public final ActivityZonasPlaceholderBinding zonasPlaceHolder;

  private ActivityZonasBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout InnerRelativeLayout, @NonNull Button btnAbertas,
      @NonNull Button btnAnuladas, @NonNull Button btnByPass, @NonNull Button btnDisparadas,
      @NonNull Button btnFechadas, @NonNull GridView gvZonas, @NonNull RelativeLayout llZones,
      @NonNull TextView tvBypassedZones, @NonNull ActivityZonasPlaceholderBinding zonasPlaceHolder) {
    this.rootView = rootView;
    this.InnerRelativeLayout = InnerRelativeLayout;
    this.btnAbertas = btnAbertas;
    this.btnAnuladas = btnAnuladas;
    this.btnByPass = btnByPass;
    this.btnDisparadas = btnDisparadas;
    this.btnFechadas = btnFechadas;
    this.gvZonas = gvZonas;
    this.llZones = llZones;
    this.tvBypassedZones = tvBypassedZones;
    this.zonasPlaceHolder = zonasPlaceHolder;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZonasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZonasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching waits for addView so that bind gets the
    // new root.
    View root = inflater.inflate(R.layout.activity_zonas, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZonasBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported below.
    int id;
    missingId: {
      // Lookups follow field order, starting with InnerRelativeLayout, so that ID is reported
      // first when several views are absent.
      id = R.id.InnerRelativeLayout;
      // The included placeholder also holds views with the InnerRelativeLayout and btnByPass IDs,
      // and ActivityZonasPlaceholderBinding.bind resolves those separately inside the include.
      RelativeLayout InnerRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (InnerRelativeLayout == null) {
        break missingId;
      }

      id = R.id.btnAbertas;
      Button btnAbertas = ViewBindings.findChildViewById(rootView, id);
      if (btnAbertas == null) {
        break missingId;
      }

      id = R.id.btnAnuladas;
      Button btnAnuladas = ViewBindings.findChildViewById(rootView, id);
      if (btnAnuladas == null) {
        break missingId;
      }

      id = R.id.btnByPass;
      Button btnByPass = ViewBindings.findChildViewById(rootView, id);
      if (btnByPass == null) {
        break missingId;
      }

      id = R.id.btnDisparadas;
      Button btnDisparadas = ViewBindings.findChildViewById(rootView, id);
      if (btnDisparadas == null) {
        break missingId;
      }

      id = R.id.btnFechadas;
      Button btnFechadas = ViewBindings.findChildViewById(rootView, id);
      if (btnFechadas == null) {
        break missingId;
      }

      id = R.id.gvZonas;
      GridView gvZonas = ViewBindings.findChildViewById(rootView, id);
      if (gvZonas == null) {
        break missingId;
      }

      id = R.id.llZones;
      RelativeLayout llZones = ViewBindings.findChildViewById(rootView, id);
      if (llZones == null) {
        break missingId;
      }

      id = R.id.tvBypassedZones;
      TextView tvBypassedZones = ViewBindings.findChildViewById(rootView, id);
      if (tvBypassedZones == null) {
        break missingId;
      }

      id = R.id.zonasPlaceHolder;
      // Fetched as a plain View because only the include's root is needed here; the include's own
      // children are checked by the nested bind.
      View zonasPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (zonasPlaceHolder == null) {
        break missingId;
      }
      // If the placeholder lacks one of its required views, this call throws with the inner ID,
      // and this method's own error message is not reached.
      ActivityZonasPlaceholderBinding binding_zonasPlaceHolder = ActivityZonasPlaceholderBinding.bind(zonasPlaceHolder);

      // The root cast requires a CoordinatorLayout; otherwise ClassCastException is thrown after
      // every lookup, including the nested bind, has already run.
      return new ActivityZonasBinding((CoordinatorLayout) rootView, InnerRelativeLayout, btnAbertas,
          btnAnuladas, btnByPass, btnDisparadas, btnFechadas, gvZonas, llZones, tvBypassedZones,
          binding_zonasPlaceHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
