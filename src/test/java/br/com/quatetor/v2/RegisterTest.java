/*
 * Robolectric tests for the panel registration form, the QR scanner and network search screens
 * that fill it, and the partner editor. Each test reaches its screen from the login screen started
 * by Host.startToLogin. open() then drains started intents until it finds the wanted activity and
 * builds it. type() and save() set a field or press save, each followed by Host.idle so the form's
 * listeners run before the asserts. Saved state is read back through the DAOs. error() reads the
 * message the form sets on a TextInputLayout. Tests that need a panel start a PanelStandIn, which
 * tearDown stops.
 */
package br.com.quatetor.v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.function.BooleanSupplier;

import br.com.quatetor.v2.bean.Parceiro;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ParceiroDAO;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.view.LoginActivity;
import br.com.quatetor.v2.view.PartnerActivity;
import br.com.quatetor.v2.view.register.RegisterPanelActivity;
import br.com.quatetor.v2.view.register.RegisterPartnerActivity;
import br.com.quatetor.v2.view.register.ScannerActivity;
import br.com.quatetor.v2.view.register.SearchOnNetworkActivity;
import br.com.quatetor.v2.view.settings.SettingsActivity;
import standin.PanelStandIn;

/** Add/edit a panel, QR code, search on the network, partner; the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private Application app;
    /**
     * Null unless a test starts a panel; tearDown stops it only then.
     */
    private PanelStandIn standIn;

    @Before
    public void setUp() {
        app = Host.prepare();
    }

    @After
    public void tearDown() {
        if (standIn != null) {
            standIn.stop();
        }
    }

    @Test
    public void addPanelThenEditKeepsIdentificationAndMacChangeDropsOldTokenOnRelay() throws Exception {
        // The running AMT2018 PanelStandIn holds the token map that is checked when the MAC
        // changes below.
        standIn = new PanelStandIn(PanelStandIn.AMT2018);
        standIn.start();
        RegisterPanelActivity form = addForm();

        // The profile dialog: picking Residência and confirming shows its label; the saved row
        // later carries profile id 2.
        form.findViewById(R.id.rlProfile).performClick();
        AlertDialog profiles = ShadowAlertDialog.getLatestAlertDialog();
        profiles.findViewById(R.id.iBtnResidencia).performClick();
        profiles.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.lblResidencia), text(form, R.id.tvProfileDescription));
        Spinner mode = form.findViewById(R.id.spinnerModoConexao);
        // Position 1 shows the IP receiver fields and hides the cloud ones; Host.idle lets the
        // spinner's listener run first.
        mode.setSelection(1);
        Host.idle(100);
        assertTrue(form.findViewById(R.id.llIpReceiverConfigs).isShown());
        assertFalse(form.findViewById(R.id.llCloudConfigs).isShown());
        mode.setSelection(0);
        Host.idle(100);
        assertTrue(form.findViewById(R.id.llCloudConfigs).isShown());

        // The MAC alone is not enough: saving with an empty name sets the required-field error on
        // ti_name.
        type(form, R.id.editMacCentral, "aabbccddee01");
        save(form);
        assertEquals(app.getString(R.string.msgValidator, app.getString(R.string.msgLblDescricao)), error(form, R.id.ti_name));
        type(form, R.id.etPanelName, "Casa");
        // Five digits break the download password's 6-character length rule, which is reported on
        // ti_remote_password.
        type(form, R.id.editSenhaDownload, "10203");
        save(form);
        assertEquals(app.getString(R.string.msgValidatorLength, app.getString(R.string.msgLblSenhaDownload), "6"),
                error(form, R.id.ti_remote_password));
        type(form, R.id.editSenhaDownload, "102030");
        type(form, R.id.editSenha, "4321");
        save(form);
        // A finishing form means every rule passed and the row was saved.
        assertTrue(form.isFinishing());
        // The row is found by the MAC in upper case, though it was typed in lower case.
        Receptor saved = new ReceptorDAO(app).getByMac("AABBCCDDEE01");
        assertEquals("Casa", saved.getDescricao());
        // The stored download password is not the typed 102030 but 1A2A3A; the form converts it
        // before saving.
        assertEquals("1A2A3A", saved.getSenhaDownload());
        assertEquals(Integer.valueOf(2), saved.getPerfil().getId());
        // Mode 0 is the cloud mode that was left selected on the spinner.
        assertEquals(0, saved.getModoAcesso());

        // export validation stores the identification; an edit of the name keeps it, and the
        // same MAC typed in lower case is no new MAC
        saved.setReceiverIdentification("AABBCCDDEE01");
        // The identification is written straight through the DAO, as export validation would,
        // before the form is opened again.
        new ReceptorDAO(app).salvar(saved);
        form = editForm(saved);
        assertEquals("Casa", text(form, R.id.etPanelName));
        type(form, R.id.etPanelName, "Casa nova");
        type(form, R.id.editMacCentral, "aabbccddee01");
        save(form);
        assertEquals("Casa nova", new ReceptorDAO(app).getById(saved.getId()).getDescricao());
        // Renaming and saving the same MAC again in lower case keep the identification on the same
        // row.
        assertEquals("AABBCCDDEE01", new ReceptorDAO(app).getById(saved.getId()).getReceiverIdentification());

        // the relay holds this device's token for the old MAC; a new MAC makes a new row
        standIn.tokens.computeIfAbsent("AABBCCDDEE01", k -> new LinkedHashMap<>()).put(Host.DEVICE, "token-antigo");
        // This device's token for the old MAC sits on the relay before the form opens.
        form = editForm(saved);
        type(form, R.id.editMacCentral, "AABBCCDDEE02");
        save(form);
        // The token may be removed after save returns, so the test polls until the old MAC's map
        // is empty.
        waitFor(() -> standIn.tokens.get("AABBCCDDEE01").isEmpty(), "the old token stayed on the relay");
        // A new MAC makes a new row: loading the old id now yields a bean whose id is null, which
        // is how getById reports no row.
        assertNull(new ReceptorDAO(app).getById(saved.getId()).getId());
        Receptor moved = new ReceptorDAO(app).getByMac("AABBCCDDEE02");
        assertEquals("Casa nova", moved.getDescricao());
        // The new row starts without an identification, although the name is carried over.
        assertNull(moved.getReceiverIdentification());
    }

    @Test
    public void qrCodeFromCameraPermissionToTheFieldsOfTheForm() throws Exception {
        RegisterPanelActivity form = addForm();
        form.findViewById(R.id.imageViewQrCode).performClick();
        // The QR icon starts the scanner for a result; this intent is reused below to deliver that
        // result to the form.
        Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();

        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // A denied camera permission shows the "Permissão negada" toast.
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permiss\u00e3o negada", ShadowToast.getTextOfLatestToast());
        // The permission is granted in the shadow app before the granted result is reported, so
        // any later permission check by the scanner agrees.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // CameraX starts, and binding the back camera fails: the host has none
        String bind = null;
        // The binding error surfaces while the looper runs, so Host.idle is retried until it
        // throws or 20 s pass.
        for (long end = System.currentTimeMillis() + 20000; bind == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            try {
                Host.idle(100);
            } catch (IllegalArgumentException e) {
                bind = e.getMessage();
            }
        }
        // The caught message doubles as the failure text of the assert.
        assertTrue(bind, bind.startsWith("No available camera"));

        // no camera and no ML Kit model here: the barcode listener's value, then the title hands it back
        Field read = ScannerActivity.class.getDeclaredField("qrCodeText");
        read.setAccessible(true);
        // The value holds MAC, password and download password separated by "#"; the form gets the
        // three parts in those fields.
        read.set(scanner, "AABBCCDDEE07#1357#246802");
        // Clicking the title finishes the scanner with RESULT_OK and the read text.
        scanner.findViewById(R.id.ll_scanner_title).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // receiveResult feeds the scanner's result into the form's result handling under the
        // form's own request.
        shadowOf(form).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Host.idle(100);
        assertEquals("AABBCCDDEE07", text(form, R.id.editMacCentral));
        assertEquals("1357", text(form, R.id.editSenha));
        assertEquals("246802", text(form, R.id.editSenhaDownload));
    }

    @Test
    public void searchSweepsLoopbackFindsLocalPanelAndSelectOpensForm() throws Exception {
        standIn = new PanelStandIn(PanelStandIn.AMT8000);
        standIn.start();
        // the host's Wi-Fi: connected, with an address in 127.0.0.0/24, so every probe stays on loopback
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.10"));
        WifiManager wifiManager = (WifiManager) app.getSystemService(WifiManager.class);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        assertEquals("127.0.0.10", Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress()));

        RegisterPanelActivity form = addForm();
        form.findViewById(R.id.rlSearchPanels).performClick();
        // The search button starts SearchOnNetworkActivity for a result; it is built from that
        // intent.
        Intent search = shadowOf(form).getNextStartedActivityForResult().intent;
        SearchOnNetworkActivity found = Robolectric.buildActivity(SearchOnNetworkActivity.class, search).setup().get();
        RecyclerView list = found.findViewById(R.id.rv_search_panel_result);
        // Done once the search bar hides and exactly one row is listed; two or more rows also time
        // out.
        waitFor(() -> !found.findViewById(R.id.llSearchBar).isShown() && list.getChildCount() == 1, "the panel was not found");
        View row = list.getChildAt(0);
        assertEquals("127.0.0.1", text(row, R.id.tv_panel_ip_address));
        assertEquals("AABBCCDDEE01", text(row, R.id.tv_panel_mac));
        assertEquals("AMT 8000", text(row, R.id.tv_model));

        row.findViewById(R.id.buttonSelecionar).performClick();
        // Selecting starts the form with the "central" extra: IP, MAC and model, in that order.
        Intent select = Host.nextStarted();
        assertArrayEquals(new String[]{"127.0.0.1", "AABBCCDDEE01", "AMT 8000"}, select.getStringArrayExtra("central"));
        RegisterPanelActivity chosen = Robolectric.buildActivity(RegisterPanelActivity.class, select).setup().get();
        assertEquals("AABBCCDDEE01", text(chosen, R.id.editMacCentral));
        // With no name typed, the form takes the model as the panel name.
        assertEquals("AMT 8000", text(chosen, R.id.etPanelName));
    }

    @Test
    public void partnerShowsRowOneAndEditSavesFieldsAndPicture() throws Exception {
        LoginActivity login = Host.startToLogin(null).get();
        shadowOf(login).clickMenuItem(R.id.menu_settings);
        // The settings menu item starts SettingsActivity, which open() takes from the started
        // intents.
        SettingsActivity settings = open(SettingsActivity.class);
        settings.findViewById(R.id.rlSupportSettings).performClick();
        ActivityController<PartnerActivity> partner = Robolectric.buildActivity(PartnerActivity.class, Host.nextStarted()).setup();
        // With no partner saved, the name view shows the default label.
        assertEquals(app.getString(R.string.lblParceiroNome), text(partner.get(), R.id.tvNome));

        partner.get().findViewById(R.id.fabEdit).performClick();
        RegisterPartnerActivity edit = Robolectric.buildActivity(RegisterPartnerActivity.class,
                shadowOf(partner.get()).getNextStartedActivityForResult().intent).setup().get();
        edit.findViewById(R.id.rlChangePartnerImage).performClick();
        // Changing the picture asks for any image through ACTION_GET_CONTENT.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // An 8x8 PNG in the cache directory answers that request through a file Uri.
        File picture = new File(app.getCacheDir(), "galeria.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        type(edit, R.id.et_partner_name, "Seguran\u00e7a Silva");
        type(edit, R.id.et_partner_email, "contato@silva.example");
        type(edit, R.id.et_partner_site, "https://silva.example");
        edit.findViewById(R.id.btnSalvarParceiro).performClick();
        assertTrue(edit.isFinishing());

        Parceiro stored = new ParceiroDAO(app).getById(1);
        assertEquals("Seguran\u00e7a Silva", stored.getNome());
        assertEquals("contato@silva.example", stored.getEmail());
        // The stored image path must name a file with content.
        assertTrue(new File(stored.getPathImagem()).length() > 0);
        // Taking PartnerActivity from pause through to resume shows that the new name is read back
        // from the saved row.
        partner.pause().stop().restart().start().resume();
        assertEquals("Seguran\u00e7a Silva", text(partner.get(), R.id.tvNome));
    }

    /** The form's rules: MAC as typed and on save, port range, account characters, passwords. */
    @Test
    public void formRulesRefuseEachBadFieldWithItsMessage() {
        // The name and download password are valid here, so only the field under test can fail.
        RegisterPanelActivity form = addForm();
        type(form, R.id.etPanelName, "Loja");
        type(form, R.id.editSenhaDownload, "565656");
        String badMac = app.getString(R.string.msgValidatorMacInvalido);
        // The MAC is checked as it is typed: "ZZ" is not hex, so the error appears before any
        // save.
        type(form, R.id.editMacCentral, "AABBCCDDEEZZ");
        assertEquals(badMac, error(form, R.id.ti_mac));
        // Empty, 11 characters and non-hex each fail again on save; the MAC is the assert message,
        // so a failing case names itself.
        for (String mac : new String[]{"", "AABBCCDDEE0", "AABBCCDDEEZZ"}) {
            type(form, R.id.editMacCentral, mac);
            save(form);
            assertEquals(mac, badMac, error(form, R.id.ti_mac));
        }
        type(form, R.id.editMacCentral, "AABBCCDDEE01");
        // Each pair is a password and the name of the string resource it must produce: the same as
        // the download password, then too short.
        String[][] passwords = {{"565656", "msgValidacaoSenhasIguais"}, {"123", "msgValidacaoSenhas4Digitos"}};
        for (String[] pass : passwords) {
            type(form, R.id.editSenha, pass[0]);
            save(form);
            // The message resource is resolved from its name at run time.
            assertEquals(pass[0], app.getString(app.getResources().getIdentifier(pass[1], "string", app.getPackageName())),
                    error(form, R.id.ti_password));
            assertFalse(form.isFinishing());
        }

        ((Spinner) form.findViewById(R.id.spinnerModoConexao)).setSelection(1);
        Host.idle(100);
        // Port 70000 is above 65535: the field is cleared as it is typed and ti_port shows the
        // error.
        type(form, R.id.editPorta, "70000");
        assertEquals("", text(form, R.id.editPorta));
        assertEquals(app.getString(R.string.msgPortaIncorreta), error(form, R.id.ti_port));
        // The letter is dropped as it is typed, leaving "12" and the account error.
        type(form, R.id.editConta, "12G");
        assertEquals("12", text(form, R.id.editConta));
        assertEquals(app.getString(R.string.msgContaIncorreta), error(form, R.id.ti_account));
        // An empty password does not block saving in this mode, as the final save shows; the saves
        // below stop first at the empty IP/DNS, then at the port cleared above.
        type(form, R.id.editSenha, "");
        save(form);
        assertEquals(app.getString(R.string.msgValidator, app.getString(R.string.msgLblIPDNS)), error(form, R.id.ti_ip_dns));
        type(form, R.id.editIPDNS, "127.0.0.1");
        save(form);
        assertEquals(app.getString(R.string.msgValidator, app.getString(R.string.msgLblPorta)), error(form, R.id.ti_port));
        type(form, R.id.editPorta, "9010");
        save(form);
        assertTrue(form.isFinishing());
        // The row is found by its name because its id is unknown; get() fails when no row matches.
        Receptor saved = new ReceptorDAO(app).listar().stream().filter(r -> "Loja".equals(r.getDescricao())).findFirst().get();
        assertEquals(1, saved.getModoAcesso());
        assertEquals("9010", saved.getPorta());
        assertEquals("12", saved.getConta());
    }

    // ---------------------------------------------------------------- helpers

    /** Login screen, then its add button. */
    private RegisterPanelActivity addForm() {
        // The add button starts RegisterPanelActivity, which open() takes from the started
        // intents.
        Host.startToLogin(null).get().findViewById(R.id.fabAddPanel).performClick();
        return open(RegisterPanelActivity.class);
    }

    /** Login screen, then the row's menu, then "configure". */
    private RegisterPanelActivity editForm(Receptor receptor) {
        // Host.rowMenu picks "configure" in this row's menu, which starts the form for that row.
        Host.rowMenu(Host.startToLogin(null).get(), receptor, R.string.lblConfigurar);
        return open(RegisterPanelActivity.class);
    }

    /**
     * Drains started intents, skipping other screens, and builds the first one of this type;
     * intents started after it stay queued.
     */
    static <T extends Activity> T open(Class<T> type) {
        Intent next;
        while ((next = Host.nextStarted()) != null && !type.getName().equals(next.getComponent().getClassName())) {
            // older starts
        }
        if (next == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Host.idle lets the text watchers set their errors or rewrite the text before the test
        // reads them.
        Host.idle(50);
    }

    private static void save(RegisterPanelActivity form) {
        form.findViewById(R.id.btnSalvarReceptor).performClick();
        // Host.idle lets the save handler run, whether it finishes the form or sets an error.
        Host.idle(100);
    }

    static String text(Activity activity, int id) {
        // The view overload reads both activities, through the decor view, and list rows.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        // Returns null when no error is set, so callers can compare a cleared error.
        return error == null ? null : error.toString();
    }

    /**
     * Polls about every 150 ms (a 100 ms looper run, then a 50 ms sleep) and throws an
     * AssertionError after 40 s; an interrupt propagates to the test.
     */
    static void waitFor(BooleanSupplier condition, String failure) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            Host.idle(100);
            Thread.sleep(50);
        }
    }
}
