/*
 * Shows an FAQ page bundled in the app's assets in a WebView, choosing faq-pt, faq-es or faq-en by
 * locale, and shows whether push notifications are ready in the toolbar. A custom WebViewClient
 * serves requested .css and .js files from assets as UTF-8 responses. The options menu icon
 * depends on two things: whether the app ignores battery optimizations and whether it holds
 * notification permission. If either is missing, the menu may request the permission. The
 * permission result then either starts the notification service or shows a snackbar.
 */
package br.com.quatetor.v2.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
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

import java.io.InputStream;
import java.util.Locale;

public class FaqActivity extends AppCompatActivity {
	public final String TAG = this.getClass().getSimpleName();

	private ActivityFaqBinding binding;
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
	/**
	 * getResourceName splits intercepted URLs on this to strip the scheme.
	 */
	private final String BASE_HTTP = "http://";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ActivityFaqBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		setSupportActionBar(findViewById(R.id.toolbar_default));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ActivityHelper.setUpWindow(this);

		binding.wvFaq.setWebChromeClient(new WebChromeClient());
		binding.wvFaq.setWebViewClient(getWebViewClient());	//configuracao para carregar externas (css, js)
		// JavaScript is enabled so the page's scripts, served through the client above, can run.
		binding.wvFaq.getSettings().setJavaScriptEnabled(true);
		binding.wvFaq.getSettings().setDefaultTextEncodingName(ENCODING_TYPE);

		//Carrega HTML de acordo com o idioma
		if (Locale.getDefault().getLanguage().equals(LANGUAGE_PT)
				|| Locale.getDefault().getLanguage().equals(LANGUAGE_ES)
				|| Locale.getDefault().getLanguage().equals(LANGUAGE_EN)) {
			// Only pt, es and en reach this branch, each mapping straight to an asset named
			// faq-<code>.html.
			binding.wvFaq.loadUrl(BASE_HTML_FILEPATH + Locale.getDefault().getLanguage() + HTML_EXTENSION);
		} else {
			//Para outro idioma, carrega a página EN
			binding.wvFaq.loadUrl(BASE_HTML_FILEPATH + LANGUAGE_EN + HTML_EXTENSION);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_push_config, menu);
		MenuItem menuItem = menu.findItem(R.id.pushStatusIcon);

		// The first drawable needs both conditions at once; if either fails, the other icon is
		// chosen and a permission request may follow.
		if (isAppIgnoringBatteryOptimizations() && Util.checkIfPermissionIsGrated(this)) {
			menuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.bt_zona_aberta_press));
		} else {
			menuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.bt_zona_disparada_press));

			// onCreateOptionsMenu runs again after each invalidateOptionsMenu. So the request is
			// issued again on each rebuild while the SDK is N or later, no rationale is due and
			// the permission is still missing.
			if (Util.getSdkLevel() >= Build.VERSION_CODES.N &&
					!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS) &&
					!Util.checkIfPermissionIsGrated(this)) {
				Util.getNotificationPermission(this, PERMISSION_REQUEST_CODE);
			}
		}

		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		// Rebuild the menu so the push status icon is refreshed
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
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Asks PowerManager whether this package is exempt from battery optimizations; only the
		// menu icon uses the answer.
		return pm.isIgnoringBatteryOptimizations(packageName);
	}

	/**
	 * Intervenor após resposta do usuário na solicitação de permissão do sistema para uso da notificação PUSH
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		NotificationHandlerService notificationHandlerService = new NotificationHandlerService();

		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				// An empty grantResults, as from a cancelled request, counts as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					notificationHandlerService.initializeNotificationService(this);
				} else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.POST_NOTIFICATIONS)) {
					// Shown only when the system says a rationale is due; a denial without one
					// ends with no feedback.
					Util.getSnackBar(binding.getRoot(),getString(R.string.faq_notification_permission_toast)).show();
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
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

				// Both checks are substring matches anywhere in the URL. A URL containing both
				// extensions is typed as CSS further down.
				if (url.contains(CSS_EXTENSION) || url.contains(JS_EXTENSION)) {
					WebResourceResponse response = getWebResourceResponseFromAsset(url);
					// A null response means the asset could not be served, so the WebView loads
					// the URL itself.
					if (response != null) return response;
				}

				return super.shouldInterceptRequest(view, url);
			}

			private WebResourceResponse getWebResourceResponseFromAsset(String url) {
				WebResourceResponse response = null;
				// Any exception, from building the name or opening the asset, is swallowed and
				// null is returned.
				try {
					return getUtf8EncodedWebResourceResponse(getAssets().open(getResourceName(url)),
							url.contains(CSS_EXTENSION));
				} catch (Exception ignore) {
				}
				return response;
			}

			private String getResourceName(String url) throws Exception {
				String url2 = url;
				String[] urls = url.split(BASE_HTTP);
				if (urls.length >= 1) {
					url2 = urls[1].replaceAll("/", "");
				}
				return url2;
			}

			private WebResourceResponse getUtf8EncodedWebResourceResponse(InputStream data, boolean cssResource) {
				// The asset stream goes into the response for the WebView to read; the MIME type
				// follows the CSS flag.
				return new WebResourceResponse(cssResource ? TEXT_CSS : TEXT_JAVASCRIPT, ENCODING_TYPE, data);
			}
		};
	}
}
