/*
 * Binds the button_next layout, whose root is a Button. The field btnAccept holds that same root,
 * not a child. inflate builds the layout and calls bind, which checks for null and casts.
 * ButtonNextBinding.bind is also used by the install bottom sheet to wrap a nested child.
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

public final class ButtonNextBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button btnAccept;

  private ButtonNextBinding(@NonNull Button rootView, @NonNull Button btnAccept) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonNextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.button_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonNextBinding bind(@NonNull View rootView) {
    // A null root is rejected with the message rootView before the cast runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // btnAccept is the root cast to Button. A non-Button root throws a ClassCastException here.
    Button btnAccept = (Button) rootView;

    return new ButtonNextBinding((Button) rootView, btnAccept);
  }
}
