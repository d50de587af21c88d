/*
 * Runs on its own thread to read the panel's central name and up to 30 user and 24 zone names over
 * the shared socket. It decodes each reply from bit strings into text, stores the results through
 * the DAOs and reports back to the caller's Handler. Every request is built by
 * ProtocoloReceptorIP, wrapped with the receptor password by montaMyHome and answered with a list
 * of 8-character bit strings. The translate methods parse that list after checking four header
 * bytes. Between steps the shared flag Util.OPERACAO_CANCELADA_PELO_USUARIO is polled and Progress
 * is advanced, and the finally block sends the Message whatever happens.
 */
package br.com.quatetor.v2.threads.syncNames;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAMT;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * sincroniza os nomes da central, usuarios e zonas via thread para nao travar a ui
 *
 **/
public class SincronizarNomesAnm24Net extends Thread {
    public final String TAG = this.getClass().getSimpleName();

    private final Handler handler;
    private final Context context;
    private final SocketController socketController;
    private final Painel painel;
    private final long sleepTimer;

    public SincronizarNomesAnm24Net(Context context, SocketController socketController, Painel painel, Handler handler,
                                    long sleepTimer) {
        this.handler = handler;
        this.socketController = socketController;
        this.painel = painel;
        this.sleepTimer = sleepTimer;
        this.context = context;
    }

    public void run() {
        // Holding the socketController lock for the whole run keeps other code that synchronizes
        // on the same controller from interleaving its commands with this exchange.
        synchronized (socketController) {
            // The message is obtained up front so the finally block always has one to send; if the
            // run is cancelled before the first request, it goes out with its default what and no
            // obj.
            Message msg = handler.obtainMessage();
            try {
                Looper.prepare();
                ProtocoloReceptorIP protocoloReceptorIP = new ProtocoloReceptorIP();
                if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                    String nomeCentral = "";
                    List<String> retorno = new ArrayList<>();
                    // An empty string comes back when the reply header does not match, and in that
                    // case the central name is not sent out at the end.
                    nomeCentral = translateNomeCentral(socketController.sendCommand(protocoloReceptorIP.
                            montaMyHome(protocoloReceptorIP.montarSincronismoNomeCentralAnm24Net(), painel.getReceptor().getSenha())));
                    Progress.incrementProgressBy(5);
                    Map<Integer, String> nomeUsuario = new LinkedHashMap<>();
                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        int contador = 0;
                        // Users are fetched in three batches of ten consecutive indices; contador
                        // carries across batches, so the requests cover 0-9, 10-19 and 20-29 and
                        // every reply is merged into the same map.
                        for (int i = 0; i < 3; i++) {
                            if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                                break;
                            }
                            int[] indice = new int[10];
                            for (int j = 0; j < 10; j++, contador++) {
                                indice[j] = contador;
                            }
                            nomeUsuario = translateNomeUsuario(socketController.sendCommand(protocoloReceptorIP.
                                    montaMyHome(protocoloReceptorIP.montarSincronismoUsuarioAnm24Net(indice), painel.getReceptor().getSenha())), indice, nomeUsuario);
                            Progress.incrementProgressBy(5);
                        }
                    }
                    Map<Integer, String> nomeZonas = new LinkedHashMap<>();
                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        int contador = 0;
                        // Zones use three batches of eight indices: 0-7, 8-15 and 16-23.
                        for (int i = 0; i < 3; i++) {
                            if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                                break;
                            }
                            int[] indice = new int[8];
                            for (int j = 0; j < 8; j++, contador++) {
                                indice[j] = contador;
                            }
                            nomeZonas = translateNomeZona(socketController.sendCommand(protocoloReceptorIP.
                                    montaMyHome(protocoloReceptorIP.montarSincronismoZonaAnm24Net(indice), painel.getReceptor().getSenha())), indice, nomeZonas);
                            Progress.incrementProgressBy(5);
                        }
                    }
                    ZonaDAO zonaDAO = new ZonaDAO(context);
                    UsuarioDAO usuarioDAO = new UsuarioDAO(context);
                    List<Zona> zonas = zonaDAO.getZonasByReceptor(painel.getReceptor().getId());
                    List<Usuario> usuarios = usuarioDAO.getUsersByPanel(painel.getReceptor().getId());
                    ProtocoloServidorAMT protocoloServidor = new ProtocoloServidorAMT();
                    // Each decoded slot index is used directly as a position in the stored lists,
                    // so zonas and usuarios must hold at least highest index plus one entries in
                    // slot order; a shorter list throws and the run ends in the error branch.
                    for (Integer key : nomeZonas.keySet()) {
                        if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                            break;
                        }
                        if (key != null) {
                            String nomeZona = nomeZonas.get(key);
                            Zona zona = zonas.get(key);
                            zona.setDescricao(nomeZona);
                            // With access mode 0 each name is also pushed back over the socket and
                            // only the reply is logged; zones send their 1-based number (slot 0
                            // goes as 1), while users below send the slot index unchanged.
                            if (painel.getReceptor().getModoAcesso() == 0) {
                                Log.i("MENSAGENS_ZONAS", socketController.sendCommand(protocoloServidor.montaPacoteMensagem(1, key + 1, nomeZona)).toString());
                            }
                            zonaDAO.salvar(zona);
                        }
                        // Progress advances once per map entry, including entries skipped for a
                        // null key.
                        Progress.incrementProgressBy(1);
                    }
                    // The panel gets the rows reloaded from the database, not the edited in-memory
                    // list.
                    painel.setZonas(zonaDAO.getZonasByReceptor(painel.getReceptor().getId()));
                    for (Integer key : nomeUsuario.keySet()) {
                        if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                            break;
                        }
                        if (key != null) {
                            String nomeUser = nomeUsuario.get(key);
                            Usuario usuario = usuarios.get(key);
                            usuario.setNome(nomeUser);
                            if (painel.getReceptor().getModoAcesso() == 0) {
                                Log.i("MENSAGENS_USUARIOS", socketController.sendCommand(protocoloServidor.montaPacoteMensagem(2, key, nomeUser)).toString());
                            }
                            usuarioDAO.save(usuario);
                        }
                        Progress.incrementProgressBy(1);
                    }
                    painel.setUsuarios(usuarioDAO.getUsersByPanel(painel.getReceptor().getId()));
                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        if (nomeCentral != null && !nomeCentral.equals("")) {
                            Log.i("MENSAGENS_CENTRAL", socketController.sendCommand(protocoloServidor.montaPacoteMensagem(4, 1, nomeCentral)).toString());
                            Progress.incrementProgressBy(1);
                        }
                        // The bar is forced to 100 only when not cancelled, however many steps
                        // were counted before.
                        Progress.setProgress(100);
                    }
                    // This is reached even when cancellation broke out of the later loops, so a
                    // partly saved run still reports completion with the panel in obj.
                    msg.what = Constantes.HANDLER_MESSAGE_COMPLETED;
                    msg.obj = painel;
                }
            } catch (Exception ex) {
                Log.i("EVENTO", "##########################ERRO##########################");
                // Any exception, including a parse or index failure inside the helpers, makes the
                // handler receive HANDLER_MESSAGE_ERROR in both what and obj.
                msg.obj = Constantes.HANDLER_MESSAGE_ERROR;
                msg.what = Constantes.HANDLER_MESSAGE_ERROR;
                ex.printStackTrace();
            } finally {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Reads the central name only when bytes 1, 3, 8 and 9 match the expected header, taking
     * positions 11 to 25 and stopping at the first all-zero byte. Runs of two or more whitespace
     * characters collapse to one space, and the result is cut to 14 characters, so a full
     * 15-character field loses its last character. A mismatching header yields an empty string.
     */
    private String translateNomeCentral(List<String> byteReceived) {
        StringBuilder nome = new StringBuilder();
        if (byteReceived.get(1).equals("11101001")
                && byteReceived.get(3).equals("11110001")
                && byteReceived.get(8).equals("00110001")
                && byteReceived.get(9).equals("11100000")) {
            for (int i = 11; i < 26; i++) {
                String byteString = byteReceived.get(i);
                if (byteString.equals("00000000")) {
                    break;
                }
                int caractere = verifyChar(byteString);
                nome.append((char) (caractere));
            }
        }
        String result = nome.toString().replaceAll("\\s{2,}", " ");
        // nome da central limitado a 14 caracteres
        if (result.length() > 14) {
            return result.substring(0, 14);
        }
        return result;
    }

    /**
     * Decodes one batch of user names into result, keyed by the requested indices; byte 8 of the
     * header is what sets this reply apart from the central and zone replies. Slot k of the batch
     * starts at 11 + 15k, so the second name begins at 26. At most the first 14 of the 15 bytes
     * are read, because the loop breaks at offset 14. On a header mismatch the map is returned
     * unchanged.
     */
    private Map<Integer, String> translateNomeUsuario(List<String> byteReceived, int[] indices, Map<Integer, String> result) {
        if (byteReceived.get(1).equals("11101001")
                && byteReceived.get(3).equals("11110001")
                && byteReceived.get(8).equals("00110010")
                && byteReceived.get(9).equals("11100000")) {
            int indexPainel = 11;
            for (int aIndice : indices) {
                StringBuilder nome = new StringBuilder();
                for (int j = indexPainel; j < indexPainel + 15; j++) {
                    String byteString = byteReceived.get(j);
                    if (byteString.equals("00000000")) {
                        break;
                    }
                    if (j == (indexPainel + 14)) {
                        break;
                    }
                    int caractere = verifyChar(byteString);
                    nome.append((char) (caractere));
                }
                nome = new StringBuilder(nome.toString().trim().replaceAll("\\s{2,}", " "));
                if (nome.toString().equals("Usuario MasterCe")) {
                    nome = new StringBuilder("Usuario Master");
                }
                result.put(aIndice, nome.toString().trim());
                indexPainel += 15;
            }
        }
        return result;
    }

    /**
     * Uses the same slot layout and 14-byte limit as translateNomeUsuario, with its own header
     * value at byte 8; no special name is rewritten here.
     */
    private Map<Integer, String> translateNomeZona(List<String> byteReceived, int[] indices, Map<Integer, String> result) {
        if (byteReceived.get(1).equals("11101001")
                && byteReceived.get(3).equals("11110001")
                && byteReceived.get(8).equals("00110011")
                && byteReceived.get(9).equals("11100000")) {
            int indexCabecalho = 11;
            for (int aIndice : indices) {
                StringBuilder nome = new StringBuilder();
                for (int j = indexCabecalho; j < indexCabecalho + 15; j++) {
                    String caractere = byteReceived.get(j);
                    if (caractere.equals("00000000")) {
                        break;
                    }
                    if (j == (indexCabecalho + 14)) {
                        break;
                    }
                    int valor = verifyChar(caractere);
                    nome.append((char) (valor));
                }
                nome = new StringBuilder(nome.toString().trim().replaceAll("\\s{2,}", " "));
                // A blank slot gets a generated label made of the lblzona string and the 1-based
                // number, so index 9 becomes the label followed by 10.
                if (nome.toString().isEmpty()) {
                    nome.append(context.getString(R.string.lblzona)).append(" ").append(aIndice + 1);
                }

                result.put(aIndice, nome.toString());
                indexCabecalho += 15;
            }
        }
        return result;
    }

    /**
     * Parses an 8-character bit string as an integer, and values up to 125 are returned as they
     * are. A larger value is looked up in bytes and replaced by the entry at the same position in
     * caracteres, so 126 becomes the first entry. Values above 125 that are not listed, such as
     * 152, pass through unchanged. A non-binary string makes parseInt throw, which run turns into
     * the error message.
     */
    private int verifyChar(String charBit) {
        int value = Integer.parseInt(charBit, 2);//binario pra decimal
        if (value > 125) {
            int[] caracteres = {226, 227, 225, 224, 234, 233, 237, 244, 243, 245, 250, 252, 231, 193, 192, 195, 194, 201, 202, 205, 211, 212, 213, 218, 220, 199, 176, 185, 178, 179};
            int[] bytes = {126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 158, 159, 160, 161};
            for (int i = 0; i < bytes.length; i++) {
                if (value == bytes[i]) {
                    value = caracteres[i];
                }
            }
        }
        return value;
    }
}
