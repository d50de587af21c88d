/*
 * Sends a disconnect command for the current panel in the background, then notifies a
 * DisconnectListener. Only panels whose receptor has getModoAcesso() == 1 get a command. Amt8000
 * panels get a remote-device disconnect packet built from their getSrcId; others get
 * ProtocoloReceptorIP.CMD_DESCONECTAR_SOCKET.
 */
package br.com.quatetor.v2.threads;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quatetor.v2.listener.DisconnectListener;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAmt8000;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.view.LoginActivity;

public class SendDisconnectTask extends AsyncTask<Void, Void, Boolean> {

	public final String TAG = this.getClass().getSimpleName();
	private final SocketController socketController;
	private final Painel panel;
	private final boolean displayGuardianOnboarding;
	private final DisconnectListener callback;

	public SendDisconnectTask(SocketController socketController, Painel panel, DisconnectListener callback, boolean displayGuardianOnboarding) {
		this.socketController = socketController;
		this.panel = panel;
		this.callback = callback;
		this.displayGuardianOnboarding = displayGuardianOnboarding;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A null panel skips the send, but onPostExecute still notifies the listener.
		if ( panel == null )
			return true;

		if (panel.getReceptor() != null && panel.getReceptor().getModoAcesso() == 1) {
			if (panel instanceof Amt8000) {
				try {
					ProtocoloServidorAmt8000 protocolo = new ProtocoloServidorAmt8000();
					socketController.sendCommand(protocolo.desconectarDispositivoRemoto(panel.getSrcId()), false);
					// The LoginActivity flags are reset only when the send returns without an
					// exception.
					LoginActivity.isAmt8000 = false;
					LoginActivity.isELC6012NET = false;
					LoginActivity.isRecIpAmt8000 = false;
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}
			} else {
				try {
					socketController.sendCommand(ProtocoloReceptorIP.CMD_DESCONECTAR_SOCKET, false);
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}
			}
		}
		// Send failures are logged, not reported, so the result is true on every path.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean bool) {
		super.onPostExecute(bool);
		if ( callback != null ) {
			// The one-argument overload is called only when onboarding is requested; otherwise the
			// no-argument one is used.
			if ( displayGuardianOnboarding ) {
				callback.onSendDisconnectCommandComplete(displayGuardianOnboarding);
			} else {
				callback.onSendDisconnectCommandComplete();
			}
		}
	}
}
