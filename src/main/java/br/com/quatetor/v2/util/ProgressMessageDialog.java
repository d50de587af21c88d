/*
 * Contract that Progress implements: show overloads set message, determinate mode and Cancel
 * behaviour, incrementProgress advances the bar, and dismiss closes the dialog.
 */
package br.com.quatetor.v2.util;

import android.content.DialogInterface;

import br.com.quatetor.v2.listener.DisconnectListener;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;

public interface ProgressMessageDialog {

    void show(boolean isDeterminate);

    void show(String message, DialogInterface.OnClickListener listener);

    void show(boolean isDeterminate, DialogInterface.OnClickListener listener);

    /**
     * In Progress, the controller, panel and listener go to a Cancel action that disconnects the
     * socket.
     */
    void show(String message, boolean cancelable, SocketController controller, Painel painel, DisconnectListener listener);

    void show(boolean cancelable, SocketController controller, Painel painel, DisconnectListener listener);

    void incrementProgress(int progress);

    void dismiss();

}
