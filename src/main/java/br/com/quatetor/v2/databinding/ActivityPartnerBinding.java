/*
 * Binds the activity_partner layout's contact card, edit button, image and four text views to
 * typed final fields. Every instance comes from bind, either called directly on an existing tree
 * or reached through the inflate overloads. The private constructor only stores the references, so
 * every field is non-null once a binding exists. The lookups run in a fixed order and stop at the
 * first missing view, reporting its resource name.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityPartnerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardView cvPartnerContact;

  @NonNull
  public final FloatingActionButton fabEdit;

  @NonNull
  public final ImageView imgParceiro;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvNome;

  @NonNull
  public final TextView tvSite;

  @NonNull
  public final TextView tvTelefone;

  private ActivityPartnerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardView cvPartnerContact, @NonNull FloatingActionButton fabEdit,
      @NonNull ImageView imgParceiro, @NonNull TextView tvEmail, @NonNull TextView tvNome,
      @NonNull TextView tvSite, @NonNull TextView tvTelefone) {
    this.rootView = rootView;
    this.cvPartnerContact = cvPartnerContact;
    this.fabEdit = fabEdit;
    this.imgParceiro = imgParceiro;
    this.tvEmail = tvEmail;
    this.tvNome = tvNome;
    this.tvSite = tvSite;
    this.tvTelefone = tvTelefone;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only shapes the root's layout params; the
    // one-argument overload passes a null parent and so gets no params derived from a parent.
    View root = inflater.inflate(R.layout.activity_partner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPartnerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding the id that failed; for example, if tvNome is absent, id equals R.id.tvNome when the
    // break runs and the message names that view.
    missingId: {
      id = R.id.cvPartnerContact;
      CardView cvPartnerContact = ViewBindings.findChildViewById(rootView, id);
      if (cvPartnerContact == null) {
        break missingId;
      }

      id = R.id.fabEdit;
      FloatingActionButton fabEdit = ViewBindings.findChildViewById(rootView, id);
      if (fabEdit == null) {
        break missingId;
      }

      id = R.id.imgParceiro;
      ImageView imgParceiro = ViewBindings.findChildViewById(rootView, id);
      if (imgParceiro == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvNome;
      TextView tvNome = ViewBindings.findChildViewById(rootView, id);
      if (tvNome == null) {
        break missingId;
      }

      id = R.id.tvSite;
      TextView tvSite = ViewBindings.findChildViewById(rootView, id);
      if (tvSite == null) {
        break missingId;
      }

      id = R.id.tvTelefone;
      TextView tvTelefone = ViewBindings.findChildViewById(rootView, id);
      if (tvTelefone == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, so binding a tree whose root is another type throws
      // ClassCastException even when all seven children are present.
      return new ActivityPartnerBinding((CoordinatorLayout) rootView, cvPartnerContact, fabEdit,
          imgParceiro, tvEmail, tvNome, tvSite, tvTelefone);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
