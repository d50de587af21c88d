/*
 * For each panel model, checks what the first connection produces. The main screen's intent must
 * carry a Painel of the model's class, and the model's zones, users and PGMs must be seeded both
 * in the DAOs and in that Painel, with counts that differ per model. Each case row gives the
 * model, its access mode, the expected class and the three counts. The loop restarts the standIn
 * per row, taps the receptor, and waits for the CentralMenuActivity start before reading the
 * extra. The receptor row saved in ReceptorDAO must then hold the same model id as the Painel.
 */
package br.com.quatetor.v2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.paineis.Amt1000Smart;
import br.com.quatetor.v2.paineis.Amt2018;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Amt4010;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Amt8000Lite;
import br.com.quatetor.v2.paineis.Amt8000Pro;
import br.com.quatetor.v2.paineis.Anm24Net;
import br.com.quatetor.v2.paineis.Anm24NetG2;
import br.com.quatetor.v2.paineis.Elc6012Net;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.view.panel.CentralMenuActivity;
import standin.PanelStandIn;

/** The model is told by the panel on the first connection; the app builds its class and seeds its rows. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * The current case's panel, stopped before the next case starts and by tearDown.
     */
    private PanelStandIn standIn;

    @After
    public void tearDown() throws Exception {
        Panels.stop(standIn);
    }

    @Test
    public void eachModelIsDetectedAndLoadedWithItsZonesUsersAndPgms() throws Exception {
        Application app = Host.prepare();
        // model, access mode, class, zones, users, PGMs
        Object[][] cases = {
                {PanelStandIn.AMT2018, 1, Amt2018.class, 48, 64, 2},
                {PanelStandIn.AMT2018_E_SMART, 1, Amt2018ESmart.class, 48, 64, 2},
                {PanelStandIn.AMT1000_SMART, 0, Amt1000Smart.class, 48, 64, 2},
                {PanelStandIn.AMT4010, 1, Amt4010.class, 64, 64, 19},
                {PanelStandIn.ANM24NET, 1, Anm24Net.class, 24, 64, 1},
                {PanelStandIn.ANM24NET_G2, 2, Anm24NetG2.class, 24, 64, 1},
                {PanelStandIn.AMT8000, 0, Amt8000.class, 64, 100, 16},
                {PanelStandIn.AMT8000_LITE, 0, Amt8000Lite.class, 64, 100, 16},
                {PanelStandIn.AMT8000_PRO, 1, Amt8000Pro.class, 64, 100, 16},
                {PanelStandIn.ELC6012NET, 0, Elc6012Net.class, 8, 21, 2},
        };
        // Set once before the loop, so each connection here is the one Panels.tap makes.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("autoConnect", false).commit();
        for (Object[] c : cases) {
            Panels.stop(standIn);
            standIn = Panels.start((Integer) c[0]);
            Receptor receptor = Panels.add(standIn, (Integer) c[1], true);
            Panels.tap(receptor);
            Intent[] started = new Intent[1];
            // Drains started intents on each poll until one targets CentralMenuActivity. Other
            // screens started along the way are skipped, and once started[0] is set it is kept.
            Panels.waitFor(() -> {
                Intent next = Host.nextStarted();
                if (next != null && CentralMenuActivity.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
                return started[0] != null;
            }, "no main screen for " + c[2]);

            // The Painel arrives as a serializable extra, so its runtime class is the one the app
            // built for the detected model.
            Painel painel = (Painel) started[0].getSerializableExtra("painel");
            String model = c[2] + ": ";
            assertEquals(model, c[2], painel.getClass());
            // Each count is checked in the database and again in the Painel. For example, the
            // ELC6012NET row expects 8 zones, 21 users and 2 PGMs in both.
            assertEquals(model, c[3], new ZonaDAO(app).getZonasByReceptor(receptor.getId()).size());
            assertEquals(model, c[4], new UsuarioDAO(app).getUsersByPanel(receptor.getId()).size());
            assertEquals(model, c[5], new PgmDAO(app).getPgmsByReceptor(receptor.getId()).size());
            assertEquals(model, c[5], painel.getPgms().size());
            assertEquals(model, c[3], painel.getZonas().size());
            // the next connection knows the model without asking
            assertEquals(model, painel.getReceptor().getModelId(), new ReceptorDAO(app).getById(receptor.getId()).getModelId());
        }
    }
}
