/*
 * Binds the onboarding page layout. Its ScrollView root wraps two images, a features container and
 * title, subtitle and description text views. bind looks up all six children and constructs the
 * binding; a missing child raises a NullPointerException naming its id. inflate creates the tree
 * from the layout resource and then delegates to bind, so both entry points enforce the same
 * checks.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ItemOnboardingBinding implements ViewBinding {
  /**
   * The root is a ScrollView, so getRoot returns it typed as ScrollView. bind casts the given view
   * to that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivMainImage;

  /**
   * Held as a bare LinearLayout. This class adds no children to it.
   */
  @NonNull
  public final LinearLayout llFeatures;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private ItemOnboardingBinding(@NonNull ScrollView rootView, @NonNull ImageView ivIcon,
      @NonNull ImageView ivMainImage, @NonNull LinearLayout llFeatures,
      @NonNull TextView tvDescription, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivMainImage = ivMainImage;
    this.llFeatures = llFeatures;
    this.tvDescription = tvDescription;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached inflate: the caller must attach getRoot() before the page shows.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the ScrollView as the return value. The optional parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.item_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnboardingBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error can name the missing view.
    int id;
    // Six lookups in field order. The first null one triggers the break and leaves its id for the
    // error message.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivMainImage;
      ImageView ivMainImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMainImage == null) {
        break missingId;
      }

      id = R.id.llFeatures;
      LinearLayout llFeatures = ViewBindings.findChildViewById(rootView, id);
      if (llFeatures == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Argument order must match the constructor, whose three TextView parameters come in
      // description, subtitle, title order. Swapping them would compile but misassign the fields.
      return new ItemOnboardingBinding((ScrollView) rootView, ivIcon, ivMainImage, llFeatures,
          tvDescription, tvSubtitle, tvTitle);
    }
    // getResourceName gives the readable resource name for the id that failed, for example the
    // tvTitle entry if only that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
