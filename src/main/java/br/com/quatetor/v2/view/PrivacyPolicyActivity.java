/*
 * Lists the privacy policy in Portuguese, English and Spanish. Tapping a row opens
 * PoliticaDePrivacidadeActivity with that language's remote url in the "url" extra. The rows send
 * no "isFirstAccess" extra, so accepting or refusing there only finishes that screen. The three
 * action bar controls and the back key all close this screen through segueMain.
 */
package br.com.quatetor.v2.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.util.Progress;

import com.actionbarsherlock.app.SherlockActivity;

public class PrivacyPolicyActivity extends SherlockActivity {

    public final String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ActivityHelper.setUpWindow(this);

        // The title and back controls come from the action bar's custom view that ActivityHelper
        // sets up.
        View customNav = ActivityHelper.getActionBar(this).getCustomView();
        ((TextView) customNav.findViewById(R.id.tvTitle))
                .setText(getString(R.string.lblurlPrivacyPolicy));

        ((RelativeLayout) customNav.findViewById(R.id.rlBack))
                .setOnClickListener(view -> segueMain());

        ((ImageButton) customNav.findViewById(R.id.imgBack))
                .setOnClickListener(view -> segueMain());

        ((ImageButton) customNav.findViewById(R.id.imgNavBar))
                .setOnClickListener(view -> segueMain());

        RelativeLayout rlPortugueseTerm = (RelativeLayout) findViewById(R.id.rlPortuguesePrivacy);
        // Read from a string resource once in onCreate and captured by the click lambda.
        final String portugueseTermUrl = getString(R.string.urlHttpsPoliticaPortugues);
        rlPortugueseTerm.setOnClickListener(view -> {
            viewNavigation(PrivacyPolicyActivity.this, new PoliticaDePrivacidadeActivity(), portugueseTermUrl);
        });

        RelativeLayout rlEnglishTerm = (RelativeLayout) findViewById(R.id.rlEnglishPrivacy);
        final String englishTermUrl = getString(R.string.urlHttpsPoliticaIngles);
        rlEnglishTerm.setOnClickListener(view -> {
            viewNavigation(PrivacyPolicyActivity.this, new PoliticaDePrivacidadeActivity(), englishTermUrl);
        });

        RelativeLayout rlSpanishTerm = (RelativeLayout) findViewById(R.id.rlSpanishPrivacy);
        final String spanishTermUrl = getString(R.string.urlHttpsPoliticaEspanhol);
        rlSpanishTerm.setOnClickListener(view -> {
            viewNavigation(PrivacyPolicyActivity.this, new PoliticaDePrivacidadeActivity(), spanishTermUrl);
        });

    }

    private void segueMain() {
        try {
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            segueMain();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses only the class of refactor to build an explicit intent; the instance passed in is never
     * started itself. The intent's context is activity, but startActivity runs on this screen.
     * Progress.progressDismiss runs in finally, whether or not the launch throws.
     */
    public void viewNavigation(final Activity activity, final SherlockActivity refactor, final String url) {

        try {

            final Intent intent = new Intent(activity, refactor.getClass());
            intent.putExtra("url", url);
            startActivity(intent);

        } catch (Exception ex) {
            // Falls back to a fixed text because getMessage can be null and a null message would
            // make the log call throw.
            Log.e(this.TAG, ex.getMessage() != null ? ex.getMessage() : "view navigation exception");
            ex.printStackTrace();
        } finally {
            Progress.progressDismiss();
        }
    }
}
