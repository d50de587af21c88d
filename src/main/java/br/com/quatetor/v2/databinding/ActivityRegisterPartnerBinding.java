/*
 * Gives the partner registration screen typed access to its views. Both inflate overloads inflate
 * the layout and pass the new root to bind. A caller that already has an inflated root can call
 * bind directly. bind looks up nine required children by id, casts the root to CoordinatorLayout
 * and hands everything to the private constructor. A binding is only returned when every lookup
 * succeeded, so none of its fields is null. Otherwise bind throws and names the first id it could
 * not find.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

import com.google.android.material.textfield.TextInputEditText;

public final class ActivityRegisterPartnerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnSalvarParceiro;

  @NonNull
  public final CardView cvPartnerContact;

  @NonNull
  public final TextInputEditText etPartnerEmail;

  @NonNull
  public final TextInputEditText etPartnerName;

  @NonNull
  public final TextInputEditText etPartnerPhone;

  @NonNull
  public final TextInputEditText etPartnerSite;

  @NonNull
  public final ImageView ivChangeImage;

  @NonNull
  public final ImageView ivPartnerImage;

  @NonNull
  public final RelativeLayout rlChangePartnerImage;

  private ActivityRegisterPartnerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnSalvarParceiro, @NonNull CardView cvPartnerContact,
      @NonNull TextInputEditText etPartnerEmail, @NonNull TextInputEditText etPartnerName,
      @NonNull TextInputEditText etPartnerPhone, @NonNull TextInputEditText etPartnerSite,
      @NonNull ImageView ivChangeImage, @NonNull ImageView ivPartnerImage,
      @NonNull RelativeLayout rlChangePartnerImage) {
    this.rootView = rootView;
    this.btnSalvarParceiro = btnSalvarParceiro;
    this.cvPartnerContact = cvPartnerContact;
    this.etPartnerEmail = etPartnerEmail;
    this.etPartnerName = etPartnerName;
    this.etPartnerPhone = etPartnerPhone;
    this.etPartnerSite = etPartnerSite;
    this.ivChangeImage = ivChangeImage;
    this.ivPartnerImage = ivPartnerImage;
    this.rlChangePartnerImage = rlChangePartnerImage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater: the root is always inflated detached and
    // added by hand below if asked, while parent still lets LayoutInflater build the root's layout
    // params.
    View root = inflater.inflate(R.layout.activity_register_partner, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this call throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterPartnerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // A null lookup breaks out of this labeled block and skips the return, leaving id set to the
    // one that failed; the label and the String below share the name missingId in separate
    // namespaces.
    missingId: {
      id = R.id.btnSalvarParceiro;
      // Lookups run in this fixed order and stop at the first miss; if the button is found but
      // cvPartnerContact is not, id equals R.id.cvPartnerContact on exit and the found button is
      // discarded.
      Button btnSalvarParceiro = ViewBindings.findChildViewById(rootView, id);
      if (btnSalvarParceiro == null) {
        break missingId;
      }

      id = R.id.cvPartnerContact;
      CardView cvPartnerContact = ViewBindings.findChildViewById(rootView, id);
      if (cvPartnerContact == null) {
        break missingId;
      }

      id = R.id.et_partner_email;
      TextInputEditText etPartnerEmail = ViewBindings.findChildViewById(rootView, id);
      if (etPartnerEmail == null) {
        break missingId;
      }

      id = R.id.et_partner_name;
      TextInputEditText etPartnerName = ViewBindings.findChildViewById(rootView, id);
      if (etPartnerName == null) {
        break missingId;
      }

      id = R.id.etPartnerPhone;
      TextInputEditText etPartnerPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPartnerPhone == null) {
        break missingId;
      }

      id = R.id.et_partner_site;
      TextInputEditText etPartnerSite = ViewBindings.findChildViewById(rootView, id);
      if (etPartnerSite == null) {
        break missingId;
      }

      id = R.id.iv_change_image;
      ImageView ivChangeImage = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeImage == null) {
        break missingId;
      }

      id = R.id.ivPartnerImage;
      ImageView ivPartnerImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPartnerImage == null) {
        break missingId;
      }

      id = R.id.rlChangePartnerImage;
      RelativeLayout rlChangePartnerImage = ViewBindings.findChildViewById(rootView, id);
      if (rlChangePartnerImage == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; a root that is not a CoordinatorLayout
      // throws ClassCastException here.
      return new ActivityRegisterPartnerBinding((CoordinatorLayout) rootView, btnSalvarParceiro,
          cvPartnerContact, etPartnerEmail, etPartnerName, etPartnerPhone, etPartnerSite,
          ivChangeImage, ivPartnerImage, rlChangePartnerImage);
    }
    // getResourceName turns the integer id into its package:type/entry name, so the message names
    // the layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
