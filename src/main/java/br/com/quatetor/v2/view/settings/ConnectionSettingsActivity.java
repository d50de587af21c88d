/*
 * Shows two switches bound to boolean flags in the app's private preferences file, which is named
 * after the package: "autoConnect", read with a default of true, and "connectionTime", which is
 * written as false on the first visit if it is absent. Each click saves the switch's new state
 * with apply(), so the write happens asynchronously and the next opening of the screen reads it
 * back.
 */
package br.com.quatetor.v2.view.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.databinding.ActivityConnectionSettingsBinding;
import br.com.quatetor.v2.view.ActivityHelper;

import com.google.android.material.switchmaterial.SwitchMaterial;

public class ConnectionSettingsActivity extends AppCompatActivity {

    public final String TAG = this.getClass().getSimpleName();
    ActivityConnectionSettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityConnectionSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ActivityHelper.setUpWindow(this);

        setSupportActionBar(findViewById(R.id.toolbar_default));
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get access to preference storage file
        SharedPreferences appPreference = getSharedPreferences();

        // Reading the auto connection config, enabled by default
        boolean isAutoConnect = appPreference.getBoolean("autoConnect", true);
        // With no stored value the switch starts on, because the read default is true.
        binding.swAutoConnection.setChecked(isAutoConnect);

        binding.swAutoConnection.setOnClickListener(v -> {
            // By the time the click listener runs the switch has already toggled itself, so
            // isChecked() gives the new state, and that state is what gets saved.
            boolean state1 = ((SwitchMaterial) v).isChecked();
            binding.swAutoConnection.setChecked(state1);
            appPreference.edit().putBoolean("autoConnect", state1).apply();
        });

        // If already exists a inactivity configuration and use it
        if (appPreference.contains("connectionTime")){
            // The false default is never used here, since contains() has just confirmed that the
            // key exists.
            boolean isTimeExtend = appPreference.getBoolean("connectionTime", false);
            binding.swExtendConnectionTime.setChecked(isTimeExtend);

            // If not exists preference config will create it with the default value
        } else {
            // Storing the default makes the key present, so later visits take the branch above.
            appPreference.edit().putBoolean("connectionTime", false).apply();
            binding.swExtendConnectionTime.setChecked(false);
        }

        binding.swExtendConnectionTime.setOnClickListener(v -> {
            boolean state2 = ((SwitchMaterial) v).isChecked();
            binding.swExtendConnectionTime.setChecked(state2);
            appPreference.edit().putBoolean("connectionTime", state2).apply();
        });
    }

    /**
     * Overload with no arguments that opens the preferences file named after the package in
     * MODE_PRIVATE, so that both switches read and write the same file.
     */
    private SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

}
