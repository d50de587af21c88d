/*
 * Runs one loop pass per failure case, each with a fresh PanelStandIn for the model under test.
 * The pass taps the receiver on the login screen, waits for the case's error text and checks that
 * no CentralMenuActivity was started.
 */
package br.com.quatetor.v2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.view.LoginActivity;
import standin.PanelStandIn;

/** What the login screen tells when a connection fails. */
@RunWith(RobolectricTestRunner.class)
public class ConnectErrorsTest {

    private PanelStandIn standIn;
    private Socket other;

    @After
    public void tearDown() throws Exception {
        // Releases the socket opened in the "panel in use" case so it does not outlive the test.
        if (other != null) {
            other.close();
        }
        Panels.stop(standIn);
    }

    @Test
    public void connectErrorsAreShownOnTheLoginScreen() throws Exception {
        Application app = Host.prepare();
        // Auto-connect is off so the login screen stays up and each pass connects only through the
        // tap.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("autoConnect", false).commit();
        String[] cases = {"wrong password 8000", "wrong password V1", "relay refuses", "panel in use", "no answer"};
        int[] expected = {R.string.errSenha, R.string.errSenha, R.string.errCentralNaoConectada,
                R.string.errCentralAcessadaPorOutraAplicacao, R.string.errGenerico};
        for (int i = 0; i < cases.length; i++) {
            Panels.stop(standIn);
            // Cases 0 and 2 run against an AMT8000 in mode 0, and the rest against an AMT2018 in
            // mode 1.
            standIn = Panels.start(i == 0 || i == 2 ? PanelStandIn.AMT8000 : PanelStandIn.AMT2018);
            Receptor receptor = Panels.add(standIn, i == 0 || i == 2 ? 0 : 1, true);
            if (i < 2) {
                // A wrong password is saved to the database so the tap uses it without prompting.
                receptor.setSenha("9999");
                new ReceptorDAO(app).salvar(receptor);
            } else if (i == 2) {
                standIn.panel().online = false;
            } else if (i == 3) {
                // another app holds the panel through the receiver
                other = new Socket("127.0.0.1", 9010);
                OutputStream out = other.getOutputStream();
                // Sends the receiver's 228 request with type 69 for the panel's account, then
                // blocks on the reply so the socket holds the panel before the app tries.
                for (int b : new ProtocoloReceptorIP().montarStatusConexao(standIn.panel().account, 69, 228)) {
                    out.write(b);
                }
                InputStream in = other.getInputStream();
                in.read(new byte[16]);
            } else {
                standIn.stop();
            }

            LoginActivity login = Panels.tap(receptor).get();
            String message = app.getString(expected[i]);
            Panels.waitFor(() -> ConnectTest.texts(login).contains(message), cases[i] + ": no " + message);
            Intent next;
            // Drains every intent started during the pass; none may be the panel screen.
            while ((next = Host.nextStarted()) != null) {
                assertEquals(cases[i], false, next.getComponent().getClassName().endsWith("CentralMenuActivity"));
            }
        }
    }
}
