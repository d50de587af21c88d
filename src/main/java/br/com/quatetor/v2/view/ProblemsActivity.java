/*
 * Shows the problems reported by an alarm panel and keeps them current while the screen is open.
 * The panel arrives in the launching intent under "painel". Its problem list feeds a list adapter,
 * or a "no problems" row when the list is empty. Status tasks run over the shared socket
 * controller, and each successful status reply swaps in an updated panel, refreshes the adapter
 * and restarts auto-update. A name sync triggers a fresh status read. A malformed status reply or
 * a disconnect sends the user back to the login screen, and leaving returns the current panel to
 * the caller.
 */
package br.com.quatetor.v2.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.BuildCompat;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ProblemAdapter;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.databinding.ActivityProblemsBinding;
import br.com.quatetor.v2.factory.TaskFactory;
import br.com.quatetor.v2.listener.AutoUpdateListener;
import br.com.quatetor.v2.listener.DisconnectListener;
import br.com.quatetor.v2.listener.GetStatusListener;
import br.com.quatetor.v2.listener.SyncNamesListener;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.util.Util;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.List;
import java.util.Objects;

public class ProblemsActivity extends AppCompatActivity implements SyncNamesListener, AutoUpdateListener, GetStatusListener, DisconnectListener {

    public static final String TAG = ProblemsActivity.class.getSimpleName();
    private ActivityProblemsBinding binding;
    /**
     * Used by auto-update, the manual status task and disconnect; the adapter gets a separate
     * controller of its own.
     */
    private SocketController socketController;
    private ProblemAdapter adapter;
    /**
     * Replaced by the panel returned from each status update, so every later read sees the newest
     * problem list.
     */
    private Painel mPanel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any failure during setup is only logged, so a missing extra leaves the screen partly
        // built rather than closing it.
        try {
            super.onCreate(savedInstanceState);

            // On Android 13 and later the back gesture goes through the dispatcher; older versions
            // reach backAction through onBackPressed.
            if (BuildCompat.isAtLeastT()) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        this::backAction
                );
            }

            binding = ActivityProblemsBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ActivityHelper.setUpWindow(this);

            // The extras must hold a serialized panel under "painel"; absent extras throw here and
            // land in the catch below.
            mPanel = (Painel) getIntent().getExtras().get("painel");

            socketController = new SocketController(new ShareDiagnosticServiceImpl(this));

            binding.btnSireneDisparada.setVisibility(mPanel.isSirenTriggered() ? View.VISIBLE : View.GONE);

            setUpAdapter();

            setUpNoProblemsMessage();

            // Auto-update needs mPanel and socketController, so it must start after both are set.
            startAutoUpdate();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    private void setUpNoProblemsMessage() {
        if (mPanel.getProblemas().isEmpty()) {
            binding.lvProblems.setVisibility(View.GONE);
            binding.llRowNoProblems.setVisibility(View.VISIBLE);
            binding.incRowProblems.etDescricao.setText(
                    getResources().getString(R.string.panel_problems_no_problems_found)
            );
        } else {
            binding.lvProblems.setVisibility(View.VISIBLE);
            binding.llRowNoProblems.setVisibility(View.GONE);
        }
    }

    private void setUpAdapter() {
        // Built only once; later status updates push new problem lists into this same adapter
        // instead of recreating it.
        if (adapter == null) {
            adapter = new ProblemAdapter(
                    binding.getRoot(),
                    R.layout.custom_row_problems,
                    mPanel,
                    new SocketController(new ShareDiagnosticServiceImpl(this)),
                    this
            );
            binding.lvProblems.setAdapter(adapter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Pending tasks are cancelled on every stop, but the socket is closed only when the whole
        // app has gone to the background.
        TaskFactory.cancelAllTasks();

        if (ActivityHelper.isAppInBackGround()) {
            Log.d(TAG, "kill connection");
            try {
                disconnect();
            } catch (Exception e) {
                Log.e(TAG, "AppService.onStop call exception \n" + e.getMessage());
            }
        }
    }

    @Override
    public void onSyncNamesComplete(boolean result) {
        if (result) {
            Util.getSnackBar(binding.getRoot(), getString(R.string.msgSucessoSincronismo)).show();

            ReceptorDAO dao = new ReceptorDAO(this);
            mPanel.setNewMessages(false);
            // Every panel type except Amt2018ESmart stores the fixed hash "1"; that type stores
            // its own message hash.
            String messageHashcode = "1";
            if (mPanel instanceof Amt2018ESmart) {
                messageHashcode = mPanel.getMessageHashCode();
            }

            dao.updateMessageHashCode(mPanel.getReceptor().getId(), messageHashcode);
            // Writing the panel back into the intent keeps the extra in step with the synced state
            // if the intent is read again.
            getIntent().putExtra("painel", mPanel);
            // getStatus pauses auto-update first; onGetStatusComplete restarts it once the new
            // status is applied.
            getStatus();
        } else {
            Util.getSnackBar(binding.getRoot(), getString(R.string.msgErrorSyncing)).show();
        }
    }

    @Override
    public void onGetStatusComplete(List<String> statusList, int configInfoResult, int[] ethAndGprsResult) {
        // A reply with fewer than eight entries is treated as a socket error, e.g. seven entries
        // leads to a toast and a disconnect.
        if (statusList.size() >= 8) {

            try {
                Painel mPainel;
                mPainel = this.mPanel.updateStatusAttributes(statusList, this, false);
                if (adapter != null) {
                    adapter.setProblems(mPainel.getProblemas());
                    adapter.notifyDataSetChanged();
                } else {
                    setUpAdapter();
                }
                this.mPanel = mPainel;
                setUpNoProblemsMessage();
                startAutoUpdate();
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()), e);
                if (adapter != null) {
                    adapter.setProblems(mPanel.getProblemas());
                    adapter.notifyDataSetChanged();
                } else {
                    setUpAdapter();
                }
                setUpNoProblemsMessage();
            }
        } else {
            Util.toastShow(this, getString(R.string.msgErroSocket));
            // Completion arrives in onSendDisconnectCommandComplete, which leads to segueMain.
            disconnect();
        }
    }

    private void segueMain() {
        try {
            stopAutoUpdate();
            final Intent main = new Intent(this, LoginActivity.class);
            // CLEAR_TOP finishes any activities above an existing LoginActivity in the task, so
            // the login screen comes back on top.
            main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(main);
            if (getParent() != null)
                getParent().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAutoUpdate() {
        startAutoUpdate(this, this, socketController, mPanel);
    }

    public void getStatus() {
        // Stopping auto-update first keeps the periodic update from running alongside this manual
        // status task.
        stopAutoUpdate();
        TaskFactory.buildGetStatusTask(socketController, mPanel, this, null).execute();
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    private void backAction() {
        try {
            Intent intent = new Intent(this, CentralMenuActivity.class);
            // The caller receives both the updated panel and its receptor with RESULT_OK.
            intent.putExtra("painel", mPanel);
            intent.putExtra("receptor", mPanel.getReceptor());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSendDisconnectCommandComplete() {
        segueMain();
    }

    private void disconnect() {
        socketController.disconnectSocket(mPanel, this);
    }
}
