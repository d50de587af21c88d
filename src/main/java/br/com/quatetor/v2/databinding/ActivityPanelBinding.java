/*
 * Wraps the views of the activity_panel layout so callers reach them through typed, non-null
 * fields instead of repeated id lookups. Either inflate overload inflates that layout and passes
 * the root to bind, or a caller passes an already inflated root straight to bind. bind looks up
 * each required id below the root in a fixed order, stops at the first one it cannot find and
 * throws, and only when all are found calls the private constructor, which just stores each view.
 * An instance holds no other state, and getRoot returns the CoordinatorLayout that was bound.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

import com.google.android.material.card.MaterialCardView;

/**
 * An instance exists only after a full, successful bind, so none of its view fields ever needs a
 * null check.
 */
public final class ActivityPanelBinding implements ViewBinding {
  /**
   * The same view object that bind received, kept private and reached only through getRoot as the
   * ViewBinding interface requires.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every public view field is final and set once in the constructor, and each one is found
   * through the R.id entry that matches its name.
   */
  @NonNull
  public final LinearLayout connectedPanel;

  @NonNull
  public final MaterialCardView cvMainStatus;

  @NonNull
  public final CardView cvPartitionA;

  @NonNull
  public final CardView cvPartitionB;

  @NonNull
  public final CardView cvPartitionC;

  @NonNull
  public final CardView cvPartitionD;

  /**
   * The ibRenamePartition fields, like the other A to D sets below, are four separate fields
   * rather than an array or list, so code that handles all four must name each field.
   */
  @NonNull
  public final ImageButton ibRenamePartitionA;

  @NonNull
  public final ImageButton ibRenamePartitionB;

  @NonNull
  public final ImageButton ibRenamePartitionC;

  @NonNull
  public final ImageButton ibRenamePartitionD;

  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final ImageView ivMigrationBanner;

  @NonNull
  public final ImageView ivNewMessage;

  @NonNull
  public final ImageView ivPanel;

  @NonNull
  public final ImageView ivPartitionA;

  @NonNull
  public final ImageView ivPartitionB;

  @NonNull
  public final ImageView ivPartitionC;

  @NonNull
  public final ImageView ivPartitionD;

  @NonNull
  public final ImageView ivProblemsAlert;

  @NonNull
  public final ImageView ivStay;

  @NonNull
  public final ImageView ivStayA;

  @NonNull
  public final ImageView ivStayB;

  @NonNull
  public final ImageView ivStayC;

  @NonNull
  public final ImageView ivStayD;

  @NonNull
  public final LinearLayout llMainPanelInfo;

  @NonNull
  public final LinearLayout llMainStay;

  @NonNull
  public final LinearLayout llPartition;

  @NonNull
  public final RelativeLayout rlProblemsStatus;

  @NonNull
  public final RelativeLayout rlProblemsStatusIcons;

  @NonNull
  public final RelativeLayout rlStay;

  /**
   * rlStayPartitionA to D are distinct from rlStay, which has its own separate lookup by
   * R.id.rlStay.
   */
  @NonNull
  public final RelativeLayout rlStayPartitionA;

  @NonNull
  public final RelativeLayout rlStayPartitionB;

  @NonNull
  public final RelativeLayout rlStayPartitionC;

  @NonNull
  public final RelativeLayout rlStayPartitionD;

  @NonNull
  public final TextView tvPanelName;

  @NonNull
  public final TextView tvPanelStatus;

  @NonNull
  public final TextView tvPartitionA;

  @NonNull
  public final TextView tvPartitionB;

  @NonNull
  public final TextView tvPartitionC;

  @NonNull
  public final TextView tvPartitionD;

  @NonNull
  public final TextView tvStatusPartitionA;

  @NonNull
  public final TextView tvStatusPartitionB;

  @NonNull
  public final TextView tvStatusPartitionC;

  @NonNull
  public final TextView tvStatusPartitionD;

  @NonNull
  public final TextView tvStatusStayA;

  @NonNull
  public final TextView tvStatusStayB;

  @NonNull
  public final TextView tvStatusStayC;

  @NonNull
  public final TextView tvStatusStayD;

  @NonNull
  public final TextView tvStay;

  /**
   * Private, so only bind can build an instance; it checks nothing and relies on bind to pass
   * views that were all found. Its parameter order must match the argument order in bind's return
   * statement, because many parameters share a type and a swapped pair would still compile but
   * store the wrong view in a field.
   */
  private ActivityPanelBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout connectedPanel, @NonNull MaterialCardView cvMainStatus,
      @NonNull CardView cvPartitionA, @NonNull CardView cvPartitionB,
      @NonNull CardView cvPartitionC, @NonNull CardView cvPartitionD,
      @NonNull ImageButton ibRenamePartitionA, @NonNull ImageButton ibRenamePartitionB,
      @NonNull ImageButton ibRenamePartitionC, @NonNull ImageButton ibRenamePartitionD,
      @NonNull ImageView ivBattery, @NonNull ImageView ivMigrationBanner,
      @NonNull ImageView ivNewMessage, @NonNull ImageView ivPanel, @NonNull ImageView ivPartitionA,
      @NonNull ImageView ivPartitionB, @NonNull ImageView ivPartitionC,
      @NonNull ImageView ivPartitionD, @NonNull ImageView ivProblemsAlert,
      @NonNull ImageView ivStay, @NonNull ImageView ivStayA, @NonNull ImageView ivStayB,
      @NonNull ImageView ivStayC, @NonNull ImageView ivStayD, @NonNull LinearLayout llMainPanelInfo,
      @NonNull LinearLayout llMainStay, @NonNull LinearLayout llPartition,
      @NonNull RelativeLayout rlProblemsStatus, @NonNull RelativeLayout rlProblemsStatusIcons,
      @NonNull RelativeLayout rlStay, @NonNull RelativeLayout rlStayPartitionA,
      @NonNull RelativeLayout rlStayPartitionB, @NonNull RelativeLayout rlStayPartitionC,
      @NonNull RelativeLayout rlStayPartitionD, @NonNull TextView tvPanelName,
      @NonNull TextView tvPanelStatus, @NonNull TextView tvPartitionA, @NonNull TextView tvPartitionB,
      @NonNull TextView tvPartitionC, @NonNull TextView tvPartitionD,
      @NonNull TextView tvStatusPartitionA, @NonNull TextView tvStatusPartitionB,
      @NonNull TextView tvStatusPartitionC, @NonNull TextView tvStatusPartitionD,
      @NonNull TextView tvStatusStayA, @NonNull TextView tvStatusStayB,
      @NonNull TextView tvStatusStayC, @NonNull TextView tvStatusStayD, @NonNull TextView tvStay) {
    this.rootView = rootView;
    this.connectedPanel = connectedPanel;
    this.cvMainStatus = cvMainStatus;
    this.cvPartitionA = cvPartitionA;
    this.cvPartitionB = cvPartitionB;
    this.cvPartitionC = cvPartitionC;
    this.cvPartitionD = cvPartitionD;
    this.ibRenamePartitionA = ibRenamePartitionA;
    this.ibRenamePartitionB = ibRenamePartitionB;
    this.ibRenamePartitionC = ibRenamePartitionC;
    this.ibRenamePartitionD = ibRenamePartitionD;
    this.ivBattery = ivBattery;
    this.ivMigrationBanner = ivMigrationBanner;
    this.ivNewMessage = ivNewMessage;
    this.ivPanel = ivPanel;
    this.ivPartitionA = ivPartitionA;
    this.ivPartitionB = ivPartitionB;
    this.ivPartitionC = ivPartitionC;
    this.ivPartitionD = ivPartitionD;
    this.ivProblemsAlert = ivProblemsAlert;
    this.ivStay = ivStay;
    this.ivStayA = ivStayA;
    this.ivStayB = ivStayB;
    this.ivStayC = ivStayC;
    this.ivStayD = ivStayD;
    this.llMainPanelInfo = llMainPanelInfo;
    this.llMainStay = llMainStay;
    this.llPartition = llPartition;
    this.rlProblemsStatus = rlProblemsStatus;
    this.rlProblemsStatusIcons = rlProblemsStatusIcons;
    this.rlStay = rlStay;
    this.rlStayPartitionA = rlStayPartitionA;
    this.rlStayPartitionB = rlStayPartitionB;
    this.rlStayPartitionC = rlStayPartitionC;
    this.rlStayPartitionD = rlStayPartitionD;
    this.tvPanelName = tvPanelName;
    this.tvPanelStatus = tvPanelStatus;
    this.tvPartitionA = tvPartitionA;
    this.tvPartitionB = tvPartitionB;
    this.tvPartitionC = tvPartitionC;
    this.tvPartitionD = tvPartitionD;
    this.tvStatusPartitionA = tvStatusPartitionA;
    this.tvStatusPartitionB = tvStatusPartitionB;
    this.tvStatusPartitionC = tvStatusPartitionC;
    this.tvStatusPartitionD = tvStatusPartitionD;
    this.tvStatusStayA = tvStatusStayA;
    this.tvStatusStayB = tvStatusStayB;
    this.tvStatusStayC = tvStatusStayC;
    this.tvStatusStayD = tvStatusStayD;
    this.tvStay = tvStay;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Always the same object bind received; calling inflate or bind again produces a different
    // binding with its own root.
    return rootView;
  }

  /**
   * With a null parent and no attaching, the root gets no layout parameters from a parent and
   * stays detached, so the caller must place getRoot() into a view hierarchy itself.
   */
  @NonNull
  public static ActivityPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static ActivityPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters for the
    // root from parent without attaching it. Any attaching is done by hand just below, before bind
    // runs.
    View root = inflater.inflate(R.layout.activity_panel, parent, false);
    if (attachToParent) {
      // The root is attached before bind checks it, so if bind then throws, the root remains a
      // child of parent.
      parent.addView(root);
    }
    // bind is the single place where the views are checked, so both inflate overloads and direct
    // callers of bind share the same failure rules.
    return bind(root);
  }

  /**
   * The view must be a CoordinatorLayout, or the cast in the final constructor call throws
   * ClassCastException, and every required id must exist below it. ViewBindings.findChildViewById
   * searches the root's children and their descendants, not the root itself, so each id must
   * belong to a view inside this subtree.
   */
  @NonNull
  public static ActivityPanelBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id holding that view's id.
    int id;
    // The labeled block is the only way to reach the throw below. Each failed lookup breaks out of
    // it, and control cannot fall off its end because the block ends with a return.
    missingId: {
      // id is reassigned before every lookup, so at any break it holds exactly the id whose view
      // was null. When several views are missing, only the first in this order is reported: if
      // iv_battery and tvStay are both absent, the message names iv_battery.
      id = R.id.connectedPanel;
      // findChildViewById returns null when no view in the subtree has the id. Its generic result
      // is cast to LinearLayout on this assignment, so a view with this id but a different type
      // throws ClassCastException here rather than breaking to the missing-id path.
      LinearLayout connectedPanel = ViewBindings.findChildViewById(rootView, id);
      if (connectedPanel == null) {
        break missingId;
      }

      id = R.id.cv_main_status;
      MaterialCardView cvMainStatus = ViewBindings.findChildViewById(rootView, id);
      if (cvMainStatus == null) {
        break missingId;
      }

      id = R.id.cv_partition_a;
      CardView cvPartitionA = ViewBindings.findChildViewById(rootView, id);
      if (cvPartitionA == null) {
        break missingId;
      }

      id = R.id.cv_partition_b;
      CardView cvPartitionB = ViewBindings.findChildViewById(rootView, id);
      if (cvPartitionB == null) {
        break missingId;
      }

      id = R.id.cv_partition_c;
      CardView cvPartitionC = ViewBindings.findChildViewById(rootView, id);
      if (cvPartitionC == null) {
        break missingId;
      }

      id = R.id.cv_partition_d;
      CardView cvPartitionD = ViewBindings.findChildViewById(rootView, id);
      if (cvPartitionD == null) {
        break missingId;
      }

      id = R.id.ib_rename_partition_a;
      ImageButton ibRenamePartitionA = ViewBindings.findChildViewById(rootView, id);
      if (ibRenamePartitionA == null) {
        break missingId;
      }

      id = R.id.ib_rename_partition_b;
      ImageButton ibRenamePartitionB = ViewBindings.findChildViewById(rootView, id);
      if (ibRenamePartitionB == null) {
        break missingId;
      }

      id = R.id.ib_rename_partition_c;
      ImageButton ibRenamePartitionC = ViewBindings.findChildViewById(rootView, id);
      if (ibRenamePartitionC == null) {
        break missingId;
      }

      id = R.id.ib_rename_partition_d;
      ImageButton ibRenamePartitionD = ViewBindings.findChildViewById(rootView, id);
      if (ibRenamePartitionD == null) {
        break missingId;
      }

      id = R.id.iv_battery;
      ImageView ivBattery = ViewBindings.findChildViewById(rootView, id);
      if (ivBattery == null) {
        break missingId;
      }

      // This id and the later rlStay and tvStay ids are camelCase in R.id, while most of the
      // others are snake case. The field names are camelCase either way, and the lookup works the
      // same for both styles.
      id = R.id.ivMigrationBanner;
      ImageView ivMigrationBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivMigrationBanner == null) {
        break missingId;
      }

      id = R.id.iv_new_message;
      ImageView ivNewMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivNewMessage == null) {
        break missingId;
      }

      id = R.id.iv_panel;
      ImageView ivPanel = ViewBindings.findChildViewById(rootView, id);
      if (ivPanel == null) {
        break missingId;
      }

      id = R.id.iv_partition_a;
      ImageView ivPartitionA = ViewBindings.findChildViewById(rootView, id);
      if (ivPartitionA == null) {
        break missingId;
      }

      id = R.id.iv_partition_b;
      ImageView ivPartitionB = ViewBindings.findChildViewById(rootView, id);
      if (ivPartitionB == null) {
        break missingId;
      }

      id = R.id.iv_partition_c;
      ImageView ivPartitionC = ViewBindings.findChildViewById(rootView, id);
      if (ivPartitionC == null) {
        break missingId;
      }

      id = R.id.iv_partition_d;
      ImageView ivPartitionD = ViewBindings.findChildViewById(rootView, id);
      if (ivPartitionD == null) {
        break missingId;
      }

      id = R.id.iv_problems_alert;
      ImageView ivProblemsAlert = ViewBindings.findChildViewById(rootView, id);
      if (ivProblemsAlert == null) {
        break missingId;
      }

      id = R.id.iv_stay;
      ImageView ivStay = ViewBindings.findChildViewById(rootView, id);
      if (ivStay == null) {
        break missingId;
      }

      id = R.id.iv_stay_a;
      ImageView ivStayA = ViewBindings.findChildViewById(rootView, id);
      if (ivStayA == null) {
        break missingId;
      }

      id = R.id.iv_stay_b;
      ImageView ivStayB = ViewBindings.findChildViewById(rootView, id);
      if (ivStayB == null) {
        break missingId;
      }

      id = R.id.iv_stay_c;
      ImageView ivStayC = ViewBindings.findChildViewById(rootView, id);
      if (ivStayC == null) {
        break missingId;
      }

      id = R.id.iv_stay_d;
      ImageView ivStayD = ViewBindings.findChildViewById(rootView, id);
      if (ivStayD == null) {
        break missingId;
      }

      id = R.id.ll_main_panel_info;
      LinearLayout llMainPanelInfo = ViewBindings.findChildViewById(rootView, id);
      if (llMainPanelInfo == null) {
        break missingId;
      }

      id = R.id.ll_main_stay;
      LinearLayout llMainStay = ViewBindings.findChildViewById(rootView, id);
      if (llMainStay == null) {
        break missingId;
      }

      id = R.id.ll_partition;
      LinearLayout llPartition = ViewBindings.findChildViewById(rootView, id);
      if (llPartition == null) {
        break missingId;
      }

      id = R.id.rl_problems_status;
      RelativeLayout rlProblemsStatus = ViewBindings.findChildViewById(rootView, id);
      if (rlProblemsStatus == null) {
        break missingId;
      }

      id = R.id.rl_problems_status_icons;
      RelativeLayout rlProblemsStatusIcons = ViewBindings.findChildViewById(rootView, id);
      if (rlProblemsStatusIcons == null) {
        break missingId;
      }

      // R.id.rlStay is also looked up by ActivityPanelPlaceholderBinding, and in both bindings the
      // view must be a RelativeLayout.
      id = R.id.rlStay;
      RelativeLayout rlStay = ViewBindings.findChildViewById(rootView, id);
      if (rlStay == null) {
        break missingId;
      }

      id = R.id.rl_stay_partition_a;
      RelativeLayout rlStayPartitionA = ViewBindings.findChildViewById(rootView, id);
      if (rlStayPartitionA == null) {
        break missingId;
      }

      id = R.id.rl_stay_partition_b;
      RelativeLayout rlStayPartitionB = ViewBindings.findChildViewById(rootView, id);
      if (rlStayPartitionB == null) {
        break missingId;
      }

      id = R.id.rl_stay_partition_c;
      RelativeLayout rlStayPartitionC = ViewBindings.findChildViewById(rootView, id);
      if (rlStayPartitionC == null) {
        break missingId;
      }

      id = R.id.rl_stay_partition_d;
      RelativeLayout rlStayPartitionD = ViewBindings.findChildViewById(rootView, id);
      if (rlStayPartitionD == null) {
        break missingId;
      }

      id = R.id.tv_panel_name;
      TextView tvPanelName = ViewBindings.findChildViewById(rootView, id);
      if (tvPanelName == null) {
        break missingId;
      }

      id = R.id.tv_panel_status;
      TextView tvPanelStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPanelStatus == null) {
        break missingId;
      }

      id = R.id.tv_partition_a;
      TextView tvPartitionA = ViewBindings.findChildViewById(rootView, id);
      if (tvPartitionA == null) {
        break missingId;
      }

      id = R.id.tv_partition_b;
      TextView tvPartitionB = ViewBindings.findChildViewById(rootView, id);
      if (tvPartitionB == null) {
        break missingId;
      }

      id = R.id.tv_partition_c;
      TextView tvPartitionC = ViewBindings.findChildViewById(rootView, id);
      if (tvPartitionC == null) {
        break missingId;
      }

      id = R.id.tv_partition_d;
      TextView tvPartitionD = ViewBindings.findChildViewById(rootView, id);
      if (tvPartitionD == null) {
        break missingId;
      }

      id = R.id.tv_status_partition_a;
      TextView tvStatusPartitionA = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusPartitionA == null) {
        break missingId;
      }

      id = R.id.tv_status_partition_b;
      TextView tvStatusPartitionB = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusPartitionB == null) {
        break missingId;
      }

      id = R.id.tv_status_partition_c;
      TextView tvStatusPartitionC = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusPartitionC == null) {
        break missingId;
      }

      id = R.id.tv_status_partition_d;
      TextView tvStatusPartitionD = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusPartitionD == null) {
        break missingId;
      }

      id = R.id.tv_status_stay_a;
      TextView tvStatusStayA = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusStayA == null) {
        break missingId;
      }

      id = R.id.tv_status_stay_b;
      TextView tvStatusStayB = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusStayB == null) {
        break missingId;
      }

      id = R.id.tv_status_stay_c;
      TextView tvStatusStayC = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusStayC == null) {
        break missingId;
      }

      id = R.id.tv_status_stay_d;
      TextView tvStatusStayD = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusStayD == null) {
        break missingId;
      }

      // This is the last required view. Once it is found, every local is non-null and the
      // constructor call below can run.
      id = R.id.tvStay;
      TextView tvStay = ViewBindings.findChildViewById(rootView, id);
      if (tvStay == null) {
        break missingId;
      }

      // rootView is not cast until this point, so a root that is not a CoordinatorLayout fails
      // with ClassCastException only after every lookup has succeeded.
      return new ActivityPanelBinding((CoordinatorLayout) rootView, connectedPanel, cvMainStatus,
          cvPartitionA, cvPartitionB, cvPartitionC, cvPartitionD, ibRenamePartitionA,
          ibRenamePartitionB, ibRenamePartitionC, ibRenamePartitionD, ivBattery, ivMigrationBanner,
          ivNewMessage, ivPanel, ivPartitionA, ivPartitionB, ivPartitionC, ivPartitionD,
          ivProblemsAlert, ivStay, ivStayA, ivStayB, ivStayC, ivStayD, llMainPanelInfo, llMainStay,
          llPartition, rlProblemsStatus, rlProblemsStatusIcons, rlStay, rlStayPartitionA,
          rlStayPartitionB, rlStayPartitionC, rlStayPartitionD, tvPanelName, tvPanelStatus,
          tvPartitionA, tvPartitionB, tvPartitionC, tvPartitionD, tvStatusPartitionA,
          tvStatusPartitionB, tvStatusPartitionC, tvStatusPartitionD, tvStatusStayA, tvStatusStayB,
          tvStatusStayC, tvStatusStayD, tvStay);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise on bind, so a layout
    // mismatch shows up at bind time and not as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
