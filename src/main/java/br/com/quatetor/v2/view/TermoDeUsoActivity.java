/*
 * Shows the terms of use in a WebView loaded from a URL resource and records the user's accept or
 * deny choice in the Termo row with id 1. On first access, accepting opens
 * PoliticaDePrivacidadeActivity and relays its hasBeenAccepted result to the caller, while denying
 * resets the row and returns RESULT_OK with hasBeenAccepted false. Otherwise either choice just
 * finishes. The isFirstAccess field, read from the launching intent, selects between these paths.
 */
package br.com.quatetor.v2.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Termo;
import br.com.quatetor.v2.dao.TermoDAO;

import com.actionbarsherlock.app.SherlockActivity;

public class TermoDeUsoActivity extends SherlockActivity {

    /**
     * Request code for PoliticaDePrivacidadeActivity; onActivityResult acts only on this code.
     */
    private static final int RC_TERMS_OF_USE_ACTIVITY_PRIVACY_POLICY = 4370;
    /**
     * Stays false unless the starting intent carries the isFirstAccess extra.
     */
    private boolean isFirstAccess;
    /**
     * Kept as a field so onResume can dismiss a dialog still showing from an earlier resume, and
     * the WebView client can close it when the page finishes.
     */
    private ProgressDialog progressBar;
    public final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termo_activity);
        ActivityHelper.setUpWindow(this);

        Button botaoAceita = (Button) findViewById(R.id.botaoAceita);
        Button botaoNega = (Button) findViewById(R.id.botaoNega);

        isFirstAccess = false;
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("isFirstAccess")) {
                isFirstAccess = intent.getExtras().getBoolean("isFirstAccess");
            }
        }
        configuraBotoesTermo(botaoAceita, botaoNega);
        acaoBotoesTermo(botaoAceita, botaoNega);

    }

    /**
     * The page is reloaded on every resume, each time with a fresh progress dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WebView apresentacaoTermo = (WebView) findViewById(R.id.apresentacaoTermo);
        // One alert per resume, reused by every error callback for this load.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert).create();
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        progressBar = ProgressDialog.show(TermoDeUsoActivity.this, null,
                getString(R.string.lblProcessando));
        apresentacaoTermo.setHorizontalScrollBarEnabled(true);
        WebSettings webSettings = apresentacaoTermo.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        apresentacaoTermo.setWebChromeClient(new WebChromeClient());
        String url = getString(R.string.urlTermo);
        apresentacaoTermo.getSettings().setJavaScriptEnabled(true);

        apresentacaoTermo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            // A load error shows both a toast and an alert with the description; the OK button
            // only closes the alert.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(TermoDeUsoActivity.this, "Error: " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle(getString(R.string.msgAlerta));
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.show();
            }
        });
        apresentacaoTermo.loadUrl(url);
    }


    /**
     * Accept saves the choice as accepted and, on first access, continues to the privacy policy;
     * otherwise it finishes. Deny asks for confirmation first.
     */
    private void acaoBotoesTermo(Button botaoAceita, Button botaoNega) {
        botaoAceita.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveAcceptTerms(true);
                if(isFirstAccess){
                    goToPoliticaPrivacidade(true);
                }else{
                    finish();
                }
            }
        });
        botaoNega.setOnClickListener((View.OnClickListener) v -> {
            abreDialogDeNegacaoTermo();
        });
    }

    private void configuraBotoesTermo(Button botaoAceita, Button botaoNega) {
        botaoAceita.setText(getString(R.string.lblAceitar));
        botaoAceita.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
        botaoNega.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
        botaoNega.setText(getString(R.string.lblNegar));
    }

    private void abreDialogDeNegacaoTermo() {
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(getString(R.string.msgAlerta))
                .setMessage(getString(R.string.msgDesejaNegarTermo))
                .setPositiveButton(getString(R.string.btnSim),
                        new DialogInterface.OnClickListener() {
                            // Confirming the denial saves it as not accepted. On first access it
                            // then returns to the caller through goToPoliticaPrivacidade(false).
                            public void onClick(DialogInterface dialog, int which) {
                                saveAcceptTerms(false);
                                if(isFirstAccess){
                                    goToPoliticaPrivacidade(false);
                                }else{
                                    finish();
                                }
                            }

                        })
                .setNegativeButton(getString(R.string.btnNao),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
    }

    /**
     * With false, whatever saveAcceptTerms stored is overwritten with 0, and RESULT_OK is returned
     * with hasBeenAccepted false. With true, the privacy policy screen opens and its result
     * arrives in onActivityResult. Both branches echo isFirstAccess.
     */
    private void goToPoliticaPrivacidade(boolean hasBeenAccepted) {
        if (!hasBeenAccepted) {
            setContentView(R.layout.activity_splash);
            TermoDAO termoDao = new TermoDAO(this);
            Termo termo = termoDao.getById(1);
            termo.setSeleciounouTermoInicio(0);
            termoDao.salvar(termo);
            Intent intent = new Intent();
            intent.putExtra("hasBeenAccepted", hasBeenAccepted);
            intent.putExtra("isFirstAccess", isFirstAccess);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, PoliticaDePrivacidadeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            intent.putExtra("hasBeenAccepted", hasBeenAccepted);
            intent.putExtra("isFirstAccess", isFirstAccess);
            startActivityForResult(intent, RC_TERMS_OF_USE_ACTIVITY_PRIVACY_POLICY);
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED with no data.
        this.setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_TERMS_OF_USE_ACTIVITY_PRIVACY_POLICY:
                Intent intent = new Intent();
                intent.putExtra("hasBeenAccepted", false);

                // Only RESULT_OK from the privacy screen finishes this activity; any other result
                // leaves the terms page open. The policy screen's hasBeenAccepted is passed on,
                // and if that extra is missing no result is set here.
                if (resultCode == Activity.RESULT_OK) {
                    setContentView(R.layout.activity_splash);

                    if (data.getExtras().containsKey("hasBeenAccepted")) {
                        intent.putExtra("hasBeenAccepted", ((Boolean) data.getExtras().get("hasBeenAccepted")).booleanValue());
                        this.setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                }
        }
    }

    /**
     * Maps the stored selection to a new value. From 0 or 1 (null counts as 0) it becomes 1 for
     * accept and 0 for deny; from any other value it becomes 3 for accept and 2 for deny. Example:
     * a stored 2 plus accept gives 3.
     */
    private void saveAcceptTerms(boolean acceptTerms) {
        TermoDAO termoDao = new TermoDAO(this);
        Termo termo = termoDao.getById(1);
        Integer selecionouTermoLocal = termo.getSeleciounouTermoInicio();
        Integer selecionouTermo = selecionouTermoLocal == null ? 0 : selecionouTermoLocal;

        if (selecionouTermo == 0) {
            termo.setSeleciounouTermoInicio(acceptTerms ? 1 : 0);
        } else if (selecionouTermo == 1) {
            termo.setSeleciounouTermoInicio(acceptTerms ? 1 : 0);
        } else {
            termo.setSeleciounouTermoInicio(acceptTerms ? 3 : 2);
        }
        termoDao.salvar(termo);
    }

}
