/*
 * Checks how a received push becomes a notification under Robolectric. push() hands each
 * RemoteMessage to a fresh NotificationHandlerService, compares the notification manager's posted
 * list before and after the call, and expects exactly one new entry. shown() reduces that entry to
 * its title, text and channel. Most tests save panel rows with panel() and check which row a push
 * resolves to. The tap test starts a live PanelStandIn through Panels and follows the content
 * intent through StartApp to the main screen. tearDown shuts things down only when a panel was
 * started.
 */
package br.com.quatetor.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import br.com.quatetor.v2.bean.Config;
import br.com.quatetor.v2.bean.Perfil;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ConfigDAO;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.notification.NotificationHandlerService;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.view.StartApp;
import br.com.quatetor.v2.view.panel.CentralMenuActivity;
import br.com.quatetor.v2.view.settings.ShareTokenView;
import standin.PanelStandIn;

/** A push received, a new token, and tapping the push connects to its panel. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private NotificationManager manager;
    /**
     * Set only by the tap test; it stays null elsewhere, so tearDown skips Panels.stop.
     */
    private PanelStandIn standIn;

    @Before
    public void setUp() {
        app = Host.prepare();
        // push() and shown() read the posted notifications and the created channels from this
        // manager.
        manager = app.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() throws Exception {
        if (standIn != null) {
            // Stops the auto-update, the app's socket and the PanelStandIn, all three of which the
            // tap test started.
            Panels.stop(standIn);
        }
    }

    @Test
    public void pushIsPostedOnTheChannelStartAppCreatedWithThePanelsOwnNames() throws Exception {
        // Reaching the login screen runs StartApp, which creates the channels that the asserts
        // below look up.
        Host.startToLogin(null);
        // Account 1234 is the one the push below carries, so this row supplies the title.
        Receptor casa = panel("Casa", "1234", "AABBCCDDEE01", Constantes.PanelModelId.AMT2018EEG.getModelId());
        // A PGM with id 3 on this row, named Portão: the pushed zoneUser "PGM 03" is shown under
        // this saved name.
        Pgm pgm = new Pgm();
        pgm.setIdPgm(3);
        pgm.setIdReceptor(casa.getId());
        pgm.setDescricao("Portão");
        new PgmDAO(app).salvar(pgm);

        // Sound "sirene" selects a siren channel, whose sound must be the app's raw sirene
        // resource.
        Notification n = push(data("1234", "aabbccddee01", "sirene").addData("zoneUser", "PGM 03").build());
        assertEquals("Casa", n.extras.getString(Notification.EXTRA_TITLE));
        // The text is event, a space, the zone or PGM name, a newline, then dateEvent:
        // "Acionamento", "Portão", "10:15".
        assertEquals("Acionamento Portão\n10:15", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        NotificationChannel siren = manager.getNotificationChannel(n.getChannelId());
        assertEquals("android.resource://br.com.quatetor.v2/" + R.raw.sirene, siren.getSound().toString());
        assertNotNull(n.contentIntent);

        // A notification payload (FCM's gcm.n.* keys) takes the old path: the app's name as title.
        n = push(new RemoteMessage.Builder("123@fcm.googleapis.com").addData("gcm.n.e", "1")
                .addData("gcm.n.body", "Bateria baixa").addData("gcm.n.sound2", "default")
                .addData("gcm.n.color", "#1E90FF").addData("gcm.n.icon", "ic_notification").build());
        assertEquals(app.getString(R.string.title_app), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bateria baixa", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The default channel must exist as a created channel, not only be named by the
        // notification.
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        assertEquals(app.getString(R.string.default_notification_channel_id), n.getChannelId());
    }

    @Test
    public void newTokenIsTheOneTheTokenScreenShows() {
        // The token goes straight into onNewToken on a service built here, outside any FCM
        // delivery.
        Robolectric.setupService(NotificationHandlerService.class).onNewToken("fcm-token-novo");
        TextView token = Robolectric.buildActivity(ShareTokenView.class).setup().get().findViewById(R.id.tvToken);
        // The token screen may fill in the text after setup returns, so the test polls instead of
        // reading it at once.
        Panels.waitFor(() -> "fcm-token-novo".contentEquals(token.getText()), "the token screen did not show the token");
    }

    @Test
    public void tappingThePushOpensStartAppWhichConnectsToThatPanel() throws Exception {
        standIn = Panels.start(PanelStandIn.AMT4010);
        Receptor receptor = Panels.add(standIn, 1, true);
        // The last panel used is another one: the tap must connect to the pushed panel instead.
        Receptor other = panel("Outra", "9999", "AABBCCDDEE99", 0);
        // Config row 1 names the last panel used; pointing it at the other row shows that the
        // panel chosen on tap comes from the push.
        Config config = new ConfigDAO(app).getById(1);
        config.setIdReceptor(other.getId());
        new ConfigDAO(app).salvar(config);

        // The push carries the PanelStandIn's own account and MAC, so it resolves to receptor, not
        // to other.
        Notification n = push(data(standIn.panel().account, standIn.panel().mac, "default").build());
        n.contentIntent.send();
        // The content intent's activity is read back as the next started intent and must be
        // StartApp.
        Intent tap = Host.nextStarted();
        assertEquals(StartApp.class.getName(), tap.getComponent().getClassName());
        // The app runs from the tap intent; Panels.open then waits for the main screen and its
        // status.
        Host.startToLogin(tap);
        CentralMenuActivity screen = Panels.open().get();
        // The panel name on the main screen shows which row the connection went to.
        assertEquals(receptor.getDescricao(), ((TextView) screen.findViewById(R.id.tv_panel_name)).getText().toString());
    }

    @Test
    public void pushFindsItsPanelByAccountIdentificationOrMacAndTakesItsChannel() {
        Host.startToLogin(null);
        // The siren channel id is compared as this literal; the normal one comes from the default
        // channel resource.
        String siren = "fcm_alarm_channel_5";
        String normal = app.getString(R.string.default_notification_channel_id);
        Receptor byAccount = panel("Conta", "1234", "", Constantes.PanelModelId.AMT8000.getModelId());
        panel("Mac", "5555", "AABBCCDDEE03", 0);
        Receptor byId = panel("Ident", "7777", "", 0);
        byId.setReceiverIdentification("AABBCCDDEE02");
        // The identification is set after the first save, so this second salvar writes it onto the
        // same row id.
        new ReceptorDAO(app).salvar(byId);

        // Any other account: first panel with it; an 8000 keeps the pushed PGM text.
        Notification n = push(data("1234", "aabbccddee04", "sirene").addData("zoneUser", "PGM 03").build());
        // No row has MAC AABBCCDDEE04, so account 1234 alone picks the row, and for this AMT8000
        // the zoneUser text stays as it was sent.
        assertEquals(List.of("Conta", "Acionamento PGM 03\n10:15", siren), shown(n));
        // ... and it keeps the pushed MAC as its identification.
        assertEquals(byAccount.getId(), new ReceptorDAO(app).getByReceiverIdentification("AABBCCDDEE04").getId());
        // Account 0000: by identification; an empty account: by MAC.
        assertEquals(List.of("Ident", "Acionamento Zona 03\n10:15", normal), shown(push(data("0000", "aabbccddee02", "default").build())));
        // An empty account falls back to the MAC: aabbccddee03 finds the "Mac" row, and sound
        // "alarme" also lands on the siren channel.
        n = push(data("", "aabbccddee03", "alarme").build());
        assertEquals(List.of("Mac", "Acionamento Zona 03\n10:15", siren), shown(n));
        // A push resolved to a row gets a tap action.
        assertNotNull(n.contentIntent);
        // The panel the app is connected to now gets no tap action.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("connected_panel", "AABBCCDDEE02").commit();
        // commit writes the preference before the push, so the handler sees this panel as
        // connected and posts without a content intent.
        assertNull(push(data("0000", "aabbccddee02", "default").build()).contentIntent);
        // No panel: the pushed name stays and a tap has nowhere to go.
        n = push(data("4321", "aabbccddee09", "default").build());
        // Account 4321 and MAC ...09 match no row, so the pushed name "Central" is the title and
        // the normal channel is used.
        assertEquals(List.of("Central", "Acionamento Zona 03\n10:15", normal), shown(n));
        assertNull(n.contentIntent);
    }

    /** A data push as the relay sends it; zoneUser "Zona 03" unless added again. */
    private static RemoteMessage.Builder data(String account, String mac, String sound) {
        // Builds a data-only message, with no gcm.n.* keys. addData writes into a map, so a
        // caller's second zoneUser replaces "Zona 03".
        return new RemoteMessage.Builder("123@fcm.googleapis.com").addData("name", "Central")
                .addData("event", "Acionamento").addData("zoneUser", "Zona 03").addData("dateEvent", "10:15")
                .addData("sound", sound).addData("color", "#FF0000").addData("mac_address", mac)
                .addData("contactId_account", account);
    }

    /** Hands the message to a service instance as FCM would and returns the notification it posted. */
    private Notification push(RemoteMessage message) {
        // The snapshot removes notifications from earlier pushes in the same test from the
        // comparison.
        List<Notification> before = shadowOf(manager).getAllNotifications();
        Robolectric.setupService(NotificationHandlerService.class).onMessageReceived(message);
        // The list is copied so that removeAll works on a list the test owns.
        List<Notification> posted = new ArrayList<>(shadowOf(manager).getAllNotifications());
        posted.removeAll(before);
        // Each push must post exactly one notification; none, or two, fails here.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /** Title, text and channel of a posted notification; the channel must be one StartApp created. */
    private List<String> shown(Notification n) {
        // Fails when the notification names a channel that was never created.
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        return List.of(n.extras.getString(Notification.EXTRA_TITLE),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), n.getChannelId());
    }

    private Receptor panel(String name, String account, String mac, int model) {
        Receptor receptor = new Receptor();
        receptor.setDescricao(name);
        receptor.setConta(account);
        receptor.setMacCentral(mac);
        receptor.setModelId(model);
        receptor.setIpdns("127.0.0.1");
        receptor.setPorta("9010");
        receptor.setModoAcesso(1);
        receptor.setSenha("1234");
        receptor.setPerfil(new Perfil(2));
        // salvar returns the new row id as a long; the int cast stores it on the bean that callers
        // compare.
        receptor.setId((int) new ReceptorDAO(app).salvar(receptor));
        return receptor;
    }
}
