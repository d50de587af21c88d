/*
 * Checks that the main screen parses each model family's status reply into the same readings. For
 * each of six models a fresh PanelStandIn is given one shared state: partition A armed, partition
 * B armed in stay where the family has stay per partition, zones 1 to 3 open, bypassed and fired,
 * siren on, battery 2 and the MAINS problem. The panel is then connected with the case's access
 * mode, and the Painel the screen holds is checked. AMT 8000 reports partitions as status strings
 * and the others as A/B flags. Zone states are brought to one form by zone(), and problems are
 * compared by their description text.
 */
package br.com.quatetor.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import br.com.quatetor.v2.bean.Problema;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Elc6012Net;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.view.panel.CentralMenuActivity;
import standin.PanelStandIn;

/** The status each model family reports, as the main screen parses it from the panel's reply. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    /**
     * A field, so that tearDown stops the panel the loop started last, even when an assertion
     * fails partway through.
     */
    private PanelStandIn standIn;

    @After
    public void tearDown() throws Exception {
        Panels.stop(standIn);
    }

    @Test
    public void statusOfEachFamilyIsParsed() throws Exception {
        Application app = Host.prepare();
        // Written with commit, not apply, so that autoConnect is stored as false before any screen
        // reads it.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("autoConnect", false).commit();
        // model, access mode, has stay per partition
        Object[][] cases = {
                {PanelStandIn.AMT2018, 1, false},
                {PanelStandIn.AMT4010, 1, true},
                {PanelStandIn.AMT2018_E_SMART, 1, true},
                {PanelStandIn.ANM24NET, 1, false},
                {PanelStandIn.AMT8000, 0, true},
                {PanelStandIn.ELC6012NET, 0, false},
        };
        for (Object[] c : cases) {
            // The previous case's panel is stopped before the next model is started.
            Panels.stop(standIn);
            standIn = Panels.start((Integer) c[0]);
            boolean stay = (Boolean) c[2];
            PanelStandIn.Panel p = standIn.panel();
            p.partitioned = true;
            p.arm(0, true, false);
            // Only families with stay per partition get partition B armed in stay, so for the
            // others the B and stay checks below expect false.
            if (stay) {
                p.arm(1, true, true);
            }
            p.zoneOpen[0] = true;
            p.zoneBypass[1] = true;
            p.zoneAlarm[2] = true;
            p.siren = true;
            p.battery = 2;
            p.setProblem(PanelStandIn.MAINS, true);

            // Adds the panel as a receiver with the case's access mode, connects to it, and takes
            // the Painel that the main screen parsed the reply into.
            Painel painel = shownPanel(Panels.connect(Panels.add(standIn, (Integer) c[1], true)).get());

            String model = painel.getClass().getSimpleName() + ": ";
            if (painel instanceof Amt8000) {
                // Character 7 of the first partition's status must be '1', and character 6 of the
                // second partition's status must be '1' exactly when the case arms that partition
                // in stay.
                assertEquals(model, '1', painel.getParticoes().get(0).getPartitionStatus().charAt(7));
                assertEquals(model, stay ? '1' : '0', painel.getParticoes().get(1).getPartitionStatus().charAt(6));
            } else {
                assertTrue(model, painel.isPartitionAArmed());
                assertEquals(model, stay, painel.isPartitionBArmed());
                assertEquals(model, stay, painel.isStayBArmed());
                assertEquals(model, false, painel.isStayAArmed());
            }
            assertTrue(model, painel.isSirenTriggered());
            assertEquals(model, List.of("open", "bypass", "fired", "closed"),
                    List.of(zone(painel, 1), zone(painel, 2), zone(painel, 3), zone(painel, 4)));
            // ELC 6012 NET is left out of the four-value check.
            if (!(painel instanceof Elc6012Net)) {
                // The four getters are joined into one string, so each value must print as a
                // single character for "0100" to match.
                assertEquals(model, "0100", "" + painel.getEnvoltorioPisc() + painel.getPrimeiroNivel() + painel.getSegundoNivel() + painel.getTerceiroNivel());
            }
            List<String> problems = new ArrayList<>();
            for (Problema problema : painel.getProblemas()) {
                problems.add(problema.getProblemDescription());
            }
            // Matched against the msgFaltaRedeEletrica resource text for the MAINS problem set
            // above; the failure message lists all the problems found.
            assertTrue(model + problems, problems.contains(app.getString(R.string.msgFaltaRedeEletrica)));
        }
    }

    /** The panel whose status the main screen shows. */
    private static Painel shownPanel(CentralMenuActivity screen) throws Exception {
        // mPanel is private, so it is read by reflection; renaming that field makes this fail with
        // NoSuchFieldException.
        Field panel = CentralMenuActivity.class.getDeclaredField("mPanel");
        panel.setAccessible(true);
        return (Painel) panel.get(screen);
    }

    /** A zone's state in either of the app's two forms (status code or flags). */
    private static String zone(Painel painel, int number) {
        // Zones are numbered from 1 but stored from index 0.
        Zona z = painel.getZonas().get(number - 1);
        // Flag form, where the open field holds '0' or '1'. When several flags are set, bypass
        // wins over alarm, and alarm wins over open.
        if (z.getZoneOpen() == '0' || z.getZoneOpen() == '1') {
            return z.getZoneBypass() == '1' ? "bypass" : z.getZoneAlarm() == '1' ? "fired" : z.getZoneOpen() == '1' ? "open" : "closed";
        }
        // Status-code form: 0 is bypass, 1 open, 2 closed and 3 fired; any other code throws
        // ArrayIndexOutOfBoundsException.
        return new String[]{"bypass", "open", "closed", "fired"}[z.getStatus()];
    }
}
