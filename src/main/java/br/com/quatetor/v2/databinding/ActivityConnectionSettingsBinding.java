/*
 * Binds the connection settings layout: a LinearLayout root holding a card, a toggle row, two
 * SwitchMaterial controls and two titles, exposed as final fields. inflate creates the view tree
 * and hands its root to bind, which resolves each ID in turn and constructs the binding only when
 * all six lookups succeed. The first absent view stops the search and raises a
 * NullPointerException carrying that view's resource name, so every public field of a returned
 * instance refers to a found view.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivityConnectionSettingsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, reached by callers through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cvConnectionSettings;

  @NonNull
  public final LinearLayout llAutoConnectionToggle;

  @NonNull
  public final SwitchMaterial swAutoConnection;

  @NonNull
  public final SwitchMaterial swExtendConnectionTime;

  @NonNull
  public final TextView tvAutoConnectTitle;

  @NonNull
  public final TextView tvConnectionSettingsTitle;

  /**
   * Private so instances come only from bind, after every view has been found.
   */
  private ActivityConnectionSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cvConnectionSettings,
      @NonNull LinearLayout llAutoConnectionToggle, @NonNull SwitchMaterial swAutoConnection,
      @NonNull SwitchMaterial swExtendConnectionTime, @NonNull TextView tvAutoConnectTitle,
      @NonNull TextView tvConnectionSettingsTitle) {
    this.rootView = rootView;
    this.cvConnectionSettings = cvConnectionSettings;
    this.llAutoConnectionToggle = llAutoConnectionToggle;
    this.swAutoConnection = swAutoConnection;
    this.swExtendConnectionTime = swExtendConnectionTime;
    this.tvAutoConnectTitle = tvAutoConnectTitle;
    this.tvConnectionSettingsTitle = tvConnectionSettingsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, the usual form when the root becomes an activity's
   * content view.
   */
  @NonNull
  public static ActivityConnectionSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so it returns the layout root rather than the
   * parent; attaching, when asked, is done by addView and needs a non-null parent.
   */
  @NonNull
  public static ActivityConnectionSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_connection_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so the reported ID is the earliest missing one: if
   * swAutoConnection and tvAutoConnectTitle are both absent, the block is left with id equal to
   * R.id.swAutoConnection and only that name appears in the message.
   */
  @NonNull
  public static ActivityConnectionSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept in id.
    int id;
    missingId: {
      id = R.id.cvConnectionSettings;
      // The result is assigned straight to MaterialCardView; a view with this ID of another type
      // fails the assignment with ClassCastException rather than the missing-view error.
      MaterialCardView cvConnectionSettings = ViewBindings.findChildViewById(rootView, id);
      if (cvConnectionSettings == null) {
        break missingId;
      }

      id = R.id.llAutoConnectionToggle;
      LinearLayout llAutoConnectionToggle = ViewBindings.findChildViewById(rootView, id);
      if (llAutoConnectionToggle == null) {
        break missingId;
      }

      id = R.id.swAutoConnection;
      // Both switches must be SwitchMaterial; a plain switch under either ID fails the typed
      // assignment in the same way.
      SwitchMaterial swAutoConnection = ViewBindings.findChildViewById(rootView, id);
      if (swAutoConnection == null) {
        break missingId;
      }

      id = R.id.swExtendConnectionTime;
      SwitchMaterial swExtendConnectionTime = ViewBindings.findChildViewById(rootView, id);
      if (swExtendConnectionTime == null) {
        break missingId;
      }

      id = R.id.tvAutoConnectTitle;
      TextView tvAutoConnectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoConnectTitle == null) {
        break missingId;
      }

      id = R.id.tvConnectionSettingsTitle;
      TextView tvConnectionSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionSettingsTitle == null) {
        break missingId;
      }

      // Casting the root to LinearLayout ties this binding to a layout whose top element is a
      // LinearLayout.
      return new ActivityConnectionSettingsBinding((LinearLayout) rootView, cvConnectionSettings,
          llAutoConnectionToggle, swAutoConnection, swExtendConnectionTime, tvAutoConnectTitle,
          tvConnectionSettingsTitle);
    }
    // getResourceName turns the int ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
