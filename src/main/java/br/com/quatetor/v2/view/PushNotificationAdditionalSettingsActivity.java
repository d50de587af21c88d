/*
 * Shows a language-specific push-notification settings page from bundled HTML assets in a WebView,
 * and uses an action-bar icon to show whether notifications can work. onCreate makes all three
 * top-bar controls close the screen, then loads the page for the device language. A custom
 * WebViewClient serves every request whose URL contains ".css" or ".js" straight from the assets
 * folder. onCreateOptionsMenu picks the icon from battery-optimization exemption and notification
 * permission, and asks for the permission when needed. onRestart rebuilds the menu so the check
 * runs again, and a granted permission result starts the notification service.
 */
package br.com.quatetor.v2.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.notification.NotificationHandlerService;
import br.com.quatetor.v2.util.Util;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class PushNotificationAdditionalSettingsActivity extends SherlockActivity {

    private static final int PERMISSION_REQUEST_CODE = 112;
    public final String TAG = this.getClass().getSimpleName();
    private final String BASE_HTML_FILEPATH = "file:///android_asset/push-settings-";
    private final String HTML_EXTENSION = ".html";
    private final String CSS_EXTENSION = ".css";
    private final String JS_EXTENSION = ".js";
    private final String LANGUAGE_PT = "pt";
    private final String LANGUAGE_ES = "es";
    private final String LANGUAGE_EN = "en";
    private final String ENCODING_TYPE = "utf-8";
    private final String TEXT_CSS = "text/css";
    private final String TEXT_JAVASCRIPT = "text/javascript";
    /**
     * getResourceName splits request URLs on this text to remove the scheme.
     */
    private final String BASE_HTTP = "http://";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setUpWindow(this);
        // The top bar is the action bar's custom view, not part of the content layout, so its
        // views can be found before setContentView runs.
        View lLayoutTopBar = ActivityHelper.getActionBar(this).getCustomView();
        TextView tvTitle = (TextView) lLayoutTopBar.findViewById(R.id.tvTitle);

        tvTitle.setText(getString(R.string.lblPushNotificationSettings));

        RelativeLayout rlBack = (RelativeLayout) lLayoutTopBar.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton imgBack = (ImageButton) lLayoutTopBar.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton imgNavBar = (ImageButton) lLayoutTopBar.findViewById(R.id.imgNavBar);
        imgNavBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The WebView lookup must follow setContentView, because findViewById searches the content
        // layout set here.
        setContentView(R.layout.activity_push_notification_settings);

        WebView webView = findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(getWebViewClient());
        webView.getSettings().setDefaultTextEncodingName(ENCODING_TYPE);

        // Only these three languages have a bundled page; any other language, such as "fr", falls
        // back to the English file.
        if (Locale.getDefault().getLanguage().equals(LANGUAGE_PT) ||
                Locale.getDefault().getLanguage().equals(LANGUAGE_ES) ||
                Locale.getDefault().getLanguage().equals(LANGUAGE_EN)) {
            webView.loadUrl(BASE_HTML_FILEPATH + Locale.getDefault().getLanguage() + HTML_EXTENSION);
        } else {
            webView.loadUrl(BASE_HTML_FILEPATH + LANGUAGE_EN + HTML_EXTENSION);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.icon_push_status, menu);
        // The first menu item gets the first drawable only when both the battery exemption and
        // Util.checkIfPermissionIsGrated hold; if either fails, it gets the second drawable.
        if (isAppIgnoringBatteryOptimizations() && Util.checkIfPermissionIsGrated(this)) {
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.bt_zona_aberta_press));
        } else {
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.bt_zona_disparada_press));
            // The request runs only while the permission is missing and the system reports no
            // rationale to show; when a rationale is due, this path makes no request.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS) &&
                    !Util.checkIfPermissionIsGrated(this)) {
                Util.getNotificationPermission(this, PERMISSION_REQUEST_CODE);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        // atualiza o ícone de status no menu
        invalidateOptionsMenu();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private boolean isAppIgnoringBatteryOptimizations() {
        Context context = getBaseContext();
        // PowerManager.isIgnoringBatteryOptimizations exists only from API 23 (M), so older
        // devices never reach the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isIgnoringBatteryOptimizations(packageName);
        } else {
            return true; // Se a verificação não for suportada, retorna true.
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NotificationHandlerService notificationHandlerService = new NotificationHandlerService();
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result is read, matching a request for a single permission; an
                // empty array, as from a cancelled request, counts as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    notificationHandlerService.initializeNotificationService(this);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    Util.toastShow(this, "As notificações não funcionaram corretamente sem as permissoes.");
                }
                break;
        }
    }
    


    @Override
    public void onBackPressed() {
        finish();
    }

    private WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The match is a substring test anywhere in the URL, so a ".js" in a query string
                // also triggers it; all other requests take the default loading path.
                if (url.contains(CSS_EXTENSION) || url.contains(JS_EXTENSION)) {
                    return getWebResourceResponseFromAsset(url);
                }
                return super.shouldInterceptRequest(view, url);
            }

            private android.webkit.WebResourceResponse getWebResourceResponseFromAsset(String url) {
                try {
                    // If no asset has the derived name, open throws and null is returned, which
                    // lets the WebView load the request normally.
                    InputStream inputStream = getAssets().open(getResourceName(url));
                    // The MIME type is CSS when the URL contains ".css" and JavaScript otherwise.
                    return getUtf8EncodedWebResourceResponse(inputStream, url.contains(CSS_EXTENSION));
                } catch (IOException e) {
                    return null;
                }
            }

            private String getResourceName(String url) {
                String[] urlParts = url.split(BASE_HTTP);

                if (urlParts.length > 1) {
                    return urlParts[1].replaceAll("/", "");
                }

                return url;
            }

            private android.webkit.WebResourceResponse getUtf8EncodedWebResourceResponse(InputStream data, boolean isCss) {
                return new android.webkit.WebResourceResponse(isCss ? TEXT_CSS : TEXT_JAVASCRIPT, ENCODING_TYPE, data);
            }
        };
    }
}
