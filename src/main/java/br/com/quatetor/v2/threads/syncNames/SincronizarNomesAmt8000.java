/*
 * Reads the names of users, zones, partitions, keyboards, sirens, PGMs and the central from the
 * panel over the shared socket controller, then stores them in the local database and on the
 * Painel object. run() holds the socketController monitor for the whole exchange. It first checks
 * that the panel answers the name-sync command, then requests names in fixed-size batches of ids
 * and decodes each reply with the slot parsers at the bottom. Replies are lists of 8-digit binary
 * strings, one per byte, and names sit in 15-byte slots starting at byte 9. When access mode is 0,
 * each name is also sent back to the panel as a message packet, and the result is reported as one
 * Message on the given Handler from the finally block.
 */
package br.com.quatetor.v2.threads.syncNames;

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
import java.util.Objects;

/**
 * A Thread subclass meant to be start()ed once per sync, because run() calls Looper.prepare(),
 * which Android rejects on a thread that already has a Looper.
 */
public class SincronizarNomesAmt8000 extends Thread {
    public final String TAG = this.getClass().getSimpleName();
    /**
     * Receives the single result Message, which is also obtained from this Handler.
     */
    private final Handler handler;
    /**
     * Also the monitor run() locks for the whole sync, so other threads that synchronize on the
     * same controller wait until every batch and packet is done.
     */
    private final SocketController socketController;
    /**
     * Supplies the srcId put into every command and the receptor whose rows are loaded; run()
     * edits its partition entries and replaces its zone, PGM and user lists.
     */
    private final Painel painel;
    private final long sleepTimer;
    /**
     * Used only to build the DAOs.
     */
    private final Context context;
    /**
     * Byte offset in each decoded reply where the first name slot begins; the parsers never read
     * the bytes before it.
     */
    private static final int INDICE_INICIAL_MENSAGEM = 9;
    /**
     * Exclusive end of the panel-name field: 23 - 9 gives 14 bytes, the same width as one name
     * slot.
     */
    private static final int INDICE_FINAL_MENSAGEM = 23;
    /**
     * Count of consecutive failed attempts, shared by the panel-name retry loop and every
     * user-batch retry loop; only a successful attempt resets it to 0, so failures carry over from
     * one batch to the next.
     */
    private int repeatFlag;

    /**
     * Only stores its arguments; no socket traffic happens until the thread runs.
     */
    public SincronizarNomesAmt8000(Context context, SocketController  socketController, Painel painel, Handler handler, long sleepTimer) {
        this.handler = handler;
        this.socketController = socketController;
        this.painel = painel;
        this.sleepTimer = sleepTimer;
        this.context = context;
        this.repeatFlag = 0;
    }

    @Override
    public void run() {
        // Obtained before locking so the finally block has a Message to send; if no branch sets
        // it, as on a cancel, it goes out with what 0 and obj null.
        Message m = this.handler.obtainMessage();
        synchronized (socketController) {
            try {
                // Android throws here if the thread already has a Looper, which lands in the catch
                // below and produces the error Message.
                Looper.prepare();
                // Builds every request and message packet sent during this run.
                ProtocoloServidorAmt8000 protocoloServidorAmt8000 = new ProtocoloServidorAmt8000();

                List<String> respostaComando;
                // Starts empty rather than null, so if all three first attempts fail, the isEmpty
                // test below reports no response.
                List<String> decOutput = new ArrayList<>();
                // Runs once in practice, because every path below ends in break, return or an
                // exception; the loop only gives the branches a block to break out of.
                do {
                    // Shared cancel flag in Util, polled before each step; if it is already set
                    // here, nothing is requested.
                    if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                        break;
                    } else {
                        // up to 3 attempts; on failure decOutput keeps its previous content
                        while (repeatFlag < 3 && !Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                            try {
                                // Asks the panel for its own name; the parsers below read each
                                // entry of the converted reply as an 8-digit binary string.
                                respostaComando = socketController.sendCommand(protocoloServidorAmt8000.montarSincronismoNomeCentralAmt8000(painel.getSrcId()));
                                decOutput = socketController.convertToProtocoloAmt8000(respostaComando);
                                repeatFlag = 0;
                                // Leaves the retry loop on the first success.
                                break;
                            } catch (Exception e) {
                                Log.e(TAG, "montarSincronismoNomeCentralAmt8000 error", e);
                                // Waits 100 ms and counts the failure before trying again; an
                                // interrupt during this sleep escapes to the outer catch.
                                Thread.sleep(100);
                                repeatFlag++;
                            }
                        }
                        if (decOutput != null) {
                            if (!decOutput.isEmpty()) {
                                // Hex copy of the reply with leading zeros dropped: '00001010'
                                // becomes 'a' and '11111111' becomes 'ff'.
                                respostaComando = new ArrayList<>();
                                for (String s : decOutput) {
                                    respostaComando.add(new BigInteger(s, 2).toString(16));
                                }
                                // Reads bytes 9 to 22 of the first reply and stops at a zero byte.
                                String panelName = translatePanelName(decOutput);
                                Progress.incrementProgressBy(2);
                                // id is the next user id to request; lote counts finished batches
                                // and only drives the progress bar.
                                int id = 0;
                                int lote = 0;
                                int[] userIdToSync;
                                Map<Integer, String> nomesUsuarios = new LinkedHashMap<>();

                                do {
                                    if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                                        break;
                                    } else {
                                        // Ten consecutive ids per batch (0-9, 10-19, up to 90-99),
                                        // so the loop makes ten requests.
                                        userIdToSync = new int[10];
                                        for (int i = 0; i < 10; i++) {
                                            userIdToSync[i] = id;
                                            id++;
                                        }

                                        List<String> usersNamesBuffer;
                                        // Cleared first so that a batch whose attempts all fail is
                                        // seen as no response rather than reusing the previous
                                        // batch's reply.
                                        decOutput = null;
                                        // repeatFlag is shared with the first retry loop and reset
                                        // only on success. After three failures in a row this loop
                                        // is skipped, and decOutput stays null.
                                        while (repeatFlag < 3 && !Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                                            try {
                                                usersNamesBuffer = socketController.sendCommand(protocoloServidorAmt8000.montarSincronismoAmt8000(ProtocoloServidorAmt8000.COMANDO_SYNC_USUARIO, userIdToSync, painel.getSrcId()));
                                                decOutput = socketController.convertToProtocoloAmt8000(usersNamesBuffer);
                                                repeatFlag = 0;
                                                break;
                                            } catch (Exception e) {
                                                Log.e(TAG, "read names buffer error", e);
                                                Thread.sleep(100);
                                                repeatFlag++;
                                            }
                                        }

                                        // 159 bytes cover the 9-byte header plus ten 15-byte slots
                                        // (9 + 10 * 15), and the parser reads up to byte 157 for
                                        // the tenth id. Any shorter reply aborts the whole sync.
                                        if (decOutput != null && !decOutput.isEmpty() && decOutput.size() >= 159) {
                                            nomesUsuarios = translateUserName(decOutput, userIdToSync, nomesUsuarios);
                                        } else {
                                            m.obj = Constantes.HANDLER_MESSAGE_SEM_RESPOSTA;
                                            m.what = Constantes.HANDLER_MESSAGE_SEM_RESPOSTA;
                                            // Returning inside the try still runs the finally
                                            // block, so the no-response Message is sent and
                                            // nothing is written to the database.
                                            return;
                                        }
                                        // Progress advances on batches 0 and 5, adding 2 in total
                                        // for users.
                                        if (lote % 5 == 0) Progress.incrementProgressBy(1);
                                        lote++;
                                    }
                                } while (id < 100);
                                // A cancel during the user batches ends the sync here, before any
                                // other category is requested; the Message is sent with no result
                                // set.
                                if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                                    break;
                                } else {

                                    id = 0;
                                    lote = 0;
                                    int[] zoneIdToSync;
                                    Map<Integer, String> nomesZonas = new LinkedHashMap<>();
                                    do {
                                        if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                                            break;
                                        } else {
                                            // Zones are requested eight at a time; the loop test
                                            // id <= 63 stops after ids 56-63, giving eight batches
                                            // and keys 0-63.
                                            zoneIdToSync = new int[8];
                                            for (int i = 0; i < 8; i++) {
                                                zoneIdToSync[i] = id;
                                                id++;
                                            }
                                            // Unlike the user phase there is no retry: a send
                                            // failure, or a reply that ends before a slot being
                                            // read, throws to the outer catch and ends with the
                                            // error Message.
                                            decOutput = socketController.sendCommand(protocoloServidorAmt8000.montarSincronismoAmt8000(ProtocoloServidorAmt8000.COMANDO_SYNC_ZONA, zoneIdToSync, painel.getSrcId()));
                                            decOutput = socketController.convertToProtocoloAmt8000(decOutput);
                                            nomesZonas = translateZonesName(decOutput, zoneIdToSync, nomesZonas);
                                            // Progress advances on batches 0, 2, 4 and 6, so the
                                            // eight zone batches add 4 steps.
                                            if (lote % 2 == 0) Progress.incrementProgressBy(1);
                                            lote++;
                                        }
                                    } while (id <= 63);

                                    id = 0;
                                    lote = 0;
                                    int[] particaoIdToSync;
                                    Map<Integer, String> nomesParticoes = new LinkedHashMap<>();
                                    do {
                                        if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                                            break;
                                        } else {
                                            // Partitions follow the same pattern: id <= 15 allows
                                            // two batches, ids 0-7 and 8-15. They are parsed with
                                            // the zone parser, which uses the same slot layout.
                                            particaoIdToSync = new int[8];
                                            for (int i = 0; i < 8; i++) {
                                                particaoIdToSync[i] = id;
                                                id++;
                                            }
                                            decOutput = socketController.sendCommand(protocoloServidorAmt8000.montarSincronismoAmt8000(ProtocoloServidorAmt8000.COMANDO_SYNC_PARTICAO, particaoIdToSync, painel.getSrcId()));
                                            decOutput = socketController.convertToProtocoloAmt8000(decOutput);
                                            nomesParticoes = translateZonesName(decOutput, particaoIdToSync, nomesParticoes);
                                            // Only the first of the two batches advances progress.
                                            if (lote % 2 == 0) Progress.incrementProgressBy(1);
                                            lote++;
                                        }
                                    } while (id <= 15);

                                    id = 0;
                                    lote = 0;
                                    int[] tecladoIdToSync;
                                    Map<Integer, String> nomesTecladove = new LinkedHashMap<>();
                                    do {
                                        if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                                            break;
                                        } else {
                                            // Keyboards use the same two-batch layout for ids
                                            // 0-15.
                                            tecladoIdToSync = new int[8];
                                            for (int i = 0; i < 8; i++) {
                                                tecladoIdToSync[i] = id;
                                                id++;
                                            }
                                            decOutput = socketController.sendCommand(protocoloServidorAmt8000.montarSincronismoAmt8000(ProtocoloServidorAmt8000.COMANDO_SYNC_TECLADO, tecladoIdToSync, painel.getSrcId()));
                                            decOutput = socketController.convertToProtocoloAmt8000(decOutput);
                                            nomesTecladove = translateZonesName(decOutput, tecladoIdToSync, nomesTecladove);
                                            if (lote % 2 == 0) Progress.incrementProgressBy(1);
                                            lote++;
                                        }
                                    } while (id <= 15);


                                    // Sirens and PGMs also request ids 0-15 in two batches, but
                                    // they add no progress.
                                    id = 0;
                                    int[] sireneIdToSync;
                                    Map<Integer, String> nomesSirene = new LinkedHashMap<>();
                                    do {
                                        if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                                            break;
                                        } else {
                                            sireneIdToSync = new int[8];
                                            for (int i = 0; i < 8; i++) {
                                                sireneIdToSync[i] = id;
                                                id++;
                                            }
                                            decOutput = socketController.sendCommand(protocoloServidorAmt8000.montarSincronismoAmt8000(ProtocoloServidorAmt8000.COMANDO_SYNC_SIRENE, sireneIdToSync, painel.getSrcId()));

                                            decOutput = socketController.convertToProtocoloAmt8000(decOutput);

                                            // The request uses ids 0-15, but names are stored
                                            // under keys 16-31, so later the packet number
                                            // sireneId + 1 runs from 17 to 32.
                                            for (int i = 0; i < 8; i++)
                                                sireneIdToSync[i] += 16;

                                            nomesSirene = translateZonesName(decOutput, sireneIdToSync, nomesSirene);
                                        }
                                    } while (id <= 15);


                                    id = 0;
                                    int[] pgmIdToSync;
                                    Map<Integer, String> nomesPgm = new LinkedHashMap<>();
                                    do {
                                        if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                                            break;
                                        } else {
                                            pgmIdToSync = new int[8];
                                            for (int i = 0; i < 8; i++) {
                                                pgmIdToSync[i] = id;
                                                id++;
                                            }
                                            decOutput = socketController.sendCommand(protocoloServidorAmt8000.montarSincronismoAmt8000(ProtocoloServidorAmt8000.COMANDO_SYNC_PGM, pgmIdToSync, painel.getSrcId()));

                                            decOutput = socketController.convertToProtocoloAmt8000(decOutput);

                                            // PGM names are stored under keys 32-47; the save loop
                                            // subtracts 32 again to index the PGM list from the
                                            // database.
                                            for (int i = 0; i < 8; i++)
                                                pgmIdToSync[i] += 32;

                                            nomesPgm = translateZonesName(decOutput, pgmIdToSync, nomesPgm);
                                        }
                                    } while (id <= 15);


                                    // The central's name is requested as a single id 0, so the
                                    // parser reads one slot at bytes 9-22 and the map gets one
                                    // entry, key 0. This request and its progress step run even
                                    // after a cancel has stopped the loops above.
                                    int[] idValue = new int[1];
                                    idValue[0] = 0;
                                    Map<Integer, String> nomeDaCentral = new LinkedHashMap<>();
                                    decOutput = socketController.sendCommand(protocoloServidorAmt8000.montarSincronismoAmt8000(ProtocoloServidorAmt8000.COMANDO_SYNC_NOME_CENTRAL, idValue, painel.getSrcId()));
                                    decOutput = socketController.convertToProtocoloAmt8000(decOutput);

                                    nomeDaCentral = translateZonesName(decOutput, idValue, nomeDaCentral);

                                    Progress.incrementProgressBy(2);


                                    ZonaDAO zonaDAO = new ZonaDAO(context);
                                    ParticaoDAO particaoDAO = new ParticaoDAO(context);
                                    UsuarioDAO usuarioDAO = new UsuarioDAO(context);
                                    PgmDAO pgmDAO = new PgmDAO(context);

                                    // The zone, user and PGM lists are indexed by name key below.
                                    // They need at least 64 zones, 100 users and 16 PGMs in id
                                    // order; a shorter list throws to the outer catch partway
                                    // through, after some rows are already saved.
                                    List<Zona> zonasFromDb = zonaDAO.getZonasByReceptor(painel.getReceptor().getId());
                                    List<Particao> particoesFromDb = particaoDAO.getParticoesByReceptor(painel.getReceptor().getId());
                                    List<Usuario> usuariosFromDb = usuarioDAO.getUsersByPanel(painel.getReceptor().getId());
                                    List<Pgm> pgmsFromDb = pgmDAO.getPgmsByReceptor(painel.getReceptor().getId());
                                    int count = 0;
                                    // Keys come out in insertion order 0-63. Each zone gets its
                                    // description, is echoed to the panel as a type-1 message
                                    // numbered zonesId + 1 (1-64) when access mode is 0, and is
                                    // saved.
                                    for (Integer zonesId : nomesZonas.keySet()) {
                                        if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                                            break;
                                        } else if (zonesId != null) {
                                            String nomeZona = nomesZonas.get(zonesId);
                                            Zona zonaFromDb = zonasFromDb.get(zonesId);
                                            zonaFromDb.setDescricao(nomeZona);
                                            if (painel.getReceptor().getModoAcesso() == 0) {
                                                decOutput = socketController.sendCommand(protocoloServidorAmt8000.montaPacoteMensagemAmt8000(painel.getSrcId(), 1, zonesId + 1, nomeZona));
                                                Log.i("MENSAGENS_ZONAS", decOutput.toString());
                                            }

                                            zonaDAO.salvar(zonaFromDb);
                                        }
                                        // Runs for every key, so 64 zones give 13 steps (counts 0,
                                        // 5, ..., 60).
                                        if (count % 5 == 0) {
                                            Progress.incrementProgressBy(1);
                                        }
                                        count++;
                                    }
                                    // Reloaded once, after all zone saves.
                                    painel.setZonas(zonaDAO.getZonasByReceptor(painel.getReceptor().getId()));

                                    int cont = 0;
                                    // Holds a single entry, key 0. In access mode 0 its spaces are
                                    // stripped and it goes out as a type-4 message numbered 1;
                                    // nothing is stored locally.
                                    for (Integer integer : nomeDaCentral.keySet()) {
                                        if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                                            break;
                                        } else if (integer != null) {
                                            String nome = nomeDaCentral.get(integer);
                                            if (painel.getReceptor().getModoAcesso() == 0) {
                                                nome = nome.replace(" ", "");
                                                decOutput = socketController.sendCommand(protocoloServidorAmt8000.montaPacoteMensagemAmt8000(painel.getSrcId(), 4, integer + 1, nome));
                                                Log.i("MENSAGENS_ZONAS", decOutput.toString());
                                            }
                                        }
                                        if (cont % 5 == 0) {
                                            Progress.incrementProgressBy(2);
                                        }
                                        cont++;
                                    }

                                    int cont1 = 0;
                                    for (Integer particoesId : nomesParticoes.keySet()) {
                                        if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                                            break;
                                        } else if (particoesId != null) {
                                            String nomeParticao = nomesParticoes.get(particoesId);
                                            Particao particao = new Particao();
                                            // The receptor id is set on the entry fetched into
                                            // particao, and the description on the entry fetched
                                            // again from painel. The entry fetched a third time is
                                            // the one saved, and the panel's partition list needs
                                            // at least 16 entries.
                                            particao = painel.getParticoes().get(particoesId);
                                            particao.setIdReceptor(painel.getReceptor().getId());
                                            painel.getParticoes().get(particoesId).setDescricao(nomeParticao);
                                            if (painel.getReceptor().getModoAcesso() == 0) {
                                                // Partitions are echoed as type-6 messages numbered
                                                // 1-16.
                                                decOutput = socketController.sendCommand(protocoloServidorAmt8000.montaPacoteMensagemAmt8000(painel.getSrcId(), 6, particoesId + 1, nomeParticao));
                                                Log.i("MENSAGENS_ZONAS", decOutput.toString());
                                            }
                                            particaoDAO.salvar(painel.getParticoes().get(particoesId));
                                        }
                                        if (cont1 % 5 == 0) {
                                            Progress.incrementProgressBy(2);
                                        }
                                        cont1++;
                                    }


                                    int cont2 = 0;
                                    // Keyboard names are only sent to the panel, as type-3
                                    // messages numbered 1-16; nothing is stored locally.
                                    for (Integer tecladoId : nomesTecladove.keySet()) {
                                        if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                                            break;
                                        } else if (tecladoId != null) {
                                            String nomeTeclado = nomesTecladove.get(tecladoId);
                                            if (painel.getReceptor().getModoAcesso() == 0) {
                                                decOutput = socketController.sendCommand(protocoloServidorAmt8000.montaPacoteMensagemAmt8000(painel.getSrcId(), 3, tecladoId + 1, nomeTeclado));
                                                Log.i("MENSAGENS_ZONAS", decOutput.toString());
                                            }
                                        }
                                        if (cont2 % 5 == 0) {
                                            Progress.incrementProgressBy(2);
                                        }
                                        cont2++;
                                    }


                                    // Sirens share message type 3 with keyboards and PGMs. Their
                                    // shifted keys give numbers 17-32, between keyboards (1-16)
                                    // and PGMs (33-48), and they are not stored locally.
                                    for (Integer sireneId : nomesSirene.keySet()) {
                                        if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                                            break;
                                        } else if (sireneId != null) {
                                            String nomeSirene = nomesSirene.get(sireneId);
                                            if (painel.getReceptor().getModoAcesso() == 0) {
                                                // A one-character name that is just 'õ' becomes
                                                // empty; longer names are left unchanged.
                                                if (nomeSirene.length() == 1) nomeSirene = nomeSirene.replace("õ", "");
                                                decOutput = socketController.sendCommand(protocoloServidorAmt8000.montaPacoteMensagemAmt8000(painel.getSrcId(), 3, sireneId + 1, nomeSirene));
                                                Log.i("MENSAGENS_ZONAS", decOutput.toString());
                                            }
                                        }
                                    }

                                    PgmDAO pgmDAOTemp = new PgmDAO(context);
                                    int cont4 = 0;
                                    for (Integer pgmId : nomesPgm.keySet()) {
                                        if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                                            break;
                                        } else if (pgmId != null) {
                                            // Each pair of spaces is removed, so 'A  B' becomes
                                            // 'AB' and a run of three spaces leaves one.
                                            String nomePgm = Objects.requireNonNull(nomesPgm.get(pgmId)).replace("  ", "");
                                            // Key minus 32 maps keys 32-47 back to list indexes
                                            // 0-15; packet numbers are key + 1, giving 33-48.
                                            Pgm pgm = pgmsFromDb.get(pgmId - 32);
                                            pgm.setDescricao(nomePgm);
                                            if (painel.getReceptor().getModoAcesso() == 0) {
                                                if (nomePgm.length() == 1) nomePgm = nomePgm.replace("õ", "");
                                                decOutput = socketController.sendCommand(protocoloServidorAmt8000.montaPacoteMensagemAmt8000(painel.getSrcId(), 3, pgmId + 1, nomePgm));
                                                Log.i("MENSAGENS_PGM", decOutput.toString());
                                            }
                                            pgmDAOTemp.salvar(pgm);
                                        }

                                        // Reloads the panel's PGM list after every key, not only
                                        // at the end, so a later exception still leaves the
                                        // earlier saves reflected on the panel.
                                        painel.setPgms(pgmDAOTemp.getPgmsByReceptor(painel.getReceptor().getId()));

                                        if (cont4 % 5 == 0) {
                                            Progress.incrementProgressBy(2);
                                        }
                                        cont4++;
                                    }

                                    int cont3 = 0;
                                    // Users are echoed as type-2 messages numbered with the raw
                                    // key 0-99, without the +1 the other categories use, and then
                                    // saved.
                                    for (Integer usuariosId : nomesUsuarios.keySet()) {
                                        if(Util.OPERACAO_CANCELADA_PELO_USUARIO){
                                            break;
                                        } else if (usuariosId != null) {
                                            String nomeUsuario = nomesUsuarios.get(usuariosId);
                                            Usuario usuario = usuariosFromDb.get(usuariosId);
                                            usuario.setNome(nomeUsuario);

                                            if (painel.getReceptor().getModoAcesso() == 0)
                                            {
                                                decOutput = socketController.sendCommand(protocoloServidorAmt8000.montaPacoteMensagemAmt8000(painel.getSrcId(), 2, usuariosId, nomeUsuario));
                                                Log.i("MENSAGENS_USUARIOS", decOutput.toString());
                                            }

                                            usuarioDAO.save(usuario);
                                        }

                                        // Reloads the panel's user list after every key, which
                                        // means 100 reloads for a full sync.
                                        painel.setUsuarios(usuarioDAO.getUsersByPanel(painel.getReceptor().getId()));

                                        // Counts 0, 5, ..., 95 give 20 steps of 2.
                                        if (cont3 % 5 == 0) {
                                            Progress.incrementProgressBy(2);
                                        }
                                        cont3++;
                                    }
                                    // Sets the bar to 100 regardless of what the increments added;
                                    // the completed Message carries the updated panel as obj.
                                    Progress.setProgress(100);
                                    m.what = Constantes.HANDLER_MESSAGE_COMPLETED;
                                    m.obj = painel;
                                    break;
                                }
                            } else {
                                // Reached when the first reply has no bytes, including the empty
                                // initial list kept after three failed attempts.
                                m.obj = Constantes.HANDLER_MESSAGE_SEM_RESPOSTA;
                                m.what = Constantes.HANDLER_MESSAGE_SEM_RESPOSTA;
                                break;
                            }
                        } else {
                            // Reached when convertToProtocoloAmt8000 returned null for the first
                            // reply.
                            m.obj = Constantes.HANDLER_MESSAGE_SEM_RESPOSTA;
                            m.what = Constantes.HANDLER_MESSAGE_SEM_RESPOSTA;
                            break;
                        }
                    }
                } while(true);
            } catch (Exception e) {
                // Any exception not absorbed by the two retry loops ends here, including index
                // errors from short replies and missing database rows. The error result overwrites
                // whatever the Message held.
                Log.i(TAG, "##########################ERRO##########################");
                m.obj = Constantes.HANDLER_MESSAGE_ERROR;
                m.what = Constantes.HANDLER_MESSAGE_ERROR;
                e.printStackTrace();

            } finally {
                // Runs on every exit from the try (break, the early return or an exception), so
                // the caller's Handler gets one message per run.
                handler.sendMessage(m);
            }
        }
    }

    /**
     * Builds a name from bytes 9-22 of a reply and stops at the first all-zero byte. Each binary
     * string becomes one char of the same value, so '01000001' is 65, 'A'. Throws
     * IndexOutOfBoundsException if the reply ends before byte 22 without a zero byte.
     */
    private String translatePanelName(List<String> buffer) {
        String name = "";
        for (int i = 9; i < 23; i++) {
            if (buffer.get(i).equals("00000000")) break;
            name += (char) (Integer.parseInt(buffer.get(i), 2));
        }
        return name;
    }


    /**
     * Adds one name per id, reading 15-byte slots from byte 9: slot i covers bytes 9 + 15i to 9 +
     * 15i + 13, and its 15th byte is skipped. For i = 2 that is bytes 39-52. A zero byte ends the
     * name early, an all-zero slot gives an empty string, and a repeated id overwrites the earlier
     * name. The same map is returned, so callers keep accumulating across batches.
     */
    private Map<Integer, String> translateUserName(List<String> buffer, int[] ids, Map<Integer, String> nomes) {
        int indexValue = INDICE_INICIAL_MENSAGEM;
        for (int i = 0; i < ids.length; i++) {
            String name = "";
            for (int j = indexValue; j < indexValue + 14; j++) {
                if (buffer.get(j).equals("00000000")) break;
                name += (char) (Integer.parseInt(buffer.get(j), 2));
            }
            nomes.put(ids[i], name);
            // Moves past the 14 name bytes and the one extra byte that separates slots.
            indexValue += 15;
        }
        return nomes;
    }

    /**
     * Same slot layout and rules as translateUserName; used for zones, partitions, keyboards,
     * sirens, PGMs and the central name. With one id only bytes 9-22 are read; with eight, the
     * last slot starts at byte 114.
     */
    private Map<Integer, String> translateZonesName(List<String> buffer, int[] ids, Map<Integer, String> nomes) {
        int indexValue = INDICE_INICIAL_MENSAGEM;
        for (int i = 0; i < ids.length; i++) {
            String name = "";
            for (int j = indexValue; j < indexValue + 14; j++) {
                if (buffer.get(j).equals("00000000")) break;
                name += (char) (Integer.parseInt(buffer.get(j), 2));
            }
            nomes.put(ids[i], name);
            indexValue += 15;
        }
        return nomes;
    }

}
