package br.com.quatetor.v2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import br.com.quatetor.v2.bean.Perfil;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.bean.Termo;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.dao.TermoDAO;
import br.com.quatetor.v2.db.DataBase;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.AutoUpdateService;
import br.com.quatetor.v2.view.LoginActivity;
import br.com.quatetor.v2.view.panel.CentralMenuActivity;
import standin.PanelStandIn;

/**
 * Test helper: the panel stand-in in-process, a panel row per access mode, and the way from the
 * app's start to the panel's main screen. Passwords are not the defaults, so no warning shows.
 */
public final class Panels {

    public static final String PASSWORD = "4321";
    public static final String DOWNLOAD_PASSWORD = "565656";

    private Panels() { }

    /** Starts the stand-in for a model (PanelStandIn.AMT8000, ...) with this helper's passwords; stop it with stop(). */
    public static PanelStandIn start(int model) throws Exception {
        PanelStandIn standIn = new PanelStandIn(model);
        standIn.panel().password = PASSWORD;
        standIn.panel().downloadPassword = DOWNLOAD_PASSWORD;
        // a stand-in stopped just before may still hold its ports for a moment
        for (int i = 0; ; i++) {
            try {
                standIn.start();
                return standIn;
            } catch (BindException e) {
                standIn.stop();
                if (i == 30) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Stops the main screen's 10-second refresh (a singleton that outlives a test), the app's socket and the stand-in. */
    public static void stop(PanelStandIn standIn) throws IOException {
        AutoUpdateService.getInstance().stopAutoUpdate();
        if (SocketController.socket != null) {
            SocketController.socket.close();
        }
        if (standIn != null) {
            standIn.stop();
        }
    }

    /**
     * Saves a panel row for access mode 0 (relay by MAC), 1 (IP receiver 127.0.0.1:9010) or 2 (local
     * 127.0.0.1) with the stand-in's MAC, passwords and account; terms accepted when asked.
     */
    public static Receptor add(PanelStandIn standIn, int mode, boolean acceptTerms) {
        Context app = RuntimeEnvironment.getApplication();
        new DataBase(app).criar();
        if (acceptTerms && new TermoDAO(app).getById(1).getId() == null) {
            Termo termo = new Termo();
            termo.setSeleciounouTermoInicio(3);
            termo.setEstadoAtualTermo(3);
            new TermoDAO(app).salvar(termo);
        }
        Receptor receptor = new Receptor();
        receptor.setDescricao("Central " + mode);
        receptor.setModoAcesso(mode);
        receptor.setIpdns(mode == 0 ? "" : "127.0.0.1");
        receptor.setPorta(mode == 1 ? "9010" : "9009");
        receptor.setMacCentral(standIn.panel().mac);
        receptor.setConta(standIn.panel().account);
        receptor.setSenha(standIn.panel().password);
        receptor.setSenhaDownload(standIn.panel().downloadPassword);
        receptor.setPerfil(new Perfil(2));
        receptor.setPrimeiraConexao(true);
        receptor.setReconnected(true);
        receptor.setComunicaCloud(acceptTerms ? 1 : 2);
        receptor.setId((int) new ReceptorDAO(app).salvar(receptor));
        return receptor;
    }

    /** Starts the app, taps the row of the panel on the login screen and returns the login screen. */
    public static ActivityController<LoginActivity> tap(Receptor receptor) {
        ActivityController<LoginActivity> login = Host.startToLogin(null);
        ListView list = login.get().findViewById(R.id.lvReceivers);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (receptor.getId().equals(((Receptor) list.getAdapter().getItem(i)).getId())) {
                shadowOf(list).performItemClick(i);
            }
        }
        Host.idle(200);
        return login;
    }

    /** Starts the app, taps the panel's row and returns its main screen once the status shows. */
    public static ActivityController<CentralMenuActivity> connect(Receptor receptor) {
        tap(receptor);
        return open();
    }

    /** Waits until the app starts the main screen, builds it and waits until its status shows. */
    public static ActivityController<CentralMenuActivity> open() {
        ActivityController<CentralMenuActivity> panel = Robolectric.buildActivity(CentralMenuActivity.class, started(CentralMenuActivity.class)).setup();
        waitFor(() -> panel.get().findViewById(R.id.connectedPanel).isShown(), "the status was not shown");
        return panel;
    }

    /** Waits until the app starts this screen and returns the latest intent that started it. */
    public static Intent started(Class<?> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = Host.nextStarted()) != null) {
                if (screen.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        }, screen.getSimpleName() + " was not started");
        return started[0];
    }

    /** Runs the main looper until the condition holds, at most 20 s. */
    public static void waitFor(BooleanSupplier condition, String failure) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            Host.idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
