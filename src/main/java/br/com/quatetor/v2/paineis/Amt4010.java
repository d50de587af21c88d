/*
 * Turns status replies from this alarm panel model into the shared Painel fields, and builds its
 * zone-bypass command. getStatus sends the status opcode and reads the firmware version from the
 * reply. updateStatusAttributes then decodes the arming and stay flags, siren, battery, PGMs,
 * problems and zones, and on the first successful pass the stay membership of each partition. Each
 * reply element is treated as an 8-character binary string, and multi-byte masks are built by
 * prepending, so later bytes take the leftmost characters. The firmware version gates the stay
 * fields (87 and up) and the partition read (80 and up), and callers must supply the stay and
 * partition replies through the setters before the update that reads them.
 */
package br.com.quatetor.v2.paineis;

import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ZonaAdapter;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Problema;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Panel subclass that overrides the generic status, battery, bypass and arming queries with this
 * model's byte layout.
 */
public class Amt4010 extends Painel{

    private static final long serialVersionUID = 1L;

    /**
     * Per-instance log tag taken from the runtime class; only the error log in
     * updateStatusAttributes uses it, while the info logs use FLAG.
     */
    public final String TAG = this.getClass().getSimpleName();

    private static final String FLAG = "Amt4010";

    /**
     * Status request opcode, sent as the only payload byte in getStatus.
     */
    private static final int CMD_STATUS = 0x5B;

    /**
     * Only stored and returned through its accessors; nothing in this class reads it.
     */
    private int stayStatusReadFlag = 0;

    /**
     * Reply index of the byte whose characters 7 down to 3 feed the five battery fields in
     * updateBatteryStatus.
     */
    public static final int INDEX_BATTERY = 42;

    // Status das zonas stay lido da central.
    private List<String> statusStayZones = new ArrayList<String>();

    /**
     * Separate reply holding the zone mask of each partition at indexes 3 to 34, supplied through
     * setZonesPerPartition. While it is still the empty default, updatePartitions throws before
     * clearing readZonesPerPartitionFlag, so the read is tried again on the next update.
     */
    private List<String> zonesPerPartition = new ArrayList<String>();
    /**
     * Stays true until updatePartitions reaches its end once; after that, partition stay
     * membership is never recomputed.
     */
    private boolean readZonesPerPartitionFlag = true;

    @Override
    public List<String> getStatus(SocketController socketController) throws Exception {
        ProtocoloReceptorIP protocolo = new ProtocoloReceptorIP();
        // Wraps the single opcode with the receptor password to form the outgoing frame.
        int[] commandStatus = protocolo.montaMyHome(new int[] { CMD_STATUS }, getReceptor().getSenha());
        List<String> statusAmt4010 = socketController.sendCommand(commandStatus);
        // Replies of exactly 10 or 3 entries are short answers and keep the previous firmware
        // version. Any other reply must have at least 28 entries. Index 27 is parsed as base 2, so
        // "01010111" gives 64+16+4+2+1 = 87, which turns on the stay fields in
        // updateStatusAttributes.
        if(statusAmt4010.size() != 10 && statusAmt4010.size() != 3) {
            BigInteger bigIntegerVersaoFirmware = new BigInteger(statusAmt4010.get(27), 2);
            setVersaoFirmware(bigIntegerVersaoFirmware.intValue());
        }
        // Returned unchanged, so the caller can pass it straight to updateStatusAttributes.
        return statusAmt4010;
    }


    @Override
    public Painel updateStatusAttributes(List<String> statusAmt4010, Context context, boolean showZonasStay) {
        // Inicia erro da central como 'false'
        Boolean hasError = false;
        // Cleared before decoding, and set false again at the end of a successful decode, so this
        // method never leaves the flag true.
        setCommandError(hasError);
        try {
            // The size test keeps 3-entry replies out even if they carry the E9 marker; every
            // other reply must reach index 55 for the reads below to succeed.
            if(isProtocolE9(statusAmt4010) && statusAmt4010.size() > 3) {
                // Character 7 is the rightmost, lowest-order bit. Byte 29 carries partitions A and
                // B in its two low bits, and byte 30 carries C and D the same way.
                partitionedPanel             = statusAmt4010.get(28).charAt(7) == '1';
                partitionAArmed              = statusAmt4010.get(29).charAt(7) == '1';
                partitionBArmed              = statusAmt4010.get(29).charAt(6) == '1';
                partitionCArmed            = statusAmt4010.get(30).charAt(7) == '1';
                partitionDArmed            = statusAmt4010.get(30).charAt(6) == '1';
                // Se o acionamento for ignorado, a sirene é marcada como não disparada.
                if(ignoreAlarmTriggered) {
                    // One-shot suppression: the flag is consumed here, so only this update reports
                    // the siren as silent, and the next update reads byte 47 again.
                    ignoreAlarmTriggered = false;
                    sirenTriggered = false;
                } else {
                    sirenTriggered = statusAmt4010.get(47).charAt(4) == '1';
                }
                Log.i(FLAG, "particionada: " + partitionedPanel);
                // Stay bits sit four places above the matching armed bits, at characters 3 and 2
                // of the same bytes. On older firmware the stay fields are not touched and keep
                // any earlier values.
                if(getVersaoFirmware() >= 87) {
                    stayAArmed               = statusAmt4010.get(29).charAt(3) == '1';
                    stayBArmed               = statusAmt4010.get(29).charAt(2) == '1';
                    stayCArmed             = statusAmt4010.get(30).charAt(3) == '1';
                    stayDArmed             = statusAmt4010.get(30).charAt(2) == '1';
                    Log.i(FLAG, "centralAtivaA: " + partitionAArmed + " - Stay: " + stayAArmed);
                    Log.i(FLAG, "centralAtivaB: " + partitionBArmed + " - Stay: " + stayBArmed);
                    Log.i(FLAG, "centralAtivaC: " + partitionCArmed + " - Stay: " + stayCArmed);
                    Log.i(FLAG, "centralAtivaD: " + partitionDArmed + " - Stay: " + stayDArmed);
                } else {
                    Log.i(FLAG, "centralAtivaA: " + partitionAArmed);
                    Log.i(FLAG, "centralAtivaB: " + partitionBArmed);
                    Log.i(FLAG, "centralAtivaC: " + partitionCArmed);
                    Log.i(FLAG, "centralAtivaD: " + partitionDArmed);
                }
                Log.i(FLAG, "SireneDisparada: " + sirenTriggered);
                // Order matters: updateZones fills zonaStay, which updatePartitions reads below,
                // so zones must be decoded before partitions.
                updateBatteryStatus(statusAmt4010);
                setPgms(updatePgms(context, this, statusAmt4010));
                // newMessages comes from Painel and only adds a leading entry to the problem list.
                setProblemas(updateProblems(context, statusAmt4010, newMessages));
                // When showZonasStay is true, the zone objects already held by this panel are
                // updated in place rather than reloaded.
                setZonas(updateZones(context, this, statusAmt4010, statusStayZones, showZonasStay));
                // As zonas que pertencem a cada partição só são lidas uma vez.
                if(getVersaoFirmware() >= 80) {
                    // The firmware test runs on every update, but updatePartitions only changes
                    // the stay flags on the first call that completes.
                    updatePartitions(zonesPerPartition);
                }
                hasError = false;
                setCommandError(hasError);
            }
        } catch (Exception e) {
            // The exception is logged and swallowed. Fields assigned before the failing read keep
            // their new values, and the setters that had not yet run leave the earlier lists in
            // place.
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
        // Returns itself, so callers receive the same Painel whose fields were just updated.
        return this;
    }

    @Override
    public void updateBatteryStatus(List<String> statusAmt4010) {
        // Each field keeps the raw character ('0' or '1' when the reply is well-formed), not a
        // boolean.
        envoltorio = statusAmt4010.get(INDEX_BATTERY).charAt(7);
        primeiroNivel = statusAmt4010.get(INDEX_BATTERY).charAt(6);
        segundoNivel = statusAmt4010.get(INDEX_BATTERY).charAt(5);
        terceiroNivel = statusAmt4010.get(INDEX_BATTERY).charAt(4);
        envoltorioPisc = statusAmt4010.get(INDEX_BATTERY).charAt(3);
    }

    /**
     * Byte 1 must equal the binary form of 0xE9, matching the method name; any other value skips
     * the whole decode.
     */
    private boolean isProtocolE9(List<String> status) {
        if(status.get(1).equals("11101001")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called with the zonesPerPartition reply, not the main status reply, despite the parameter
     * name.
     */
    private void updatePartitions(List<String> statusAmt4010) {
        String partitionA = "";
        String partitionB = "";
        String partitionC = "";
        String partitionD = "";
        // Indexes 3 to 10, 11 to 18, 19 to 26 and 27 to 34 each give 8 bytes, so every partition
        // mask is 64 characters. Because each byte is prepended, the highest index ends up
        // leftmost, which matches how zonaStay is built from its own reply.
        for(int i = 3; i <= 34; i++) {
            if(i <= 10) {
                partitionA = Util.removerLixoCampo(statusAmt4010.get(i)) + partitionA;
            } else if(i <= 18) {
                partitionB = Util.removerLixoCampo(statusAmt4010.get(i)) + partitionB;
            } else if(i <= 26) {
                partitionC = Util.removerLixoCampo(statusAmt4010.get(i)) + partitionC;
            } else {
                partitionD = Util.removerLixoCampo(statusAmt4010.get(i)) + partitionD;
            }
        }
        // Non-partitioned panels and panels with no stay zones skip the scan, yet still clear the
        // read flag at the end, so they are never scanned later.
        if(readZonesPerPartitionFlag && partitionedPanel) {
            if(zonaStay.contains("1")) {
                for (int i = 0; i < 64; i++) {
                    // Where zonaStay has '1', this test passes only if some partition also has
                    // '1'. The inner tests require both characters to be '1' anyway, so a flag is
                    // set only for a zone that is both stay and in that partition. For example, if
                    // position 5 is '1' in zonaStay and in partitionB, then partitionBstay becomes
                    // true.
                    if(zonaStay.charAt(i) != '1' || (zonaStay.charAt(i) == partitionA.charAt(i) || zonaStay.charAt(i) == partitionB.charAt(i) || zonaStay.charAt(i) == partitionC.charAt(i)) || zonaStay.charAt(i) == partitionD.charAt(i)) {
                        if (partitionA.charAt(i) == '1' && zonaStay.charAt(i) == '1') {
                            // The four partition stay flags are only ever set to true here; this
                            // class never resets them.
                            partitionAstay = true;
                        }
                        if (partitionB.charAt(i) == '1' && zonaStay.charAt(i) == '1') {
                            partitionBstay = true;
                        }
                        if (partitionC.charAt(i) == '1' && zonaStay.charAt(i) == '1') {
                            partitionCstay = true;
                        }
                        if (partitionD.charAt(i) == '1' && zonaStay.charAt(i) == '1') {
                            partitionDstay = true;
                        }
                    }
                }
            }
        }
        // Reached only when nothing above has thrown, which makes the partition read a one-time
        // step per panel instance.
        readZonesPerPartitionFlag = false;
    }

    @Override
    public int[] getByPassCommand(boolean fromPainelZonas) {
        // Collects the eight bypass bytes, each as an 8-character binary string.
        List<String> bytesZonas = new ArrayList<String>();
        // contBits counts bits in the current byte from 1 to 8; resetting it to 0 just before the
        // increment starts the next byte at 1.
        int z = 1, contBits = 1;
        String byteZonas = "";
        for(; z <= 64; z++) {
            // The static selection map in ZonaAdapter is keyed by 1-based zone number.
            if(ZonaAdapter.zonasSelecionadas.containsKey(z)){
                // Prepending puts the lowest zone of each group rightmost. If zones 1 and 3 are
                // selected, the first byte is "00000101", which is 5.
                byteZonas = "1" + byteZonas;
            } else{
                byteZonas = "0" + byteZonas;
            }
            if(contBits == 8) {
                bytesZonas.add(byteZonas);
                byteZonas = "";
                contBits = 0;
            }
            contBits++;
        }
        // The bypass opcode is followed by the eight mask bytes, zones 1 to 8 first and zones 57
        // to 64 last, each parsed from binary.
        int[] aCommand = new int[] {0x42,
                Integer.parseInt(bytesZonas.get(0), 2),
                Integer.parseInt(bytesZonas.get(1), 2),
                Integer.parseInt(bytesZonas.get(2), 2),
                Integer.parseInt(bytesZonas.get(3), 2),
                Integer.parseInt(bytesZonas.get(4), 2),
                Integer.parseInt(bytesZonas.get(5), 2),
                Integer.parseInt(bytesZonas.get(6), 2),
                Integer.parseInt(bytesZonas.get(7), 2),
        };
        // A call from the zone panel keeps the selection so that screen can still show it; any
        // other caller clears it.
        if(!fromPainelZonas) {
            ZonaAdapter.zonasSelecionadas.clear();
        }
        // The cached zone status in ZonaAdapter is cleared on every call, whoever the caller is.
        ZonaAdapter.ultimoStatus.clear();
        return aCommand;
    }

    @Override
    public boolean isCompleteArmed() {
        // Full arm means all four partitions armed and none of them in stay, so any single stay
        // flag makes this false.
        return isPartitionAArmed() && isPartitionBArmed() && isPartitionCArmed() && isPartitionDArmed() && !isStayAArmed() && !isStayBArmed() && !isStayCArmed() && !isStayDArmed();
    }

    @Override
    public boolean isArmedStay() {
        // True when any partition reports stay, whether or not the others are armed.
        return isStayAArmed() || isStayBArmed() || isStayCArmed() || isStayDArmed();
    }

    @Override
    public boolean isCompleteStayArmed() {
        // Checks only the stay flags, not the armed flags.
        return isStayAArmed() && isStayBArmed() && isStayCArmed() && isStayDArmed();
    }

    @Override
    public boolean isAllPartitionsArmed() { return isPartitionAArmed() && isPartitionBArmed() && isPartitionCArmed() && isPartitionDArmed(); }

    @Override
    public boolean isPartialArmed() { return !isCompleteArmed() && (isPartitionAArmed() || isPartitionBArmed() || isPartitionCArmed() || isPartitionDArmed()); }

    private List<Zona> updateZones(Context context, Painel painel, List<String> statusAmt4010, List<String> statusStayZones, Boolean showStayZones) {
        // The totals are rebuilt from zero on each update, and the loop below fills them.
        totalZonaAberta = 0;
        totalZonaFechada = 0;
        totalZonaDisparada = 0;
        totalZonaAnulada = 0;

        // The three masks are rebuilt as well. zonaStay is reset only on the stay-capable firmware
        // branch.
        zonaAberta = "";
        zonaViolada = "";
        zonaAnulada = "";

        // get(x + 1) reads reply indexes 2 to 9 for open zones, 10 to 17 for violated zones and 18
        // to 25 for bypassed zones. Prepending gives three 64-character masks with the last byte
        // of each group leftmost.
        for (int x = 1; x <= 24; x++) {
            if (x <= 8) {
                zonaAberta = Util.removerLixoCampo(statusAmt4010.get(x + 1)) + zonaAberta;
            } else if (x >= 9 && x <= 16) {
                zonaViolada = Util.removerLixoCampo(statusAmt4010.get(x + 1)) + zonaViolada;
            } else if (x >= 17 && x <= 24) {
                zonaAnulada = Util.removerLixoCampo(statusAmt4010.get(x + 1)) + zonaAnulada;
            }
        }
        // Requires setStatusStayZones to have supplied a list with at least 11 entries; otherwise
        // get throws and updateStatusAttributes logs the failure, and the zone list is not
        // replaced.
        if(getVersaoFirmware() >= 87) {
            zonaStay = "";
            for(int i = 3; i <= 10; i++) {
                zonaStay = Util.removerLixoCampo(statusStayZones.get(i)) + zonaStay;
            }
        }

        ZonaDAO zonaDAO = new ZonaDAO(context);
        // Se showStayZones for verdadeiro, usa as zonas já carregadas no painel.
        List<Zona> allZones = painel.getZonas();
        if(!showStayZones) {
            // Caso contrário, recarrega as zonas do receptor no banco.
            allZones = zonaDAO.getZonasByReceptor(painel.getReceptor().getId());
        }
        // i walks the masks left to right while z walks the zone list from the end. Position 0 is
        // the top bit of the last byte and maps to list index 63, and position 63 maps to index 0,
        // the first zone. The list must hold at least 64 zones.
        int i = 0;
        boolean zonaFechada;
        if(getVersaoFirmware() >= 87) {
            for (int z = 63; z >= 0; z--, i++) {
                zonaFechada = true;
                // Status 2 is the default, which stands for closed. The tests below may change it
                // to 1 (open), 3 (violated) or 0 (bypassed).
                allZones.get(z).setStatus(2);
                if (zonaAnulada.charAt(i) == '0') {
                    if (zonaAberta.charAt(i) == '1') {
                        allZones.get(z).setStatus(1);
                        totalZonaAberta++;
                        zonaFechada = false;
                    }
                    if (zonaViolada.charAt(i) == '1') {
                        // Violated is checked after open, so a zone that is both ends with status
                        // 3, yet it is counted in both the open and the violated totals.
                        allZones.get(z).setStatus(3);
                        totalZonaDisparada++;
                        zonaFechada = false;
                    }
                } else if (zonaAnulada.charAt(i) == '1') {
                    // A bypassed zone skips the open and violated tests. A character other than
                    // '0' or '1' keeps status 2 and is counted as closed.
                    allZones.get(z).setStatus(0);
                    totalZonaAnulada++;
                    zonaFechada = false;
                }
                if (zonaStay.charAt(i) == '1') {
                    allZones.get(z).setZoneStay(true);
                    // stay is only ever set to true here; this method never clears it.
                    stay = true;
                } else {
                    allZones.get(z).setZoneStay(false);
                }
                if (zonaFechada) {
                    totalZonaFechada++;
                }
            }
        } else {
            // Same decoding for older firmware, minus the stay marking, so the zones' stay
            // settings keep their earlier values.
            for (int z = 63; z >= 0; z--, i++) {
                zonaFechada = true;
                allZones.get(z).setStatus(2);
                if (zonaAnulada.charAt(i) == '0') {
                    if (zonaAberta.charAt(i) == '1') {
                        allZones.get(z).setStatus(1);
                        totalZonaAberta++;
                        zonaFechada = false;
                    }
                    if (zonaViolada.charAt(i) == '1') {
                        allZones.get(z).setStatus(3);
                        totalZonaDisparada++;
                        zonaFechada = false;
                    }
                } else if (zonaAnulada.charAt(i) == '1') {
                    allZones.get(z).setStatus(0);
                    totalZonaAnulada++;
                    zonaFechada = false;
                }
                if (zonaFechada) {
                    totalZonaFechada++;
                }
            }
        }
        return allZones;
    }


    private List<Pgm> updatePgms(Context context, Painel painel, List<String> statusAmt4010) {
        PgmDAO pgmDAO = new PgmDAO(context);
        // PGMs are reloaded from the database on every update; their order in this list decides
        // which status bit and which command number each one receives.
        List<Pgm> allPgms = pgmDAO.getPgmsByReceptor(painel.getReceptor().getId());
        if(allPgms.size() > 0) {
            // p is the character position, i the reply byte and cmdPgm the command number. The
            // first PGM in the list gets command 49, the next 50, and so on, whatever their ids.
            int p = 1,
                    i = 47,
                    cmdPgm = 49;
            for (Pgm pgm : allPgms) {
                if (pgm.getIdPgm() <= 3) {
                    // PGMs with ids up to 3 read characters 1, 2 and 3 of byte 47, left to right,
                    // next to the siren bit at character 4.
                    pgm.setEnable(statusAmt4010.get(i).charAt(p++) == '1');
                    pgm.setProtocolCommand(cmdPgm++);
                    pgm.setUserPgm(true);
                    // Only a PGM with id 3 moves the read to byte 54, character 7. If no such PGM
                    // is in the list, later PGMs keep reading byte 47.
                    if(pgm.getIdPgm() == 3) {
                        i = 54;
                        p = 7;
                    }
                } else {
                    // The remaining PGMs read right to left: the fourth reads byte 54, character
                    // 7, and the eleventh reads character 0. The count then wraps to character 7
                    // of byte 55.
                    pgm.setEnable(statusAmt4010.get(i).charAt(p--) == '1');
                    pgm.setProtocolCommand(cmdPgm++);
                    pgm.setUserPgm(true);
                    if (p < 0) {
                        p = 7;
                        // The byte index stops at 55, so any PGMs after the sixteen that fit in
                        // bytes 54 and 55 read byte 55 again from character 7.
                        if (i < 55) {
                            i++;
                        }
                    }
                }
            }
        }
        return allPgms;
    }


    /**
     * Static, and it touches no panel state. It builds the problem list in the order the bits are
     * checked. The try block means an exception returns the problems collected so far.
     */
    protected static List<Problema> updateProblems(Context context, List<String> statusAmt4010, boolean newMessages) {
        List<Problema> allProblems = new ArrayList<Problema>();
        try {
            // The pending-messages entry, when present, is always first.
            if(newMessages) {
                allProblems.add(new Problema(context.getString(R.string.msgNewMessages)));
            }

            // Byte 37, characters 7 down to 3, hold the five supply and battery problem bits.
            if (statusAmt4010.get(37).charAt(7) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgFaltaRedeEletrica)));
            }
            if (statusAmt4010.get(37).charAt(6) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixa)));
            }
            if (statusAmt4010.get(37).charAt(5) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaAusenteOuInvertida)));
            }
            if (statusAmt4010.get(37).charAt(4) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaEmCurto)));
            }
            if (statusAmt4010.get(37).charAt(3) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgSobrecargaSaidaAuxiliar)));
            }
            // Byte 38 holds four keypad bits (characters 7 to 4) and then four receptor bits
            // (characters 3 to 0), each numbered 1 to 4 from the right.
            if (statusAmt4010.get(38).charAt(7) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaTeclado, "1")));
            }
            if (statusAmt4010.get(38).charAt(6) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaTeclado, "2")));
            }
            if (statusAmt4010.get(38).charAt(5) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaTeclado, "3")));
            }
            if (statusAmt4010.get(38).charAt(4) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaTeclado, "4")));
            }
            if (statusAmt4010.get(38).charAt(3) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaReceptor, "1")));
            }
            if (statusAmt4010.get(38).charAt(2) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaReceptor, "2")));
            }
            if (statusAmt4010.get(38).charAt(1) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaReceptor, "3")));
            }
            if (statusAmt4010.get(38).charAt(0) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaReceptor, "4")));
            }
            // Byte 39 holds PGM expanders 1 to 4 and zone expanders 1 to 4; byte 40 continues with
            // zone expanders 5 and 6 in its two low bits.
            if (statusAmt4010.get(39).charAt(7) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaExpansorPGM, "1")));
            }
            if (statusAmt4010.get(39).charAt(6) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaExpansorPGM, "2")));
            }
            if (statusAmt4010.get(39).charAt(5) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaExpansorPGM, "3")));
            }
            if (statusAmt4010.get(39).charAt(4) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaExpansorPGM, "4")));
            }
            if (statusAmt4010.get(39).charAt(3) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaExpansorZona, "1")));
            }
            if (statusAmt4010.get(39).charAt(2) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaExpansorZona, "2")));
            }
            if (statusAmt4010.get(39).charAt(1) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaExpansorZona, "3")));
            }
            if (statusAmt4010.get(39).charAt(0) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaExpansorZona, "4")));
            }
            if (statusAmt4010.get(40).charAt(7) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaExpansorZona, "5")));
            }
            if (statusAmt4010.get(40).charAt(6) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaExpansorZona, "6")));
            }
            // Byte 43 uses only its high half: characters 3 to 0 are keypad tampers 1 to 4. Bytes
            // 41 and 42 are not read here, and byte 42 is the battery byte.
            if (statusAmt4010.get(43).charAt(3) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaTamperTeclado, "1")));
            }
            if (statusAmt4010.get(43).charAt(2) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaTamperTeclado, "2")));
            }
            if (statusAmt4010.get(43).charAt(1) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaTamperTeclado, "3")));
            }
            if (statusAmt4010.get(43).charAt(0) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgProblemaTamperTeclado, "4")));
            }
            // Byte 44, characters 7 down to 4, cover the siren wire, the phone line and event
            // reporting.
            if (statusAmt4010.get(44).charAt(7) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgCorteFioSirene)));
            }
            if (statusAmt4010.get(44).charAt(6) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgCurtoFioSirene)));
            }
            if (statusAmt4010.get(44).charAt(5) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgCorteLinhaTelefonica)));
            }
            if (statusAmt4010.get(44).charAt(4) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgFalhaComunicarEvento)));
            }
            // Byte 45 flags tamper on zones 1 to 8 and byte 46 flags shorts on zones 1 to 8,
            // lowest zone in character 7.
            if (statusAmt4010.get(45).charAt(7) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgTamperNaZona, "01")));
            }
            if (statusAmt4010.get(45).charAt(6) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgTamperNaZona, "02")));
            }
            if (statusAmt4010.get(45).charAt(5) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgTamperNaZona, "03")));
            }
            if (statusAmt4010.get(45).charAt(4) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgTamperNaZona, "04")));
            }
            if (statusAmt4010.get(45).charAt(3) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgTamperNaZona, "05")));
            }
            if (statusAmt4010.get(45).charAt(2) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgTamperNaZona, "06")));
            }
            if (statusAmt4010.get(45).charAt(1) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgTamperNaZona, "07")));
            }
            if (statusAmt4010.get(45).charAt(0) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgTamperNaZona, "08")));
            }
            if (statusAmt4010.get(46).charAt(7) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgCurtoNaZona, "1")));
            }
            if (statusAmt4010.get(46).charAt(6) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgCurtoNaZona, "2")));
            }
            if (statusAmt4010.get(46).charAt(5) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgCurtoNaZona, "3")));
            }
            if (statusAmt4010.get(46).charAt(4) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgCurtoNaZona, "4")));
            }
            if (statusAmt4010.get(46).charAt(3) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgCurtoNaZona, "5")));
            }
            if (statusAmt4010.get(46).charAt(2) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgCurtoNaZona, "6")));
            }
            if (statusAmt4010.get(46).charAt(1) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgCurtoNaZona, "7")));
            }
            if (statusAmt4010.get(46).charAt(0) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgCurtoNaZona, "8")));
            }
            // Bytes 48 to 53 flag low sensor battery for zones 17 to 64, eight zones per byte,
            // with character 7 the lowest zone. The zone is 17 + 8 × (byte − 48) + (7 −
            // character); for example, byte 50, character 3 gives 17 + 16 + 4 = 37. Byte 47 holds
            // the siren and PGM bits instead.
            if (statusAmt4010.get(48).charAt(7) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "17")));
            }
            if (statusAmt4010.get(48).charAt(6) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "18")));
            }
            if (statusAmt4010.get(48).charAt(5) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "19")));
            }
            if (statusAmt4010.get(48).charAt(4) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "20")));
            }
            if (statusAmt4010.get(48).charAt(3) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "21")));
            }
            if (statusAmt4010.get(48).charAt(2) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "22")));
            }
            if (statusAmt4010.get(48).charAt(1) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "23")));
            }
            if (statusAmt4010.get(48).charAt(0) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "24")));
            }
            if (statusAmt4010.get(49).charAt(7) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "25")));
            }
            if (statusAmt4010.get(49).charAt(6) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "26")));
            }
            if (statusAmt4010.get(49).charAt(5) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "27")));
            }
            if (statusAmt4010.get(49).charAt(4) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "28")));
            }
            if (statusAmt4010.get(49).charAt(3) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "29")));
            }
            if (statusAmt4010.get(49).charAt(2) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "30")));
            }
            if (statusAmt4010.get(49).charAt(1) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "31")));
            }
            if (statusAmt4010.get(49).charAt(0) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "32")));
            }
            if (statusAmt4010.get(50).charAt(7) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "33")));
            }
            if (statusAmt4010.get(50).charAt(6) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "34")));
            }
            if (statusAmt4010.get(50).charAt(5) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "35")));
            }
            if (statusAmt4010.get(50).charAt(4) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "36")));
            }
            if (statusAmt4010.get(50).charAt(3) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "37")));
            }
            if (statusAmt4010.get(50).charAt(2) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "38")));
            }
            if (statusAmt4010.get(50).charAt(1) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "39")));
            }
            if (statusAmt4010.get(50).charAt(0) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "40")));
            }
            if (statusAmt4010.get(51).charAt(7) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "41")));
            }
            if (statusAmt4010.get(51).charAt(6) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "42")));
            }
            if (statusAmt4010.get(51).charAt(5) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "43")));
            }
            if (statusAmt4010.get(51).charAt(4) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "44")));
            }
            if (statusAmt4010.get(51).charAt(3) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "45")));
            }
            if (statusAmt4010.get(51).charAt(2) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "46")));
            }
            if (statusAmt4010.get(51).charAt(1) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "47")));
            }
            if (statusAmt4010.get(51).charAt(0) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "48")));
            }
            if (statusAmt4010.get(52).charAt(7) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "49")));
            }
            if (statusAmt4010.get(52).charAt(6) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "50")));
            }
            if (statusAmt4010.get(52).charAt(5) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "51")));
            }
            if (statusAmt4010.get(52).charAt(4) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "52")));
            }
            if (statusAmt4010.get(52).charAt(3) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "53")));
            }
            if (statusAmt4010.get(52).charAt(2) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "54")));
            }
            if (statusAmt4010.get(52).charAt(1) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "55")));
            }
            if (statusAmt4010.get(52).charAt(0) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "56")));
            }
            if (statusAmt4010.get(53).charAt(7) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "57")));
            }
            if (statusAmt4010.get(53).charAt(6) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "58")));
            }
            if (statusAmt4010.get(53).charAt(5) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "59")));
            }
            if (statusAmt4010.get(53).charAt(4) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "60")));
            }
            if (statusAmt4010.get(53).charAt(3) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "61")));
            }
            if (statusAmt4010.get(53).charAt(2) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "62")));
            }
            if (statusAmt4010.get(53).charAt(1) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "63")));
            }
            if (statusAmt4010.get(53).charAt(0) == '1') {
                allProblems.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "64")));
            }
        } catch(Exception e) {
            // Any index or parse failure stops the scan, and the problems found before it are
            // still returned.
            e.printStackTrace();
        }
        return allProblems;
    }

    /**
     * Must hold the stay reply, with at least 11 entries, before any update on firmware 87 or
     * later.
     */
    public void setStatusStayZones(List<String> statusStayZones) {
        this.statusStayZones = statusStayZones;
    }

    /**
     * Must be set before the first update on firmware 80 or later, because once that update
     * completes the partition read is not repeated.
     */
    public void setZonesPerPartition(List<String> zonesPerPartition) {
        this.zonesPerPartition = zonesPerPartition;
    }

    public int getStayStatusReadFlag() {
        return stayStatusReadFlag;
    }

    /**
     * True while the one-time partition read is still pending, letting callers decide whether to
     * fetch the partition reply.
     */
    public boolean isReadZonesPerPartitionFlag() {
        return readZonesPerPartitionFlag;
    }

    /**
     * Stored only for callers; nothing in this class reads this value.
     */
    public void setStayStatusReadFlag(int stayStatusReadFlag) {
        this.stayStatusReadFlag = stayStatusReadFlag;
    }
}
