package br.com.quatetor.v2.listener;

import android.content.Context;

import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.AutoUpdateService;

/**
 * The interface Auto update listener.
 */
public interface AutoUpdateListener {

    /**
     * Stop auto update.
     */
    default void stopAutoUpdate() {
        AutoUpdateService.getInstance().stopAutoUpdate();
    }

    /**
     * Start auto update.
     *
     * @param ctx      the ctx
     * @param callback the callback
     * @param socket   the SocketController
     * @param panel    the panel
     */
    default void startAutoUpdate(final Context ctx,
                                 final GetStatusListener callback,
                                 final SocketController socket,
                                 final Painel panel) {

        // If updates are already running, only the callback is swapped. The running update keeps
        // its original socket and panel and is not started a second time.
        if (AutoUpdateService.getInstance().running.get()) {
            AutoUpdateService.getInstance().setCallback(callback);
            return;
        }

        AutoUpdateService.getInstance().startAutoUpdate(callback, socket, panel, ctx);
    }
}
