/*
 * Shows two switches bound to boolean keys in the app's private preferences file and writes each
 * change back with an asynchronous apply(). "autoConnect" defaults to true when missing and is
 * only stored once the user taps it. "connectionTime" is stored as false on first open, so the key
 * exists from then on.
 */
package br.com.quatetor.v2.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.databinding.ActivityConnectionSettingsBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class ConnectionSettingsActivity extends AppCompatActivity {
    public final String TAG = getClass().getSimpleName();
    ActivityConnectionSettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityConnectionSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ActivityHelper.setUpWindow(this);

        final MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final SharedPreferences shared = getSharedPreferences();
        boolean autoConnect = shared.getBoolean("autoConnect", true);

        binding.swAutoConnection.setChecked(autoConnect);

        // The click listener fires after the switch has already toggled, so isChecked is the new
        // state. That value is stored at once, and apply() leaves the disk write off the main
        // thread.
        binding.swAutoConnection.setOnClickListener(view -> {
            boolean isChecked = ((SwitchMaterial) view).isChecked();
            binding.swAutoConnection.setChecked(isChecked);
            shared.edit().putBoolean("autoConnect", isChecked).apply();
        });

        // If the key is missing, false is shown and also written. Later opens then take the
        // contains() branch and read the saved value.
        if (shared.contains("connectionTime")) {
            boolean connectionTime = shared.getBoolean("connectionTime", false);
            binding.swExtendConnectionTime.setChecked(connectionTime);
        } else {
            shared.edit().putBoolean("connectionTime", false).apply();
            binding.swExtendConnectionTime.setChecked(false);
        }

        binding.swExtendConnectionTime.setOnClickListener(view -> {
            boolean isChecked = ((SwitchMaterial) view).isChecked();
            binding.swExtendConnectionTime.setChecked(isChecked);
            shared.edit().putBoolean("connectionTime", isChecked).apply();
        });
    }

    /**
     * The file is named after the package and opened in MODE_PRIVATE. Any code opening the same
     * name reads and writes these same keys.
     */
    private SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }
}
