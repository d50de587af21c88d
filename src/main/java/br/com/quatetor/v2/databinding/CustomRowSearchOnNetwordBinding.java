/*
 * Binds the custom_row_search_on_netword layout to typed fields: a LinearLayout root, a select
 * button and three text views. The inflate overloads create the tree and delegate to bind, which
 * resolves the four children in order. It stops with a NullPointerException naming the first id it
 * cannot find.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CustomRowSearchOnNetwordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonSelecionar;

  @NonNull
  public final TextView tvModel;

  @NonNull
  public final TextView tvPanelIpAddress;

  @NonNull
  public final TextView tvPanelMac;

  private CustomRowSearchOnNetwordBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonSelecionar, @NonNull TextView tvModel, @NonNull TextView tvPanelIpAddress,
      @NonNull TextView tvPanelMac) {
    this.rootView = rootView;
    this.buttonSelecionar = buttonSelecionar;
    this.tvModel = tvModel;
    this.tvPanelIpAddress = tvPanelIpAddress;
    this.tvPanelMac = tvPanelMac;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowSearchOnNetwordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root has no parent-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowSearchOnNetwordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done manually after inflation instead of through the inflater. parent is still
    // passed so the inflater can generate its layout params. attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.custom_row_search_on_netword, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowSearchOnNetwordBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups search the descendants of rootView. The order buttonSelecionar, tv_model,
      // tv_panel_ip_address, tv_panel_mac decides which missing id is reported when several are
      // absent.
      id = R.id.buttonSelecionar;
      Button buttonSelecionar = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelecionar == null) {
        break missingId;
      }

      id = R.id.tv_model;
      TextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.tv_panel_ip_address;
      TextView tvPanelIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvPanelIpAddress == null) {
        break missingId;
      }

      id = R.id.tv_panel_mac;
      TextView tvPanelMac = ViewBindings.findChildViewById(rootView, id);
      if (tvPanelMac == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise, but only
      // after all four children were found.
      return new CustomRowSearchOnNetwordBinding((LinearLayout) rootView, buttonSelecionar, tvModel,
          tvPanelIpAddress, tvPanelMac);
    }
    // id still holds the id whose lookup failed. For example, a row lacking tv_panel_mac yields
    // the message with that resource name appended.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
