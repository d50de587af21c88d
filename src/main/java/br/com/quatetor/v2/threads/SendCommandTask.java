/*
 * Sends one command to a receptor while a progress dialog with a cancel button is shown, then
 * reports to an AsyncSendCommandListener. For 8000 receptors the packet is the raw commands;
 * otherwise montaMyHome builds it with the receptor's getSenha value. It is sent up to two times
 * until ResponseServiceImpl accepts the response. The listener gets the last response, the
 * validation code, the commands and the dialog, either from onPostExecute or, with
 * HANDLER_MESSAGE_CANCELED, from onCancelled.
 */
package br.com.quatetor.v2.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.listener.AsyncSendCommandListener;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Amt4010;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.ResponseServiceImpl;
import br.com.quatetor.v2.util.Constantes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class SendCommandTask extends AsyncTask<Void, Void, Integer>
		implements ManageProgressDialog {
	/**
	 * Created in onPreExecute, so it is set before doInBackground reads it.
	 */
	ResponseServiceImpl validateResponseService;
	public final String TAG = this.getClass().getSimpleName();
	Context context;
	private final SocketController socketController;
	private final Receptor receptor;
	private final int[] comandos;
	ProgressDialog progressDialog;
	/**
	 * Written on the background thread and read by the main-thread callbacks; cancel() replaces it
	 * with an empty list.
	 */
	List<String> retorno = new ArrayList<>();
	View root;
	AsyncSendCommandListener callback;

	/**
	 * @param comandos          Commando is to send.		 
	 * @param panelReceptor     Receptor to send command.
	 * @param progressDialog    Progress dialog to be show on time activity.
	 * @param callback			Listener called on end activity
	 * @param root				Root view
	 */
	public SendCommandTask(int[] comandos, SocketController socketController,
						   Receptor panelReceptor, ProgressDialog progressDialog,
						   AsyncSendCommandListener callback, View root) {
		super();
		this.root = root;
		this.comandos = comandos;
		this.socketController = socketController;
		this.receptor = panelReceptor;
		this.callback = callback;
		// root must be non-null, since the context used for strings and timeouts is taken from it.
		context = root.getContext();
		this.progressDialog = progressDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The negative button dismisses the dialog and cancels the task, which leads to
		// onCancelled instead of onPostExecute.
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancel();
					}
				});
		progressDialog.show();
		validateResponseService = new ResponseServiceImpl(receptor, this, root);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// A task cancelled before it starts returns -1 without touching the socket.
		if(isActionCancelled()) {
			return -1;
		}

		ProtocoloReceptorIP protocoloReceptorIP = new ProtocoloReceptorIP();
		int[] comandoEstatus;

		if(receptor.is8000()){
			comandoEstatus = this.comandos;
		} else {
			comandoEstatus = protocoloReceptorIP.montaMyHome(this.comandos, receptor.getSenha());
		}

		retorno = new ArrayList<>();

		if(isActionCancelled()) {
			return -1;
		}

		int tries = 0;
		// At most two attempts run, with tries at 0 and then 1. A second invalid response ends the
		// loop with that response still in retorno. An exception also counts as an attempt but
		// skips the sleep.
		while (tries < 2 && !isCancelled()) {
			try {
				retorno = socketController.sendCommand(comandoEstatus);
				if(!validateResponseService.isPackageInvalid(retorno)) {
					break;
				}
				tries++;
				Thread.sleep(Constantes.getTimeout(Constantes.Timeout.SLEEP_STATUS_100MS, context));
			} catch (Exception ex) {
				ex.printStackTrace();
				tries++;
			}
		}

		Painel painel = new Amt4010();
		// Arm commands are matched only against the Amt4010 command set. A match delays the
		// callback by one second, here off the main thread.
		if (isArmCommand(this.comandos, painel)) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.e(TAG, "Thread sleep error");
			}
		}

		// The result code comes from validating whatever the last successful send stored, which is
		// the empty list if every attempt threw.
		return validateResponseService.validateResponse(retorno);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		callback.onSendCommandTaskFinished(retorno, result, comandos, progressDialog);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Reports HANDLER_MESSAGE_CANCELED in place of a validation code.
		callback.onSendCommandTaskFinished(retorno, Constantes.HANDLER_MESSAGE_CANCELED, comandos, progressDialog);
	}

	@Override
	public void cancel() {
		cancel(true);
		retorno = new ArrayList<>();
	}

	@Override
	public void incrementProgress(int increment) {
		// Not implemented.
	}

	@Override
	public boolean isActionCancelled() {
		return isCancelled();
	}

	@Override
	public Optional<ProgressDialog> getProgressDialogIfExists() {
		return Optional.of(progressDialog);
	}

	/**
	 * Check if the given command is an arm command
	 *
	 * @param command  Command to validate.
	 * @return True if it is an arm command, otherwise false.
	 */
	public boolean isArmCommand(int[] command, Painel painel) {
		// True when the command array equals, element by element, any of the panel's nine arm
		// commands: central, A to D, and stay A to D.
		return (Arrays.equals(command, painel.getComandoAtivarCentral()) ||
				Arrays.equals(command, painel.getComandoAtivarA()) ||
				Arrays.equals(command, painel.getComandoAtivarStayA()) ||
				Arrays.equals(command, painel.getComandoAtivarB()) ||
				Arrays.equals(command, painel.getComandoAtivarStayB()) ||
				Arrays.equals(command, painel.getComandoAtivarC()) ||
				Arrays.equals(command, painel.getComandoAtivarStayC()) ||
				Arrays.equals(command, painel.getComandoAtivarD()) ||
				Arrays.equals(command, painel.getComandoAtivarStayD()));
	}
}
