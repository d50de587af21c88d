/*
 * Shows a news page bundled in the app's assets, chosen by locale, in a WebView under a toolbar
 * with an up button.
 */
package br.com.quatetor.v2.view;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.databinding.ActivityNewsBinding;

import java.util.Locale;

public class NewsActivity extends AppCompatActivity {

	public final String TAG = this.getClass().getSimpleName();

	private ActivityNewsBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ActivityNewsBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		setSupportActionBar(findViewById(R.id.toolbar_default));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ActivityHelper.setUpWindow(this);
		webViewSetUp();
	}

	private void webViewSetUp() {
		WebView wvNews = binding.wvNews;
		// Only the text encoding is set; JavaScript stays at the WebView default of disabled.
		wvNews.getSettings().setDefaultTextEncodingName("utf-8");
		wvNews.loadUrl(getUrl());
	}

	private String getUrl() {
		// Portuguese and Spanish get their own pages; every other language, English included,
		// loads novidades-en.html.
		if(Locale.getDefault().getLanguage().equals("pt"))
			return "file:///android_asset/novidades-pt.html";
		else if(Locale.getDefault().getLanguage().equals("es"))
			return "file:///android_asset/novidades-es.html";
		else
			return "file:///android_asset/novidades-en.html";
	}
}
