/*
 * Shows the user manual in a web view, choosing the remote page by the device's default language:
 * Portuguese, Spanish, or English for any other language. Every link opens inside the same web
 * view. If the main page gets an HTTP error, or a load error is reported, loadLocalPdf loads a
 * bundled HTML guide. It picks that guide from the stored URL, so the fallback matches the
 * language of the remote page.
 */
package br.com.quatetor.v2.view.settings;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.databinding.ActivityUserManualBinding;
import br.com.quatetor.v2.view.ActivityHelper;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.Locale;

public class UserManualActivity extends AppCompatActivity {
    public final String TAG = this.getClass().getSimpleName();

    private ActivityUserManualBinding binding;
    private String                    url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityUserManualBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar((MaterialToolbar) findViewById(R.id.toolbar_default));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActivityHelper.setUpWindow(this);

        this.webViewSetUp();
    }

    private void webViewSetUp() {
        WebView webview = binding.wvUserManual;
        webview.setHorizontalScrollBarEnabled(true);
        webview.setBackgroundColor(getColor(R.color.White));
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
        webview.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps every link, inside or outside the
            // site, in this web view.
            public boolean shouldOverrideUrlLoading(WebView view, String request) {
                view.loadUrl(request);
                return true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // This callback fires for subresources as well as the page itself; only the page's
                // own failure switches to the bundled copy.
                super.onReceivedHttpError(view, request, errorResponse);
                if (!request.isForMainFrame()) return;
                loadLocalPdf(webview);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webview, errorCode, description, failingUrl);
                loadLocalPdf(webview);
            }
        });

        // Kept in a field because loadLocalPdf reads it later to choose the fallback guide.
        url = this.getUrl();
        webview.loadUrl(url);
    }

    private String getUrl() {
        // getLanguage gives a lowercase code such as "pt", so a device set to French, for example,
        // gets the English page.
        String language = Locale.getDefault().getLanguage();

        if (language.equals("pt"))
            return "https://backend.vendor.example/sites/default/files/download/manuais/amt-mobile/manual-pt.html";
        if (language.equals("es"))
            return "https://backend.vendor.example/sites/default/files/download/manuais/amt-mobile/manual-es.html";
        else
            return "https://backend.vendor.example/sites/default/files/download/manuais/amt-mobile/manual-en.html";
    }

    private void loadLocalPdf(WebView webview) {
        // Matches on the chosen URL: manual-pt and manual-en map to their own guides, and anything
        // else, which here can only be the manual-es URL, gets the Spanish guide.
        if (url.toLowerCase().contains("manual-pt"))
            webview.loadUrl("file:///android_asset/GuiaUsuario-pt.html");
        else if (url.toLowerCase().contains("manual-en"))
            webview.loadUrl("file:///android_asset/GuiaUsuario-en.html");
        else
            webview.loadUrl("file:///android_asset/GuiaUsuario-es.html");
    }
}
