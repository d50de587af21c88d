/*
 * Binds a receiver-group item. Its LinearLayout root carries a toggle button, two nested linear
 * layouts, a RecyclerView, a SwitchMaterial for showing a password, and text views for the
 * password, the group header and the MAC. bind looks up all eight children in field order, and
 * every one must exist. The first one not found stops binding and is named in the thrown
 * exception. inflate and bind are the only ways to build an instance, since the constructor is
 * private.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ItemGroupReceiverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnToggleGroup;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llReceiverGroup;

  /**
   * Only the reference is held. Nothing here sets an adapter or layout manager on this nested
   * list.
   */
  @NonNull
  public final RecyclerView rvReceiverGroup;

  /**
   * The view at switch_show_password must be a SwitchMaterial or a subclass of it. Otherwise
   * assigning the generic lookup result to this type throws ClassCastException in bind.
   */
  @NonNull
  public final SwitchMaterial switchShowPassword;

  @NonNull
  public final TextView tvDisplayPassword;

  @NonNull
  public final TextView tvGroupHeader;

  @NonNull
  public final TextView tvGroupMac;

  private ItemGroupReceiverBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnToggleGroup, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llReceiverGroup, @NonNull RecyclerView rvReceiverGroup,
      @NonNull SwitchMaterial switchShowPassword, @NonNull TextView tvDisplayPassword,
      @NonNull TextView tvGroupHeader, @NonNull TextView tvGroupMac) {
    this.rootView = rootView;
    this.btnToggleGroup = btnToggleGroup;
    this.llContent = llContent;
    this.llReceiverGroup = llReceiverGroup;
    this.rvReceiverGroup = rvReceiverGroup;
    this.switchShowPassword = switchShowPassword;
    this.tvDisplayPassword = tvDisplayPassword;
    this.tvGroupHeader = tvGroupHeader;
    this.tvGroupMac = tvGroupMac;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    // The same as inflate(inflater, null, false): the result is unattached and has no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the item root, which bind needs.
    // The parent is used only for layout params.
    View root = inflater.inflate(R.layout.item_group_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupReceiverBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error can name the missing view.
    int id;
    // Order matters for error reporting. If both ll_content and tv_group_mac are missing, the
    // message names ll_content because it is checked earlier.
    missingId: {
      id = R.id.btn_toggle_group;
      ImageButton btnToggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleGroup == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_receiver_group;
      LinearLayout llReceiverGroup = ViewBindings.findChildViewById(rootView, id);
      if (llReceiverGroup == null) {
        break missingId;
      }

      id = R.id.rv_receiver_group;
      RecyclerView rvReceiverGroup = ViewBindings.findChildViewById(rootView, id);
      if (rvReceiverGroup == null) {
        break missingId;
      }

      id = R.id.switch_show_password;
      SwitchMaterial switchShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (switchShowPassword == null) {
        break missingId;
      }

      id = R.id.tv_display_password;
      TextView tvDisplayPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayPassword == null) {
        break missingId;
      }

      id = R.id.tv_group_header;
      TextView tvGroupHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupHeader == null) {
        break missingId;
      }

      id = R.id.tv_group_mac;
      TextView tvGroupMac = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupMac == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. Reordering the two
      // LinearLayout or three TextView arguments would still compile but would swap the fields.
      return new ItemGroupReceiverBinding((LinearLayout) rootView, btnToggleGroup, llContent,
          llReceiverGroup, rvReceiverGroup, switchShowPassword, tvDisplayPassword, tvGroupHeader,
          tvGroupMac);
    }
    // Only a break reaches here, so id always names the failed lookup rather than a later,
    // unchecked one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
