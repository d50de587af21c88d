/*
 * Talks to one alarm panel model through the IP receiver protocol: it builds outgoing command
 * frames and decodes the status reply into the state held by Painel. getStatus sends the status
 * request and returns the reply as a list of binary strings. updateStatusAttributes then reads
 * that list by fixed index and character position; in an eight-character entry, character 7 is the
 * lowest bit and character 0 the highest. The decode fills, in order, the arming and siren flags,
 * the battery characters, the two user PGMs, 48 zone statuses with their totals, and the problem
 * messages. getByPassCommand packs the zones in ZonaAdapter's static selection map into a bypass
 * frame and clears that shared state, and readEventsBuffer builds the read request for one event
 * record.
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

public class Amt2018 extends Painel{

    private static final long serialVersionUID = 1L;
    /**
     * Log tag built from the runtime class, so a subclass logs under its own simple name; the
     * decode logs under the fixed FLAG instead.
     */
    public final String TAG = this.getClass().getSimpleName();

    private static final String FLAG = "Amt2018";
    /**
     * Only payload byte of the status request that getStatus wraps in the protocol frame.
     */
    private static final int CMD_STATUS = 0x5A;
    /**
     * Position in the status reply of the entry whose low five characters updateBatteryStatus
     * copies into the battery fields.
     */
    public static final int INDEX_BATTERY = 32;

    /**
     * Builds a seven-value bypass frame: the command byte, then six bytes carrying one bit per
     * zone for zones 1 to 48, set when ZonaAdapter.zonasSelecionadas has that zone number as a
     * key. Within each group of eight, the lower zone sits in the lower bit. For example, with
     * only zones 1 and 3 selected, the first group is "00000101" and saida[1] is 5. The other five
     * bytes are 0.
     */
    @Override
    public int[] getByPassCommand(boolean lastCommand) {

        List<String> bits = new ArrayList<>();
        String bit = "";
        int cont = 1;
        int saida[] = new int[7];

        saida[0] = 0x42;

        // Each new character is prepended, so the first zone of a group ends up rightmost (least
        // significant) in its eight-character string. cont counts 1 to 8 within a group and
        // returns to 1 after each flush, giving exactly six strings for 48 zones.
        for (int i = 1; i <= 48; i++) {
            if (ZonaAdapter.zonasSelecionadas.containsKey(i)) {
                bit = (char) 0x31 + bit;
            } else
                bit = (char) 0x30 + bit;
            if (cont == 8) {
                bits.add(bit);
                bit = "";
                cont = 0;
            }
            cont++;
        }

        // Integer.parseInt with radix 2 turns each eight-character group into a value from 0 to
        // 255, in zone order: bits.get(0) covers zones 1 to 8 and bits.get(5) covers zones 41 to
        // 48.
        saida[1] = Integer.parseInt(bits.get(0), 2);
        saida[2] = Integer.parseInt(bits.get(1), 2);
        saida[3] = Integer.parseInt(bits.get(2), 2);
        saida[4] = Integer.parseInt(bits.get(3), 2);
        saida[5] = Integer.parseInt(bits.get(4), 2);
        saida[6] = Integer.parseInt(bits.get(5), 2);

        // When lastCommand is true the selection stays in place, so the caller can still read it
        // after this frame. The last known status is cleared in both cases, so the adapter starts
        // fresh after any bypass.
        if(!lastCommand)
            ZonaAdapter.zonasSelecionadas.clear();
        ZonaAdapter.ultimoStatus.clear();

        return saida;
    }

    /**
     * Complete arming needs both partitions armed. An unpartitioned panel that reports only
     * partition A armed therefore counts as partial, not complete.
     */
    @Override
    public boolean isCompleteArmed() {
        return isPartitionAArmed() && isPartitionBArmed();
    }

    /**
     * True when exactly one partition is armed, an exclusive or written out. Both armed or both
     * disarmed give false.
     */
    @Override
    public boolean isPartialArmed() {
        return (isPartitionAArmed() && !isPartitionBArmed()) ||
               (!isPartitionAArmed() && isPartitionBArmed());
    }

    /**
     * Zeroes the zone totals before the request, so a caller reading them while the reply is
     * pending sees 0. It then sends the single status command, framed with the receptor password,
     * and returns the reply entries unparsed for updateStatusAttributes.
     */
    @Override
    public List<String> getStatus(SocketController socketController) throws Exception {
        totalZonaAberta = 0;
        totalZonaFechada = 0;
        totalZonaDisparada = 0;
        totalZonaAnulada = 0;
        return socketController.sendCommand(
                new ProtocoloReceptorIP().montaMyHome(new int[]{CMD_STATUS},
                        getReceptor().getSenha()));
    }

    /**
     * Decodes a status reply into this panel and returns this same object. Nothing changes unless
     * entry 1 equals "11101001" and there are more than three entries. Any exception during the
     * decode, such as an entry that is too short or a missing index, is logged and sets the
     * command error flag. Fields assigned before the failure keep their new values, and later ones
     * keep their old values.
     */
    @Override
    public Painel updateStatusAttributes(List<String> msgEthernetCentral, Context context, boolean retornoStatusZona) {
        // Clears the error flag from any earlier failed decode, so a reply that does not match the
        // header check leaves the flag false.
        setCommandError(false);
        try {
            if (msgEthernetCentral.get(1).equals("11101001") && msgEthernetCentral.size() > 3) {

                // Entry 21 is read in base 2 as the firmware version. updateProblems reads the
                // same entry again as versao to choose the wireless battery layout.
                setVersaoFirmware(new BigInteger(msgEthernetCentral.get(21), 2).intValue());
                // Entry 22 lowest bit gives the partitioned flag. Entry 23 lowest bit gives
                // partition A and the next bit partition B; isCompleteArmed and isPartialArmed
                // read these two flags.
                partitionedPanel = msgEthernetCentral.get(22).charAt(7) == '1';
                Log.i(FLAG, "particionada: " + partitionedPanel);
                partitionAArmed = msgEthernetCentral.get(23).charAt(7) == '1';
                Log.i(FLAG, "centralAtivaA: " + partitionAArmed);
                partitionBArmed = msgEthernetCentral.get(23).charAt(6) == '1';
                Log.i(FLAG, "centralAtivaB: " + partitionBArmed);

                //Situacoes especificas
                if(ignoreAlarmTriggered){
                    // The ignore flag works once: it forces the siren flag to false for this reply
                    // and then resets, so the next reply reads the siren bit again.
                    this.ignoreAlarmTriggered = false;
                    sirenTriggered = false;
                }else{
                    // Siren bit is character 5 (bit 2) of entry 39. Characters 1 and 2 of the same
                    // entry drive the two PGMs in updatePgms.
                    sirenTriggered = msgEthernetCentral.get(39).charAt(5) == '1';

                }
                Log.i(FLAG, "SireneDisparada: " + sirenTriggered);

                //Part commun
                updateBatteryStatus(msgEthernetCentral);

                // Decode order matters for the zone totals: updateZones resets and recounts them,
                // overwriting the zeroing done in getStatus. Problems come last and start with a
                // new-messages entry when the inherited newMessages flag is set.
                setPgms(updatePgms(context, this, msgEthernetCentral));

                setZonas(updateZones(context, this, msgEthernetCentral, retornoStatusZona));

                setProblemas(updateProblems(context, msgEthernetCentral, newMessages));

                // Reached only when every step above finished without throwing.
                setCommandError(false);
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()), e);
            setCommandError(true);
        }
        return this;
    }

    @Override
    public void updateBatteryStatus(List<String> msgCentral) {
        // Copies five single characters of entry 32, from the lowest bit upward, into the battery
        // fields as the characters '0' or '1', not as booleans or numbers.
        envoltorio = msgCentral.get(INDEX_BATTERY).charAt(7);
        primeiroNivel = msgCentral.get(INDEX_BATTERY).charAt(6);
        segundoNivel = msgCentral.get(INDEX_BATTERY).charAt(5);
        terceiroNivel = msgCentral.get(INDEX_BATTERY).charAt(4);
        envoltorioPisc = msgCentral.get(INDEX_BATTERY).charAt(3);
    }


    /**
     * Rebuilds zone statuses from entries 2 to 19 of the reply. Entries 2 to 7 are the open bits,
     * 8 to 13 the violated bits and 14 to 19 the bypassed bits. When isTelaStatus is false, the
     * list comes fresh from ZonaDAO for this receptor; otherwise the panel's current list is
     * changed in place. Either way, the list must hold at least 48 zones.
     */
    private List<Zona> updateZones(Context context, Painel receptor, List<String> msgCentral, Boolean isTelaStatus) {

        // Totals are recounted from zero on every call, so they always describe this reply alone.
        totalZonaAberta = 0;
        totalZonaFechada = 0;
        totalZonaDisparada = 0;
        totalZonaAnulada = 0;

        //montando os bits de zonas abertas, violadas e anuladas
        for (int i = 1; i <= 18; i++) {

            // The loop runs i from 1 to 18 and reads entry i + 1. Each cleaned entry is prepended
            // to its string, so the highest entry of each group ends up first. Because the new
            // text goes in front, reads from position 0 see this reply's characters before
            // anything the field already held.
            if (i <= 6) {
                zonaAberta = Util.removerLixoCampo(msgCentral.get(i + 1)) + zonaAberta;
            } else if (i >= 7 && i <= 12) {
                zonaViolada = Util.removerLixoCampo(msgCentral.get(i + 1)) + zonaViolada;
            } else if (i >= 13 && i <= 18) {
                zonaAnulada = Util.removerLixoCampo(msgCentral.get(i + 1)) + zonaAnulada;
            }
        }

        ZonaDAO zonaDAO = new ZonaDAO(context);
        List<Zona> zonas = receptor.getZonas();

        if(!isTelaStatus)
            zonas = zonaDAO.getZonasByReceptor(receptor.getReceptor().getId());

        int cont = 0;
        boolean fechada = true;
        // Walks the list from position 47 down to 0 while cont walks the strings from 0 up.
        // Character 0, the top bit of the last entry in each group, belongs to position 47, and
        // character 47 belongs to position 0.
        for (int i = 47; i >= 0; i--) {

            // Every zone starts as closed (2), and the checks below override it. A bypassed zone
            // ignores its open and violated bits entirely.
            zonas.get(i).setStatus(2);//Fechada

            if(zonaAnulada.charAt(cont) == '0') {
                //Fechada = 2,
                //Aberta = 1,
                //Bypass = 0,
                //Disparada = 3,

                if (zonaAberta.charAt(cont) == '1') {
                    zonas.get(i).setStatus(1);
                    totalZonaAberta = totalZonaAberta + 1;
                    fechada = false;
                }

                // Checked after the open bit, so a zone that is both open and violated ends as
                // triggered (3). Such a zone is counted in both totalZonaAberta and
                // totalZonaDisparada, so the four totals can add up to more than 48.
                if (zonaViolada.charAt(cont) == '1') {
                    zonas.get(i).setStatus(3);//Disparada
                    totalZonaDisparada = totalZonaDisparada + 1;
                    fechada = false;
                }
            }else {
                zonas.get(i).setStatus(0);//Bypass
                totalZonaAnulada = totalZonaAnulada + 1;
                fechada = false;
            }

            // Closed is counted only for zones with none of the three bits set. fechada is reset
            // for the next zone whatever happened here.
            if (fechada) {
                totalZonaFechada = totalZonaFechada + 1;
            }
            fechada = true;
            cont++;
        }

        return zonas;
    }

    /**
     * Loads the receptor's PGMs from PgmDAO and sets the first two from entry 39: character 1 (bit
     * 6) enables PGM 1 and character 2 (bit 5) enables PGM 2. They get protocol commands 49 and 50
     * and are marked as user PGMs. The stored list must hold at least two entries.
     */
    private List<Pgm> updatePgms(Context context, Painel receptor, List<String> msgCentral) {
        PgmDAO pgmdao = new PgmDAO(context);
        List<Pgm> pgms = pgmdao.getPgmsByReceptor(receptor.getReceptor().getId());

        pgms.get(0).setEnable(msgCentral.get(39).charAt(1) == '1');
        pgms.get(0).setProtocolCommand(49);
        pgms.get(0).setUserPgm(true);

        pgms.get(1).setEnable(msgCentral.get(39).charAt(2) == '1');
        pgms.get(1).setProtocolCommand(50);
        pgms.get(1).setUserPgm(true);

        Log.i(FLAG, "pgms 1 a 2 = " + msgCentral.get(39));

        return pgms;
    }

    /**
     * Builds a new problem list from fixed bits of the reply, in a fixed order, each a localized
     * message. A missing entry or short string stops the scan in the catch. Problems added before
     * that point are still returned, so a truncated reply gives a partial list rather than an
     * error.
     */
    protected static List<Problema> updateProblems(Context context, List<String> msgCentral, boolean newMessages) {

        List<Problema> problemas = new ArrayList<>();

        try {
            // The new-messages entry, when present, is always first in the list.
            if(newMessages){
                problemas.add(new Problema(context.getString(R.string.msgNewMessages)));
            }

            // Entry 30 bits 0 to 4, from character 7 leftward: mains failure, low battery, battery
            // absent or inverted, battery short, and auxiliary output overload. For example,
            // "00000011" yields mains failure and low battery.
            if (msgCentral.get(30).charAt(7) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgFaltaRedeEletrica)));
            }

            if (msgCentral.get(30).charAt(6) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixa)));
            }

            if (msgCentral.get(30).charAt(5) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaAusenteOuInvertida)));
            }

            if (msgCentral.get(30).charAt(4) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaEmCurto)));
            }

            if (msgCentral.get(30).charAt(3) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgSobrecargaSaidaAuxiliar)));
            }

            // Entry 31 carries four keypad faults in bits 0 to 3 and four receiver faults in bits
            // 4 to 7, each message numbered 1 to 4.
            if (msgCentral.get(31).charAt(7) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgProblemaTeclado, "1")));
            }

            if (msgCentral.get(31).charAt(6) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgProblemaTeclado, "2")));
            }

            if (msgCentral.get(31).charAt(5) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgProblemaTeclado, "3")));
            }

            if (msgCentral.get(31).charAt(4) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgProblemaTeclado, "4")));
            }

            if (msgCentral.get(31).charAt(3) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgProblemaReceptor, "1")));
            }

            if (msgCentral.get(31).charAt(2) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgProblemaReceptor, "2")));
            }

            if (msgCentral.get(31).charAt(1) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgProblemaReceptor, "3")));
            }

            if (msgCentral.get(31).charAt(0) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgProblemaReceptor, "4")));
            }

            // Only the top four bits of entry 33 are read, as keypad tamper 1 to 4. Its low four
            // bits are not checked here.
            if (msgCentral.get(33).charAt(3) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgProblemaTamperTeclado, "1")));
            }

            if (msgCentral.get(33).charAt(2) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgProblemaTamperTeclado, "2")));
            }

            if (msgCentral.get(33).charAt(1) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgProblemaTamperTeclado, "3")));
            }

            if (msgCentral.get(33).charAt(0) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgProblemaTamperTeclado, "4")));
            }

            // Entry 34 bits 0 to 3: siren wire cut, siren wire short, phone line cut and event
            // communication failure. Its upper bits are not checked.
            if (msgCentral.get(34).charAt(7) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCorteFioSirene)));
            }

            if (msgCentral.get(34).charAt(6) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoFioSirene)));
            }

            if (msgCentral.get(34).charAt(5) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCorteLinhaTelefonica)));
            }

            if (msgCentral.get(34).charAt(4) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgFalhaComunicarEvento)));
            }

            // Entry 35 bits 0 to 7 report tamper labelled "01" to "08". Entry 36 repeats the
            // pattern with labels "11" to "18", so no labels 09 or 10 are produced.
            if (msgCentral.get(35).charAt(7) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "01")));
            }

            if (msgCentral.get(35).charAt(6) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "02")));
            }

            if (msgCentral.get(35).charAt(5) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "03")));
            }

            if (msgCentral.get(35).charAt(4) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "04")));
            }

            if (msgCentral.get(35).charAt(3) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "05")));
            }

            if (msgCentral.get(35).charAt(2) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "06")));
            }

            if (msgCentral.get(35).charAt(1) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "07")));
            }

            if (msgCentral.get(35).charAt(0) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "08")));
            }

            if (msgCentral.get(36).charAt(7) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "11")));
            }

            if (msgCentral.get(36).charAt(6) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "12")));
            }

            if (msgCentral.get(36).charAt(5) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "13")));
            }

            if (msgCentral.get(36).charAt(4) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "14")));
            }

            if (msgCentral.get(36).charAt(3) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "15")));
            }

            if (msgCentral.get(36).charAt(2) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "16")));
            }

            if (msgCentral.get(36).charAt(1) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "17")));
            }

            if (msgCentral.get(36).charAt(0) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, "18")));
            }

            // Short-circuit messages follow the same layout as tamper: entry 37 gives labels "1"
            // to "8" and entry 38 gives labels "11" to "18".
            if (msgCentral.get(37).charAt(7) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "1")));
            }

            if (msgCentral.get(37).charAt(6) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "2")));
            }

            if (msgCentral.get(37).charAt(5) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "3")));
            }

            if (msgCentral.get(37).charAt(4) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "4")));
            }

            if (msgCentral.get(37).charAt(3) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "5")));
            }

            if (msgCentral.get(37).charAt(2) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "6")));
            }

            if (msgCentral.get(37).charAt(1) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "7")));
            }

            if (msgCentral.get(37).charAt(0) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "8")));
            }

            if (msgCentral.get(38).charAt(7) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "11")));
            }

            if (msgCentral.get(38).charAt(6) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "12")));
            }

            if (msgCentral.get(38).charAt(5) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "13")));
            }

            if (msgCentral.get(38).charAt(4) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "14")));
            }

            if (msgCentral.get(38).charAt(3) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "15")));
            }

            if (msgCentral.get(38).charAt(2) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "16")));
            }

            if (msgCentral.get(38).charAt(1) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "17")));
            }

            if (msgCentral.get(38).charAt(0) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCurtoNaZona, "18")));
            }

            //Bateria zonas sem fio
            int modelo = Integer.parseInt(msgCentral.get(20), 2);
            // Entry 20 as the model and entry 21 as the version choose which layout the wireless
            // sensor battery bits use. Both are parsed in base 2, so a non-binary entry throws
            // here and ends the scan.
            int versao = Integer.parseInt(msgCentral.get(21), 2);

            // Model 30 with version 115 or later reads three entries, 40 to 42, as zones 25 to 48,
            // so bit 0 of entry 40 is zone 25. Every other model and version reads five entries,
            // 40 to 44, as zones 01 to 40, so the same bit means zone 01.
            if (modelo == 30 && versao >= 115) {
                if (msgCentral.get(40).charAt(7) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "25")));
                }

                if (msgCentral.get(40).charAt(6) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "26")));
                }

                if (msgCentral.get(40).charAt(5) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "27")));
                }

                if (msgCentral.get(40).charAt(4) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "28")));
                }

                if (msgCentral.get(40).charAt(3) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "29")));
                }

                if (msgCentral.get(40).charAt(2) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "30")));
                }

                if (msgCentral.get(40).charAt(1) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "31")));
                }

                if (msgCentral.get(40).charAt(0) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "32")));
                }

                if (msgCentral.get(41).charAt(7) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "33")));
                }

                if (msgCentral.get(41).charAt(6) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "34")));
                }

                if (msgCentral.get(41).charAt(5) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "35")));
                }

                if (msgCentral.get(41).charAt(4) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "36")));
                }

                if (msgCentral.get(41).charAt(3) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "37")));
                }

                if (msgCentral.get(41).charAt(2) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "38")));
                }

                if (msgCentral.get(41).charAt(1) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "39")));
                }

                if (msgCentral.get(41).charAt(0) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "40")));
                }

                if (msgCentral.get(42).charAt(7) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "41")));
                }

                if (msgCentral.get(42).charAt(6) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "42")));
                }

                if (msgCentral.get(42).charAt(5) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "43")));
                }

                if (msgCentral.get(42).charAt(4) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "44")));
                }

                if (msgCentral.get(42).charAt(3) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "45")));
                }

                if (msgCentral.get(42).charAt(2) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "46")));
                }

                if (msgCentral.get(42).charAt(1) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "47")));
                }

                if (msgCentral.get(42).charAt(0) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "48")));
                }


            } else {
                // In this layout, entries 40 to 44 map in order to zones 01 to 40, eight per entry
                // with bit 0 as the lowest zone. For example, character 7 of entry 43 is zone 25.
                if (msgCentral.get(40).charAt(7) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "01")));
                }

                if (msgCentral.get(40).charAt(6) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "02")));
                }

                if (msgCentral.get(40).charAt(5) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "03")));
                }

                if (msgCentral.get(40).charAt(4) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "04")));
                }

                if (msgCentral.get(40).charAt(3) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "05")));
                }

                if (msgCentral.get(40).charAt(2) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "06")));
                }

                if (msgCentral.get(40).charAt(1) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "07")));
                }

                if (msgCentral.get(40).charAt(0) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "08")));
                }

                if (msgCentral.get(41).charAt(7) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "09")));
                }

                if (msgCentral.get(41).charAt(6) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "10")));
                }

                if (msgCentral.get(41).charAt(5) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "11")));
                }

                if (msgCentral.get(41).charAt(4) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "12")));
                }

                if (msgCentral.get(41).charAt(3) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "13")));
                }

                if (msgCentral.get(41).charAt(2) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "14")));
                }

                if (msgCentral.get(41).charAt(1) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "15")));
                }

                if (msgCentral.get(41).charAt(0) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "16")));
                }

                if (msgCentral.get(42).charAt(7) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "17")));
                }

                if (msgCentral.get(42).charAt(6) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "18")));
                }

                if (msgCentral.get(42).charAt(5) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "19")));
                }

                if (msgCentral.get(42).charAt(4) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "20")));
                }

                if (msgCentral.get(42).charAt(3) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "21")));
                }

                if (msgCentral.get(42).charAt(2) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "22")));
                }

                if (msgCentral.get(42).charAt(1) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "23")));
                }

                if (msgCentral.get(42).charAt(0) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "24")));
                }

                if (msgCentral.get(43).charAt(7) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "25")));
                }

                if (msgCentral.get(43).charAt(6) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "26")));
                }

                if (msgCentral.get(43).charAt(5) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "27")));
                }

                if (msgCentral.get(43).charAt(4) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "28")));
                }

                if (msgCentral.get(43).charAt(3) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "29")));
                }

                if (msgCentral.get(43).charAt(2) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "30")));
                }

                if (msgCentral.get(43).charAt(1) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "31")));
                }

                if (msgCentral.get(43).charAt(0) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "32")));
                }

                if (msgCentral.get(44).charAt(7) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "33")));
                }

                if (msgCentral.get(44).charAt(6) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "34")));
                }

                if (msgCentral.get(44).charAt(5) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "35")));
                }

                if (msgCentral.get(44).charAt(4) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "36")));
                }

                if (msgCentral.get(44).charAt(3) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "37")));
                }

                if (msgCentral.get(44).charAt(2) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "38")));
                }

                if (msgCentral.get(44).charAt(1) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "39")));
                }

                if (msgCentral.get(44).charAt(0) == '1') {
                    problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "40")));
                }
            }
        }catch (Exception e){
            // The error is only printed, never rethrown, so updateStatusAttributes does not flag a
            // command error for a bad problem section.
            e.printStackTrace();
        }

        return problemas;
    }

    /**
     * Builds a four-value memory read request for one event record. Records are 8 bytes apart
     * starting at address 6144, and the address is sent as high byte then low byte. For example,
     * index 3 gives 6144 + 24 = 6168, so to[1] = 6168 >> 8 = 24 and to[2] = 6168 & 255 = 24. From
     * index 7424 the address passes 65535, and the & 255 mask keeps only its low 16 bits.
     */
    @Override
    public int[] readEventsBuffer(int indexEvent) {
        int[] to = new  int[4];
        // The command byte comes from the inherited EEPROM read command, so this request uses the
        // same opcode as the panel's other memory reads.
        to[0] = this.getCommandReadEeprom()[0];
        to[1] = ((6144 + indexEvent * 8) >> 8) & 255;
        to[2] = (6144 + indexEvent * 8) & 255;
        to[3] = 128;

        return to;
    }
}
