/*
 * Checks what starting the app up to the login screen leaves behind, and what that screen's panel
 * list shows. Each test gets the Application from Host.prepare() in setUp and reaches
 * LoginActivity through Host.startToLogin. The first test reads back the rows with id 1 and the
 * two notification channels, then expects the terms screen to be started. The second compares the
 * list with the Receptor rows in the database.
 */
package br.com.quatetor.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import br.com.quatetor.v2.bean.Perfil;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ConfigDAO;
import br.com.quatetor.v2.dao.ParceiroDAO;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.db.DataBase;
import br.com.quatetor.v2.view.LoginActivity;
import br.com.quatetor.v2.view.settings.TermsOfUseActivity;

/** The start and the panel list on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    /**
     * Set by setUp before each test; the DAOs and resource strings below are all read through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = Host.prepare();
    }

    @Test
    public void startCreatesDatabaseAndDefaultsThenOpensLoginAndTermsOnFirstAccess() {
        LoginActivity login = Host.startToLogin(null).get();

        // After start a partner row with id 1 must exist, named by the lblParceiroNome resource
        // text.
        assertEquals(Integer.valueOf(1), new ParceiroDAO(app).getById(1).getId());
        assertEquals(app.getString(R.string.lblParceiroNome), new ParceiroDAO(app).getById(1).getNome());
        assertEquals(Integer.valueOf(1), new ConfigDAO(app).getById(1).getId());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(app.getString(R.string.default_notification_channel_id)));
        assertNotNull(manager.getNotificationChannel(app.getString(R.string.alarm_notification_channel_id)));

        // The next intent Host reports as started must open TermsOfUseActivity and carry the
        // isFirstAccess extra as true.
        Intent terms = Host.nextStarted();
        assertEquals(TermsOfUseActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getBooleanExtra("isFirstAccess", false));
        // Starting the terms screen must not hide the login screen's list.
        assertTrue(login.findViewById(R.id.lvReceivers).isShown());
    }

    @Test
    public void listShowsPlaceholderWhenEmptyAndPanelsSortedByName() {
        // Before any panel is added the list has one entry, AMT Mobile; its row is deleted next,
        // and the final check expects only the three rows saved below.
        assertEquals(List.of("AMT Mobile"), descriptions(Host.startToLogin(null).get()));

        ReceptorDAO dao = new ReceptorDAO(app);
        dao.deletar(dao.listar().get(0).getId());
        // Saved out of alphabetical order, so the final check shows the list is sorted by
        // description, not by insertion.
        for (String name : new String[]{"Zeta", "Alfa", "Meio"}) {
            Receptor receptor = new Receptor();
            receptor.setDescricao(name);
            receptor.setIpdns("127.0.0.1");
            receptor.setPerfil(new Perfil(2));
            dao.salvar(receptor);
        }
        // A second start to login reloads the list from the database.
        assertEquals(List.of("Alfa", "Meio", "Zeta"), descriptions(Host.startToLogin(null).get()));
    }

    /**
     * Reads the Receptor at each adapter position of the receivers list, in display order, and
     * returns their descriptions.
     */
    private static List<String> descriptions(LoginActivity login) {
        ListAdapter adapter = ((ListView) login.findViewById(R.id.lvReceivers)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Receptor) adapter.getItem(i)).getDescricao());
        }
        return names;
    }
}
