/*
 * Gives typed access to the views of one event row built from the custom_row_events layout, whose
 * root is a LinearLayout. Both inflate variants build the layout and pass its root to bind. bind
 * finds five required children by ID and hands them, with the root, to the private constructor,
 * which is the only way an instance is made. bind can also be called directly on a row view
 * inflated elsewhere.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CustomRowEventsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed from View to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPicture;

  @NonNull
  public final RelativeLayout rlEventDescription;

  @NonNull
  public final TextView tvEventDate;

  @NonNull
  public final TextView tvEventDescription;

  @NonNull
  public final TextView tvEventDescriptionTitle;

  private CustomRowEventsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPicture,
      @NonNull RelativeLayout rlEventDescription, @NonNull TextView tvEventDate,
      @NonNull TextView tvEventDescription, @NonNull TextView tvEventDescriptionTitle) {
    this.rootView = rootView;
    this.ivPicture = ivPicture;
    this.rlEventDescription = rlEventDescription;
    this.tvEventDate = tvEventDate;
    this.tvEventDescription = tvEventDescription;
    this.tvEventDescriptionTitle = tvEventDescriptionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowEventsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached
    // anywhere, so the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here and handled by hand below, so the returned View is
    // always the row root rather than the parent, which is what bind expects. A true
    // attachToParent with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.custom_row_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowEventsBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.iv_picture;
      ImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.rlEventDescription;
      RelativeLayout rlEventDescription = ViewBindings.findChildViewById(rootView, id);
      if (rlEventDescription == null) {
        break missingId;
      }

      id = R.id.tv_event_date;
      TextView tvEventDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEventDate == null) {
        break missingId;
      }

      id = R.id.tv_event_description;
      TextView tvEventDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvEventDescription == null) {
        break missingId;
      }

      id = R.id.tv_event_description_title;
      TextView tvEventDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEventDescriptionTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new CustomRowEventsBinding((LinearLayout) rootView, ivPicture, rlEventDescription,
          tvEventDate, tvEventDescription, tvEventDescriptionTitle);
    }
    // id still holds the ID whose lookup failed, so getResourceName turns that view's ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
