/*
 * Polls a panel's status every ten seconds through one shared instance. startAutoUpdate stores the
 * listener and starts a Timer whose task moves onto the activity's UI thread and runs a
 * GetStatusTask there. stopAutoUpdate cancels that timer, and the running flag is true while the
 * timer is in place.
 */
package br.com.quatetor.v2.services;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.listener.GetStatusListener;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.threads.GetStatusTask;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class AutoUpdateService {

    private static AutoUpdateService autoUpdateService;
    private Timer autoUpdate;
    private GetStatusListener callback;
    public final AtomicBoolean running = new AtomicBoolean(false);
    public final String TAG = "AutoUpdateService";

    private AutoUpdateService() {
    }

    public GetStatusListener getCallback() {
        return callback;
    }

    public void setCallback(GetStatusListener callback) {
        this.callback = callback;
    }

    public static AutoUpdateService getInstance() {
        if (autoUpdateService == null) {
            autoUpdateService = new AutoUpdateService();
        }
        return autoUpdateService;
    }

    public void startAutoUpdate(GetStatusListener callback, SocketController socketController, Painel panel, Context context) {
        this.callback = callback;

        // A second start while the timer is live only replaces the callback; the socket, panel and
        // context from the first start stay in use.
        if(autoUpdate != null) {
            return;
        }

        running.set(true);
        Log.d(TAG, "start autoupdate");
        autoUpdate = new Timer();
        // The first tick comes after 10000 ms and then every 10000 ms; context must be an
        // Activity, or the cast throws on the timer thread.
        autoUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(() -> getStatus(socketController, panel));
            }
        }, 10000, 10000);
    }

    public void stopAutoUpdate() {
        Log.i(TAG, "stopAutoUpdate");

        if (autoUpdate != null) {
            running.set(false);
            autoUpdate.cancel();
            // Clearing the field lets a later startAutoUpdate build a new Timer, because a
            // cancelled Timer cannot schedule again.
            autoUpdate = null;
        }
    }

    private void getStatus(SocketController socketController, Painel panel) {
        // Reads the callback field at each tick, so setCallback changes which listener the next
        // status task receives.
        new GetStatusTask(socketController, panel, callback, null)
            .execute();
    }

}
