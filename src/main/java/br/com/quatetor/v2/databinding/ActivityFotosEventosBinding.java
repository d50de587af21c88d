/*
 * Binds the event photos layout: a LinearLayout root with one ImageView and two TextViews. inflate
 * builds the tree and passes its root to bind, which finds the three children in field order and
 * builds the binding only when all are present; otherwise it throws a NullPointerException naming
 * the first absent ID.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityFotosEventosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgFotoEventoCentral;

  @NonNull
  public final TextView txtIndiceImagem;

  @NonNull
  public final TextView txtMarcadorIndiceImagem;

  /**
   * Private, so instances are made only by bind after all three views are found.
   */
  private ActivityFotosEventosBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgFotoEventoCentral, @NonNull TextView txtIndiceImagem,
      @NonNull TextView txtMarcadorIndiceImagem) {
    this.rootView = rootView;
    this.imgFotoEventoCentral = imgFotoEventoCentral;
    this.txtIndiceImagem = txtIndiceImagem;
    this.txtMarcadorIndiceImagem = txtMarcadorIndiceImagem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFotosEventosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach, so bind always receives the layout root; attachToParent
   * true needs a non-null parent.
   */
  @NonNull
  public static ActivityFotosEventosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fotos_eventos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Here the resource IDs match the field names exactly; if txtIndiceImagem is absent, id still
   * holds R.id.txtIndiceImagem when the block is left, and the image view found before it is not
   * returned.
   */
  @NonNull
  public static ActivityFotosEventosBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept in id.
    int id;
    missingId: {
      id = R.id.imgFotoEventoCentral;
      ImageView imgFotoEventoCentral = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoEventoCentral == null) {
        break missingId;
      }

      id = R.id.txtIndiceImagem;
      TextView txtIndiceImagem = ViewBindings.findChildViewById(rootView, id);
      if (txtIndiceImagem == null) {
        break missingId;
      }

      id = R.id.txtMarcadorIndiceImagem;
      TextView txtMarcadorIndiceImagem = ViewBindings.findChildViewById(rootView, id);
      if (txtMarcadorIndiceImagem == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; another root type throws ClassCastException.
      return new ActivityFotosEventosBinding((LinearLayout) rootView, imgFotoEventoCentral,
          txtIndiceImagem, txtMarcadorIndiceImagem);
    }
    // getResourceName turns the stored int ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
