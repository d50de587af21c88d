/*
 * Downloads an alarm panel's event log over an IP socket on a worker thread, turns each record
 * into an Evento and replaces the receptor's stored events. run requests 128 event slots in
 * batches of up to ten and sends each wrapped request through the shared SocketController. It
 * passes every reply to one of two translators, chosen by firmware version and panel type, and
 * both add to the same growing list. Descriptions come from a JSON asset, and zone and user names
 * come from the local DAOs. The outcome goes to the caller's Handler as a single Message, sent
 * from a finally block.
 */
package br.com.quatetor.v2.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Evento;
import br.com.quatetor.v2.bean.TipoEvento;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.dao.EventoDAO;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.paineis.Anm24NetG2;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaixarEventosAnm24Net extends Thread {

    public final String TAG = this.getClass().getSimpleName();

    private final long sleepTimer;
    private final Handler handler;
    private final SocketController socketController;
    /**
     * Supplies the receptor's password and id and the firmware version that picks the translator.
     */
    private final Painel painel;
    private final Context context;

    public BaixarEventosAnm24Net(final Context context, SocketController socketController, Painel painel, Handler handler, long sleepTimer) {

        this.handler = handler;
        this.socketController = socketController;
        this.painel = painel;
        this.sleepTimer = sleepTimer;
        this.context = context;
    }

    @Override
    public void run() {
        // Holding the controller's monitor for the whole download stops other code that
        // synchronizes on the same controller from mixing its commands with these requests.
        synchronized (socketController) {
            // Obtained before the try so the finally block can always send it; if the user had
            // already cancelled, what keeps its default value.
            Message message = handler.obtainMessage();
            try {
                // Attaches a message queue to this worker thread; a second call on the same thread
                // would throw, and a Thread's run executes only once.
                Looper.prepare();
                ProtocoloReceptorIP ip = new ProtocoloReceptorIP();

                //Verificar se deve fazer o download das informações
                if(!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                    List<String> mData = new ArrayList<>();
                    List<Evento> eventoList = new ArrayList<>();

                    // detalhesP counts the slots requested so far and pa is the next slot index;
                    // both advance together, so they stay equal.
                    int detalhesP = 0;
                    int pa = 0;

                    EventoDAO eventoDAO = new EventoDAO(context);

                    while (detalhesP < 128 && !Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        List<Integer> aux = new ArrayList<Integer>();

                        // Adds a (0, slot index) pair for each of up to ten slots. With 128 slots
                        // this makes twelve batches of ten and a last batch of eight, so 13
                        // requests, and onda holds 20 entries per full batch and 16 in the last.
                        for (int i = 0; i < 10; i++) {
                            if (detalhesP != 128) {
                                aux.add(0);
                                aux.add(pa);
                                detalhesP++;
                                pa++;
                            } else {
                                break;
                            }
                        }
                        // montarLeituraEventos takes a primitive int array, so the boxed list is
                        // copied into one.
                        int[] onda = new int[aux.size()];
                        for (int i = 0; i < aux.size(); i++) {
                            onda[i] = aux.get(i).intValue();
                        }

                        byte[] READ_42 = ip.montarLeituraEventos(onda);

                        // Wraps the read request together with the receptor's password before it
                        // is sent.
                        byte[] READ_44 = ip.montaMyHome(READ_42, painel.getReceptor().getSenha());

                        // Envia a leitura e retorna o protocolo dos eventos
                        mData = socketController.sendCommand(READ_44);

                        // Thirteen batches at 7 each plus the final 9 below add up to 100 when
                        // nothing is cancelled.
                        Progress.incrementProgressBy(7);

                        // Transforma os dados lidos em Evento
                        if(painel.getVersaoFirmware() <= 96 && !(painel instanceof Anm24NetG2)) {
                            // Firmware 96 or lower on any panel other than Anm24NetG2 uses the
                            // older description rules. Each translator adds this batch to the list
                            // it is given and returns that list, so eventoList builds up across
                            // all batches.
                            eventoList = translateEventos(mData, onda, eventoList);
                        } else {
                            eventoList = translateEventsNewAnm24Net(mData, onda, eventoList);
                        }
                    }
                    Log.i("EVENTO", "##########################  PASSOU EVENTO  ##########################");

                    // Old events for this receptor are replaced only after the whole download; a
                    // cancel or an error keeps them.
                    if(!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        eventoDAO.deletarByReceptor(painel.getReceptor().getId());
                        for (Evento evento : eventoList) {
                            eventoDAO.salvar(evento);
                        }
                        Progress.incrementProgressBy(9);
                    }
                    // Set even when the user cancels during the loop; only a cancel before the
                    // loop starts leaves what unset.
                    message.what = Constantes.HANDLER_MESSAGE_COMPLETED;
                }
            } catch (Exception e) {
                Log.i("EVENTO", "##########################ERRO##########################");
                // On any failure both obj and what carry the error code, and no events are deleted
                // or saved.
                message.obj = Constantes.HANDLER_MESSAGE_ERROR;
                message.what = Constantes.HANDLER_MESSAGE_ERROR;
                e.printStackTrace();
            } finally {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Turns one reply into events. Each element of mData is read as one byte written as eight
     * binary digits. The reply is used only if four header elements match fixed patterns;
     * otherwise the list comes back unchanged. Records start at index 12 and are 15 elements
     * apart. For each requested slot the method reads the date, the event code, the source and the
     * module bytes, looks the code up among the JSON event types and, when it is found, adds zone
     * or user details.
     */
    private List<Evento> translateEventsNewAnm24Net(List<String> mData, int[] onda, List<Evento> eventoList){
        // Read cursor into mData; it moves field by field and is reset to the next record's start
        // when a record fails.
        int posicao = 12;

        // The asset is read and parsed again on every call, which means once per batch.
        List<TipoEvento> tipoEventoList = jsonToTipoEvento();

        if (mData.get(1).equals("11101001") && mData.get(3).equals("11110001") && mData.get(8).equals("00111001") && mData.get(9).equals("00000000")) {
            // onda holds two entries per slot, so a batch of 20 entries gives 10 records.
            for (int i = 0; i < onda.length / 2; i++) {
                try {
                    // Each field byte is turned into its hex digits, and SimpleDateFormat then
                    // reads those digits as decimal. A byte 0x24 becomes "24", and leading zeros
                    // are lost, so 0x07 becomes "7".
                    String ano = new BigInteger(mData.get(posicao), 2).toString(16);

                    // A single-digit year gets a leading zero and then "20", so 0x07 becomes
                    // "2007". A year byte that contains a hex letter makes parseInt throw, and the
                    // generic catch skips the record.
                    if (Integer.parseInt(ano) >= 0 && Integer.parseInt(ano) < 10) {
                        ano = "0" + ano;
                    }
                    ano = "20" + ano;
                    posicao++;
                    String mes = new BigInteger(mData.get(posicao), 2).toString(16);
                    posicao++;
                    String dia = new BigInteger(mData.get(posicao), 2).toString(16);
                    posicao++;
                    String hora = new BigInteger(mData.get(posicao), 2).toString(16);
                    posicao++;
                    String minuto = new BigInteger(mData.get(posicao), 2).toString(16);
                    posicao++;
                    String segundo = new BigInteger(mData.get(posicao), 2).toString(16);

                    String dataTexto = dia + "/" + mes + "/" + ano + " " + hora + ":" + minuto + ":" + segundo;
                    // With the yy pattern a year that is not exactly two digits is taken
                    // literally, so "2007" stays 2007. A field that contains a hex letter stops
                    // the parse with ParseException.
                    Date data = new SimpleDateFormat("dd/MM/yy HH:mm:ss").parse(dataTexto);

                    posicao++;
                    String evento = new BigInteger(mData.get(posicao), 2).toString(16);
                    posicao++;
                    String calibreEvento = new BigInteger(mData.get(posicao), 2).toString(16);
                    // The two code bytes are joined as hex and every "a" becomes "0". For example,
                    // bytes 0x14 and 0xa2 give "14a2" and then "1402", which is compared with the
                    // decimal text of each type's code.
                    evento = (evento + calibreEvento).toLowerCase().replace("a", "0");

                    posicao++;
                    String qAB = new BigInteger(mData.get(posicao), 2).toString(16);
                    posicao++;
                    // qB, the low nibble of this byte, chooses the "by" suffix added to user
                    // events below.
                    String qA = new BigInteger(mData.get(posicao).substring(0, 4), 2).toString(16);
                    String qB = new BigInteger(mData.get(posicao).substring(4, 8), 2).toString(16);
                    posicao++;
                    String mod1 = new BigInteger(mData.get(posicao).substring(0, 4), 2).toString(16);
                    String mod2 = new BigInteger(mData.get(posicao).substring(4, 8), 2).toString(16);
                    // Each nibble becomes one hex digit, with "a" turned into "0". Byte 0xa5 gives
                    // "05", which parses as module or user 5; a nibble from b to f makes parseInt
                    // throw later, and the record is skipped.
                    String moduloId = (mod1 + mod2).replace("a", "0");

                    posicao++;
                    String anyCode = new BigInteger(mData.get(posicao), 2).toString(16);
                    posicao++;
                    TipoEvento tipoEvento = null;
                    // The first type whose code matches wins, and a copy of it is used.
                    for (TipoEvento entry : tipoEventoList) {
                        if (entry.getEvento().toString().equals(evento)) {
                            tipoEvento = new TipoEvento(entry);
                            break;
                        }
                    }

                    // A code missing from the JSON adds no event, but the cursor still moves to
                    // the next record.
                    if (tipoEvento != null) {
                        String descricao = tipoEvento.getDescricao();
                        int eventoId = tipoEvento.getEvento();
                        int id = Integer.parseInt(moduloId);

                        if (Arrays.asList(Constantes.EVENTOS_ZONA).contains(String.valueOf(eventoId))) {
                            // Zone 0 keeps the plain type description; any other zone appends the
                            // stored zone description for this receptor.
                            if (id > 0) {
                                ZonaDAO zonaDAO = new ZonaDAO(context);
                                descricao += " - " + zonaDAO.getByIdZonaIdReceptor(Integer.parseInt(String.valueOf(id)), painel.getReceptor().getId()).getDescricao();
                            }
                        } else if(Arrays.asList(Constantes.EVENTOS_USUARIO).contains(String.valueOf(eventoId)) ||
                                Arrays.asList(Constantes.EVENTOS_USUARIO_PARTICAO).contains(String.valueOf(eventoId))) {

                            String anyUsuarioCodeNew = (qB + moduloId).trim();
                            int usuarioId = Integer.parseInt(moduloId);
                            if (usuarioId >= 0) {
                                UsuarioDAO uDAO = new UsuarioDAO(context);
                                Usuario usuario = uDAO.getByIdUsuarioIdReceptor(usuarioId, painel.getReceptor().getId());

                                // These event codes get their own connector text between the
                                // description and the user name.
                                if(String.valueOf(eventoId).equals("3422") || String.valueOf(eventoId).equals("1422")) {
                                    descricao += " " + context.getString(R.string.evento_pgm) + "\n" + context.getString(R.string.do_usuario) + " ";
                                } else if (String.valueOf(eventoId).equals("3456")) {
                                    descricao += " " + context.getString(R.string.do_usuario) + " ";
                                } else if (String.valueOf(eventoId).equals("1120") || String.valueOf(eventoId).equals("1122") || String.valueOf(eventoId).equals("3100")
                                        || String.valueOf(eventoId).equals("1100") || String.valueOf(eventoId).equals("3408")){
                                    descricao += " " + context.getString(R.string.do_usuario) + " ";
                                }

                                // A name from this fixed list is shown as "Master" instead, except
                                // for events 3403 and 1403, which get no name at all.
                                if(!usuario.getNome().equals("Usuario MasterCe") && !usuario.getNome().equals("Usuario 00")&& !usuario.getNome().equals("Usuario 0") && !usuario.getNome().equals("Usuário 00") && !usuario.getNome().equals("Usuário 0")
                                        && !usuario.getNome().equals("USUARIO 00") && !usuario.getNome().equals("USUARIO 0")
                                        && !usuario.getNome().equals("USER 00") && !usuario.getNome().equals("USER 0")
                                        && !usuario.getNome().equals("User 00") && !usuario.getNome().equals("User 0")) {
                                    descricao += " " + usuario.getNome();
                                } else if(!String.valueOf(eventoId).equals("3403") && !String.valueOf(eventoId).equals("1403")) {
                                    descricao += " " + "Master";
                                }

                            } else {
                                descricao += " " + anyUsuarioCodeNew;
                            }

                            // Source nibble 0 adds the password text except for events 3408 and
                            // 3422, 1 adds the remote control text and 2 adds the app text; any
                            // other value adds nothing.
                            if (qB.equals("0") && !String.valueOf(eventoId).equals("3408") && !String.valueOf(eventoId).equals("3422")) {
                                descricao += " " + context.getString(R.string.msg_por_senha_anm_24_net);
                            } else if (qB.equals("1")) {
                                descricao += " " + context.getString(R.string.msg_por_controle_remoto_anm_24_net);
                            } else if (qB.equals("2")) {
                                descricao += " " + context.getString(R.string.msg_por_aplicativo_anm_24_net);
                            }
                        }

                        Long datatime = data.getTime();
                        Integer iReceptor = painel.getReceptor().getId();
                        Evento buffer = new Evento(datatime, descricao, iReceptor);
                        Log.i("EVENTO", "Data: " + dataTexto + " | " + buffer);
                        eventoList.add(buffer);
                    }
                    // The reads above stop at the record start plus 12, and these steps add 3
                    // more, so records begin at 12, 27, 42 and so on.
                    posicao++;
                    posicao += 2;
                } catch (ParseException ex) {
                    // The failure may have stopped the cursor anywhere in this record, so it jumps
                    // to the next record's start; for i = 0 that is 27.
                    posicao = 12 + (i + 1) * 15;
                    Log.i("EVENTO", "ERRO 1");
                } catch (Exception ex) {
                    posicao = 12 + (i + 1) * 15;
                    Log.i("EVENTO", "ERRO 2");
                }
            }
        }

        return eventoList;
    }

    /**
     * Parser for older firmware with the same header check, 15-element record layout, date and
     * code decoding and recovery from bad records. For user events it appends only the user's
     * name, with no connector text and no name filtering, and only source value 1 adds a suffix.
     */
    private List<Evento> translateEventos(List<String> mData, int[] onda, List<Evento> eventoList){
        int posicao = 12;

        List<TipoEvento> tipoEventoList = jsonToTipoEvento();

        if (mData.get(1).equals("11101001") && mData.get(3).equals("11110001") && mData.get(8).equals("00111001") && mData.get(9).equals("00000000")) {
            for (int i = 0; i < onda.length / 2; i++) {
                try {
                    String ano = new BigInteger(mData.get(posicao), 2).toString(16);

                    if (Integer.parseInt(ano) >= 0 && Integer.parseInt(ano) < 10) {
                        ano = "0" + ano;
                    }
                    ano = "20" + ano;
                    posicao++;
                    String mes = new BigInteger(mData.get(posicao), 2).toString(16);
                    posicao++;
                    String dia = new BigInteger(mData.get(posicao), 2).toString(16);
                    posicao++;
                    String hora = new BigInteger(mData.get(posicao), 2).toString(16);
                    posicao++;
                    String minuto = new BigInteger(mData.get(posicao), 2).toString(16);
                    posicao++;
                    String segundo = new BigInteger(mData.get(posicao), 2).toString(16);

                    String dataTexto = dia + "/" + mes + "/" + ano + " " + hora + ":" + minuto + ":" + segundo;
                    Date data = new SimpleDateFormat("dd/MM/yy HH:mm:ss").parse(dataTexto);

                    posicao++;
                    String evento = new BigInteger(mData.get(posicao), 2).toString(16);
                    posicao++;
                    String calibreEvento = new BigInteger(mData.get(posicao), 2).toString(16);
                    evento = (evento + calibreEvento).toLowerCase().replace("a", "0");

                    posicao++;
                    String qAB = new BigInteger(mData.get(posicao), 2).toString(16);
                    posicao++;
                    String qA = new BigInteger(mData.get(posicao).substring(0, 4), 2).toString(16);
                    String qB = new BigInteger(mData.get(posicao).substring(4, 8), 2).toString(16);
                    posicao++;
                    String mod1 = new BigInteger(mData.get(posicao).substring(0, 4), 2).toString(16);
                    String mod2 = new BigInteger(mData.get(posicao).substring(4, 8), 2).toString(16);
                    String moduloId = (mod1 + mod2).replace("a", "0");

                    posicao++;
                    String anyCode = new BigInteger(mData.get(posicao), 2).toString(16);
                    posicao++;
                    TipoEvento tipoEvento = null;
                    for (TipoEvento entry : tipoEventoList) {
                        if (entry.getEvento().toString().equals(evento)) {
                            tipoEvento = new TipoEvento(entry);
                            break;
                        }
                    }

                    if (tipoEvento != null) {
                        String descricao = tipoEvento.getDescricao();
                        int eventoId = tipoEvento.getEvento();
                        int id = Integer.parseInt(moduloId);

                        if (Arrays.asList(Constantes.EVENTOS_ZONA).contains(String.valueOf(eventoId))) {
                            if (id > 0) {
                                ZonaDAO zonaDAO = new ZonaDAO(context);
                                descricao += " - " + zonaDAO.getByIdZonaIdReceptor(Integer.parseInt(String.valueOf(id)), painel.getReceptor().getId()).getDescricao();
                            }
                        } else if(Arrays.asList(Constantes.EVENTOS_USUARIO).contains(String.valueOf(eventoId)) ||
                                Arrays.asList(Constantes.EVENTOS_USUARIO_PARTICAO).contains(String.valueOf(eventoId))) {

                            String anyUsuarioCodeNew = qB + moduloId;

                            int usuarioId = Integer.parseInt(moduloId);

                            if (usuarioId >= 0) {
                                UsuarioDAO uDAO = new UsuarioDAO(context);
                                Usuario usuario = uDAO.getByIdUsuarioIdReceptor(Integer.valueOf(usuarioId), painel.getReceptor().getId());

                                descricao += " " + usuario.getNome();
                            } else {
                                descricao += " " + anyUsuarioCodeNew;
                            }

                            if (qB.equals("1")) {
                                // Unlike the newer parser, this suffix is fixed Portuguese text
                                // and not a string resource.
                                descricao += " por controle remoto";
                            }
                        }

                        Long datatime = data.getTime();
                        Integer iReceptor = painel.getReceptor().getId();
                        Evento buffer = new Evento(datatime, descricao, iReceptor);
                        Log.i("EVENTO", "Data: " + dataTexto + " | " + buffer);
                        eventoList.add(buffer);
                    }
                    posicao++;
                    posicao += 2;
                } catch (ParseException ex) {
                    // Same recovery as in the newer parser: the next record starts at 12 + (i + 1)
                    // × 15.
                    posicao = 12 + (i + 1) * 15;
                    Log.i("EVENTO", "ERRO 1");
                } catch (Exception ex) {
                    posicao = 12 + (i + 1) * 15;
                    Log.i("EVENTO", "ERRO 2");
                }
            }
        }

        return eventoList;
    }

    /**
     * Reads the whole asset named by a string resource into a buffer sized by available() and
     * decodes it as UTF-8; it returns null if opening or reading fails.
     */
    private String loadJSONFromAsset() {
        String json = null;
        try {
            String nomeArquivo = context.getString(R.string.tipo_evento_file);
            InputStream is = context.getAssets().open(nomeArquivo);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Builds one TipoEvento from each object in the "tipo_evento" array, using its indice, evento
     * and descricao fields. A JSONException stops parsing and returns the entries read so far,
     * possibly none, and then no event code finds a match.
     */
    private List<TipoEvento> jsonToTipoEvento(){
        List<TipoEvento> tipoEventoList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(loadJSONFromAsset());
            JSONArray tipoEventos = jsonObject.getJSONArray("tipo_evento");
            for (int i = 0; i < tipoEventos.length(); i++) {
                JSONObject obj = tipoEventos.getJSONObject(i);
                TipoEvento tipoEvento = new TipoEvento(
                        obj.getInt("indice"),
                        obj.getInt("evento"),
                        obj.getString("descricao")
                );
                tipoEventoList.add(tipoEvento);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tipoEventoList;
    }

}
