/*
 * Gives typed access to a card row from the custom_row_pgm layout, whose root is a
 * MaterialCardView holding an EditText and a SwitchMaterial. inflate builds the layout and passes
 * it to bind, which requires both children and reuses the root as the cvPgm field.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class CustomRowPgmBinding implements ViewBinding {
  /**
   * Holds the same object as cvPgm; getRoot returns it typed as MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cvPgm;

  @NonNull
  public final EditText etDescricao;

  @NonNull
  public final SwitchMaterial tglPgm;

  private CustomRowPgmBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cvPgm,
      @NonNull EditText etDescricao, @NonNull SwitchMaterial tglPgm) {
    this.rootView = rootView;
    this.cvPgm = cvPgm;
    this.etDescricao = etDescricao;
    this.tglPgm = tglPgm;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowPgmBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the card comes back detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowPgmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds by hand, so bind always sees the card itself; a null parent
    // with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.custom_row_pgm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowPgmBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Taken from the root by cast before any id is set, so a wrongly typed root throws
      // ClassCastException rather than the missing-view NullPointerException.
      MaterialCardView cvPgm = (MaterialCardView) rootView;

      // Checked before tglPgm, so if both are missing the message names etDescricao.
      id = R.id.etDescricao;
      EditText etDescricao = ViewBindings.findChildViewById(rootView, id);
      if (etDescricao == null) {
        break missingId;
      }

      id = R.id.tglPgm;
      SwitchMaterial tglPgm = ViewBindings.findChildViewById(rootView, id);
      if (tglPgm == null) {
        break missingId;
      }

      // Both root arguments are the same card instance.
      return new CustomRowPgmBinding((MaterialCardView) rootView, cvPgm, etDescricao, tglPgm);
    }
    // Turns the failed child's ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
