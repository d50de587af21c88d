/*
 * Gives typed access to the seven views of the activity_popup_senha layout: a checkbox, a text
 * input and its layout wrapper, an image, two relative layouts and a label. bind is the only way
 * to get an instance; it resolves each id in field order, and the inflate overloads just inflate
 * and pass the result to it. The resulting object is immutable, and getRoot returns the
 * CoordinatorLayout that holds all seven views.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityPopupSenhaBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CheckBox cbSavePassword;

  @NonNull
  public final TextInputEditText editSenha;

  @NonNull
  public final ImageView ivAlertShowPassword;

  @NonNull
  public final RelativeLayout rlEditPassword;

  @NonNull
  public final RelativeLayout rlEditPasswordDialog;

  @NonNull
  public final TextInputLayout tiPassword;

  @NonNull
  public final TextView tvEnterPassword;

  /**
   * Private so that instances come only from bind, which has already checked that each argument is
   * non-null.
   */
  private ActivityPopupSenhaBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CheckBox cbSavePassword, @NonNull TextInputEditText editSenha,
      @NonNull ImageView ivAlertShowPassword, @NonNull RelativeLayout rlEditPassword,
      @NonNull RelativeLayout rlEditPasswordDialog, @NonNull TextInputLayout tiPassword,
      @NonNull TextView tvEnterPassword) {
    this.rootView = rootView;
    this.cbSavePassword = cbSavePassword;
    this.editSenha = editSenha;
    this.ivAlertShowPassword = ivAlertShowPassword;
    this.rlEditPassword = rlEditPassword;
    this.rlEditPasswordDialog = rlEditPasswordDialog;
    this.tiPassword = tiPassword;
    this.tvEnterPassword = tvEnterPassword;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopupSenhaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopupSenhaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root from it, while attachToRoot false leaves
    // attaching to the explicit addView, keeping one code path for both values of the flag.
    View root = inflater.inflate(R.layout.activity_popup_senha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopupSenhaBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, so the error path always reports the first view
    // that could not be found; if the checkbox exists but editSenha does not, the remaining five
    // ids are never looked up.
    missingId: {
      id = R.id.cb_save_password;
      CheckBox cbSavePassword = ViewBindings.findChildViewById(rootView, id);
      if (cbSavePassword == null) {
        break missingId;
      }

      id = R.id.editSenha;
      TextInputEditText editSenha = ViewBindings.findChildViewById(rootView, id);
      if (editSenha == null) {
        break missingId;
      }

      id = R.id.iv_alert_show_password;
      ImageView ivAlertShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertShowPassword == null) {
        break missingId;
      }

      id = R.id.rl_edit_password;
      RelativeLayout rlEditPassword = ViewBindings.findChildViewById(rootView, id);
      if (rlEditPassword == null) {
        break missingId;
      }

      id = R.id.rl_edit_password_dialog;
      RelativeLayout rlEditPasswordDialog = ViewBindings.findChildViewById(rootView, id);
      if (rlEditPasswordDialog == null) {
        break missingId;
      }

      // The text input layout and its edit text are bound as two separate fields, and both must be
      // present for the binding to succeed.
      id = R.id.ti_password;
      TextInputLayout tiPassword = ViewBindings.findChildViewById(rootView, id);
      if (tiPassword == null) {
        break missingId;
      }

      id = R.id.tv_enter_password;
      TextView tvEnterPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterPassword == null) {
        break missingId;
      }

      return new ActivityPopupSenhaBinding((CoordinatorLayout) rootView, cbSavePassword, editSenha,
          ivAlertShowPassword, rlEditPassword, rlEditPasswordDialog, tiPassword, tvEnterPassword);
    }
    // The exception is a NullPointerException carrying the resource name, so a layout edit that
    // drops or renames one of these ids shows up at bind time rather than on first use of the
    // field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
