/*
 * Builds the settings screen as a list of rows, each opening another activity through
 * viewNavigation. Some rows also pass boolean extras. The app version is shown in a row and can be
 * copied to the clipboard by long pressing it. The support section is visible only when
 * ShareDiagnosticService reports that diagnostic logging is on.
 */
package br.com.quatetor.v2.view;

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
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends AppCompatActivity {

    public final String TAG = getClass().getSimpleName();
    private ActivitySettingsBinding binding;
    /**
     * Created in onCreate before the listeners because defineOnClickListeners reads
     * isLogDiagnostic from it.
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

        defineOnClickListeners();
    }

    private void defineOnClickListeners() {
        binding.rlPushSettings.setOnClickListener(view -> viewNavigation(this, new FaqActivity()));
        binding.rlAutoConnectionSettings.setOnClickListener(view -> viewNavigation(this, new ConnectionSettingsActivity()));
        binding.rlShareTokenSettings.setOnClickListener(view -> viewNavigation(this, new ShareTokenView()));
        // The privacy screen is opened with isFirstAccess set to false through the map form of
        // viewNavigation.
        binding.rlPrivacyPolicySettings.setOnClickListener(view -> viewNavigation(
                this,
                new TermsAndPrivacyActivity(),
                new HashMap<String, Boolean>() {{
                    put("isFirstAccess", false);
                }}
        ));

        binding.rlUserManualSettings.setOnClickListener(view -> viewNavigation(this, new UserManualActivity()));
        binding.rlNewsSettings.setOnClickListener(view -> viewNavigation(this, new NewsActivity()));
        binding.rlSupportSettings.setOnClickListener(view -> viewNavigation(this, new PartnerActivity()));
        binding.rlStorageAndData.setOnClickListener(view -> viewNavigation(this, new StorageAndDataSettingsActivity()));

        binding.tvAppVersion.setText(Util.getAppFullVersion(this));
        // The first long press only installs the copying listener and returns false; copying to
        // the clipboard happens from the next long press on.
        binding.rlAppVersionSettings.setOnLongClickListener(newView -> setCopyOnLongClickListener(binding.rlAppVersionSettings));

        binding.rlSendErrorReport.setOnClickListener(view -> viewNavigation(this, new ShareDiagnosticDataView()));

        // With diagnostic logging off the whole support section is hidden.
        binding.llSupport.setVisibility(mShareDiagnosticService.isLogDiagnostic() ? View.VISIBLE : View.GONE);
    }

    private boolean setCopyOnLongClickListener(View view) {
        view.setOnLongClickListener(newView -> {
            // Uses the text-only clipboard manager from android.text, which takes a plain string
            // via setText.
            ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.setText(Util.getAppFullVersion(this));
            Util.toastShow(this, getString(R.string.toast_copy));
            return true;
        });
        return false;
    }

    public void viewNavigation(Activity atual, Activity navegar) {
        viewNavigation(atual, navegar, null);
    }

    /**
     * The target instance is used only for its class to build the explicit intent; each map entry
     * becomes a boolean extra, and a null or empty map adds none.
     */
    public void viewNavigation(Activity atual, Activity navegar, Map<String, Boolean> extraData) {
        try {
            Intent intent = new Intent(atual, navegar.getClass());
            if (extraData != null && !extraData.isEmpty()) {
                for (Map.Entry<String, Boolean> data : extraData.entrySet()) {
                    intent.putExtra(data.getKey(), data.getValue());
                }
            }
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "view navigation exception");
            e.printStackTrace();
        } finally {
            // The progress dialog is dismissed whether or not the activity started.
            Progress.progressDismiss();
        }
    }
}
