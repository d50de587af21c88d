/*
 * Gives typed access to a problem row from the custom_row_problems layout, whose root is a
 * LinearLayout holding a TextView and an ImageView. inflate builds the layout and passes it to
 * bind, which looks up the two children by ID and reuses the root as the llRowProblems field. The
 * first missing child ends bind with a NullPointerException that names it.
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

public final class CustomRowProblemsBinding implements ViewBinding {
  /**
   * Same object as llRowProblems; getRoot returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so the text here is display-only; no EditText methods are available through
   * this field.
   */
  @NonNull
  public final TextView etDescricao;

  @NonNull
  public final LinearLayout llRowProblems;

  @NonNull
  public final ImageView problemIcon;

  private CustomRowProblemsBinding(@NonNull LinearLayout rootView, @NonNull TextView etDescricao,
      @NonNull LinearLayout llRowProblems, @NonNull ImageView problemIcon) {
    this.rootView = rootView;
    this.etDescricao = etDescricao;
    this.llRowProblems = llRowProblems;
    this.problemIcon = problemIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowProblemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so the caller positions the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowProblemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the check below does, so bind always gets the row root.
    // attachToParent true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.custom_row_problems, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowProblemsBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.etDescricao;
      TextView etDescricao = ViewBindings.findChildViewById(rootView, id);
      if (etDescricao == null) {
        break missingId;
      }

      // Taken from the root by cast, so this step does no lookup and leaves id unchanged; a
      // non-LinearLayout root throws ClassCastException here.
      LinearLayout llRowProblems = (LinearLayout) rootView;

      id = R.id.problemIcon;
      ImageView problemIcon = ViewBindings.findChildViewById(rootView, id);
      if (problemIcon == null) {
        break missingId;
      }

      return new CustomRowProblemsBinding((LinearLayout) rootView, etDescricao, llRowProblems,
          problemIcon);
    }
    // id holds the failed lookup's ID, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
