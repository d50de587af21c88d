/*
 * Binds the export data screen: a CoordinatorLayout root with two included button layouts, two
 * cards, several LinearLayout and RelativeLayout sections, a progress bar, a RecyclerView and four
 * text views. inflate produces the view tree and hands its root to bind, which walks all sixteen
 * required IDs in a fixed order, wrapping the two button children in their own binding classes
 * along the way. Only when every lookup succeeds is the private constructor called; the first
 * missing view instead raises a NullPointerException naming its resource.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityExportDataBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds a ButtonAcceptBinding rather than a View; the button's own views are reached through
   * that binding object.
   */
  @NonNull
  public final ButtonAcceptBinding btnExport;

  /**
   * Bound with ButtonDenyBinding, a different binding type from btnExport.
   */
  @NonNull
  public final ButtonDenyBinding btnTryAgain;

  @NonNull
  public final CardView cvExportDataInfo;

  @NonNull
  public final CardView cvReceiversWithError;

  @NonNull
  public final LinearLayout llActionButtons;

  @NonNull
  public final LinearLayout llDataPrepareCompleted;

  @NonNull
  public final LinearLayout llReceiversWithError;

  @NonNull
  public final LinearLayout llStartDataPrepare;

  @NonNull
  public final ProgressBar pbValidationLoad;

  @NonNull
  public final RelativeLayout rlDataPrepareCompleted;

  @NonNull
  public final RelativeLayout rlStartDataPreparing;

  @NonNull
  public final RecyclerView rvReceiversWithError;

  @NonNull
  public final TextView tvExportDataTitle;

  @NonNull
  public final TextView tvPanelError;

  @NonNull
  public final TextView tvPanelSuccess;

  @NonNull
  public final TextView tvReceiversWithError;

  /**
   * Takes the root plus sixteen children in the same order bind passes them; adding a view means
   * changing the field, this parameter list, the lookup in bind and the constructor call together.
   */
  private ActivityExportDataBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ButtonAcceptBinding btnExport, @NonNull ButtonDenyBinding btnTryAgain,
      @NonNull CardView cvExportDataInfo, @NonNull CardView cvReceiversWithError,
      @NonNull LinearLayout llActionButtons, @NonNull LinearLayout llDataPrepareCompleted,
      @NonNull LinearLayout llReceiversWithError, @NonNull LinearLayout llStartDataPrepare,
      @NonNull ProgressBar pbValidationLoad, @NonNull RelativeLayout rlDataPrepareCompleted,
      @NonNull RelativeLayout rlStartDataPreparing, @NonNull RecyclerView rvReceiversWithError,
      @NonNull TextView tvExportDataTitle, @NonNull TextView tvPanelError,
      @NonNull TextView tvPanelSuccess, @NonNull TextView tvReceiversWithError) {
    this.rootView = rootView;
    this.btnExport = btnExport;
    this.btnTryAgain = btnTryAgain;
    this.cvExportDataInfo = cvExportDataInfo;
    this.cvReceiversWithError = cvReceiversWithError;
    this.llActionButtons = llActionButtons;
    this.llDataPrepareCompleted = llDataPrepareCompleted;
    this.llReceiversWithError = llReceiversWithError;
    this.llStartDataPrepare = llStartDataPrepare;
    this.pbValidationLoad = pbValidationLoad;
    this.rlDataPrepareCompleted = rlDataPrepareCompleted;
    this.rlStartDataPreparing = rlStartDataPreparing;
    this.rvReceiversWithError = rvReceiversWithError;
    this.tvExportDataTitle = tvExportDataTitle;
    this.tvPanelError = tvPanelError;
    this.tvPanelSuccess = tvPanelSuccess;
    this.tvReceiversWithError = tvReceiversWithError;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so nothing is attached and no parent layout params apply.
   */
  @NonNull
  public static ActivityExportDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches; addView does it afterwards, which needs a non-null parent when
   * attachToParent is true.
   */
  @NonNull
  public static ActivityExportDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_export_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run from btn_export down to tv_receivers_with_error; the block is left at the first
   * failure, so later IDs are never looked up once one is missing.
   */
  @NonNull
  public static ActivityExportDataBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept in id.
    int id;
    missingId: {
      id = R.id.btn_export;
      View btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }
      // The included button is bound right after its lookup, before later IDs are checked; if a
      // later view is missing, this binding is never returned.
      ButtonAcceptBinding binding_btnExport = ButtonAcceptBinding.bind(btnExport);

      id = R.id.btn_try_again;
      View btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }
      ButtonDenyBinding binding_btnTryAgain = ButtonDenyBinding.bind(btnTryAgain);

      id = R.id.cv_export_data_info;
      // Typed as the androidx CardView; a view of another type under this ID fails the assignment
      // with ClassCastException.
      CardView cvExportDataInfo = ViewBindings.findChildViewById(rootView, id);
      if (cvExportDataInfo == null) {
        break missingId;
      }

      id = R.id.cv_receivers_with_error;
      CardView cvReceiversWithError = ViewBindings.findChildViewById(rootView, id);
      if (cvReceiversWithError == null) {
        break missingId;
      }

      id = R.id.ll_action_buttons;
      LinearLayout llActionButtons = ViewBindings.findChildViewById(rootView, id);
      if (llActionButtons == null) {
        break missingId;
      }

      id = R.id.ll_data_prepare_completed;
      LinearLayout llDataPrepareCompleted = ViewBindings.findChildViewById(rootView, id);
      if (llDataPrepareCompleted == null) {
        break missingId;
      }

      id = R.id.ll_receivers_with_error;
      LinearLayout llReceiversWithError = ViewBindings.findChildViewById(rootView, id);
      if (llReceiversWithError == null) {
        break missingId;
      }

      id = R.id.ll_start_data_prepare;
      LinearLayout llStartDataPrepare = ViewBindings.findChildViewById(rootView, id);
      if (llStartDataPrepare == null) {
        break missingId;
      }

      // Only the first missing ID is reported: if pb_validation_load and tv_panel_error are both
      // absent, the message names pb_validation_load, and tv_panel_error is reported only once
      // pb_validation_load is present again.
      id = R.id.pb_validation_load;
      ProgressBar pbValidationLoad = ViewBindings.findChildViewById(rootView, id);
      if (pbValidationLoad == null) {
        break missingId;
      }

      id = R.id.rl_data_prepare_completed;
      RelativeLayout rlDataPrepareCompleted = ViewBindings.findChildViewById(rootView, id);
      if (rlDataPrepareCompleted == null) {
        break missingId;
      }

      id = R.id.rl_start_data_preparing;
      RelativeLayout rlStartDataPreparing = ViewBindings.findChildViewById(rootView, id);
      if (rlStartDataPreparing == null) {
        break missingId;
      }

      id = R.id.rv_receivers_with_error;
      // The RecyclerView is only found here; it gets no adapter or layout manager in this class.
      RecyclerView rvReceiversWithError = ViewBindings.findChildViewById(rootView, id);
      if (rvReceiversWithError == null) {
        break missingId;
      }

      id = R.id.tv_export_data_title;
      TextView tvExportDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExportDataTitle == null) {
        break missingId;
      }

      id = R.id.tv_panel_error;
      TextView tvPanelError = ViewBindings.findChildViewById(rootView, id);
      if (tvPanelError == null) {
        break missingId;
      }

      id = R.id.tv_panel_success;
      TextView tvPanelSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvPanelSuccess == null) {
        break missingId;
      }

      id = R.id.tv_receivers_with_error;
      TextView tvReceiversWithError = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiversWithError == null) {
        break missingId;
      }

      // The two button arguments are binding objects, not views, and the argument order must match
      // the constructor's parameters one for one.
      return new ActivityExportDataBinding((CoordinatorLayout) rootView, binding_btnExport,
          binding_btnTryAgain, cvExportDataInfo, cvReceiversWithError, llActionButtons,
          llDataPrepareCompleted, llReceiversWithError, llStartDataPrepare, pbValidationLoad,
          rlDataPrepareCompleted, rlStartDataPreparing, rvReceiversWithError, tvExportDataTitle,
          tvPanelError, tvPanelSuccess, tvReceiversWithError);
    }
    // Resolves the int ID stored in id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
