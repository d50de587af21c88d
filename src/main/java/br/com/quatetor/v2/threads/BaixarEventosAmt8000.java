/*
 * Runs as a background thread that downloads the event log of an Amt8000 panel through a shared
 * SocketController and turns each raw record into an Evento. The constructor loads the event-type
 * catalog from a JSON asset through jsonToTipoEvento and loadJSONFromAsset. run() then locks the
 * socket controller, reads the buffer pointer, removes the receiver's saved events and requests
 * buffer indices in batches. Each reply goes to translateEventos, which splits it into 15-entry
 * records, classifies each code with the map built by carregarMapEventos, and adds names from the
 * user, zone, partition and PGM tables. Decoded events collect in the static eventoList, and the
 * result is posted to the supplied Handler from a finally block.
 */
package br.com.quatetor.v2.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Evento;
import br.com.quatetor.v2.bean.Particao;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.TipoEvento;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.EventoDAO;
import br.com.quatetor.v2.dao.ParticaoDAO;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.paineis.Amt8000;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaixarEventosAmt8000 extends Thread {

    public final String TAG = getClass().getSimpleName();

    /**
     * Receives the single Message that run() sends from its finally block.
     */
    private final Handler handler;
    /**
     * Also serves as the lock: run() holds its monitor for the whole download, so other code that
     * synchronizes on the same controller cannot send commands between one of these requests and
     * its reply.
     */
    private final SocketController socketController;
    private final Amt8000 painel;
    private final long sleepTimer;
    /**
     * Used for the DAOs, the string resources and the asset file, and needed by the constructor
     * already.
     */
    private final Context context;

    //constantes que definem o tipo de evento
    private final int EVENTOS_USUARIO = 1;
    private final int EVENTOS_USUARIO_PARTICAO = 2;
    private final int EVENTOS_ZONA = 3;
    private final int EVENTOS_CENTRAL_PRINCIPAL = 4;
    /**
     * Category 5 is given only to codes 1422 and 3422 in carregarMapEventos.
     */
    private final int EVENTOS_PGM = 5;

    private final int EVENTOS_ZONA_SENSOR = 0x30;
    private final int EVENTOS_ZONA_REPEATER = 0x34;
    private final int EVENTOS_ZONA_PGM = 0x35;
    private final int EVENTOS_TAMPER_CENTRAL = 0x30;
    private final int EVENTOS_TECLADO = 0x32;
    private final int EVENTOS_SIRENE = 0x33;

    /**
     * Compared with the first character of numeroUsuario, which is the low nibble of record byte 9
     * written as a hex digit. '0' to '5' choose which label and which lookup translateEventos uses
     * for the number that follows.
     */
    private final char EVENTO_DISPOSITIVO_EXPANSOR_ZONA = '0';
    private final char EVENTO_DISPOSITIVO_EXPANSOR_CONTROLE_REMOTO = '1';
    private final char EVENTO_DISPOSITIVO_EXPANSOR_TECLADO = '2';
    private final char EVENTO_DISPOSITIVO_EXPANSOR_SIRENE = '3';
    private final char EVENTO_DISPOSITIVO_EXPANSOR_REPETIDOR = '4';
    private final char EVENTO_DISPOSITIVO_EXPANSOR_PGM = '5';

    /**
     * Static, so every instance appends to the one list; run() does not empty it before a
     * download.
     */
    public static List<Evento> eventoList = new ArrayList<>();

    /**
     * Filled by carregarMapEventos; a code absent from it makes translateEventos drop the record.
     */
    private final Map<String, Integer> mapEventos = new HashMap<>();

    /**
     * Code of the record being decoded, kept as text so leading digits survive; it is compared
     * both as a string and through Integer.parseInt.
     */
    String internalEvent;

    /**
     * Catalog of event codes with their base descriptions, replaced in the constructor and only
     * read afterwards.
     */
    List<TipoEvento> tipoEventoCentralList = new ArrayList<>();


    /**
     * The asset is read and parsed on the thread that builds the object, before start(), so the
     * catalog is ready when run() decodes records. A JSON error leaves only the entries parsed
     * before it.
     */
    public BaixarEventosAmt8000(Context ctx, SocketController socketController, Amt8000 painel, Handler handler, long sleepTimer) {
        this.handler = handler;
        this.socketController = socketController;
        this.painel = painel;
        this.sleepTimer = sleepTimer;
        this.context = ctx;
        this.tipoEventoCentralList = jsonToTipoEvento();
    }

    /**
     * Posts HANDLER_MESSAGE_COMPLETED after a full pass. Any exception posts HANDLER_MESSAGE_ERROR
     * in both what and obj. When the cancel flag is already set on entry, the message keeps the
     * default what from obtainMessage.
     */
    public void run() {
        synchronized (this.socketController) {

            Message message = this.handler.obtainMessage();

            try {

                // Gives this worker thread its own Looper, which Android needs before a Handler
                // can be created on a thread without naming one; prepare throws if called twice on
                // the same thread.
                Looper.prepare();
                ProtocoloReceptorIP protocolo = new ProtocoloReceptorIP();

                // The cancel flag is checked here and again before every batch, and a cancelled
                // run still sends its message.
                if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {

                    List<String> listaZonasIndexLeitura = new ArrayList<String>();
                    // The reply is a list of per-byte binary strings, and entries 8 to 10 hold the
                    // buffer pointer.
                    ArrayList<String> response = socketController.convertToProtocoloAmt8000(socketController.sendCommand(painel.comandLeituraIndexBufferEventos()));

                    String bitsTotalEventos = response.get(8) + response.get(9) + response.get(10);
                    // The three bytes form one 24-bit binary number, and the detour through hex
                    // gives the same value as parsing base 2 directly: 00000000 00000001 00101100
                    // gives 300.
                    int totalEventos = Integer.parseInt(new BigInteger(new BigInteger(bitsTotalEventos, 2).toString(16), 16).toString(10));

                    // Limpa a base de dados antes de cadastrar novos eventos dessa controlId
                    EventoDAO dao = new EventoDAO(this.context);
                    // Stored events for this receiver are deleted before any new batch is read.
                    dao.deletarByReceptor(painel.getReceptor().getId());

                    // Walks the panel's circular buffer backwards from the newest slot,
                    // totalEventos-1, in batches of up to ten. Index 0 wraps to 511, and the loop
                    // stops only when a batch ends with i exactly at totalEventos. A pointer of
                    // zero means an empty buffer, so nothing is read.
                    for( int i = totalEventos-1; totalEventos > 0 && i != totalEventos; ) {

                        if (Util.OPERACAO_CANCELADA_PELO_USUARIO)
                            break;

                        List<Integer> listaEventos = new ArrayList<>();
                        // At most ten indices, which is twenty values, go into one read command.
                        int indiceLimite = 10;

                        for (int j = 0; j < indiceLimite; j++) {

                            if (i == 0) i = 511; //512 eventos máximo, 0 a 511 INDEX
                            if (i == 512) break; //índice fora do buffer

                            // Each index is sent as two values, high byte first: i = 300 becomes
                            // 1, 44 and i = 44 becomes 0, 44. The post-decrement moves to the
                            // older slot after the value is taken.
                            if (i < 256) {
                                listaEventos.add(0);
                                listaEventos.add(i--);
                            } else {
                                listaEventos.add(1);
                                listaEventos.add(i---256);
                            }
                        }

                        // The command builder and translateEventos take an int array.
                        // translateEventos reads it two entries per record, in the same order as
                        // the records in the reply.
                        int[] bytesIntEventos = new int[listaEventos.size()];
                        for (int j = 0; j < listaEventos.size(); j++) {
                            bytesIntEventos[j] = listaEventos.get(j);
                        }

                        ArrayList<String> expEventos = socketController.convertToProtocoloAmt8000(socketController.sendCommand(painel.comandLeituraEventosAmt8000(bytesIntEventos)));
                        // translateEventos appends to the list it is given and returns that list,
                        // so this assignment keeps eventoList on the shared static list.
                        eventoList = translateEventos(expEventos, bytesIntEventos, eventoList);
                        // Progress moves by 2 per batch of up to ten slots, however many records
                        // the batch actually kept.
                        Progress.incrementProgressBy(2);

                    }

                    Log.i(TAG ,"##########################  PASSOU EVENTO  ##########################");

                    message.what = Constantes.HANDLER_MESSAGE_COMPLETED;

                }
            }  catch (Exception  e) {

                Log.i(TAG ,"##########################ERRO##########################");

                // The error code goes into obj as well as what, so a receiver can inspect either
                // field.
                message.obj = Constantes.HANDLER_MESSAGE_ERROR;
                message.what = Constantes.HANDLER_MESSAGE_ERROR;
                e.printStackTrace();

            } finally {
                // Usa o handler para enviar o resultado
                handler.sendMessage(message);
            }
        }
    }



    /**
     * Builds the lookup from four-digit event code to category. Some keys are put more than once:
     * 3401 and 3456 go in first as category 1 and then as 2, and HashMap keeps the last put, so
     * both end as category 2. 3372 is put twice with the same value. Running it again rewrites the
     * same entries.
     */
    private void carregarMapEventos() {

        //1
        this.mapEventos.put("1100", EVENTOS_USUARIO);
        this.mapEventos.put("1110", EVENTOS_USUARIO);
        this.mapEventos.put("1122", EVENTOS_USUARIO);
        this.mapEventos.put("1120", EVENTOS_USUARIO);
        this.mapEventos.put("3100", EVENTOS_USUARIO);
        this.mapEventos.put("3110", EVENTOS_USUARIO);
        this.mapEventos.put("3120", EVENTOS_USUARIO);
        this.mapEventos.put("3122", EVENTOS_USUARIO);
        this.mapEventos.put("3121", EVENTOS_USUARIO);
        this.mapEventos.put("3354", EVENTOS_USUARIO);
        this.mapEventos.put("3401", EVENTOS_USUARIO);
        this.mapEventos.put("3456", EVENTOS_USUARIO);
        this.mapEventos.put("3145", EVENTOS_USUARIO);
        this.mapEventos.put("1305", EVENTOS_USUARIO);
        this.mapEventos.put("1306", EVENTOS_USUARIO);
        this.mapEventos.put("1410", EVENTOS_USUARIO);
        this.mapEventos.put("1413", EVENTOS_USUARIO);
        this.mapEventos.put("1616", EVENTOS_USUARIO);
        this.mapEventos.put("1624", EVENTOS_USUARIO);
        this.mapEventos.put("1404", EVENTOS_USUARIO);
        this.mapEventos.put("3404", EVENTOS_USUARIO);
        this.mapEventos.put("3533", EVENTOS_USUARIO);
        this.mapEventos.put("3534", EVENTOS_USUARIO);
        this.mapEventos.put("3535", EVENTOS_USUARIO);
        this.mapEventos.put("1533", EVENTOS_USUARIO);
        this.mapEventos.put("1534", EVENTOS_USUARIO);
        this.mapEventos.put("1535", EVENTOS_USUARIO);

        //2
        this.mapEventos.put("1401", EVENTOS_USUARIO_PARTICAO);
        this.mapEventos.put("1407", EVENTOS_USUARIO_PARTICAO);
        this.mapEventos.put("3401", EVENTOS_USUARIO_PARTICAO);
        this.mapEventos.put("3456", EVENTOS_USUARIO_PARTICAO);
        this.mapEventos.put("3407", EVENTOS_USUARIO_PARTICAO);
        this.mapEventos.put("3403", EVENTOS_USUARIO_PARTICAO);
        this.mapEventos.put("3408", EVENTOS_USUARIO_PARTICAO);
        this.mapEventos.put("1403", EVENTOS_USUARIO_PARTICAO);

        //3
        this.mapEventos.put("1130", EVENTOS_ZONA);
        this.mapEventos.put("1133", EVENTOS_ZONA);
        this.mapEventos.put("1146", EVENTOS_ZONA);
        this.mapEventos.put("1131", EVENTOS_ZONA);
        this.mapEventos.put("1371", EVENTOS_ZONA);
        this.mapEventos.put("1372", EVENTOS_ZONA);
        this.mapEventos.put("1383", EVENTOS_ZONA);
        this.mapEventos.put("1570", EVENTOS_ZONA);
        this.mapEventos.put("3570", EVENTOS_ZONA);
        this.mapEventos.put("1573", EVENTOS_ZONA);
        this.mapEventos.put("1384", EVENTOS_ZONA);
        this.mapEventos.put("1147", EVENTOS_ZONA);
        this.mapEventos.put("3130", EVENTOS_ZONA);
        this.mapEventos.put("3133", EVENTOS_ZONA);
        this.mapEventos.put("3146", EVENTOS_ZONA);
        this.mapEventos.put("3131", EVENTOS_ZONA);
        this.mapEventos.put("3371", EVENTOS_ZONA);
        this.mapEventos.put("3372", EVENTOS_ZONA);
        this.mapEventos.put("3383", EVENTOS_ZONA);
        this.mapEventos.put("3384", EVENTOS_ZONA);
        this.mapEventos.put("3147", EVENTOS_ZONA);
        this.mapEventos.put("3334", EVENTOS_ZONA);
        this.mapEventos.put("3338", EVENTOS_ZONA);
        this.mapEventos.put("3341", EVENTOS_ZONA);
        this.mapEventos.put("3344", EVENTOS_ZONA);
        this.mapEventos.put("3573", EVENTOS_ZONA);
        this.mapEventos.put("3372", EVENTOS_ZONA);
        // 1145 is category 3 and 3145 is category 1, but translateEventos treats both alike: it
        // appends device text in the catalog loop and skips the per-category name lookups.
        this.mapEventos.put("1145", EVENTOS_ZONA);
        this.mapEventos.put("1300", EVENTOS_ZONA);
        this.mapEventos.put("1321", EVENTOS_ZONA);
        // 1342 and 3342 map to category 3, so they are decoded through the zone branch.
        this.mapEventos.put("1342", EVENTOS_ZONA);
        this.mapEventos.put("3342", EVENTOS_ZONA);
        this.mapEventos.put("1322", EVENTOS_ZONA);
        this.mapEventos.put("1334", EVENTOS_ZONA);
        this.mapEventos.put("1338", EVENTOS_ZONA);
        this.mapEventos.put("1344", EVENTOS_ZONA);
        this.mapEventos.put("1137", EVENTOS_ZONA);
        this.mapEventos.put("3137", EVENTOS_ZONA);

        //5
        this.mapEventos.put("3422", EVENTOS_PGM);
        this.mapEventos.put("1422", EVENTOS_PGM);

        //4
        this.mapEventos.put("1302", EVENTOS_CENTRAL_PRINCIPAL);
        this.mapEventos.put("1311", EVENTOS_CENTRAL_PRINCIPAL);
        this.mapEventos.put("3302", EVENTOS_CENTRAL_PRINCIPAL);
        this.mapEventos.put("3311", EVENTOS_CENTRAL_PRINCIPAL);
        this.mapEventos.put("3301", EVENTOS_CENTRAL_PRINCIPAL);
        this.mapEventos.put("1351", EVENTOS_CENTRAL_PRINCIPAL);
        this.mapEventos.put("1301", EVENTOS_CENTRAL_PRINCIPAL);
        this.mapEventos.put("1354", EVENTOS_CENTRAL_PRINCIPAL);
        this.mapEventos.put("1461", EVENTOS_CENTRAL_PRINCIPAL);
        this.mapEventos.put("1601", EVENTOS_CENTRAL_PRINCIPAL);
        this.mapEventos.put("1602", EVENTOS_CENTRAL_PRINCIPAL);
        this.mapEventos.put("1621", EVENTOS_CENTRAL_PRINCIPAL);
        this.mapEventos.put("1625", EVENTOS_CENTRAL_PRINCIPAL);
        this.mapEventos.put("3351", EVENTOS_CENTRAL_PRINCIPAL);
    }

    /**
     * Decodes a read-events reply against the indices that were requested. Records start at entry
     * 10 and take 15 entries each, and one record is consumed for each pair in indiceEvento.
     * posicaoIndice moves by two for every record, whether it is kept, skipped as empty or dropped
     * as an unknown code, so each record stays matched to its index.
     */
    private List<Evento> translateEventos(List<String> response, int[] indiceEvento, List<Evento> listaEvento) {
        // Refilled on every call with the same entries.
        carregarMapEventos();
        Date date = null;

        Evento currentEvento = null;

        int indice = 10;

        // posição em indiceEvento do par de bytes do próximo evento cadastrado
        int posicaoIndice = 0;

        String evento;

        SimpleDateFormat sdf;

        for (int i = 0; i < indiceEvento.length/2; i++) {

            // A year byte of all ones marks an empty slot, so the whole 15-entry record and its
            // index pair are passed over.
            if (response.get(indice).equalsIgnoreCase("11111111")) {
                indice += 15;
                posicaoIndice += 2;
                continue;
            }

            // Date bytes are read through their hex text, so a byte's two hex digits serve as two
            // decimal digits: a year byte 0x24 gives "2024", and a month byte 0x03 gives "3".
            String ano = "20" + (new BigInteger((String) response.get(indice++), 2).toString(16));
            String mes = new BigInteger((String) response.get(indice++), 2).toString(16);
            String dia = new BigInteger((String) response.get(indice++), 2).toString(16);
            String hora = new BigInteger((String) response.get(indice++), 2).toString(16);
            String minuto = new BigInteger((String) response.get(indice++), 2).toString(16);
            String segundo = new BigInteger((String) response.get(indice++), 2).toString(16);

            // The event code is both nibbles of record byte 6 followed by the hex text of byte 7,
            // with every hex digit a turned into 0. Bytes 0x11 and 0x3A give 1, 1, 3a, so the code
            // is 1130.
            evento = getNibble((String) response.get(indice++), true);
            evento += (getNibble((String) response.get(indice - 1), false)
                + new BigInteger((String) response.get(indice++), 2).toString(16)).toLowerCase().replace("a", "0");

            internalEvent = evento;

            // Byte 8 in full plus the high nibble of byte 9 form the partition text; the low
            // nibble of byte 9 then starts numeroUsuario.
            String particao = new BigInteger((String) response.get(indice++), 2).toString(16);
            particao += getNibble((String) response.get(indice++), true);
            particao = particao.toLowerCase().replace("a", "0");

            // numeroUsuario is the low nibble of byte 9 followed by the hex of byte 10: nibble 0
            // and byte 0x12 give "012". Its first character is matched against the
            // EVENTO_DISPOSITIVO constants, and the rest is the number that is looked up.
            String numeroUsuario = getNibble((String) response.get(indice - 1), false)
                + new BigInteger((String) response.get(indice++), 2).toString(16);
            numeroUsuario = numeroUsuario.toLowerCase().replace("a", "0");

            // Byte 11, with hex digit a read as 0, is the partition number for partition lookups
            // and the PGM number for category 5.
            String subparticao = new BigInteger((String) response.get(indice++), 2).toString(16).replaceAll("a", "0");
            // Byte 12: any value above zero marks the event as having a photo.
            String tirouFoto = new BigInteger((String) response.get(indice++), 2).toString(16);

            // Bytes 13 and 14 are not read, which brings the record to 15 entries, the same stride
            // as the empty-slot skip.
            indice += 2;//final do bloco

            if (subparticao.equals("1a")) {
                subparticao = "10";
            }

            // With the "yy" pattern, SimpleDateFormat takes a four-digit year such as 2024
            // literally and accepts single-digit fields, so "15/3/2024 9:5:0" parses.
            String data = dia + "/" + mes + "/" + (Integer.parseInt(ano) < 10 ? "0" : "") + ano + " " + hora + ":" + minuto + ":" + segundo;
            sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            try {
                date = sdf.parse(data);
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }

            TipoEvento tipoEvento = null;

            // Only codes present in mapEventos produce an Evento; the others are logged and their
            // index pair is skipped.
            if (this.mapEventos.get(internalEvent) != null) {

                // Each catalog entry is copied before the comparison, so when the loop breaks
                // tipoEvento is a copy of the matching entry, and the description edits below
                // never change the shared catalog.
                for (TipoEvento eventoTiradoPainel : this.tipoEventoCentralList) {
                    tipoEvento = new TipoEvento(eventoTiradoPainel);

                    if (eventoTiradoPainel.getEvento() == Integer.parseInt(internalEvent)) {

                        // For codes 1145 and 3145 the device named by the first character of
                        // numeroUsuario is appended here, since the category switch skips these
                        // two codes.
                        if (eventoTiradoPainel.getEvento() == 1145 || eventoTiradoPainel.getEvento() == 3145) {
                            switch (numeroUsuario.charAt(0)) {
                                case EVENTO_DISPOSITIVO_EXPANSOR_ZONA:

                                    // A zone number of zero, such as "000", is labelled as the
                                    // central instead of as a zone.
                                    if (Integer.parseInt(numeroUsuario) >= 1) {
                                        tipoEvento.setDescricao(tipoEvento.getDescricao() + this.context.getResources().getString(R.string.evento_zona) + " " + numeroUsuario.substring(1, 3));
                                    }
                                    else {
                                        tipoEvento.setDescricao(tipoEvento.getDescricao() + " " + this.context.getResources().getString(R.string.evento_central));
                                    }

                                    break;
                                case EVENTO_DISPOSITIVO_EXPANSOR_CONTROLE_REMOTO:
                                    tipoEvento.setDescricao(tipoEvento.getDescricao() + " " + this.context.getResources().getString(R.string.evento_controle_remoto) + " " + numeroUsuario.substring(1, 3));
                                    break;
                                case EVENTO_DISPOSITIVO_EXPANSOR_TECLADO:
                                    tipoEvento.setDescricao(tipoEvento.getDescricao() + " " + this.context.getResources().getString(R.string.evento_teclado) + " " + numeroUsuario.substring(1, 3));
                                    break;
                                case EVENTO_DISPOSITIVO_EXPANSOR_SIRENE:
                                    tipoEvento.setDescricao(eventoTiradoPainel.getDescricao() + " " + this.context.getResources().getString(R.string.evento_sirene) + " " + numeroUsuario.substring(1, 3));
                                    break;
                                case EVENTO_DISPOSITIVO_EXPANSOR_REPETIDOR:
                                    tipoEvento.setDescricao(eventoTiradoPainel.getDescricao() + " " + this.context.getResources().getString(R.string.evento_repetidor) + " " + numeroUsuario.substring(1, 3));
                                    break;
                                case EVENTO_DISPOSITIVO_EXPANSOR_PGM:
                                    tipoEvento.setDescricao(eventoTiradoPainel.getDescricao() + " " + this.context.getResources().getString(R.string.evento_pgm) + " " + numeroUsuario.substring(1, 3));
                                    break;
                                default:

                                    if (numeroUsuario.charAt(0) == 255) { }
                                    break;
                            }
                        }
                        break;
                    }
                }

                // descricao starts from the catalog text, and each category appends its own
                // detail.
                String descricao = tipoEvento.getDescricao();

                ZonaDAO zonaDAO = new ZonaDAO(this.context);
                UsuarioDAO usuarioDAO = new UsuarioDAO(this.context);
                ParticaoDAO particaoDAO = new ParticaoDAO(this.context);

                // The category decides which table supplies the extra text: users, users plus
                // partition, zones or other devices, PGMs, or nothing for central events.
                switch (this.mapEventos.get(internalEvent)) {
                    case EVENTOS_USUARIO:

                        if (Integer.parseInt(internalEvent) == 1145 || Integer.parseInt(internalEvent) == 3145)
                            break;

                        Usuario usuario = null;
                        try {
                            // The first character is dropped before the lookup, so "012" looks up
                            // user 12. A failed lookup leaves usuario null.
                            usuario = usuarioDAO.getByIdUsuarioIdReceptor(Integer.parseInt(numeroUsuario.substring(1)), painel.getReceptor().getId());
                        } catch (Exception e1){
                            e1.printStackTrace();
                        }

                        if (usuario != null && usuario.getNome() != null) {
                            // Runs of two or more whitespace characters in the stored name
                            // collapse to one space.
                            descricao += "\n" + usuario.getNome().trim().replaceAll("\\s{2,}", " ");
                        }
                        else {
                            // A number of "000" is shown as "00", and other numbers such as "012"
                            // are shown unchanged.
                            descricao += "\n" + this.context.getResources().getString(R.string.lblUserEvents) + " " + numeroUsuario.replace("000", "00");
                        }

                        break;
                    case EVENTOS_USUARIO_PARTICAO:

                        usuario = null;
                        Particao part = null;

                        try {
                            usuario = usuarioDAO.getByIdUsuarioIdReceptor(Integer.parseInt(numeroUsuario.substring(1)), painel.getReceptor().getId());
                            // If the user lookup throws, the partition lookup is skipped and part
                            // stays null.
                            part = particaoDAO.getByIdParticaoIdReceptor(Integer.parseInt(subparticao.toLowerCase()), painel.getReceptor().getId());
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (usuario != null && usuario.getNome() != null) {
                            descricao += "\n" + usuario.getNome().trim().replaceAll("\\s{2,}", " ");

                        }
                        else {
                            descricao += "\n" + numeroUsuario;
                        }

                        if (part != null && part.getDescricao() != null) {

                            // Codes 1403 and 3403 add only the user, with no partition text,
                            // whether or not the partition was found.
                            if (!internalEvent.equals("3403") && !internalEvent.equals("1403")) {
                                descricao += " - " + this.context.getResources().getString(R.string.lblPatitionEvents) + " " + part.getDescricao();
                            }
                        }

                        else {

                            if (!internalEvent.equals("3403") && !internalEvent.equals("1403")) {
                                String particaoTexto = subparticao.toLowerCase().replace("a","0");
                                descricao += " - " + this.context.getResources().getString(R.string.lblPatitionEvents) + " " + particaoTexto;
                            }
                        }

                        break;

                    case EVENTOS_ZONA:

                        if (Integer.parseInt(internalEvent) == 1145 || Integer.parseInt(internalEvent) == 3145)
                            break;

                        // Character '1' has no case here, so zone-category events for it add
                        // nothing beyond the catalog text.
                        switch (numeroUsuario.charAt(0)) {

                            case EVENTO_DISPOSITIVO_EXPANSOR_ZONA:

                                Zona zona = null;

                                try {
                                    // The number after the first character is the zone id, so
                                    // "012" looks up zone 12.
                                    zona = zonaDAO.getByIdZonaIdReceptor(Integer.parseInt(numeroUsuario.substring(1)), painel.getReceptor().getId());
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Zone number 0 shows the raw text. A positive number uses the
                                // stored zone description, or a generic zone label when no zone
                                // row or description is found. A found zone with an empty
                                // description adds nothing.
                                if (Integer.parseInt(numeroUsuario) > 0) {

                                    if (zona != null && zona.getDescricao() != null) {

                                        if (zona.getDescricao() != null && !zona.getDescricao().isEmpty()) {
                                            descricao += " " + zona.getDescricao().trim().replaceAll("\\s{2,}", " ");
                                        }
                                    }
                                    else {
                                        descricao += "\n" + this.context.getResources().getString(R.string.evento_zona) + " - " + this.context.getResources().getString(R.string.lblZonesEvents) + " " + numeroUsuario.substring(1);
                                    }
                                }
                                else {
                                    descricao += " - " + this.context.getResources().getString(R.string.lblZonesEvents) + " " + numeroUsuario;
                                }

                                break;

                            case EVENTO_DISPOSITIVO_EXPANSOR_TECLADO:

                                descricao += " " + this.context.getResources().getString(R.string.evento_teclado) + " " + numeroUsuario.substring(1, 3);
                                break;

                            case EVENTO_DISPOSITIVO_EXPANSOR_SIRENE:

                                descricao += " " + this.context.getResources().getString(R.string.evento_sirene) + " " + numeroUsuario.substring(1, 3);
                                break;

                            case EVENTO_DISPOSITIVO_EXPANSOR_REPETIDOR:
                                descricao += " " + this.context.getResources().getString(R.string.lblRepetidorEvents) + " " + numeroUsuario.substring(1);
                                break;

                            case EVENTO_DISPOSITIVO_EXPANSOR_PGM:
                                descricao += " " + this.context.getResources().getString(R.string.lblSPGMEvents) + " " + numeroUsuario.substring(1);
                                break;

                            default:
                                break;
                        }
                        break;

                    case EVENTOS_PGM:

                        try {
                            Pgm pgm;

                            // The codes mapped to this category are 1422 and 3422, so the PGM
                            // number comes from subparticao.
                            if (Integer.parseInt(internalEvent) == 1342 || Integer.parseInt(internalEvent) == 3342) {
                                pgm = new PgmDAO(this.context).getByIdPgmIdReceptor(Integer.parseInt(numeroUsuario.substring(1)), painel.getReceptor().getId());
                            }
                            else {
                                pgm = new PgmDAO(this.context).getByIdPgmIdReceptor(Integer.parseInt(subparticao.toLowerCase().replaceAll("a", "0")), painel.getReceptor().getId());
                            }

                            // A null pgm or any lookup error is caught below and leaves the
                            // catalog text unchanged.
                            if (pgm.getDescricao() != null && !pgm.getDescricao().isEmpty()) {
                                descricao += " " + pgm.getDescricao();
                            }

                            else {
                                descricao += " " + this.context.getResources().getString(R.string.lblSPGMEvents) + " " + subparticao.toLowerCase().replaceAll("a", "0");
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case EVENTOS_CENTRAL_PRINCIPAL:
                        descricao += " ";
                        break;

                    default:
                        break;
                }

                // The event time is the parsed panel time in milliseconds, and the event belongs
                // to the panel's receiver id.
                currentEvento = new Evento(date.getTime(), descricao, painel.getReceptor().getId());
                currentEvento.setFoto(Integer.parseInt(tirouFoto) > 0);

                // The id is rebuilt from the requested index pair: the hex of the high value, then
                // the low value as two hex digits, read back as hex. Pair 1, 44 gives "1" + "2c" =
                // 0x12c = 300, and pair 0, 7 gives "0" + "07" = 7.
                BigInteger eventoInteiro = new BigInteger(String.valueOf(indiceEvento[posicaoIndice++]), 10);
                BigInteger inteiroHex = new BigInteger(eventoInteiro.toString(16) + String.format("%02x", indiceEvento[posicaoIndice++]), 16);

                currentEvento.setId(Integer.parseInt(inteiroHex.toString(10)));

                Log.i(TAG ,"Data: " + data + " | " + currentEvento);

                listaEvento.add(currentEvento);

            }
            else {
                // Unknown codes still use up their index pair, so the next record keeps its own
                // id.
                posicaoIndice += 2;
                Log.i(TAG ,"Internal Event: " + internalEvent);
            }
        }

        return listaEvento;
    }


    /**
     * Returns one hex digit from an eight-character binary string: the first four bits when
     * primaryOne is true, the last four otherwise. For "00111010" that is "3" or "a".
     */
    private String getNibble(String b, boolean primaryOne) {
        String retorno = "";

        if(primaryOne) {
            retorno = new BigInteger(b.substring(0, 4), 2).toString(16);
        }
        else {
            retorno = new BigInteger(b.substring(4, 8), 2).toString(16);
        }

        return retorno;

    }

    /**
     * Reads the asset named by the tipo_evento_file string resource with one read sized by
     * available() and decodes it as UTF-8. An IOException is printed and null is returned.
     */
    private String loadJSONFromAsset() {
        String json = null;
        String fileName = "";

        try {
            fileName = context.getString(R.string.tipo_evento_file);
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Expects a top-level object with a tipo_evento array whose entries carry indice, evento and
     * descricao. A JSONException ends the loop and returns the entries built so far.
     */
    private List<TipoEvento> jsonToTipoEvento() {
        List<TipoEvento> listaTipoEventoCentral = new ArrayList<>();


        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray m_jArry = obj.getJSONArray("tipo_evento");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                listaTipoEventoCentral.add(new TipoEvento(jo_inside.getInt("indice"), jo_inside.getInt("evento"), jo_inside.getString("descricao")));
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listaTipoEventoCentral;
    }
}
