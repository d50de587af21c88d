/*
 * Decodes a status frame, held as a list of binary-string fields, into this panel's firmware,
 * partition, siren, battery, PGM, zone and problem state, and builds the bypass and disarm
 * commands sent back to it. updateStatusAttributes drives the decode. updateZones joins the open,
 * alarm, bypass, stay and enabled fields into strings kept in instance fields.
 * updateZonesPrimaryStatus then walks those strings at positions 0 to 23 to set each zone's status
 * and the per-state counters. The enabled-zone list is derived from the stored zones afterwards,
 * so zones must be set first. getByPassCommand packs the selected zones into three bytes after a
 * command code and clears the adapter's shared static selection.
 */
package br.com.quatetor.v2.paineis;

import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ZonaAdapter;
import br.com.quatetor.v2.adapter.ZonesAdapter;
import br.com.quatetor.v2.bean.Problema;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.util.Util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Panel variant that overrides the inherited status decode and command builders.
 */
public class Anm24NetG2 extends Anm24Net {

    private static final long serialVersionUID = 1L;
    /**
     * Simple class name used as the log tag.
     */
    public static final String TAG = Anm24NetG2.class.getSimpleName();

    private static final int CMD_STATUS = 0x5A;

    @Override
    public Painel updateStatusAttributes(List<String> status, Context context, boolean updateZoneName) {
        boolean commandError = false;
        this.setCommandError(commandError);
        try {
            // Decoding runs only when field 1 holds the expected bit pattern and the list has more
            // than three fields; otherwise the panel is returned with its previous values.
            if (status.get(1).equals("11101001") && status.size() > 3) {
                //Calculando a versao do firmware
                this.setVersaoFirmware(new BigInteger(status.get(21), 2).intValue());
                //painel particionado
                this.partitionedPanel = status.get(22).charAt(7) == '1' ? true : false;
                // Both partition flags come from field 23: partition A is its last character and
                // partition B the one before it.
                this.partitionAArmed = status.get(23).charAt(7) == '1' ? true : false;
                this.partitionBArmed = status.get(23).charAt(6) == '1' ? true : false;
                // Siren state is character 5 of field 39.
                this.sirenTriggered = status.get(39).charAt(5) == '1';
                Log.i(TAG, "particionada: " + partitionedPanel);
                Log.i(TAG, "centralAtivaA: " + partitionAArmed);
                Log.i(TAG, "centralAtivaB: " + partitionBArmed);
                Log.i(TAG, "SireneDisparada: " + sirenTriggered);
                this.updateBatteryStatus(status);
                this.setPgms(this.updatePgms(context, this, status));
                // Zones must be stored here before the next line reads them back through getZonas
                // to build the enabled list.
                this.setZonas(this.updateZones(context, this, status, updateZoneName));
                this.setEnabledZonesList(this.updateEnabledZonesList(this.getZonas()));
                // Problem messages also depend on this panel's newMessages flag.
                this.setProblemas(this.updateProblems(context, status, newMessages));
                this.setCommandError(commandError);
            }
        } catch (Exception e) {
            // Any exception, such as a short list or a field too short for charAt, is only logged.
            // commandError stays false, and attributes set before the failure keep their new
            // values.
            Log.e(TAG, "", e);
        }
        return this;
    }

    @Override
    public List<Zona> updateZones(Context context, Painel painel, List<String> status, Boolean updateZoneName) {
        // Counters and strings are reset because updateZonesPrimaryStatus only increments and
        // indexes them.
        totalZonaAberta = 0;
        totalZonaFechada = 0;
        totalZonaDisparada = 0;
        totalZonaAnulada = 0;

        this.zonaAberta = "";
        this.zonaViolada = "";
        this.zonaAnulada = "";
        this.zonaStay = "";
        this.enabledZones = "";

        // Only loop values 1-3, 7-9 and 13-15 do anything, reading fields 2-4 (open), 8-10 (alarm)
        // and 14-16 (bypass). Each field is prepended, so fields 2, 3, 4 end up as
        // field4+field3+field2, with the highest field leftmost.
        for (int i = 1; i <= 18; i++) {
            if (i <= 3) {
                zonaAberta = Util.removerLixoCampo(status.get(i + 1)) + zonaAberta;
            } else if (i >= 7 && i <= 9) {
                zonaViolada =  Util.removerLixoCampo(status.get(i + 1)) + zonaViolada;
            } else if (i >= 13 && i <= 15) {
                zonaAnulada =  Util.removerLixoCampo(status.get(i + 1)) + zonaAnulada;
            }
        }

        // Identificando as zonas que estão em Stay
        for (int i = 52; i <= 54; i++) {
            // Stay bits come from fields 52-54, joined the same way with field 54 leftmost.
            zonaStay = Util.removerLixoCampo(status.get(i)) + zonaStay;
        }

        // Identificando as zonas habilitadas
        for (int i = 49; i <= 51; i++) {
            // Enabled bits come from fields 49-51, with field 51 leftmost.
            enabledZones = Util.removerLixoCampo(status.get(i)) + enabledZones;
        }

        // Zones are loaded fresh from the DAO for this panel's receptor and passed to the status
        // pass.
        return this.updateZonesPrimaryStatus(context, painel,
                new ZonaDAO(context).getZonasByReceptor(painel.getReceptor().getId()));
    }

    /**
     * Sets a status code on each of the first 24 zones: 2 by default, 1 when open, 3 when in
     * alarm, and 0 when bypassed. The list must hold at least 24 zones and each string at least 24
     * characters.
     */
    protected List<Zona> updateZonesPrimaryStatus(Context context, Painel painel, List<Zona> zonas) {
        int j = 0;
        boolean fecharTmp = true;
        // i walks the list down from 23 while j counts up, so list index i reads character 23 - i.
        // Zone index 23 reads character 0, the leftmost bit of the highest field, and zone index 0
        // reads character 23, the last bit of the lowest field.
        for (int i = 23; i >= 0; i--) {
            zonas.get(i).setEnabled(enabledZones.charAt(j) == '1');
            zonas.get(i).setStatus(2);
            if (zonaStay.charAt(i) == '1') {
                zonas.get(j).setZoneStay(true);
            }
            //Zona Anulada
            if (zonaAnulada.charAt(j) == '0') {
                //Zona aberta
                if (zonaAberta.charAt(j) == '1') {
                    zonas.get(i).setStatus(1);
                    zonas.get(i).setZoneOpen(zonaAberta.charAt(j));
                    fecharTmp = false;
                    totalZonaAberta++;
                }

                // Tested after the open check, so a zone that is both open and in alarm ends with
                // status 3 but is counted in both totals.
                if (zonaViolada.charAt(j) == '1') {
                    zonas.get(i).setStatus(3);
                    zonas.get(i).setZoneAlarm(zonaViolada.charAt(j));
                    fecharTmp = false;
                    totalZonaDisparada++;
                }
            } else if (zonaAnulada.charAt(j) == '1') {
                // A bypassed zone skips the open and alarm tests entirely.
                zonas.get(i).setStatus(0);
                zonas.get(i).setZoneBypass(zonaAnulada.charAt(j));
                fecharTmp = false;
                totalZonaAnulada++;
            }

            // fecharTmp stays true only when no test fired, so the zone counts as closed. It is
            // reset after each zone so one zone's state does not carry over.
            if (fecharTmp) {
                totalZonaFechada++;
            } else {
                fecharTmp = true;
            }
            j++;
        }
        // The panel is in stay when any zone has a stay bit set.
        stay = this.zonaStay.contains("1");
        // A second DAO read supplies descriptions, copied by position onto the updated zones. With
        // a null or empty result, the descriptions stay as loaded.
        List<Zona> zonasByReceptor = new ZonaDAO(context).getZonasByReceptor(painel.getReceptor().getId());
        if (zonasByReceptor != null && (!zonasByReceptor.isEmpty())) {
            for (int k = 0; k < zonasByReceptor.size(); k++) {
                zonas.get(k).setDescricao(zonasByReceptor.get(k).getDescricao());
            }
        }
        return zonas;
    }

    /**
     * Returns a new list of the enabled zones in their original order; it is empty when none are
     * enabled.
     */
    protected List<Zona> updateEnabledZonesList(List<Zona> zonas) {
        List<Zona> enabledZones = new ArrayList<Zona>();
        for (Zona zona: zonas) {
            if (zona.isEnabled()){
               enabledZones.add(zona);
            }
        }
        return enabledZones;
    }

    /**
     * Messages are added in a fixed order: the new-messages notice, then mains failure from the
     * last character of field 30, then sensor low battery for zones 05 to 32 from fields 40 to 43.
     */
    protected static List<Problema> updateProblems(Context context, List<String> status, boolean newMessages) {
        List<Problema> problemas = new ArrayList<Problema>();
        try {
            if (newMessages) {
                problemas.add(new Problema(context.getString(R.string.msgNewMessages)));
            }

            if (status.get(30).charAt(7) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgFaltaRedeEletrica)));
            }

            // In fields 40 to 43 the last character is the lowest zone. Field 40 characters 3 down
            // to 0 give zones 05 to 08, field 41 characters 7 down to 0 give 09 to 16, and so on
            // up to field 43 for 25 to 32.
            if (status.get(40).charAt(3) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "05")));
            }

            if (status.get(40).charAt(2) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "06")));
            }

            if (status.get(40).charAt(1) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "07")));
            }

            if (status.get(40).charAt(0) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "08")));
            }

            if (status.get(41).charAt(7) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "09")));
            }

            if (status.get(41).charAt(6) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "10")));
            }

            if (status.get(41).charAt(5) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "11")));
            }

            if (status.get(41).charAt(4) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "12")));
            }

            if (status.get(41).charAt(3) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "13")));
            }

            if (status.get(41).charAt(2) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "14")));
            }

            if (status.get(41).charAt(1) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "15")));
            }

            if (status.get(41).charAt(0) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "16")));
            }

            if (status.get(42).charAt(7) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "17")));
            }

            if (status.get(42).charAt(6) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "18")));
            }

            if (status.get(42).charAt(5) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "19")));
            }

            if (status.get(42).charAt(4) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "20")));
            }

            if (status.get(42).charAt(3) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "21")));
            }

            if (status.get(42).charAt(2) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "22")));
            }

            if (status.get(42).charAt(1) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "23")));
            }

            if (status.get(42).charAt(0) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "24")));
            }

            //Calculando a bateria baixa das 32 zonas
            // ZONA 25
            if (status.get(43).charAt(7) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "25")));
            }

            // ZONA 26
            if (status.get(43).charAt(6) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "26")));
            }

            // ZONA 27
            if (status.get(43).charAt(5) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "27")));
            }

            // ZONA 28
            if (status.get(43).charAt(4) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "28")));
            }

            // ZONA 29
            if (status.get(43).charAt(3) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "29")));
            }

            // ZONA 30
            if (status.get(43).charAt(2) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "30")));
            }

            // ZONA 31
            if (status.get(43).charAt(1) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "31")));
            }

            // ZONA 32
            if (status.get(43).charAt(0) == '1') {
                problemas.add(new Problema(context.getString(R.string.msgBateriaBaixaSensorDaZona, "32")));
            }

        } catch (Exception e) {
            // A missing or short field stops the scan, but the messages collected before it are
            // still returned.
            e.printStackTrace();
        }
        return problemas;
    }

    /**
     * Builds a four-value bypass command, a code followed by three zone bytes, from the zones
     * selected in the adapter.
     */
    @Override
    public int[] getByPassCommand(List<Integer> zonasSelecionadas, ZonesAdapter adapter) {
        Map<Integer, Integer> zonas = this.buildSelectedZonesMap(zonasSelecionadas, adapter);
        // Obtém o status (desnabilitada) de todas as zonas e valor 1 as zonas selecionadas
        List<String> zonasBits = new ArrayList<String>();
        int i = 1;
        String bytes = "";
        // Bits are packed in the map's iteration order, and each entry is prepended, so the first
        // entry of a group of eight becomes the last character. Example: entries 1 to 8 with only
        // the third selected give "00000100", which parses to 4.
        for (Iterator<Map.Entry<Integer, Integer>> it = zonas.entrySet().iterator(); it.hasNext(); i++) {
            Map.Entry<Integer, Integer> z = it.next();
            char valor = z.getValue() == 1 ? '1' : '0';
            bytes = valor + bytes;
            if (i == 8) {
                zonasBits.add(bytes);
                bytes = "";
                // Setting i to 0 lets the loop's i++ bring it back to 1 for the next group.
                // Entries left over after the last full group of eight are not added.
                i = 0;
            }
        }

        // Comando de anulação seguido dos três bytes de zonas
        int[] comando = new int[4];
        // Code 66 is followed by the first three groups. With fewer than 24 zones the third group
        // is missing and get throws.
        comando[0] = 66;
        for (i = 0; i < 3; i++) {
            comando[i + 1] = Integer.parseInt(zonasBits.get(i), 2);
        }
        // Clears the shared static selection and last-status state in ZonaAdapter once the command
        // is built.
        ZonaAdapter.zonasSelecionadas.clear();
        ZonaAdapter.ultimoStatus.clear();
        return comando;
    }

    /**
     * Maps every zone number from 1 to the zone count to 0, then sets to 1 the id the adapter
     * reports for each selected position. An id outside that range adds a new key.
     */
    private Map<Integer, Integer> buildSelectedZonesMap(List<Integer> zonasSelecionadas, ZonesAdapter adapter) {
        Map<Integer, Integer> zonas = new HashMap<Integer, Integer>();
        int zonaAux = 0;
        int totalzonas = this.getZonas().size();
        while (zonaAux < totalzonas) {
            zonas.put(++zonaAux, 0);
        }
        for (Integer index : zonasSelecionadas) {
            zonas.put((int) adapter.getItemId(index), 1);
        }
        return zonas;
    }

    @Override
    public boolean isArmedStay() {
        // Stay arming is reported as whatever the inherited partial-armed check returns.
        return isPartialArmed();
    }

    @Override
    public List<Zona> getZonesToDisplay() {
        return this.getEnabledZonesList();
    }

    @Override
    public int[] getComandoDesativarCentral(){
        // The disarm command is the single value 68.
        return new int[]{ 68 };
    }
}
