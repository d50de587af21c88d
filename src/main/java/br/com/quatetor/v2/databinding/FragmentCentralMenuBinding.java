/*
 * Wraps the fragment_central_menu layout, exposing only its RelativeLayout root and no child
 * views. inflate builds the tree and passes it to bind, which rejects null and casts the root.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.quatetor.v2.R;

public final class FragmentCentralMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FragmentCentralMenuBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCentralMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCentralMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding to parent is done manually when requested, so parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_central_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCentralMenuBinding bind(@NonNull View rootView) {
    // There are no child lookups to fail, so this explicit check is the only error bind reports
    // besides a failed cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentCentralMenuBinding((RelativeLayout) rootView);
  }
}
