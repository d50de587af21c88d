/*
 * Binds the activity_privacy_policy layout, whose root is a LinearLayout, exposing three relative
 * layouts as typed fields. Callers inflate through the overloads or bind an existing tree. bind
 * checks the three ids in order and either returns a complete binding or throws, naming the first
 * missing one.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlEnglishPrivacy;

  @NonNull
  public final RelativeLayout rlPortuguesePrivacy;

  @NonNull
  public final RelativeLayout rlSpanishPrivacy;

  private ActivityPrivacyPolicyBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlEnglishPrivacy, @NonNull RelativeLayout rlPortuguesePrivacy,
      @NonNull RelativeLayout rlSpanishPrivacy) {
    this.rootView = rootView;
    this.rlEnglishPrivacy = rlEnglishPrivacy;
    this.rlPortuguesePrivacy = rlPortuguesePrivacy;
    this.rlSpanishPrivacy = rlSpanishPrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given; attaching happens separately, so
    // attachToParent true needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the constructor and falls through to the throw with id set to
    // the lookup that failed, for example R.id.rlSpanishPrivacy when only that view is absent.
    missingId: {
      id = R.id.rlEnglishPrivacy;
      RelativeLayout rlEnglishPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (rlEnglishPrivacy == null) {
        break missingId;
      }

      id = R.id.rlPortuguesePrivacy;
      RelativeLayout rlPortuguesePrivacy = ViewBindings.findChildViewById(rootView, id);
      if (rlPortuguesePrivacy == null) {
        break missingId;
      }

      id = R.id.rlSpanishPrivacy;
      RelativeLayout rlSpanishPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (rlSpanishPrivacy == null) {
        break missingId;
      }

      return new ActivityPrivacyPolicyBinding((LinearLayout) rootView, rlEnglishPrivacy,
          rlPortuguesePrivacy, rlSpanishPrivacy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
