/*
 * Gives typed access to the views of the custom_row_receptor layout: a CardView root plus a
 * settings button, a profile image and two text views. Both inflate overloads build the view tree
 * and pass it to bind. bind looks up each child in a fixed order and throws, naming the id, at the
 * first one it cannot find. The resulting object only holds the references, so callers can read
 * its fields once they have an instance.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CustomRowReceptorBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The same object as rootView. bind takes it from the root itself rather than searching the
   * children, so this one can never be reported missing.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageButton imbSettingsMenu;

  @NonNull
  public final ImageView imgPerfilLogin;

  @NonNull
  public final TextView tvDescricao;

  @NonNull
  public final TextView tvPerfil;

  private CustomRowReceptorBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageButton imbSettingsMenu, @NonNull ImageView imgPerfilLogin,
      @NonNull TextView tvDescricao, @NonNull TextView tvPerfil) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imbSettingsMenu = imbSettingsMenu;
    this.imgPerfilLogin = imgPerfilLogin;
    this.tvDescricao = tvDescricao;
    this.tvPerfil = tvPerfil;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowReceptorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowReceptorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the add is done by hand below. Passing parent
    // still lets it build matching layout params. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.custom_row_receptor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowReceptorBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Throws ClassCastException if the view passed in is not a CardView. That happens, for
      // example, when a view inflated from another layout is bound.
      CardView cardView = (CardView) rootView;

      id = R.id.imbSettingsMenu;
      ImageButton imbSettingsMenu = ViewBindings.findChildViewById(rootView, id);
      if (imbSettingsMenu == null) {
        break missingId;
      }

      id = R.id.imgPerfilLogin;
      ImageView imgPerfilLogin = ViewBindings.findChildViewById(rootView, id);
      if (imgPerfilLogin == null) {
        break missingId;
      }

      id = R.id.tvDescricao;
      TextView tvDescricao = ViewBindings.findChildViewById(rootView, id);
      if (tvDescricao == null) {
        break missingId;
      }

      id = R.id.tvPerfil;
      TextView tvPerfil = ViewBindings.findChildViewById(rootView, id);
      if (tvPerfil == null) {
        break missingId;
      }

      return new CustomRowReceptorBinding((CardView) rootView, cardView, imbSettingsMenu,
          imgPerfilLogin, tvDescricao, tvPerfil);
    }
    // Reached only through a break, so id holds the first lookup that returned null. If both
    // tvDescricao and tvPerfil are absent, only tvDescricao is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
