/*
 * Gives typed access to the custom_row_zones layout: a RelativeLayout root holding a checkbox, a
 * card, three images, a nested RelativeLayout and three text views. Both inflate overloads create
 * the tree and pass it to bind. bind resolves all nine children in a fixed order and throws,
 * naming the id, at the first that is absent. The object only holds the references for callers to
 * read.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CustomRowZonesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbSelectZones;

  /**
   * Found as a descendant of the root, unlike the roots in the other bindings. It must exist
   * inside the layout, not be the layout's top view.
   */
  @NonNull
  public final CardView cvZoneRow;

  @NonNull
  public final ImageView ivExpandArrow;

  @NonNull
  public final ImageView ivSirenIcon;

  @NonNull
  public final ImageView ivZoneStatusStripe;

  /**
   * Also looked up by id among the descendants. It is a separate view from rootView, even though
   * both are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout rlZoneRow;

  @NonNull
  public final TextView tvZoneName;

  @NonNull
  public final TextView tvZoneStatus1;

  @NonNull
  public final TextView tvZoneStatus2;

  private CustomRowZonesBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox cbSelectZones,
      @NonNull CardView cvZoneRow, @NonNull ImageView ivExpandArrow, @NonNull ImageView ivSirenIcon,
      @NonNull ImageView ivZoneStatusStripe, @NonNull RelativeLayout rlZoneRow,
      @NonNull TextView tvZoneName, @NonNull TextView tvZoneStatus1, @NonNull TextView tvZoneStatus2) {
    this.rootView = rootView;
    this.cbSelectZones = cbSelectZones;
    this.cvZoneRow = cvZoneRow;
    this.ivExpandArrow = ivExpandArrow;
    this.ivSirenIcon = ivSirenIcon;
    this.ivZoneStatusStripe = ivZoneStatusStripe;
    this.rlZoneRow = rlZoneRow;
    this.tvZoneName = tvZoneName;
    this.tvZoneStatus1 = tvZoneStatus1;
    this.tvZoneStatus2 = tvZoneStatus2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowZonesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowZonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. It happens below only when attachToParent is true,
    // and then a null parent makes addView throw.
    View root = inflater.inflate(R.layout.custom_row_zones, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowZonesBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Nine lookups run in the order cbSelectZones, cvZoneRow, ivExpandArrow, ivSirenIcon,
      // ivZoneStatusStripe, rlZoneRow, tvZoneName, tvZoneStatus1, tvZoneStatus2. The first null
      // decides the reported id.
      id = R.id.cbSelectZones;
      CheckBox cbSelectZones = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectZones == null) {
        break missingId;
      }

      id = R.id.cvZoneRow;
      // The found view is assigned to a CardView without an explicit cast. A view with this id of
      // another class fails at runtime here.
      CardView cvZoneRow = ViewBindings.findChildViewById(rootView, id);
      if (cvZoneRow == null) {
        break missingId;
      }

      id = R.id.ivExpandArrow;
      ImageView ivExpandArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandArrow == null) {
        break missingId;
      }

      id = R.id.ivSirenIcon;
      ImageView ivSirenIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSirenIcon == null) {
        break missingId;
      }

      id = R.id.ivZoneStatusStripe;
      ImageView ivZoneStatusStripe = ViewBindings.findChildViewById(rootView, id);
      if (ivZoneStatusStripe == null) {
        break missingId;
      }

      id = R.id.rlZoneRow;
      // The cast to RelativeLayout is implicit, so the view carrying rlZoneRow must be a
      // RelativeLayout or this assignment throws ClassCastException.
      RelativeLayout rlZoneRow = ViewBindings.findChildViewById(rootView, id);
      if (rlZoneRow == null) {
        break missingId;
      }

      id = R.id.tvZoneName;
      TextView tvZoneName = ViewBindings.findChildViewById(rootView, id);
      if (tvZoneName == null) {
        break missingId;
      }

      id = R.id.tvZoneStatus1;
      TextView tvZoneStatus1 = ViewBindings.findChildViewById(rootView, id);
      if (tvZoneStatus1 == null) {
        break missingId;
      }

      id = R.id.tvZoneStatus2;
      TextView tvZoneStatus2 = ViewBindings.findChildViewById(rootView, id);
      if (tvZoneStatus2 == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout. This cast runs only after all nine children were
      // found.
      return new CustomRowZonesBinding((RelativeLayout) rootView, cbSelectZones, cvZoneRow,
          ivExpandArrow, ivSirenIcon, ivZoneStatusStripe, rlZoneRow, tvZoneName, tvZoneStatus1,
          tvZoneStatus2);
    }
    // id is the last id assigned before the break. For example, a layout missing ivSirenIcon and
    // tvZoneName reports ivSirenIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
