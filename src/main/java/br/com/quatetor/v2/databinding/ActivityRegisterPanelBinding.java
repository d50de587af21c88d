/*
 * Holds typed references to the views of the activity_register_panel layout, so callers reach them
 * through fields instead of repeated id lookups. Callers get an instance from inflate, which
 * inflates the layout and hands its root to bind, or from bind directly on a view tree that is
 * already inflated. bind looks up 48 required children in a fixed order. The first one not found
 * stops the lookup with a NullPointerException naming that id; otherwise all references go to the
 * private constructor in a single call. Every field is final, so a binding stays tied to one view
 * tree for its whole life.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implementing ViewBinding makes getRoot the one method that generic code can call without knowing
 * this concrete type.
 */
public final class ActivityRegisterPanelBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; bind casts the root to CoordinatorLayout before
   * storing it here.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnSalvarReceptor;

  @NonNull
  public final CheckBox checkBoxSenha;

  @NonNull
  public final CheckBox checkSincronizacao;

  /**
   * checkboxPartA to checkboxPartD are bound to the ids checkbox_partA to checkbox_partD, which
   * are different ids from the checkboxUsarPart set below, so both groups of four exist side by
   * side in the layout.
   */
  @NonNull
  public final CheckBox checkboxPartA;

  @NonNull
  public final CheckBox checkboxPartB;

  @NonNull
  public final CheckBox checkboxPartC;

  @NonNull
  public final CheckBox checkboxPartD;

  /**
   * These four come from the ids checkboxUsarPartA to checkboxUsarPartD, which have no underscore,
   * so the Java names match the layout names here, unlike the checkbox_part ids above.
   */
  @NonNull
  public final CheckBox checkboxUsarPartA;

  @NonNull
  public final CheckBox checkboxUsarPartB;

  @NonNull
  public final CheckBox checkboxUsarPartC;

  @NonNull
  public final CheckBox checkboxUsarPartD;

  @NonNull
  public final CardView cvRegisterPanelPartitions;

  @NonNull
  public final CardView cvSettings;

  /**
   * Typed only as View, so a caller gets nothing beyond View methods without a cast.
   */
  @NonNull
  public final View divProfile;

  /**
   * The seven TextInputEditText fields from here to etPanelName are each found by their own id.
   * Nothing in this class links any of them to a particular TextInputLayout field below.
   */
  @NonNull
  public final TextInputEditText editConta;

  @NonNull
  public final TextInputEditText editIPDNS;

  @NonNull
  public final TextInputEditText editMacCentral;

  @NonNull
  public final TextInputEditText editPorta;

  @NonNull
  public final TextInputEditText editSenha;

  @NonNull
  public final TextInputEditText editSenhaDownload;

  @NonNull
  public final TextInputEditText etPanelName;

  @NonNull
  public final ImageView imageViewQrCode;

  @NonNull
  public final ImageView ivBtnProfile;

  @NonNull
  public final ImageView ivDownloadPasswordInfo;

  @NonNull
  public final ImageView ivHidePassword;

  @NonNull
  public final ImageView ivSearchPanelIcon;

  @NonNull
  public final LinearLayout layoutConta;

  @NonNull
  public final LinearLayout layoutIPDNS;

  @NonNull
  public final LinearLayout layoutMacCentral;

  @NonNull
  public final LinearLayout layoutPorta;

  @NonNull
  public final LinearLayout llCloudConfigs;

  @NonNull
  public final LinearLayout llDownloadPassword;

  @NonNull
  public final LinearLayout llIpReceiverConfigs;

  @NonNull
  public final LinearLayout llSaveButton;

  @NonNull
  public final RelativeLayout rlProfile;

  @NonNull
  public final RelativeLayout rlSearchPanels;

  /**
   * Held as AppCompatSpinner, so the layout element for spinnerModoConexao must be that class or a
   * subclass of it.
   */
  @NonNull
  public final AppCompatSpinner spinnerModoConexao;

  /**
   * tiAccount to tiRemotePassword come from snake_case ids such as ti_ip_dns, and the names are
   * turned into camelCase for these fields.
   */
  @NonNull
  public final TextInputLayout tiAccount;

  @NonNull
  public final TextInputLayout tiIpDns;

  @NonNull
  public final TextInputLayout tiMac;

  @NonNull
  public final TextInputLayout tiName;

  @NonNull
  public final TextInputLayout tiPassword;

  @NonNull
  public final TextInputLayout tiPort;

  @NonNull
  public final TextInputLayout tiRemotePassword;

  /**
   * The last four fields are plain TextViews and are looked up last in bind, in the same order as
   * they are declared here.
   */
  @NonNull
  public final TextView tvArmButtonConfig;

  @NonNull
  public final TextView tvConfigEnablePartitionsTitle;

  @NonNull
  public final TextView tvProfileDescription;

  @NonNull
  public final TextView tvProfileTitle;

  /**
   * Private, and called only from bind after every lookup has succeeded, so no instance ever holds
   * a null reference. The arguments are matched by position only, and many share a type: swapping
   * two CheckBox or ImageView arguments in the call in bind would still compile but would attach
   * fields to the wrong views.
   */
  private ActivityRegisterPanelBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnSalvarReceptor, @NonNull CheckBox checkBoxSenha,
      @NonNull CheckBox checkSincronizacao, @NonNull CheckBox checkboxPartA,
      @NonNull CheckBox checkboxPartB, @NonNull CheckBox checkboxPartC,
      @NonNull CheckBox checkboxPartD, @NonNull CheckBox checkboxUsarPartA,
      @NonNull CheckBox checkboxUsarPartB, @NonNull CheckBox checkboxUsarPartC,
      @NonNull CheckBox checkboxUsarPartD, @NonNull CardView cvRegisterPanelPartitions,
      @NonNull CardView cvSettings, @NonNull View divProfile, @NonNull TextInputEditText editConta,
      @NonNull TextInputEditText editIPDNS, @NonNull TextInputEditText editMacCentral,
      @NonNull TextInputEditText editPorta, @NonNull TextInputEditText editSenha,
      @NonNull TextInputEditText editSenhaDownload, @NonNull TextInputEditText etPanelName,
      @NonNull ImageView imageViewQrCode, @NonNull ImageView ivBtnProfile,
      @NonNull ImageView ivDownloadPasswordInfo, @NonNull ImageView ivHidePassword,
      @NonNull ImageView ivSearchPanelIcon, @NonNull LinearLayout layoutConta,
      @NonNull LinearLayout layoutIPDNS, @NonNull LinearLayout layoutMacCentral,
      @NonNull LinearLayout layoutPorta, @NonNull LinearLayout llCloudConfigs,
      @NonNull LinearLayout llDownloadPassword, @NonNull LinearLayout llIpReceiverConfigs,
      @NonNull LinearLayout llSaveButton, @NonNull RelativeLayout rlProfile,
      @NonNull RelativeLayout rlSearchPanels, @NonNull AppCompatSpinner spinnerModoConexao,
      @NonNull TextInputLayout tiAccount, @NonNull TextInputLayout tiIpDns,
      @NonNull TextInputLayout tiMac, @NonNull TextInputLayout tiName,
      @NonNull TextInputLayout tiPassword, @NonNull TextInputLayout tiPort,
      @NonNull TextInputLayout tiRemotePassword, @NonNull TextView tvArmButtonConfig,
      @NonNull TextView tvConfigEnablePartitionsTitle, @NonNull TextView tvProfileDescription,
      @NonNull TextView tvProfileTitle) {
    // Each field is written exactly once, here, and because they are final they cannot be pointed
    // at another tree later.
    this.rootView = rootView;
    this.btnSalvarReceptor = btnSalvarReceptor;
    this.checkBoxSenha = checkBoxSenha;
    this.checkSincronizacao = checkSincronizacao;
    this.checkboxPartA = checkboxPartA;
    this.checkboxPartB = checkboxPartB;
    this.checkboxPartC = checkboxPartC;
    this.checkboxPartD = checkboxPartD;
    this.checkboxUsarPartA = checkboxUsarPartA;
    this.checkboxUsarPartB = checkboxUsarPartB;
    this.checkboxUsarPartC = checkboxUsarPartC;
    this.checkboxUsarPartD = checkboxUsarPartD;
    this.cvRegisterPanelPartitions = cvRegisterPanelPartitions;
    this.cvSettings = cvSettings;
    this.divProfile = divProfile;
    this.editConta = editConta;
    this.editIPDNS = editIPDNS;
    this.editMacCentral = editMacCentral;
    this.editPorta = editPorta;
    this.editSenha = editSenha;
    this.editSenhaDownload = editSenhaDownload;
    this.etPanelName = etPanelName;
    this.imageViewQrCode = imageViewQrCode;
    this.ivBtnProfile = ivBtnProfile;
    this.ivDownloadPasswordInfo = ivDownloadPasswordInfo;
    this.ivHidePassword = ivHidePassword;
    this.ivSearchPanelIcon = ivSearchPanelIcon;
    this.layoutConta = layoutConta;
    this.layoutIPDNS = layoutIPDNS;
    this.layoutMacCentral = layoutMacCentral;
    this.layoutPorta = layoutPorta;
    this.llCloudConfigs = llCloudConfigs;
    this.llDownloadPassword = llDownloadPassword;
    this.llIpReceiverConfigs = llIpReceiverConfigs;
    this.llSaveButton = llSaveButton;
    this.rlProfile = rlProfile;
    this.rlSearchPanels = rlSearchPanels;
    this.spinnerModoConexao = spinnerModoConexao;
    this.tiAccount = tiAccount;
    this.tiIpDns = tiIpDns;
    this.tiMac = tiMac;
    this.tiName = tiName;
    this.tiPassword = tiPassword;
    this.tiPort = tiPort;
    this.tiRemotePassword = tiRemotePassword;
    this.tvArmButtonConfig = tvArmButtonConfig;
    this.tvConfigEnablePartitionsTitle = tvConfigEnablePartitionsTitle;
    this.tvProfileDescription = tvProfileDescription;
    this.tvProfileTitle = tvProfileTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same CoordinatorLayout that bind received, so repeated calls yield one object
    // and never inflate anything again.
    return rootView;
  }

  @NonNull
  public static ActivityRegisterPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment. LayoutInflater therefore ignores the layout_*
    // attributes on the layout's root tag, because there is no parent to build layout params from,
    // which fits a root that is handed whole to an activity.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here even when attachToParent is true. Inflating with attachment would
    // return the parent instead of the layout's own root, and bind needs that root. The parent
    // still lets the inflater build layout params for the root.
    View root = inflater.inflate(R.layout.activity_register_panel, parent, false);
    // When attachToParent is true, parent must not be null, because parent.addView runs
    // unconditionally in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added to parent. If a required view is missing, the
    // exception is thrown while the root stays attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterPanelBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // throw at the end, with id still set to the lookup that failed, so each of the 48 checks
    // needs no else branch.
    missingId: {
      id = R.id.btnSalvarReceptor;
      // The search covers the views under rootView. For example, if no Button with the id
      // btnSalvarReceptor sits under the root, the first check breaks out and no later lookup
      // runs.
      Button btnSalvarReceptor = ViewBindings.findChildViewById(rootView, id);
      if (btnSalvarReceptor == null) {
        break missingId;
      }

      id = R.id.checkBoxSenha;
      CheckBox checkBoxSenha = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSenha == null) {
        break missingId;
      }

      id = R.id.checkSincronizacao;
      CheckBox checkSincronizacao = ViewBindings.findChildViewById(rootView, id);
      if (checkSincronizacao == null) {
        break missingId;
      }

      // The constant is R.id.checkbox_partA while the field is checkboxPartA, so renaming the id
      // in the layout XML changes the constant here even though the field name can stay the same.
      id = R.id.checkbox_partA;
      CheckBox checkboxPartA = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPartA == null) {
        break missingId;
      }

      id = R.id.checkbox_partB;
      CheckBox checkboxPartB = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPartB == null) {
        break missingId;
      }

      id = R.id.checkbox_partC;
      CheckBox checkboxPartC = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPartC == null) {
        break missingId;
      }

      id = R.id.checkbox_partD;
      CheckBox checkboxPartD = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPartD == null) {
        break missingId;
      }

      id = R.id.checkboxUsarPartA;
      CheckBox checkboxUsarPartA = ViewBindings.findChildViewById(rootView, id);
      if (checkboxUsarPartA == null) {
        break missingId;
      }

      id = R.id.checkboxUsarPartB;
      CheckBox checkboxUsarPartB = ViewBindings.findChildViewById(rootView, id);
      if (checkboxUsarPartB == null) {
        break missingId;
      }

      id = R.id.checkboxUsarPartC;
      CheckBox checkboxUsarPartC = ViewBindings.findChildViewById(rootView, id);
      if (checkboxUsarPartC == null) {
        break missingId;
      }

      id = R.id.checkboxUsarPartD;
      CheckBox checkboxUsarPartD = ViewBindings.findChildViewById(rootView, id);
      if (checkboxUsarPartD == null) {
        break missingId;
      }

      // findChildViewById is generic, so each result is typed by the variable it is assigned to. A
      // view with this id that is not a CardView would fail with a ClassCastException instead of
      // reaching the null check.
      id = R.id.cvRegisterPanelPartitions;
      CardView cvRegisterPanelPartitions = ViewBindings.findChildViewById(rootView, id);
      if (cvRegisterPanelPartitions == null) {
        break missingId;
      }

      id = R.id.cvSettings;
      CardView cvSettings = ViewBindings.findChildViewById(rootView, id);
      if (cvSettings == null) {
        break missingId;
      }

      id = R.id.divProfile;
      View divProfile = ViewBindings.findChildViewById(rootView, id);
      if (divProfile == null) {
        break missingId;
      }

      id = R.id.editConta;
      TextInputEditText editConta = ViewBindings.findChildViewById(rootView, id);
      if (editConta == null) {
        break missingId;
      }

      id = R.id.editIPDNS;
      TextInputEditText editIPDNS = ViewBindings.findChildViewById(rootView, id);
      if (editIPDNS == null) {
        break missingId;
      }

      id = R.id.editMacCentral;
      TextInputEditText editMacCentral = ViewBindings.findChildViewById(rootView, id);
      if (editMacCentral == null) {
        break missingId;
      }

      id = R.id.editPorta;
      TextInputEditText editPorta = ViewBindings.findChildViewById(rootView, id);
      if (editPorta == null) {
        break missingId;
      }

      id = R.id.editSenha;
      TextInputEditText editSenha = ViewBindings.findChildViewById(rootView, id);
      if (editSenha == null) {
        break missingId;
      }

      id = R.id.editSenhaDownload;
      TextInputEditText editSenhaDownload = ViewBindings.findChildViewById(rootView, id);
      if (editSenhaDownload == null) {
        break missingId;
      }

      id = R.id.etPanelName;
      TextInputEditText etPanelName = ViewBindings.findChildViewById(rootView, id);
      if (etPanelName == null) {
        break missingId;
      }

      id = R.id.imageViewQrCode;
      ImageView imageViewQrCode = ViewBindings.findChildViewById(rootView, id);
      if (imageViewQrCode == null) {
        break missingId;
      }

      id = R.id.ivBtnProfile;
      ImageView ivBtnProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnProfile == null) {
        break missingId;
      }

      // This id uses underscores, iv_download_password_info, and the field ivDownloadPasswordInfo
      // is its camelCase form, the same pattern the ti_ ids use further down.
      id = R.id.iv_download_password_info;
      ImageView ivDownloadPasswordInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadPasswordInfo == null) {
        break missingId;
      }

      id = R.id.ivHidePassword;
      ImageView ivHidePassword = ViewBindings.findChildViewById(rootView, id);
      if (ivHidePassword == null) {
        break missingId;
      }

      id = R.id.ivSearchPanelIcon;
      ImageView ivSearchPanelIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchPanelIcon == null) {
        break missingId;
      }

      id = R.id.layoutConta;
      LinearLayout layoutConta = ViewBindings.findChildViewById(rootView, id);
      if (layoutConta == null) {
        break missingId;
      }

      id = R.id.layoutIPDNS;
      LinearLayout layoutIPDNS = ViewBindings.findChildViewById(rootView, id);
      if (layoutIPDNS == null) {
        break missingId;
      }

      id = R.id.layoutMacCentral;
      LinearLayout layoutMacCentral = ViewBindings.findChildViewById(rootView, id);
      if (layoutMacCentral == null) {
        break missingId;
      }

      id = R.id.layoutPorta;
      LinearLayout layoutPorta = ViewBindings.findChildViewById(rootView, id);
      if (layoutPorta == null) {
        break missingId;
      }

      id = R.id.llCloudConfigs;
      LinearLayout llCloudConfigs = ViewBindings.findChildViewById(rootView, id);
      if (llCloudConfigs == null) {
        break missingId;
      }

      id = R.id.llDownloadPassword;
      LinearLayout llDownloadPassword = ViewBindings.findChildViewById(rootView, id);
      if (llDownloadPassword == null) {
        break missingId;
      }

      id = R.id.llIpReceiverConfigs;
      LinearLayout llIpReceiverConfigs = ViewBindings.findChildViewById(rootView, id);
      if (llIpReceiverConfigs == null) {
        break missingId;
      }

      id = R.id.llSaveButton;
      LinearLayout llSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (llSaveButton == null) {
        break missingId;
      }

      id = R.id.rlProfile;
      RelativeLayout rlProfile = ViewBindings.findChildViewById(rootView, id);
      if (rlProfile == null) {
        break missingId;
      }

      id = R.id.rlSearchPanels;
      RelativeLayout rlSearchPanels = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchPanels == null) {
        break missingId;
      }

      // Lookups happen in declaration order, so when several views are missing, only the earliest
      // in this sequence is reported. Fixing that one can expose the next on the following run.
      id = R.id.spinnerModoConexao;
      AppCompatSpinner spinnerModoConexao = ViewBindings.findChildViewById(rootView, id);
      if (spinnerModoConexao == null) {
        break missingId;
      }

      id = R.id.ti_account;
      TextInputLayout tiAccount = ViewBindings.findChildViewById(rootView, id);
      if (tiAccount == null) {
        break missingId;
      }

      id = R.id.ti_ip_dns;
      TextInputLayout tiIpDns = ViewBindings.findChildViewById(rootView, id);
      if (tiIpDns == null) {
        break missingId;
      }

      id = R.id.ti_mac;
      TextInputLayout tiMac = ViewBindings.findChildViewById(rootView, id);
      if (tiMac == null) {
        break missingId;
      }

      id = R.id.ti_name;
      TextInputLayout tiName = ViewBindings.findChildViewById(rootView, id);
      if (tiName == null) {
        break missingId;
      }

      id = R.id.ti_password;
      TextInputLayout tiPassword = ViewBindings.findChildViewById(rootView, id);
      if (tiPassword == null) {
        break missingId;
      }

      id = R.id.ti_port;
      TextInputLayout tiPort = ViewBindings.findChildViewById(rootView, id);
      if (tiPort == null) {
        break missingId;
      }

      id = R.id.ti_remote_password;
      TextInputLayout tiRemotePassword = ViewBindings.findChildViewById(rootView, id);
      if (tiRemotePassword == null) {
        break missingId;
      }

      // Every lookup from here to the end follows the same pattern: set id first, then search,
      // then break on null, so id always names the view being searched at the moment of a break.
      id = R.id.tvArmButtonConfig;
      TextView tvArmButtonConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvArmButtonConfig == null) {
        break missingId;
      }

      id = R.id.tvConfigEnablePartitionsTitle;
      TextView tvConfigEnablePartitionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigEnablePartitionsTitle == null) {
        break missingId;
      }

      id = R.id.tvProfileDescription;
      TextView tvProfileDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileDescription == null) {
        break missingId;
      }

      // This is the last of the 48 checks. Getting past it means every required view was found,
      // and that is the only way control reaches the return.
      id = R.id.tvProfileTitle;
      TextView tvProfileTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileTitle == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout runs only after all lookups succeed. A root of any other
      // type therefore gets through every id check and then fails here with a ClassCastException,
      // not with the missing-view message.
      return new ActivityRegisterPanelBinding((CoordinatorLayout) rootView, btnSalvarReceptor,
          checkBoxSenha, checkSincronizacao, checkboxPartA, checkboxPartB, checkboxPartC,
          checkboxPartD, checkboxUsarPartA, checkboxUsarPartB, checkboxUsarPartC, checkboxUsarPartD,
          cvRegisterPanelPartitions, cvSettings, divProfile, editConta, editIPDNS, editMacCentral,
          editPorta, editSenha, editSenhaDownload, etPanelName, imageViewQrCode, ivBtnProfile,
          ivDownloadPasswordInfo, ivHidePassword, ivSearchPanelIcon, layoutConta, layoutIPDNS,
          layoutMacCentral, layoutPorta, llCloudConfigs, llDownloadPassword, llIpReceiverConfigs,
          llSaveButton, rlProfile, rlSearchPanels, spinnerModoConexao, tiAccount, tiIpDns, tiMac,
          tiName, tiPassword, tiPort, tiRemotePassword, tvArmButtonConfig,
          tvConfigEnablePartitionsTitle, tvProfileDescription, tvProfileTitle);
    }
    // This is reached only through a break. getResourceName turns the numeric id back into its
    // qualified entry name, a string that ends in id/editPorta when editPorta is the missing view,
    // so the message names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown, not a more specific type, so callers who want to handle a
    // missing view have to catch that. The message carries exactly one id, the first that was not
    // found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
