package br.com.quatetor.v2.view.settings;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.databinding.ActivityFaqBinding;
import br.com.quatetor.v2.notification.NotificationHandlerService;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;

import java.io.InputStream;
import java.util.Locale;

public class FaqActivity extends AppCompatActivity {

    public final String TAG = this.getClass().getSimpleName();

    /**
     * Links the permission request made in onCreateOptionsMenu to its answer in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 112;

    private final String BASE_HTML_FILEPATH = "file:///android_asset/faq-";
    private final String HTML_EXTENSION = ".html";
    private final String CSS_EXTENSION = ".css";
    private final String JS_EXTENSION = ".js";

    private final String LANGUAGE_PT = "pt";
    private final String LANGUAGE_ES = "es";
    private final String LANGUAGE_EN = "en";
    private final String ENCODING_TYPE = "utf-8";
    private final String TEXT_CSS = "text/css";
    private final String TEXT_JAVASCRIPT = "text/javascript";
    private final String BASE_HTTP = "http://";

    private ActivityFaqBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityFaqBinding.inflate(getLayoutInflater());

        View view = binding.getRoot();
        setContentView(view);
        setSupportActionBar(findViewById(R.id.toolbar_default));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityHelper.setUpWindow(this);

        binding.wvFaq.setWebChromeClient(new WebChromeClient());
        binding.wvFaq.setWebViewClient(getWebViewClient());
        // JavaScript is enabled for the FAQ page, and its scripts may be served by the interceptor
        // below.
        binding.wvFaq.getSettings().setJavaScriptEnabled(true);
        binding.wvFaq.getSettings().setDefaultTextEncodingName(ENCODING_TYPE);

        // For example, a device set to "es" loads faq-es.html, while one set to "fr" loads
        // faq-en.html.
        if (Locale.getDefault().getLanguage().equals(LANGUAGE_PT)
                || Locale.getDefault().getLanguage().equals(LANGUAGE_ES)
                || Locale.getDefault().getLanguage().equals(LANGUAGE_EN)) {

            binding.wvFaq.loadUrl(BASE_HTML_FILEPATH + Locale.getDefault().getLanguage() + HTML_EXTENSION);

        } else {

            binding.wvFaq.loadUrl(BASE_HTML_FILEPATH + LANGUAGE_EN + HTML_EXTENSION);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_push_config, menu);
        MenuItem item = menu.findItem(R.id.pushStatusIcon);
        // The first drawable is used when either battery optimization is still applied to the app
        // or the permission is missing; the other drawable is used only when both conditions are
        // met.
        if (!isAppIgnoringBatteryOptimizations() || !Util.checkIfPermissionIsGrated(this)) {
            item.setIcon(ContextCompat.getDrawable(this, R.drawable.bt_zona_disparada_press));
            // The request is made on SDK level N or above, and only when no rationale is due and
            // the permission is not yet granted.
            if (Util.getSdkLevel() >= Build.VERSION_CODES.N && !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) && !Util.checkIfPermissionIsGrated(this)) {
                Util.getNotificationPermission(this, PERMISSION_REQUEST_CODE);
            }
        } else {
            item.setIcon(ContextCompat.getDrawable(this, R.drawable.bt_zona_aberta_press));
        }
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        // Invalidating the menu runs onCreateOptionsMenu again, so the icon reflects any change
        // the user made in system settings while away.
        invalidateOptionsMenu();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private boolean isAppIgnoringBatteryOptimizations() {
        Context context = getBaseContext();
        String packageName = context.getPackageName();
        PowerManager powermanager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powermanager.isIgnoringBatteryOptimizations(packageName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The service is created for every result but is only used when the request code matches
        // and the permission was granted.
        NotificationHandlerService notificationService = new NotificationHandlerService();
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                notificationService.initializeNotificationService(this);
            } else {
                // On denial, a snackbar appears only if the system says a rationale should be
                // shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)){
                    Util.getSnackBar(binding.getRoot(), getString(R.string.faq_notification_permission_toast)).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        makeReturnAction();
    }

    private void makeReturnAction() {
        finish();
    }

    private WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse webResourceResponse = null;

                // Only URLs containing ".css" or ".js" are looked up in the assets. When no asset
                // is found, the request goes to the default handling.
                if (url.contains(CSS_EXTENSION) || url.contains(JS_EXTENSION)) {
                    webResourceResponse = getWebResourceResponseFromAsset(url);
                    if (webResourceResponse != null) return webResourceResponse;
                }
                return super.shouldInterceptRequest(view, url);
            }

            private WebResourceResponse getWebResourceResponseFromAsset(String url) {
                WebResourceResponse webResourceResponse = null;
                try {
                    // Opening a missing asset throws an exception, which is caught below, and the
                    // method then returns null.
                    InputStream inputStream = getAssets().open(getResourceName(url));
                    webResourceResponse = getUtf8EncodedWebResourceResponse(inputStream, url.contains(CSS_EXTENSION));
                } catch (Exception ex) {
                    // Asset not found: let the WebView load the resource itself
                }
                return webResourceResponse;
            }

            private String getResourceName(String url) throws Exception {
                String fileName = url;
                String split[] = url.split(BASE_HTTP);

                if (split.length > 1) {
                    fileName = split[1].replaceAll("/", "");
                }
                return fileName;
            }

            private WebResourceResponse getUtf8EncodedWebResourceResponse(InputStream inputStream, boolean isCss) {
                // The MIME type is text/css when the URL contains ".css" and text/javascript
                // otherwise. Every asset served here is declared as UTF-8.
                return new WebResourceResponse(isCss ? TEXT_CSS : TEXT_JAVASCRIPT, ENCODING_TYPE, inputStream);
            }
        };
    }

}
