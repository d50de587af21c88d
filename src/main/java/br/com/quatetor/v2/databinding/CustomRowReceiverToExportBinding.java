/*
 * Gives typed access to a receiver row from the custom_row_receiver_to_export layout, whose root
 * is a LinearLayout. The row holds a CardView, two nested LinearLayouts, a RadioButton and five
 * text views. inflate builds the layout and passes it to bind, which finds nine children by ID and
 * reuses the root as llReceiverToExport. If any child is missing, bind throws a
 * NullPointerException naming the first one it failed to find. Nothing here reads or writes the
 * RadioButton's checked state or the texts; the code holding the binding does that.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CustomRowReceiverToExportBinding implements ViewBinding {
  /**
   * Same object as llReceiverToExport; getRoot returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvPartnerContact;

  /**
   * llReceiverConnectionType and llReceiverPassword are distinct child containers found by their
   * own IDs, separate from the tv fields that share part of their names.
   */
  @NonNull
  public final LinearLayout llReceiverConnectionType;

  @NonNull
  public final LinearLayout llReceiverPassword;

  @NonNull
  public final LinearLayout llReceiverToExport;

  /**
   * Found by its own ID under this row; the binding sets up no grouping between radio buttons in
   * different rows.
   */
  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView tvReceiverConnectionDescription;

  @NonNull
  public final TextView tvReceiverConnectionType;

  @NonNull
  public final TextView tvReceiverDescription;

  @NonNull
  public final TextView tvReceiverPassword;

  @NonNull
  public final TextView tvReceiverPasswordDescription;

  private CustomRowReceiverToExportBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvPartnerContact, @NonNull LinearLayout llReceiverConnectionType,
      @NonNull LinearLayout llReceiverPassword, @NonNull LinearLayout llReceiverToExport,
      @NonNull RadioButton radioButton, @NonNull TextView tvReceiverConnectionDescription,
      @NonNull TextView tvReceiverConnectionType, @NonNull TextView tvReceiverDescription,
      @NonNull TextView tvReceiverPassword, @NonNull TextView tvReceiverPasswordDescription) {
    this.rootView = rootView;
    this.cvPartnerContact = cvPartnerContact;
    this.llReceiverConnectionType = llReceiverConnectionType;
    this.llReceiverPassword = llReceiverPassword;
    this.llReceiverToExport = llReceiverToExport;
    this.radioButton = radioButton;
    this.tvReceiverConnectionDescription = tvReceiverConnectionDescription;
    this.tvReceiverConnectionType = tvReceiverConnectionType;
    this.tvReceiverDescription = tvReceiverDescription;
    this.tvReceiverPassword = tvReceiverPassword;
    this.tvReceiverPasswordDescription = tvReceiverPasswordDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowReceiverToExportBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the row comes back detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowReceiverToExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachment happens below, so the View given to bind is always
    // the row root. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.custom_row_receiver_to_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowReceiverToExportBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // IDs in this layout are mostly snake_case while the fields are camelCase, and the exception
      // message uses the resource name, so a missing password container is reported as
      // ll_receiver_password, not llReceiverPassword.
      id = R.id.cvPartnerContact;
      CardView cvPartnerContact = ViewBindings.findChildViewById(rootView, id);
      if (cvPartnerContact == null) {
        break missingId;
      }

      id = R.id.ll_receiver_connection_type;
      LinearLayout llReceiverConnectionType = ViewBindings.findChildViewById(rootView, id);
      if (llReceiverConnectionType == null) {
        break missingId;
      }

      // Third check in order. For example, if this view and tv_receiver_password are both missing,
      // cvPartnerContact and ll_receiver_connection_type are found first, then this lookup fails
      // and only ll_receiver_password is named.
      id = R.id.ll_receiver_password;
      LinearLayout llReceiverPassword = ViewBindings.findChildViewById(rootView, id);
      if (llReceiverPassword == null) {
        break missingId;
      }

      // The root serves as this field, so there is no lookup and no id change; a non-LinearLayout
      // root throws ClassCastException here.
      LinearLayout llReceiverToExport = (LinearLayout) rootView;

      id = R.id.radio_button;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.tv_receiver_connection_description;
      TextView tvReceiverConnectionDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiverConnectionDescription == null) {
        break missingId;
      }

      id = R.id.tv_receiver_connection_type;
      TextView tvReceiverConnectionType = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiverConnectionType == null) {
        break missingId;
      }

      id = R.id.tv_receiver_description;
      TextView tvReceiverDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiverDescription == null) {
        break missingId;
      }

      id = R.id.tv_receiver_password;
      TextView tvReceiverPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiverPassword == null) {
        break missingId;
      }

      id = R.id.tv_receiver_password_description;
      TextView tvReceiverPasswordDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiverPasswordDescription == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the root is passed twice, once as rootView
      // and once through llReceiverToExport.
      return new CustomRowReceiverToExportBinding((LinearLayout) rootView, cvPartnerContact,
          llReceiverConnectionType, llReceiverPassword, llReceiverToExport, radioButton,
          tvReceiverConnectionDescription, tvReceiverConnectionType, tvReceiverDescription,
          tvReceiverPassword, tvReceiverPasswordDescription);
    }
    // id holds the ID of the lookup that broke out of the block, turned into its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
