/*
 * Robolectric tests of CentralMenuActivity: each test starts a panel of one model with
 * Panels.start, keeps it in standIn for tearDown, registers one or more Receptor rows for it with
 * Panels.add, and reaches the main screen either through Panels.connect or by tapping the receptor
 * in LoginActivity and building the started activity from the recorded intent. The checks read the
 * screen's panelBinding views, the row in ReceptorDAO, the intents recorded by Host and the item
 * count of the events list. Where the main screen finishes, its result is handed back to
 * LoginActivity by hand, and assertOnboarding then looks for the onboarding intent among those
 * started.
 */
package br.com.quatetor.v2.view.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import br.com.quatetor.v2.Host;
import br.com.quatetor.v2.Panels;
import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.view.LoginActivity;
import br.com.quatetor.v2.view.settings.OnboardingMigrationActivity;
import standin.PanelStandIn;

/** Renaming a partition, the model in the database and the migration banner on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PanelMainScreenTest {

    /**
     * Set by every test to the panel it starts, and handed to Panels.stop after the test.
     */
    private PanelStandIn standIn;

    @Before
    public void setUp() {
        // Runs before each test; the tests call Host.prepare again where they need the Application
        // it returns, for ReceptorDAO or for shared preferences.
        Host.prepare();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after a failing test too, so the panel a test started is passed to
        // Panels.stop even when an assertion failed.
        Panels.stop(standIn);
    }

    @Test
    public void renamedPartitionIsKeptAfterARestart() throws Exception {
        standIn = Panels.start(PanelStandIn.AMT4010);
        Receptor receptor = Panels.add(standIn, 2, true);
        // The flag is set on the Receptor that Panels.add returned and is written back with salvar
        // before Panels.connect, so the saved row already has partition A in use when the screen
        // opens.
        receptor.setUsarPartA(true);
        new ReceptorDAO(Host.prepare()).salvar(receptor);
        CentralMenuActivity screen = Panels.connect(receptor).get();

        screen.panelBinding.ibRenamePartitionA.performClick();
        // Robolectric does not draw the popup, so the test takes the last one created and calls
        // its listener with the first menu item directly.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        // The dialog opened by that menu item is expected to have an EditText as its view; the
        // cast on the next line fails if the view is anything else.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Garagem");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the positive button run before the partition label is read.
        Host.idle(100);
        assertEquals("Garagem", screen.panelBinding.tvPartitionA.getText().toString());

        // the app starts again and connects to the same panel by itself
        Host.startToLogin(null);
        CentralMenuActivity again = Panels.open().get();
        // The same label is read from the new screen, so this passes only when the name was kept
        // past the restart.
        assertEquals("Garagem", again.panelBinding.tvPartitionA.getText().toString());
    }

    @Test
    public void wrongModelInTheDatabaseIsCorrectedFromTheStatus() throws Exception {
        standIn = Panels.start(PanelStandIn.AMT4010);
        // arm(-1, ...) arms every partition the user reaches, so the status the screen should show
        // is R.string.ativado, which the second wait expects.
        standIn.panel().arm(-1, true, false);
        Receptor receptor = Panels.add(standIn, 2, true);
        // The saved row claims AMT2018 while the panel is an AMT4010; the first wait passes only
        // once the row is rewritten with AMT4010.
        receptor.setModelId(PanelStandIn.AMT2018);
        new ReceptorDAO(Host.prepare()).salvar(receptor);
        CentralMenuActivity screen = Panels.connect(receptor).get();

        // A new ReceptorDAO is made on each poll, so the row is read again from the database every
        // time.
        Panels.waitFor(() -> new ReceptorDAO(screen).getById(receptor.getId()).getModelId() == PanelStandIn.AMT4010, "model kept");
        Panels.waitFor(() -> screen.getString(R.string.ativado).contentEquals(screen.panelBinding.tvPanelStatus.getText()), "4010 status");
    }

    @Test
    public void unsupportedModelOffersTheMigrationOnboarding() throws Exception {
        standIn = Panels.start(PanelStandIn.AMT8000);
        // A nonzero reportedModel is sent in the status in place of the model byte, so the screen
        // reads a model other than AMT8000.
        standIn.panel().reportedModel = 0x50;
        Receptor receptor = Panels.add(standIn, 2, true);
        ActivityController<LoginActivity> login = Panels.tap(receptor);
        // Robolectric records startActivity instead of running it, so the intent Panels.started
        // hands back is used to build and set up the main screen here.
        Intent started = Panels.started(CentralMenuActivity.class);
        Activity screen = Robolectric.buildActivity(CentralMenuActivity.class, started).setup().get();

        Panels.waitFor(screen::isFinishing, "the main screen stays");
        // Robolectric does not pass results between activities built apart, so receiveResult gives
        // LoginActivity the screen's result code and intent as its onActivityResult would receive
        // them; the dialog this opens is then confirmed.
        shadowOf(login.get()).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertOnboarding();
    }

    @Test
    public void migrationBannerOpensTheOnboarding() throws Exception {
        standIn = Panels.start(PanelStandIn.AMT8000);
        Receptor receptor = Panels.add(standIn, 2, true);
        ActivityController<LoginActivity> login = Panels.tap(receptor);
        Intent started = Panels.started(CentralMenuActivity.class);
        CentralMenuActivity screen = Robolectric.buildActivity(CentralMenuActivity.class, started).setup().get();
        // The banner is tapped only after connectedPanel is shown.
        Panels.waitFor(() -> screen.panelBinding.connectedPanel.isShown(), "no status");

        screen.panelBinding.ivMigrationBanner.performClick();
        // Tapping the banner finishes the main screen; the result is then replayed to
        // LoginActivity as in the test above, with no dialog to confirm.
        Panels.waitFor(screen::isFinishing, "the main screen stays");
        shadowOf(login.get()).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertOnboarding();
    }

    /** The events kept for a panel with no new ones are still there after another panel's download. */
    @Test
    public void savedEventsAreKeptPerPanel() throws Exception {
        Application app = Host.prepare();
        // commit stores the value before the call returns, so autoConnect is already false when
        // the panel starts.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("autoConnect", false).commit();
        standIn = Panels.start(PanelStandIn.AMT8000);
        standIn.panel().addEvent("1130", 3, 1);
        Receptor first = Panels.add(standIn, 2, true);
        Receptor second = Panels.add(standIn, 2, true);
        // Both receptors point at the same standIn; the first one's download lists the single
        // event just added.
        assertEquals(1, events(Panels.connect(first).get()));

        // setModel replaces the panel with a new one whose event list is empty, keeping MAC,
        // passwords and account, so the second receptor downloads only the event added on this
        // line.
        standIn.setModel(PanelStandIn.ANM24NET).addEvent("1130", 3, 1);
        assertEquals(1, events(Panels.connect(second).get()));

        // the first panel again, with no new event: its saved events are listed
        standIn.setModel(PanelStandIn.AMT8000).addEvent("1130", 3, 1);
        // The count for the first receptor is still 1 after the other panel's download.
        assertEquals(1, events(Panels.connect(first).get()));
    }

    /** Taps "events" on the main screen and returns how many events the events screen lists. */
    private static int events(CentralMenuActivity screen) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_events, 0);
        // Under Robolectric the menu action only records an intent, so EventsActivity is built
        // from the one Panels.started returns.
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, Panels.started(EventsActivity.class)).setup().get();
        RecyclerView list = events.findViewById(R.id.rv_events);
        // The count is read only after sv_events is shown and the list has an adapter; before that
        // getAdapter can still be null.
        Panels.waitFor(() -> events.findViewById(R.id.sv_events).isShown() && list.getAdapter() != null, "no events shown");
        // Both screens are finished before returning; the adapter stays reachable through list, so
        // its count is read after finish.
        screen.finish();
        events.finish();
        return list.getAdapter().getItemCount();
    }

    private static void assertOnboarding() {
        Intent next;
        // Host.nextStarted hands out the recorded intents one at a time, and each one before the
        // onboarding intent is consumed here; null ends the loop.
        while ((next = Host.nextStarted()) != null) {
            if (OnboardingMigrationActivity.class.getName().equals(next.getComponent().getClassName())) {
                return;
            }
        }
        // Reached only when none of the recorded intents named OnboardingMigrationActivity.
        assertTrue("onboarding not opened", false);
    }
}
