/*
 * Screen listing the terms and privacy document in Portuguese, English and Spanish. Each row opens
 * TermsOfUseActivity with a "language" extra of "PT", "EN" or "ES". onCreate also shrinks the
 * toolbar title to 16 sp. It finds the title by scanning the toolbar's children for a TextView
 * whose text equals the screen's title string.
 */
package br.com.quatetor.v2.view.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.databinding.ActivityPrivacyPolicyBinding;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.view.ActivityHelper;

import com.google.android.material.appbar.MaterialToolbar;

public class TermsAndPrivacyActivity extends AppCompatActivity {

    private ActivityPrivacyPolicyBinding binding;
    public final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityPrivacyPolicyBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(toolbar);

        // The toolbar's title view is found by scanning its children; the loop stops at the first
        // match, and if nothing matches the title keeps its size.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View innerView = toolbar.getChildAt(i);
            if (innerView instanceof TextView) {
                TextView textView = (TextView) innerView;
                if(textView.getText().equals(getString(R.string.settings_terms_and_privacy))) {
                    // setTextSize with a bare number uses sp units.
                    textView.setTextSize(16);
                    break;
                }
            }
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityHelper.setUpWindow(this);

        // The new TermsOfUseActivity instance is only used to get its class for the Intent.
        binding.rlPortuguesePrivacy.setOnClickListener(view1 -> viewNavigation(this, new TermsOfUseActivity(), "PT"));
        binding.rlEnglishPrivacy.setOnClickListener(view1 -> viewNavigation(this, new TermsOfUseActivity(), "EN"));
        binding.rlSpanishPrivacy.setOnClickListener(view1 -> viewNavigation(this, new TermsOfUseActivity(), "ES"));
    }

    public void viewNavigation(Activity activity, Activity newActivity, String language) {
        try {
            Intent intent = new Intent(activity, newActivity.getClass());
            intent.putExtra("language", language);
            this.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "view navigation exception");
            e.printStackTrace();
        } finally {
            // Runs whether or not startActivity threw, so any progress dialog shown through
            // Progress is dismissed in both cases.
            Progress.progressDismiss();
        }
    }
}
