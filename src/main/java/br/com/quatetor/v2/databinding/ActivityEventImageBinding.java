/*
 * Binds the event image layout, whose LinearLayout root holds one ViewPager, vpEventImage. Either
 * inflate overload builds the tree and passes its root to bind, which looks up the pager and
 * throws a NullPointerException naming its ID if it is absent.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import br.com.quatetor.v2.R;

public final class ActivityEventImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager vpEventImage;

  private ActivityEventImageBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager vpEventImage) {
    this.rootView = rootView;
    this.vpEventImage = vpEventImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done by addView after inflation, so attachToParent true requires a non-null
   * parent.
   */
  @NonNull
  public static ActivityEventImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_event_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup, id is R.id.vpEventImage whenever the block is left, so that is the only
   * name the exception can report.
   */
  @NonNull
  public static ActivityEventImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept in id.
    int id;
    missingId: {
      id = R.id.vpEventImage;
      ViewPager vpEventImage = ViewBindings.findChildViewById(rootView, id);
      if (vpEventImage == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; another root type throws ClassCastException.
      return new ActivityEventImageBinding((LinearLayout) rootView, vpEventImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
