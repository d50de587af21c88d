/*
 * Binds the icons-description layout, a LinearLayout root with two required text views for badge
 * text and an icon description. inflate builds the tree and hands it to bind, which finds both
 * views by id and builds the instance. If either view is absent, bind throws a
 * NullPointerException naming the first missing id.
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

public final class IconsDescriptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBadgeText;

  @NonNull
  public final TextView tvIconDescription;

  private IconsDescriptionsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBadgeText,
      @NonNull TextView tvIconDescription) {
    this.rootView = rootView;
    this.tvBadgeText = tvBadgeText;
    this.tvIconDescription = tvIconDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconsDescriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root comes back detached and without parent-supplied layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconsDescriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; attaching happens separately on the
    // next lines. That needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.icons_descriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconsDescriptionsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error can name the missing view.
    int id;
    // Lookups run in a fixed order. If both views are absent, the error names tvBadgeText because
    // it is checked first.
    missingId: {
      id = R.id.tvBadgeText;
      TextView tvBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeText == null) {
        break missingId;
      }

      id = R.id.tvIconDescription;
      TextView tvIconDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvIconDescription == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new IconsDescriptionsBinding((LinearLayout) rootView, tvBadgeText, tvIconDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
