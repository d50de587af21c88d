/*
 * Binds the checkbox layout, which has a FrameLayout root and one CheckBox child found under
 * R.id.checkbox. inflate creates the layout under an optional parent and forwards the root to
 * bind. bind looks up the child and, if it is absent, throws a NullPointerException naming the
 * resource ID rather than returning a partial binding.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CheckboxBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  private CheckboxBinding(@NonNull FrameLayout rootView, @NonNull CheckBox checkbox) {
    this.rootView = rootView;
    this.checkbox = checkbox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the layout root, which bind then casts to
    // FrameLayout.
    View root = inflater.inflate(R.layout.checkbox, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckboxBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.checkbox;
      // If a view under this ID exists but is not a CheckBox, the assignment throws a
      // ClassCastException.
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws a ClassCastException.
      return new CheckboxBinding((FrameLayout) rootView, checkbox);
    }
    // For example, if the layout has no view with R.id.checkbox, the message ends with that ID's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
