/*
 * Activity screen where the user enters an identification and sends a diagnostic report. onCreate
 * builds the service, sets the layout and the custom action bar title, then wires the listeners.
 * The send button hands the service the entered text, the app's full version, a prepared dialog
 * builder and a private SharedPreferences file. The builder's OK button clears the field and
 * closes the screen, so what the user sees after sending depends on the service showing that
 * builder. Every back control, including system back, only finishes the activity.
 */
package br.com.quatetor.v2.view.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.services.ShareDiagnosticService;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;

public class ShareDiagnosticDataView extends AppCompatActivity {

    public static final String TAG = "ShareDiagnosticDataView";

    private EditText etUserIdentification;
    private Button btnSendReport;
    private ShareDiagnosticService shareDiagnosticService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per activity instance with this activity as its context; every press of the
        // send button reuses it.
        shareDiagnosticService = new ShareDiagnosticServiceImpl(this);
        setContentView(R.layout.activity_share_diagnostic);
        ActivityHelper.setUpWindow(this);
        // The title and back controls live in the action bar's custom view, so they are looked up
        // in that view and not through the activity's own findViewById.
        View viewActionBar = ActivityHelper.getActionBar(this).getCustomView();
        TextView tvTitle = viewActionBar.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.share_diagnostic_view_title));
        etUserIdentification = findViewById(R.id.etUserIdentification);
        btnSendReport = findViewById(R.id.btnSendReport);

        // Must run after btnSendReport is assigned above, since a listener is set on that field.
        defineOnClickListeners(viewActionBar);
    }

    private void defineOnClickListeners(View viewActionBar) {
        RelativeLayout rlBack = viewActionBar.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(v -> goToMain());
        ImageButton imgBack = viewActionBar.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(v -> goToMain());
        ImageButton imgNavBar = viewActionBar.findViewById(R.id.imgNavBar);
        imgNavBar.setOnClickListener(v -> goToMain());
        btnSendReport.setOnClickListener(v -> sendReportButtonAction());
    }

    private void sendReportButtonAction() {
        String appFullVersion = Util.getAppFullVersion(this);
        // getText may be null here; the call below then passes an empty string, so the service
        // always gets a non-null identification.
        Editable userIdentification = etUserIdentification.getText();
        try {
            this.shareDiagnosticService.sendReport(
                    userIdentification != null ? userIdentification.toString() : "",
                    appFullVersion,
                    getDialogBuilder(),
                    getSharedPreferences());
        } catch (Exception e) {
            // Any failure from sendReport is only logged, with fallback text when the exception
            // has no message; the screen stays open and the user is told nothing.
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "Error while posting diagnostic json");
        }
    }

    /**
     * The builder is only configured here, never shown; showing it is left to sendReport. Its OK
     * handler clears the typed identification and then closes the screen.
     */
    private AlertDialog.Builder getDialogBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setMessage(this.getString(R.string.share_diagnostic_dialog_message));
        builder.setPositiveButton(
                this.getString(android.R.string.ok),
                (dialogInterface, i) -> {
                    etUserIdentification.getText().clear();
                    this.goToMain();
                });
        return builder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goToMain() {
        // A failure in finish is printed instead of crashing the back and OK paths that call this
        // method.
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        goToMain();
    }

    private SharedPreferences getSharedPreferences() {
        // The preferences file is named after the app's package name, and MODE_PRIVATE keeps it to
        // this app.
        return this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
    }
}
