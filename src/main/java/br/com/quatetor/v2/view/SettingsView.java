/*
 * Runs the settings menu screen: each row opens another activity through viewNavigation, and the
 * three top-bar controls and the back key close the screen. onCreate creates the diagnostic
 * service, sets the layout and sets the title, then defineOnClickListeners wires every row. The
 * version row shows the app version and copies it to the clipboard on a long press. The support
 * section is shown only when the diagnostic service reports diagnostic logging.
 */
package br.com.quatetor.v2.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.quatetor.v2.InfoView;
import br.com.quatetor.v2.R;
import br.com.quatetor.v2.services.ShareDiagnosticService;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.HashMap;
import java.util.Map;

public class SettingsView extends SherlockActivity {

    public final String TAG = this.getClass().getSimpleName();
    private ShareDiagnosticService mShareDiagnosticService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before defineOnClickListeners, which reads it to decide whether the
        // support section is visible.
        mShareDiagnosticService = new ShareDiagnosticServiceImpl(this);

        // defineOnClickListeners looks up the rows in this layout, so the layout must be set
        // before that call.
        setContentView(R.layout.activity_settings);

        ActivityHelper.setUpWindow(this);
        View lLayoutTopBar = ActivityHelper.getActionBar(this).getCustomView();
        TextView tvTitle = lLayoutTopBar.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.lblConfiguracoes));

        defineOnClickListeners(lLayoutTopBar);
    }

    private void defineOnClickListeners(View lLayoutTopBar) {
        RelativeLayout rlBack = lLayoutTopBar.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(v -> segueMain());

        ImageButton imgBack = lLayoutTopBar.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(v -> segueMain());

        ImageButton imgNavBar = lLayoutTopBar.findViewById(R.id.imgNavBar);
        imgNavBar.setOnClickListener(v -> segueMain());

        RelativeLayout rlPushSettings = findViewById(R.id.rlPushSettings);
        // Each row passes a new instance of its target activity, but viewNavigation reads only its
        // class to build the Intent.
        rlPushSettings.setOnClickListener(v -> viewNavigation(this, new PushNotificationAdditionalSettingsActivity()));

        RelativeLayout rlAutoConnectionSettings = findViewById(R.id.rlAutoConnectionSettings);
        rlAutoConnectionSettings.setOnClickListener(v -> viewNavigation(this, new ConnectionSettingsActivity()));

        RelativeLayout rlShareTokenSettings = findViewById(R.id.rlShareTokenSettings);
        rlShareTokenSettings.setOnClickListener(v -> viewNavigation(this, new ShareTokenView()));

        RelativeLayout rlTermsOfUseSettings = findViewById(R.id.rlTermsOfUseSettings);
        // The anonymous HashMap adds a single boolean extra, isFirstAccess set to false.
        rlTermsOfUseSettings.setOnClickListener(v -> viewNavigation(this, new TermoDeUsoActivity(), new HashMap<String, Boolean>() {{
            put("isFirstAccess", false);
        }}));

        RelativeLayout rlPrivacyPolicySettings = findViewById(R.id.rlPrivacyPolicySettings);
        rlPrivacyPolicySettings.setOnClickListener(v -> viewNavigation(this, new PrivacyPolicyActivity(), new HashMap<String, Boolean>() {{
            put("isFirstAccess", false);
        }}));

        RelativeLayout rlUserManualSettings = findViewById(R.id.rlUserManualSettings);
        rlUserManualSettings.setOnClickListener(v -> viewNavigation(this, new InfoView()));

        RelativeLayout rlNewsSettings = findViewById(R.id.rlNewsSettings);
        rlNewsSettings.setOnClickListener(v -> viewNavigation(this, new NovidadesActivity()));

        RelativeLayout rlSupportSettings = findViewById(R.id.rlSupportSettings);
        rlSupportSettings.setOnClickListener(v -> viewNavigation(this, new ParceiroActivity()));

        RelativeLayout rlDataAndStorage = findViewById(R.id.rlDataAndStorage);
        rlDataAndStorage.setOnClickListener(v -> viewNavigation(this, new StorageAndDataSettingsActivity()));

        TextView tvAppVersion = findViewById(R.id.tvAppVersion);
        tvAppVersion.setText(Util.getAppVersion(this));

        RelativeLayout rlAppVersionSettings = findViewById(R.id.rlAppVersionSettings);
        setCopyOnLongClickListener(rlAppVersionSettings);

        RelativeLayout rlSendErrorReport = findViewById(R.id.rlSendErrorReport);
        rlSendErrorReport.setOnClickListener(v -> viewNavigation(this, new ShareDiagnosticDataView()));

        LinearLayout llSuport = findViewById(R.id.llSuport);
        // GONE hides the support section and also frees its layout space.
        llSuport.setVisibility(mShareDiagnosticService.isLogDiagnostic() ? View.VISIBLE : View.GONE);
    }

    /**
     * The method itself always returns false, but the listener returns true, which marks the long
     * press as handled.
     */
    private boolean setCopyOnLongClickListener(View v) {
        v.setOnLongClickListener(v1 -> {
            ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(Util.getAppVersion(SettingsView.this));
            Util.toastShow(SettingsView.this, getString(R.string.toast_copy));
            return true;
        });

        return false;
    }

    private void segueMain() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            segueMain();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the target with no extras.
     */
    public void viewNavigation(Activity source, SherlockActivity target) {
        viewNavigation(source, target, null);
    }

    public void viewNavigation(Activity source, SherlockActivity target, Map<String, Boolean> args) {
        try {

            Intent intent = new Intent(source, target.getClass());

            // A null or empty map adds no extras, and each entry becomes a boolean extra under its
            // own key.
            if (args != null && !args.isEmpty()) {
                for (Map.Entry<String, Boolean> e : args.entrySet()) {
                    intent.putExtra(e.getKey(), e.getValue());
                }
            }

            // The Intent is started from this activity; source serves only as the Intent's
            // context.
            startActivity(intent);
        } catch (Exception e) {
            // getMessage can be null, so a fixed text is logged in its place.
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "view navigation exception");
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, so the Progress indicator is dismissed either
            // way.
            Progress.progressDismiss();
        }
    }
}
