/*
 * Shows the privacy policy in a WebView and records the user's Accept or Deny choice. onCreate
 * reads the isFirstAccess and language extras and wires the two buttons. onResume builds the
 * policy URL from the language, shows a progress dialog, configures the WebView and loads the
 * page. A main-frame HTTP error, or the first load error, falls back to a bundled local page
 * chosen by language, and a second load error shows an alert. Both choices update the stored term
 * state and the cloud flag of every receptor, then return to the caller. The result extras differ
 * depending on isFirstAccess.
 */
package br.com.quatetor.v2.view.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.bean.Termo;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.dao.TermoDAO;
import br.com.quatetor.v2.databinding.ActivityPrivacyPolicyWebviewBinding;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.List;
import java.util.Objects;

public class PrivacyPolicyWebViewActivity extends AppCompatActivity {
    public final String TAG = getClass().getSimpleName();
    private ActivityPrivacyPolicyWebviewBinding binding;
    /**
     * Recreated on every onResume. It is dismissed when a page finishes loading and in onDestroy.
     */
    private ProgressDialog progressBar;
    private String url;
    /**
     * Set only from the "language" extra. It drives both the remote URL and which local fallback
     * page loadLocalPdf picks.
     */
    private String language;
    /**
     * Defaults to false. When true, leaving returns a result intent with extras instead of a bare
     * result code.
     */
    private boolean isFirstAccess;
    /**
     * Counts consecutive load errors. At 0 an error triggers the local fallback; at 1 it shows the
     * alert and resets.
     */
    private int displayUrlTry = 0;

    private static final String IS_FIRST_ACCESS = "isFirstAccess";
    private static final String HAS_BEEN_ACCEPTED_KEY = "hasBeenAccepted";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPrivacyPolicyWebviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
        toolbar.setContentInsetsAbsolute(50,0);
        setSupportActionBar(toolbar);

        ActivityHelper.setUpWindow(this);

        Button btnAccept = findViewById(R.id.btnAccept);
        Button btnDeny = findViewById(R.id.btnDeny);

        Intent intent = getIntent();
        // Extras are checked for presence first, so a missing key leaves the field at its default.
        if (Objects.nonNull(intent.getExtras()) && (intent.getExtras().containsKey(IS_FIRST_ACCESS))) {
            this.isFirstAccess = intent.getExtras().getBoolean(IS_FIRST_ACCESS, false);
        }

        if (Objects.nonNull(intent.getExtras()) && (intent.getExtras().containsKey("language"))) {
            this.language = intent.getExtras().getString("language", "");
        }

        acaoBotoesTermo(btnAccept, btnDeny);
    }

    /**
     * Registered in a field initializer, so registration happens before the activity is started,
     * as the Activity Result API requires. The result callback does nothing.
     */
    ActivityResultLauncher<Intent> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

            });

    @Override
    protected void onResume() {
        super.onResume();
        WebView wbPolicy = findViewById(R.id.wvPolicy);
        wbPolicy.setHorizontalScrollBarEnabled(true);
        // Created once per resume and reused by onReceivedError below.
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).create();

        // onResume can run many times, so any dialog from a previous pass is dismissed before a
        // new one is shown.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        progressBar = ProgressDialog.show(PrivacyPolicyWebViewActivity.this, null, getString(R.string.lblProcessando));

        // Kept in a field because shouldOverrideUrlLoading compares each navigation against it.
        url = Util.getPrivacyTermsUrl(this.language, this);

        WebSettings s = wbPolicy.getSettings();
        s.setDefaultTextEncodingName("utf-8");
        s.setJavaScriptEnabled(true);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        wbPolicy.setWebChromeClient(new WebChromeClient());
        wbPolicy.setWebViewClient(new WebViewClient());
        wbPolicy.getSettings().setJavaScriptEnabled(true);
        // Only the exact policy URL loads inside the WebView. Any other link is handed to an
        // external app, and returning true stops the WebView from navigating there itself.
        wbPolicy.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (PrivacyPolicyWebViewActivity.this.url.equals(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No installed app can open this link; stay on the policy page.
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Also runs when the local fallback page finishes, which closes the dialog after a
                // failed remote load.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Subresource errors such as a missing image are ignored. Only a failed main
                // document switches to the local page.
                if (request.isForMainFrame()) {
                    loadLocalPdf(wbPolicy);
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Example: the remote load fails, the counter goes from 0 to 1 and the local page
                // is loaded. If that load also fails, a snackbar and an alert appear and the
                // counter returns to 0.
                if (displayUrlTry == 1) {
                    Util.getSnackBar(binding.getRoot(),"Error: " + description).show();
                    alertDialog.setTitle(getString(R.string.msgAlerta));
                    alertDialog.setMessage(description);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            (dialog, which) -> {
                                return;
                            });
                    alertDialog.show();
                    displayUrlTry = 0;
                } else {
                    displayUrlTry++;
                    loadLocalPdf(wbPolicy);
                }
            }
        });
        // Reset before each load so every resume gets one fresh fallback attempt.
        displayUrlTry = 0;
        wbPolicy.loadUrl(url);
    }

    private void loadLocalPdf(WebView wbPolicy) {
        // Matches the exact codes EN, ES and PT. Any other value uses the generic local page.
        switch (language) {
            case "EN":
                wbPolicy.loadUrl(getString(R.string.urlLocalHtmlPrivacyPolicyEN));
                break;

            case "ES":
                wbPolicy.loadUrl(getString(R.string.urlLocalHtmlPrivacyPolicyES));
                break;

            case "PT":
                wbPolicy.loadUrl(getString(R.string.urlLocalHtmlPrivacyPolicyPT));
                break;

            default:
                wbPolicy.loadUrl(getResources().getString(R.string.urlLocalHtmlPrivacyPolicy));
                break;
        }
    }
    private void acaoBotoesTermo(Button btnAccept, Button btnDeny) {
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persistence errors are logged and swallowed, so the screen still closes with a
                // result even if saving failed.
                try {
                    saveAcceptPrivacyPolicy(true);
                    ReceptorDAO rDAO = new ReceptorDAO(PrivacyPolicyWebViewActivity.this);
                    atribuiEscolhaTermoParaTodosReceptores(rDAO, true);
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                // On first access the caller receives the accepted flag in extras. Otherwise only
                // RESULT_OK is returned.
                if (isFirstAccess) {
                    retornaLoginActivity(true);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        btnDeny.setOnClickListener(v -> {
            abreDialogDeNegacaoTermo();
        });
    }

    /**
     * The result always carries the accepted flag plus a second boolean extra that is set to true.
     */
    private void retornaLoginActivity(boolean hasBeenAccepted) {
        Intent intent = new Intent();
        intent.putExtra(HAS_BEEN_ACCEPTED_KEY, hasBeenAccepted);
        intent.putExtra("DISPLAY_GUARDIAN_ONBOARDING_FLAG", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Updates term record id 1 in place, treating a null state as 0. Accepting sets 2 when the
     * state is 0 or 2, and 3 otherwise. Denying sets 0 when the state is 0 or 2, and 1 otherwise.
     * This keeps the 1-versus-0 distinction and adds 2 on acceptance. For example, a state of 1
     * becomes 3 on accept, and a state of 3 becomes 1 on deny.
     */
    private void saveAcceptPrivacyPolicy(boolean hasBeenAccepted) {
        TermoDAO tDAO = new TermoDAO(this);
        Termo termo = tDAO.getById(1);

        Integer escolha = Objects.isNull(termo.getSeleciounouTermoInicio())
                ? 0
                : termo.getSeleciounouTermoInicio();

        if (escolha == 0) {
            termo.setSeleciounouTermoInicio(hasBeenAccepted ? 2 : 0);
        } else if (escolha == 1) {
            termo.setSeleciounouTermoInicio(hasBeenAccepted ? 3 : 1);
        } else if (escolha == 2) {
            termo.setSeleciounouTermoInicio(hasBeenAccepted ? 2 : 0);
        } else {
            termo.setSeleciounouTermoInicio(hasBeenAccepted ? 3 : 1);
        }
        tDAO.salvar(termo);
    }

    /**
     * Writes 1 for accept or 2 for deny to every receptor, saving each one separately. An empty
     * list changes nothing.
     */
    private void atribuiEscolhaTermoParaTodosReceptores(ReceptorDAO rDAO, boolean hasBeenAccepted) {
        List<Receptor> receptorList = rDAO.listar();
        for (Receptor receptor : receptorList) {
            receptor.setComunicaCloud(hasBeenAccepted ? 1 : 2);
            rDAO.salvar(receptor);
        }
    }

    /**
     * Yes stores the denial like Accept does, but outside a try block. No only closes the dialog.
     * The neutral button closes the screen without saving. None of these calls setResult, so the
     * activity's default RESULT_CANCELED applies, except retornaLoginActivity on first access.
     */
    private void abreDialogDeNegacaoTermo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.msgAlerta))
                .setMessage(getString(R.string.msgDesejaNegarPoliticaPrivacidade))
                .setPositiveButton(getString(R.string.btnSim), (dialog, which) -> {
                    saveAcceptPrivacyPolicy(false);
                    ReceptorDAO rDAO = new ReceptorDAO(this);
                    atribuiEscolhaTermoParaTodosReceptores(rDAO, false);

                    if (isFirstAccess) {
                        retornaLoginActivity(false);
                    } else {
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.btnNao), (dialog, which) -> {

                })
                .setNeutralButton(getString(R.string.lblVoltar), (dialog, which) -> {
                    if (isFirstAccess) {
                        setContentView(R.layout.activity_splash);
                    }

                    finish();
                }).show();
    }
    @Override
    public void onBackPressed() {
        // Makes the cancel explicit so the caller can tell a Back press apart from an accept.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-visible progress dialog so it is not left attached to a destroyed
        // activity.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }
}
