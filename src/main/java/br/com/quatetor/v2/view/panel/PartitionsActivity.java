package br.com.quatetor.v2.view.panel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.BuildCompat;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ParticoesAdapter;
import br.com.quatetor.v2.bean.Particao;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ParticaoDAO;
import br.com.quatetor.v2.databinding.ActivityPartitionsBinding;
import br.com.quatetor.v2.factory.TaskFactory;
import br.com.quatetor.v2.listener.AsyncSendCommandListener;
import br.com.quatetor.v2.listener.AutoUpdateListener;
import br.com.quatetor.v2.listener.GetStatusListener;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.ResponseServiceImpl;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.threads.GetStatusTask;
import br.com.quatetor.v2.threads.SendCommandTask;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.LoginActivity;

import com.google.android.material.appbar.MaterialToolbar;

import org.jetbrains.annotations.NotNull;

import java.util.LinkedList;
import java.util.List;

public class PartitionsActivity extends AppCompatActivity implements AsyncSendCommandListener,
    GetStatusListener, AutoUpdateListener {

    /*
    region Fields
     */

    public static final String TAG = PartitionsActivity.class.getSimpleName();

    private ActivityPartitionsBinding binding;

    private Receptor receptor;
    private Painel mPanel;
    private ParticoesAdapter adapter;
    private SocketController socketController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BuildCompat.isAtLeastT()) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::backAction);
        }

        binding = ActivityPartitionsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MaterialToolbar myToolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityHelper.setUpWindow(this);
        Intent intent = getIntent();

        // monta socket service
        socketController = new SocketController(new ShareDiagnosticServiceImpl(this));

        receptor = (Receptor) intent.getExtras().get("receptor");
        mPanel = (Painel) intent.getExtras().get("painel");

        ParticaoDAO particaoDAO = new ParticaoDAO(this);

        List<Particao> dbPartitions = particaoDAO.getParticoesByReceptor(mPanel.getReceptor().getId());
        if(dbPartitions!=null && !dbPartitions.isEmpty()){
            for(int x=0;x<dbPartitions.size() && x<mPanel.getParticoes().size();x++){
                if(((Particao) mPanel.getParticoes().get(x)).getIdParticao()== dbPartitions.get(x).getIdParticao()){
                    ((Particao) mPanel.getParticoes().get(x)).setDescricao(dbPartitions.get(x).getDescricao());
                }
            }
        }

        mPanel.setParticoes(verifyArmedPartitions(mPanel.getParticoes()));

        if (mPanel.getParticoes() != null && !mPanel.getParticoes().isEmpty()) {
            adapter = new ParticoesAdapter(
                    binding.getRoot(),
                    R.layout.custom_row_partition,
                    mPanel.getParticoes(),
                    socketController,
                    mPanel,
                    this
            );
            binding.lvPartitions.setAdapter(adapter);
        }
        binding.lvPartitions.setOnItemClickListener((parent, view, position, id) -> {
            int[] command;

            char testMode = ((Particao) mPanel.getParticoes().get(position)).getPartitionStatus().charAt(7);
            if (testMode == '0') {
                command = ((Amt8000) mPanel).getArmaDesarmaCentralAlarmeAmt8000(
                    '\u0001',
                    ((Particao) mPanel.getParticoes().get(position)).getIdParticao()
                );
            } else {
                command = ((Amt8000) mPanel).getArmaDesarmaCentralAlarmeAmt8000(
                    '\0',
                    ((Particao) mPanel.getParticoes().get(position)).getIdParticao()
                );
            }

            stopAutoUpdate();
            getSendCommandTaskBuilder(command).execute();
        });
    }

    private SendCommandTask getSendCommandTaskBuilder(int[] command) {
        ProgressDialog dialog = new Progress(this).progressShow(this, null, false);
        return new SendCommandTask(
            command,
            socketController,
            receptor,
            dialog,
            this,
            binding.getRoot()
        );
    }

    public void startAutoUpdate() {
        startAutoUpdate(this, this, socketController, mPanel);
    }

    public void getStatus(int[] command) {
        new GetStatusTask(
            socketController,
            mPanel,
            this,
            command
        ).execute();
    }

    private void updateViewData(@NotNull Painel panel) {
        this.mPanel = panel;

        panel.setParticoes(verifyArmedPartitions(panel.getParticoes()));

        if (panel.getParticoes() != null && !panel.getParticoes().isEmpty()) {
            adapter = new ParticoesAdapter(
                    binding.getRoot(),
                    R.layout.custom_row_partition,
                    panel.getParticoes(),
                    socketController,
                    panel,
                    this
            );
            binding.lvPartitions.setAdapter(adapter);
        } else {
            adapter = null;
            binding.lvPartitions.setAdapter(null);
        }
    }

    public List<Particao> verifyArmedPartitions(@NotNull List<Particao> knownPartitions) {
        List<Particao> partitionsRetorno = new LinkedList<>();
        if (!knownPartitions.isEmpty()) {
            for (Particao particao : knownPartitions) {
                if (particao.getPartitionStatus() != null) {
                    if (particao.getPartitionStatus().charAt(0) == '1') {
                        partitionsRetorno.add(particao);
                    }
                } else {
                    break;
                }
            }
        }

        return partitionsRetorno;
    }

    //endregion Private methods

    //region Listeners
    @Override
    public void onResume() {
        super.onResume();
        startAutoUpdate();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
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

    private void segueMain() {
        try {
            stopAutoUpdate();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion Listeners

    //region Interface
    @Override
    public void onSendCommandTaskFinished(
        List<String> response,
        int caller,
        int[] msg,
        ProgressDialog progressDialog
    ) {
        new ResponseServiceImpl(receptor, null, binding.getRoot()).interpretCommandResponse(
            caller,
            msg,
            mPanel
        );

        getStatus(null);
        startAutoUpdate();
        progressDialog.dismiss();
    }

    @Override
    public void onGetStatusComplete(List<String> response, int caller, int[] msg) {
        if (caller == Constantes.HANDLER_MESSAGE_COMPLETED) {
            Painel newPanel = mPanel.updateStatusAttributes(response, this, false);
            updateViewData(newPanel);
        } else {
            Util.toastShow(this, getString(R.string.msgErroSocket));
            segueMain();
        }
    }

    private void backAction() {
        try {
            Intent intent = new Intent(this, CentralMenuActivity.class);
            intent.putExtra("receptor", receptor);
            intent.putExtra("painel", mPanel);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //endregion Interface

}
