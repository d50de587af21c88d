/*
 * Binds the custom_dialog_password_info layout, which has a RelativeLayout root and two TextView
 * children for a description and a title. inflate builds the layout and passes the root to bind.
 * bind looks up both children by ID, description first, and throws a NullPointerException naming
 * the first absent ID. Both fields are final and set once by the private constructor.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CustomDialogPasswordInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvPasswordInfoDescription;

  @NonNull
  public final TextView tvPasswordInfoTitle;

  private CustomDialogPasswordInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvPasswordInfoDescription, @NonNull TextView tvPasswordInfoTitle) {
    this.rootView = rootView;
    this.tvPasswordInfoDescription = tvPasswordInfoDescription;
    this.tvPasswordInfoTitle = tvPasswordInfoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogPasswordInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogPasswordInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflated root is returned, while parent only contributes layout
    // parameters.
    View root = inflater.inflate(R.layout.custom_dialog_password_info, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogPasswordInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      // These resource IDs use underscores while the fields use camel case. The link between them
      // exists only in these R.id references, so renaming an ID means changing it here too.
      id = R.id.tv_password_info_description;
      TextView tvPasswordInfoDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordInfoDescription == null) {
        break missingId;
      }

      id = R.id.tv_password_info_title;
      // The description is resolved before the title, so when both are missing the error names the
      // description ID.
      TextView tvPasswordInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordInfoTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws a ClassCastException.
      return new CustomDialogPasswordInfoBinding((RelativeLayout) rootView,
          tvPasswordInfoDescription, tvPasswordInfoTitle);
    }
    // For example, if the description exists and the title does not, id is
    // R.id.tv_password_info_title here, and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
