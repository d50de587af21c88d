/*
 * Binds the views of the bottom_sheet_install_guardian layout to typed fields, so callers can
 * reach them without repeated lookups. You get an instance in one of two ways. inflate builds the
 * layout and hands the new root to bind, or you call bind directly on a root that is already
 * inflated. bind finds five children by ID and wraps the two button children in their own
 * bindings. If a child is missing, it throws a NullPointerException naming the first ID it could
 * not find. Every field is final and set once in the private constructor.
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

public final class BottomSheetInstallGuardianBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding, not a raw view. The child under R.id.btnCancel is bound with
   * ButtonSkipBinding.bind, so its button is reached through this object.
   */
  @NonNull
  public final ButtonSkipBinding btnCancel;

  /**
   * Nested binding for the child under R.id.btnInstall, made by ButtonNextBinding.bind.
   */
  @NonNull
  public final ButtonNextBinding btnInstall;

  @NonNull
  public final ImageView ivGuardianIllustration;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  private BottomSheetInstallGuardianBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonSkipBinding btnCancel, @NonNull ButtonNextBinding btnInstall,
      @NonNull ImageView ivGuardianIllustration, @NonNull TextView tvDescription,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnInstall = btnInstall;
    this.ivGuardianIllustration = ivGuardianIllustration;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetInstallGuardianBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetInstallGuardianBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only takes layout parameters from parent and returns
    // the layout's own root, never parent. Attaching happens below, and only on request.
    View root = inflater.inflate(R.layout.bottom_sheet_install_guardian, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetInstallGuardianBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      // id is reassigned before each lookup, so a break always reports the ID that was just
      // searched for.
      id = R.id.btnCancel;
      View btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }
      // ButtonSkipBinding.bind casts the found child to Button. A child of another type throws a
      // ClassCastException here.
      ButtonSkipBinding binding_btnCancel = ButtonSkipBinding.bind(btnCancel);

      id = R.id.btnInstall;
      View btnInstall = ViewBindings.findChildViewById(rootView, id);
      if (btnInstall == null) {
        break missingId;
      }
      ButtonNextBinding binding_btnInstall = ButtonNextBinding.bind(btnInstall);

      id = R.id.ivGuardianIllustration;
      ImageView ivGuardianIllustration = ViewBindings.findChildViewById(rootView, id);
      if (ivGuardianIllustration == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws a ClassCastException.
      return new BottomSheetInstallGuardianBinding((LinearLayout) rootView, binding_btnCancel,
          binding_btnInstall, ivGuardianIllustration, tvDescription, tvTitle);
    }
    // This line is reached only through a break, so id holds the first ID whose lookup returned
    // null. Its full resource name becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
