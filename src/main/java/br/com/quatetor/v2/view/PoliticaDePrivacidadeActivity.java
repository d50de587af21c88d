/*
 * Shows a privacy policy page in a WebView and records whether the user accepts or refuses it.
 * onCreate reads an optional "isFirstAccess" flag and "url" extra from the launching intent, falls
 * back to Util.getPrivacyTermsUrl, and wires the two buttons. onResume loads that url each time
 * and switches to a bundled asset page when loading fails. Accepting, or confirming a refusal,
 * writes the choice to the Termo record with id 1 and to every Receptor. On first access the
 * choice goes back to the caller as a result; otherwise the screen just finishes. The url field
 * and the displayUrlTry counter are shared by onCreate, the WebViewClient and loadLocalPdf.
 */
package br.com.quatetor.v2.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Toast;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.bean.Termo;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.dao.TermoDAO;
import br.com.quatetor.v2.util.Util;

import com.actionbarsherlock.app.SherlockActivity;

public class PoliticaDePrivacidadeActivity extends SherlockActivity {

    /**
     * Intent extra key under which retornaLoginActivity hands the accept or refuse choice back to
     * the calling activity.
     */
    private static final String HAS_BEEN_ACCEPTED_KEY = "hasBeenAccepted";
    private ProgressDialog progressBar;
    private boolean isFirstAccess;
    private static final String IS_FIRST_ACCESS = "isFirstAccess";
    private static final String URL = "url";
    public final String TAG = getClass().getSimpleName();
    private String url;
    /**
     * Tracks load errors in onReceivedError. The first error loads the bundled page and sets it to
     * 1. The next error shows an alert and resets it to 0, so errors alternate between falling
     * back and alerting.
     */
    private int displayUrlTry = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.politica_privacidade_activity);
        ActivityHelper.setUpWindow(this);

        Button btAccept = (Button) findViewById(R.id.botaoAceita);
        Button btRefuse = (Button) findViewById(R.id.botaoNega);

        // Defaults to false when the extra is absent, so both buttons simply finish instead of
        // returning a result.
        isFirstAccess = false;
        Intent intent = this.getIntent();
        if(intent.getExtras() != null && intent.getExtras().containsKey(IS_FIRST_ACCESS)) {
            isFirstAccess = intent.getExtras().getBoolean(IS_FIRST_ACCESS);
        }

        if(intent.getExtras() != null && intent.getExtras().containsKey(URL)) {
            url = intent.getExtras().getString(URL);
        }

        // Covers both a missing and an empty "url" extra.
        if (url == null || url.isEmpty()) {
            url = Util.getPrivacyTermsUrl(this);
        }

        configuraBotoesTermo(btAccept, btRefuse);
        acaoBotoesTermo(btAccept, btRefuse);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final WebView rlPrivacyPolicy = (WebView) findViewById(R.id.apresentacaoTermo);
        rlPrivacyPolicy.setHorizontalScrollBarEnabled(true);
        final AlertDialog alert = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert).create();

        // A new progress dialog is shown on every resume, and it is dismissed when a page
        // finishes loading or when the screen pauses.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        progressBar = ProgressDialog.show(this, null, getString(R.string.lblProcessando));


        WebSettings webSettings = rlPrivacyPolicy.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        rlPrivacyPolicy.setWebChromeClient(new WebChromeClient());
        rlPrivacyPolicy.setWebViewClient(new WebViewClient());
        rlPrivacyPolicy.getSettings().setJavaScriptEnabled(true);
        rlPrivacyPolicy.setWebViewClient(new WebViewClient()

        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every followed link inside this WebView; returning true tells it the load
                // was already handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Uses the field, so it dismisses the dialog shown by the latest onResume. It also
                // fires when the bundled fallback page finishes.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
                super.onReceivedHttpError(view, request, error);
                // An HTTP error status on the main page also switches to the bundled page, without
                // touching the error counter.
                if (request.isForMainFrame()) {
                    loadLocalPdf(rlPrivacyPolicy);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String error, String url) {

                // Worked case: the remote page fails (counter 0 → 1, bundled page loads); if
                // another error follows, the alert shows it and the counter returns to 0.
                if (displayUrlTry == 1) {
                    Toast.makeText(PoliticaDePrivacidadeActivity.this, "Error: " + error, Toast.LENGTH_SHORT).show();
                    alert.setTitle(getString(R.string.msgAlerta));
                    alert.setMessage(error);
                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int i) {
                        }
                    });
                    alert.show();
                    displayUrlTry = 0;

                } else {
                    displayUrlTry += 1;
                    loadLocalPdf(rlPrivacyPolicy);
                }
            }

        });

        // Loads on every resume, not only once in onCreate, so returning to the screen reloads the
        // page under a new progress dialog.
        rlPrivacyPolicy.loadUrl(url);
    }

    /**
     * Picks the bundled page by a substring test on the url, checked in order: "pt" gives
     * Portuguese, then "en" gives English, and anything else gives Spanish. A url containing both
     * "pt" and "en" therefore gets Portuguese.
     */
    private void loadLocalPdf(WebView rlPrivacyPolicy) {

        if (url.toLowerCase().contains("pt"))
            rlPrivacyPolicy.loadUrl("file:///android_asset/Privacidade.html");
        else if (url.toLowerCase().contains("en"))
            rlPrivacyPolicy.loadUrl("file:///android_asset/Privacidade_EN.html");
        else
            rlPrivacyPolicy.loadUrl("file:///android_asset/Privacidade_ES.html");
    }

    private void acaoBotoesTermo(Button btAccept, Button btRefuse) {
        btAccept.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // If saving throws, the exception is only logged and the screen still closes or
                // returns as below.
                try {
                    saveAcceptPrivacyPolicy(true);
                    ReceptorDAO rdao = new ReceptorDAO(PoliticaDePrivacidadeActivity.this);
                    atribuiEscolhaTermoParaTodosReceptores(rdao, true);

                }catch (Exception e){
                    Log.e("Error", e.toString());
                }
                if (isFirstAccess) {
                    retornaLoginActivity(true);
                } else {
                    finish();
                }
            }
        });

        btRefuse.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                abreDialogDeNegacaoTermo();
            }
        });

    }

    private void configuraBotoesTermo(Button btAccept, Button btRefuse) {
        btAccept.setText(getString(R.string.lblAceitar));
        btAccept.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
        btRefuse.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
        btRefuse.setText(getString(R.string.lblNegar));

    }

    /**
     * Replaces the content with the splash layout before finishing and returns RESULT_OK with the
     * choice under HAS_BEEN_ACCEPTED_KEY.
     */
    private void retornaLoginActivity(boolean accepted) {
        setContentView(R.layout.activity_splash);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(HAS_BEEN_ACCEPTED_KEY, accepted);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads, changes and writes back the single Termo row with id 1, keeping the state the value
     * already held and adding or removing acceptance.
     */
    private void saveAcceptPrivacyPolicy(boolean accepted) {

        TermoDAO termoDao = new TermoDAO(this);

        Termo termo = termoDao.getById(1);
        // A null stored value counts as 0, so a record that was never set takes the first branch:
        // accept stores 2, refuse stores 0.
        Integer isAskingCloud = (termo.getSeleciounouTermoInicio() == null) ? 0 : termo.getSeleciounouTermoInicio();

        // 0 and 2 map to 2 / 0; 1 and any other state map to 3 / 1
        if (isAskingCloud == 0) {
            termo.setSeleciounouTermoInicio(accepted ? 2 : 0);
        } else if (isAskingCloud == 1) {
            termo.setSeleciounouTermoInicio(accepted ? 3 : 1);
        } else if (isAskingCloud == 2) {
            termo.setSeleciounouTermoInicio(accepted ? 2 : 0);
        } else {
            termo.setSeleciounouTermoInicio(accepted ? 3 : 1);
        }
        termoDao.salvar(termo);
    }

    private void atribuiEscolhaTermoParaTodosReceptores(ReceptorDAO rdao, boolean accepted) {
        for (Receptor rec : rdao.listar()) {
            // Accepted stores 1 and refused stores 2 on every Receptor that rdao.listar returns,
            // each saved on its own.
            rec.setComunicaCloud(accepted ? 1 : 2);
            rdao.salvar(rec);
        }
    }

    /**
     * Asks for confirmation before refusing. Yes saves the refusal just as accept saves
     * acceptance. No only closes the dialog. Back saves nothing and finishes without setting a
     * result; on first access it shows the splash layout first.
     */
    private void abreDialogDeNegacaoTermo() {
        // define o titulo
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(getString(R.string.msgAlerta))
                // define a mensagem
                .setMessage(getString(R.string.msgDesejaNegarPoliticaPrivacidade))
                // define um botão como positivo
                .setPositiveButton(getString(R.string.btnSim), (arg0, arg1) -> {
                    saveAcceptPrivacyPolicy(false);
                    ReceptorDAO rdao = new ReceptorDAO(PoliticaDePrivacidadeActivity.this);
                    atribuiEscolhaTermoParaTodosReceptores(rdao, false);
                    if (isFirstAccess) {
                        retornaLoginActivity(false);
                    } else {
                        finish();
                    }
                })
                // define um botão como negativo.
                .setNegativeButton(getString(R.string.btnNao), (arg0, arg1) -> {
                })
                // define um botão neutro.
                .setNeutralButton(getString(R.string.lblVoltar), (arg0, arg1) -> {
                    if (isFirstAccess) {
                        setContentView(R.layout.activity_splash);
                    }
                    finish();
                })
                // cria e exibe o alerta.
                .show();
    }

    @Override
    protected void onPause() {
        // Dismisses the dialog so it does not stay over a paused screen; onResume shows a new one.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Lets the caller tell that the screen closed with no choice made.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

}
