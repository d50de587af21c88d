/*
 * Shows a fixed layout under a toolbar with an Up arrow; nothing is read or saved.
 */
package br.com.quatetor.v2.view.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.databinding.ActivityExportDataInfoBinding;
import br.com.quatetor.v2.view.ActivityHelper;

/**
 * Explains the export steps; opened from the info item of ExportDataActivity. Up and Back return
 * there.
 */
public class ExportDataInfoActivity extends AppCompatActivity {

    public final String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityExportDataInfoBinding binding = ActivityExportDataInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The toolbar must be set as the action bar first; otherwise getSupportActionBar on the
        // next line returns null.
        setSupportActionBar(findViewById(R.id.toolbar_default));
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityHelper.setUpWindow(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Calls finish instead of the default parent navigation, so Up pops this screen the same
        // way Back does.
        finish();
        return true;
    }
}
