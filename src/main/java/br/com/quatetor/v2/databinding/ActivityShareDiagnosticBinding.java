/*
 * Gives the diagnostic sharing screen typed access to its send button, identification input and
 * two text views. The inflate methods inflate the layout and hand the root to bind. bind looks up
 * each of the four children by id, casts the root to RelativeLayout and builds the binding. The
 * first missing child stops bind with a NullPointerException that names its id.
 */
package br.com.quatetor.v2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.quatetor.v2.R;

public final class ActivityShareDiagnosticBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSendReport;

  @NonNull
  public final EditText etUserIdentification;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvIdentificationTitle;

  private ActivityShareDiagnosticBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnSendReport, @NonNull EditText etUserIdentification,
      @NonNull TextView tvDescription, @NonNull TextView tvIdentificationTitle) {
    this.rootView = rootView;
    this.btnSendReport = btnSendReport;
    this.etUserIdentification = etUserIdentification;
    this.tvDescription = tvDescription;
    this.tvIdentificationTitle = tvIdentificationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareDiagnosticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareDiagnosticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached, and parent only supplies layout params until it is
    // added by hand below.
    View root = inflater.inflate(R.layout.activity_share_diagnostic, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareDiagnosticBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnSendReport;
      Button btnSendReport = ViewBindings.findChildViewById(rootView, id);
      if (btnSendReport == null) {
        break missingId;
      }

      id = R.id.etUserIdentification;
      // The lookup is cast to EditText on assignment; any EditText subclass under this id binds
      // fine, while an unrelated view class throws ClassCastException rather than being reported
      // as missing.
      EditText etUserIdentification = ViewBindings.findChildViewById(rootView, id);
      if (etUserIdentification == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvIdentificationTitle;
      TextView tvIdentificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentificationTitle == null) {
        break missingId;
      }

      // Runs only after all four lookups found their views; the root must be a RelativeLayout or
      // the cast throws.
      return new ActivityShareDiagnosticBinding((RelativeLayout) rootView, btnSendReport,
          etUserIdentification, tvDescription, tvIdentificationTitle);
    }
    // id holds the first failing lookup, and getResourceName turns it into its package:type/entry
    // name for the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
