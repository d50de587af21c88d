/*
 * Binds a feature item layout: a LinearLayout root holding an icon ImageView and a text view, both
 * required. Callers either inflate a fresh tree or pass an existing one to bind. Either way the
 * instance keeps direct references to both children, so their content can be set without repeated
 * id lookups.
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

public final class ItemFeatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFeatureIcon;

  @NonNull
  public final TextView tvFeatureText;

  private ItemFeatureBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFeatureIcon,
      @NonNull TextView tvFeatureText) {
    this.rootView = rootView;
    this.ivFeatureIcon = ivFeatureIcon;
    this.tvFeatureText = tvFeatureText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached inflate: there is no parent for layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind sees the item root itself. Attaching is done by hand when
    // requested.
    View root = inflater.inflate(R.layout.item_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeatureBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error can name the missing view.
    int id;
    // Breaking out of this block skips the constructor call and goes to the error path, with id
    // set to whichever lookup failed.
    missingId: {
      id = R.id.ivFeatureIcon;
      ImageView ivFeatureIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFeatureIcon == null) {
        break missingId;
      }

      id = R.id.tvFeatureText;
      TextView tvFeatureText = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureText == null) {
        break missingId;
      }

      // The view passed in must be a LinearLayout, because it is cast to the root type without a
      // check.
      return new ItemFeatureBinding((LinearLayout) rootView, ivFeatureIcon, tvFeatureText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
