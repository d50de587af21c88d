/*
 * Gives typed access to a row from the custom_row_receivers_with_problems layout: a LinearLayout
 * root holding two TextViews, one for a receiver name and one for a problem description. inflate
 * builds the layout and passes it to bind, which requires both children and throws a
 * NullPointerException naming the first one missing.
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

public final class CustomRowReceiversWithProblemsBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout, so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvReceiverName;

  @NonNull
  public final TextView tvReceiverProblemDescription;

  private CustomRowReceiversWithProblemsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvReceiverName, @NonNull TextView tvReceiverProblemDescription) {
    this.rootView = rootView;
    this.tvReceiverName = tvReceiverName;
    this.tvReceiverProblemDescription = tvReceiverProblemDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowReceiversWithProblemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds an unattached row with no parent layout parameters; the caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowReceiversWithProblemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off here and done manually below, so bind receives the row root;
    // attachToParent true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.custom_row_receivers_with_problems, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowReceiversWithProblemsBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Checked first, so if both TextViews are absent the message names tv_receiver_name.
      id = R.id.tv_receiver_name;
      TextView tvReceiverName = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiverName == null) {
        break missingId;
      }

      id = R.id.tv_receiver_problem_description;
      TextView tvReceiverProblemDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiverProblemDescription == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new CustomRowReceiversWithProblemsBinding((LinearLayout) rootView, tvReceiverName,
          tvReceiverProblemDescription);
    }
    // Converts the failed ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
