/*
 * Binds the custom_action_bar layout to thirteen typed fields: six ImageButtons, four
 * RelativeLayouts and three TextViews, under a RelativeLayout root. inflate produces the root, and
 * bind resolves each child by ID in field order, stopping at the first missing one with a
 * NullPointerException that names it. rlBack is not looked up. bind stores the root itself in it,
 * so rlBack and getRoot return the same object. A view that is found but has the wrong class fails
 * with a ClassCastException where it is assigned.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class CustomActionBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btIconsDescriptions;

  @NonNull
  public final ImageButton ibCloseSelection;

  @NonNull
  public final ImageButton ibSelectZones;

  @NonNull
  public final ImageButton imgBack;

  @NonNull
  public final ImageButton imgNavBar;

  @NonNull
  public final ImageButton imgNavBarBlock;

  /**
   * Refers to the root view, not a child, because bind assigns the cast root here.
   */
  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final RelativeLayout rlBypass;

  @NonNull
  public final RelativeLayout rlInfo;

  @NonNull
  public final RelativeLayout rlSelect;

  @NonNull
  public final TextView tvSelectZones;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleAnular;

  private CustomActionBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btIconsDescriptions, @NonNull ImageButton ibCloseSelection,
      @NonNull ImageButton ibSelectZones, @NonNull ImageButton imgBack,
      @NonNull ImageButton imgNavBar, @NonNull ImageButton imgNavBarBlock,
      @NonNull RelativeLayout rlBack, @NonNull RelativeLayout rlBypass,
      @NonNull RelativeLayout rlInfo, @NonNull RelativeLayout rlSelect,
      @NonNull TextView tvSelectZones, @NonNull TextView tvTitle,
      @NonNull TextView tvTitleAnular) {
    this.rootView = rootView;
    this.btIconsDescriptions = btIconsDescriptions;
    this.ibCloseSelection = ibCloseSelection;
    this.ibSelectZones = ibSelectZones;
    this.imgBack = imgBack;
    this.imgNavBar = imgNavBar;
    this.imgNavBarBlock = imgNavBarBlock;
    this.rlBack = rlBack;
    this.rlBypass = rlBypass;
    this.rlInfo = rlInfo;
    this.rlSelect = rlSelect;
    this.tvSelectZones = tvSelectZones;
    this.tvTitle = tvTitle;
    this.tvTitleAnular = tvTitleAnular;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the root is returned unattached, so bind
    // sees the layout root itself.
    View root = inflater.inflate(R.layout.custom_action_bar, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomActionBarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      // id is reassigned before each lookup, so a break always reports the ID that was last
      // searched for.
      id = R.id.btIconsDescriptions;
      ImageButton btIconsDescriptions = ViewBindings.findChildViewById(rootView, id);
      if (btIconsDescriptions == null) {
        break missingId;
      }

      id = R.id.ibCloseSelection;
      ImageButton ibCloseSelection = ViewBindings.findChildViewById(rootView, id);
      if (ibCloseSelection == null) {
        break missingId;
      }

      id = R.id.ibSelectZones;
      ImageButton ibSelectZones = ViewBindings.findChildViewById(rootView, id);
      if (ibSelectZones == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageButton imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.imgNavBar;
      ImageButton imgNavBar = ViewBindings.findChildViewById(rootView, id);
      if (imgNavBar == null) {
        break missingId;
      }

      id = R.id.imgNavBarBlock;
      ImageButton imgNavBarBlock = ViewBindings.findChildViewById(rootView, id);
      if (imgNavBarBlock == null) {
        break missingId;
      }

      // No lookup and no null check happen here. If the root is not a RelativeLayout, this cast
      // throws a ClassCastException before rlBypass is searched.
      RelativeLayout rlBack = (RelativeLayout) rootView;

      // The lookups resume after the root cast. The break checks below only use id values set
      // after this point.
      id = R.id.rlBypass;
      RelativeLayout rlBypass = ViewBindings.findChildViewById(rootView, id);
      if (rlBypass == null) {
        break missingId;
      }

      id = R.id.rlInfo;
      RelativeLayout rlInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlInfo == null) {
        break missingId;
      }

      id = R.id.rlSelect;
      RelativeLayout rlSelect = ViewBindings.findChildViewById(rootView, id);
      if (rlSelect == null) {
        break missingId;
      }

      id = R.id.tvSelectZones;
      TextView tvSelectZones = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectZones == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleAnular;
      TextView tvTitleAnular = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleAnular == null) {
        break missingId;
      }

      // The first argument and rlBack are the same root object, so the binding holds that view
      // twice.
      return new CustomActionBarBinding((RelativeLayout) rootView, btIconsDescriptions,
          ibCloseSelection, ibSelectZones, imgBack, imgNavBar, imgNavBarBlock, rlBack, rlBypass,
          rlInfo, rlSelect, tvSelectZones, tvTitle, tvTitleAnular);
    }
    // For example, if only tvTitleAnular is absent, every earlier lookup succeeds, id is
    // R.id.tvTitleAnular at the break, and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
