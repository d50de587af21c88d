/*
 * Exercises the settings screens and the screens they start, under Robolectric. Most tests start
 * from the login screen's settings menu item, open each started screen with RegisterTest.open, and
 * wait for background work with RegisterTest.waitFor. State goes through the DAOs: panels are
 * saved by panel(), consent is stored in Termo 1, and the last panel is kept in Config 1. Tests
 * that need panel answers start a PanelStandIn, and the storage test reads its token map; tearDown
 * stops it and clears the TokenHelper token. One test calls ExportDataServiceImpl directly to
 * check the JSON it builds.
 */
package br.com.quatetor.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.quatetor.v2.RegisterTest.open;
import static br.com.quatetor.v2.RegisterTest.text;
import static br.com.quatetor.v2.RegisterTest.waitFor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.PowerManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import br.com.quatetor.v2.bean.Config;
import br.com.quatetor.v2.bean.Perfil;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.bean.Termo;
import br.com.quatetor.v2.dao.ConfigDAO;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.dao.TermoDAO;
import br.com.quatetor.v2.notification.NotificationHandlerService;
import br.com.quatetor.v2.services.impl.Base64Encryptor;
import br.com.quatetor.v2.services.impl.ExportDataServiceImpl;
import br.com.quatetor.v2.services.impl.GsonConverter;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.util.AndroidHelper;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.TokenHelper;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.LoginActivity;
import br.com.quatetor.v2.view.StartApp;
import br.com.quatetor.v2.view.settings.ConnectionSettingsActivity;
import br.com.quatetor.v2.view.settings.ExportDataActivity;
import br.com.quatetor.v2.view.settings.ExportDataInfoActivity;
import br.com.quatetor.v2.view.settings.FaqActivity;
import br.com.quatetor.v2.view.settings.NewsActivity;
import br.com.quatetor.v2.view.settings.OnboardingMigrationActivity;
import br.com.quatetor.v2.view.settings.PrivacyPolicyWebViewActivity;
import br.com.quatetor.v2.view.settings.SettingsActivity;
import br.com.quatetor.v2.view.settings.ShareDiagnosticDataView;
import br.com.quatetor.v2.view.settings.ShareTokenView;
import br.com.quatetor.v2.view.settings.StorageAndDataSettingsActivity;
import br.com.quatetor.v2.view.settings.TermsAndPrivacyActivity;
import br.com.quatetor.v2.view.settings.TermsOfUseActivity;
import br.com.quatetor.v2.view.settings.UserManualActivity;
import standin.PanelStandIn;

/** The settings screen and what it opens; the export JSON and the consent values. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Comes from Host.prepare() before each test and is the context for every DAO and resource
     * lookup here.
     */
    private Application app;
    /**
     * Set only by tests that start a PanelStandIn; JUnit makes a new instance per test, so
     * tearDown stops it only when this test set it.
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
        // TokenHelper is called statically, so its token is reset after every test.
        TokenHelper.setNewToken("");
    }

    @Test
    public void connectionSettingsSetAutoConnectAtStartAndTheSocketTimeouts() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.rlAutoConnectionSettings).performClick();
        ConnectionSettingsActivity connection = open(ConnectionSettingsActivity.class);
        // a last panel and accepted terms, as after a connection
        Receptor last = panel("Casa", 2, "AABBCCDDEE01", 30);
        // Pointing Config 1 at the saved panel and storing consent 3 reproduces the state after a
        // connection, which startIntent() needs to report conectar=true.
        Config config = new ConfigDAO(app).getById(1);
        config.setIdReceptor(last.getId());
        new ConfigDAO(app).salvar(config);
        consent(3);
        assertTrue(startIntent().getBooleanExtra("conectar", false));

        // Turning the switch off makes the next start open login without the conectar flag set.
        connection.findViewById(R.id.swAutoConnection).performClick();
        assertFalse(startIntent().getBooleanExtra("conectar", true));
        // The default Ethernet socket timeout is 5000 ms; the extend switch raises it to 60000 ms
        // for Ethernet and 90000 ms for GPRS.
        assertEquals(5000, Constantes.getTimeout(Constantes.Timeout.TIMEOUT_SOCKET_ETHERNET, app));
        connection.findViewById(R.id.swExtendConnectionTime).performClick();
        assertEquals(60000, Constantes.getTimeout(Constantes.Timeout.TIMEOUT_SOCKET_ETHERNET, app));
        assertEquals(90000, Constantes.getTimeout(Constantes.Timeout.TIMEOUT_SOCKET_GPRS, app));
    }

    @Test
    public void storageDeletesTokenOnBothRelaysAndClearsDataOnlyAfterwards() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.rlStorageAndData).performClick();
        StorageAndDataSettingsActivity storage = open(StorageAndDataSettingsActivity.class);
        // a clear-all confirmation left with back does not make the next token delete a clear-all
        storage.findViewById(R.id.rlClearAllData).performClick();
        // Cancel, as the Back key does, leaves the clear-all choice unconfirmed.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // no relay answers: the code's own message, and no crash (on a device it would end the app)
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // No PanelStandIn is running yet, so the delete can only fail, and the screen must
            // show the error string.
            confirm(storage, R.id.rlDeleteToken);
            waitFor(() -> shows(storage, R.string.erro_excluir_token_alterar_mac), "no error message");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
        assertEquals(List.of(), crashes);

        standIn = new PanelStandIn(PanelStandIn.AMT8000);
        standIn.start();
        // Both MACs get a token, so the delete must reach both relay paths before the maps come
        // back empty.
        seedTokens();
        confirm(storage, R.id.rlDeleteToken);
        waitFor(() -> shows(storage, R.string.lblTokenApagado), "the token was not deleted");
        assertTrue(standIn.tokens.values().stream().allMatch(Map::isEmpty));

        // Tokens are seeded again, since the earlier delete emptied both maps.
        seedTokens();
        confirm(storage, R.id.rlClearAllData);
        ActivityManager manager = app.getSystemService(ActivityManager.class);
        // Read right after confirming: the data must still be there, because clearing waits for
        // the token delete to finish.
        assertFalse(shadowOf(manager).isApplicationUserDataCleared());
        waitFor(() -> shadowOf(manager).isApplicationUserDataCleared(), "the data was not cleared");
        assertTrue(standIn.tokens.values().stream().allMatch(Map::isEmpty));
    }

    @Test
    public void shareTokenShowsCopiesAndSharesThePushToken() throws Exception {
        // The token arrives through the notification service's onNewToken, as a push registration
        // would deliver it.
        Robolectric.setupService(NotificationHandlerService.class).onNewToken("fcm-token-42");
        settings().findViewById(R.id.rlShareTokenSettings).performClick();
        ShareTokenView share = open(ShareTokenView.class);
        // The screen fills tvToken after a wait, hence waitFor rather than an immediate read.
        waitFor(() -> "fcm-token-42".equals(text(share, R.id.tvToken)), "the token was not shown");

        share.findViewById(R.id.cvCopy).performClick();
        assertEquals("fcm-token-42", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.toast_copy), ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.cvShareToken).performClick();
        // The share tap starts a plain ACTION_SEND intent whose text is email_message formatted
        // with the token.
        Intent send = Host.nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.email_message, "fcm-token-42"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareDiagnosticOpensAndItsButtonActsWhileSendingStaysOff() {
        SettingsActivity settings = settings();
        // The support block stays hidden on the settings screen.
        assertFalse(settings.findViewById(R.id.ll_support).isShown());
        settings.findViewById(R.id.rlSendErrorReport).performClick();
        ShareDiagnosticDataView diagnostic = open(ShareDiagnosticDataView.class);
        assertEquals(app.getString(R.string.share_diagnostic_view_title),
                ((TextView) diagnostic.getSupportActionBar().getCustomView().findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) diagnostic.findViewById(R.id.etUserIdentification)).setText("42");
        // Sending must open no new dialog, so the latest dialog before the tap must still be the
        // latest afterwards.
        Dialog before = ShadowDialog.getLatestDialog();
        diagnostic.findViewById(R.id.btnSendReport).performClick();
        Host.idle(200);
        // Diagnostic logging is still off after the tap, and the screen stays open.
        assertFalse(new ShareDiagnosticServiceImpl(app).isLogDiagnostic());
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(diagnostic.isFinishing());
    }

    @Test
    public void exportValidatesEachPanelAsksForRepeatedMacAndHandsJsonToCompanionApp() throws Exception {
        standIn = new PanelStandIn(PanelStandIn.AMT2018);
        standIn.start();
        // Installing a package under GUARDIAN_PACKAGE makes export open its own screen; the
        // onboarding test, which installs nothing, gets the install sheet instead.
        PackageInfo companion = new PackageInfo();
        companion.packageName = AndroidHelper.GUARDIAN_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(companion);
        ExportDataActivity.sShouldCheckAgain = true;
        SettingsActivity settings = settings();
        // the placeholder row goes; the same panel through the relay and the IP receiver, and one without MAC
        ReceptorDAO dao = new ReceptorDAO(app);
        // Clears every saved panel so the export sees exactly the three saved below.
        dao.listar().forEach(r -> dao.deletar(r.getId()));
        // Loja is saved with model 0; after validation through the PanelStandIn it reads 30, which
        // the getModelId assertion checks.
        Receptor relay = panel("Loja", 0, "AABBCCDDEE01", 0);
        panel("Loja receptor", 1, "", 0);
        panel("Dep\u00f3sito", 0, "", 0);
        settings.findViewById(R.id.rl_export_data).performClick();
        ExportDataActivity<?> export = open(ExportDataActivity.class);
        export.findViewById(R.id.rl_start_data_preparing).performClick();

        waitFor(() -> export.getSupportFragmentManager().findFragmentByTag("select_client_dialog") != null, "no repeated-MAC dialog");
        View dialog = ((DialogFragment) export.getSupportFragmentManager().findFragmentByTag("select_client_dialog")).requireView();
        Host.idle(200);
        // The first group holds the shared MAC; tapping it expands its two rows, and only the row
        // described as Loja is picked.
        View group = ((RecyclerView) dialog.findViewById(R.id.rv_clients_to_export)).getChildAt(0);
        assertEquals("AABBCCDDEE01", text(group, R.id.tv_group_mac));
        group.findViewById(R.id.ll_receiver_group).performClick();
        Host.idle(200);
        RecyclerView rows = group.findViewById(R.id.rv_receiver_group);
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("Loja".equals(text(rows.getChildAt(i), R.id.tv_receiver_description))) {
                rows.getChildAt(i).findViewById(R.id.ll_receiver_to_export).performClick();
            }
        }
        dialog.findViewById(R.id.btn_next).performClick();
        Host.idle(200);
        // After the choice, one panel counts as a success and one as a problem, each shown with
        // the singular plural form.
        assertEquals(app.getResources().getQuantityString(R.plurals.export_data_success, 1, 1), text(export, R.id.tv_panel_success));
        assertEquals(app.getResources().getQuantityString(R.plurals.export_data_problems, 1, 1), text(export, R.id.tv_panel_error));
        assertEquals(30, new ReceptorDAO(app).getById(relay.getId()).getModelId());

        shadowOf(export).clickMenuItem(R.id.item_zonas_info);
        assertEquals(ExportDataInfoActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        export.findViewById(R.id.btn_export).performClick();
        Intent handed = Host.nextStarted();
        assertEquals(AndroidHelper.GUARDIAN_PACKAGE, handed.getComponent().getPackageName());
        assertEquals("text/json", handed.getType());
        // The JSON arrives as EXTRA_TEXT: two cloud entries, Loja carrying its MAC in Base64 with
        // model 30, and the other entry with an empty mac.
        JsonArray json = JsonParser.parseString(handed.getStringExtra(Intent.EXTRA_TEXT)).getAsJsonArray();
        assertEquals(2, json.size());
        for (int i = 0; i < json.size(); i++) {
            JsonObject item = json.get(i).getAsJsonObject();
            assertEquals("cloud", item.get("method").getAsString());
            if ("Loja".equals(item.get("name").getAsString())) {
                assertEquals("AABBCCDDEE01", decode(item.get("mac").getAsString()));
                assertEquals(30, item.get("model").getAsInt());
            } else {
                assertEquals("", item.get("mac").getAsString());
            }
        }
    }

    @Test
    public void onboardingPagesAndInstallSheetWhenCompanionAppIsMissing() {
        LoginActivity login = Host.startToLogin(null).get();
        login.findViewById(R.id.ivMigrationBanner).performClick();
        OnboardingMigrationActivity onboarding = open(OnboardingMigrationActivity.class);
        ViewPager2 pager = onboarding.findViewById(R.id.viewPagerOnboarding);
        // The onboarding has two pages; on the second one the buttons read tutorial and download
        // instead of next.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.onboarding_migration_btn_next), text(onboarding, R.id.btnNext));
        onboarding.findViewById(R.id.btnNext).performClick();
        Host.idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(onboarding).contains(app.getString(R.string.onboarding_migration_screen2_subtitle)));
        assertEquals(app.getString(R.string.onboarding_migration_btn_tutorial), text(onboarding, R.id.btnSkip));
        assertEquals(app.getString(R.string.onboarding_migration_btn_download), text(onboarding, R.id.btnNext));
        onboarding.findViewById(R.id.btnNext).performClick();
        // Download opens the store page for the companion package, and tutorial starts an
        // ACTION_VIEW intent.
        assertEquals("market://details?id=" + AndroidHelper.GUARDIAN_PACKAGE, Host.nextStarted().getDataString());
        onboarding.findViewById(R.id.btnSkip).performClick();
        assertEquals(Intent.ACTION_VIEW, Host.nextStarted().getAction());

        SettingsActivity settings = settings();
        settings.findViewById(R.id.rl_export_data).performClick();
        Host.idle(500);
        // With no companion package installed, export shows this bottom sheet; its install button
        // opens the store page and dismisses the sheet.
        DialogFragment sheet = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("InstallGuardianBottomSheet");
        assertEquals(app.getString(R.string.install_guardian_bs_title), text(sheet.requireView(), R.id.tvTitle));
        sheet.requireView().findViewById(R.id.btnInstall).performClick();
        Host.idle(500);
        assertEquals("market://details?id=" + AndroidHelper.GUARDIAN_PACKAGE, Host.nextStarted().getDataString());
        assertFalse(sheet.isAdded());
    }

    @Test
    public void termsInThreeLanguagesFallBackToLocalPagesAndAcceptingBothEnablesCloud() throws Exception {
        SettingsActivity settings = settings();
        panel("Casa", 0, "AABBCCDDEE01", 30);
        settings.findViewById(R.id.rlPrivacyPolicySettings).performClick();
        TermsAndPrivacyActivity languages = open(TermsAndPrivacyActivity.class);
        TermsOfUseActivity terms = null;
        for (String language : new String[]{"PT", "EN", "ES"}) {
            // Each language row opens a terms screen; after the loop, terms holds the Spanish one,
            // which is why ES is expected below.
            languages.findViewById(language.equals("PT") ? R.id.rlPortuguesePrivacy
                    : language.equals("EN") ? R.id.rlEnglishPrivacy : R.id.rlSpanishPrivacy).performClick();
            terms = open(TermsOfUseActivity.class);
            WebView page = terms.findViewById(R.id.wvPolicy);
            assertEquals(string("urlHttpsUserTerms" + language), shadowOf(page).getLastLoadedUrl());
            // -2 is WebViewClient.ERROR_HOST_LOOKUP; the page then falls back to the local asset
            // for the same language.
            shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", string("urlHttpsUserTerms" + language));
            assertLocalPage(string("urlLocalHtmlUserTerms" + language), shadowOf(page).getLastLoadedUrl());
        }
        terms.findViewById(R.id.btnAccept).performClick();
        Intent privacyIntent = Host.nextStarted();
        assertEquals("ES", privacyIntent.getStringExtra("language"));
        // FORWARD_RESULT lets the privacy screen's result go back to whoever started the terms
        // screen.
        assertTrue((privacyIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        PrivacyPolicyWebViewActivity privacy = Robolectric.buildActivity(PrivacyPolicyWebViewActivity.class, privacyIntent).setup().get();
        WebView page = privacy.findViewById(R.id.wvPolicy);
        assertEquals(string("urlHttpsPoliticaEspanhol"), shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(page).getLastLoadedUrl());
        assertLocalPage(string("urlLocalHtmlPrivacyPolicyES"), shadowOf(page).getLastLoadedUrl());
        privacy.findViewById(R.id.btnAccept).performClick();
        // Accepting privacy returns RESULT_OK, marks the terms accepted, and sets every saved
        // panel's cloud flag to 1.
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        assertTrue(Util.isTermAccepted(new TermoDAO(app)));
        for (Receptor receptor : new ReceptorDAO(app).listar()) {
            assertEquals(receptor.getDescricao(), 1, receptor.getComunicaCloud());
        }
    }

    @Test
    public void faqShowsPushStatusNewsAndManualFallsBackToLocalPage() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.rlPushSettings).performClick();
        // Built from the next started intent directly, since the test cycles this controller
        // through its lifecycle below.
        ActivityController<FaqActivity> faq = Robolectric.buildActivity(FaqActivity.class, Host.nextStarted()).setup();
        assertLocalPage("file:///android_asset/faq-en.html", shadowOf((WebView) faq.get().findViewById(R.id.wv_faq)).getLastLoadedUrl());
        // Before battery optimizations are ignored the options menu shows one icon; after the
        // shadow changes that setting and the screen restarts, it shows the other.
        assertEquals(R.drawable.bt_zona_disparada_press, pushIcon(faq.get()));
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // The restart cycle makes the screen read the battery setting again, as on return from the
        // system settings.
        faq.pause().stop().restart().start().resume();
        Host.idle(200);
        assertEquals(R.drawable.bt_zona_aberta_press, pushIcon(faq.get()));

        settings.findViewById(R.id.rlNewsSettings).performClick();
        NewsActivity news = open(NewsActivity.class);
        assertLocalPage("file:///android_asset/novidades-en.html", shadowOf((WebView) news.findViewById(R.id.wvNews)).getLastLoadedUrl());

        settings.findViewById(R.id.rlUserManualSettings).performClick();
        UserManualActivity manual = open(UserManualActivity.class);
        WebView page = manual.findViewById(R.id.wv_user_manual);
        String online = shadowOf(page).getLastLoadedUrl();
        // The manual first loads an https page ending in /manual-en.html; after a lookup error it
        // loads the bundled English guide.
        assertTrue(online, online.startsWith("https://") && online.endsWith("/manual-en.html"));
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", online);
        assertLocalPage("file:///android_asset/GuiaUsuario-en.html", shadowOf(page).getLastLoadedUrl());
    }

    /** The JSON for the companion app: identification before MAC, Base64, method per access mode. */
    @Test
    public void exportJsonCarriesEachPanelAsTheCodeBuildsIt() {
        // An IP receiver (mode 1), which is exported with method ip_receiver and its server
        // address, port and account.
        Receptor receiver = receptor("Receptor", 1, "", null, "4321", 30);
        receiver.setIpdns("127.0.0.1");
        receiver.setPorta("9010");
        receiver.setConta("ABCD");
        // Nuvem's identification differs from its MAC, and the JSON carries the identification.
        // Local (mode 2) has an empty identification, so its MAC is used, and it gets no method
        // key.
        List<Receptor> panels = List.of(receptor("Nuvem", 0, "AABBCCDDEE01", "AABBCCDDEE09", "1234", 1), receiver,
                receptor("Local", 2, "AABBCCDDEE03", "", "", 54));
        ExportDataServiceImpl service = new ExportDataServiceImpl(new Base64Encryptor<>(), new GsonConverter<>());
        String expected = "[{name:'Nuvem',mac:'" + encode("AABBCCDDEE09") + "',password:'" + encode("1234") + "',method:'cloud',model:1},"
                + "{name:'Receptor',mac:'',password:'" + encode("4321") + "',method:'ip_receiver',server_address:'127.0.0.1',"
                + "server_port:'9010',server_account:'ABCD',model:30},"
                + "{name:'Local',mac:'" + encode("AABBCCDDEE03") + "',password:'',model:54}]";
        // Comparing parsed JSON ignores key order and spacing; the lenient parser also accepts the
        // single quotes in expected.
        assertEquals(JsonParser.parseString(expected), JsonParser.parseString(service.buildReceptorJson(panels, new JsonArray(), new JsonObject())));
        // An empty panel list gives an empty array.
        assertEquals("[]", service.buildReceptorJson(new ArrayList<>(), new JsonArray(), new JsonObject()));
    }

    /** Stored consent after each choice on the terms and privacy screens, and the panels' cloud flag. */
    @Test
    public void consentValuesFollowEachChoice() {
        settings();
        Receptor receptor = panel("Casa", 0, "AABBCCDDEE01", 30);
        // stored value before, terms accepted?, privacy accepted? (null: not reached), stored after, cloud flag after
        Object[][] cases = {
                {0, true, true, 3, 1}, {0, true, false, 1, 2}, {0, false, null, 0, 2},
                {3, true, false, 1, 2}, {2, true, true, 3, 1}, {3, false, null, 0, 1},
        };
        for (Object[] c : cases) {
            // Sets the stored value first; e.g. case {0, true, false, 1, 2} accepts terms, denies
            // privacy, and must end with 1 stored, terms not accepted, and cloud flag 2.
            consent((Integer) c[0]);
            TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class,
                    new Intent(app, TermsOfUseActivity.class).putExtra("language", "PT")).setup().get();
            if ((Boolean) c[1]) {
                terms.findViewById(R.id.btnAccept).performClick();
                PrivacyPolicyWebViewActivity privacy = Robolectric.buildActivity(PrivacyPolicyWebViewActivity.class, Host.nextStarted()).setup().get();
                if ((Boolean) c[2]) {
                    privacy.findViewById(R.id.btnAccept).performClick();
                } else {
                    privacy.findViewById(R.id.btnDeny).performClick();
                    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
            } else {
                terms.findViewById(R.id.btnDeny).performClick();
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                Host.idle(100);
                // Denying the terms returns hasBeenAccepted=false in the result intent.
                assertFalse(shadowOf(terms).getResultIntent().getBooleanExtra("hasBeenAccepted", true));
            }
            Host.idle(100);
            String label = java.util.Arrays.toString(c);
            assertEquals(label, c[3], new TermoDAO(app).getById(1).getSeleciounouTermoInicio());
            // Only the stored value 3 counts as accepted.
            assertEquals(label, (Integer) c[3] == 3, Util.isTermAccepted(new TermoDAO(app)));
            assertEquals(label, c[4], new ReceptorDAO(app).getById(receptor.getId()).getComunicaCloud());
        }
    }

    // ---------------------------------------------------------------- helpers

    private SettingsActivity settings() {
        // The login screen is started fresh, then its settings menu item opens the settings
        // screen.
        LoginActivity login = Host.startToLogin(null).get();
        shadowOf(login).clickMenuItem(R.id.menu_settings);
        return open(SettingsActivity.class);
    }

    /** The Intent with which StartApp opens the login screen, as at the app's start. */
    private static Intent startIntent() {
        // Drains earlier starts so only those caused by this StartApp are examined.
        while (Host.nextStarted() != null) {
            // earlier starts
        }
        Robolectric.buildActivity(StartApp.class).setup();
        Host.idle(1500);
        // A showing alert at start is confirmed with its positive button so the start can go on to
        // login.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.idle(500);
        }
        Intent next;
        // Skips other starts until the intent for LoginActivity; assertNotNull fails if none came.
        while ((next = Host.nextStarted()) != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            // other starts
        }
        assertNotNull(next);
        return next;
    }

    private Receptor panel(String name, int mode, String mac, int model) {
        Receptor receptor = receptor(name, mode, mac, null, "1234", model);
        // Mode 0 saves no address, mode 1 uses port 9010, and other modes 9009; the id returned by
        // salvar is narrowed to int.
        receptor.setIpdns(mode == 0 ? "" : "127.0.0.1");
        receptor.setPorta(mode == 1 ? "9010" : "9009");
        receptor.setConta("1234");
        receptor.setSenhaDownload("878787");
        receptor.setId((int) new ReceptorDAO(app).salvar(receptor));
        return receptor;
    }

    /**
     * Builds the object without saving it and always uses Perfil 1.
     */
    private static Receptor receptor(String name, int mode, String mac, String identification, String password, int model) {
        Receptor receptor = new Receptor();
        receptor.setDescricao(name);
        receptor.setModoAcesso(mode);
        receptor.setMacCentral(mac);
        receptor.setReceiverIdentification(identification);
        receptor.setSenha(password);
        receptor.setModelId(model);
        receptor.setPerfil(new Perfil(1));
        return receptor;
    }

    private void consent(int value) {
        TermoDAO dao = new TermoDAO(app);
        // Consent is stored on Termo id 1.
        Termo termo = dao.getById(1);
        termo.setSeleciounouTermoInicio(value);
        dao.salvar(termo);
    }

    /** The relays' token stores: the AMT relay keeps the device id as sent, the 8000 relay as hex. */
    private void seedTokens() {
        // computeIfAbsent keeps any map the PanelStandIn already has and adds to it.
        standIn.tokens.computeIfAbsent("AABBCCDDEE01", k -> new LinkedHashMap<>()).put(Host.DEVICE, "token-amt");
        standIn.tokens.computeIfAbsent("AABBCCDDEE02", k -> new LinkedHashMap<>()).put(Host.DEVICE.toUpperCase(), "token-8000");
    }

    private static void confirm(Activity activity, int row) {
        activity.findViewById(row).performClick();
        // Taps the row, then the positive button of the alert it opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private boolean shows(Activity activity, int message) {
        return texts(activity).contains(app.getString(message));
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        Host.texts(Host.root(activity), texts);
        return texts;
    }

    private String string(String name) {
        // Looks the string up by name, so the language suffix can be built at run time; an unknown
        // name gives id 0 and getString throws.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /** The local page is the one expected and ships with the app. */
    private void assertLocalPage(String expected, String loaded) throws Exception {
        assertEquals(expected, loaded);
        // Opening the path under android_asset throws if the page is not packaged with the app.
        app.getAssets().open(loaded.substring("file:///android_asset/".length())).close();
    }

    private static int pushIcon(Activity activity) {
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(R.id.pushStatusIcon);
        // The resource id the menu icon was created from, which lets the test tell the two push
        // icons apart.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64));
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes());
    }
}
