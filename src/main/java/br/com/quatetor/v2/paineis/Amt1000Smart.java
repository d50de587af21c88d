/*
 * Polls a panel through a SocketController and turns its reply, a list of binary-string entries,
 * into this panel's status fields. getStatus resets the zone counters and sends a single-value
 * command that ProtocoloReceptorIP builds with the receptor password. updateStatusAttributes then
 * checks the reply and reads firmware, arming, stay, siren, battery, PGM, zone, problem and
 * network data from fixed entries. updateZones rebuilds inherited zone bit strings that defineStay
 * reads afterwards, so zones must be updated before stay is defined.
 */
package br.com.quatetor.v2.paineis;

import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Util;

import java.math.BigInteger;
import java.util.List;

public class Amt1000Smart extends Amt2018ESmart {

    private static final String FLAG = "Amt1000Smart";
    private static final long serialVersionUID = 1L;
    private final String TAG = getClass().getSimpleName();

    @Override
    public List<String> getStatus(SocketController controller) throws Exception {

        totalZonaAberta = 0;
        // Closed count starts at 36 here, but a valid reply resets it to 0 in updateZones.
        totalZonaFechada = 36;
        totalZonaDisparada = 0;
        totalZonaAnulada = 0;

        return controller.sendCommand(
                new ProtocoloReceptorIP().montaMyHome(new int[]{0x5D},
                        getReceptor().getSenha()
                )
        );

    }

    @Override
    public Painel updateStatusAttributes(List<String> myHomeFrame, Context context, boolean partitionEnabled) {

        boolean isFlag = false;

        setCommandError(false);

        // Entry 94 is read below, so the reply needs more than 94 entries, and entry 1 must match
        // this pattern; otherwise the panel comes back unchanged with the command error cleared.
        if ((myHomeFrame.size() > 94) && myHomeFrame.get(1).equals("11101001")) {

            // Entry 21 is parsed in base 2, e.g. "00100010" gives 34, which enables the device
            // pass in updateZones.
            setVersaoFirmware(new BigInteger(myHomeFrame.get(21), 2).intValue());

            // In an eight-character entry, charAt(7) is the lowest bit (partition A) and charAt(6)
            // the next one (partition B).
            partitionAArmed   = myHomeFrame.get(23).charAt(7) == '1';
            stayAArmed        = myHomeFrame.get(94).charAt(7) == '1';
            partitionBArmed   = myHomeFrame.get(23).charAt(6) == '1';
            stayBArmed        = myHomeFrame.get(94).charAt(6) == '1';

            // Both partitions must be armed; this value is only logged.
            isFlag      = (partitionAArmed && partitionBArmed);
            boolean isStay     = (stayAArmed && stayBArmed);

            Log.i(TAG, "centralAtiva: " + (isFlag ? 1 : 0) + " - Stay: " + (isStay ? 1 : 0));

            // verify if siren alarm generation was triggered and ignored
            if (ignoreAlarmTriggered) {
                // An ignore request lasts for one poll: that poll reports no siren and clears the
                // request, so the next poll reads the bit again.
                ignoreAlarmTriggered = false;
                sirenTriggered = false;
            } else {
                sirenTriggered = myHomeFrame.get(39).charAt(5) == '1';
            }

            Log.i(TAG, "SireneDisparada: " + sirenTriggered);

            updateBatteryStatus(myHomeFrame);

            setPgms(updatePgms(context, getReceptor().getId(), myHomeFrame));

            // Must run before defineStay below, since it fills zonaStay.
            setZonas(updateZones(context, this, myHomeFrame, partitionEnabled));

            // Update list containing enabled zones
            setEnabledZonesList(updateEnabledZonesList(getZonas()));
            // Entry 35 refreshes the message hash before updateProblems reads newMessages.
            updateMessagesHash(myHomeFrame.get(35), context);
            setProblemas(updateProblems(context, myHomeFrame, newMessages));

            defineStay(null, null, null);

            // network status is only present in longer frames
            if (myHomeFrame.size() > 135) {
                setPanelGeneralStatusList(updateGeneralNetworkStatus(myHomeFrame, context));
            }

            setCommandError(false);
        }

        return this;
    }

    @Override
    protected void defineStay(List<String> ignored1, String ignored2, String ignored3) {
        // Stay is on when any bit in the concatenated stay string is '1'; the arguments are
        // ignored.
        setStay(zonaStay.contains("1"));
    }

    @Override
    protected List<Zona> updateZones(Context context, Painel panel,
                                     List<String> myHomeFrame, Boolean partitionEnabled) {

        // reset open, closed, triggered and disabled zones counters on each attempt
        totalZonaAberta     = 0;
        totalZonaFechada    = 0;
        totalZonaDisparada  = 0;
        totalZonaAnulada    = 0;

        zonaAberta      = "";
        zonaViolada     = "";
        zonaAnulada     = "";
        zonaStay    = "";
        enabledZones    = "";

        // read open, violated and disabled zones from the frame
        for (int ind = 1; ind <= 18; ind++) {

            if (ind <= 6) {
                // Each entry is prepended, so the highest entry ends up leftmost: entries 2–7 give
                // open zones, 8–13 violated and 14–19 disabled, each read as e7…e2 for the open
                // group.
                zonaAberta = Util.removerLixoCampo(myHomeFrame.get(ind + 1)) + zonaAberta;

            } else if (ind >= 7 && ind <= 12) {
                zonaViolada = Util.removerLixoCampo(myHomeFrame.get(ind + 1)) + zonaViolada;

            } else if (ind >= 13 && ind <= 18) {
                zonaAnulada = Util.removerLixoCampo(myHomeFrame.get(ind + 1)) + zonaAnulada;
            }

        }

        // Entries 58–63 are also prepended, so entry 63 leads the stay string.
        for (int ind = 58; ind <= 63; ind++) {
            zonaStay = Util.removerLixoCampo(myHomeFrame.get(ind)) + zonaStay;
        }

        for (int ind = 40; ind <= 45; ind++) {
            enabledZones = Util.removerLixoCampo(myHomeFrame.get(ind)) + enabledZones;
        }

        // Zones come from the stored list for this receptor, not from the reply.
        List<Zona> listaZonas = updateZonesPrimaryStatus(context, panel,
                new ZonaDAO(context).getZonasByReceptor(panel.getReceptor().getId()));

        // The firmware value comes from entry 21; below 34 the device status pass is skipped.
        if (getVersaoFirmware() >= 34)
            updateZonesDevicesStatus(myHomeFrame, listaZonas, context);

        return listaZonas;

    }

}
