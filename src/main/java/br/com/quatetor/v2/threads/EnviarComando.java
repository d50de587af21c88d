/*
 * Sends one command array over a shared socket on a background thread and reports the outcome to a
 * Handler as a single Message. The static LoginActivity.isAmt8000 flag picks the path. When the
 * flag is clear, the command is wrapped with the receptor's password and reply element 2 is
 * matched against known codes. When it is set, the raw array is sent and reply elements 6 to 8 are
 * inspected. Whatever happens, one message is sent.
 */
package br.com.quatetor.v2.threads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class EnviarComando extends Thread {
	
	private Handler handler;
	private int[] comandos;
	private SocketController socketController;
	private Receptor receptor;
	
	public EnviarComando(int[] comandos, SocketController socketController, Receptor receptor, Handler handler){
		this.handler = handler;
		this.comandos = comandos;
		this.socketController = socketController;
		this.receptor = receptor;
	}
	
	@Override
	public void run() {		
		// Locks the shared SocketController so this exchange cannot interleave with other threads
		// locking the same controller, such as RecuperarStatus.
		synchronized (socketController) {
			Message myMsg = handler.obtainMessage();			
			try {
				// Gives this new thread its own Looper; calling this twice on one thread would
				// throw, and the catch would report that as an error.
				Looper.prepare();
				ArrayList<String> retorno;
				ProtocoloReceptorIP p = new ProtocoloReceptorIP();				
				
				if(!LoginActivity.isAmt8000){
					retorno = socketController.sendCommand(p.montaMyHome(comandos, receptor.getSenha()));
					// Reply elements are binary digit strings; only these four exact values at
					// index 2 select a specific failure code, and any other value counts as
					// success.
					if("11100100".equals(retorno.get(2))){
						myMsg.obj = Constantes.HANDLER_MESSAGE_NAO_ATIVADA_ZONA_ABERTA;
						myMsg.what = Constantes.HANDLER_MESSAGE_NAO_ATIVADA_ZONA_ABERTA;
					}else if("11100110".equals(retorno.get(2))){
						myMsg.obj = Constantes.HANDLER_MESSAGE_SEM_PERMISSAO_BYPASS;
						myMsg.what = Constantes.HANDLER_MESSAGE_SEM_PERMISSAO_BYPASS;
					}else if("11101010".equals(retorno.get(2))){
						myMsg.obj = Constantes.HANDLER_MESSAGE_PARTICAO_SEM_ZONA_HABILITADA;
						myMsg.what = Constantes.HANDLER_MESSAGE_PARTICAO_SEM_ZONA_HABILITADA;
					}else if("11100111".equals(retorno.get(2))){
						myMsg.obj = Constantes.HANDLER_MESSAGE_SEM_PERMISSAO_OPERACAO;
						myMsg.what = Constantes.HANDLER_MESSAGE_SEM_PERMISSAO_OPERACAO;
					}else{
						myMsg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;
						myMsg.what = Constantes.HANDLER_MESSAGE_COMPLETED;
					}
				}else{
					retorno = socketController.sendCommand(comandos);
					// Each reply element is reparsed from base 2 and printed as uppercase hex, so
					// the test below compares the hex forms of elements 6 and 7.
					String byte1 = Integer.toString(Integer.parseInt(retorno.get(6), 2), 16).toUpperCase();
					String byte2 = Integer.toString(Integer.parseInt(retorno.get(7), 2), 16).toUpperCase();
					if(byte1.equals("F0") && byte2.equals("FD")){
					    //Status centrais de erros
						verificarStatusErroCentral(retorno, myMsg);
					}else{
						myMsg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;
						myMsg.what = Constantes.HANDLER_MESSAGE_COMPLETED;
					}
				}
				
			} catch (Exception e) {
				// Any failure ends up here as a generic error, including a reply too short for the
				// indexes read or a non-binary element.
				myMsg.obj = Constantes.HANDLER_MESSAGE_ERROR;
				myMsg.what = Constantes.HANDLER_MESSAGE_ERROR;
				e.printStackTrace();
			}finally{
				// Sent in finally so the handler gets exactly one message, even after an
				// exception.
				handler.sendMessage(myMsg);
			}			
		}
	}

	/**
	 * Reads element 8 as a base-2 number and prints it in decimal. For 39, 63, 32 or 55, both what
	 * and obj carry that number, while any other value leaves the message as it was obtained from
	 * the handler.
	 */
	private void verificarStatusErroCentral(List<String> retorno, Message myMsg) {
		switch (Integer.toString(Integer.parseInt(retorno.get(8), 2), 10).toUpperCase()) {
			case "39":
				myMsg.what = Integer.parseInt("39");
				myMsg.obj = "39";
				break;
			case "63":
				myMsg.what = Integer.parseInt("63");
				myMsg.obj = "63";
				break;
			case "32":
				myMsg.what = Integer.parseInt("32");
				myMsg.obj = "32";
				break;
			case "55":
				myMsg.what = Integer.parseInt("55");
				myMsg.obj = "55";
				break;
		default:
			break;
		}
	}
}
