/*
 * Opens each screen of the main screen's drawer against a fresh standIn per model. It checks that
 * screen and panel follow each other both ways: a tap changes the panel object's fields, and a
 * change of those fields reaches the open screen. open() is the shared entry point. It stops the
 * earlier panel, prepares the host, lets the test set the panel's state before connecting, picks
 * access mode 0 for the models in V2 and 1 otherwise, and returns the activity started from the
 * drawer. Every check goes through waitFor, which polls, because each condition may become true
 * only some time after its tap.
 */
package br.com.quatetor.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.view.panel.CentralMenuActivity;
import br.com.quatetor.v2.view.panel.PanelAndNetworkStatusActivity;
import br.com.quatetor.v2.view.panel.PartitionsActivity;
import br.com.quatetor.v2.view.panel.PgmsActivity;
import br.com.quatetor.v2.view.panel.ProblemsActivity;
import br.com.quatetor.v2.view.panel.ZonasActivity;
import br.com.quatetor.v2.view.panel.ZonesActivity;
import standin.PanelStandIn;

/** The screens the main screen's drawer opens: PGMs, zones, partitions, problems, panel and network status. */
@RunWith(RobolectricTestRunner.class)
public class PanelScreensTest {

    /**
     * The models open() connects in access mode 0; every other model uses mode 1.
     */
    private static final int[] V2 = {PanelStandIn.AMT8000, PanelStandIn.AMT8000_LITE, PanelStandIn.AMT8000_PRO, PanelStandIn.ELC6012NET};

    /**
     * The current model's panel, stopped by open() before the next one starts and by tearDown.
     */
    private PanelStandIn standIn;

    @After
    public void tearDown() throws Exception {
        Panels.stop(standIn);
    }

    /** The PGM list, one switched on and off at the panel, one renamed. */
    @Test
    public void pgmsSwitchAndRename() throws Exception {
        for (int model : new int[]{PanelStandIn.AMT8000, PanelStandIn.AMT2018_E_SMART, PanelStandIn.AMT4010, PanelStandIn.ELC6012NET}) {
            PgmsActivity screen = open(model, R.id.nav_pgm, PgmsActivity.class);
            GridView grid = screen.findViewById(R.id.gvPgms);
            // Grid children exist only after the PGM list has been bound, so the test waits for
            // the first one.
            waitFor(() -> grid.getChildCount() > 0, model + ": no PGM shown");
            EditText name = grid.getChildAt(0).findViewById(R.id.etDescricao);
            assertEquals(model + "", "PGM 1", name.getText().toString());
            // The first pass switches PGM 1 on and the second switches it off. Each pass checks
            // both the panel's pgmOn[0] and the toggle's checked state. The toggle is looked up
            // again each pass, so a rebuilt row still gives the current view.
            for (boolean on : new boolean[]{true, false}) {
                grid.getChildAt(0).findViewById(R.id.tglPgm).performClick();
                waitFor(() -> standIn.panel().pgmOn[0] == on, model + ": PGM 1 not switched " + on);
                waitFor(() -> ((Checkable) grid.getChildAt(0).findViewById(R.id.tglPgm)).isChecked() == on, model + ": switch not " + on);
            }
            // renamed, and back pressed while the name is still being typed
            name = grid.getChildAt(0).findViewById(R.id.etDescricao);
            // The name is typed and back is pressed with no idle in between. The saved row must
            // already read 'Portao' as soon as onBackPressed returns.
            name.requestFocus();
            name.setText("Portao");
            screen.onBackPressed();
            // The receptor extra tells which receptor's PGMs to load; without extras, id 0 is
            // used.
            List<Pgm> saved = new PgmDAO(screen).getPgmsByReceptor(screen.getIntent().getExtras() == null ? 0
                    : ((Receptor) screen.getIntent().getExtras().get("receptor")).getId());
            assertEquals(model + "", "Portao", saved.get(0).getDescricao());
        }
    }

    /** Each zone's status on the zones screen of the model, and the bypass of a selected zone, shown on the open screen. */
    @Test
    @SuppressWarnings("unchecked")
    public void zonesStatusAndBypass() throws Exception {
        for (int model : new int[]{PanelStandIn.AMT2018, PanelStandIn.AMT4010, PanelStandIn.ANM24NET,
                PanelStandIn.AMT8000, PanelStandIn.ELC6012NET, PanelStandIn.AMT2018_E_SMART, PanelStandIn.AMT1000_SMART, PanelStandIn.ANM24NET_G2}) {
            // The AMT2018, AMT4010 and ANM24NET show zones in ZonasActivity's grid, and the others
            // in ZonesActivity's list. The two need different view ids and steps.
            boolean grid = model == PanelStandIn.AMT2018 || model == PanelStandIn.AMT4010 || model == PanelStandIn.ANM24NET;
            // The double cast gives both classes the type Class<Activity>, which the unchecked
            // suppression covers. The state consumer opens zone 1 on the panel before connecting.
            Activity screen = open(model, R.id.nav_sector, (Class<Activity>) (Class<?>) (grid ? ZonasActivity.class : ZonesActivity.class), p -> p.zoneOpen[0] = true);
            if (grid) {
                GridView zones = screen.findViewById(R.id.gvZonas);
                waitFor(() -> zones.getChildCount() > 1, model + ": no zones shown");
                Button open = screen.findViewById(R.id.btnAbertas);
                // btnAbertas shows how many zones are open: "1", for the single zone opened.
                waitFor(() -> open.getText().toString().equals("1"), model + ": open zones " + open.getText());
                // Child 1 is zone 2. It is selected, then bypassed with the screen's button.
                zones.getChildAt(1).findViewById(R.id.btnZona).performClick();
                screen.findViewById(R.id.btnByPass).performClick();
            } else {
                RecyclerView zones = screen.findViewById(R.id.zonesListRecyclerView);
                waitFor(() -> zones.getChildCount() > 1, model + ": no zones shown");
                // Row 0, zone 1, must read open, and row 1, zone 2, must read closed.
                assertEquals(model + "", screen.getString(R.string.lblAbertas), ((TextView) zones.getChildAt(0).findViewById(R.id.tvZoneStatus1)).getText().toString());
                assertEquals(model + "", screen.getString(R.string.lblFechadas), ((TextView) zones.getChildAt(1).findViewById(R.id.tvZoneStatus1)).getText().toString());
                // A long click starts the selection, and the bypass action sits in the toolbar
                // item's action view.
                zones.getChildAt(1).findViewById(R.id.cvZoneRow).performLongClick();
                Toolbar bar = screen.findViewById(R.id.toolbar_default);
                bar.getMenu().findItem(R.id.menu_bypass).getActionView().performClick();
                // the still-open screen follows the panel once the selection has ended
                waitFor(() -> screen.getString(R.string.lblAnuladas).equals(((TextView) zones.getChildAt(1)
                        .findViewById(R.id.tvZoneStatus2)).getText().toString()), model + ": bypass not shown");
            }
            // Only the selected zone 2 ends up bypassed; zone 1, though open, is not.
            waitFor(() -> standIn.panel().zoneBypass[1], model + ": zone 2 not bypassed");
            assertTrue(model + "", !standIn.panel().zoneBypass[0]);
        }
    }

    /** The partitions of the 8000 family, one armed and disarmed from its row, another armed in stay. */
    @Test
    public void partitionsArm() throws Exception {
        for (int model : new int[]{PanelStandIn.AMT8000, PanelStandIn.AMT8000_LITE, PanelStandIn.AMT8000_PRO}) {
            PartitionsActivity screen = open(model, R.id.nav_partitions, PartitionsActivity.class);
            ListView list = screen.findViewById(R.id.lv_partitions);
            waitFor(() -> list.getChildCount() > 0, model + ": no partition shown");
            assertEquals(model + "", screen.getString(R.string.lblDesativada),
                    ((TextView) list.getChildAt(0).findViewById(R.id.textViewLabelDescricaoParticoes)).getText().toString());
            // Each tap is checked twice: first the panel's partitionArmed flag, then the label the
            // row shows.
            list.getChildAt(0).findViewById(R.id.armButton).performClick();
            waitFor(() -> standIn.panel().partitionArmed[0], model + ": partition 1 not armed");
            waitFor(() -> screen.getString(R.string.lblAtivada).equals(
                    ((TextView) list.getChildAt(0).findViewById(R.id.textViewLabelDescricaoParticoes)).getText().toString()), model + ": not shown armed");
            list.getChildAt(0).findViewById(R.id.disarmButton).performClick();
            waitFor(() -> !standIn.panel().partitionArmed[0], model + ": partition 1 not disarmed");
            waitFor(() -> screen.getString(R.string.lblDesativada).equals(
                    ((TextView) list.getChildAt(0).findViewById(R.id.textViewLabelDescricaoParticoes)).getText().toString()), model + ": not shown disarmed");
            // Only when a second partition row exists. Stay must arm partition 2 in stay, while
            // partition 1, just disarmed, stays disarmed.
            if (list.getChildCount() > 1) {
                list.getChildAt(1).findViewById(R.id.stayButton).performClick();
                waitFor(() -> standIn.panel().partitionArmed[1] && standIn.panel().partitionStay[1] && !standIn.panel().partitionArmed[0],
                        model + ": partition 2 not in stay");
            }
        }
    }

    /** The panel's problems listed; the new-messages row starts the name sync. */
    @Test
    public void problemsListed() throws Exception {
        // Kept outside the loop, so after it screen is the last model's, the ANM24NET's.
        ProblemsActivity screen = null;
        for (int model : new int[]{PanelStandIn.AMT8000, PanelStandIn.AMT2018_E_SMART, PanelStandIn.AMT4010, PanelStandIn.ELC6012NET, PanelStandIn.ANM24NET}) {
            // Every model gets the MAINS problem. Only the ANM24NET also gets zone 2 named Sala on
            // the panel, the name the later sync must bring in.
            ProblemsActivity shownOn = open(model, R.id.nav_problems, ProblemsActivity.class, p -> {
                p.setProblem(PanelStandIn.MAINS, true);
                p.zoneNames[1] = model == PanelStandIn.ANM24NET ? "Sala" : p.zoneNames[1];
            });
            // shownOn is effectively final for the lambda, while screen is reassigned on each
            // pass.
            screen = shownOn;
            ListView list = screen.findViewById(R.id.lvProblems);
            waitFor(() -> shows(list, shownOn.getString(R.string.msgFaltaRedeEletrica)), model + ": problem not shown");
        }
        // a 24 Net never synced shows the new-messages row first; tapping it syncs the names and the row goes
        ListView list = screen.findViewById(R.id.lvProblems);
        TextView row = list.getChildAt(0).findViewById(R.id.etDescricao);
        String newMessages = screen.getString(R.string.msgNewMessages);
        assertEquals(newMessages, row.getText().toString());
        // without the privacy consent the tap syncs nothing, and the screen goes on following the panel
        CentralMenuActivity.sChecked = false;
        row.performClick();
        // Clearing MAINS and waiting for its row to go shows the screen still reads the panel
        // after the tap that synced nothing.
        standIn.panel().setProblem(PanelStandIn.MAINS, false);
        String mains = screen.getString(R.string.msgFaltaRedeEletrica);
        waitFor(() -> !shows(list, mains), "the screen stopped following the panel");
        CentralMenuActivity.sChecked = true;
        // Looked up again, since the list's views may have been rebuilt by the update.
        row = list.getChildAt(0).findViewById(R.id.etDescricao);
        row.performClick();
        // The latest dialog is expected to be a ProgressDialog showing the syncing text.
        assertEquals(screen.getString(R.string.msgSincronizando),
                shadowOf((android.app.ProgressDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage().toString());
        // A final copy of screen for the lambda below.
        ProblemsActivity synced = screen;
        waitFor(() -> "Sala".equals(zoneTwo(synced)), "names not synced");
        waitFor(() -> !shows(list, newMessages), "the new-messages row stays");
    }

    /** The panel and network status of the models that report it, refreshed, and a value copied. */
    @Test
    public void panelAndNetworkStatus() throws Exception {
        for (int model : new int[]{PanelStandIn.AMT2018_E_SMART}) {
            PanelAndNetworkStatusActivity screen = open(model, R.id.nav_status, PanelAndNetworkStatusActivity.class);
            RecyclerView list = screen.findViewById(R.id.rvNetworkStatusCategory);
            String version = screen.getString(R.string.status_firmware_version);
            waitFor(() -> value(list, version) != null, model + ": no firmware version shown");
            String before = value(list, version);
            if (model == PanelStandIn.AMT2018_E_SMART) {
                // the screen's own 10-second refresh
                standIn.panel().firmware++;
                long end = System.currentTimeMillis() + 30000;
                while (before.equals(value(list, version)) && System.currentTimeMillis() < end) {
                    Host.idle(100);
                    Thread.sleep(20);
                }
                assertTrue(model + ": status not refreshed", !before.equals(value(list, version)));
            }
            View mac = row(list, "MAC");
            // A long click copies the row's value to the clipboard. That value, with colons
            // removed and case ignored, must equal the panel's mac.
            mac.performLongClick();
            ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(model + "", value(list, "MAC"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertTrue(model + value(list, "MAC"), value(list, "MAC").replace(":", "").equalsIgnoreCase(standIn.panel().mac));
        }
    }

    private static boolean shows(View list, String text) {
        // True when any shown TextView under the view has exactly this text.
        List<String> shown = new ArrayList<>();
        Host.texts(list, shown);
        return shown.contains(text);
    }

    private static String zoneTwo(Activity screen) {
        // The receptor with the highest id is taken as the one added last. Any failure gives null,
        // a null description included, since trim() then throws and the catch returns null, so
        // waitFor keeps polling.
        try {
            // the panel added last, the 24 Net
            int last = new ReceptorDAO(screen).listar().stream().mapToInt(Receptor::getId).max().getAsInt();
            Zona zone = new ZonaDAO(screen).getByIdZonaIdReceptor(2, last);
            return zone == null ? null : zone.getDescricao().trim();
        } catch (Exception e) {
            return null;
        }
    }

    /** The status row with this title, or null. */
    private static View row(View view, String title) {
        // Depth-first search for a view with id rlRowNetworkStatus whose tvStatusTitle has this
        // title. findViewById also checks the view itself, so a match can come from any level.
        TextView t = view.findViewById(R.id.tvStatusTitle);
        if (t != null && title.equals(t.getText().toString()) && view.getId() == R.id.rlRowNetworkStatus) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String value(View list, String title) {
        // null when no row has the title yet, which the waits use as "not shown".
        View row = row(list, title);
        return row == null ? null : ((TextView) row.findViewById(R.id.tvStatusDescription)).getText().toString();
    }

    private <T extends Activity> T open(int model, int item, Class<T> type) throws Exception {
        return open(model, item, type, p -> { });
    }

    /** Starts the stand-in for the model with its state set, connects from the app's start and opens the drawer item. */
    private <T extends Activity> T open(int model, int item, Class<T> type, Consumer<PanelStandIn.Panel> state) throws Exception {
        Panels.stop(standIn);
        android.app.Application app = Host.prepare();
        // Turns autoConnect off before connecting, with commit() so the write is done before any
        // screen reads it.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("autoConnect", false).commit();
        standIn = Panels.start(model);
        // Runs before connecting, so the app sees this state from its first read of the panel.
        state.accept(standIn.panel());
        boolean v2 = false;
        // int arrays have no contains, so the loop ORs a match over V2. v2 selects access mode 0.
        for (int m : V2) v2 |= m == model;
        CentralMenuActivity main = Panels.connect(Panels.add(standIn, v2 ? 0 : 1, true)).get();
        return nav(main, item, type);
    }

    private static <T extends Activity> T nav(CentralMenuActivity main, int item, Class<T> type) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Calls the main screen's selection handler directly with the drawer's menu item, then
        // builds the activity from the intent it started.
        main.onNavigationItemSelected(drawer.getMenu().findItem(item));
        return Robolectric.buildActivity(type, Panels.started(type)).setup().get();
    }

    private static void waitFor(java.util.function.BooleanSupplier c, String failure) {
        // Delegates to Panels.waitFor, which fails with the given message if the condition never
        // holds.
        Panels.waitFor(c, failure);
    }
}
