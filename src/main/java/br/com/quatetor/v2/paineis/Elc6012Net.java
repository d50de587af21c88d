/*
 * Fetches the full status frame over the socket and decodes it, as a list of binary-string fields,
 * into firmware, siren, eight zones, two partitions, problems, two PGMs, panic and battery state;
 * it also builds the event-buffer read frame. updateStatusAttributes runs the decoders in a fixed
 * order. zonesStatus can raise stay from zone bits before statusPartition may clear it from a
 * permission bit. statusPartition must run before updatePartitions labels and saves the partitions
 * and before the armed checks read their status strings. The complete and partial armed checks
 * compare the last character of the two partition status strings, taken from fields 30 and 31.
 */
package br.com.quatetor.v2.paineis;

import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Particao;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.ParticaoDAO;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAmt8000;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.view.LoginActivity;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class Elc6012Net extends Amt8000 {

    public final String TAG = this.getClass().getSimpleName();

    /**
     * Set on each accepted frame from field 78.
     */
    protected boolean panicActive;

    public static final int SECTORS_NAMES_INDEX_HIGH = 8;

    public static final int USERS_NAMES_INDEX_HIGH = 12;

    protected static final int BYTE_MODEL = 8;

    protected static final int BYTE_USER_PERMISSIONS = 15;

    protected static final int BYTE_USER_PARTITION = 16;

    protected static final int BYTE_GENERAL_STATUS = 30;

    /**
     * Partition n reads field 30 + n - 1, so partition 1 shares field 30 with the general status
     * and partition 2 reads field 31, the same field as BYTE_PARTITIONS_ARM_STAY.
     */
    protected static final int BYTE_BASE_PARTITION_STATUS = 30;

    protected static final int BYTE_PARTITIONS_ARM_STAY = 31;

    protected static final int BYTE_SYSTEM_BATTERY_STATUS = 142;

    protected static final int BYTE_PGM_STATUS = 145;

    protected static final int BYTE_PGM_APP_ALLOWED = 156;

    public Elc6012Net() {
        // model is compared with field 8 on every decode, so it must match what the panel reports
        // there.
        model = Constantes.ELC6012NET;
    }

    public boolean isPanicActive() {
        return panicActive;
    }

    public void setPanicActive(boolean panicActive) {
        this.panicActive = panicActive;
    }

    /**
     * Fixed read command returned by getCommandReadEeprom as this same array, so a caller writing
     * into it changes later calls.
     */
    protected final int[] mCommandReadEeprom = new int[] {63, 18};

    @Override
    public List<String> getStatus(SocketController controller) throws Exception {
        // Requests the complete status with this panel's source id and converts the reply into the
        // field list decoded below.
        return controller.convertToProtocoloAmt8000(controller.sendCommand(new ProtocoloServidorAmt8000().getStatusCompletoCentral(this.getSrcId())));
    }

    @Override
    public Painel updateStatusAttributes(List<String> status, Context context, boolean updateZonename) {
        boolean commandError = false;
        this.setCommandError(commandError);
        try {
            // A list shorter than 157 entries fails the size check and the panel keeps its
            // previous values.
            if ((status.size() > BYTE_PGM_APP_ALLOWED && status.get(BYTE_MODEL).equals(model))) {
                // Set to true on every accepted frame.
                partitionedPanel = true;
                setVersaoFirmware(updateFirmwareVersion(status));
                setSirenTriggered(statusSiren(status));
                setZonas(zonesStatus(this, status, context));
                setParticoes(statusPartition(this, status, context));
                updatePartitions(this.getParticoes(), context);
                setProblemas(updateProblems(context, status, newMessages));
                setPgms(updatePgms(context, status, this));
                // Panic is active when any character of field 78 is '1'.
                setPanicActive(status.get(78).contains("1"));
                updateBatteryStatus(status);
                // Two-character code made from the last character of field 30 and then of field
                // 31; for example, 1 and 0 give "10".
                setStatusGeralParticao(status.get(BYTE_GENERAL_STATUS).charAt(7) + String.valueOf(status.get(BYTE_PARTITIONS_ARM_STAY).charAt(7)));
                // These logs index partitions 0 and 1, which statusPartition always creates.
                Log.i(TAG, "CercaAtiva: " + this.getParticoes().get(0).getPartitionStatus().charAt(7));
                Log.i(TAG, "AlarmeAtivo: " + this.getParticoes().get(1).getPartitionStatus().charAt(7));
                Log.i(TAG, "SireneDisparada: " + sirenTriggered);
                setCommandError(commandError);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            // Unlike the success path, a failure marks a command error, and fields set before the
            // exception keep their new values.
            this.setCommandError(true);
       }
        return this;
    }

    /**
     * Labels partition id 1 with the alarm string and every other id with the shock string, tags
     * each with the receptor id and saves it. Failures are logged per partition, so the rest are
     * still saved on each decode.
     */
    private void updatePartitions(List<Particao> particoes, Context context) {
        ParticaoDAO particaoDAO = new ParticaoDAO(context);
        for (Particao particao : particoes) {
            try {
                if (particao.getIdParticao() == 1) {
                    particao.setDescricao(context.getResources().getString(R.string.events_partition_alarm));
                } else {
                    particao.setDescricao(context.getResources().getString(R.string.events_partition_shock));
                }
                particao.setIdReceptor(this.getReceptor().getId());
                particaoDAO.salvar(particao);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    @Override
    public void updateBatteryStatus(List<String> status) {
        // Field 142 is read as a binary number. Values 1 to 4 set exactly one of the four flags,
        // and any other value clears all four. Example: "00000011" gives 3, so only the
        // second-level flag is '1'.
        BigInteger batery = new BigInteger(status.get(BYTE_SYSTEM_BATTERY_STATUS), 2);
        int baterySystemStatus = Integer.parseInt(batery.toString(10));
        setEnvoltorioPisc((baterySystemStatus == 1) ? '1' : '0');
        setPrimeiroNivel((baterySystemStatus == 2) ? '1' : '0');
        setSegundoNivel((baterySystemStatus == 3) ? '1' : '0');
        setTerceiroNivel((baterySystemStatus == 4) ? '1' : '0');
    }

    @Override
    public List<Zona> zonesStatus(Painel painel, List<String> status, Context context) {

        List<Zona> zonas = new ArrayList<Zona>();
        int numZone = 0;
        // Builds eight zones with ids 1 to 8; zone 1 reads character 7, the last one, and zone 8
        // reads character 0.
        for (int i = 7; i >= 0; i--) {
            ++numZone;
            zonas.add(updateZones(status, 0, numZone, i, context, null));
        }
        // Descriptions from the previously stored zones are copied by position, so user-given
        // names survive each refresh.
        if ((painel.getZonas() != null && (!painel.getZonas().isEmpty()))) {
            for (int i = 0; i < painel.getZonas().size(); i++) {
                zonas.get(i).setDescricao(painel.getZonas().get(i).getDescricao());
            }
        }
        return zonas;
    }

    @Override
    public Zona updateZones(List<String> status, int statusOffset, int zoneCount, int index, Context context, Zona zona) {

        // A new Zona is always built and the passed one is not used. Fields 20, 46, 54 and 62 plus
        // statusOffset supply the user, open, alarm and bypass bits, while stay always reads field
        // 18 without the offset.
        zona = new Zona();
        zona.setId(zoneCount);
        zona.setDescricao("Zona" + zoneCount);
        zona.setUserZones(status.get(20 + statusOffset).charAt(index));
        zona.setZoneOpen(status.get(46 + statusOffset).charAt(index));
        zona.setZoneAlarm(status.get(54 + statusOffset).charAt(index));
        zona.setZoneBypass(status.get(62 + statusOffset).charAt(index));
        zona.setZoneStay(status.get(18).charAt(index) == '1' ? true : false);
        // Here stay is only ever set to true; statusPartition can clear it afterwards.
        if (zona.isZoneStay()) {
            this.stay = true;
        }

        return zona;
    }

    @Override
    public List<Particao> statusPartition(Painel painel, List<String> status, Context context) {

        List<Particao> particoes = new ArrayList<Particao>();
        int numPartition = 0;
        // Creates partitions 1 and 2 from characters 7 and 6 of field 16.
        for(int i = 7; i >= 6; i--){
            particoes.add(new Particao(++numPartition, context.getString(R.string.lblPatitionEvents) + numPartition,
                    status.get(BYTE_USER_PARTITION).charAt(i)));
        }
        for (int i = 0; i < particoes.size(); i++) {
            particoes.get(i).setPartitionStatus(status.get(BYTE_BASE_PARTITION_STATUS + i));
        }
        // Runs after zonesStatus, so a '0' at character 5 of field 15 clears any stay raised by
        // the zones.
        if (status.get(BYTE_USER_PERMISSIONS).charAt(5) == '0') {
            stay = false;
        }

        // armedStay is character 6 of field 31.
        armedStay = (status.get(31).charAt(6) == '1') ? true : false;
        if ((painel.getParticoes() != null) && !painel.getParticoes().isEmpty()) {
            this.setPartitionDescription(painel.getParticoes(), particoes);
        }

        return particoes;
    }

    @Override
    public boolean isPGMEnable(List<String> status) {
        // True when any PGM allowed bit in field 156 is set.
        return status.get(BYTE_PGM_APP_ALLOWED).contains("1");
    }

    @Override
    public List<Pgm> updatePgms(Context context, List<String> status, Painel painel) {
        PgmDAO pgmDAO = new PgmDAO(context);
        List<Pgm> pgmFinal = new ArrayList<Pgm>();
        List<Pgm> pgmBaseList = pgmDAO.getPgmsByReceptor(this.getReceptor().getId());
        // Needs at least two PGMs stored for the receptor, whose descriptions are reused. PGM 1 is
        // on when field 145's last character is '1', and it is usable from the app only when field
        // 156 character 7 and field 15 character 3 are both '1'. PGM 2 uses characters 6 and 2.
        pgmFinal.add(new Pgm(pgmBaseList.get(0).getDescricao(), 1, status.get(BYTE_PGM_STATUS).charAt(7) == '1',
                painel.getReceptor().getId(), 1, ((status.get(BYTE_PGM_APP_ALLOWED).charAt(7) == '1')
                && (status.get(BYTE_USER_PERMISSIONS).charAt(3) == '1')) ? true : false));
        pgmFinal.add(new Pgm(pgmBaseList.get(1).getDescricao(), 2, status.get(BYTE_PGM_STATUS).charAt(6) == '1',
                painel.getReceptor().getId(), 1, ((status.get(BYTE_PGM_APP_ALLOWED).charAt(6) == '1')
                && (status.get(BYTE_USER_PERMISSIONS).charAt(2) == '1')) ? true : false));
        return pgmFinal;
    }

    @Override
    public int[] readEventsBuffer(int eventBufferIndex) {
        List<Integer> byteCommand = new ArrayList<Integer>();
        byteCommand.add(0x00);
        byteCommand.add(0x00);
        byteCommand.add(srcId[0]);
        byteCommand.add(srcId[1]);
        byteCommand.add(0x00);
        byteCommand.add(3);
        byteCommand.add(0x39);
        byteCommand.add(0x00);
        // The index is added as given, with no masking to a byte.
        byteCommand.add(eventBufferIndex);
        // The checksum covers the nine values above and is appended as the tenth.
        byteCommand.add(this.checkSum(byteCommand));
        if (LoginActivity.isRecIpAmt8000) {
            // With the IP receiver flag set, the frame is wrapped and passed a length argument of
            // 11.
            return montaPacoteReceptorIpAmt8000(byteCommand, byteCommand.size() + 1);
        } else {
            // Otherwise the ten values are copied into a plain array.
            int[] buffer = new int[byteCommand.size()];
            for (int i = 0; i < byteCommand.size(); i++) {
                buffer[i] = byteCommand.get(i);
            }
            return buffer;
        }
    }

    @Override
    public int[] getCommandReadEeprom(){
        return mCommandReadEeprom;
    }

    @Override
    public boolean isCompleteArmed() {
        // Complete arming needs the last character of both partition status strings to be '1'.
        return this.getParticoes().get(0).getPartitionStatus().charAt(7) == '1'
                && this.getParticoes().get(1).getPartitionStatus().charAt(7) == '1';
    }

    @Override
    public boolean isPartialArmed() {
        // True when exactly one partition is armed. For example, '1' and '0' gives true, while
        // both '1' gives false, a case isCompleteArmed covers instead.
        return (this.getParticoes().get(0).getPartitionStatus().charAt(7) == '1'
                && this.getParticoes().get(1).getPartitionStatus().charAt(7) == '0')
                || (this.getParticoes().get(0).getPartitionStatus().charAt(7) == '0'
                && this.getParticoes().get(1).getPartitionStatus().charAt(7) == '1');
    }

}
