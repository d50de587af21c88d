/*
 * Decodes the status reply of an AMT 8000 alarm panel and builds the request packets sent to it.
 * getStatus turns the raw reply into a list of one-byte binary strings. updateStatusAttributes
 * then reads fixed indexes of that list to refresh firmware, partitions, siren, zones, troubles,
 * PGMs and battery on this same Painel, keeping descriptions from the previous state or from the
 * zone and PGM DAOs. Each command builder lays out the same frame: two zeros, the two srcId bytes,
 * a zero, a length, the command and payload bytes and a checksum. It wraps that frame in an outer
 * packet when LoginActivity.isRecIpAmt8000 is set. The bypass builder reads getZonas(), so a
 * status update must have filled the zone list before it is called.
 */
package br.com.quatetor.v2.paineis;

import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Particao;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Problema;
import br.com.quatetor.v2.bean.StatusItem;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAmt8000;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.LoginActivity;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implementação da plataforma de comunicao usada pela central AMT 8000
 *
 */
public class Amt8000 extends Painel {

    /**
     * Built from getClass() on each instance, so a subclass logs under its own simple name rather
     * than Amt8000.
     */
    public final String TAG = getClass().getSimpleName();
    private static final String MODELO_AMT_8000 = Constantes.AMT8000;
    /**
     * Each BYTE_/INDEX_ constant is a position in the reply list, where every element is one byte
     * written as an eight-char binary string with char 0 as the most significant bit. Bit loops
     * therefore run from charAt(7) down to charAt(0) to number items from 1. In this byte, char 3
     * is the partitioned flag.
     */
    protected static final int BYTE_RESOURCES = 12;
    protected static final int BYTE_MODEL = 8;
    protected static final int INDEX_FIRMWARE = 9;
    protected static final int BYTE_GENERAL_STATUS = 0x1c; // 28
    /**
     * Start of sixteen consecutive per-partition status bytes, 30 to 45, one per partition in id
     * order.
     */
    protected static final int BYTE_BASE_PARTITION_STATUS = 0x1e; //30
    /**
     * Bit flags for partitions 1 to 8 in byte 18 and for partitions 9 to 16 in byte 19;
     * statusPartition passes them to each Particao and sets stay when any is 1.
     */
    protected static final int BYTE_1_PARTITIONS_ARM_STAY = 18;
    protected static final int BYTE_2_PARTITIONS_ARM_STAY = 19; // 0x13;
    /**
     * User-partition flags, byte 16 for partitions 1 to 8 and byte 17 for 9 to 16, one char per
     * partition.
     */
    protected static final int BYTE_1_USER_PARTITION = 16;
    protected static final int BYTE_2_USER_PARTITION = 17;
    /**
     * Two siren bytes; statusSiren reports a triggered siren when either holds any 1 bit.
     */
    protected static final int BYTE_1_SIREN_STATUS = 70; // 0x46;
    protected static final int BYTE_2_SIREN_STATUS = 71; // 0x47;
    /**
     * General troubles byte, decoded bit by bit in updateProblems.
     */
    protected static final int BYTE_1_GENERAL_TROUBLES = 79; // 0x4F;
    /**
     * PGM on/off bits, byte 145 for PGMs 1 to 8 and byte 146 for 9 to 16; read only when firmware
     * is above 125.
     */
    protected static final int BYTE_1_PGM_STATUS = 145; // 0x91;
    protected static final int BYTE_2_PGM_STATUS = 146; // 0x92;
    /**
     * Battery level held as a plain number; updateBatteryStatus maps each of the values 1 to 4 to
     * one display flag.
     */
    protected static final int BYTE_SYSTEM_BATTERY_STATUS = 142; // 0x8E;
    /**
     * Zone groups of eight consecutive bytes, one bit per zone for 64 zones: user zone flags at 20
     * to 27, open at 46 to 53, alarm at 54 to 61, bypass at 62 to 69.
     */
    protected static final int INDEX_BYTE_USER_ZONES = 20;
    protected static final int INDEX_ZONE_OPEN_GROUP = 46; // 0x2E;
    protected static final int INDEX_ZONE_ALARM_GROUP = 54; //0x36;
    protected static final int INDEX_ZONE_BYPASS = 62; // 0x3E;
    protected static final int INDEX_STAY_ZONE = 18; // 0x12;

    /**
     * The sensor trouble groups (communication 81, tamper 97, low battery 113) each span eight
     * bytes for 64 zones. Each keypad, siren, repeater, PGM and keyfob group spans two bytes for
     * 16 devices.
     */
    protected static final int BYTE_TROUBLES_COMMUNICATION_FAILURE_SENSOR = 81; //0x51;
    protected static final int BYTE_TROUBLES_COMMUNICATION_FAILURE_KEYPAD = 89; // 0x59;
    protected static final int BYTE_TROUBLES_COMMUNICATION_FAILURE_SIREN = 91; //0x5B;
    protected static final int BYTE_TROUBLES_COMMUNICATION_FAILURE_REPEATER = 93; // 0x5D;
    protected static final int BYTE_TROUBLES_COMMUNICATION_FAILURE_PGM = 95; // 0x5F;
    protected static final int BYTE_TROUBLES_TAMPER_SENSOR = 97; // 0x61;
    protected static final int BYTE_TROUBLES_TAMPER_KEYPAD = 105; // 0x69;
    protected static final int BYTE_TROUBLES_TAMPER_SIREN = 107; // 0x6B;
    protected static final int BYTE_TROUBLES_TAMPER_REPEATER = 109; // 0x6D;
    protected static final int BYTE_TROUBLES_TAMPER_PGM = 111; // 0x6F;
    protected static final int BYTE_TROUBLES_LOW_BATTERY_SENSOR = 113; // 0x71;
    protected static final int BYTE_TROUBLES_LOW_BATTERY_KEYPAD = 121; // 0x79;
    protected static final int BYTE_TROUBLES_LOW_BATTERY_SIREN = 123; // 0x7B;
    protected static final int BYTE_TROUBLES_LOW_BATTERY_REPEATER = 125; // 0x7D;
    protected static final int BYTE_TROUBLES_LOW_BATTERY_PGM = 127; // 0x7F;
    protected static final int BYTE_TROUBLES_LOW_BATTERY_KEYFOB = 129; // 0x81;

    /**
     * Expected text of the model byte; updateStatusAttributes ignores any reply whose byte 8
     * differs. Being protected and non-final, it can be reassigned by a subclass.
     */
    protected String model = MODELO_AMT_8000;

    /**
     * Sends the full-status request addressed with srcId and converts the raw reply into the
     * per-byte string list that updateStatusAttributes expects; socket errors propagate to the
     * caller.
     */
    @Override
    public List<String> getStatus(SocketController sc) throws Exception {
        ProtocoloServidorAmt8000 pro = new ProtocoloServidorAmt8000();
        return sc.convertToProtocoloAmt8000(sc.sendCommand(pro.getStatusCompletoCentral(getSrcId())));
    }

    @Override
    public Painel updateStatusAttributes(List<String> response, Context context, boolean hasNewMessages) {
        // The error flag is raised first and cleared only after a fully parsed reply. A short
        // reply, a model mismatch or any exception therefore leaves it true, while this same
        // object is still returned.
        setCommandError(true);
        try {
            // Needs more than 142 entries and the expected model text at index 8; otherwise no
            // attribute but the error flag is changed.
            if (response.size() > BYTE_SYSTEM_BATTERY_STATUS && response.get(BYTE_MODEL).equals(model)) {
                partitionedPanel = response.get(BYTE_RESOURCES).charAt(3) == '1';
                setVersaoFirmware(updateFirmwareVersion(response));
                // statusPartition reads the previous partition list through getParticoes() to copy
                // descriptions; this works because the argument is evaluated before setParticoes
                // replaces that list.
                setParticoes(statusPartition(this, response, context));
                setSirenTriggered(statusSiren(response));
                this.setZonas(zonesStatus(this, response, context));
                this.setProblemas(updateProblems(context, response, hasNewMessages));
                // Firmware is three decimal digits, e.g. digit bytes 1, 2 and 6 give 126, which
                // passes; 125 and below leave the PGM list as it was.
                if (getVersaoFirmware() > 125) {
                    this.setPgms(updatePgms(context, response, this));
                }
                updateBatteryStatus(response);
                // Chars 1 and 2 of the general status byte form a two-char code, e.g. "10100000"
                // gives "01" and, through char 0, armedStay true.
                statusGeralParticao = String.valueOf(response.get(BYTE_GENERAL_STATUS).charAt(1))
                        + String.valueOf(response.get(BYTE_GENERAL_STATUS).charAt(2));
                if (response.get(BYTE_GENERAL_STATUS).charAt(0) == '1') {
                    armedStay = true;
                } else {
                    armedStay = false;
                }
                setCommandError(false);
            }
        } catch (Exception e) {
            // String.valueOf copes with a null message; the exception is logged and swallowed so
            // the caller always gets this panel back.
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
        return this;
    }

    /**
     * Versão de firmware da central de alarme.
     *
     * @param response Pacote resposta contendo as informações necessárias.
     * @return Versão de firmware em formato INT.
     */
    protected int updateFirmwareVersion(List<String> response) {
        // Each part is parsed from a binary string: "00000001", "00000010" and "00000110" at
        // indexes 9, 10 and 12 give 100 + 20 + 6 = 126.
        return (new BigInteger(response.get(INDEX_FIRMWARE), 2).intValue() * 100)
                + (new BigInteger(response.get(INDEX_FIRMWARE + 1), 2).intValue() * 10)
                + (new BigInteger(response.get(INDEX_FIRMWARE + 3), 2).intValue());
    }

    /**
     * Atualiza carga da bateria
     *
     * @param response Pacote resposta contendo as informações necessárias.
     */
    @Override
    public void updateBatteryStatus(List<String> response) {
        // Binary string to int, e.g. "00000011" becomes 3, which sets only the second-level flag.
        int batteryLevel = Integer.parseInt(new BigInteger(response.get(BYTE_SYSTEM_BATTERY_STATUS), 2).toString(10));
        // At most one of the four flags is '1': levels 1 to 4 pick one each, and 0 or anything
        // above 4 clears all of them.
        setEnvoltorioPisc(batteryLevel == 1 ? '1' : '0');
        setPrimeiroNivel(batteryLevel == 2 ? '1' : '0');
        setSegundoNivel(batteryLevel == 3 ? '1' : '0');
        setTerceiroNivel(batteryLevel == 4 ? '1' : '0');

    }

    public boolean statusSiren(List<String> pacote) {
        // The binary strings are parsed as decimal numbers, which stay zero only when every char
        // is '0', so any set bit counts as triggered. A non-digit char throws
        // NumberFormatException.
        return Long.parseLong(pacote.get(BYTE_1_SIREN_STATUS)) > 0 || Long.parseLong(pacote.get(BYTE_2_SIREN_STATUS)) > 0;
    }

    /**
     * Recebe como parâmetro um pacote de bytes, e varre este pacote determinando
     * o status de cada partição da central, em seguida popula uma lista de partições.
     *
     * @param pacote Objetos de bytes originário da central de serviços.
     * @return List<Particao> - Lista contendo todo o status possível das partições na central.
     */
    public List<Particao> statusPartition(Painel painel, List<String> pacote, Context context) {
        // Builds 16 partitions in two halves and joins them so list position i holds partition id
        // i + 1.
        List<Particao> particoes = new ArrayList<>();
        List<Particao> particoesBytePo1 = new ArrayList<>();
        List<Particao> particoesBytePo2 = new ArrayList<>();
        Particao particao;
        // id starts at 8 and cont at 0, and both are pre-incremented, giving ids 1 to 8 for the
        // first byte and 9 to 16 for the second.
        int id = 8;
        int cont = 0;
        boolean valPartArm;
        boolean valPartStay;

        // stay is a field of this object, cleared here and set again if any partition bit of
        // either arm/stay byte is 1.
        stay = false;
        // Walking from char 7 to char 0 takes the least significant bit first: i = 7 yields
        // partitions 1 and 9, and i = 0 yields 8 and 16.
        for (int i = 7; i >= 0; i--) {
            if (pacote.get(BYTE_1_PARTITIONS_ARM_STAY).charAt(i) == '1') {
                valPartArm = true;
            } else {
                valPartArm = false;
            }
            if (pacote.get(BYTE_2_PARTITIONS_ARM_STAY).charAt(i) == '1') {
                valPartStay = true;
            } else {
                valPartStay = false;
            }

            // The label is the localized partition text plus the number; it is replaced below when
            // the old list has a matching id.
            particao = new Particao(++cont, context.getString(R.string.lblPatitionEvents) + " " + cont,
                    pacote.get(BYTE_1_USER_PARTITION).charAt(i), valPartArm);
            particoesBytePo1.add(particao);
            particao = new Particao(++id, context.getString(R.string.lblPatitionEvents) + " " + id,
                    pacote.get(BYTE_2_USER_PARTITION).charAt(i), valPartStay);
            particoesBytePo2.add(particao);
            if (valPartArm || valPartStay) {
                stay = true;
            }
        }
        particoes.addAll(0, particoesBytePo1);
        particoes.addAll(particoes.size(), particoesBytePo2);

        for (int i = 0; i < particoes.size(); i++) {
            // The partition at position i gets byte 30 + i, so partition 16 reads byte 45.
            particoes.get(i).setPartitionStatus(pacote.get(i + BYTE_BASE_PARTITION_STATUS));
        }
        // On the first update the panel has no partitions yet, so the default labels stay.
        if (painel.getParticoes() != null && !painel.getParticoes().isEmpty()) {
            setPartitionDescription(painel.getParticoes(), particoes);
        }
        return particoes;
    }

    /**
     * Copies descriptions from partitions of the old list onto the partitions of the new list that
     * have the same id. Partitions without a match keep their label, and the new list is changed
     * in place. Cost is the product of both sizes, 16 × 16 for full lists.
     */
    public void setPartitionDescription(List<Particao> originalList, List<Particao> listToInsertDescription) {

        for (int originalPartition = 0; originalPartition < originalList.size(); originalPartition++) {
            for (int listToInsertPartition = 0; listToInsertPartition < listToInsertDescription.size(); listToInsertPartition++) {

                if (originalList.get(originalPartition).getIdParticao() == listToInsertDescription.get(listToInsertPartition).getIdParticao()) {
                    listToInsertDescription.get(listToInsertPartition).setDescricao(originalList.get(originalPartition).getDescricao());
                }
            }
        }
    }

    /**
     * Builds 16 PGMs from two bytes, least significant bit first: ids 1 to 8 from byte 145 and 9
     * to 16 from byte 146, each tagged with the receptor id and its on state.
     */
    public List<Pgm> updatePgms(Context context, List<String> pacote, Painel painel) {
        List<Pgm> pgms = new ArrayList<>();
        List<Pgm> pgmsBytePo1 = new ArrayList<>();
        List<Pgm> pgmsBytePo2 = new ArrayList<>();
        Pgm pgm;
        int contador = 8;
        int desc = 0;

        for (int i = 7; i >= 0; i--) {
            // The localized label is formatted with the PGM number, and the same number is passed
            // as the id.
            pgm = new Pgm(context.getString(R.string.lblPgm, ++desc), desc, painel.getReceptor().getId(),
                    pacote.get(BYTE_1_PGM_STATUS).charAt(i) == '1');
            pgmsBytePo1.add(pgm);
            pgm = new Pgm(context.getString(R.string.lblPgm, ++contador), contador, painel.getReceptor().getId(),
                    pacote.get(BYTE_2_PGM_STATUS).charAt(i) == '1');
            pgmsBytePo2.add(pgm);
        }

        pgms.addAll(0, pgmsBytePo1);
        pgms.addAll(pgms.size(), pgmsBytePo2);

        // When the panel had no PGMs, the defaults are returned without touching the database.
        if (painel.getPgms() != null && !painel.getPgms().isEmpty()) {
            if (painel.getPgms().size() == pgms.size()) {
                // With a matching size, descriptions are copied by position from this receptor's
                // database list, which must then hold at least 16 entries or get throws.
                List<Pgm> pgmsDatabase = new PgmDAO(context).getPgmsByReceptor(this.getReceptor().getId());
                for (int i = 0; i < pgms.size(); i++) {
                    pgms.get(i).setDescricao(pgmsDatabase.get(i).getDescricao());
                    if (i > painel.getPgms().size()) break;
                }
            } else {
                // With a different size, every new PGM is saved through PgmDAO. A save failure is
                // rethrown unchecked; when called from updateStatusAttributes it is caught there.
                for (Pgm pgm2 : pgms) {
                    try {
                        new PgmDAO(context).salvar(pgm2);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return pgms;
    }

    /**
     * Builds all 64 zones with each zone's stored description, then keeps only user zones.
     */
    public List<Zona> zonesStatus(Painel painel, List<String> pacote, Context context) {
        List<Zona> zonas = new ArrayList<>();
        List<Zona> zonasByte1 = new ArrayList<>();
        List<Zona> zonasByte2 = new ArrayList<>();
        List<Zona> zonasByte3 = new ArrayList<>();
        List<Zona> zonasByte4 = new ArrayList<>();
        List<Zona> zonasByte5 = new ArrayList<>();
        List<Zona> zonasByte6 = new ArrayList<>();
        List<Zona> zonasByte7 = new ArrayList<>();
        List<Zona> zonasByte8 = new ArrayList<>();
        int numeroZona = 0;
        // The database list is indexed by zone number minus one, up to 63, so it must hold 64
        // entries for this receptor or get throws.
        List<Zona> zonasDataBase = new ZonaDAO(context).getZonasByReceptor(this.getReceptor().getId());
        // Each pass reads one bit position from all eight bytes, with zone number numeroZona (1 to
        // 8) plus 8 × byte offset; the first pass (i = 7) builds zones 1, 9, 17, …, 57.
        for (int i = 7; i >= 0; i--) {
            zonasByte1.add(updateZones(pacote, 0, ++numeroZona, i, context, zonasDataBase.get(numeroZona - 1)));
            zonasByte2.add(updateZones(pacote, 1, numeroZona + 8, i, context, zonasDataBase.get(numeroZona + 8 - 1)));
            zonasByte3.add(updateZones(pacote, 2, numeroZona + 16, i, context, zonasDataBase.get(numeroZona + 16 - 1)));
            zonasByte4.add(updateZones(pacote, 3, numeroZona + 24, i, context, zonasDataBase.get(numeroZona + 24 - 1)));
            zonasByte5.add(updateZones(pacote, 4, numeroZona + 32, i, context, zonasDataBase.get(numeroZona + 32 - 1)));
            zonasByte6.add(updateZones(pacote, 5, numeroZona + 40, i, context, zonasDataBase.get(numeroZona + 40 - 1)));
            zonasByte7.add(updateZones(pacote, 6, numeroZona + 48, i, context, zonasDataBase.get(numeroZona + 48 - 1)));
            zonasByte8.add(updateZones(pacote, 7, numeroZona + 56, i, context, zonasDataBase.get(numeroZona + 56 - 1)));
        }

        // Appending the eight lists in byte order puts zones 1 to 64 in ascending order.
        zonas.addAll(zonas.size(), zonasByte1);
        zonas.addAll(zonas.size(), zonasByte2);
        zonas.addAll(zonas.size(), zonasByte3);
        zonas.addAll(zonas.size(), zonasByte4);
        zonas.addAll(zonas.size(), zonasByte5);
        zonas.addAll(zonas.size(), zonasByte6);
        zonas.addAll(zonas.size(), zonasByte7);
        zonas.addAll(zonas.size(), zonasByte8);
        // The result is shorter than 64 when some zones are not user zones, so list positions then
        // no longer equal zone number minus one.
        return verificarZonaUser(zonas);
    }

    /**
     * Keeps, in order, only zones whose user flag char is '1'; an empty input yields an empty
     * list.
     */
    public List<Zona> verificarZonaUser(List<Zona> zonas) {
        List<Zona> zonasUser = new LinkedList<>();
        for (Zona zona : zonas) {
            if (zona.getUserZones() == '1') {
                zonasUser.add(zona);
            }
        }
        return zonasUser;
    }

    /**
     * index is the byte offset 0 to 7 inside each eight-byte zone group and position is the char
     * within that byte, so zone 10 uses index 1 and position 6.
     */
    public Zona updateZones(List<String> pacote, int index, int idZona, int position, Context context, Zona zonaDataBase) {

        Zona zona = new Zona();
        zona.setId(idZona);
        // Runs of two or more whitespace chars in the stored description become one space.
        zona.setDescricao(zonaDataBase.getDescricao().replaceAll("\\s{2,}", " "));
        zona.setUserZones(pacote.get(INDEX_BYTE_USER_ZONES + index).charAt(position));
        zona.setZoneOpen(pacote.get(INDEX_ZONE_OPEN_GROUP + index).charAt(position));
        zona.setZoneAlarm(pacote.get(INDEX_ZONE_ALARM_GROUP + index).charAt(position));
        zona.setZoneBypass(pacote.get(INDEX_ZONE_BYPASS + index).charAt(position));

        // The list always holds three items in order: supervision, tamper, battery.
        List<StatusItem> statusItems = new ArrayList<>();
        boolean isSupervisionFailure = pacote.get(BYTE_TROUBLES_COMMUNICATION_FAILURE_SENSOR + index).charAt(position) == '1';

        statusItems.add(
                new StatusItem(context.getResources().getString(R.string.zone_supervision_title),
                        isSupervisionFailure ? context.getResources().getString(R.string.zone_supervision_failure) : context.getResources().getString(R.string.zone_ok)));

        // Tamper and battery bits are read only when supervision has not failed; otherwise both
        // items show "---".
        if (!isSupervisionFailure) {

            boolean isTamper = pacote.get(BYTE_TROUBLES_TAMPER_SENSOR + index).charAt(position) == '1';
            statusItems.add(
                    new StatusItem(context.getResources().getString(R.string.zone_tamper_title),
                            isTamper ? context.getResources().getString(R.string.zone_tamper_opened) : context.getResources().getString(R.string.zone_tamper_closed)));

            //Verifica se a zona está com a bateria baixa
            boolean isLowBattery = pacote.get(BYTE_TROUBLES_LOW_BATTERY_SENSOR + index).charAt(position) == '1';
            statusItems.add(
                    new StatusItem(context.getResources().getString(R.string.zone_battery_title),
                            isLowBattery ? context.getResources().getString(R.string.zone_battery_low) : context.getResources().getString(R.string.zone_ok)));
        } else {
            statusItems.add(new StatusItem(context.getResources().getString(R.string.zone_tamper_title), "---"));
            statusItems.add(new StatusItem(context.getResources().getString(R.string.zone_battery_title), "---"));
        }

        zona.setZoneStatusList(statusItems);
        return zona;
    }


    /**
     * Este método é chamado quando o protocolo recebe uma lista de bytes
     * referentes aos problemas que afetam a central. Esta lista então é manuseada, e cada problema é identificado
     * e convertido em uma mensagem resumida, em seguida esta mensagem é adicionada a uma lista adequado para ser
     * exibida na tela da aplicação.
     *
     * @param pacote << List >> array de bytes vindos da central de alarme
     * @return << List >> lista de objetos do tipo Problema
     */
    protected static List<Problema> updateProblems(Context context, List<String> pacote, boolean hasNewMessages) {
        // Problems are appended in a fixed order: new messages, general troubles, then per-zone
        // items and per-device items.
        List<Problema> problemas = new ArrayList<>();
        String str;
        try {
            // The new-messages entry comes first when the flag is set, whatever the reply holds.
            if (hasNewMessages)
                problemas.add(new Problema(context.getString(R.string.msgNewMessages)));
            // Char 7 is the least significant bit of the general troubles byte, and each char maps
            // to one message.
            if (pacote.get(BYTE_1_GENERAL_TROUBLES).charAt(7) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgFaltaRedeEletrica)));
            }
            // Missing or inverted battery takes precedence: when char 5 is set, the low-battery
            // bit in char 6 is not reported.
            if (pacote.get(BYTE_1_GENERAL_TROUBLES).charAt(5) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaAusenteOuInvertida)));
            } else if (pacote.get(BYTE_1_GENERAL_TROUBLES).charAt(6) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixa)));
            }
            if (pacote.get(BYTE_1_GENERAL_TROUBLES).charAt(4) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaEmCurto)));
            }
            if (pacote.get(BYTE_1_GENERAL_TROUBLES).charAt(3) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgCorteLinhaTelefonica)));
            }
            if (pacote.get(BYTE_1_GENERAL_TROUBLES).charAt(2) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgFalhaComunicarEvento)));
            }
            if (pacote.get(BYTE_1_GENERAL_TROUBLES).charAt(1) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgProblemaTamperCentral)));
            }
            if (pacote.get(BYTE_1_GENERAL_TROUBLES).charAt(0) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgFalhaGPRS)));
            }
            // Eight sensor bytes, one bit per zone, with zone number i * 8 + (8 - j): i = 1, j = 7
            // gives zone 9 and i = 0, j = 0 gives zone 8. Each zone can add up to three messages,
            // in the order communication, tamper, battery.
            for (int i = 0; i < 8; i++) {
                for (int j = 7; j >= 0; j--) {
                    str = String.valueOf((i * 8) + (8 - j));
                    if (pacote.get(BYTE_TROUBLES_COMMUNICATION_FAILURE_SENSOR + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgFalhaComunicacaoSensor, str)));
                    }
                    if (pacote.get(BYTE_TROUBLES_TAMPER_SENSOR + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgTamperNaZona, str)));
                    }
                    if (pacote.get(BYTE_TROUBLES_LOW_BATTERY_SENSOR + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, str)));
                    }
                }
            }
            // Device groups span two bytes, so numbers run 1 to 16 with the same formula, and each
            // number is checked for every device kind in turn.
            for (int i = 0; i < 2; i++) {
                for (int j = 7; j >= 0; j--) {
                    str = String.valueOf((i * 8) + (8 - j));
                    if (pacote.get(BYTE_TROUBLES_COMMUNICATION_FAILURE_KEYPAD + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgFalhaComunicacaoTeclado, str)));
                    }
                    if (pacote.get(BYTE_TROUBLES_COMMUNICATION_FAILURE_SIREN + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgFalhaComunicacaoSirene, str)));
                    }
                    if (pacote.get(BYTE_TROUBLES_COMMUNICATION_FAILURE_REPEATER + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgFalhaComunicacaoRepetidor, str)));
                    }
                    if (pacote.get(BYTE_TROUBLES_COMMUNICATION_FAILURE_PGM + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgFalhaComunicacaoPGM, str)));
                    }

                    if (pacote.get(BYTE_TROUBLES_TAMPER_KEYPAD + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgProblemaTamperTeclado, str)));
                    }
                    if (pacote.get(BYTE_TROUBLES_TAMPER_SIREN + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgProblemaTamperSirene, str)));
                    }
                    if (pacote.get(BYTE_TROUBLES_TAMPER_REPEATER + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgProblemaTamperRepetidor, str)));
                    }
                    if (pacote.get(BYTE_TROUBLES_TAMPER_PGM + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgProblemaTamperPGM, str)));
                    }

                    if (pacote.get(BYTE_TROUBLES_LOW_BATTERY_KEYPAD + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaTeclado, str)));
                    }
                    if (pacote.get(BYTE_TROUBLES_LOW_BATTERY_SIREN + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSirene, str)));
                    }
                    if (pacote.get(BYTE_TROUBLES_LOW_BATTERY_REPEATER + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaRepetidor, str)));
                    }
                    if (pacote.get(BYTE_TROUBLES_LOW_BATTERY_PGM + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaPGM, str)));
                    }
                    if (pacote.get(BYTE_TROUBLES_LOW_BATTERY_KEYFOB + i).charAt(j) == '1') {
                        problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaControle, str)));
                    }
                }
            }
        } catch (Exception e) {
            // On any exception the problems found so far are kept and returned.
            e.printStackTrace();
        }
        return problemas;
    }

    /**
     * Gives a zero-length packet for either value of isBypass; comandBypassAmt8000 builds this
     * model's bypass request from a zone id and a list position.
     */
    @Override
    public int[] getByPassCommand(boolean isBypass) {
        return new int[0];
    }

    /**
     * Returns ip_byte with the given bit set, e.g. position 2 on 1 gives 5; bits already set stay
     * set.
     */
    private int setarBit(int position, int ip_byte) {
        ip_byte |= (1 << position);
        return ip_byte;
    }

    /**
     * A failed request leaves response empty, so the result is false; an empty PGM list also gives
     * false before the reply is examined.
     */
    public boolean verify8000PGMsSignal(ProtocoloServidorAmt8000 pro, SocketController sc) {
        List<String> response = new ArrayList<>();
        try {
            response = sc.convertToProtocoloAmt8000(sc.sendCommand(pro.getStatusSinalPGM8000(srcId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getPgms().isEmpty()) {
            return false;
        }
        return isPGMEnable(response);
    }

    /**
     * Entries 9 to 24 of the reply map, in order, to PGMs 0 to 15. A value of 255 marks a PGM as
     * not in use, and any other value marks a user PGM. The PGM list is changed in place. Returns
     * true when at least one PGM is in use, and false on an empty reply.
     */
    public boolean isPGMEnable(List<String> response) {
        int indexPGM = 0;
        if (response.size() > 0) {
            for (int i = 9; i < 25; i++) {
                if (getPgms().get(indexPGM) == null) {
                    getPgms().add(new Pgm());
                }
                getPgms().get(indexPGM++).setUserPgm(!(Integer.parseInt(response.get(i), 2) == 255));
            }
            // Both branches give the same answer; the stream call is used only on API level 24 or
            // later, where java.util.stream is available.
            if (Util.getSdkLevel() >= 24) {
                return getPgms().stream().anyMatch(Pgm::isUserPgm);
            } else {
                for (Pgm pgm : getPgms()) {
                    if (pgm.isUserPgm()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Comando para armar/desarmar central de alarme no modelo AMT 8000.
     *
     * @param armar código da operação de armar/desarmar
     * @param particoes partições afetadas pelo comando
     * @return Array de bytes com o comando a ser enviado.
     */
    public int[] getArmaDesarmaCentralAlarmeAmt8000(char armar, int particoes) {
        // The length byte counts the bytes between it and the checksum, here 4 for 64, 30,
        // particoes and armar. The checksum covers every byte added before it.
        List<Integer> comando = new ArrayList<>();
        comando.add(0);
        comando.add(0);
        comando.add((int) srcId[0]);
        comando.add((int) srcId[1]);
        comando.add(0);
        comando.add(4);
        comando.add(64);
        comando.add(30);
        comando.add(particoes);
        // The char is sent as its numeric code.
        comando.add((int) armar);
        comando.add(checkSum(comando));
        // With the IP-receptor flag set, the 11-byte frame is wrapped into a 14-int packet;
        // otherwise it is copied into an int array as it is.
        if (LoginActivity.isRecIpAmt8000) {
            return montaPacoteReceptorIpAmt8000(comando, comando.size() + 1);
        } else {
            int[] retorno = new int[comando.size()];
            for (int i = 0; i < comando.size(); i++) {
                retorno[i] = comando.get(i);
            }
            return retorno;
        }
    }


    /**
     * Este método monta uma requisição para ativar ou desativar uma pgm
     *
     * @param value valor da operação de ativar/desativar PGM
     * @param pgm número da PGM que será ativada ou desativada
     * @return pacote em formato int da requisição
     */
    public int[] commandOnOffPgms8000(char value, int pgm) {
        // Length 4 covers 69, 175, the PGM number and the on/off value.
        List<Integer> command = new ArrayList<>();
        command.add(0);
        command.add(0);
        command.add((int) srcId[0]);
        command.add((int) srcId[1]);
        command.add(0);
        command.add(4);
        command.add(69); // tipo da requisição=45 e paridade(bit 8 do bit mais significativo)
        command.add(175); // operação da requisição=2f
        command.add(pgm);
        command.add((int) value);
        command.add(checkSum(command));
        if (LoginActivity.isRecIpAmt8000) {
            return montaPacoteReceptorIpAmt8000(command, command.size() + 1);
        } else {
            int[] tmpPacket = new int[command.size()];
            for (int i = 0; i < command.size(); i++) {
                tmpPacket[i] = command.get(i);
            }
            return tmpPacket;
        }
    }

    /**
     * Este método monta uma requisição para habilitar ou desabilitar a zona
     *
     * @param id         número da zona que será alterado o status
     * @param indiceZona posição da zona na lista de zonas, usada para ler o estado atual de bypass
     * @return pacote em formato int da requisição
     */

    public int[] comandBypassAmt8000(int id, int indiceZona) {
        // Length 4 covers 64, 31, the zone id and the new bypass value.
        List<Integer> command = new ArrayList<>();
        command.add(0);
        command.add(0);
        command.add((int) srcId[0]);
        command.add((int) srcId[1]);
        command.add(0);
        command.add(4);
        command.add(64); // tipo da requisição=40 e paridade(bit 8 do bit mais significativo)
        command.add(31); // operação da requisição=1f
        command.add(id);
        // The value sent is the opposite of the current one read from getZonas(): a zone now
        // bypassed ('1') is sent 0, and any other state is sent 1. indiceZona is a position in the
        // filtered user-zone list, not the zone number, and that list must already be loaded.
        if (getZonas().get(indiceZona).getZoneBypass() == '1') {
            command.add(0);
        } else {
            command.add(1);
        }
        command.add(checkSum(command));
        if (LoginActivity.isRecIpAmt8000) {
            return montaPacoteReceptorIpAmt8000(command, command.size() + 1);
        } else {
            int[] tmpPacket = new int[command.size()];
            for (int i = 0; i < command.size(); i++) {
                tmpPacket[i] = command.get(i);
            }
            return tmpPacket;
        }
    }


    /**
     * Comando para ativar pânico na central de alarme AMT 8000.
     *
     * @param tipoPanico tipo de pânico
     * @return Comando para envio: Byte array, inteiro.
     */
    public int[] comandPanicoAmt8000(int tipoPanico) {
        // Length 3 covers 64, 26 and the panic type.
        List<Integer> comando = new ArrayList<>();
        comando.add(0);
        comando.add(0);
        comando.add((int) srcId[0]);
        comando.add((int) srcId[1]);
        comando.add(0);
        comando.add(3);
        comando.add(64);
        comando.add(26);
        comando.add(tipoPanico);
        comando.add(checkSum(comando));
        if (LoginActivity.isRecIpAmt8000) {
            return montaPacoteReceptorIpAmt8000(comando, comando.size() + 1);
        } else {
            int[] retorno = new int[comando.size()];
            for (int i = 0; i < comando.size(); i++) {
                retorno[i] = comando.get(i);
            }
            return retorno;
        }
    }

    /**
     * Comando para receber eventos armazenados na central de alarme AMT 8000
     *
     * @param quantidadeEventos índices dos eventos que serão buscados em formato (int)
     * @return Retorna um Array de inteiros.
     */
    public int[] comandLeituraEventosAmt8000(int[] quantidadeEventos) {

        // Length is the number of indexes plus 2 for 57 and 0, e.g. three indexes give 5.
        List<Integer> comando = new ArrayList<>();
        comando.add(0);
        comando.add(0);
        comando.add((int) srcId[0]);
        comando.add((int) srcId[1]);
        comando.add(0);
        comando.add(quantidadeEventos.length + 2);
        comando.add(57);
        comando.add(0);
        for (int quantidadeEvento : quantidadeEventos) {
            comando.add(quantidadeEvento);
        }
        comando.add(checkSum(comando));
        if (LoginActivity.isRecIpAmt8000) {
            return montaPacoteReceptorIpAmt8000(comando, comando.size() + 1);
        } else {
            int[] retorno = new int[comando.size()];
            for (int i = 0; i < comando.size(); i++) {
                retorno[i] = comando.get(i);
            }
            return retorno;
        }
    }


    /**
     * Builds the same frame as comandLeituraEventosAmt8000, taking the indexes from a list instead
     * of an array; an empty list gives length 2.
     */
    public int[] readEventsCommand(List<Integer> eventIndex) {

        List<Integer> command = new ArrayList<>();
        command.add(0);
        command.add(0);
        command.add((int) srcId[0]);
        command.add((int) srcId[1]);
        command.add(0);
        command.add(eventIndex.size() + 2);
        command.add(57);
        command.add(0);
        for (int i : eventIndex) {
            command.add(i);
        }
        command.add(checkSum(command));
        if (LoginActivity.isRecIpAmt8000) {
            return montaPacoteReceptorIpAmt8000(command, command.size() + 1);
        } else {
            int[] tmpPacket = new int[command.size()];
            for (int i = 0; i < command.size(); i++) {
                tmpPacket[i] = command.get(i);
            }
            return tmpPacket;
        }
    }

    /**
     * Length is the number of entries plus 4, counting 11, 176, numeroPacote and numeroFoto; e.g.
     * two entries give length 6 and a 13-byte frame.
     */
    public int[] comandSolicitacaoFoto(int[] quantidadeFotos, int numeroPacote, int numeroFoto) {
        List<Integer> comando = new ArrayList<>();
        comando.add(0);
        comando.add(0);
        comando.add((int) srcId[0]);
        comando.add((int) srcId[1]);
        comando.add(0);
        comando.add(quantidadeFotos.length + 4);
        comando.add(11);
        comando.add(176);
        for (int quantidadeFoto : quantidadeFotos) {
            comando.add(quantidadeFoto);
        }
        comando.add(numeroPacote);
        comando.add(numeroFoto);
        comando.add(checkSum(comando));
        if (LoginActivity.isRecIpAmt8000) {
            return montaPacoteReceptorIpAmt8000(comando, comando.size() + 1);
        } else {
            int[] retorno = new int[comando.size()];
            for (int i = 0; i < comando.size(); i++) {
                retorno[i] = comando.get(i);
            }
            return retorno;
        }
    }

    /**
     * Método responsavel por paser o comando para o padrão de envio
     *
     * @param comando    comando que será montado
     * @param tamanhoPct length do pacote
     * @return um packote montado.
     */
    public int[] montaPacoteReceptorIpAmt8000(List<Integer> comando, int tamanhoPct) {
        // The outer packet is tamanhoPct, 231, the inner frame and a checksum. Callers pass the
        // inner size plus one, which counts 231 and the inner frame; an 11-byte inner frame gives
        // tamanhoPct 12 and a 14-int packet.
        List<Integer> lengthPackege = new ArrayList<>();
        lengthPackege.add(tamanhoPct);
        lengthPackege.add(231);
        lengthPackege.addAll(comando);
        // This checksum also covers the length byte, 231 and the inner checksum.
        lengthPackege.add(checkSum(lengthPackege));
        int[] tmpPacket = new int[lengthPackege.size()];
        for (int i = 0; i < lengthPackege.size(); i++) {
            tmpPacket[i] = lengthPackege.get(i);
        }
        return tmpPacket;
    }

    @Override
    public int[] getEventBufferIndexCommand() {
        // Length 3 covers 48, 3 and 0, giving 10 ints, or 13 when wrapped.
        List<Integer> command = new ArrayList<>();
        command.add(0);
        command.add(0);
        command.add((int) srcId[0]);
        command.add((int) srcId[1]);
        command.add(0);
        command.add(3);
        command.add(48);
        command.add(3);
        command.add(0);
        command.add(checkSum(command));
        if (LoginActivity.isRecIpAmt8000) {
            return montaPacoteReceptorIpAmt8000(command, command.size() + 1);
        } else {
            int[] tmpPacket = new int[command.size()];
            for (int i = 0; i < command.size(); i++) {
                tmpPacket[i] = command.get(i);
            }
            return tmpPacket;
        }
    }

    /**
     * When set by updateStatusAttributes, the zone list already holds only user zones, so it is
     * returned as it is.
     */
    @Override
    public List<Zona> getZonesToDisplay() {
        return getZonas();
    }
}
