/*
 * Shows a "what's new" HTML page from the app's assets in a full-screen WebView, picking the page
 * by device language, under a custom action bar whose three header controls all close the screen.
 * It then records the installed version code in the stored config row with id 1, but only moves
 * that value forward.
 */
package br.com.quatetor.v2.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Config;
import br.com.quatetor.v2.dao.ConfigDAO;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.Locale;

public class NovidadesActivity extends SherlockActivity {

    public final String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setUpWindow(this);

        // The header view comes from ActivityHelper's action bar, so setUpWindow must run first.
        View headerView = ActivityHelper.getActionBar(this).getCustomView();
        TextView titleTextView = (TextView) headerView.findViewById(R.id.tvTitle);
        titleTextView.setText(getString(R.string.lblNovidades));

        //header back button
        RelativeLayout rlBack = (RelativeLayout) headerView.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton btnImgBack = (ImageButton) headerView.findViewById(R.id.imgBack);
        btnImgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton imgMenuButton = (ImageButton) headerView.findViewById(R.id.imgNavBar);
        imgMenuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The WebView is built in code and becomes the whole content view; there is no layout
        // resource.
        WebView wv = new WebView(this);
        this.setContentView(wv);

        WebSettings webSettings = wv.getSettings();
        // Sets the text encoding used for asset pages that declare no charset of their own.
        webSettings.setDefaultTextEncodingName("utf-8");

        // Only the language code is checked: "pt" gives the Portuguese page, "es" the Spanish one,
        // and any other code (for example "fr") gives the English page.
        if(Locale.getDefault().getLanguage().equals("pt")){
            wv.loadUrl("file:///android_asset/novidades-pt.html");
        }else if(Locale.getDefault().getLanguage().equals("es")){
            wv.loadUrl("file:///android_asset/novidades-es.html");
        }else {
            wv.loadUrl("file:///android_asset/novidades-en.html");
        }


        //atualiza flag da última versão vista pelo aplicativo

        int versionCode = 0;

        // If the package lookup fails, versionCode stays 0, so a null stored value is saved as 0
        // and a positive stored value is left alone.
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ConfigDAO configDAO = new ConfigDAO(this);
        Config config = configDAO.getById(1);

        // When there is no config row with id 1, nothing is written.
        if(config!=null){

            // A null stored value counts as never seen. Stored 12 with installed 15 saves 15;
            // stored 15 with installed 12 changes nothing.
            if(config.getVersaoCodigo() == null || (config.getVersaoCodigo() < versionCode) ){
                config.setVersaoCodigo(versionCode);
                configDAO.salvar(config);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
