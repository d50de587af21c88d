package br.com.quatetor.v2.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.core.os.BuildCompat;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ParticoesAdapter;
import br.com.quatetor.v2.bean.Particao;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ParticaoDAO;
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

import com.actionbarsherlock.app.SherlockActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ParticoesActivity extends SherlockActivity implements AsyncSendCommandListener, GetStatusListener, AutoUpdateListener {

    public static final String TAG = "ParticoesActivity";
    private ListView listViewParticoes;
    private ParticoesAdapter adapter;

    private Receptor receptor;
    private Painel mPanel;
    private SocketController socketController;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BuildCompat.isAtLeastT()) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::segueCentral
            );
        }


        ActivityHelper.setUpWindow(this);

        Intent resultIntent = getIntent();

        socketController = new SocketController(new ShareDiagnosticServiceImpl(this));

        receptor = (Receptor) resultIntent.getExtras().get("receptor");
        mPanel = (Painel) resultIntent.getExtras().get("painel");

        //ActionBar and header buttons
        View headerView = ActivityHelper.getActionBar(this).getCustomView();
        TextView titleTextView = (TextView) headerView.findViewById(R.id.tvTitle);
        titleTextView.setText(getString(R.string.lblParticoes) + " " + receptor.getDescricao());

        //header back button
        RelativeLayout rlBack = (RelativeLayout) headerView.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(view -> segueCentral());

        ImageButton btnImgBack = (ImageButton) headerView.findViewById(R.id.imgBack);
        btnImgBack.setOnClickListener(view -> segueCentral());

        ImageButton imgMenuButton = (ImageButton) headerView.findViewById(R.id.imgNavBar);
        imgMenuButton.setOnClickListener(view -> segueCentral());

        setContentView(R.layout.activity_particoes);
        listViewParticoes = (ListView) findViewById(R.id.list_particoes);

        ParticaoDAO particaoDAO = new ParticaoDAO(ParticoesActivity.this);
        List<Particao> particoesLocal = particaoDAO.getParticoesByReceptor(mPanel.getReceptor().getId());

        //caso tenha alguma cadastrada no banco, exibira o nome que o usuario definiu, caso não em vez do nome padrão como "Particao 1"
        if (particoesLocal != null &&  !(particoesLocal.isEmpty())) {
            for (int i = 0; i < particoesLocal.size() && i < mPanel.getParticoes().size(); i++) {
                if (mPanel.getParticoes().get(i).getIdParticao() == particoesLocal.get(i).getIdParticao() ) {
                    mPanel.getParticoes().get(i).setDescricao(particoesLocal.get(i).getDescricao());
                }
            }
        }

        mPanel.setParticoes(verificarparticaoAtiva(mPanel.getParticoes()));

        if (mPanel.getParticoes() != null && !(mPanel.getParticoes().isEmpty())) {
            adapter = new ParticoesAdapter(ParticoesActivity.this, R.layout.custom_row_particoes, mPanel.getParticoes(), socketController, mPanel, this);
            listViewParticoes.setAdapter(adapter);
        }

        //arma ou desarma a particao selecionada
        listViewParticoes.setOnItemClickListener((parent, view, position, id) -> {
            int[] command;

            if (mPanel.getParticoes().get(position).getPartitionStatus().charAt(7) == '0') { //particao desarmada, arma.
                command = ((Amt8000) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\u0001', mPanel.getParticoes().get(position).getIdParticao());
            } else{ //particao armada, desarma.
                command = ((Amt8000) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\0', mPanel.getParticoes().get(position).getIdParticao());
            }

            stopAutoUpdate();
            getSendCommandTaskBuilder(command).execute();
        });

    }

    private SendCommandTask getSendCommandTaskBuilder (int[] commandByteArray) {

        ProgressDialog m_Dialog = new Progress(this).progressShow(this, null, false);
        return new SendCommandTask(commandByteArray, socketController, receptor, m_Dialog, this, this);
    }

    public void startAutoUpdate() {
        startAutoUpdate(this, this, socketController, mPanel);
    }

    @Override
    public void onSendCommandTaskFinished(ArrayList<String> responseHexString, int action, int[] commandByteArray, ProgressDialog m_Dialog) {

        ResponseServiceImpl armaDesarmaService = new ResponseServiceImpl(receptor, null);

        armaDesarmaService.interpretCommandResponse(action, commandByteArray, mPanel, this);
        getStatus(null);

        startAutoUpdate();

        m_Dialog.dismiss();
    }

    public void getStatus(int[] commandByteArray) {
        new GetStatusTask(socketController, mPanel, this, commandByteArray).execute();
    }

    @Override
    public void onGetStatusComplete(List<String> responseHexString, int status, int[] commandByteArray) {

        if (status == Constantes.HANDLER_MESSAGE_COMPLETED) {
            mPanel = mPanel.updateStatusAttributes(responseHexString, this, false);
            updateViewData(mPanel);
        } else {
            Util.toastShow(this, this.getString(R.string.msgErroSocket));
            segueMain();
        }
    }

    private void updateViewData(Painel panel) {

        mPanel = panel;
        mPanel.setParticoes(verificarparticaoAtiva(mPanel.getParticoes()));

        if (mPanel.getParticoes() != null && !(mPanel.getParticoes().isEmpty())) {

            adapter = new ParticoesAdapter(ParticoesActivity.this, R.layout.custom_row_particoes, mPanel.getParticoes(), socketController, mPanel, this);
            listViewParticoes.setAdapter(adapter);
        }
    }

    public List<Particao> verificarparticaoAtiva (List<Particao> particaoList) {

        LinkedList<Particao> particoesListFiltrada = new LinkedList<>();

        if (particaoList.isEmpty()) return particoesListFiltrada;

        for (Particao particao : particaoList) {

            if (particao.getPartitionStatus() == null ) continue;

            if (particao.getPartitionStatus().charAt(0) == '1') particoesListFiltrada.add(particao);

        }

        return particoesListFiltrada;
    }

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
                Log.e(TAG, "AppService.onStop call exception \n"+ e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            segueCentral();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void segueMain() {
        try {
            stopAutoUpdate();

            Intent login = new Intent(ParticoesActivity.this, LoginActivity.class);
            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(login);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void segueCentral() {
        try {

            Intent returnIntent = new Intent();
            returnIntent.putExtra("painel", mPanel);
            returnIntent.putExtra("closeConnection", true);
            setResult(RESULT_OK, returnIntent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
