/*
 * Shows the stored partner, row id 1, with its name, email, phone, logo and site. The user can
 * copy any field with a long press or open the edit screen. onCreate and onRestart both reload the
 * partner from ParceiroDAO and pass it to updateViewData. An OK result from the edit screen
 * replaces it with the Parceiro in the "partner" extra. Rendering the site normalizes the stored
 * URL and saves the partner back, so every display of this screen writes to the database.
 */
package br.com.quatetor.v2.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Parceiro;
import br.com.quatetor.v2.dao.ParceiroDAO;
import br.com.quatetor.v2.databinding.ActivityPartnerBinding;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.register.RegisterPartnerActivity;

import com.google.android.material.appbar.MaterialToolbar;

public class PartnerActivity extends AppCompatActivity {

  public final String TAG = this.getClass().getSimpleName();

  private Parceiro mPartner;
  private Context mContext;
  private ActivityPartnerBinding binding;

  public PartnerActivity() {}

  /**
   * Lets getAppVersion work on an instance that was not started as an activity. onCreate later
   * overwrites mContext with the activity itself.
   */
  public PartnerActivity(Context context) { this.mContext = context; }

  // OnCreate Activity
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mContext = this;

    binding = ActivityPartnerBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());


    MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
    setSupportActionBar(toolbar);
    // The support action bar is non-null here because the toolbar was set on the line above.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // System bar coloured
    ActivityHelper.setUpWindow(this);

    ParceiroDAO parceiroDAO = new ParceiroDAO(this);

    // StartApp seeds this row with default strings when getById(1) returns a partner without an
    // id.
    Parceiro parceiro = parceiroDAO.getById(1);
    mPartner = parceiro;

    updateViewData(parceiro);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Reloads on return so changes made on other screens are shown. onActivityResult may render
    // again afterwards with the returned partner.
    ParceiroDAO parceiroDAO = new ParceiroDAO(this);
    Parceiro parceiro = parceiroDAO.getById(1);
    updateViewData(parceiro);
  }

  /**
   * Runs on every create, restart and edit result. It re-registers the click and long-click
   * listeners each time, and each registration replaces the previous one.
   */
  private void updateViewData(Parceiro parceiro) {
    binding.tvNome.setText(parceiro.getNome());
    binding.tvEmail.setText(parceiro.getEmail());
    binding.tvTelefone.setText(parceiro.getTelefone());

    // update partner site
    setUpPartnerLink(parceiro, binding.tvSite);

    // A stored image path is decoded from the file. If decoding fails, decodeFile returns null and
    // the view is left without an image; the default logo is used only when there is no path.
    if (parceiro.getPathImagem() != null) {
      Bitmap bitmap = BitmapFactory.decodeFile(parceiro.getPathImagem());
      binding.imgParceiro.setImageBitmap(bitmap);
    } else {
      binding.imgParceiro.setImageResource(R.drawable.logo_intelbras_login);
    }

    binding.fabEdit.setOnClickListener(
        l -> {
          Intent intent = new Intent(PartnerActivity.this, RegisterPartnerActivity.class);
          // Request code 0 is the value onActivityResult checks before accepting the edited
          // partner.
          startActivityForResult(intent, 0);
        });

    // Text copy on long click items
    setCopyOnLongClickListner(binding.tvNome);
    setCopyOnLongClickListner(binding.tvEmail);
    setCopyOnLongClickListner(binding.tvTelefone);
    setCopyOnLongClickListner(binding.tvSite);
    setCopyOnLongClickListner(binding.tvSite);
  }


  /**
   * Builds an HTML anchor whose target is the full normalized site and whose visible text is cut
   * to 30 characters plus "...". LinkMovementMethod makes the anchor tappable. Example: a
   * 40-character URL shows its first 30 characters followed by "...".
   */
  private void setUpPartnerLink(Parceiro partner, TextView tvSite) {
    tvSite.setMovementMethod(LinkMovementMethod.getInstance());

    // update partner site
    String partnerSite = updatePartnerSite(partner, partner.getSite(), mContext);

    // create a link and set
    String link =
        "<a href='"
            + partnerSite
            + "'>"
            + (partnerSite.length() > 30 ? partnerSite.substring(0, 30) + "..." : partnerSite)
            + "</a>";
    tvSite.setMovementMethod(LinkMovementMethod.getInstance());

    Spanned result = Html.fromHtml(link, Html.FROM_HTML_MODE_COMPACT);
    tvSite.setText(result);
  }

  private String updatePartnerSite(Parceiro partner, String site, Context context) {

    // replace the default site with the configured one
    if (site.equals("partner-vendor.example/suporte")) {
      site = context.getString(R.string.lblParceiroSite);
      partner.setSite(site);
    }

    // validate site (add "https://")
    if (!site.contains("http://") && !site.contains("https://")) {
      site = "https://" + site;
      partner.setSite(site);
    }

    // save partner
    ParceiroDAO parceiroDAO = new ParceiroDAO(context);
    parceiroDAO.salvar(partner);

    return site;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      if (requestCode == 0) {
        if (data != null) {
          Bundle arguments = data.getExtras();
          // The edit screen must return the updated Parceiro under the "partner" key. It is kept
          // in mPartner and rendered.
          mPartner = (Parceiro) arguments.get("partner");
          updateViewData(mPartner);
        }
      }
    }
  }

  /**
   * Reads the view's text at the moment of the long press, not at registration, so later updates
   * are copied. Returning true consumes the long press.
   */
  private void setCopyOnLongClickListner(TextView textView) {
    textView.setOnLongClickListener(
        v -> {
          ClipboardManager clipboard =
              (ClipboardManager)
                  getApplicationContext()
                      .getSystemService(Context.CLIPBOARD_SERVICE);
          clipboard.setText(textView.getText().toString());
          Util.toastShow(PartnerActivity.this, getString(R.string.toast_copy));
          return true;
        });
  }


  /**
   * Joins versionName and versionCode with a dot, so name "2.1" with code 15 gives "2.1.15". It
   * returns "---" if the package is not found. mContext must already be set, either by onCreate or
   * by the context constructor.
   */
  public String getAppVersion() {
    String appVersion = null;
    try {
      appVersion =
          mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName
              + "."
              + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      appVersion = "---";
    }
    return appVersion;
  }
}
