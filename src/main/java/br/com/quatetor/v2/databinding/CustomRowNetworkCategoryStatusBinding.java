/*
 * Gives typed access to a category row from the custom_row_network_category_status layout: a
 * LinearLayout root holding a title TextView and a nested RecyclerView. inflate builds the layout
 * and delegates to bind, which requires both children and throws if either is absent. The binding
 * holds the RecyclerView but sets no adapter or layout manager, so the holder of the binding must
 * set them.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CustomRowNetworkCategoryStatusBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvNetworkStatusItems;

  @NonNull
  public final TextView tvNetworkStatusCategoryTitle;

  private CustomRowNetworkCategoryStatusBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvNetworkStatusItems,
      @NonNull TextView tvNetworkStatusCategoryTitle) {
    this.rootView = rootView;
    this.rvNetworkStatusItems = rvNetworkStatusItems;
    this.tvNetworkStatusCategoryTitle = tvNetworkStatusCategoryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomRowNetworkCategoryStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRowNetworkCategoryStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the root's layout parameters be made for
    // that parent, and the manual addView keeps the returned view the row root itself;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.custom_row_network_category_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRowNetworkCategoryStatusBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The list is looked up first, so if both children are missing, the message names
      // rvNetworkStatusItems.
      id = R.id.rvNetworkStatusItems;
      RecyclerView rvNetworkStatusItems = ViewBindings.findChildViewById(rootView, id);
      if (rvNetworkStatusItems == null) {
        break missingId;
      }

      id = R.id.tvNetworkStatusCategoryTitle;
      TextView tvNetworkStatusCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkStatusCategoryTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a LinearLayout.
      return new CustomRowNetworkCategoryStatusBinding((LinearLayout) rootView,
          rvNetworkStatusItems, tvNetworkStatusCategoryTitle);
    }
    // id names the child whose lookup just failed, converted to its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
