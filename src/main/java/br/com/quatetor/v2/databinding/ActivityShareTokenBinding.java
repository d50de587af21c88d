/*
 * Gives typed access to the views of the activity_share_token layout. The inflate methods build
 * the view tree and pass its root to bind. bind resolves nine required descendants by ID and keeps
 * them, with the CoordinatorLayout root, in one object. The same checks run whether a screen
 * inflates here or binds a root it already has, so a layout that lacks any listed ID fails when
 * the binding is made, not when a field is first read.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityShareTokenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardView cvCopy;

  @NonNull
  public final CardView cvShareToken;

  @NonNull
  public final CardView cvToken;

  @NonNull
  public final ImageView ivCopyIcon;

  @NonNull
  public final ImageView ivShareIcon;

  @NonNull
  public final LinearLayout llCopy;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final ProgressBar pbLoadingToken;

  @NonNull
  public final TextView tvToken;

  /**
   * Private so that instances come only from bind, after every argument has been found.
   */
  private ActivityShareTokenBinding(@NonNull CoordinatorLayout rootView, @NonNull CardView cvCopy,
      @NonNull CardView cvShareToken, @NonNull CardView cvToken, @NonNull ImageView ivCopyIcon,
      @NonNull ImageView ivShareIcon, @NonNull LinearLayout llCopy, @NonNull LinearLayout llShare,
      @NonNull ProgressBar pbLoadingToken, @NonNull TextView tvToken) {
    this.rootView = rootView;
    this.cvCopy = cvCopy;
    this.cvShareToken = cvShareToken;
    this.cvToken = cvToken;
    this.ivCopyIcon = ivCopyIcon;
    this.ivShareIcon = ivShareIcon;
    this.llCopy = llCopy;
    this.llShare = llShare;
    this.pbLoadingToken = pbLoadingToken;
    this.tvToken = tvToken;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareTokenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no layout params are generated, so layout_ attributes on the layout's
    // root element are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareTokenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false because inflate would otherwise return the parent rather than the new
    // root that bind needs; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_share_token, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which therefore requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareTokenBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported below.
    int id;
    // Lookups run in field order, so if cvCopy and tvToken are both absent the error names cvCopy.
    missingId: {
      id = R.id.cvCopy;
      CardView cvCopy = ViewBindings.findChildViewById(rootView, id);
      if (cvCopy == null) {
        break missingId;
      }

      id = R.id.cvShareToken;
      CardView cvShareToken = ViewBindings.findChildViewById(rootView, id);
      if (cvShareToken == null) {
        break missingId;
      }

      id = R.id.cvToken;
      CardView cvToken = ViewBindings.findChildViewById(rootView, id);
      if (cvToken == null) {
        break missingId;
      }

      id = R.id.ivCopyIcon;
      ImageView ivCopyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyIcon == null) {
        break missingId;
      }

      id = R.id.ivShareIcon;
      ImageView ivShareIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivShareIcon == null) {
        break missingId;
      }

      id = R.id.llCopy;
      LinearLayout llCopy = ViewBindings.findChildViewById(rootView, id);
      if (llCopy == null) {
        break missingId;
      }

      id = R.id.llShare;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.pbLoadingToken;
      ProgressBar pbLoadingToken = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingToken == null) {
        break missingId;
      }

      id = R.id.tvToken;
      TextView tvToken = ViewBindings.findChildViewById(rootView, id);
      if (tvToken == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; any other root type throws
      // ClassCastException here, even after all lookups succeed.
      return new ActivityShareTokenBinding((CoordinatorLayout) rootView, cvCopy, cvShareToken,
          cvToken, ivCopyIcon, ivShareIcon, llCopy, llShare, pbLoadingToken, tvToken);
    }
    // id still holds the lookup that failed, and getResourceName turns it into a readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
