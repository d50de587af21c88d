/*
 * Binds the custom_row_zona layout: a FrameLayout root with a button, an editable text field and a
 * badge text view. inflate creates the tree and calls bind, which finds the three children in
 * order. bind throws, naming the id, as soon as one is missing.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CustomRowZonaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnZona;

  @NonNull
  public final EditText etDescricao;

  @NonNull
  public final TextView tvBadgeText;

  private CustomRowZonaBinding(@NonNull FrameLayout rootView, @NonNull Button btnZona,
      @NonNull EditText etDescricao, @NonNull TextView tvBadgeText) {
    this.rootView = rootView;
    this.btnZona = btnZona;
    this.etDescricao = etDescricao;
    this.tvBadgeText = tvBadgeText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowZonaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach. Callers that need parent-derived layout params use
    // the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowZonaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, and addView below does it instead. With attachToParent
    // true, parent has to be non-null.
    View root = inflater.inflate(R.layout.custom_row_zona, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowZonaBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The order btnZona, etDescricao, tvBadgeText sets which id is named when more than one is
      // absent.
      id = R.id.btnZona;
      Button btnZona = ViewBindings.findChildViewById(rootView, id);
      if (btnZona == null) {
        break missingId;
      }

      id = R.id.etDescricao;
      EditText etDescricao = ViewBindings.findChildViewById(rootView, id);
      if (etDescricao == null) {
        break missingId;
      }

      id = R.id.tvBadgeText;
      TextView tvBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeText == null) {
        break missingId;
      }

      // The root must be a FrameLayout. A different root type throws ClassCastException here,
      // after every child lookup succeeded.
      return new CustomRowZonaBinding((FrameLayout) rootView, btnZona, etDescricao, tvBadgeText);
    }
    // id is the first failed lookup, so a missing etDescricao is reported even if tvBadgeText is
    // also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
