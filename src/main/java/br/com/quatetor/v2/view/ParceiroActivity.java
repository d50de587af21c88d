/*
 * Shows the partner record with id 1 (name, email, phone, a tappable site link and a logo) and
 * lets each text field be copied with a long press. The edit icon opens CadParceiroActivity for a
 * result, and a partner returned in the "partner" extra is drawn again with the same method. A
 * site equal to one fixed address is replaced with a string resource and saved before it is shown.
 * The header controls and the back key all finish the activity through segueMain.
 */
package br.com.quatetor.v2.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Parceiro;
import br.com.quatetor.v2.dao.ParceiroDAO;
import br.com.quatetor.v2.util.Util;

import com.actionbarsherlock.app.SherlockActivity;

public class ParceiroActivity extends SherlockActivity {

    public final String TAG = this.getClass().getSimpleName();

    private Context mContext;
    private Parceiro mPartner;
    private TextView tvNome, tvEmail, tvTelefone, tvSite;
    private ImageView imgParceiro;
    private ImageView ivEditarParceiro;

    public ParceiroActivity() {

    }

    /**
     * The context stored here is replaced by the activity itself once onCreate runs; getAppVersion
     * reads whichever is current.
     */
    public ParceiroActivity(Context context) {
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // updatePartnerSite and getAppVersion read mContext, so it must be set before
        // updateViewData runs.
        mContext = this;

        setContentView(R.layout.activity_parceiro);

        ActivityHelper.setUpWindow(this);

        View headerView = ActivityHelper.getActionBar(this).getCustomView();
        TextView titleTextView = (TextView) headerView.findViewById(R.id.tvTitle);
        titleTextView.setText(getString(R.string.lblEmpresaParceira));

        //header back button
        RelativeLayout rlBack = (RelativeLayout) headerView.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                segueMain();
            }
        });

        ImageButton btnImgBack = (ImageButton) headerView.findViewById(R.id.imgBack);
        btnImgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                segueMain();
            }
        });

        ImageButton imgMenuButton = (ImageButton) headerView.findViewById(R.id.imgNavBar);
        imgMenuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                segueMain();
            }
        });

        tvNome = (TextView) findViewById(R.id.tvNome);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvTelefone = (TextView) findViewById(R.id.tvTelefone);
        tvSite = (TextView) findViewById(R.id.tvSite);
        imgParceiro = (ImageView) findViewById(R.id.imgParceiro);
        ivEditarParceiro = (ImageView) findViewById(R.id.ivEditarParceiro);

        ParceiroDAO partnerDAO = new ParceiroDAO(this);
        // The partner is always row id 1, and updateViewData dereferences it, so that row must
        // exist.
        mPartner = partnerDAO.getById(1);

        updateViewData(mPartner);
    }

    /**
     * Runs both on creation and after editing, so it re-registers every listener; each setter
     * replaces the one set before.
     */
    private void updateViewData(Parceiro partner) {
        tvNome.setText(partner.getNome());
        tvEmail.setText(partner.getEmail());
        tvTelefone.setText(partner.getTelefone());

        tvSite.setClickable(true);
        // LinkMovementMethod makes the anchor built below respond to taps.
        tvSite.setMovementMethod(LinkMovementMethod.getInstance());
        String partnerSiteUpdated = updatePartnerSite(partner, partner.getSite(), mContext);
        // For a site "x.org", the text becomes <a href='x.org'>x.org</a>, showing the same string
        // it links to.
        String partnerSite = "<a href='" + partnerSiteUpdated + "'>" +  partnerSiteUpdated + "</a>";

        tvSite.setText(Html.fromHtml(partnerSite,Html.FROM_HTML_MODE_COMPACT));

        // A stored image path is decoded from the file; a null path falls back to a logo bundled
        // with the app.
        if (partner.getPathImagem() != null) {
            imgParceiro.setImageBitmap(BitmapFactory.decodeFile(partner.getPathImagem()));
        } else {
            imgParceiro.setImageResource(R.drawable.logo_intelbras_login);
        }

        ivEditarParceiro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ParceiroActivity.this, CadParceiroActivity.class);
                // Request code 0 is what onActivityResult checks for.
                startActivityForResult(i, 0);
            }
        });

        setCopyOnLongClickListner(tvNome);
        setCopyOnLongClickListner(tvEmail);
        setCopyOnLongClickListner(tvTelefone);
        setCopyOnLongClickListner(tvSite);
        setCopyOnLongClickListner(tvSite);
    }

    /**
     * Compares the given site with one fixed address. On a match, it swaps in the lblParceiroSite
     * resource, writes that into the partner and saves it through a new DAO, so later loads return
     * the resource value directly. Any other value is returned unchanged.
     */
    private String updatePartnerSite(Parceiro partner, String partnerSite, Context context){

        if(partnerSite.equals("alarmvendor.example/suporte") ){

            partnerSite = context.getString(R.string.lblParceiroSite);

            partner.setSite(partnerSite);
            ParceiroDAO partnerDAO = new ParceiroDAO(context);
            partnerDAO.salvar(partner);

        }

        return partnerSite;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // The result is used only for request 0 with a non-null intent; the "partner" extra is
            // cast straight to Parceiro.
            if (requestCode == 0 && data != null) {

                mPartner = (Parceiro) data.getExtras().get("partner");

                updateViewData(mPartner);
            }

        }
    }


    private void setCopyOnLongClickListner (final TextView tv) {

        // Returning true consumes the long press, so no further long-click handling follows the
        // copy.
        tv.setOnLongClickListener(v -> {

            ClipboardManager clipboard = (ClipboardManager)
                    getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the text as currently displayed, so the site field yields the link text, not
            // the HTML source.
            clipboard.setText(tv.getText().toString());

            Util.toastShow(ParceiroActivity.this, getString(R.string.toast_copy));

            return true;
        });
    }


    /**
     * Joins versionName and versionCode with a dot, so "2.1" and 34 give "2.1.34"; a failed
     * package lookup gives "---" instead.
     */
    public String getAppVersion() {
        String appVersion;
        try {
            appVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName + "." +
                    mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "---";
        }
        return appVersion;
    }

    /**
     * Finishing returns to whichever screen started this one; any exception is only printed.
     */
    private void segueMain() {
        try {
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            segueMain();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
