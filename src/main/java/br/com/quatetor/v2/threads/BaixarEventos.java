/*
 * Downloads the event log from an alarm panel over the shared socket, decodes each eight-byte
 * record and replaces the receptor's stored events with the decoded ones. run picks one of two
 * read paths: panels using the 5C command are read directly in fixed-size blocks, while the others
 * first go through a refresh and password identify exchange and then read the same blocks through
 * readEEPROM. downloadEvents walks the address range and appends the raw binary-string bytes to
 * one shared list. It then hands that list to translateEventos, which builds a readable message
 * per record from the event-type asset table and the zone, user and bus-device DAOs. Progress goes
 * to Progress, the outcome goes to the handler in a single Message when run ends, and
 * Util.OPERACAO_CANCELADA_PELO_USUARIO is polled between steps to stop early.
 */
package br.com.quatetor.v2.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Event;
import br.com.quatetor.v2.bean.EventType;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.DispositivosBarramentoDAO;
import br.com.quatetor.v2.dao.EventoDAO;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.exceptions.InvalidJsonException;
import br.com.quatetor.v2.paineis.Amt1000Smart;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.JsonConverter;
import br.com.quatetor.v2.services.impl.GsonConverter;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Classe executada através de uma thread responsável por fazer o download dos eventos
 *
 */
public class BaixarEventos extends Thread {

    public final String TAG = this.getClass().getSimpleName();

    /**
     * Event codes compared against the string form of the matched EventType's event; a match
     * builds its suffix with generatePanicEventMessage instead of generateUserName.
     */
    public static final String[] panicEvents = {"1122", "3122", "1120", "3120"};
    private final Handler handler;
    private final SocketController socketController;
    private final Painel mPanel;
    /**
     * Pause in milliseconds after each block read in downloadEvents, passed to Thread.sleep.
     */
    private final long sleepTimer;
    private final Context context;
    /**
     * Decodes the event-type table in jsonToTypeEvent; each thread instance creates its own
     * GsonConverter.
     */
    private final JsonConverter<List<EventType>> jsonConverter;

    /**
     * Construtor padrão da thread
     *
     * @param socketController Referência do socket
     * @param mPanel           Referência do painel
     * @param handler          Referência do handler
     */
    public BaixarEventos(
            Context context,
            SocketController socketController,
            Painel mPanel,
            Handler handler,
            long sleepTimer
    ) {
        this.handler = handler;
        this.socketController = socketController;
        this.mPanel = mPanel;
        this.sleepTimer = sleepTimer;
        this.context = context;

        jsonConverter = new GsonConverter<>();
    }

    @Override
    public void run() {

        // Holds the socket controller's monitor for the whole download, so other code
        // synchronizing on the same controller cannot interleave its commands with this exchange.
        synchronized (socketController) {
            // One Message is obtained up front and filled in along the way; the finally block
            // sends it exactly once, even on an early return, so a cancelled run still posts a
            // message with its default what value.
            Message msg = this.handler.obtainMessage();
            // First and last block addresses, both chosen by panel type. With the 189 step the
            // address lands on endTemp exactly (6144 + 10 × 189 = 8034, and 16384 + 10 × 189 =
            // 18274), so the eleventh read uses the shorter final length 159. With the 184 step it
            // goes 6144, 6328, … 7984 and then passes 8034, so eleven full-size reads happen and
            // the final length is not used.
            short startTemp = (short) (mPanel instanceof Amt2018ESmart ? 16384 : 6144);
            short increment = (short) (mPanel.isPanelUsing5c() ? 184 : 189);
            short startTemp2 = 159;
            short endTemp = (short) (mPanel instanceof Amt2018ESmart ? 18274 : 8034);

            // Collects every raw payload byte of all blocks, in read order, as binary strings;
            // translateEventos later cuts this list into eight-byte records.
            ArrayList<String> datas = new ArrayList<>();
            List<String> dados = new ArrayList<>();

            List<String> rdDados = new ArrayList<>();

            try {
                Looper.prepare();
                short start = startTemp;
                ProtocoloReceptorIP protocoloReceptorIP = new ProtocoloReceptorIP();
                if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                    return;
                }
                // Panels not using the 5C command need a handshake first: a refresh, then an
                // identify with the download password, then the event-fetch command, each step
                // gated by byte 3 of the previous reply.
                if (!mPanel.isPanelUsing5c()) {
                    try {
                        dados = this.socketController.sendCommand(ProtocoloReceptorIP.CMD_REFRESH);
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                    // Replies arrive as binary strings; converting them to hex lets byte 3 be
                    // compared with two-digit codes. If the refresh threw and dados is still
                    // empty, get(3) below throws and the outer catch reports
                    // HANDLER_MESSAGE_ERROR.
                    for (String dado : dados)
                        rdDados.add(new BigInteger(dado, 2).toString(16));
                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        // Only "90" in byte 3 allows the identify step; any other value ends the
                        // run with the message left at its defaults.
                        if (rdDados.get(3).equals("90")) {
                            try {
                                dados = this.socketController.sendCommand(protocoloReceptorIP.montarComandoIdentify(mPanel.getReceptor().getSenhaDownload()));
                            } catch (Exception e) {
                                Log.e(TAG, "", e);
                            }
                            rdDados.clear();
                            for (String dado : dados)
                                rdDados.add(new BigInteger(dado, 2).toString(16));
                            if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                                // After identify, "50" continues to the download and "53" reports
                                // a wrong password; any other reply sends the message with its
                                // default fields.
                                if (rdDados.get(3).equals("50")) {
                                    try {
                                        // The reply to the fetch command is not read, and the
                                        // download starts right after it. Any exception here,
                                        // including one from downloadEvents, is only logged, so
                                        // the handler receives whatever msg holds at that point.
                                        this.socketController.sendCommand(ProtocoloReceptorIP.CMD_BUSCAR_EVENTOS);
                                        rdDados.clear();
                                        Progress.incrementProgressBy(5);
                                        downloadEvents(msg, startTemp, increment, startTemp2, endTemp, datas, protocoloReceptorIP);
                                    } catch (Exception e) {
                                        Log.e(TAG, "", e);
                                    }
                                } else if (rdDados.get(3).equals("53")) {
                                    msg.obj = Constantes.HANDLER_MESSAGE_SENHA_INCORRETA;
                                    msg.what = Constantes.HANDLER_MESSAGE_SENHA_INCORRETA;
                                }
                            }
                        }
                    }
                } else if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                    // The 5C path skips the handshake; a failure inside the download is turned
                    // into HANDLER_MESSAGE_ERROR here.
                    Progress.incrementProgressBy(5);
                    try {
                        downloadEvents(msg, start, increment, startTemp2, endTemp, datas, protocoloReceptorIP);
                    }catch (Exception e ){
                        msg.obj = Constantes.HANDLER_MESSAGE_ERROR;
                        msg.what = Constantes.HANDLER_MESSAGE_ERROR;
                        Log.e(TAG, "", e);
                    }
                }
                return;
            } catch (Exception e) {
                Log.i("EVENTO", "##########################ERRO##########################");
                msg.obj = Constantes.HANDLER_MESSAGE_ERROR;
                msg.what = Constantes.HANDLER_MESSAGE_ERROR;
                e.printStackTrace();
            } finally {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Reads blocks from startTemp3 to endTemp2 in steps of increment, appends each block's payload
     * to datas, then decodes and stores the events. Progress adds 8 per block, so the 5 added
     * before the call, eleven blocks and the 7 added after decoding reach exactly 100 (5 + 11 × 8
     * + 7). Cancellation during the loop sets progress to 100, stops reading and skips decoding.
     * msg.what ends as HANDLER_MESSAGE_COMPLETED either way, and an exception from a read is
     * thrown to run.
     */
    private void downloadEvents(
            Message msg,
            short startTemp3,
            short increment,
            short increment2,
            short endTemp2,
            List<String> datas,
            ProtocoloReceptorIP protocoloReceptorIP
    ) throws Exception {
        List<String> result = new ArrayList<>();
        if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
            short startTemp4 = startTemp3;
            while (startTemp4 <= endTemp2) {
                if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                    Progress.setProgress(100);
                    msg.what = Constantes.HANDLER_MESSAGE_COMPLETED;
                    break;
                } else {
                    // On the last address the block length switches to increment2 (159 from run),
                    // so the final read is shorter.
                    if (startTemp4 == endTemp2) increment = increment2;
                    int startByte = 0;
                    if (mPanel.isPanelUsing5c()) {
                        // MONTAGEM DO COMANDO
                        byte menorByteEnderecoTemp = (byte) (startTemp4 & 0xff);
                        byte maiorBYteEnderecoTemp = (byte) ((startTemp4 >> 8) & 0xff);
                        // Offset of the payload inside the reply: 3 for Amt1000Smart or firmware
                        // version 24 and above, otherwise 2.
                        startByte = mPanel instanceof Amt1000Smart ||
                                mPanel.getVersaoFirmware() >= 24 ? 3 : 2;
                        int[] request = new int[]{
                                0x5C,
                                maiorBYteEnderecoTemp,
                                menorByteEnderecoTemp,
                                increment
                        };

                        // EXECUÇÃO DO COMANDO ATÉ 3 TENTATIVAS
                        for (int i = 0; i < 3; i++) {

                            Thread.sleep(100);
                            result = (List<String>) new SendCommandNoCallbackTask<>(socketController)
                                    .execute(request, mPanel.getReceptor().getSenha()).get();

                            if (!result.isEmpty()) {
                                break;
                            }

                            if (i == 2) throw new Exception();
                        }

                        // The first reply byte, read as binary, is a length, and the slice takes
                        // that value minus 2 entries starting at startByte. For example, a first
                        // byte of 191 with startByte 3 copies entries 3 to 191, which is 189
                        // items.
                        datas.addAll(result.subList(
                                startByte,
                                startByte + new BigInteger(result.get(0), 2).intValue() - 2));
                    } else {
                        // Non-5C panels read the same block through readEEPROM; startByte is not
                        // used on this path.
                        alternativeDownload(startTemp4, increment, result, startByte, datas, protocoloReceptorIP);
                    }

                    Progress.incrementProgressBy(8);

                    // Adding the step after the length switch leaves the address above endTemp2
                    // after the final block, which ends the loop.
                    startTemp4 += increment;
                    Thread.sleep(sleepTimer);
                }
            }
        }
        // Decoding runs only when not cancelled, so a cancelled download leaves the stored events
        // untouched.
        if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
            translateEventos(datas);
            Progress.incrementProgressBy(7);
        }
        msg.what = Constantes.HANDLER_MESSAGE_COMPLETED;
    }

    /**
     * Sends readEEPROM for one block, up to three tries: each thrown exception is logged, waits 50
     * ms and counts as a try, and the third failure throws. The reply is kept in a local variable,
     * so the caller's result list is only cleared here.
     */
    private void alternativeDownload(short startTemp4, short increment, List<String> result, int startByte, List<String> datas, ProtocoloReceptorIP protocoloReceptorIP) throws Exception {
        int count = 0;
        int lenght = 12;

        result.clear();
        while (count < 3 && result.size() == 0) {
            try {
                result = socketController.sendCommand(protocoloReceptorIP.readEEPROM(startTemp4, increment));
                // The payload of a readEEPROM reply starts at entry 4.
                startByte = 4;
                count++;
            } catch (Exception e) {
                Log.e(TAG, "", e);
                count++;
                Thread.sleep(50);
                if (count == 3) throw new Exception();
            }
        }

        // Entry 2 of the reply (lenght - 10), read as binary, sets the end: the slice runs from
        // entry 4 up to that value plus 3. A value of 192 copies entries 4 to 194, which is 191
        // items.
        datas.addAll(result.subList(
                startByte,
                new BigInteger(result.get(lenght - 10), 2).intValue() + 3));
    }

    /**
     * Replaces all stored events of this receptor with the ones decoded from datas. Deletion
     * happens before decoding, so if decoding throws partway, only the events saved up to that
     * point remain; the catch below logs the error and stops at the first failure. Records whose
     * type code has no entry in the asset table are not saved.
     */
    private void translateEventos(List<String> datas) {

        List<EventType> eventos = jsonToTypeEvent();
        EventoDAO dao = new EventoDAO(context);
        dao.deletarByReceptor(mPanel.getReceptor().getId());
        try {
            // Each record is eight consecutive entries, and k and j are the indices of its first
            // and last entries.
            for (int k = 0, j = 7; j <= datas.size(); k += 8, j += 8) {
                String evento = "";
                // Entries are joined from last to first, so the record's final byte supplies the
                // leading bits of the string that the substrings below slice.
                for (int i = j; i >= k; i--) {
                    evento += datas.get(i);
                }
                // Fixed bit fields of the record string: year 1-8, day 10-15, hour 15-20, minute
                // 20-26, second 26-32, month 32-36, zone 36-48, type 48-56, and partition from 58
                // to the end.
                int ano = new BigInteger(evento.substring(1, 8), 2).intValue();
                int dia = new BigInteger(evento.substring(10, 15), 2).intValue();
                int hora = new BigInteger(evento.substring(15, 20), 2).intValue();
                int minuto = new BigInteger(evento.substring(20, 26), 2).intValue();
                int segundo = new BigInteger(evento.substring(26, 32), 2).intValue();
                int mes = new BigInteger(evento.substring(32, 36), 2).intValue();
                int zonaEvento = new BigInteger(evento.substring(36, 48), 2).intValue();
                int tipo = new BigInteger(evento.substring(48, 56), 2).intValue();
                int particao = new BigInteger(evento.substring(58), 2).intValue();

                // Partition values above 9 are shifted down by 6, so 16 becomes 10.
                if (particao > 9) particao = particao - 6;

                // Builds a day/month/yy text for the formatter; years below 10 get a leading zero,
                // so 5 becomes 05.
                String sData = dia + "/" + mes + "/" + (ano < 10 ? "0" : "") + ano + " " + hora + ":" + minuto + ":" + segundo;
                SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                Date data = date.parse(sData);
                EventType eventoTemp = null;
                // The first entry whose index equals the type code, written as a decimal string,
                // is used; with no match eventoTemp stays null and the record is skipped.
                for (EventType e : eventos) {
                    for (EventType i : eventos) {
                        if (i.getIndice().equals(Integer.toString(tipo))) {
                            eventoTemp = i;
                            break;
                        }
                    }
                }
                if (eventoTemp != null) {
                    StringBuilder mensagem = new StringBuilder(eventoTemp.getDescricao());
                    String e = eventoTemp.getEvento().toString();

                    // Zone events append the zone's description only when the zone field is
                    // nonzero.
                    if (Arrays.asList(Constantes.EVENTOS_ZONA).contains(e)) {
                        if (zonaEvento > 0) {
                            mensagem.append(" - ").append(new ZonaDAO(context).getByIdZonaIdReceptor(zonaEvento, mPanel.getReceptor().getId()).getDescricao());
                        }
                    } else if (Arrays.asList(Constantes.EVENTOS_USUARIO).contains(e) ||
                            Arrays.asList(Constantes.EVENTOS_USUARIO_PARTICAO).contains(e)) {
                        // Set to 1 when the zone field is 100 or more; for partition events this
                        // later adds the remote-control suffix.
                        int codigoUsuario = 0;
                        String userCode = formatUserId(evento);
                        // PGM events append the partition value as the PGM number, followed by a
                        // "by user" line.
                        if (isPgmEvents(e)) {
                            if (particao > 50)
                                System.out.println(particao);
                            mensagem
                                    .append(" PGM ")
                                    .append(particao)
                                    .append("\n")
                                    .append(context.getString(R.string.do_usuario));
                        }

                        // Panic codes take their suffix from the zone or user through
                        // generatePanicEventMessage, which needs the userCode from formatUserId to
                        // parse as an integer.
                        if (Arrays.asList(panicEvents).contains(e)) {
                            mensagem.append(generatePanicEventMessage(
                                    zonaEvento,
                                    Integer.parseInt(userCode),
                                    new UsuarioDAO(context),
                                    new ZonaDAO(context),
                                    mPanel.getReceptor().getId(),
                                    evento));
                        } else {
                            // A zone field of 100 or more is replaced by its low 8 bits (40-48),
                            // so 261 becomes 5, and that value is then used as the user index.
                            if (zonaEvento >= 100) {
                                codigoUsuario = 1;
                                zonaEvento =
                                        new BigInteger(evento.substring(40, 48), 2).intValue();
                            }
                            mensagem.append(generateUserName(
                                    zonaEvento,
                                    userCode,
                                    new UsuarioDAO(context),
                                    mPanel.getReceptor().getId()));
                        }

                        // Partition events append the partition name. Only partitions 1 to 4 map
                        // to A to D, and a non-empty name set on the receptor replaces the default
                        // string resource.
                        if (Arrays.asList(Constantes.EVENTOS_USUARIO_PARTICAO).contains(e)) {
                            String aMbienteA = context.getString(R.string.ambiente_a);
                            String aMbienteB = context.getString(R.string.ambiente_b);
                            String aMbienteC = context.getString(R.string.ambiente_c);
                            String aMbienteD = context.getString(R.string.ambiente_d);
                            int a = particao == 1 ? 1 : 0;
                            int b = particao == 2 ? 1 : 0;
                            int c = particao == 3 ? 1 : 0;
                            int d = particao == 4 ? 1 : 0;

                            if (mPanel.getReceptor().getNamePartA() != null && !mPanel.getReceptor().getNamePartA().equals(""))
                                aMbienteA = mPanel.getReceptor().getNamePartA();

                            if (mPanel.getReceptor().getNamePartB() != null && !mPanel.getReceptor().getNamePartB().equals(""))
                                aMbienteB = mPanel.getReceptor().getNamePartB();

                            if (mPanel.getReceptor().getNamePartC() != null && !mPanel.getReceptor().getNamePartC().equals(""))
                                aMbienteC = mPanel.getReceptor().getNamePartC();

                            if (mPanel.getReceptor().getNamePartD() != null && !mPanel.getReceptor().getNamePartD().equals(""))
                                aMbienteD = mPanel.getReceptor().getNamePartD();

                            String msgTmp;
                            // Any other partition value adds nothing.
                            if (a == 0 && b == 0 && c == 0 && d == 0) {
                                msgTmp = "";
                            } else {
                                msgTmp =
                                        "\n" + context.getString(R.string.da_part) + " " +
                                                (a == 1 ? aMbienteA : "") +
                                                (b == 1 ? aMbienteB : "") +
                                                (c == 1 ? aMbienteC : "") +
                                                (d == 1 ? aMbienteD : "");
                            }

                            mensagem.append(msgTmp);
                            if (codigoUsuario == 1) {
                                mensagem.append(" por controle remoto");
                            }
                        }
                    } else if (Arrays.asList(Constantes.EVENTOS_DISPOSITVOS_BARRAMENTO).contains(e)) {
                        String userCode = formatUserId(evento);
                        if (zonaEvento >= 0) {
                            DispositivosBarramentoDAO dispositivosDAO = new DispositivosBarramentoDAO(context);
                            if (zonaEvento >= 100) {
                                zonaEvento =
                                        new BigInteger(evento.substring(40, 48), 2).intValue();
                            }
                            mensagem.append(" ").append(dispositivosDAO.getByIdDispositivosBarramentoIdReceptor(
                                    zonaEvento,
                                    mPanel.getReceptor().getId()).getNome());
                        } else {
                            mensagem.append(" ").append(userCode);
                        }
                    }

                    Log.i("MENSAGEM_EVENTO", mensagem.toString());

                    // Stores the event with the parsed time in milliseconds and the receptor id.
                    Event evento2 = new Event(data.getTime(), mensagem.toString(), mPanel.getReceptor().getId());
                    Log.i("EVENTO", "Data: " + sData + " | " + evento2);
                    if (ano < 16)
                        Log.i("EVENTO", "Data: " + sData + " | " + evento2);
                    dao.salvar(evento2);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Método responsável por gerar o nome do usuário do evento, ou o código quando não houver nome
     */

    public String generateUserName(int zonaEvento, String userId, UsuarioDAO dao, int receptorId)
            throws Exception {
        Usuario usuarioTemp = dao.getUserByIdFromPanel(zonaEvento, receptorId);
        String nomeUsuario = null;
        String userCode = " " + userId;

        if (usuarioTemp != null) nomeUsuario = usuarioTemp.getNome();
        if (nomeUsuario != null) {
            userCode = " " + formatName(nomeUsuario);
        }

        return userCode;
    }

    /**
     * User codes 0, 100 or 200, or a zone above 64, select a user: bits 40-48 give the user index,
     * and the user code is the fallback text. Otherwise a zone of 1 or more yields the zone
     * description or, without one, its number, and anything else yields a single space. Every
     * result starts with a space.
     */
    public String generatePanicEventMessage(int zonaEvento, int userCode, UsuarioDAO dao, ZonaDAO zonaDAO, int receptorId, String evento)
            throws Exception {
        int codigoUsuario;
        String nomeUsuario = null;
        String userCodeStr;
        if (userCode == 0 || userCode == 100 || userCode == 200 || zonaEvento > 64) {
            codigoUsuario = new BigInteger(evento.substring(40, 48), 2).intValue();
            userCodeStr = " " + userCode;
            Usuario usuarioTemp = dao.getUserByIdFromPanel(codigoUsuario, receptorId);
            if (usuarioTemp != null) nomeUsuario = usuarioTemp.getNome();
            if (nomeUsuario != null) {
                userCodeStr = " " + formatName(nomeUsuario);
            }
        } else {
            if (zonaEvento >= 1) {
                userCodeStr = " " + zonaEvento;
                Zona zona = zonaDAO.getByIdZonaIdReceptor(zonaEvento, receptorId);
                if (zona != null) nomeUsuario = zona.getDescricao();
                if (nomeUsuario != null) {
                    userCodeStr = " " + nomeUsuario;
                }
            } else {
                userCodeStr = " ";
            }
        }
        return userCodeStr;
    }

    /**
     * Método responsável por formatar nome se necessário
     *
     * @param nomeUsuario Receve um nome de usuario
     * @return O nome no formato correto
     */
    public String formatName(String nomeUsuario) {
        // Only this exact stored name is changed; any other name is returned as is.
        if (nomeUsuario.equals("Usuario MasterCe")) return "Usuario Master";
        else
            return nomeUsuario;
    }

    /**
     * Método responsável por conferir se o e o evento é referente a PGM
     *
     * @param e Recebe um evento
     * @return Retorna se tal evento é referente a PGM
     */
    public boolean isPgmEvents(String e) {
        return Arrays.asList(Constantes.EVENTOS_PGM).contains(e);
    }

    /**
     * Converte os bits 36 a 48 do evento no código do usuário (4 bits de centena + 8 bits)
     */
    public String formatUserId(String evento) {
        // The top 4 bits of the 12-bit field count hundreds and the low 8 bits are added, so 0001
        // 00000101 gives 1 × 100 + 5 = "105".
        if (evento == null || evento.length() < 36) return "";

        String ultimos12Bits = evento.substring(36, 48);
        String ultimos8Bits = ultimos12Bits.substring(0, 4);

        return Integer.toString(Integer.parseInt(ultimos12Bits.substring(4, 12), 2) + Integer.parseInt(ultimos8Bits, 2) * 100);
    }

    /**
     * Reads the asset named by the tipo_evento_file string resource in one read sized by
     * available() and decodes it as UTF-8; after an IOException it logs the error and returns
     * null.
     */
    private String loadJsonFromAsset() {
        String json = null;
        try {
            String path = context.getString(R.string.tipo_evento_file);
            InputStream is = context.getAssets().open(path);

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
     * Parses the asset into the EventType list. An InvalidJsonException is rethrown unchecked, so
     * it leaves translateEventos before any stored events are deleted.
     */
    private List<EventType> jsonToTypeEvent() {
        Type type = new TypeToken<ArrayList<EventType>>() {
        }.getType();
        try {
            return jsonConverter.fromJson(loadJsonFromAsset(), type);
        } catch (InvalidJsonException e) {
            throw new RuntimeException(e);
        }
    }
}
