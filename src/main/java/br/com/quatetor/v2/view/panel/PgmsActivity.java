/*
 * Shows the panel's user PGMs in a grid, lets the user rename them and keeps their state current
 * while the screen is open. The panel arrives in the "painel" intent extra. onCreate builds a
 * SocketController and a PgmAdapter that receives handlerComando, so outcomes of the adapter's
 * commands come back through that handler. The handler either applies the output list in the
 * message to the panel (Amt2018ESmart and Elc6012Net) or starts a GetStatusTask, whose callback
 * onGetStatusComplete refreshes the adapter. Back or up saves the pending description, copies
 * stored descriptions into the panel and returns it as the result, while a finished disconnect
 * sends the user to LoginActivity.
 */
package br.com.quatetor.v2.view.panel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.BuildCompat;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.PgmAdapter;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.databinding.ActivityPgmsBinding;
import br.com.quatetor.v2.factory.TaskFactory;
import br.com.quatetor.v2.listener.AsyncSendCommandListener;
import br.com.quatetor.v2.listener.AutoUpdateListener;
import br.com.quatetor.v2.listener.DisconnectListener;
import br.com.quatetor.v2.listener.GetStatusListener;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Elc6012Net;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAmt8000;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.threads.GetStatusTask;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.LoginActivity;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Tela que exibe os PGM's disponíveis no receptor.
 */
public class PgmsActivity extends AppCompatActivity implements GetStatusListener, AsyncSendCommandListener,
        AutoUpdateListener, DisconnectListener {
    public static final String TAG = "PgmsActivity";
    // region - Fields
    private PgmAdapter adapter;
    /**
     * Panel taken from the intent, replaced by the object returned from updateStatusAttributes on
     * each successful status read, and sent back in the result intent.
     */
    private Painel mPanel;
    /**
     * One connection is used by the adapter, status tasks, auto-update and disconnect.
     */
    private SocketController socketController;
    // endregion - Fields
    private final Handler handlerComando = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Integer.parseInt("68")) {
                Util.getSnackBar(
                        binding.getRoot(),
                        getString(R.string.msgErroPGM)
                ).show();
            } else if (msg.what == Integer.parseInt(Constantes.HANDLER_MESSAGE_SEM_PERMISSAO_OPERACAO.toString())) {
                Util.getSnackBar(
                        binding.getRoot(),
                        getString(R.string.erro_permissao_operacao)
                ).show();
                // For Elc6012Net a refused operation ends here: status is re-read, auto-update
                // restarted and the progress dialog closed without reading msg.obj.
                if (mPanel instanceof Elc6012Net) {
                    getStatus();
                    startAutoUpdate();
                    Progress.progressDismiss();
                    return;
                }
            } else if (msg.what == Integer.parseInt(Constantes.HANDLER_MESSAGE_OPERACAO_NAO_PERMITIDA.toString())) {
                Util.getSnackBar(
                        binding.getRoot(),
                        getString(R.string.erro_operacao_nao_permitida)
                ).show();
            }

            // These two panel types carry their outputs in msg.obj, so the panel is updated in
            // place without a new status read.
            if (mPanel instanceof Amt2018ESmart || mPanel instanceof Elc6012Net) {
                @SuppressWarnings("unchecked")
                List<String> outputs = (List<String>) msg.obj;
                // A null output list leaves nothing to apply, so a full status read is started
                // instead; auto-update is not restarted on this path, and the progress dialog
                // stays until onGetStatusComplete dismisses it.
                if (outputs == null) {
                    getStatus();
                    return;
                }

                mPanel.updateStatusAttributes(outputs, getApplicationContext(), false);

                adapter.updateResults(mPanel.getPgms());
                startAutoUpdate();
                Progress.progressDismiss();
            } else {
                // Other panel types get their new state from a full status read, which reports to
                // onGetStatusComplete.
                getStatus();
                startAutoUpdate();
            }
        }
    };
    /**
     * Inflated in onCreate; its root hosts every snackbar and is searched for the focused view in
     * backAction.
     */
    private ActivityPgmsBinding binding;

    // region - Methods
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

            binding = ActivityPgmsBinding.inflate(getLayoutInflater());
            ActivityHelper.setUpWindow(this);
            setContentView(binding.getRoot());

            MaterialToolbar mToolbar = findViewById(R.id.toolbar_default);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Intent i = getIntent();
            socketController = new SocketController(new ShareDiagnosticServiceImpl(PgmsActivity.this));
            // The panel is required in the "painel" extra, since everything below reads it; any
            // exception in setup is only printed.
            mPanel = (Painel) i.getExtras().get("painel");
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            GridView gridview = findViewById(R.id.gvPgms);
            // The adapter gets only user PGMs, the shared socket and handlerComando, through which
            // its commands report back.
            adapter = new PgmAdapter(PgmsActivity.this, R.layout.custom_row_pgm,
                    mPanel, getUserPgms(), socketController, handlerComando, false, this);
            gridview.setAdapter(adapter);

            gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // When a touch scroll begins, focus leaves the field being edited and the last
                    // edited description is saved before the grid moves.
                    if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                        View focusedView = getCurrentFocus();
                        if (focusedView != null) {
                            focusedView.clearFocus();
                        }
                        Log.i("a", "SCROLL_STATE_TOUCH_SCROLL...");
                        savePgm();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
            startAutoUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the panel's PGMs whose isUserPgm is true, with streams from API 24 and a loop below
     * it; for PGMs 1 to 4 with only 1 and 3 enabled the result is [1, 3].
     */
    private List<Pgm> getUserPgms() {
        List<Pgm> userPgms = new ArrayList<>();
        if (Util.getSdkLevel() >= Build.VERSION_CODES.N) {
            userPgms = mPanel.getPgms().stream().filter(Pgm::isUserPgm).collect(Collectors.toList());
        } else {
            for (Pgm p : mPanel.getPgms()) {
                if (p.isUserPgm()) {
                    userPgms.add(p);
                }
            }
        }

        return userPgms;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A tap outside the focused EditText's on-screen bounds clears its focus and hides the
        // keyboard; the event is still passed on so the tapped view receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onSupportNavigateUp() {
        backAction();
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");

        // Tasks are cancelled on every stop, but the socket is closed only when the whole app is
        // in the background, so moving to another screen keeps the connection.
        TaskFactory.cancelAllTasks();
        if (ActivityHelper.isAppInBackGround()) {
            Log.d(TAG, "kill connection");
            disconnect();
        }
    }

    private void backAction() {
        try {
            // Saving first makes sure the database holds the latest description before it is read
            // back for the result; a description still being typed is saved as its field loses focus.
            View focused = binding.getRoot().findFocus();
            if (focused != null) focused.clearFocus();
            savePgm();
            setUpIntentAndFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Salva os Apelidos/Descrições das PGMs no banco de dados.
     */
    public void savePgm() {
        // Reads the adapter's static last-selected PGM and last description text; nothing is
        // written when no PGM has been selected.
        if (PgmAdapter.ultimaPgmSelecionada != null) {
            PgmAdapter.ultimaPgmSelecionada.setDescricao(PgmAdapter.lastEtDescription);
            PgmAdapter.salvarDescPgm(PgmsActivity.this, PgmAdapter.ultimaPgmSelecionada);
        }
    }

    /**
     * Remonta o painel na intent de retorno e finaliza a activity.
     */
    private void setUpIntentAndFinish() {
        try {
            PgmDAO pgmDAO = new PgmDAO(this);
            // Stored descriptions for this receptor are indexed by getIdPgm() - 1, which requires
            // the DAO list to be ordered by PGM id starting at 1: PGM 3 reads element 2.
            List<Pgm> pgms = pgmDAO.getPgmsByReceptor(mPanel.getReceptor().getId());

            for (Pgm p : mPanel.getPgms()) {
                // Copies stored descriptions onto the panel's PGMs, so the returned panel carries
                // the names saved on this screen.
                if (!p.getDescricao()
                        .equals(pgms.get(p.getIdPgm() - 1).getDescricao())) {
                    p.setDescricao(pgms.get(p.getIdPgm() - 1).getDescricao());
                }
            }

            Intent retorno = new Intent();
            retorno.putExtra("painel", mPanel);
            retorno.putExtra("receptor", mPanel.getReceptor());
            retorno.putExtra("closeConnection", true);

            setResult(RESULT_OK, retorno);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once a disconnect completes: it stops auto-update and opens LoginActivity, clearing the
     * activities above it if it is already in the task.
     */
    private void segueMain() {
        try {

            stopAutoUpdate();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Executa a tarefa que obtém o status do painel.
     */
    public void getStatus() {
        // The task reports to this activity's onGetStatusComplete.
        GetStatusTask task = new GetStatusTask(this.socketController, mPanel, this, null);
        task.execute();
    }

    public void startAutoUpdate() {
        // Calls the AutoUpdateListener overload with this activity as both listeners, plus the
        // shared socket and the current panel.
        this.startAutoUpdate(this, this, socketController, mPanel);
    }

    /**
     * Passes the PGM signal check to the given Amt8000 with the caller's protocol object and
     * socket.
     */
    boolean verify8000PGMsSignal(ProtocoloServidorAmt8000 comandoAMT8000, Amt8000 amt8000, SocketController socketController) {
        return amt8000.verify8000PGMsSignal(comandoAMT8000, socketController);
    }
    // endregion - Methods

    // region - Implements

    /**
     * Método chamado quando a operação de obter os status retorna ao final de sua execução
     *
     * @param statusList A lista de strings com os status obtidos através da thread chamada em {@linkplain PgmsActivity#getStatus()}
     * @param status     O identificador de erro, caso exista
     * @param ids        Não utilizado
     */
    @Override
    public void onGetStatusComplete(List<String> statusList, int status, int[] ids) {
        // On success the panel is replaced by the updated copy and the user PGMs are re-filtered
        // as in getUserPgms; on error a toast is shown and the socket closed.
        if (status != Constantes.HANDLER_MESSAGE_ERROR) {
            mPanel = mPanel.updateStatusAttributes(statusList, PgmsActivity.this, false);

            List<Pgm> userPgms = new ArrayList<>();
            if (Util.getSdkLevel() >= Build.VERSION_CODES.N) {
                userPgms = mPanel.getPgms().stream().filter(Pgm::isUserPgm).collect(Collectors.toList());
            } else {
                for (Pgm p : mPanel.getPgms()) {
                    if (p.isUserPgm()) {
                        userPgms.add(p);
                    }
                }
            }

            // If no PGM is user-enabled after the refresh, nothing is left to show, so the screen
            // returns its result and finishes.
            if (!userPgms.isEmpty()) {
                adapter.updateResults(userPgms);
            } else {
                setUpIntentAndFinish();
            }
            Progress.progressDismiss();
        } else {
            Util.toastShow(PgmsActivity.this, getString(R.string.msgErroSocket));
            disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    @Override
    public void onSendCommandTaskFinished(List<String> outputs, int status, int[] ids, ProgressDialog mProgressDialog) {
        // NÃO IMPLEMENTADO
    }

    @Override
    public void onSendDisconnectCommandComplete() {
        // The connection is gone, so the screen leaves for login.
        segueMain();
    }

    private void disconnect() {
        socketController.disconnectSocket(mPanel, PgmsActivity.this);
    }
    // endregion - Implements
}
