/*
 * Gives the settings screen typed access to its cards, rows, icons and version text. Both inflate
 * overloads inflate the layout and pass the root to bind. bind looks up twenty-eight required
 * children by id, casts the root to LinearLayout and passes the root and every child to the
 * private constructor. A binding only comes out of bind when all lookups succeed, so no field is
 * ever null. The first absent id ends bind with a NullPointerException that names it. The class
 * only holds references and sets no listeners or text.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvAbout;

  @NonNull
  public final CardView cvMigration;

  @NonNull
  public final CardView cvSettings;

  @NonNull
  public final ImageView ivConnectionIcon;

  @NonNull
  public final ImageView ivExportData;

  @NonNull
  public final ImageView ivPolicyIcon;

  @NonNull
  public final ImageView ivPushIcon;

  @NonNull
  public final ImageView ivShareToken;

  @NonNull
  public final ImageView ivStorageDataIcon;

  @NonNull
  public final ImageView ivSupport;

  @NonNull
  public final ImageView ivUserGuide;

  @NonNull
  public final ImageView ivVersion;

  @NonNull
  public final ImageView ivWhatsNew;

  @NonNull
  public final LinearLayout llMigrationHeader;

  @NonNull
  public final LinearLayout llSettings;

  @NonNull
  public final LinearLayout llSupport;

  @NonNull
  public final RelativeLayout rlAppVersionSettings;

  @NonNull
  public final RelativeLayout rlAutoConnectionSettings;

  @NonNull
  public final RelativeLayout rlExportData;

  @NonNull
  public final RelativeLayout rlNewsSettings;

  @NonNull
  public final RelativeLayout rlPrivacyPolicySettings;

  @NonNull
  public final RelativeLayout rlPushSettings;

  @NonNull
  public final RelativeLayout rlSendErrorReport;

  @NonNull
  public final RelativeLayout rlShareTokenSettings;

  @NonNull
  public final RelativeLayout rlStorageAndData;

  @NonNull
  public final RelativeLayout rlSupportSettings;

  @NonNull
  public final RelativeLayout rlUserManualSettings;

  @NonNull
  public final TextView tvAppVersion;

  /**
   * Parameters are positional and many share a type, so swapping two ImageView or RelativeLayout
   * arguments here or in bind's call would still compile yet point fields at the wrong views; keep
   * both lists in field declaration order.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull CardView cvAbout,
      @NonNull CardView cvMigration, @NonNull CardView cvSettings,
      @NonNull ImageView ivConnectionIcon, @NonNull ImageView ivExportData,
      @NonNull ImageView ivPolicyIcon, @NonNull ImageView ivPushIcon,
      @NonNull ImageView ivShareToken, @NonNull ImageView ivStorageDataIcon,
      @NonNull ImageView ivSupport, @NonNull ImageView ivUserGuide, @NonNull ImageView ivVersion,
      @NonNull ImageView ivWhatsNew, @NonNull LinearLayout llMigrationHeader,
      @NonNull LinearLayout llSettings, @NonNull LinearLayout llSupport,
      @NonNull RelativeLayout rlAppVersionSettings,
      @NonNull RelativeLayout rlAutoConnectionSettings, @NonNull RelativeLayout rlExportData,
      @NonNull RelativeLayout rlNewsSettings, @NonNull RelativeLayout rlPrivacyPolicySettings,
      @NonNull RelativeLayout rlPushSettings, @NonNull RelativeLayout rlSendErrorReport,
      @NonNull RelativeLayout rlShareTokenSettings, @NonNull RelativeLayout rlStorageAndData,
      @NonNull RelativeLayout rlSupportSettings, @NonNull RelativeLayout rlUserManualSettings,
      @NonNull TextView tvAppVersion) {
    this.rootView = rootView;
    this.cvAbout = cvAbout;
    this.cvMigration = cvMigration;
    this.cvSettings = cvSettings;
    this.ivConnectionIcon = ivConnectionIcon;
    this.ivExportData = ivExportData;
    this.ivPolicyIcon = ivPolicyIcon;
    this.ivPushIcon = ivPushIcon;
    this.ivShareToken = ivShareToken;
    this.ivStorageDataIcon = ivStorageDataIcon;
    this.ivSupport = ivSupport;
    this.ivUserGuide = ivUserGuide;
    this.ivVersion = ivVersion;
    this.ivWhatsNew = ivWhatsNew;
    this.llMigrationHeader = llMigrationHeader;
    this.llSettings = llSettings;
    this.llSupport = llSupport;
    this.rlAppVersionSettings = rlAppVersionSettings;
    this.rlAutoConnectionSettings = rlAutoConnectionSettings;
    this.rlExportData = rlExportData;
    this.rlNewsSettings = rlNewsSettings;
    this.rlPrivacyPolicySettings = rlPrivacyPolicySettings;
    this.rlPushSettings = rlPushSettings;
    this.rlSendErrorReport = rlSendErrorReport;
    this.rlShareTokenSettings = rlShareTokenSettings;
    this.rlStorageAndData = rlStorageAndData;
    this.rlSupportSettings = rlSupportSettings;
    this.rlUserManualSettings = rlUserManualSettings;
    this.tvAppVersion = tvAppVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root gets no parent-derived layout params and the
    // caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is inflated detached and, if
    // requested, added by hand below, while parent still supplies the layout params built for the
    // root.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // This dereferences parent, so attachToParent true with a null parent throws
      // NullPointerException before any lookup.
      parent.addView(root);
    }
    // Every inflated tree passes through bind, so a layout that drops one of these ids fails at
    // inflation rather than on first use of the field.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Breaking out skips the return below, and id then still holds the last value assigned, which
    // is exactly the id whose lookup failed.
    missingId: {
      id = R.id.cvAbout;
      // Lookups run alphabetically by field name and stop at the first null; with both cvSettings
      // and tvAppVersion absent, only cvSettings is reported, because the tvAppVersion lookup
      // never runs.
      CardView cvAbout = ViewBindings.findChildViewById(rootView, id);
      if (cvAbout == null) {
        break missingId;
      }

      id = R.id.cvMigration;
      CardView cvMigration = ViewBindings.findChildViewById(rootView, id);
      if (cvMigration == null) {
        break missingId;
      }

      id = R.id.cvSettings;
      CardView cvSettings = ViewBindings.findChildViewById(rootView, id);
      if (cvSettings == null) {
        break missingId;
      }

      // The R.id names mix underscore and camel-case forms while every field uses camel case, so
      // renaming an id in the layout means changing the R.id reference here, not the field.
      id = R.id.iv_connection_icon;
      ImageView ivConnectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectionIcon == null) {
        break missingId;
      }

      id = R.id.iv_export_data;
      ImageView ivExportData = ViewBindings.findChildViewById(rootView, id);
      if (ivExportData == null) {
        break missingId;
      }

      id = R.id.iv_policy_icon;
      ImageView ivPolicyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPolicyIcon == null) {
        break missingId;
      }

      id = R.id.iv_push_icon;
      ImageView ivPushIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPushIcon == null) {
        break missingId;
      }

      id = R.id.iv_share_token;
      ImageView ivShareToken = ViewBindings.findChildViewById(rootView, id);
      if (ivShareToken == null) {
        break missingId;
      }

      id = R.id.iv_storage_data_icon;
      ImageView ivStorageDataIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStorageDataIcon == null) {
        break missingId;
      }

      id = R.id.iv_support;
      ImageView ivSupport = ViewBindings.findChildViewById(rootView, id);
      if (ivSupport == null) {
        break missingId;
      }

      id = R.id.iv_user_guide;
      ImageView ivUserGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivUserGuide == null) {
        break missingId;
      }

      id = R.id.iv_version;
      ImageView ivVersion = ViewBindings.findChildViewById(rootView, id);
      if (ivVersion == null) {
        break missingId;
      }

      id = R.id.iv_whats_new;
      ImageView ivWhatsNew = ViewBindings.findChildViewById(rootView, id);
      if (ivWhatsNew == null) {
        break missingId;
      }

      id = R.id.llMigrationHeader;
      LinearLayout llMigrationHeader = ViewBindings.findChildViewById(rootView, id);
      if (llMigrationHeader == null) {
        break missingId;
      }

      id = R.id.llSettings;
      LinearLayout llSettings = ViewBindings.findChildViewById(rootView, id);
      if (llSettings == null) {
        break missingId;
      }

      id = R.id.ll_support;
      LinearLayout llSupport = ViewBindings.findChildViewById(rootView, id);
      if (llSupport == null) {
        break missingId;
      }

      id = R.id.rlAppVersionSettings;
      RelativeLayout rlAppVersionSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlAppVersionSettings == null) {
        break missingId;
      }

      id = R.id.rlAutoConnectionSettings;
      RelativeLayout rlAutoConnectionSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlAutoConnectionSettings == null) {
        break missingId;
      }

      id = R.id.rl_export_data;
      RelativeLayout rlExportData = ViewBindings.findChildViewById(rootView, id);
      if (rlExportData == null) {
        break missingId;
      }

      id = R.id.rlNewsSettings;
      RelativeLayout rlNewsSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlNewsSettings == null) {
        break missingId;
      }

      id = R.id.rlPrivacyPolicySettings;
      RelativeLayout rlPrivacyPolicySettings = ViewBindings.findChildViewById(rootView, id);
      if (rlPrivacyPolicySettings == null) {
        break missingId;
      }

      id = R.id.rlPushSettings;
      RelativeLayout rlPushSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlPushSettings == null) {
        break missingId;
      }

      id = R.id.rlSendErrorReport;
      RelativeLayout rlSendErrorReport = ViewBindings.findChildViewById(rootView, id);
      if (rlSendErrorReport == null) {
        break missingId;
      }

      id = R.id.rlShareTokenSettings;
      RelativeLayout rlShareTokenSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlShareTokenSettings == null) {
        break missingId;
      }

      id = R.id.rlStorageAndData;
      RelativeLayout rlStorageAndData = ViewBindings.findChildViewById(rootView, id);
      if (rlStorageAndData == null) {
        break missingId;
      }

      id = R.id.rlSupportSettings;
      RelativeLayout rlSupportSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlSupportSettings == null) {
        break missingId;
      }

      id = R.id.rlUserManualSettings;
      RelativeLayout rlUserManualSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlUserManualSettings == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      // The cast assumes the root given to bind is a LinearLayout; any other root throws
      // ClassCastException even when all twenty-eight children were found.
      return new ActivitySettingsBinding((LinearLayout) rootView, cvAbout, cvMigration, cvSettings,
          ivConnectionIcon, ivExportData, ivPolicyIcon, ivPushIcon, ivShareToken,
          ivStorageDataIcon, ivSupport, ivUserGuide, ivVersion, ivWhatsNew, llMigrationHeader,
          llSettings, llSupport, rlAppVersionSettings, rlAutoConnectionSettings, rlExportData,
          rlNewsSettings, rlPrivacyPolicySettings, rlPushSettings, rlSendErrorReport,
          rlShareTokenSettings, rlStorageAndData, rlSupportSettings, rlUserManualSettings,
          tvAppVersion);
    }
    // id is always assigned here, since the block sets it before the first possible break;
    // getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // bind signals a missing child only through this exception, and no partial binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
