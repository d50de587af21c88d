/*
 * Runs as a background thread that reads names from a panel over the shared SocketController and
 * stores them locally. While holding the controller's lock, run sends one sync request per group
 * of ids for users, zones, partitions, keyboards, sirens, PGMs and the central name. It decodes
 * each reply into an id-to-name map through the translate helpers, then updates the zone,
 * partition, user and PGM records through their DAOs. When the receptor's access mode is 0, each
 * name is also sent back with montaPacoteMensagemAmt8000 and the reply is logged. The static
 * cancellation flag in Util is polled between steps, and the finally block sends one message to
 * the handler.
 */
package br.com.quatetor.v2.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import br.com.quatetor.v2.bean.Particao;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.ParticaoDAO;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAmt8000;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SincronizarNomesAmt8000 extends Thread {
	
	public final String TAG = this.getClass().getSimpleName();
	
	private final SocketController socketController;
	private final Painel painel;
	private final Handler handler;
	private final long sleepTimer;
	
	/**
	 * Each name block in a reply starts at entry 9; entries before it are not read by the
	 * translate helpers.
	 */
	private static final int INDICE_INICIAL_MENSAGEM = 9;
	/**
	 * Exclusive bound used only by translateNomeCentral, so that name covers entries 9 to 22, at
	 * most 14 characters.
	 */
	private static final int INDICE_FINAL_MENSAGEM = 23;  
	
	private final Context context;
	
	public SincronizarNomesAmt8000(Context context, SocketController socketController, Painel painel, Handler handler, long sleepTimer) {
		this.handler = handler;
		this.socketController = socketController;
		this.painel = painel;
		this.sleepTimer = sleepTimer;
		this.context = context;
	}
	
	@Override
	public void run() {
		// The lock is held for the whole exchange, so another thread that also synchronizes on
		// this controller cannot send commands between these requests and replies.
		synchronized (socketController) {
			// Obtained before the try so the finally block can send it on every path; on an early
			// cancellation return, what is never set and keeps its default value.
			Message msg = handler.obtainMessage();
			try {
				// Binds a message queue to this worker thread; Looper.prepare throws if the thread
				// already has one.
				Looper.prepare();
				ProtocoloServidorAmt8000 protocoloServer = new ProtocoloServidorAmt8000();
				
				// Returning here still runs finally, so the handler gets the message without a
				// completion code.
				if(Util.OPERACAO_CANCELADA_PELO_USUARIO) return;
				
				//Define os hexadecimais
				List<String> hexa = new ArrayList<String>();
				// Each entry of the converted reply is treated as one character written as a
				// binary string, as the translate helpers parse it with radix 2.
				ArrayList<String> hexaNomeCentral = socketController.convertToProtocoloAmt8000(socketController.sendCommand(protocoloServer.montarSincronismoNomeCentralAmt8000(painel.getSrcId())));
				for(String hexanome : hexaNomeCentral) {
					hexa.add(new BigInteger(hexanome, 2).toString(16));
				}
				
				String nomeCentral = translateNomeCentral(hexaNomeCentral);
				// The central name request adds 2 to the progress.
				Progress.incrementProgressBy(2);
				
				//Monta a lista de nomes de usuarios
			    Map<Integer,String> mapNomeUsuarios = new LinkedHashMap<Integer, String>();
				if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
					// groupCounter lives outside the request loop so ids keep counting across
					// requests: request 0 asks for ids 0 to 9, request 1 for 10 to 19, up to 90 to
					// 99 on the tenth.
					int groupCounter = 0;
					for (int numResposta = 0; numResposta < 10; numResposta++) {
						if(Util.OPERACAO_CANCELADA_PELO_USUARIO) break;
						int[] srcId = new int[10]; 
						for (int i = 0; i < 10; i++, groupCounter++) {
							srcId[i] = groupCounter;
						}
						ArrayList<String> hexaNomeUsuario = socketController.convertToProtocoloAmt8000(socketController.sendCommand(protocoloServer.montarSincronismoAmt8000(ProtocoloServidorAmt8000.COMANDO_SYNC_USUARIO, srcId, painel.getSrcId())));
					    // The same map is passed in and returned, so names from all ten replies
					    // accumulate under their ids.
					    mapNomeUsuarios = translateNomeUsuario(hexaNomeUsuario, srcId, mapNomeUsuarios);
					    
					    // True only for requests 0 and 5, so users add 2 to the progress.
					    if(numResposta % 5 == 0) {
					    	Progress.incrementProgressBy(1);
					    }
					    
					}
				}
			    
			    //Monta a lista de nomes de zonas
			    Map<Integer,String> mapNomeZonas = new LinkedHashMap<Integer, String>();
				if(Util.OPERACAO_CANCELADA_PELO_USUARIO) return;
				if(!Util.OPERACAO_CANCELADA_PELO_USUARIO) {	
					// Eight requests of eight consecutive ids cover zones 0 to 63.
					int groupCounter = 0;
					for(int numResposta = 0; numResposta < 8; numResposta++) {
						if(Util.OPERACAO_CANCELADA_PELO_USUARIO) break;
						int[] srcId = new int[8]; 
						for(int i = 0; i < 8; i++, groupCounter++) {
							srcId[i] = groupCounter;
						}
					    ArrayList<String> hexaNomeZona = socketController.convertToProtocoloAmt8000(socketController.sendCommand(protocoloServer.montarSincronismoAmt8000(ProtocoloServidorAmt8000.COMANDO_SYNC_ZONA, srcId, painel.getSrcId())));
					    mapNomeZonas = translateNomeZona(hexaNomeZona, srcId, mapNomeZonas);
					    
					    // Requests 0, 2, 4 and 6 each add 1.
					    if(numResposta % 2 == 0) {
					    	Progress.incrementProgressBy(1);
					    }
					}
				}
				
				//Monta a lista de nomes de particoes
			    Map<Integer,String> mapNomeParticoes = new LinkedHashMap<Integer, String>();
				if(!Util.OPERACAO_CANCELADA_PELO_USUARIO) {	
					int groupCounter = 0;
					// Two requests of eight ids cover partitions 0 to 15; only request 0 adds
					// progress.
					for(int numResposta = 0; numResposta < 2; numResposta++) {
						if(Util.OPERACAO_CANCELADA_PELO_USUARIO) break;
						int[] srcId = new int[8]; 
						for(int i = 0; i < 8; i++, groupCounter++) {
							srcId[i] = groupCounter;
						}
					    ArrayList<String> hexaNomeParticao = socketController.convertToProtocoloAmt8000(socketController.sendCommand(protocoloServer.montarSincronismoAmt8000(ProtocoloServidorAmt8000.COMANDO_SYNC_PARTICAO, srcId, painel.getSrcId())));
					    // translateNomeZona decodes the same 15-entry block layout used for zones.
					    mapNomeParticoes = translateNomeZona(hexaNomeParticao, srcId, mapNomeParticoes);
					    
					    if(numResposta % 2 == 0) {
					    	Progress.incrementProgressBy(1);
					    }
					}
				}
				
				//Monta a lista de nomes de teclados
			    Map<Integer,String> mapNomeTecladosRemotos = new LinkedHashMap<Integer, String>();
				if(!Util.OPERACAO_CANCELADA_PELO_USUARIO) {	
					int groupCounter = 0;
					// Two requests of eight ids cover keyboards 0 to 15.
					for(int numResposta = 0; numResposta < 2; numResposta++) {
						if(Util.OPERACAO_CANCELADA_PELO_USUARIO) break;
						int[] srcId = new int[8]; 
						for(int i = 0; i < 8; i++, groupCounter++) {
							srcId[i] = groupCounter;
						}
					    ArrayList<String> hexaNomeTecladoRemoto = socketController.convertToProtocoloAmt8000(socketController.sendCommand(protocoloServer.montarSincronismoAmt8000(ProtocoloServidorAmt8000.COMANDO_SYNC_TECLADO, srcId, painel.getSrcId())));
					    mapNomeTecladosRemotos = translateNomeZona(hexaNomeTecladoRemoto, srcId, mapNomeTecladosRemotos);
					    
					    if(numResposta % 2 == 0) {
					    	Progress.incrementProgressBy(1);
					    }
					}
				}
				
				//Monta a lista de nomes de sirenes
			    Map<Integer,String> mapNomeSirene = new LinkedHashMap<Integer, String>();
				if(!Util.OPERACAO_CANCELADA_PELO_USUARIO) {	
					int groupCounter = 0;
					for(int numResposta = 0; numResposta < 2; numResposta++) {
						if(Util.OPERACAO_CANCELADA_PELO_USUARIO) break;
						int[] srcId = new int[8];
						for(int i = 0; i < 8; i++, groupCounter++) {
							srcId[i] = groupCounter;
						}
						ArrayList<String> hexaNomeSirene = socketController.convertToProtocoloAmt8000(socketController.sendCommand(protocoloServer.montarSincronismoAmt8000(ProtocoloServidorAmt8000.COMANDO_SYNC_SIRENE, srcId, painel.getSrcId())));
					    // The ids are shifted only after the request was built, so the request
					    // asks for 0 to 15 while the map keys become 16 to 31, later sent as
					    // key+1, 17 to 32.
					    for (int i = 0; i < srcId.length; i++) {
							srcId[i] = srcId[i] + 16;
						}
					    mapNomeSirene = translateNomeZona(hexaNomeSirene, srcId, mapNomeSirene);
					}
				}
				
				//Monta a lista de nomes de PGM
			    Map<Integer,String> mapNomePGM = new LinkedHashMap<Integer, String>();
				if(!Util.OPERACAO_CANCELADA_PELO_USUARIO) {	
					int groupCounter = 0;
					for(int numResposta = 0; numResposta < 2; numResposta++) {
						if(Util.OPERACAO_CANCELADA_PELO_USUARIO) break;
						int[] srcId = new int[8];
						for(int i = 0; i < 8; i++, groupCounter++) {
							srcId[i] = groupCounter;
						}
					    ArrayList<String> hexaNomePGM = socketController.convertToProtocoloAmt8000(socketController.sendCommand(protocoloServer.montarSincronismoAmt8000(ProtocoloServidorAmt8000.COMANDO_SYNC_PGM, srcId, painel.getSrcId())));
					    // Same shift by 32: the request asks for 0 to 15, the map keys become 32
					    // to 47, and they are sent as 33 to 48.
					    for (int i = 0; i < srcId.length; i++) {
							srcId[i] = srcId[i] + 32;
						}
					    mapNomePGM = translateNomeZona(hexaNomePGM, srcId, mapNomePGM);
					}
				}
			    
			    //Monta o nome da central
				Map<Integer,String> mapAux = new LinkedHashMap<Integer, String>();
				int[] srcId2 = new int[1]; 
				srcId2[0] = 0;
				// Unlike the other requests, this reply is not passed through
				// convertToProtocoloAmt8000 before decoding; the single id 0 makes
				// translateNomeZona decode one block, entries 9 to 22, under key 0.
				ArrayList<String> hexaNomeCode = socketController.sendCommand(protocoloServer.montarSincronismoAmt8000(ProtocoloServidorAmt8000.COMANDO_SYNC_NOME_CENTRAL, srcId2, painel.getSrcId()));
				Map<Integer,String> mapNomeCentral = translateNomeZona(hexaNomeCode, srcId2, mapAux);
				Progress.incrementProgressBy(2);
				
				ZonaDAO zonaDao = new ZonaDAO(context);
				ParticaoDAO particaoDao = new ParticaoDAO(context);
				UsuarioDAO usuarioDao = new UsuarioDAO(context);
				
				// These lists are indexed by map key below, so position n is taken as the record
				// for id n; a key past the list size throws and ends in the error message.
				List<Zona> listZonas = zonaDao.getZonasByReceptor(painel.getReceptor().getId());
				List<Particao> listParticoes = particaoDao.getParticoesByReceptor(painel.getReceptor().getId());
				List<Usuario> listUsuarios = usuarioDao.getUsuariosByReceptor(painel.getReceptor().getId());
				
				// A break on cancellation leaves only this loop; each later loop checks the flag
				// again, and reaching the end still sets the completed code.
				for (Integer key : mapNomeZonas.keySet()) {
					if(Util.OPERACAO_CANCELADA_PELO_USUARIO) break;
					if(key != null) {
						String nomeZona = mapNomeZonas.get(key);
						Zona zona = listZonas.get(key);
						zona.setDescricao(nomeZona);
						
						// Only in access mode 0 is the name written back; zones use code 1 and
						// send key+1, so zone 0 goes out as 1.
						if (painel.getReceptor().getModoAcesso() == 0)
							Log.i("MENSAGENS_ZONAS", socketController.sendCommand(protocoloServer.montaPacoteMensagemAmt8000(painel.getSrcId(), 1, (key+1), nomeZona)).toString());
						
						// Saved whether or not the name was sent.
						zonaDao.salvar(zona);
					}
					Progress.incrementProgressBy(1);
				}
				
				for (Integer key : mapNomeCentral.keySet()) {
					if(Util.OPERACAO_CANCELADA_PELO_USUARIO) break;
					if(key != null) {
						String nome = mapNomeCentral.get(key);
						
						// Spaces are removed from the central name before it is sent with code 4.
						if (painel.getReceptor().getModoAcesso() == 0)
							Log.i("MENSAGENS_ZONAS", socketController.sendCommand(protocoloServer.montaPacoteMensagemAmt8000(painel.getSrcId(), 4, (key+1), nome.replace(" ", ""))).toString());
					}
					Progress.incrementProgressBy(1);
				}
				
				for (Integer key : mapNomeParticoes.keySet()) {
					if(Util.OPERACAO_CANCELADA_PELO_USUARIO) break;
					if(key != null) {
						// The partition object comes from painel's own list, not from
						// listParticoes, and gets the receptor id before being saved.
						String nomeParticao = mapNomeParticoes.get(key);
						((Particao) painel.getParticoes().get(key)).setIdReceptor(painel.getReceptor().getId());
						((Particao) painel.getParticoes().get(key)).setDescricao(nomeParticao);
						
						// Partitions use code 6.
						if (painel.getReceptor().getModoAcesso() == 0)
							Log.i("MENSAGENS_ZONAS", socketController.sendCommand(protocoloServer.montaPacoteMensagemAmt8000(painel.getSrcId(), 6, (key+1), nomeParticao)).toString());
						
						particaoDao.salvar((Particao) painel.getParticoes().get(key));
					}
					Progress.incrementProgressBy(1);
				}
				
				for (Integer key : mapNomeTecladosRemotos.keySet()) {
					if(Util.OPERACAO_CANCELADA_PELO_USUARIO) break;
					if(key != null) {
						String nomeTecladoRemoto = mapNomeTecladosRemotos.get(key);
						
						// Keyboard names use code 3 and are only sent, not stored.
						if (painel.getReceptor().getModoAcesso() == 0)
							Log.i("MENSAGENS_ZONAS", socketController.sendCommand(protocoloServer.montaPacoteMensagemAmt8000(painel.getSrcId(), 3, (key+1), nomeTecladoRemoto)).toString());
					}
					Progress.incrementProgressBy(1);
				}
				
				// No progress step in this loop, unlike the other write loops.
				for (Integer key : mapNomeSirene.keySet()) {
					if(Util.OPERACAO_CANCELADA_PELO_USUARIO) break;
					if(key != null) {
						String nomeSirene = mapNomeSirene.get(key);
						
						// A one-character name has 'õ' removed, so a name of just 'õ' is sent as
						// an empty string; longer names are sent unchanged.
						if (painel.getReceptor().getModoAcesso() == 0)
							Log.i("MENSAGENS_ZONAS", socketController.sendCommand(protocoloServer.montaPacoteMensagemAmt8000(painel.getSrcId(), 3, (key+1), nomeSirene.length() == 1 ? nomeSirene.replace("õ", "") : nomeSirene)).toString());
					}
				}
				
				PgmDAO pgmDao = new PgmDAO(context);
				// PGM ids are numbered from 1 in map order, so key 32 gets id 1 and key 47 gets id
				// 16, whatever the key values.
				int idPgm = 1;
				for (Integer key : mapNomePGM.keySet()) {
					if(Util.OPERACAO_CANCELADA_PELO_USUARIO) break;
					Pgm pgm = new Pgm();
					if(key != null) {
						String nomePGM = mapNomePGM.get(key);
						
						if (painel.getReceptor().getModoAcesso() == 0)
							Log.i("MENSAGENS_PGM", socketController.sendCommand(protocoloServer.montaPacoteMensagemAmt8000(painel.getSrcId(), 3, (key+1), nomePGM.length() == 1 ? nomePGM.replace("õ", "") : nomePGM)).toString());
						// Double spaces are removed only in the stored name; the name sent above
						// keeps them.
						pgm = new Pgm(nomePGM.replace("  ", ""), idPgm++, painel.getReceptor().getId(), false);
						pgmDao.salvar(pgm);
					}
					Progress.incrementProgressBy(1);
				}
				
				for (Integer key : mapNomeUsuarios.keySet()) {
					if(Util.OPERACAO_CANCELADA_PELO_USUARIO) break;
					if(key != null) {
						String nomeUsuario = mapNomeUsuarios.get(key);
						// Indexed by key like the zone list, so user n must sit at position n.
						Usuario usuario = listUsuarios.get(key);
						usuario.setNome(nomeUsuario);
						
						// Users use code 2 and, unlike the other kinds, the key itself, so user 0
						// is sent as 0.
						if (painel.getReceptor().getModoAcesso() == 0)
							Log.i("MENSAGENS_USUARIOS", socketController.sendCommand(protocoloServer.montaPacoteMensagemAmt8000(painel.getSrcId(), 2, key, nomeUsuario)).toString());
						
						usuarioDao.salvar(usuario);
					}
					Progress.incrementProgressBy(1);
				}
				
				//Preenche as variaveis de resultado do sincronismo
				msg.what = Constantes.HANDLER_MESSAGE_COMPLETED; 
					
			} catch (Exception e) {
				// Any exception, including an index past the end of a reply in the translate
				// helpers, lands here; obj and what both carry the error constant.
				Log.i(TAG, "##########################ERRO##########################");
				msg.obj = Constantes.HANDLER_MESSAGE_ERROR;
				msg.what = Constantes.HANDLER_MESSAGE_ERROR;
				e.printStackTrace();
			} finally {
				// Sent once on every path through the try, including the early cancellation
				// returns.
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Each entry is parsed as a base-2 number and cast to a char, so "01000001" becomes 65, 'A'.
	 * Reading stops at the first "00000000" entry or at entry 23, giving at most 14 characters,
	 * and an empty string if entry 9 is all zeros.
	 */
	private String translateNomeCentral(ArrayList<String> hexas) {
		String nomeCentral = "";
		for (int j = INDICE_INICIAL_MENSAGEM; j < INDICE_FINAL_MENSAGEM && !hexas.get(j).equals("00000000"); j++) {
			int decimal = Integer.parseInt(hexas.get(j), 2);
			nomeCentral += (char)decimal;
		}

		return nomeCentral;
	}
	
	/**
	 * Block k starts at 9 + 15*k and reads at most 14 entries, so one entry between blocks is
	 * skipped: block 0 covers 9 to 22, block 1 covers 24 to 37, block 9 covers 144 to 157.
	 * Decoding stops early at an all-zero entry. The name is put under srcId[k], overwriting any
	 * earlier value, and the same map is returned. A reply too short for a block makes get throw
	 * IndexOutOfBoundsException.
	 */
	private Map<Integer,String> translateNomeUsuario(ArrayList<String> hexas, int[] srcId, Map<Integer,String> map) {
		int i = INDICE_INICIAL_MENSAGEM;
		int aux = 0;
		for (int iLoop = 0; iLoop < srcId.length; iLoop++, i+=15, aux++) {
			String nomeLoop = "";
			for (int j = i; j < (i + 14) && !hexas.get(j).equals("00000000"); j++) {
				int decimal = Integer.parseInt(hexas.get(j), 2);
				nomeLoop += (char)decimal;
			}

			map.put(srcId[aux], nomeLoop);
		}

		return map;
	}
	
	/**
	 * Same layout and decoding as translateNomeUsuario; with eight ids the last block starts at 9
	 * + 7*15 = 114 and ends by entry 127.
	 */
	private Map<Integer,String> translateNomeZona(ArrayList<String> hexas, int[] srcId, Map<Integer,String> map) {
		int i = INDICE_INICIAL_MENSAGEM;
		int aux = 0;
		for (int iLoop = 0; iLoop < srcId.length; iLoop++, i+=15, aux++) {
			String nomeLoop = "";
			for (int j = i; j < (i + 14) && !hexas.get(j).equals("00000000"); j++) {
				int decimal = Integer.parseInt(hexas.get(j), 2);
				nomeLoop += (char)decimal;
			}

			map.put(srcId[aux], nomeLoop);
		}

		return map;
	}
	
}
