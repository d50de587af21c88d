/*
 * Binds the button_deny layout, whose root is a single Button. btnDeny and getRoot therefore
 * return the same object. inflate creates the layout and forwards it to bind, which checks for
 * null and casts without searching for children.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.quatetor.v2.R;

public final class ButtonDenyBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button btnDeny;

  private ButtonDenyBinding(@NonNull Button rootView, @NonNull Button btnDeny) {
    this.rootView = rootView;
    this.btnDeny = btnDeny;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonDenyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonDenyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout parameters.
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.button_deny, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonDenyBinding bind(@NonNull View rootView) {
    // A null root is rejected with the message rootView before any cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another class fails with a ClassCastException.
    Button btnDeny = (Button) rootView;

    return new ButtonDenyBinding((Button) rootView, btnDeny);
  }
}
