/*
 * Binds the custom_popup_perfil layout, which has a LinearLayout root and six children: one
 * TextView, four ImageButtons and one ImageView. inflate builds the layout under an optional
 * parent and hands the root to bind. bind resolves each child by ID in field order and stops at
 * the first missing one, throwing a NullPointerException that names that ID. No partial binding is
 * ever returned, so every field of a built instance is non-null.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CustomPopupPerfilBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as TextView, so bind accepts any TextView subclass found under R.id.etPanelName.
   */
  @NonNull
  public final TextView etPanelName;

  @NonNull
  public final ImageButton iBtnComercio;

  @NonNull
  public final ImageButton iBtnEscritorio;

  @NonNull
  public final ImageButton iBtnIndustria;

  @NonNull
  public final ImageButton iBtnResidencia;

  @NonNull
  public final ImageView imgPerfil;

  private CustomPopupPerfilBinding(@NonNull LinearLayout rootView, @NonNull TextView etPanelName,
      @NonNull ImageButton iBtnComercio, @NonNull ImageButton iBtnEscritorio,
      @NonNull ImageButton iBtnIndustria, @NonNull ImageButton iBtnResidencia,
      @NonNull ImageView imgPerfil) {
    this.rootView = rootView;
    this.etPanelName = etPanelName;
    this.iBtnComercio = iBtnComercio;
    this.iBtnEscritorio = iBtnEscritorio;
    this.iBtnIndustria = iBtnIndustria;
    this.iBtnResidencia = iBtnResidencia;
    this.imgPerfil = imgPerfil;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPopupPerfilBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPopupPerfilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root, and parent only provides
    // layout parameters.
    View root = inflater.inflate(R.layout.custom_popup_perfil, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPopupPerfilBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      // id is reassigned before each lookup, so a break reports the ID that was just searched for.
      id = R.id.etPanelName;
      TextView etPanelName = ViewBindings.findChildViewById(rootView, id);
      if (etPanelName == null) {
        break missingId;
      }

      id = R.id.iBtnComercio;
      ImageButton iBtnComercio = ViewBindings.findChildViewById(rootView, id);
      if (iBtnComercio == null) {
        break missingId;
      }

      id = R.id.iBtnEscritorio;
      ImageButton iBtnEscritorio = ViewBindings.findChildViewById(rootView, id);
      if (iBtnEscritorio == null) {
        break missingId;
      }

      id = R.id.iBtnIndustria;
      ImageButton iBtnIndustria = ViewBindings.findChildViewById(rootView, id);
      if (iBtnIndustria == null) {
        break missingId;
      }

      id = R.id.iBtnResidencia;
      ImageButton iBtnResidencia = ViewBindings.findChildViewById(rootView, id);
      if (iBtnResidencia == null) {
        break missingId;
      }

      id = R.id.imgPerfil;
      // A view under R.id.imgPerfil must be an ImageView or a subclass of it, otherwise the
      // assignment throws a ClassCastException.
      ImageView imgPerfil = ViewBindings.findChildViewById(rootView, id);
      if (imgPerfil == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new CustomPopupPerfilBinding((LinearLayout) rootView, etPanelName, iBtnComercio,
          iBtnEscritorio, iBtnIndustria, iBtnResidencia, imgPerfil);
    }
    // For example, if etPanelName and iBtnComercio are found but iBtnEscritorio is not, id is
    // R.id.iBtnEscritorio here, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
