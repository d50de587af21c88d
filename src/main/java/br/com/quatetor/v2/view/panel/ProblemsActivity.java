/*
 * Lists the panel's current problems and refreshes them while the screen is open. The panel comes
 * from the "painel" intent extra. onCreate shows the siren button when the panel reports a
 * triggered siren, builds a ProblemAdapter and starts auto-update on the activity's socket. Status
 * results land in onGetStatusComplete, which swaps in the updated panel and switches between the
 * list and a no-problems row. A successful name sync stores the message hash and re-reads status;
 * back or up returns the panel to the caller, and a finished disconnect opens LoginActivity.
 */
package br.com.quatetor.v2.view.panel;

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
import br.com.quatetor.v2.threads.GetStatusTask;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.LoginActivity;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.List;

public class ProblemsActivity extends AppCompatActivity implements SyncNamesListener, AutoUpdateListener, GetStatusListener,
        DisconnectListener {
    public static final String TAG = "ProblemsActivity";
    private ProblemAdapter adapter;
    private ActivityProblemsBinding binding;
    private SocketController socketController;
    /**
     * Replaced by the updated panel after each successful status refresh and returned to the
     * caller on back.
     */
    private Painel mPanel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // From Android 13 back gestures reach backAction through the dispatcher; onBackPressed
            // covers older versions.
            if (BuildCompat.isAtLeastT()) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::backAction);
            }
            binding = ActivityProblemsBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            MaterialToolbar myToolbar = findViewById(R.id.toolbar_default);
            setSupportActionBar(myToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            ActivityHelper.setUpWindow(this);
            mPanel = (Painel) getIntent().getExtras().get("painel");
            socketController = new SocketController(new ShareDiagnosticServiceImpl(ProblemsActivity.this));
            // Button visibility is set once from the initial panel; later status refreshes do not
            // change it.
            binding.btnSireneDisparada.setVisibility(mPanel.isSirenTriggered() ? View.VISIBLE : View.GONE);
            setUpAdapter();
            setUpNoProblemsMessage();
            startAutoUpdate();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Shows either the list or the single no-problems row, never both, and fills the row's
     * description field with the fixed no-problems text.
     */
    private void setUpNoProblemsMessage() {
        if (mPanel.getProblemas().isEmpty()) {
            binding.lvProblems.setVisibility(View.GONE);
            binding.llRowNoProblems.setVisibility(View.VISIBLE);
            binding.incRowProblems.etDescricao.setText(getResources().getString(R.string.panel_problems_no_problems_found));
        } else {
            binding.lvProblems.setVisibility(View.VISIBLE);
            binding.llRowNoProblems.setVisibility(View.GONE);
        }
    }

    private void setUpAdapter() {
        // Built only once; the adapter gets its own SocketController, separate from the one used
        // for status and disconnect.
        if (adapter == null) {
            adapter = new ProblemAdapter(
                    binding.getRoot(),
                    R.layout.custom_row_problems,
                    mPanel,
                    new SocketController(new ShareDiagnosticServiceImpl(ProblemsActivity.this)),
                    this
            );
            binding.lvProblems.setAdapter(adapter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");

        TaskFactory.cancelAllTasks();
        // Tasks are cancelled on every stop, but the connection is dropped only when the app is in
        // the background; disconnect errors are logged so onStop still completes.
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
    public void onSyncNamesComplete(boolean sucess) {
        // After a successful sync the new-message flag is cleared and the receptor's message hash
        // stored: an Amt2018ESmart stores its own hash, other panels the fixed "1". On failure
        // only auto-update resumes.
        if (sucess) {
            Util.getSnackBar(binding.getRoot(), getString(R.string.msgSucessoSincronismo)).show();
            ReceptorDAO dao = new ReceptorDAO(ProblemsActivity.this);
            mPanel.setNewMessages(false);

            String messageHashCode = "1";
            if (mPanel instanceof Amt2018ESmart)
                messageHashCode = mPanel.getMessageHashCode();
            dao.updateMessageHashCode(
                    mPanel.getReceptor().getId(),
                    messageHashCode
            );

            // The synced panel is written back into this activity's intent before a one-off status
            // read.
            getIntent().putExtra("painel", mPanel);
            getStatus();

        } else {
            Util.getSnackBar(binding.getRoot(), getString(R.string.msgErrorSyncing)).show();
            startAutoUpdate();
        }
    }

    @Override
    public void onGetStatusComplete(List<String> statusList, int status, int[] ids) {
        // A list with fewer than eight entries counts as a failed read, so seven entries show the
        // socket error toast and close the connection.
        if (statusList.size() >= 8) {
            try {
                // The result goes to a local first and replaces mPanel only after the adapter and
                // the empty-state view are refreshed; if any step throws, the screen is redrawn
                // from the old panel and auto-update is not restarted.
                Painel panelCopy = mPanel.updateStatusAttributes(statusList, this, false);
                if (adapter != null) {
                    adapter.setProblems(panelCopy.getProblemas());
                    adapter.notifyDataSetChanged();
                } else {
                    setUpAdapter();
                }
                setUpNoProblemsMessage();
                mPanel = panelCopy;
                startAutoUpdate();
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                if (adapter != null) {
                    adapter.setProblems(mPanel.getProblemas());
                    adapter.notifyDataSetChanged();
                } else {
                    setUpAdapter();
                }
                setUpNoProblemsMessage();
            }
        } else {
            Util.toastShow(ProblemsActivity.this, getString(R.string.msgErroSocket));
            disconnect();
        }
    }

    private void segueMain() {
        try {
            stopAutoUpdate();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Only an existing parent activity is finished; this activity itself is not finished
            // here.
            if (this.getParent() != null) {
                this.getParent().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAutoUpdate() {
        this.startAutoUpdate(this, this, socketController, mPanel);
    }

    public void getStatus() {
        // Auto-update is stopped during a one-off status read; onGetStatusComplete restarts it on
        // success.
        stopAutoUpdate();
        GetStatusTask task = TaskFactory.buildGetStatusTask(socketController, mPanel, this, null);
        task.execute();
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    private void backAction() {
        try {
            // Returns the current panel and its receptor to the caller.
            Intent retorno = new Intent(ProblemsActivity.this, CentralMenuActivity.class);
            retorno.putExtra("painel", mPanel);
            retorno.putExtra("receptor", mPanel.getReceptor());

            setResult(RESULT_OK, retorno);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like back.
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
        socketController.disconnectSocket(mPanel, ProblemsActivity.this);
    }
}
