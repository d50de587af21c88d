/*
 * Shows the terms of use in a web view and records the user's answer through TermoDAO. The page
 * URL comes from Util.getTermsOfUseUrl for the language passed in the launching intent. If loading
 * fails, a bundled page for that language is tried, and a second failure in a row is reported in a
 * snackbar and an alert. Accepting saves the choice and forwards to PrivacyPolicyWebViewActivity,
 * passing on language and isFirstAccess. A confirmed denial saves the choice, sets row 1's
 * selection to 0 and returns RESULT_OK with hasBeenAccepted false to the caller.
 */
package br.com.quatetor.v2.view.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Termo;
import br.com.quatetor.v2.dao.TermoDAO;
import br.com.quatetor.v2.databinding.ActivityTermsOfUseBinding;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;

public class TermsOfUseActivity extends AppCompatActivity {

    public final String TAG = this.getClass().getSimpleName();

    private ActivityTermsOfUseBinding binding;

    private static final int RC_TERMS_OF_USE_ACTIVITY_PRIVACY_POLICY = 4370;
    private ProgressDialog progressBar;
    /**
     * Counts load failures since the last load started in onResume: 0 while the remote page is
     * being tried, 1 once the bundled fallback is being tried.
     */
    private int displayUrlTry = 0;
    /**
     * Language code from the intent, empty when absent; it picks the remote URL and, in
     * onReceivedError, the bundled fallback page.
     */
    private String language;
    /**
     * Stays false unless the intent carries it; it is only passed on to the next screen or in the
     * result.
     */
    private boolean isFirstAccess;

    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {}
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityTermsOfUseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setContentInsetsAbsolute(50,0);

        setSupportActionBar(toolbar);

        ActivityHelper.setUpWindow(this);

        Button btnAccept   = findViewById(R.id.btnAccept);
        Button btnDeny     = findViewById(R.id.btnDeny);

        // Set before reading the extras so Util.getTermsOfUseUrl and the switch in onReceivedError
        // never get null when no language extra is sent.
        language = "";

        Intent intent = getIntent();
        if (intent.getExtras() != null && intent.getExtras().containsKey("isFirstAccess"))
            this.isFirstAccess = intent.getExtras().getBoolean("isFirstAccess", false);

        if (intent.getExtras() != null && intent.getExtras().containsKey("language"))
            language = intent.getExtras().getString("language", "");

        acaoBotoesTermo(btnAccept, btnDeny);
    }

    @Override
    protected void onResume() {
        super.onResume();

        WebView wvTerms = findViewById(R.id.wvPolicy);

        // Created up front but only given a title and message and shown on the second failure in a
        // row.
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).create();

        // onResume runs each time the screen comes back, so a dialog left from an earlier pass is
        // closed before a new one opens; onPageFinished closes it once the page is loaded.
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        progressBar = ProgressDialog.show(this, null, getString(R.string.lblProcessando));

        wvTerms.setHorizontalScrollBarEnabled(true);
        wvTerms.getSettings().setDefaultTextEncodingName("utf-8");
        wvTerms.getSettings().setJavaScriptEnabled(true);

        wvTerms.getSettings().setSupportZoom(true);
        wvTerms.getSettings().setBuiltInZoomControls(true);
        wvTerms.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        wvTerms.setWebChromeClient(new WebChromeClient());

        String url = Util.getTermsOfUseUrl(language,this);
        wvTerms.getSettings().setJavaScriptEnabled(true);
        wvTerms.setWebViewClient(new WebViewClient() {
            // Returns true for every link, so the web view never navigates by itself: the terms
            // URL is reloaded in place and any other link goes to another app through ACTION_VIEW.
            public boolean shouldOverrideUrlLoading(WebView webView, String requestUrl) {
                if (url.equals(requestUrl)) {
                    webView.loadUrl(requestUrl);
                } else {
                    try {
                        webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl)));
                    } catch (ActivityNotFoundException e) {
                        // No installed app can open this link; stay on the terms page.
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // progressBar is set before loadUrl is called, so it is not null by the time a
                // page finishes.
                if (progressBar.isShowing())
                    progressBar.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The bundled fallback failed too, so the error is shown and the counter goes back
                // to 0 instead of retrying again.
                if (displayUrlTry == 1) {
                    Snackbar snackbar = Util.getSnackBar(binding.getRoot(), "Error: " + description);
                    snackbar.show();

                    alertDialog.setTitle(getString(R.string.msgAlerta));
                    alertDialog.setMessage(description);
                    alertDialog.setButton("OK", (dialog,which)->{});
                    alertDialog.show();

                    displayUrlTry = 0;
                    return;
                }
                // First failure: fall back to the bundled terms page for the language
                displayUrlTry ++;
                // The match is case-sensitive, so "pt" in lowercase falls through to the default
                // page.
                switch (language) {
                    case "PT":
                        view.loadUrl(getString(R.string.urlLocalHtmlUserTermsPT));
                        break;
                    case "EN":
                        view.loadUrl(getString(R.string.urlLocalHtmlUserTermsEN));
                        break;
                    case "ES":
                        view.loadUrl(getString(R.string.urlLocalHtmlUserTermsES));
                        break;
                    default:
                        view.loadUrl(getString(R.string.urlLocalHtmlUserTerms));
                        break;
                }

            }
        });
        // Reset before each load so every resume starts again from the remote page.
        displayUrlTry = 0;
        wvTerms.loadUrl(url);
    }

    /**
     * Accept saves and moves on at once, while Deny first asks for a yes/no confirmation.
     */
    private void acaoBotoesTermo(Button btnAccept, Button btnDeny) {
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAcceptTerms(true);
                goToPrivacyPolicy(true);
            }
        });

        btnDeny.setOnClickListener(view -> abreDialogDeNegacaoTermo());
    }

    private void abreDialogDeNegacaoTermo() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        alertDialog.setTitle(getString(R.string.msgAlerta))
                .setMessage(getString(R.string.msgDesejaNegarTermo))
                .setPositiveButton(getString(R.string.btnSim), (dialog, which) -> {
                    saveAcceptTerms(false);
                    goToPrivacyPolicy(false);
                })
                .setNegativeButton(getString(R.string.btnNao), (dialog, which) -> {})
                .show();
    }

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT sends the result that the privacy policy screen sets back to
     * this activity's caller, since this activity finishes right away.
     */
    private void goToPrivacyPolicy(boolean hasBeenAcceptedParam) {
        if (hasBeenAcceptedParam) {
            Intent intent = new Intent(this, PrivacyPolicyWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtra("hasBeenAccepted", hasBeenAcceptedParam);
            intent.putExtra("language", language);
            intent.putExtra("isFirstAccess", isFirstAccess);
            startActivity(intent);
            finish();
        }
        else {
            // The splash layout stays on screen while the choice is saved and the activity
            // finishes.
            setContentView(R.layout.activity_splash);

            TermoDAO termoDAO = new TermoDAO(this);
            // Row 1 holds the saved terms choice; setting it to 0 here replaces the 0 or 2 that
            // saveAcceptTerms(false) has just stored.
            Termo termo = termoDAO.getById(1);
            termo.setSeleciounouTermoInicio(0);
            termoDAO.salvar(termo);

            Intent intent = new Intent();
            intent.putExtra("hasBeenAccepted", hasBeenAcceptedParam);
            intent.putExtra("language", language);
            intent.putExtra("isFirstAccess", isFirstAccess);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED tells the caller that neither answer was given; nothing is saved on this
        // path.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK for this request code, the hasBeenAccepted extra is copied into a new
        // result and the activity finishes. If that extra is absent, it finishes without setting a
        // result. Other result codes leave the screen open.
        if (requestCode == RC_TERMS_OF_USE_ACTIVITY_PRIVACY_POLICY) {
            Intent retorno = new Intent();
            retorno.putExtra("hasBeenAccepted", false);
            if (resultCode == Activity.RESULT_OK) {
                setContentView(R.layout.activity_splash);
                if (data.getExtras().containsKey("hasBeenAccepted")) {
                    retorno.putExtra("hasBeenAccepted", (boolean) data.getExtras().get("hasBeenAccepted"));
                    setResult(Activity.RESULT_OK, retorno);
                }
                finish();
            }
        }
    }

    /**
     * Maps the stored value to a new one: 0 or 1 (null counts as 0) becomes 1 on accept and 0 on
     * deny. Any other value becomes 3 on accept and 2 on deny, so a stored 2 becomes 3 when the
     * user accepts.
     */
    private void saveAcceptTerms(boolean accept) {
        TermoDAO termoDAO = new TermoDAO(this);
        Termo    termo = termoDAO.getById(1);

        Integer getValue = termo.getSeleciounouTermoInicio();

        if (getValue == null)
            getValue = 0;

        if (getValue == 0)
            termo.setSeleciounouTermoInicio(accept ? 1 : 0);
        else if (getValue == 1)
            termo.setSeleciounouTermoInicio(accept ? 1 : 0);
        else
            termo.setSeleciounouTermoInicio(accept ? 3 : 2);

        termoDAO.salvar(termo);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog belongs to this window, so it is closed before the activity is
        // destroyed.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }

}
