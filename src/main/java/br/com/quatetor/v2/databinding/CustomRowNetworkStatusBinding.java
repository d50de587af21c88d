/*
 * Gives typed access to a status row from the custom_row_network_status layout, whose root is a
 * RelativeLayout. inflate builds the layout and passes it to bind, which looks up three required
 * children and reuses the root itself as the rlRowNetworkStatus field. A missing child stops bind
 * with a NullPointerException naming that child; a root of any other type stops it with a
 * ClassCastException.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CustomRowNetworkStatusBinding implements ViewBinding {
  /**
   * Same object as rlRowNetworkStatus; both are set from the one rootView passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llNetworkStatus;

  @NonNull
  public final RelativeLayout rlRowNetworkStatus;

  @NonNull
  public final TextView tvStatusDescription;

  @NonNull
  public final TextView tvStatusTitle;

  private CustomRowNetworkStatusBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llNetworkStatus, @NonNull RelativeLayout rlRowNetworkStatus,
      @NonNull TextView tvStatusDescription, @NonNull TextView tvStatusTitle) {
    this.rootView = rootView;
    this.llNetworkStatus = llNetworkStatus;
    this.rlRowNetworkStatus = rlRowNetworkStatus;
    this.tvStatusDescription = tvStatusDescription;
    this.tvStatusTitle = tvStatusTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowNetworkStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is unattached and has no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowNetworkStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done below rather than by the inflater, so root is always the row itself; a
    // null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.custom_row_network_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowNetworkStatusBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.llNetworkStatus;
      LinearLayout llNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (llNetworkStatus == null) {
        break missingId;
      }

      // The root itself is this field, so no lookup and no id update happen here and this step
      // cannot fail. If tvStatusDescription is missing next, the message still names that ID, not
      // this one.
      RelativeLayout rlRowNetworkStatus = (RelativeLayout) rootView;

      id = R.id.tvStatusDescription;
      TextView tvStatusDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusDescription == null) {
        break missingId;
      }

      id = R.id.tvStatusTitle;
      TextView tvStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusTitle == null) {
        break missingId;
      }

      // The cast repeats the one above; both throw ClassCastException for a non-RelativeLayout
      // root.
      return new CustomRowNetworkStatusBinding((RelativeLayout) rootView, llNetworkStatus,
          rlRowNetworkStatus, tvStatusDescription, tvStatusTitle);
    }
    // Converts the failed ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
