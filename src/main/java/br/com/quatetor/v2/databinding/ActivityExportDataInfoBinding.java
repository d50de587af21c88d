/*
 * Binds the export data info layout, a CoordinatorLayout root holding a CardView and a title
 * TextView. inflate creates the views and passes the root to bind, which finds the card and then
 * the title and builds the binding only if both exist; a missing child raises a
 * NullPointerException carrying that child's resource name.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityExportDataInfoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardView cvExportDataInfo;

  @NonNull
  public final TextView tvExportDataTitle;

  private ActivityExportDataInfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardView cvExportDataInfo, @NonNull TextView tvExportDataTitle) {
    this.rootView = rootView;
    this.cvExportDataInfo = cvExportDataInfo;
    this.tvExportDataTitle = tvExportDataTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root unattached.
   */
  @NonNull
  public static ActivityExportDataInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls addView on parent, so parent must then be non-null.
   */
  @NonNull
  public static ActivityExportDataInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_export_data_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ActivityExportDataBinding looks up the same two IDs; each bind searches only under the root it
   * is given, so views from the two layouts are never mixed.
   */
  @NonNull
  public static ActivityExportDataInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept in id.
    int id;
    missingId: {
      id = R.id.cv_export_data_info;
      CardView cvExportDataInfo = ViewBindings.findChildViewById(rootView, id);
      if (cvExportDataInfo == null) {
        break missingId;
      }

      id = R.id.tv_export_data_title;
      TextView tvExportDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExportDataTitle == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout or this cast throws ClassCastException.
      return new ActivityExportDataInfoBinding((CoordinatorLayout) rootView, cvExportDataInfo,
          tvExportDataTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
