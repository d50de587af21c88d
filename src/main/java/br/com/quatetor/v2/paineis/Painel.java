/*
 * Base class for alarm panel models. It keeps the panel's armed, stay, siren and zone state, plus
 * lists of partitions, zones, PGMs, bus devices, users, problems and events. Subclasses fill that
 * state by polling the panel (getStatus), parsing the reply (updateStatusAttributes) and updating
 * the battery. Commands are built here as int arrays of character codes. The EEPROM read opcode
 * depends on isPanelUsing5c, which reads the receptor's model id and firmware version, so for
 * models other than Amt2018ESmart setReceptor and setVersaoFirmware must run before any EEPROM or
 * event command is built.
 */
package br.com.quatetor.v2.paineis;

import android.content.Context;

import br.com.quatetor.v2.adapter.ZonesAdapter;
import br.com.quatetor.v2.bean.DispositivosBarramento;
import br.com.quatetor.v2.bean.Event;
import br.com.quatetor.v2.bean.Particao;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Problema;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.bean.StatusCategory;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Constantes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Only instance fields are serialized, so the static zone totals are not carried with a serialized
 * panel.
 */
public abstract class Painel implements Serializable {

    /**
     * Each char constant widens to its code, so 'A' is 65 and getComandoAtivarA yields {65, 65},
     * because CMD_ATIVAR and CMD_PARTICAO_A hold the same value.
     */
    public static final int CMD_ATIVAR = 'A';
    public static final int CMD_ATIVAR_STAY = 'P';
    public static final int CMD_DESATIVAR = 'D';
    /**
     * Same code as CMD_DESATIVAR, 68.
     */
    public static final int CMD_DESLIGAR = 'D';
    public static final int CMD_LIGAR = 'L';
    public static final int CMD_STATUS = 'Z';
    //Acionamento da partição
    public static final int CMD_PARTICAO_A = 'A';
    public static final int CMD_PARTICAO_B = 'B';
    public static final int CMD_PARTICAO_C = 'C';
    public static final int CMD_PARTICAO_D = 'D';
    //acionamento das pgms
    /**
     * Liga e desliga as pgms.
     */
    public static final int CMD_PGM = 'P';
    /**
     * Cmd para o pgm 1.
     */
    public static final int CMD_PGM1 = '1';
    /**
     * Cmd para o pgm 2.
     */
    public static final int CMD_PGM2 = '2';
    /**
     * Cmd para o pgm 3.
     */
    public static final int CMD_PGM3 = '3';
    /**
     * Cmd para o pgm 4.
     */
    public static final int CMD_PGM4 = '4';
    /**
     * Cmd para o pgm 5.
     */
    public static final int CMD_PGM5 = '5';
    /**
     * Cmd para o pgm 6.
     */
    public static final int CMD_PGM6 = '6';
    /**
     * Cmd para o pgm 7.
     */
    public static final int CMD_PGM7 = '7';
    /**
     * Cmd para o pgm 8.
     */
    public static final int CMD_PGM8 = '8';
    /**
     * Cmd para o pgm 9.
     */
    public static final int CMD_PGM9 = '9';
    /**
     * Cmd para o pgm 10.
     */
    public static final int CMD_PGM10 = ':';
    /**
     * Cmd para o pgm 11.
     */
    public static final int CMD_PGM11 = ';';
    /**
     * From PGM10 on, the codes continue past '9' in ASCII order, so PGM n is '0' + n: PGM12 is 48
     * + 12 = 60, which is '<'.
     */
    public static final int CMD_PGM12 = '<';
    public static final int CMD_PGM13 = '=';

    public static final int CMD_PGM14 = '>';
    public static final int CMD_PGM15 = '?';
    public static final int CMD_PGM16 = '@';
    /**
     * PGM17 to PGM19 reach the capital letters: 48 + 17 = 65 ('A'), the same value as CMD_ATIVAR
     * and CMD_PARTICAO_A.
     */
    public static final int CMD_PGM17 = 'A';

    public static final int CMD_PGM18 = 'B';
    public static final int CMD_PGM19 = 'C';

    /*
     * Comando de teste
     */
    public static final int CMD_TESTE = 131;
    /**
     * Base of the event area used by readEventsBuffer; each event index adds 8 to it.
     */
    protected static final int BUFFER_EVENTS = 6144;
    /**
     * Location read by getEventBufferIndexCommand; 1021 is 0x03FD, the two middle values of that
     * method's fixed 5c command.
     */
    public static final int EVENTS_POINTER_INDEX = 1021;
    /**
     * These totals are static, so every Painel instance and subclass reads and writes the same
     * four counters.
     */
    public static int totalZonaAberta = 0;
    public static int totalZonaAnulada = 0;
    public static int totalZonaDisparada = 0;
    public static int totalZonaFechada = 0;
    /**
     * Computed per object from its runtime class, so each subclass gets its own simple name.
     */
    public final String TAG = getClass().getSimpleName();
    private static final long serialVersionUID = 1L;
    /**
     * Default EEPROM read opcode; getCommandReadEeprom returns this array unless isPanelUsing5c
     * holds.
     */
    protected int[] mCommandReadEeprom = new int[]{0x12};//central 4c
    protected int zoneConectionType;
    protected int[] srcId;
    protected String zonaAberta = "";
    protected String statusGeralParticao;
    protected String zonaViolada = "";
    protected String zonaAnulada = "";
    protected String zonaStay = "";
    protected String enabledZones = "";
    protected String messageHashCode = "";
    protected boolean partitionedPanel = false;
    protected boolean partitionAArmed = false;
    protected boolean partitionBArmed = false;
    protected boolean partitionCArmed = false;
    protected boolean partitionDArmed = false;
    protected boolean sirenTriggered = false;
    protected boolean stayAArmed = false;
    protected boolean stayBArmed = false;
    protected boolean stayCArmed = false;
    protected boolean stayDArmed = false;
    protected boolean stay = false;
    protected boolean partitionAstay = false;
    protected boolean partitionBstay = false;
    protected boolean partitionCstay = false;
    protected boolean partitionDstay = false;
    protected boolean ignoreAlarmTriggered = false;
    protected boolean newMessages = false;
    protected boolean armedStay = false;
    protected boolean completeArmedStay = false;
    protected char envoltorio;
    protected char primeiroNivel;
    protected char segundoNivel;
    protected char terceiroNivel;
    protected char envoltorioPisc;
    private long autoUpdateId;
    private List<Particao> particoes;
    private Receptor receptor;
    private List<Zona> zonas;
    private List<Pgm> pgms;
    private List<DispositivosBarramento> dispositivos;
    /**
     * problemas and panelGeneralStatusList start empty, while the other lists stay null until
     * their setter runs.
     */
    private List<Problema> problemas = new ArrayList<Problema>();
    private int versaoFirmware;
    private char zonasAAberta;
    private List<Zona> enabledZonesList;
    /**
     * Boxed Boolean, so it is null until setCommandError runs, and unboxing it before then throws
     * NullPointerException.
     */
    private Boolean commandError;
    private List<Usuario> usuarios;
    protected List<StatusCategory> panelGeneralStatusList = new ArrayList<>();
    private List<Event> eventsList;

    public List<Event> getEventsList() {
        return eventsList;
    }

    public void setEventsList(List<Event> eventsList) {
        this.eventsList = eventsList;
    }

    /**
     * Panels that pass isPanelUsing5c get a new one-element array {0x5c}. Others get the field
     * itself, so a caller that writes into the returned array changes this instance's default.
     */
    public int[] getCommandReadEeprom() {
        if (isPanelUsing5c()) {
            return new int[]{0x5c};
        }
        return mCommandReadEeprom;
    }

    public String getMessageHashCode() {
        return messageHashCode;
    }

    public void setMessageHashCode(String messageHashCode) {
        this.messageHashCode = messageHashCode;
    }

    public boolean isArmedStay() {
        return armedStay;
    }

    public boolean isCompleteArmedStay() {
        // Recomputed on each call from the stay flags of A and B only; C and D are not consulted,
        // and the result is also stored in completeArmedStay.
        completeArmedStay = stayAArmed && stayBArmed;
        return completeArmedStay;
    }

    public boolean hasNewMessages() {
        return newMessages;
    }

    public void setNewMessages(boolean newMessages) {
        this.newMessages = newMessages;
    }

    public boolean isIgnoreAlarmTriggered() {
        return ignoreAlarmTriggered;
    }

    public void setIgnoreAlarmTriggered(boolean ignoreAlarmTriggered) {
        this.ignoreAlarmTriggered = ignoreAlarmTriggered;
    }

    public boolean isPartitionAstay() {
        return partitionAstay;
    }

    public void setPartitionAstay(boolean partitionAstay) {
        this.partitionAstay = partitionAstay;
    }

    public boolean isPartitionBstay() {
        return partitionBstay;
    }

    public void setPartitionBstay(boolean partitionBstay) {
        this.partitionBstay = partitionBstay;
    }

    public boolean isPartitionCstay() {
        return partitionCstay;
    }

    public void setPartitionCstay(boolean partitionCstay) {
        this.partitionCstay = partitionCstay;
    }

    public boolean isPartitionDstay() {
        return partitionDstay;
    }

    public void setPartitionDstay(boolean partitionDstay) {
        this.partitionDstay = partitionDstay;
    }

    public List<Particao> getParticoes() {
        return particoes;
    }

    public void setParticoes(List<Particao> particoes) {
        this.particoes = particoes;
    }

    public int getVersaoFirmware() {
        return versaoFirmware;
    }

    public void setVersaoFirmware(int versaoFirmware) {
        this.versaoFirmware = versaoFirmware;
    }

    public char getZonasAAberta() {
        return zonasAAberta;
    }

    public void setZonasAAberta(char zonasAAberta) {
        this.zonasAAberta = zonasAAberta;
    }

    public String getStatusGeralParticao() {
        return statusGeralParticao;
    }

    public void setStatusGeralParticao(String statusGeralParticao) {
        this.statusGeralParticao = statusGeralParticao;
    }

    public boolean isStay() {
        return stay;
    }

    public void setStay(boolean stay) {
        this.stay = stay;
    }

    public long getAutoUpdateId() {
        return autoUpdateId;
    }

    public void setAutoUpdateId(long autoUpdateId) {
        this.autoUpdateId = autoUpdateId;
    }

    public Receptor getReceptor() {
        return receptor;
    }

    public void setReceptor(Receptor receptor) {
        this.receptor = receptor;
    }

    public boolean isPartitionedPanel() {
        return partitionedPanel;
    }

    public void setPartitionedPanel(boolean partitionedPanel) {
        this.partitionedPanel = partitionedPanel;
    }

    public boolean isPartitionAArmed() {
        return partitionAArmed;
    }

    public void setPartitionAArmed(boolean partitionAArmed) {
        this.partitionAArmed = partitionAArmed;
    }

    public boolean isPartitionBArmed() {
        return partitionBArmed;
    }

    public void setPartitionBArmed(boolean partitionBArmed) {
        this.partitionBArmed = partitionBArmed;
    }

    public boolean isPartitionCArmed() {
        return partitionCArmed;
    }

    public void setPartitionCArmed(boolean partitionCArmed) {
        this.partitionCArmed = partitionCArmed;
    }

    public boolean isPartitionDArmed() {
        return partitionDArmed;
    }

    public void setPartitionDArmed(boolean partitionDArmed) {
        this.partitionDArmed = partitionDArmed;
    }

    public boolean isStayAArmed() {
        return stayAArmed;
    }

    public void setStayAArmed(boolean stayAArmed) {
        this.stayAArmed = stayAArmed;
    }

    public boolean isStayBArmed() {
        return stayBArmed;
    }

    public void setStayBArmed(boolean stayBArmed) {
        this.stayBArmed = stayBArmed;
    }

    public boolean isStayCArmed() {
        return stayCArmed;
    }

    public void setStayCArmed(boolean stayCArmed) {
        this.stayCArmed = stayCArmed;
    }

    public boolean isStayDArmed() {
        return stayDArmed;
    }

    public void setStayDArmed(boolean stayDArmed) {
        this.stayDArmed = stayDArmed;
    }

    public boolean isSirenTriggered() {
        return sirenTriggered;
    }

    public void setSirenTriggered(boolean sirenTriggered) {
        this.sirenTriggered = sirenTriggered;
    }

    public List<Zona> getZonas() {
        return zonas;
    }

    public void setZonas(List<Zona> zonas) {
        this.zonas = zonas;
    }

    public List<Zona> getEnabledZonesList() {
        return enabledZonesList;
    }

    public void setEnabledZonesList(List<Zona> enabledZonesList) {
        this.enabledZonesList = enabledZonesList;
    }

    public List<Pgm> getPgms() {
        return pgms;
    }

    public void setPgms(List<Pgm> pgms) {
        this.pgms = pgms;
    }

    public List<DispositivosBarramento> getDispositivos() {
        return dispositivos;
    }

    public void setDispositivos(List<DispositivosBarramento> dispositivos) {
        this.dispositivos = dispositivos;
    }

    public char getEnvoltorio() {
        return envoltorio;
    }

    public void setEnvoltorio(char envoltorio) {
        this.envoltorio = envoltorio;
    }

    public char getPrimeiroNivel() {
        return primeiroNivel;
    }

    public void setPrimeiroNivel(char primeiroNivel) {
        this.primeiroNivel = primeiroNivel;
    }

    public char getSegundoNivel() {
        return segundoNivel;
    }

    public void setSegundoNivel(char segundoNivel) {
        this.segundoNivel = segundoNivel;
    }

    public char getTerceiroNivel() {
        return terceiroNivel;
    }

    public void setTerceiroNivel(char terceiroNivel) {
        this.terceiroNivel = terceiroNivel;
    }

    public char getEnvoltorioPisc() {
        return envoltorioPisc;
    }

    public void setEnvoltorioPisc(char envoltorioPisc) {
        this.envoltorioPisc = envoltorioPisc;
    }

    public List<Problema> getProblemas() {
        return problemas;
    }

    public void setProblemas(List<Problema> problemas) {
        this.problemas = problemas;
    }

    public int[] getSrcId() {
        return srcId;
    }

    public void setSrcId(int[] srcId) {
        this.srcId = srcId;
    }

    public int[] getComandoAtivarCentral() {
        return new int[]{CMD_ATIVAR};
    }

    /**
     * Whole-panel stay is two codes, {65, 80}. The partition forms below put the partition letter
     * between them, e.g. {65, 66, 80} for B.
     */
    public int[] getComandoAtivarCentralStay() {
        return new int[]{CMD_ATIVAR, CMD_ATIVAR_STAY};
    }

    public int[] getComandoDesativarCentral() {
        return new int[]{CMD_DESATIVAR};
    }

    public int[] getComandoAtivarA() {
        return new int[]{CMD_ATIVAR, Painel.CMD_PARTICAO_A};
    }

    public int[] getComandoAtivarStayA() {
        return new int[]{CMD_ATIVAR, CMD_PARTICAO_A, CMD_ATIVAR_STAY};
    }

    public int[] getComandoDesativarA() {
        return new int[]{CMD_DESATIVAR, Painel.CMD_PARTICAO_A};
    }

    public int[] getComandoAtivarB() {
        return new int[]{CMD_ATIVAR, Painel.CMD_PARTICAO_B};
    }

    public int[] getComandoAtivarStayB() {
        return new int[]{CMD_ATIVAR, CMD_PARTICAO_B, CMD_ATIVAR_STAY};
    }

    public int[] getComandoDesativarB() {
        return new int[]{CMD_DESATIVAR, Painel.CMD_PARTICAO_B};
    }

    public int[] getComandoAtivarC() {
        return new int[]{CMD_ATIVAR, Painel.CMD_PARTICAO_C};
    }

    public int[] getComandoAtivarStayC() {
        return new int[]{CMD_ATIVAR, CMD_PARTICAO_C, CMD_ATIVAR_STAY};
    }

    public int[] getComandoDesativarC() {
        // The literal 'D' equals CMD_DESATIVAR, so this yields {68, 67} in the same shape as the
        // other disarm commands.
        return new int[]{'D', Painel.CMD_PARTICAO_C};
    }

    public int[] getComandoAtivarD() {
        return new int[]{CMD_ATIVAR, Painel.CMD_PARTICAO_D};
    }

    public int[] getComandoAtivarStayD() {
        return new int[]{CMD_ATIVAR, CMD_PARTICAO_D, CMD_ATIVAR_STAY};
    }

    public int[] getComandoDesativarD() {
        return new int[]{CMD_DESATIVAR, Painel.CMD_PARTICAO_D};
    }

    /**
     * Both bypass builders return null here, so callers get null unless the concrete panel
     * overrides them.
     */
    public int[] getByPassCommand(List<Integer> zonesId, ZonesAdapter zonasP) {
        return null;
    }

    public int[] getByPassCommand(boolean partition) {
        return null;
    }

    public int[] getEventBufferIndexCommand() {
        if (isPanelUsing5c()) {
            // This branch runs only when isPanelUsing5c is true, so the opcode is 0x5c. It is
            // followed by 0x03 0xFD, which is 3 * 256 + 253 = 1021 = EVENTS_POINTER_INDEX, and a
            // count of 1.
            return new int[]{isPanelUsing5c() ? 0x5c : 0x12, 0x03, 0xfd, 0x01};
        }
        // Other panels get the same one-unit read at EVENTS_POINTER_INDEX, built by
        // ProtocoloReceptorIP.readEEPROM.
        return new ProtocoloReceptorIP().readEEPROM((short) EVENTS_POINTER_INDEX, (short) 1);
    }

    public int[] readEventsBuffer(int address) {
        // Each event takes 8 units past BUFFER_EVENTS. Index 10 gives 10 * 8 + 6144 = 6224 =
        // 0x1850, which is sent as MSB 0x18 and LSB 0x50.
        int addressAux = (address * 8) + BUFFER_EVENTS;
        int[] commands = new int[4];
        // The opcode follows getCommandReadEeprom, so the receptor and firmware version must
        // already be set for panels other than Amt2018ESmart.
        commands[0] = this.getCommandReadEeprom()[0];
        // The (byte) cast sign-extends when widened back to int, so a half of 0x80 or more, such
        // as 0x90, is stored as -112.
        commands[1] = ((byte) ((addressAux >> 8) & 0xff));//MSB
        commands[2] = ((byte) (addressAux & 0xff));//LSB
        commands[3] = 0x80;
        return commands;
    }

    /**
     * XORs every value together, then inverts the low 8 bits. For {0x12, 0x03} the XOR is 0x11,
     * and 0x11 ^ 0xFF = 0xEE; an empty list gives 0xFF.
     */
    protected int checkSum(List<Integer> args) {
        int value = 0;
        // A null list or a null element throws inside the loop. The trace is printed and the XOR
        // of the values read so far, inverted, is returned, so a null list yields 0xFF.
        try {
            for (int i = 0; i < args.size(); i++) {
                int flag = args.get(i);
                value = value ^ flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value ^ 0xff;
    }

    /**
     * By default returns the same list reference as getZonas.
     */
    public List<Zona> getZonesToDisplay() {
        return zonas;
    }

    /**
     * Throws UnsupportedOperationException unless a subclass overrides it; isPartialArmed below
     * does the same.
     */
    public boolean isCompleteArmed() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Subclasses fetch status through the given SocketController; the returned List<String> has
     * the same type as the statusEvent parameter of updateStatusAttributes.
     */
    public abstract List<String> getStatus(SocketController sc) throws Exception;

    /**
     * Ao receber un status vindo da central esse método é responsavel por setar
     * os atributos do mesmo.
     *
     * @param statusEvent List<String> statusEvent com o evento de status da
     *                    central.
     */
    public abstract Painel updateStatusAttributes(
            List<String> statusEvent,
            Context context, boolean rAtivo);

    public boolean isPartialArmed() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public Boolean getCommandError() {
        return commandError;
    }

    public void setCommandError(Boolean commandError) {
        this.commandError = commandError;
    }

    public List<Usuario> getUsuarios() {
        return usuarios;
    }

    public void setUsuarios(List<Usuario> usuarios) {
        this.usuarios = usuarios;
    }

    public boolean isCompleteDisarmed() {
        // True only when none of the four partition armed flags is set.
        return isAllPartitionsDisarmed();
    }

    private boolean isAllPartitionsDisarmed() {
        return !isPartitionAArmed() && !isPartitionBArmed() && !isPartitionCArmed() && !isPartitionDArmed();
    }

    public boolean isAllPartitionsArmed() {
        // Checks partitions A and B only, so the armed state of C and D does not affect the
        // result.
        return isPartitionAArmed() && isPartitionBArmed();
    }

    public List<StatusCategory> getPanelGeneralStatusList() {
        return panelGeneralStatusList;
    }

    public void setPanelGeneralStatusList(List<StatusCategory> panelGeneralStatusList) {
        this.panelGeneralStatusList = panelGeneralStatusList;
    }

    public boolean isPanelUsing5c() {
        // The || chain stops at the first true operand, so currentPanel is not dereferenced for an
        // Amt2018ESmart but must be non-null for every other subclass.
        Receptor currentPanel = this.getReceptor();
        int firmwareVersion = this.getVersaoFirmware();
        // Firmware thresholds are inclusive and depend on the model: an AMT4010SMART with firmware
        // 50 uses 0x5c, while one with 49 does not. The model ids come from
        // Constantes.PanelModelId.
        return ((this instanceof Amt2018ESmart)
                || (currentPanel.getModelId() == Constantes.PanelModelId.AMT2018EEG.getModelId() && firmwareVersion >= 119)
                || (currentPanel.getModelId() == Constantes.PanelModelId.AMT4010SMART.getModelId() && firmwareVersion >= 50)
                || (currentPanel.getModelId() == Constantes.PanelModelId.AMT1016NET.getModelId() && firmwareVersion >= 65));
    }

    public boolean isCompleteStayArmed() {
        // Returns false by default, unlike isCompleteArmed, which throws.
        return false;
    }

    /**
     * Subclasses update battery state from the received status lines.
     */
    public abstract void updateBatteryStatus(List<String> statusRecebidoList);
}
