/*
 * Wraps the activity_storage_and_data_settings layout in an object whose fields are its nine
 * required child views plus the CoordinatorLayout root. Both inflate overloads lead into bind.
 * bind finds each view by ID beneath the given root and stops at the first one that is absent,
 * reporting its resource name; otherwise it calls the private constructor. The resulting binding
 * holds plain references and does no inflating or lookups after creation.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

/**
 * Every field is final and set once by the constructor, so a binding describes exactly one
 * inflated tree.
 */
public final class ActivityStorageAndDataSettingsBinding implements ViewBinding {
  /**
   * Kept private and returned as CoordinatorLayout by getRoot, which narrows the View return type
   * declared by ViewBinding.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardView cvStorageAndDataSettings;

  @NonNull
  public final RelativeLayout rlClearAllData;

  @NonNull
  public final RelativeLayout rlDeleteToken;

  @NonNull
  public final TextView tvClearAllDataAlert;

  @NonNull
  public final TextView tvClearAllDataDescription;

  @NonNull
  public final TextView tvClearAllDataTitle;

  @NonNull
  public final TextView tvDeleteTokenDescription;

  @NonNull
  public final TextView tvDeleteTokenTitle;

  @NonNull
  public final TextView tvStorageAndDataSubTitle;

  private ActivityStorageAndDataSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardView cvStorageAndDataSettings, @NonNull RelativeLayout rlClearAllData,
      @NonNull RelativeLayout rlDeleteToken, @NonNull TextView tvClearAllDataAlert,
      @NonNull TextView tvClearAllDataDescription, @NonNull TextView tvClearAllDataTitle,
      @NonNull TextView tvDeleteTokenDescription, @NonNull TextView tvDeleteTokenTitle,
      @NonNull TextView tvStorageAndDataSubTitle) {
    this.rootView = rootView;
    this.cvStorageAndDataSettings = cvStorageAndDataSettings;
    this.rlClearAllData = rlClearAllData;
    this.rlDeleteToken = rlDeleteToken;
    this.tvClearAllDataAlert = tvClearAllDataAlert;
    this.tvClearAllDataDescription = tvClearAllDataDescription;
    this.tvClearAllDataTitle = tvClearAllDataTitle;
    this.tvDeleteTokenDescription = tvDeleteTokenDescription;
    this.tvDeleteTokenTitle = tvDeleteTokenTitle;
    this.tvStorageAndDataSubTitle = tvStorageAndDataSubTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStorageAndDataSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no container: the result is detached, and its root carries no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStorageAndDataSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the returned view the layout root, which bind expects,
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_storage_and_data_settings, parent, false);
    // When attaching, parent must not be null, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStorageAndDataSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported below.
    int id;
    // The first ID checked is cvStorageAndDataSettings and the last is tvStorageAndDataSubTitle;
    // the first absent one in that order is the one reported.
    missingId: {
      id = R.id.cvStorageAndDataSettings;
      // findChildViewById searches the views beneath rootView, not rootView itself, so none of
      // these IDs can be matched by the root.
      CardView cvStorageAndDataSettings = ViewBindings.findChildViewById(rootView, id);
      if (cvStorageAndDataSettings == null) {
        break missingId;
      }

      id = R.id.rlClearAllData;
      RelativeLayout rlClearAllData = ViewBindings.findChildViewById(rootView, id);
      if (rlClearAllData == null) {
        break missingId;
      }

      id = R.id.rlDeleteToken;
      RelativeLayout rlDeleteToken = ViewBindings.findChildViewById(rootView, id);
      if (rlDeleteToken == null) {
        break missingId;
      }

      id = R.id.tvClearAllDataAlert;
      TextView tvClearAllDataAlert = ViewBindings.findChildViewById(rootView, id);
      if (tvClearAllDataAlert == null) {
        break missingId;
      }

      id = R.id.tvClearAllDataDescription;
      TextView tvClearAllDataDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvClearAllDataDescription == null) {
        break missingId;
      }

      id = R.id.tvClearAllDataTitle;
      TextView tvClearAllDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvClearAllDataTitle == null) {
        break missingId;
      }

      id = R.id.tvDeleteTokenDescription;
      TextView tvDeleteTokenDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteTokenDescription == null) {
        break missingId;
      }

      id = R.id.tvDeleteTokenTitle;
      TextView tvDeleteTokenTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteTokenTitle == null) {
        break missingId;
      }

      id = R.id.tvStorageAndDataSubTitle;
      TextView tvStorageAndDataSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageAndDataSubTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null; the root cast throws
      // ClassCastException if the layout's top element is not a CoordinatorLayout.
      return new ActivityStorageAndDataSettingsBinding((CoordinatorLayout) rootView,
          cvStorageAndDataSettings, rlClearAllData, rlDeleteToken, tvClearAllDataAlert,
          tvClearAllDataDescription, tvClearAllDataTitle, tvDeleteTokenDescription,
          tvDeleteTokenTitle, tvStorageAndDataSubTitle);
    }
    // Every break comes right after id is set to the lookup that failed, so the message names
    // exactly one missing view even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
