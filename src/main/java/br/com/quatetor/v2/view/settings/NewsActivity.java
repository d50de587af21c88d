package br.com.quatetor.v2.view.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.databinding.ActivityNewsBinding;
import br.com.quatetor.v2.view.ActivityHelper;

import java.util.Locale;

public class NewsActivity extends AppCompatActivity {

    public final String TAG = this.getClass().getSimpleName();

    private ActivityNewsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityNewsBinding.inflate(getLayoutInflater());

        View view = binding.getRoot();
        setContentView(view);
        setSupportActionBar(findViewById(R.id.toolbar_default));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityHelper.setUpWindow(this);

        webViewSetUp();

    }

    private void webViewSetUp() {
        WebView wvNews = binding.wvNews;

        WebSettings webSettings = wvNews.getSettings();
        // Only the text encoding is set; JavaScript stays at its WebView default, which is
        // disabled.
        webSettings.setDefaultTextEncodingName("utf-8");
        wvNews.loadUrl(getUrl());
    }

    private String getUrl() {
        // The language is compared as an ISO code, so "pt" matches any Portuguese locale, such as
        // pt-BR or pt-PT.
        if (Locale.getDefault().getLanguage().equals("pt")) {
            return "file:///android_asset/novidades-pt.html";

        } else if (Locale.getDefault().getLanguage().equals("es")) {
            return "file:///android_asset/novidades-es.html";

        } else {

            return "file:///android_asset/novidades-en.html";
        }
    }

}
