/*
 * Shows the user manual in a full-screen WebView, choosing a remote HTML page from the device
 * language and falling back to a bundled asset guide when that page fails to load. onCreate stores
 * the chosen address in url before loading it, and loadLocalPdf later reads url to pick the asset
 * in the same language. The header's back area and both header buttons all close the activity.
 * enviarEmail separately forwards the current token through SendMessage.
 */
package br.com.quatetor.v2;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.quatetor.v2.util.SendMessage;
import br.com.quatetor.v2.util.TokenHelper;
import br.com.quatetor.v2.view.ActivityHelper;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.Locale;

public class InfoView extends SherlockActivity {

    public final String TAG = this.getClass().getSimpleName();
    private BroadcastReceiver mHandleMessageReceiver;
    /**
     * Set in onCreate before the first load, so the error callbacks that call loadLocalPdf always
     * find it filled.
     */
    private String url;

    /**
     * Envia o token por mensagem
     */
    public void enviarEmail() {
        String token = TokenHelper.getToken();
        // An empty token shows an error toast instead of sending anything.
        if (!"".equals(token)) {
            SendMessage sender = new SendMessage(this);
            sender.sendPlainTextMessage(token);
        } else {
            Toast.makeText(this, getString(R.string.msgErrorSendToken), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WebView webview = new WebView(this);
        webview.setHorizontalScrollBarEnabled(true);

        // The custom action bar view must be installed by setUpWindow before its title and buttons
        // can be looked up below.
        ActivityHelper.setUpWindow(this);
        View rootView = ActivityHelper.getActionBar(this).getCustomView();
        TextView lblTitleHeader = (TextView) rootView.findViewById(R.id.tvTitle);
        lblTitleHeader.setText(getString(R.string.info_user_manual_title));

        RelativeLayout back = (RelativeLayout) rootView.findViewById(R.id.rlBack);
        back.setOnClickListener(v -> finish());

        ImageButton imgBack = (ImageButton) rootView.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(v -> finish());

        ImageButton imgNavBar = (ImageButton) rootView.findViewById(R.id.imgNavBar);
        imgNavBar.setOnClickListener(v -> finish());

        WebSettings webSettings = webview.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setBuiltInZoomControls(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);

        // This client replaces the plain WebViewClient set just above, so its callbacks are the
        // ones that handle every page load.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads links inside this same WebView instead of handing them to another app;
                // returning true marks the URL as handled here.
                view.loadUrl(url);
                return true;
            }

            // An HTTP error response for the main page swaps it for the bundled guide.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only an error on the main document triggers the fallback; failing images or
                // scripts leave the page as it is.
                if (request.isForMainFrame()) {
                    loadLocalPdf(webview);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Unlike the HTTP case, this callback falls back to the local guide for any
                // failing URL it reports.
                super.onReceivedError(webview, errorCode, description, failingUrl);
                loadLocalPdf(webview);
            }
        });

        setContentView(webview);

        Log.d(TAG, Locale.getDefault().getLanguage());

        url = "";
        // Languages other than Portuguese and Spanish get the English page; for example a device
        // set to French loads the "-en" manual.
        if (Locale.getDefault().getLanguage().equals("pt")) {
            url = "https://backend.vendor.example/sites/default/files/download/manuais/amt-mobile/manual-pt.html";
        } else if (Locale.getDefault().getLanguage().equals("es")) {
            url = "https://backend.vendor.example/sites/default/files/download/manuais/amt-mobile/manual-es.html";
        } else {
            url = "https://backend.vendor.example/sites/default/files/download/manuais/amt-mobile/manual-en.html";
        }

        webview.loadUrl(url);
    }

    // Carrega o guia local no idioma do manual remoto
    private void loadLocalPdf(WebView webview) {
        // Matches the suffix of the remote address chosen in onCreate, so the local guide keeps
        // the same language; any other suffix gets the Spanish guide.
        if (url.toLowerCase().endsWith("-pt.html")) {
            webview.loadUrl("file:///android_asset/GuiaUsuario-pt.html");
        } else if (url.toLowerCase().endsWith("-en.html")) {
            webview.loadUrl("file:///android_asset/GuiaUsuario-en.html");
        } else {
            webview.loadUrl("file:///android_asset/GuiaUsuario-es.html");
        }
    }
}
