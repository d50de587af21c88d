/*
 * Shows the problems of the panel passed in the "painel" extra and keeps the list refreshed over a
 * socket connection. onCreate picks one of two ListViews depending on whether the siren is
 * triggered, binds a ProblemAdapter and starts auto update. onGetStatusComplete swaps in the
 * updated panel and restarts auto update. onSyncNamesComplete stores the message hash and asks for
 * a fresh status. The back key, toolbar buttons, home item and the Android 13+ back callback all
 * return the panel to the caller. When the app goes to the background, onStop disconnects and
 * reopens LoginActivity.
 */
package br.com.quatetor.v2.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.core.os.BuildCompat;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ProblemAdapter;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.factory.TaskFactory;
import br.com.quatetor.v2.listener.AutoUpdateListener;
import br.com.quatetor.v2.listener.GetStatusListener;
import br.com.quatetor.v2.listener.SyncNamesListener;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.util.Util;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;
import java.util.Objects;

public class ProblemActivity extends SherlockActivity implements SyncNamesListener, AutoUpdateListener, GetStatusListener
{
    /**
     * Replaced by the updated panel after each successful status read, so later results and the
     * back result use the latest state.
     */
    private Painel mPanel = null;
    private ProblemAdapter adapter;
    private SocketController socketController;
    public static final String TAG = "ProblemActivity";
    ListView lvProblems;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // All setup is in one try, so a failure at any step is only printed and the steps after it
        // are skipped.
        try {
            super.onCreate(savedInstanceState);

            // On Android 13 and later, back gestures are also routed through back() via the
            // OnBackInvokedDispatcher.
            if (BuildCompat.isAtLeastT()) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        this::back);
            }

            ActivityHelper.setUpWindow(this);
            View customNav = ActivityHelper.getActionBar(this).getCustomView();

            ((TextView) customNav.findViewById(R.id.tvTitle)).setText(getString(R.string.lblNotificacoes));

            ((ImageButton) customNav.findViewById(R.id.imgBack)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });

            ((ImageButton) customNav.findViewById(R.id.imgNavBar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });

            setContentView(R.layout.activity_problems);
            mPanel = (Painel) getIntent().getExtras().get("painel");
            socketController = new SocketController(new ShareDiagnosticServiceImpl(this));

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            RelativeLayout rlAlarmeDisparado = (RelativeLayout) findViewById(R.id.rlSireneDisparada);
            // A triggered siren uses the second list, with the siren banner shown above it;
            // otherwise the banner is hidden and the first list is used.
            if (mPanel.isSirenTriggered()) {
                lvProblems = (ListView) findViewById(R.id.lvProblems2);
                rlAlarmeDisparado.setVisibility(View.VISIBLE);
            } else {
                lvProblems = (ListView) findViewById(R.id.lvProblems);
                rlAlarmeDisparado.setVisibility(View.GONE);
            }

            // The adapter gets its own SocketController, separate from the socketController field
            // that auto update and disconnect use.
            adapter = new ProblemAdapter(
                    this,
                    R.layout.custom_row_problems,
                    mPanel,
                    new SocketController(new ShareDiagnosticServiceImpl(this)),
                    this);

            lvProblems.setAdapter(adapter);

            startAutoUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Every stop cancels running tasks. Only when the whole app is in the background is the
        // socket also closed and the user sent back to LoginActivity.
        TaskFactory.cancelAllTasks();
        if (ActivityHelper.isAppInBackGround()) {
            Log.d(TAG, "kill connection");
            try {
                segueMain();
            } catch (Exception e) {
                Log.e(TAG, "AppService.onStop call exception \n" + e.getMessage());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                back();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSyncNamesComplete(boolean response) {
        if (response) {
            Util.toastShow(this, getString(R.string.msgSucessoSincronismo));

            ReceptorDAO rdao = new ReceptorDAO(ProblemActivity.this);
            mPanel.setNewMessages(false);
            // Amt2018ESmart panels store their own message hash; every other panel type stores the
            // fixed value "1".
            String messageHashCode = (mPanel instanceof Amt2018ESmart) ? mPanel.getMessageHashCode() : "1";
            rdao.updateMessageHashCode(mPanel.getReceptor().getId(), messageHashCode);
            // Stores the panel with new messages cleared back into the intent, so later reads of
            // the "painel" extra see it.
            getIntent().putExtra("painel", mPanel);
            getStatus();

        } else {
            Util.toastShow(this, getString(R.string.msgErrorSyncing));
        }
    }

    @Override
    public void onGetStatusComplete(List<String> response, int directoryIndex, int[] infoIndex) {

        // A reply with fewer than 8 entries counts as a socket failure, so the user gets an error
        // and leaves through segueMain.
        if (response.size() < 8) {
            Util.toastShow(ProblemActivity.this, getString(R.string.msgErroSocket));
            segueMain();
        }
        else {
            try {
                // Only when the update succeeds does it replace mPanel and restart auto update. On
                // an exception, the list is redrawn from the old panel and auto update stays
                // stopped.
                Painel updatedPanel = mPanel.updateStatusAttributes(response, ProblemActivity.this, false);
                adapter.setProblems(updatedPanel.getProblemas());
                adapter.notifyDataSetChanged();
                mPanel = updatedPanel;
                startAutoUpdate();
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                adapter.setProblems(mPanel.getProblemas());
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void back()
    {
        segueCentral();
    }

    /**
     * Returns RESULT_OK with the current panel and closeConnection set to true, then finishes.
     */
    private void segueCentral()
    {
        try {
            Intent intent = new Intent();
            intent.putExtra("painel", mPanel);
            intent.putExtra("closeConnection", true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void segueMain() {

        try {
            stopAutoUpdate();

            if (socketController != null) {
                // The first argument is true only when the receptor's access mode equals 1.
                socketController.disconnectSocket((mPanel.getReceptor().getModoAcesso().equals(1)), false);
            }

            Intent intent = new Intent(ProblemActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // When this activity is hosted inside a parent, the parent is finished as well.
            if (getParent() != null) getParent().finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startAutoUpdate() {
        // Passes this activity as both context and listener. mPanel is read at each call, so the
        // latest panel is always used.
        startAutoUpdate(this, this, socketController, mPanel);
    }

    public void getStatus() {
        // Stops auto update first so the one-off status task does not run alongside it.
        stopAutoUpdate();
        TaskFactory.buildGetStatusTask(socketController, mPanel, this, null).execute();
    }
}
