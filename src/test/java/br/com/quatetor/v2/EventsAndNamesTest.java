/*
 * Drives the app's main screen against a PanelStandIn and checks two flows for each panel model.
 * The first is the events list: its rows, its search, sharing, opening an event's photo, reopening
 * without duplicates, and the texts each model produces. The second is the sync of zone and user
 * names into the local DAOs and, for access mode 0, the names the standIn's relay receives. Each
 * test calls prepare() first, then either connect() or the Panels start, add and connect steps.
 * The standIn field is shared state: each new start stops the previous panel, and tearDown stops
 * the last one. events() opens the events screen through the drawer and fills the caller's list
 * with the shown texts, which the assertions read by index.
 */
package br.com.quatetor.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import androidx.appcompat.widget.SearchView;

import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

import br.com.quatetor.v2.bean.Event;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.view.panel.CentralMenuActivity;
import br.com.quatetor.v2.view.panel.EventsActivity;
import br.com.quatetor.v2.view.panel.EventsImageActivity;
import standin.PanelStandIn;

/** Events and name sync from the panel's main screen, per model family. */
@RunWith(RobolectricTestRunner.class)
public class EventsAndNamesTest {

    /**
     * The panel the current test talks to. connect() and each case loop replace it after stopping
     * the old one, and tearDown stops the last one.
     */
    private PanelStandIn standIn;

    /**
     * Runs after every test, failed ones included, so the last panel started is always stopped.
     */
    @After
    public void tearDown() throws Exception {
        Panels.stop(standIn);
    }

    private Application prepare() {
        Application app = Host.prepare();
        // Stores autoConnect as false in the preferences file named after the package. commit()
        // writes synchronously, so the flag is in place before any screen reads it.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("autoConnect", false).commit();
        return app;
    }

    /** Connects to a new stand-in of the model in the access mode and returns the main screen. */
    private ActivityController<CentralMenuActivity> connect(int model, int mode) throws Exception {
        // The previous panel is stopped before the new one starts, so only one panel runs at a
        // time.
        Panels.stop(standIn);
        standIn = Panels.start(model);
        return Panels.connect(Panels.add(standIn, mode, true));
    }

    /** A tiny picture, as the panel's camera sends it. */
    private static byte[] jpeg() {
        // Builds a 4 by 4 ARGB_8888 bitmap and writes it as JPEG at quality 80 into a byte buffer.
        // The pixels are left as created.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** Taps a drawer item of the main screen. */
    private static void drawer(CentralMenuActivity screen, int item) {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        // Runs the item through the drawer menu's action path by id rather than clicking a view,
        // so the drawer does not have to be open.
        nav.getMenu().performIdentifierAction(item, 0);
    }

    /** Taps "events" and returns the events screen once its list shows, with the texts of its rows. */
    private static ActivityController<EventsActivity> events(CentralMenuActivity screen, List<String> rows) {
        drawer(screen, R.id.nav_events);
        // The events screen is built from the intent that Panels.started returns for
        // EventsActivity, so it runs with the extras the main screen gave it.
        ActivityController<EventsActivity> events = Robolectric.buildActivity(EventsActivity.class, Panels.started(EventsActivity.class)).setup();
        // The search view being shown is the sign this helper waits for before reading the list.
        Panels.waitFor(() -> events.get().findViewById(R.id.sv_events).isShown(), "the events were not shown");
        RecyclerView list = events.get().findViewById(R.id.rv_events);
        // A RecyclerView binds only the rows that fit its bounds. Measuring and laying it out 1000
        // wide and 20000 tall lets every row of these short lists exist as a view for Host.texts
        // to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        // Cleared first because callers pass the same list again when the screen is reopened.
        rows.clear();
        Host.texts(list, rows);
        return events;
    }

    @Test
    public void eventsAreListedSearchedAndShared() throws Exception {
        prepare();
        ActivityController<CentralMenuActivity> main = connect(PanelStandIn.AMT8000, 0);
        // Two events are added, the second with a photo. The row texts asserted below are the ones
        // the app produces for these codes.
        standIn.panel().addEvent("1130", 3, 1);
        standIn.panel().addEvent("3401", 5, 1).photos = new byte[][]{jpeg()};
        List<String> rows = new ArrayList<>();
        ActivityController<EventsActivity> events = events(main.get(), rows);
        // Two events give four texts, two per row. Row 0 belongs to the event added last, so the
        // list runs newest first.
        assertEquals(4, rows.size());
        assertTrue(rows.toString(), rows.get(0).startsWith("Ativação pelo usuário") && rows.get(2).startsWith("Disparo de zona"));

        SearchView search = events.get().findViewById(R.id.sv_events);
        // submit is false, so the list filters as the query text changes. The lower-case 'disparo'
        // still leaves the 'Disparo de zona' row, one item in all.
        search.setQuery("disparo", false);
        RecyclerView list = events.get().findViewById(R.id.rv_events);
        assertEquals(1, list.getAdapter().getItemCount());

        // The menu item with id 1 starts a chooser. The share intent itself travels in the
        // chooser's EXTRA_INTENT.
        events.get().onOptionsItemSelected(new RoboMenuItem(1));
        Intent chooser = Host.nextStarted();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text holds only what the search left: the zone row, and not the other event's
        // text.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Disparo de zona Zona 3"));
        assertTrue(!share.getStringExtra(Intent.EXTRA_TEXT).contains("Ativação"));

        // no new events on the panel: the saved ones show, each once
        events.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Runs the main looper for 500 ms, so the work posted by the home action is done before
        // the drawer is used again.
        Host.idle(500);
        events(main.get(), rows);
        assertEquals(rows.toString(), 4, rows.size());
    }

    @Test
    public void eventPhotoOf8000IsShown() throws Exception {
        prepare();
        ActivityController<CentralMenuActivity> main = connect(PanelStandIn.AMT8000, 0);
        // 299 events without a photo, plus the one with a photo added last, make 300 events in
        // all.
        for (int i = 0; i < 299; i++) {
            standIn.panel().addEvent("3401", 5, 1);
        }
        // the event with the photo sits at index 300 of the panel's buffer
        standIn.panel().addEvent("1130", 3, 1).photos = new byte[][]{jpeg()};
        ActivityController<EventsActivity> events = events(main.get(), new ArrayList<>());
        RecyclerView list = events.get().findViewById(R.id.rv_events);
        // The adapter's item id is the event's position in the panel's buffer. Id 300 at position
        // 0 means the 300th event, the photo one, is listed first.
        assertEquals(300, list.getAdapter().getItemId(0));
        // Taps the picture of the top row. Panels.waitFor then polls until an activity start is
        // recorded.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_picture).performClick();
        Intent[] started = new Intent[1];
        Panels.waitFor(() -> (started[0] = Host.nextStarted()) != null, "EventsImageActivity was not started");
        assertEquals(EventsImageActivity.class.getName(), started[0].getComponent().getClassName());
        // One bitmap, matching the single photo attached to the event.
        assertEquals(1, EventsImageActivity.sBmpList.size());
    }

    @Test
    public void eventsOfEachModelAreTranslated() throws Exception {
        Application app = prepare();
        // model, access mode, firmware (0: the stand-in's)
        int[][] cases = {
                {PanelStandIn.AMT2018, 1, 0}, {PanelStandIn.AMT2018, 1, 100}, {PanelStandIn.AMT2018_E_SMART, 1, 0},
                {PanelStandIn.AMT1000_SMART, 1, 0}, {PanelStandIn.AMT4010, 1, 0}, {PanelStandIn.ANM24NET, 1, 0},
                {PanelStandIn.ANM24NET_G2, 1, 0}, {PanelStandIn.AMT8000, 0, 0}, {PanelStandIn.AMT8000_PRO, 0, 310},
                {PanelStandIn.AMT8000_LITE, 0, 0}, {PanelStandIn.ELC6012NET, 0, 0},
        };
        // Rows 1 and 3 are the second text of each event and must start with this date.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        List<String> rows = new ArrayList<>();
        for (int[] c : cases) {
            // A fresh panel per case, so events from one case never show in the next.
            Panels.stop(standIn);
            standIn = Panels.start(c[0]);
            // A non-zero third column overrides the panel's firmware. For example, {AMT2018, 1,
            // 100} runs the AMT2018 with firmware 100, while {AMT2018, 1, 0} keeps its own.
            if (c[2] != 0) standIn.panel().firmware = c[2];
            // codes chooses the code pair: the four-digit strings for V2 panels and both 24 Net
            // models, and 20 and 2 otherwise. Both pairs must give the same row texts below.
            boolean codes = standIn.panel().isV2() || c[0] == PanelStandIn.ANM24NET || c[0] == PanelStandIn.ANM24NET_G2;
            standIn.panel().addEvent(codes ? "1130" : "20", 3, 1);
            standIn.panel().addEvent(codes ? "3401" : "2", 5, 1);
            // Connected only after the events were added, so they are on the panel when the app
            // reads them.
            ActivityController<CentralMenuActivity> main = Panels.connect(Panels.add(standIn, c[1], true));
            events(main.get(), rows);
            String model = c[0] + "/" + c[2] + ": " + rows;
            assertEquals(model, 4, rows.size());
            // Joining with '|' and flattening newlines lets one regex search across all rows. '-?
            // ?' accepts the zone text with or without a dash, and \b keeps 'Zona 3' from matching
            // 'Zona 30' or 'Usuário 5' from matching 'Usuário 50'.
            String all = String.join("|", rows).replace("\n", " ");
            assertTrue(model, all.matches(".*Disparo de zona -? ?Zona 3\\b.*") && all.matches(".*Ativação pelo usuário Usuário 5\\b.*"));
            assertTrue(model, rows.get(1).startsWith(today) && rows.get(3).startsWith(today));
            // Finishes this case's main screen before the next case opens its own.
            main.get().finish();
        }
        // a PGM event carries the PGM in its partition field, "1a" being PGM 10
        Panels.stop(standIn);
        standIn = Panels.start(PanelStandIn.ELC6012NET);
        standIn.panel().addEvent("1422", 0, 0x1a);
        Receptor receptor = Panels.add(standIn, 0, true);
        ActivityController<CentralMenuActivity> main = Panels.connect(receptor);
        // Saved under this receptor's id after the connection but before the events screen opens,
        // which is when the row's PGM name is checked.
        new PgmDAO(app).salvar(new Pgm("Portão", 10, receptor.getId(), true));
        events(main.get(), rows);
        assertEquals("Acionamento PGM - Portão", rows.get(0));
    }

    @Test
    public void namesOfEachModelAreSyncedAndUploaded() throws Exception {
        Application app = prepare();
        // model, access mode, firmware (0: the stand-in's)
        int[][] cases = {
                {PanelStandIn.AMT2018, 0, 0}, {PanelStandIn.AMT2018, 1, 100}, {PanelStandIn.AMT2018_E_SMART, 0, 0},
                {PanelStandIn.AMT1000_SMART, 0, 0}, {PanelStandIn.AMT4010, 0, 0}, {PanelStandIn.ANM24NET, 0, 0},
                {PanelStandIn.ANM24NET_G2, 0, 0}, {PanelStandIn.AMT8000, 0, 0}, {PanelStandIn.AMT8000_PRO, 0, 0},
                {PanelStandIn.AMT8000_LITE, 0, 0}, {PanelStandIn.ELC6012NET, 0, 0},
        };
        for (int[] c : cases) {
            Panels.stop(standIn);
            standIn = Panels.start(c[0]);
            if (c[2] != 0) standIn.panel().firmware = c[2];
            // zoneNames[1] is read back below as zone 2, while userNames[2] is read back as user
            // 2, so the two arrays are indexed differently.
            standIn.panel().zoneNames[1] = "Sala";
            standIn.panel().userNames[2] = "Ana";
            Receptor receptor = Panels.add(standIn, c[1], true);
            ActivityController<CentralMenuActivity> main = Panels.connect(receptor);
            drawer(main.get(), R.id.nav_sync_messages);
            String model = c[0] + "/" + c[1] + "/" + c[2];
            Panels.waitFor(() -> {
                    // Runs on each poll. It presses the positive button of any alert showing,
                    // which covers dialogs that come one after another during the sync, then
                    // checks the stored names. startsWith lets a stored name with trailing
                    // characters still pass.
                    if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                            && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    }
                    return name(app, receptor, 2).startsWith("Sala") && user(app, receptor, 2).startsWith("Ana");
                }, model + ": names not synced");
            if (c[1] == 0) {
                // cloud mode: the names went up through the relay
                Panels.waitFor(() -> relay("2:2").equals("Ana") && relay("4:1").startsWith("Central") && relay("1:2").equals("Sala"),
                        model + ": " + standIn.relayNames);
            }
            main.get().finish();
        }
    }

    private String relay(String key) {
        // Absent keys become "" and values are trimmed, so the polling conditions never see null.
        return standIn.relayNames.getOrDefault(key, "").trim();
    }

    private static String name(Application app, Receptor receptor, int zone) {
        // A missing zone, a null description or any exception gives "". A lookup made while the
        // sync is still writing then counts as not synced yet, and the wait keeps polling.
        try {
            Zona z = new ZonaDAO(app).getByIdZonaIdReceptor(zone, receptor.getId());
            return z == null || z.getDescricao() == null ? "" : z.getDescricao();
        } catch (Exception e) {
            return "";
        }
    }

    private static String user(Application app, Receptor receptor, int id) {
        // Same pattern for users, looked up by the panel's user id within this receptor.
        try {
            Usuario u = new UsuarioDAO(app).getUserByIdFromPanel(id, receptor.getId());
            return u == null || u.getNome() == null ? "" : u.getNome();
        } catch (Exception e) {
            return "";
        }
    }
}
