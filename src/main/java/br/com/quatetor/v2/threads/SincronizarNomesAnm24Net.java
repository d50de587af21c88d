/*
 * Runs on its own thread to pull the central, user and zone names from a receiver over the shared
 * socket, store them locally and, in access mode 0, forward each name as a message packet. It
 * holds the socketController lock for the whole run, so other code synchronizing on the same
 * controller waits until it ends. Requests go in a fixed order: the central name, then three
 * batches of ten users, then three batches of eight zones, each reply decoded by a translate
 * method into an index-to-name map. Progress advances after every request and entry, and the
 * global cancel flag is checked between steps. The handler gets a single message from the finally
 * block, whether the run completes, is cancelled or fails.
 */
package br.com.quatetor.v2.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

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

public class SincronizarNomesAnm24Net extends Thread {
    public final String TAG = getClass().getSimpleName();
    /**
     * Receives the message sent at the end of run; its what field tells completion from error.
     */
    private final Handler handler;
    private final SocketController socketController;
    private final Painel painel;
    private final long sleepTimer;
    private final Context context;

    public SincronizarNomesAnm24Net(Context context, SocketController socketController, Painel painel, final Handler handler, long sleepTimer){
        this.handler = handler;
        this.socketController = socketController;
        this.painel = painel;
        this.sleepTimer = sleepTimer;
        this.context = context;
    }

    public void run() {
        // Holding the controller lock keeps this sync's request and reply pairs from interleaving
        // with commands that other code synchronizing on the same controller sends through it.
        synchronized (socketController) {
            // Obtained before the try so the finally block can send it on every path; what keeps
            // its default value unless the completed or error branch sets it.
            final Message message = handler.obtainMessage();
            try {
                Looper.prepare();
                ProtocoloReceptorIP protocoloReceptorIP = new ProtocoloReceptorIP();
                if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                    // montaMyHome wraps each request with the receiver password; the reply is a
                    // list of byte strings that the translate methods decode.
                    ArrayList<String> mensagem = socketController.sendCommand(protocoloReceptorIP.montaMyHome(protocoloReceptorIP.montarSincronismoNomeCentralAnm24Net(), painel.getReceptor().getSenha()));
                    String nomeCentral = translateNomeCentral(mensagem);
                    Progress.incrementProgressBy(5);

                    // contUsuario keeps counting across batches, so the three requests ask for
                    // users 0-9, 10-19 and 20-29, and the map collects up to 30 names in insertion
                    // order.
                    int contUsuario = 0;
                    Map<Integer, String> usuariosTraduzidos = new LinkedHashMap<>();
                    // The same array is overwritten for each batch, so only the current batch's
                    // numbers go into each request.
                    int[] usuarios = new int[10];
                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        for (int j = 0; j < 3 && !Util.OPERACAO_CANCELADA_PELO_USUARIO; j++) {
                            for (int i = 0; i < usuarios.length; i++) {
                                usuarios[i] = contUsuario++;
                            }
                            mensagem = socketController.sendCommand(protocoloReceptorIP.montaMyHome(protocoloReceptorIP.montarSincronismoUsuarioAnm24Net(usuarios), painel.getReceptor().getSenha()));
                            // The same map object is passed in and returned, so each batch adds to
                            // it; a reply whose header does not match adds nothing.
                            usuariosTraduzidos = translateNomeUsuario(mensagem, usuarios, usuariosTraduzidos);
                            Progress.incrementProgressBy(5);
                        }
                    }

                    // Zones follow the same scheme with batches of eight, covering indices 0-7,
                    // 8-15 and 16-23, so up to 24 names.
                    int contZonas = 0;
                    Map<Integer, String> zonasTraduzidas = new LinkedHashMap<>();
                    int[] zonas = new int[8];
                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        for (int j = 0; j < 3 && !Util.OPERACAO_CANCELADA_PELO_USUARIO; j++) {
                            for (int i = 0; i < zonas.length; i++) {
                                zonas[i] = contZonas++;
                            }
                            mensagem = socketController.sendCommand(protocoloReceptorIP.montaMyHome(protocoloReceptorIP.montarSincronismoZonaAnm24Net(zonas), painel.getReceptor().getSenha()));
                            zonasTraduzidas = translateNomeZona(mensagem, zonas, zonasTraduzidas);
                            Progress.incrementProgressBy(5);
                        }
                    }

                    ZonaDAO zonaDAO = new ZonaDAO(context);
                    UsuarioDAO usuarioDAO = new UsuarioDAO(context);
                    // Stored zones and users are looked up by position in these lists, so each
                    // list must hold at least the highest translated index plus one entries;
                    // otherwise get throws and the run ends in the error branch.
                    List<Zona> zonas2 = zonaDAO.getZonasByReceptor(painel.getReceptor().getId());
                    List<Usuario> usuarios2 = usuarioDAO.getUsuariosByReceptor(painel.getReceptor().getId());
                    ProtocoloServidorAMT protocoloServidorAMT = new ProtocoloServidorAMT();
                    for (Integer key : zonasTraduzidas.keySet()) {
                        if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                            break;
                        }
                        if (key != null) {
                            String resultadoDecimalTraduzido = zonasTraduzidas.get(key);
                            Zona zona = zonas2.get(key);
                            zona.setDescricao(resultadoDecimalTraduzido);
                            // In access mode 0 the name is also sent as a type 1 packet, with the
                            // zone numbered from 1, so zone index 0 goes out as 1.
                            if (painel.getReceptor().getModoAcesso().intValue() == 0) {
                                ArrayList<String> sendMsg = socketController.sendCommand(protocoloServidorAMT.montaPacoteMensagem(1,key.intValue() + 1,resultadoDecimalTraduzido));
                                Log.i("MENSAGENS_ZONAS", sendMsg.toString());
                            }
                            zonaDAO.salvar(zona);
                        }
                        // One progress step per entry, whether or not a packet was sent.
                        Progress.incrementProgressBy(1);
                    }
                    for (Integer key : usuariosTraduzidos.keySet()) {
                        if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                            break;
                        }
                        if (key != null) {
                            String resultadoDecimalTraduzido = usuariosTraduzidos.get(key);
                            Usuario usuario = usuarios2.get(key);
                            usuario.setNome(resultadoDecimalTraduzido);
                            if (painel.getReceptor().getModoAcesso().intValue() == 0) {
                                // Users go out as type 2 with the index unchanged, unlike zones,
                                // which are shifted by one.
                                ArrayList<String> sendMsg = socketController.sendCommand(protocoloServidorAMT.montaPacoteMensagem(2,key.intValue(),resultadoDecimalTraduzido));
                                Log.i("MENSAGENS_USUARIOS", sendMsg.toString());
                            }
                            usuarioDAO.salvar(usuario);
                        }
                        Progress.incrementProgressBy(1);
                    }
                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        // The central name goes out as type 4 with index 1 only when one was
                        // decoded, and unlike the zone and user packets it is sent in any access
                        // mode.
                        if (nomeCentral != null && !nomeCentral.equals("")) {
                            ArrayList<String> sendMsg = socketController
                                    .sendCommand(protocoloServidorAMT
                                            .montaPacoteMensagem(
                                                    4,
                                                    1, nomeCentral));
                            Log.i("MENSAGENS_CENTRAL",
                                    sendMsg.toString());

                            Progress.incrementProgressBy(1);
                        }
                        // Progress is forced to 100 however many steps were added before.
                        Progress.setProgress(100);
                    }
                    // Reached whenever the first cancel check passed, even if cancellation stopped
                    // a later loop; a run cancelled before any request sends the message with its
                    // default what.
                    message.what = Constantes.HANDLER_MESSAGE_COMPLETED;
                }
            } catch (Exception e) {
                Log.i("EVENTO", "##########################ERRO##########################");
                // Any exception, including an index or number-format failure in the translate
                // methods, ends here, and the handler sees HANDLER_MESSAGE_ERROR in both obj and
                // what.
                message.obj = Constantes.HANDLER_MESSAGE_ERROR;
                message.what = Constantes.HANDLER_MESSAGE_ERROR;
                e.printStackTrace();
            } finally {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Checks four header entries of the reply, then reads up to 15 name bytes at indices 11
     * through 25, each an eight-digit binary string turned into one character, stopping at the
     * first zero byte. For example "01000001" parses to 65 and appends 'A'. Returns an empty
     * string when the header does not match, which run treats as no central name.
     */
    private String translateNomeCentral(ArrayList<String> mensagem) {
        String nomeCentral = "";
        String preamble = mensagem.get(1);
        String receiver = mensagem.get(3);
        String command = mensagem.get(8);
        String lenght = mensagem.get(9);
        if (preamble.equals("11101001") && receiver.equals("11110001")
                && command.equals("00110001") && lenght.equals("11100000")) {
            for (int i = 11; i < 26; i++) {
                String decimal = mensagem.get(i);
                if (decimal.equals("00000000")) {
                    break;
                }

                nomeCentral += (char)Integer.parseInt(decimal,2);
            }
        }
        return nomeCentral;
    }

    /**
     * Decodes one batch reply: after the header check, name k starts at index 11 + 15k, so ten
     * users need entries up to index 160, and user k=2 is read from 41 to 55. Each name is stored
     * under the user number from usuarios[k], replacing any earlier entry with that key.
     */
    private Map<Integer, String> translateNomeUsuario(ArrayList<String> mensagem, int[] usuarios, Map<Integer, String> resultado) {
        String nomeUsuario = "";
        Map<Integer, String> usuariosTraduzidos = resultado;
        int init = 11;
        String preamble = mensagem.get(1);
        String receiver = mensagem.get(3);
        String command = mensagem.get(8);
        String lenght = mensagem.get(9);
        if (preamble.equals("11101001") && receiver.equals("11110001")
                && command.equals("00110010") && lenght.equals("11100000")) {
            // Each name occupies a fixed 15-byte field, terminated early by a zero byte
            for (int k = 0; k < usuarios.length; k++) {
                nomeUsuario = "";
                for (int i = init; i < init + 15; i++) {
                    String decimal = mensagem.get(i);
                    if (decimal.equals("00000000")) {
                        break;
                    }

                    nomeUsuario += (char)Integer.parseInt(decimal,2);
                }
                usuariosTraduzidos.put(usuarios[k], nomeUsuario);
                init = init + 15;
            }
        }

        return usuariosTraduzidos;
    }

    /**
     * Works like translateNomeUsuario but expects its own command byte and reads eight fields, one
     * per zone, spanning indices 11 to 130.
     */
    private Map<Integer, String> translateNomeZona(ArrayList<String> mensagem, int[] zonas, Map<Integer, String> resultado) {
        String nomeZona = "";
        int init = 11;
        Map<Integer, String> zonasTraduzidas = resultado;
        String preamble = mensagem.get(1);
        String receiver = mensagem.get(3);
        String command = mensagem.get(8);
        String lenght = mensagem.get(9);
        if (preamble.equals("11101001")
                && receiver.equals("11110001")
                && command.equals("00110011")
                && lenght.equals("11100000")) {
            // Each name occupies a fixed 15-byte field, terminated early by a zero byte
            for (int k = 0; k < zonas.length; k++) {
                nomeZona = "";
                for (int i = init; i < init + 15; i++) {
                    String decimal = mensagem.get(i);
                    if (decimal.equals("00000000")) {
                        break;
                    }
                    nomeZona += (char)Integer.parseInt(decimal,2);
                }
                zonasTraduzidas.put(zonas[k], nomeZona);
                init = init + 15;
            }
        }

        return zonasTraduzidas;
    }

}
