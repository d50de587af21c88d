/*
 * Gives the scanner screen typed access to its icon, title row, camera preview and description
 * text. The inflate methods build the layout and pass its root to bind. bind looks up four
 * required children by id, casts the root to RelativeLayout and creates the binding. The first
 * child it cannot find aborts bind with a NullPointerException naming that id, so a returned
 * binding holds no null views.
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
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityScannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivScannerIcon;

  @NonNull
  public final LinearLayout llScannerTitle;

  @NonNull
  public final PreviewView pvQrScanner;

  @NonNull
  public final TextView tvQrScannerDescription;

  private ActivityScannerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivScannerIcon, @NonNull LinearLayout llScannerTitle,
      @NonNull PreviewView pvQrScanner, @NonNull TextView tvQrScannerDescription) {
    this.rootView = rootView;
    this.ivScannerIcon = ivScannerIcon;
    this.llScannerTitle = llScannerTitle;
    this.pvQrScanner = pvQrScanner;
    this.tvQrScannerDescription = tvQrScannerDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached, and parent only supplies layout params; attaching, if
    // requested, happens by hand below.
    View root = inflater.inflate(R.layout.activity_scanner, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScannerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.iv_scanner_icon;
      // The generic lookup is cast to ImageView on assignment, so a view of another class under
      // this id throws ClassCastException instead of being reported as missing.
      ImageView ivScannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivScannerIcon == null) {
        break missingId;
      }

      id = R.id.ll_scanner_title;
      LinearLayout llScannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (llScannerTitle == null) {
        break missingId;
      }

      id = R.id.pv_qr_scanner;
      // The camera preview is checked like any other view; its absence stops bind at this point,
      // before the description lookup runs.
      PreviewView pvQrScanner = ViewBindings.findChildViewById(rootView, id);
      if (pvQrScanner == null) {
        break missingId;
      }

      id = R.id.tv_qr_scanner_description;
      TextView tvQrScannerDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvQrScannerDescription == null) {
        break missingId;
      }

      // The cast requires the root handed to bind to be a RelativeLayout.
      return new ActivityScannerBinding((RelativeLayout) rootView, ivScannerIcon, llScannerTitle,
          pvQrScanner, tvQrScannerDescription);
    }
    // id still holds the lookup that failed, because each step sets id before searching and the
    // break leaves it untouched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
