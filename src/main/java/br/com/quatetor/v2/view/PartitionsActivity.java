/*
 * Lists the panel's partitions whose status string starts with '1' and sends a command when one is
 * tapped. onCreate reads the receptor and panel from the Intent and copies stored descriptions
 * from ParticaoDAO onto matching partitions. It then filters the list through
 * verifyArmedPartitions and binds a ParticoesAdapter. A tap stops auto-update and runs a
 * SendCommandTask. Its completion interprets the reply, requests fresh status and restarts
 * polling, and each successful status rebuilds the adapter. Back returns the receptor and panel as
 * RESULT_OK, while a failed status read or the app moving to the background opens LoginActivity.
 */
package br.com.quatetor.v2.view;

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

import java.util.LinkedList;
import java.util.List;

public class PartitionsActivity extends AppCompatActivity implements AsyncSendCommandListener, GetStatusListener,
		 AutoUpdateListener {
	
	private Receptor receptor;
	private Painel mPanel;

	private ParticoesAdapter adapter;

	private SocketController socketController;

	public static final String TAG = PartitionsActivity.class.getSimpleName();

	private ActivityPartitionsBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (BuildCompat.isAtLeastT()) {
			// On Android 13 and later, the back gesture goes to backAction, the same as
			// onBackPressed and the up button.
			getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::backAction);
		}

		binding = ActivityPartitionsBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		setSupportActionBar(findViewById(R.id.toolbar_default));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		ActivityHelper.setUpWindow(this);

		Intent intent = this.getIntent();

		// One SocketController is shared by commands, status reads and the adapter.
		socketController = new SocketController(new ShareDiagnosticServiceImpl(this));
		receptor = (Receptor) intent.getExtras().get("receptor");

		this.mPanel = (Painel) intent.getExtras().get("painel");

		ParticaoDAO dao = new ParticaoDAO(PartitionsActivity.this);
		// Descriptions are matched by position: a stored row is applied only when the partition at
		// the same index has the same id. Stored rows beyond the panel's list are skipped.
		// Example: stored ids 1,3 against panel ids 1,2 update only the first.
		List<Particao> particoesDB = dao.getParticoesByReceptor(mPanel.getReceptor().getId());
		if (particoesDB != null && !particoesDB.isEmpty()) {
			for (int i = 0; i < particoesDB.size(); i++) {
				if (i < mPanel.getParticoes().size()) {
					if (mPanel.getParticoes().get(i).getIdParticao() == (particoesDB.get(i)).getIdParticao()) {
						mPanel.getParticoes().get(i).setDescricao(particoesDB.get(i).getDescricao());
					}
				}
			}
		}

		// The filtered list replaces the panel's own list, so tap positions index into the
		// filtered list.
		mPanel.setParticoes(verifyArmedPartitions(mPanel.getParticoes()));

		if (mPanel.getParticoes() != null && !mPanel.getParticoes().isEmpty()) {
			adapter = new ParticoesAdapter(binding.getRoot(), R.layout.custom_row_partition, mPanel.getParticoes(), socketController, mPanel, this);
			binding.lvPartitions.setAdapter(adapter);
		}

		binding.lvPartitions.setOnItemClickListener((parent, view, position, id) -> {
			int[] command;

			// Character 7 of the status string picks the first argument: '0' sends (char) 1 and
			// anything else sends (char) 0. The cast requires the panel to be an Amt8000.
			if ( mPanel.getParticoes().get(position).getPartitionStatus().charAt(7) == '0') {
				command = ((Amt8000) mPanel).getArmaDesarmaCentralAlarmeAmt8000((char) 1,
						mPanel.getParticoes().get(position).getIdParticao());
			} else {
				command = ((Amt8000) mPanel).getArmaDesarmaCentralAlarmeAmt8000((char) 0,
						mPanel.getParticoes().get(position).getIdParticao());
			}

			// Auto-update is stopped before the command and resumes only in
			// onSendCommandTaskFinished.
			stopAutoUpdate();

			getSendCommandTaskBuilder(command).execute();
		});
	}

	private SendCommandTask getSendCommandTaskBuilder(int[] command){

		// The dialog is handed to the task and dismissed in onSendCommandTaskFinished.
		ProgressDialog progressDialog = new Progress(this).progressShow(this, null, false);

		return new SendCommandTask(command, socketController, receptor, progressDialog, this, binding.getRoot());
	}

	public void startAutoUpdate() {
		startAutoUpdate(this, this, socketController, mPanel);
	}

	public void getStatus(int[] pStStatusRequest) {
		// pStStatusRequest is passed through unchanged to GetStatusTask, and this activity
		// receives onGetStatusComplete.
		new GetStatusTask(socketController, mPanel, this, pStStatusRequest).execute();
	}

	private void updateViewData(Painel painel) {
		this.mPanel = painel;
		// Re-applies the status filter to the refreshed panel and rebuilds the adapter; an empty
		// result clears the list view.
		mPanel.setParticoes(verifyArmedPartitions(mPanel.getParticoes()));

		if (mPanel.getParticoes() != null && !mPanel.getParticoes().isEmpty()) {
			adapter = new ParticoesAdapter(binding.getRoot(), R.layout.custom_row_partition, mPanel.getParticoes(),
					socketController, mPanel, this);
			binding.lvPartitions.setAdapter(adapter);
		} else {
			adapter = null;
			binding.lvPartitions.setAdapter(null);
		}
	}

	public List<Particao> verifyArmedPartitions(List<Particao> particoes) {
		List<Particao> particoesArmadas = new LinkedList<>();
		// An empty input returns a new empty list.
		if (particoes.isEmpty())
			return particoesArmadas;

		for (Particao particao : particoes) {
			// A partition with a null status ends the scan and returns only the partitions
			// accepted before it. E.g. statuses "1...", null, "1..." yield just the first.
			if (particao.getPartitionStatus() == null) {
				return particoesArmadas;
			}
			// Only statuses whose first character is '1' are kept, in input order.
			if (particao.getPartitionStatus().charAt(0) == '1') {
				particoesArmadas.add(particao);
			}
		}
		return particoesArmadas;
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

		// Here, going to the background leads to LoginActivity instead of a disconnect.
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
			
			Intent intent = new Intent(PartitionsActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Unlike backAction, no result is set, so the caller gets the default cancelled
			// result.
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onSendCommandTaskFinished(List<String> lstResponse, int what, int[] pStReceived, ProgressDialog progressDialog) {
		// The reply is interpreted against the panel as it stood before the fresh status arrives.
		ResponseServiceImpl service = new ResponseServiceImpl(receptor, null, binding.getRoot());
		service.interpretCommandResponse(what, pStReceived, mPanel);
		// A one-off status read and resumed polling both start here.
		getStatus(null);
		startAutoUpdate();
		progressDialog.dismiss();
	}

	@Override
	public void onGetStatusComplete(List<String> lstResponse, int what, int[] pStReceived) {
		// Only HANDLER_MESSAGE_COMPLETED counts as success; any other code shows the socket error
		// and opens LoginActivity.
		if (what == Constantes.HANDLER_MESSAGE_COMPLETED) {
			Painel painel = mPanel.updateStatusAttributes(lstResponse, this, false);
			updateViewData(painel);
		} else {
			Util.toastShow(this, getString(R.string.msgErroSocket));
			segueMain();
		}
	}

	private void backAction(){
		try {
			Intent intent = new Intent(PartitionsActivity.this, CentralMenuActivity.class);
			// Both extras go back so the caller sees the latest panel. If an exception occurs, it
			// is only printed and finish may be skipped.
			intent.putExtra("receptor", receptor);
			intent.putExtra("painel", mPanel);
			setResult(RESULT_OK, intent);
			finish();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		backAction();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			backAction();
			return true;
		}
		 return super.onOptionsItemSelected(item);
	}
}
