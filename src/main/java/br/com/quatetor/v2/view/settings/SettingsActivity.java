/*
 * Builds the settings screen, where each row opens another screen through viewNavigation. The
 * export row opens the export screen only if the companion package is installed, and otherwise
 * shows an install bottom sheet. The app version row shows the full version and copies it to the
 * clipboard on a long press. The support section is shown only when the diagnostic service reports
 * that logging is enabled. viewNavigation turns a target activity instance into an explicit
 * intent, copies any boolean extras, and always dismisses the shared progress indicator.
 */
package br.com.quatetor.v2.view.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.databinding.ActivitySettingsBinding;
import br.com.quatetor.v2.services.ShareDiagnosticService;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.util.AndroidHelper;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.PartnerActivity;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SettingsActivity extends AppCompatActivity {
    public final String TAG = this.getClass().getSimpleName();
    private ActivitySettingsBinding binding;
    /**
     * Must be created before defineOnClickListeners, which queries it to decide whether the
     * support section is visible.
     */
    private ShareDiagnosticService mShareDiagnosticService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShareDiagnosticService = new ShareDiagnosticServiceImpl(this);

        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActivityHelper.setUpWindow(this);

        this.defineOnClickListeners();
    }

    private void defineOnClickListeners(){
        binding.rlPushSettings.setOnClickListener(view -> viewNavigation(this, new FaqActivity()));
        binding.rlAutoConnectionSettings.setOnClickListener(view -> viewNavigation(this, new ConnectionSettingsActivity()));
        binding.rlShareTokenSettings.setOnClickListener(view -> viewNavigation(this, new ShareTokenView()));
        // Passes isFirstAccess=false as the only extra when opening the terms screen from
        // settings.
        binding.rlPrivacyPolicySettings.setOnClickListener(view -> viewNavigation(this, new TermsAndPrivacyActivity(), new HashMap<String, Boolean>() {{
            this.put("isFirstAccess", false);
        }}));
        binding.rlUserManualSettings.setOnClickListener(view -> viewNavigation(this, new UserManualActivity()));
        binding.rlNewsSettings.setOnClickListener(view -> viewNavigation(this, new NewsActivity()));
        binding.rlSupportSettings.setOnClickListener(view -> viewNavigation(this, new PartnerActivity()));
        binding.rlStorageAndData.setOnClickListener(view -> viewNavigation(this, new StorageAndDataSettingsActivity()));
        // Export data
        binding.rlExportData.setOnClickListener(view -> {
            // The install state is checked on each tap, not once at creation.
            if (AndroidHelper.isAppInstalled(this, "br.com.intelbras.guardian")) {
                viewNavigation(this, new ExportDataActivity());
            } else {
                InstallGuardianBottomSheet.newInstance()
                        .show(getSupportFragmentManager(), "InstallGuardianBottomSheet");
            }
        });
        // App version
        binding.tvAppVersion.setText(Util.getAppFullVersion(this));
        setCopyOnLongClickListener(binding.rlAppVersionSettings);

        // Send error report
        binding.rlSendErrorReport.setOnClickListener(view -> viewNavigation(this, new ShareDiagnosticDataView()));

        // Support section, shown only when diagnostic logging is enabled
        binding.llSupport.setVisibility(mShareDiagnosticService.isLogDiagnostic() ? View.VISIBLE : View.GONE);
    }

    /**
     * A long press copies the full version string and shows a toast. The listener returns true to
     * consume the long press. The method's own return value is always false and is not used here.
     */
    private boolean setCopyOnLongClickListener(View view) {
        view.setOnLongClickListener(v -> {
            final ClipboardManager clipBoardManager = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
            clipBoardManager.setText(Util.getAppFullVersion(this));
            Util.toastShow(this, getString(R.string.toast_copy));
            return true;
        });
        return false;
    }

    /**
     * Delegates with null extras, which the overload treats as no extras.
     */
    public void viewNavigation(Activity currentActivity, Activity targetActivity){
        this.viewNavigation(currentActivity, targetActivity, null);
    }

    public void viewNavigation(Activity currentActivity, Activity targetActivity, Map<String,Boolean> extras){
        try {
            Intent appIntent;
            // Only the class of the target instance is used, to build an explicit intent.
            appIntent = new Intent(currentActivity, targetActivity.getClass());

            // A null or empty map adds nothing. Each entry becomes a boolean extra under its key.
            if(Objects.nonNull(extras) && !extras.isEmpty()){
                for(Map.Entry<String,Boolean> extra : extras.entrySet()) {
                    appIntent.putExtra(extra.getKey(), extra.getValue());
                }
            }

            startActivity(appIntent);
        } catch (Exception e){
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "view navigation exception");
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so a progress indicator shown through Progress is
            // always dismissed.
            Progress.progressDismiss();
        }
    }
}
