/*
 * Drives LoginActivity and CentralMenuActivity under Robolectric against a PanelStandIn started by
 * each test, covering the three modes passed to Panels.add, the password prompt, auto-connect at
 * start, the row menu's delete and edit, the status refresh and logout. Each test starts its
 * server through start, which stops the previous one, and tearDown stops the last one.
 * Auto-connect lives in the package-named shared preferences, so the order of noAutoConnect,
 * enableAutoConnect and Host.startToLogin decides whether starting the app goes straight to the
 * panel screen.
 */
package br.com.quatetor.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.quatetor.v2.bean.Config;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ConfigDAO;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.view.LoginActivity;
import br.com.quatetor.v2.view.StartApp;
import br.com.quatetor.v2.view.panel.CentralMenuActivity;
import br.com.quatetor.v2.view.register.RegisterPanelActivity;
import standin.PanelStandIn;

/** Connecting to a panel from the login screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private PanelStandIn standIn;

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server the last start left running, including when a test failed partway
        // through.
        Panels.stop(standIn);
    }

    /** Starts the stand-in for a model, stopping the one before. */
    private PanelStandIn start(int model) throws Exception {
        // Stopping first matters in tests that loop over models; otherwise the earlier server
        // would keep running after the field is overwritten.
        Panels.stop(standIn);
        standIn = Panels.start(model);
        return standIn;
    }

    /**
     * Collects every text under the activity's root view; ConnectErrorsTest searches this list for
     * the expected error message.
     */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        Host.texts(Host.root(activity), out);
        return out;
    }

    /**
     * Reads the panel screen's status label, which tests compare with the desativado and ativado
     * strings.
     */
    static String status(CentralMenuActivity panel) {
        return ((TextView) panel.findViewById(R.id.tv_panel_status)).getText().toString();
    }

    @Test
    public void ipReceiverConnectsV1PanelAnd8000BehindIt() throws Exception {
        // Auto-connect is turned off before the loop, so starting the app does not connect by
        // itself to the panel from the previous pass.
        noAutoConnect();
        for (int model : new int[]{PanelStandIn.AMT8000, PanelStandIn.AMT2018}) {
            Receptor receptor = Panels.add(start(model), 1, true);
            CentralMenuActivity panel = Panels.connect(receptor).get();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.desativado), status(panel));
            // is8000 is read back from the database, so the connection must have stored the model
            // it learned; it is true only in the AMT8000 pass.
            assertEquals(model == PanelStandIn.AMT8000, new ReceptorDAO(panel).getById(receptor.getId()).is8000());
        }
    }

    @Test
    public void relayByMacFor8000On9009AndOthersOn9016() throws Exception {
        Receptor receptor = Panels.add(start(PanelStandIn.AMT8000), 0, true);
        // connectedPanel being shown confirms that the panel screen reached the connected state.
        assertTrue(Panels.connect(receptor).get().findViewById(R.id.connectedPanel).isShown());
        // the relay keeps the app's push token under the panel's MAC
        assertEquals(1, standIn.tokens.get(standIn.panel().mac).size());

        // a new panel of another model is first reached through 9009, which tells its model;
        // from then on it connects through 9016
        receptor = Panels.add(start(PanelStandIn.AMT2018_E_SMART), 0, true);
        // With auto-connect off, this connect is only the first contact. The null check below
        // shows that no token is registered under the MAC yet.
        noAutoConnect();
        Panels.connect(receptor);
        assertNull(standIn.tokens.get(standIn.panel().mac));
        // Reconnecting at start now registers exactly one token under the panel's MAC.
        assertTrue(reconnectAtStart().findViewById(R.id.connectedPanel).isShown());
        assertEquals(1, standIn.tokens.get(standIn.panel().mac).size());
    }

    @Test
    public void localNetworkMode() throws Exception {
        // Mode 2 against an AMT4010 must also reach the panel screen and show desativado.
        Receptor receptor = Panels.add(start(PanelStandIn.AMT4010), 2, true);
        CentralMenuActivity panel = Panels.connect(receptor).get();
        assertEquals(panel.getString(R.string.desativado), status(panel));
    }

    @Test
    public void passwordPromptRefusesEmptyAndSavesWhenAsked() throws Exception {
        Receptor receptor = Panels.add(start(PanelStandIn.AMT8000), 1, true);
        // An empty saved password makes the tap open the prompt.
        receptor.setSenha("");
        new ReceptorDAO(RuntimeEnvironment.getApplication()).salvar(receptor);

        Panels.tap(receptor);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the field empty must keep the dialog open and set the field's error;
        // idle(500) lets posted work run before the checks.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(500);
        assertTrue(prompt.isShowing());
        assertNotNull(((TextInputLayout) prompt.findViewById(R.id.ti_password)).getError());

        ((EditText) prompt.findViewById(R.id.editSenha)).setText(Panels.PASSWORD);
        ((CheckBox) prompt.findViewById(R.id.cb_save_password)).setChecked(true);
        // With the password typed and save-password checked, confirming connects. Panels.open
        // waits for the panel screen, after which the password must be stored for the receiver.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Panels.open();
        assertEquals(Panels.PASSWORD, new ReceptorDAO(RuntimeEnvironment.getApplication()).getById(receptor.getId()).getSenha());
    }

    @Test
    public void promptAtAutoConnectOfPanelWithoutPassword() throws Exception {
        // a notification's tap starts the app with the panel last used, whose password was not saved
        Receptor receptor = Panels.add(start(PanelStandIn.AMT4010), 1, true);
        receptor.setSenha("");
        new ReceptorDAO(RuntimeEnvironment.getApplication()).salvar(receptor);
        Config config = new Config();
        // Config now names this receiver as the one used last, and it has no saved password.
        config.setIdReceptor(receptor.getId());
        new ConfigDAO(RuntimeEnvironment.getApplication()).salvar(config);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), StartApp.class);
        launch.putExtra("conectar", true);
        launch.putExtra("client", receptor);
        // Going through StartApp leads to the login screen, which prompts because no password is
        // saved.
        Host.startToLogin(launch);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editSenha)).setText(Panels.PASSWORD);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Panels.open();
        // 64 zones in the database show that the connection went on past the prompt and stored the
        // panel's zones.
        assertEquals(64, new ZonaDAO(RuntimeEnvironment.getApplication()).getZonasByReceptor(receptor.getId()).size());
    }

    @Test
    public void autoConnectsToLastPanelAtStart() throws Exception {
        Receptor receptor = Panels.add(start(PanelStandIn.AMT8000), 0, true);
        Panels.connect(receptor);
        // After one connection, starting again with auto-connect on opens the panel screen; its
        // receptor extra must carry this receiver's id.
        CentralMenuActivity panel = reconnectAtStart();
        assertEquals(receptor.getId(), ((Receptor) panel.getIntent().getSerializableExtra("receptor")).getId());
    }

    @Test
    public void deleteFromRowMenuRemovesTokenOnRelayAndRows() throws Exception {
        for (int model : new int[]{PanelStandIn.AMT8000, PanelStandIn.AMT2018}) {
            Receptor receptor = Panels.add(start(model), 0, true);
            Panels.connect(receptor);
            // For the AMT2018 the first connection only reaches the panel, so a reconnect at start
            // is needed before its token is registered.
            if (model == PanelStandIn.AMT2018) {
                reconnectAtStart();
            }
            assertEquals(1, standIn.tokens.get(standIn.panel().mac).size());
            // Turned off so startToLogin stays on the receiver list instead of reconnecting.
            noAutoConnect();

            LoginActivity login = Host.startToLogin(null).get();
            Host.rowMenu(login, receptor, R.string.btnExcluirReceptor);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The list is polled until empty because deletion does not finish within the click.
            Panels.waitFor(() -> ((ListView) login.findViewById(R.id.lvReceivers)).getAdapter().getCount() == 0, "row not removed");
            assertTrue(standIn.tokens.get(standIn.panel().mac).isEmpty());
            // getById returns an object with a null id, not null, when the row is gone.
            assertNull(new ReceptorDAO(login).getById(receptor.getId()).getId());
            assertTrue(new ZonaDAO(login).getZonasByReceptor(receptor.getId()).isEmpty());
            assertTrue(new PgmDAO(login).getPgmsByReceptor(receptor.getId()).isEmpty());
            // Auto-connect is restored before the next model's pass.
            enableAutoConnect();
        }
    }

    @Test
    public void editFromRowMenuOpensRegisterScreenFilledIn() throws Exception {
        Receptor receptor = Panels.add(start(PanelStandIn.AMT8000), 0, true);
        LoginActivity login = Host.startToLogin(null).get();
        Host.rowMenu(login, receptor, R.string.lblConfigurar);

        // The configure item must start RegisterPanelActivity; the test builds that activity from
        // the same intent, so its extras are the ones the login screen sent.
        Intent edit = Host.nextStarted();
        assertEquals(RegisterPanelActivity.class.getName(), edit.getComponent().getClassName());
        RegisterPanelActivity register = Robolectric.buildActivity(RegisterPanelActivity.class, edit).setup().get();
        Host.idle(500);
        assertEquals(receptor.getDescricao(), ((EditText) register.findViewById(R.id.etPanelName)).getText().toString());
        assertEquals(receptor.getMacCentral(), ((EditText) register.findViewById(R.id.editMacCentral)).getText().toString());
    }

    @Test
    public void mainScreenShowsStatusAndItsChangeAfterTheRefresh() throws Exception {
        Receptor receptor = Panels.add(start(PanelStandIn.AMT8000), 0, true);
        CentralMenuActivity panel = Panels.connect(receptor).get();
        assertEquals(panel.getString(R.string.desativado), status(panel));

        // The status changes on the server side only, so the label can reach ativado only through
        // the screen's own refresh.
        standIn.panel().arm(-1, true, false);
        Panels.waitFor(() -> panel.getString(R.string.ativado).equals(status(panel)), "no refresh");
    }

    @Test
    public void logoutSendsDisconnectAndReturnsToLogin() throws Exception {
        Receptor receptor = Panels.add(start(PanelStandIn.AMT2018), 1, true);
        CentralMenuActivity panel = Panels.connect(receptor).get();
        // Back asks for confirmation, and confirming logs out.
        panel.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] login = new Intent[1];
        Panels.waitFor(() -> (login[0] = Host.nextStarted()) != null, "login not started");
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        // The default of true means a missing extra fails the check; conectar must be present and
        // false.
        assertFalse(login[0].getBooleanExtra("conectar", true));
        // Exactly one disconnect must reach the server for the logout.
        assertEquals(1, standIn.disconnects);
    }

    /** Starts the app again: it connects to the last panel by itself. */
    private static CentralMenuActivity reconnectAtStart() {
        // Auto-connect must be on before the start, so the app goes past the login list to the
        // last panel; Panels.open returns that panel screen.
        enableAutoConnect();
        Host.startToLogin(null);
        return Panels.open().get();
    }

    /** The connection setting "auto-connect" (on unless set). */
    private static void noAutoConnect() {
        // commit writes synchronously, so the value is in place before the next activity reads it.
        preferences().edit().putBoolean("autoConnect", false).commit();
    }

    private static void enableAutoConnect() {
        preferences().edit().putBoolean("autoConnect", true).commit();
    }

    /**
     * The file is named after the package and opened in mode 0; ConnectErrorsTest writes the same
     * file.
     */
    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), 0);
    }
}
