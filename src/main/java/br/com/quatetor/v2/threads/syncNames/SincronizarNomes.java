/*
 * Downloads name records from a panel's memory over a shared socket, then stores them locally and,
 * in access mode 0, resends them. run holds the socket's monitor for the whole job and sends an
 * identify command with the download password. Only on a "50" reply does it push PGM descriptions,
 * request events and hand over to syncNames. syncNames gathers block payloads into one list of
 * binary strings, which translateMessages cuts into 16-entry records for zones, users, user keys
 * and partitions. The cancel flag is polled between steps, and the outcome reaches the UI as one
 * Handler message.
 */
package br.com.quatetor.v2.threads.syncNames;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.paineis.Amt4010;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAMT;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Constantes;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Classe que executa em uma thread específica processos para sincronizar os nomes do painel.
 *
 * @see Thread
 */
public class SincronizarNomes extends Thread {

    // VARIÁVEIS GLOBAIS DA CLASSE
    public final String TAG = this.getClass().getSimpleName();
    /**
     * Set by cancel from another thread and polled between steps, so a request to stop needs no
     * lock while run holds the socket's monitor.
     */
    private final AtomicBoolean cancelThread;
    private final Handler handler;
    private final SocketController socketController;
    private final Painel mPanel;
    private final long sleepTimer;
    private final Context context;
    /**
     * In access mode 0 with 13 blocks read, the increments add up to 100: 5 + 13×3 + 10 + 10 + 10
     * + 19 + 7.
     */
    private final ProgressDialog progressDialog;

    /**
     * Construtor da classe.
     *
     * @param socketController Socket para comunicação.
     * @param painel Painel selecionado.
     * @param handler Comunicação Thread <=> UI painel.
     * @param sleepTimer tempo para thread dormir em ms.
     */
    public SincronizarNomes(Context context, SocketController socketController, Painel painel, Handler handler, long sleepTimer, ProgressDialog progressDialog) {
        super();
        this.handler = handler;
        this.socketController = socketController;
        this.mPanel = painel;
        this.sleepTimer = sleepTimer;
        this.context = context;
        this.progressDialog = progressDialog;
        cancelThread = new AtomicBoolean(false);
    }

    /**
     * Método chamado para parar a thread.
     */
    public void cancel() {
        // Only raises the flag; work stops at its next check and run then reports
        // HANDLER_MESSAGE_CANCELED.
        cancelThread.set(true);
    }

    /**
     * Método principal da thread.
     */
    public void run() {
        // Other code that synchronizes on the same controller cannot interleave its commands with
        // this request and reply sequence.
        synchronized (socketController) {
            // Filled in along the way and sent once in finally; a reply that is neither "50" nor
            // "53" sends it with default fields.
            Message msg = handler.obtainMessage();
            List<String> nomes = new ArrayList<>();
            try {
                Looper.prepare();
                ProtocoloReceptorIP protocolo = new ProtocoloReceptorIP();

                int index = mPanel instanceof Amt4010 ? 99 : 67;

                List<String> resposta = sendCommand(protocolo.montarComandoIdentify(mPanel.getReceptor().getSenhaDownload()), socketController);

                // The fourth reply entry is a binary string turned into hex for comparison, for
                // example "01010000" becomes "50".
                String str = new BigInteger(resposta.get(3), 2).toString(16);

                if (str.equals("50")) {
                    if (cancelThread.get()) {
                        return;
                    }

                    if (mPanel instanceof Amt4010) {
                        // Stored PGM descriptions are sent, tagged with the device's ANDROID_ID,
                        // unless access mode is 1.
                        if (mPanel.getReceptor().getModoAcesso() != 1) {
                            ProtocoloServidorAMT protocoloServidorAMT = new ProtocoloServidorAMT();
                            List<Pgm> pgms = new PgmDAO(context).getPgmsByReceptor(mPanel.getReceptor().getId());
                            for (Pgm p : pgms) {
                                sendCommand(protocoloServidorAMT.montaPacoteMensagemPgm(5, p.getIdPgm(), Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), p.getDescricao()), socketController);
                            }
                        }
                    }

                    if (cancelThread.get()) {
                        return;
                    }
                    int[] comandoEventos = ProtocoloReceptorIP.CMD_BUSCAR_EVENTOS;
                    sendCommand(comandoEventos, socketController);
                    progressDialog.incrementProgressBy(5);
                    if (cancelThread.get()) {
                        return;
                    }
                    syncNames(msg, (short) 0x0800, (short) 0xBD, (short) index, (short) 0x10dc, nomes, protocolo);
                } else if (new BigInteger(resposta.get(3), 2).toString(16).equals("53")) {
                    msg.obj = Constantes.HANDLER_MESSAGE_SENHA_INCORRETA;
                    msg.what = Constantes.HANDLER_MESSAGE_SENHA_INCORRETA;
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
                msg.obj = Constantes.HANDLER_MESSAGE_ERROR;
                msg.what = Constantes.HANDLER_MESSAGE_ERROR;
            } finally {
                // A cancel overrides whichever result was set, even after an error.
                if (cancelThread.get()) {
                    msg.obj = Constantes.HANDLER_MESSAGE_CANCELED;
                    msg.what = Constantes.HANDLER_MESSAGE_CANCELED;
                }
                handler.sendMessage(msg);
                progressDialog.dismiss();
            }
        }
    }

    /**
     * With run's values, 0x10dc - 0x0800 = 2268 = 12 × 0xBD, so twelve blocks of 0xBD are read at
     * 0x0800, 0x08BD and so on; the thirteenth starts exactly at stackFim and uses the smaller
     * index size, after which telecomando passes stackFim and the loop ends.
     */
    private void syncNames(final Message msg, final short stackIni, final short stackAumento, final short index, final short stackFim, final List<String> resposta, ProtocoloReceptorIP protocolo) throws Exception {
        short telecomando = stackIni;
        short ix = stackAumento;
        while (telecomando <= stackFim && !cancelThread.get()) {
            // O último bloco lido tem tamanho diferente dos demais
            if (telecomando == stackFim) {
                ix = index;
            }

            List<String> retorno = sendCommand(protocolo.readEEPROM(telecomando, ix), socketController);
            // Entry 2 read as binary gives a length L, and entries 4 through L + 2 are kept, which
            // is L - 1 entries; a shorter reply makes subList throw.
            resposta.addAll(retorno.subList(4, 3 + new BigInteger(retorno.get(2), 2).intValue()));
            progressDialog.incrementProgressBy(3);
            Thread.sleep(sleepTimer);
            telecomando += ix;
        }

        if (cancelThread.get()) {
            return;
        }
        // Stored before translation starts, so it stays set even if translation later fails or is
        // cancelled.
        new ReceptorDAO(context).updateMessageHashCode(mPanel.getReceptor().getId().intValue(), "1");
        if (!cancelThread.get()) {
            translateMessages(resposta);
            progressDialog.incrementProgressBy(7);
            msg.what = Constantes.HANDLER_MESSAGE_COMPLETED;
            msg.obj = mPanel;
        } else {
            msg.what = Constantes.HANDLER_MESSAGE_CANCELED;
        }
    }

    /**
     * Records 0 to 63 (entries 0x000 to 0x3FF) are zone names and 64 to 127 (0x400 to 0x7FF) user
     * names. In access mode 0, one record is skipped, then 18 records for Amt4010 or 16 otherwise
     * of key names and one partition record follow. fim is always ini + 0xF; an entry past the
     * list's end throws and aborts the sync.
     */
    private void translateMessages(final List<String> msg) throws Exception {
        int index = 0;
        int ini = 0x0;
        int fim = 0xF;
        ZonaDAO zonaDAO = new ZonaDAO(context);
        UsuarioDAO userDAO = new UsuarioDAO(context);

        List<Zona> zonas = mPanel.getZonas();

        ProtocoloServidorAMT protocoloServidorAMT = new ProtocoloServidorAMT();

        List<Usuario> usuarios = userDAO.getUsersByPanel(mPanel.getReceptor().getId());
        List<Zona> zonasToSave = new ArrayList<>();

        while (ini < 0x400 && !cancelThread.get()) {
            StringBuilder nomeZona;
            nomeZona = new StringBuilder();

            for (int j = ini; j <= fim; j++) {
                nomeZona.append((char) verifyChar(msg.get(j)));
            }
            // Trims and collapses whitespace runs; an empty result gets the localized zona label
            // with a 1-based number, so record 4 becomes label plus 5.
            nomeZona = new StringBuilder(nomeZona.toString().trim().replaceAll("\\s{2,}", " "));
            if (nomeZona.toString().isEmpty()) {
                nomeZona.append(context.getString(R.string.lblzona)).append(" ").append(index + 1);
            }
            // Extra records are ignored. A failing save is logged and leaves the zone out of
            // zonasToSave; a failing send after the save is only logged.
            if (index < zonas.size()) {
                Zona zona = zonas.get(index);
                zona.setDescricao(nomeZona.toString());
                try {
                    zonaDAO.salvar(zona);
                    zonasToSave.add(zona);
                    if (mPanel.getReceptor().getModoAcesso() == 0) {
                        int[] pacote = protocoloServidorAMT.montaPacoteMensagem(1, zona.getIdZona().intValue(), nomeZona.toString());
                        List<String> resp = sendCommand(pacote, socketController);
                        Log.i("MENSAGENS_ZONAS", resp.toString());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
            ini += 0x10;
            fim += 0x10;
            index++;
        }
        if (!cancelThread.get()) {
            // The zone list is replaced by the saved zones, so it shrinks when a save failed.
            mPanel.setZonas(zonasToSave);
            progressDialog.incrementProgressBy(10);
            index = 0;
            while (ini < 0x800 && !cancelThread.get()) {
                StringBuilder nomeUsuario;
                nomeUsuario = new StringBuilder();
                for (int j = ini; j <= fim; j++) {
                    nomeUsuario.append((char) verifyChar(msg.get(j)));
                }
                nomeUsuario = new StringBuilder(nomeUsuario.toString().trim().replaceAll("\\s{2,}", " "));
                if (nomeUsuario.toString().equals("Usuario MasterCe")) {
                    nomeUsuario = new StringBuilder("Usuario Master");
                }
                if (index < usuarios.size()) {
                    try {
                        Usuario user = usuarios.get(index);
                        user.setNome(nomeUsuario.toString());
                        userDAO.save(user);
                        if (mPanel.getReceptor().getModoAcesso() == 0) {
                            // User packets carry the 0-based record index, while zone packets use
                            // the zone's own id.
                            int[] pacote = protocoloServidorAMT.montaPacoteMensagem(2, index, nomeUsuario.toString());
                            List<String> resp = sendCommand(pacote, socketController);
                            Log.i("MENSAGENS_USUARIOS", resp.toString());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                }
                ini += 0x10;
                fim += 0x10;
                index++;
            }
            if (!cancelThread.get()) {
                progressDialog.incrementProgressBy(10);
                if (mPanel.getReceptor().getModoAcesso() == 0) {
                    //TECLAS DE USUARIOS
                    ini += 0x10;
                    fim += 0x10;
                    index = 0;
                    int count = mPanel instanceof Amt4010 ? ini + 0x120 : ini + 0x100;
                    while (ini < count && !cancelThread.get()) {
                        StringBuilder nomeTeclasUsuario;
                        nomeTeclasUsuario = new StringBuilder();
                        for (int j = ini; j <= fim; j++) {
                            nomeTeclasUsuario.append((char) verifyChar(msg.get(j)));
                        }
                        nomeTeclasUsuario = new StringBuilder(nomeTeclasUsuario.toString().trim().replaceAll("\\s{2,}", " "));
                        // Incremented first, so key names are numbered from 1.
                        index++;
                        int[] pacote = protocoloServidorAMT.montaPacoteMensagem(3, index, nomeTeclasUsuario.toString());
                        List<String> resp = sendCommand(pacote, socketController);
                        Log.i("MENSAGENS_USUARIOS", resp.toString());
                        ini += 0x10;
                        fim += 0x10;
                    }
                    if (!cancelThread.get()) {
                        progressDialog.incrementProgressBy(10);
                        //DESCRICOES DAS PARTICOES
                        int limit = ini + 0x10;
                        while (ini < limit && !cancelThread.get()) {
                            StringBuilder desc = new StringBuilder();
                            // Excludes fim, so at most 15 entries are used, ending early at an
                            // all-zero entry or at two consecutive 00100000 entries; j + 1 never
                            // passes fim.
                            for (int j = ini; j < fim; j++) {
                                if (msg.get(j).equals("00000000")) {
                                    break;
                                } else {
                                    if (msg.get(j).equals("00100000") && msg.get(j + 1).equals("00100000")) {
                                        break;
                                    } else {
                                        desc.append((char) verifyChar(msg.get(j)));
                                    }
                                }
                            }
                            // Sent with number 1; since limit is ini + 0x10 the loop runs once.
                            int[] pacote = protocoloServidorAMT.montaPacoteMensagem(4, 1, desc.toString());
                            List<String> resp = sendCommand(pacote, socketController);
                            Log.i("MENSAGENS_USUARIOS", resp.toString());
                            ini += 0x10;
                            fim += 0x10;
                        }
                    }
                    if (!cancelThread.get()) {
                        progressDialog.incrementProgressBy(19);
                    }
                }
            }
        }
    }

    /**
     * Parses an 8-bit binary string. A value above 0x7D found in CHARS_UTILIZADOS becomes the
     * CHARS_NAOUTILIZADOS entry at the same position, for example 0x7E becomes 0xE2; other values
     * pass unchanged.
     */
    private int verifyChar(String binario) {
        final int[] CHARS_NAOUTILIZADOS = new int[]{0xE2, 0xE3, 0xE1, 0xE0, 0xEA, 0xE9, 0xED, 0xF4, 0xF3, 0xF5, 0xFA, 0xFC, 0xE7, 0xC1, 0xC0, 0xC3, 0xC2, 0xC9, 0xCA, 0xCD, 0xD3, 0xD4, 0xD5, 0xDA, 0xDC, 0xC7, 0xB0, 0xB9, 0xB2, 0xB3};
        final int[] CHARS_UTILIZADOS = new int[]{0x7E, 0x7F, 0x80, 0x81, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89, 0x8A, 0x8B, 0x8C, 0x8D, 0x8E, 0x8F, 0x90, 0x91, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x9E, 0x9F, 0xA0, 0xA1};

        int decimal = Integer.parseInt(binario, 2);
        if (decimal > 0x7D) {
            for (int i = 0; i < CHARS_NAOUTILIZADOS.length; i++) {
                if (decimal == CHARS_UTILIZADOS[i]) {
                    decimal = CHARS_NAOUTILIZADOS[i];
                }
            }
        }
        return decimal;
    }

    /**
     * Método que envia comandos ao painel
     *
     * @param msg              - array com comandos
     * @param socketController socket para comunicação com o painel
     */
    private List<String> sendCommand(int[] msg, SocketController socketController) throws Exception {
        // Up to three attempts with a 100 ms pause after each failure; the third failure's
        // exception is rethrown.
        final int tentativas = 3;
        int i = 0;
        List<String> resposta = new ArrayList<>();
        while (i < tentativas) {
            try {
                resposta = socketController.sendCommand(msg);
                break;
            } catch (Exception e) {
                Log.e(TAG, "", e);
                ++i;
                Thread.sleep(100);
                if (i == tentativas) {
                    throw e;
                }
            }
        }
        return resposta;
    }
}
