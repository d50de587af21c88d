/*
 * Polls a panel's status on a background thread after a delay and posts the updated panel to a
 * Handler. It holds the SocketController lock for the whole delay and poll, so other threads
 * locking the same controller wait until it finishes.
 */
package br.com.quatetor.v2.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Constantes;

public class RecuperarStatus extends Thread {	
	
	private Painel painel;
	private Handler handler;
	private SocketController socketController;
	private long sleepTimer;
	private Context context;
	private Boolean updateZonesOnlyStatus;
	
	public RecuperarStatus(Context context, SocketController socketController, Painel painel, Handler handler, long sleepTimer, Boolean updateZonesOnlyStatus){
		this.handler = handler;
		this.socketController = socketController;
		this.painel = painel;
		this.sleepTimer = sleepTimer;
		this.context = context;
		this.updateZonesOnlyStatus = updateZonesOnlyStatus;
	}
	
	@Override
	public void run() {
		synchronized (socketController) {
			Message myMsg = handler.obtainMessage();			
			try {
				Looper.prepare();
				
				// The sleep runs inside the lock; an interrupt lands in the catch and is reported
				// as an error.
				Thread.sleep(sleepTimer);				
				
				// Cleared first so the flag read below reflects only this poll.
				painel.setCommandError(false);
				
				painel = painel.getStatus(context, socketController, painel, sleepTimer, updateZonesOnlyStatus);	

				if(!painel.getCommandError()){
					myMsg.what = Constantes.HANDLER_MESSAGE_COMPLETED;
				}else{
					myMsg.what = Constantes.HANDLER_MESSAGE_ERROR;
				}
				
				myMsg.obj = painel;				
			} catch (Exception e) {
				e.printStackTrace();
				myMsg.what = Constantes.HANDLER_MESSAGE_ERROR;
			}finally{
				// After an exception obj is never set, so the handler receives the error without a
				// panel.
				handler.sendMessage(myMsg);
			}
		}		
	}

}
