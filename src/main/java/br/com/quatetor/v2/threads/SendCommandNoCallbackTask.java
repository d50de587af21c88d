/*
 * Runs one command on a background thread: the command array and a string are passed through
 * ProtocoloReceptorIP.montaMyHome, and the result is sent over the given SocketController. No
 * onPostExecute is overridden, so the returned list reaches no listener from this class.
 */
package br.com.quatetor.v2.threads;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class SendCommandNoCallbackTask<T> extends AsyncTask<T, Void, List<String>>
        implements ManageProgressDialog {

    public final static String TAG = SendCommandNoCallbackTask.class.getSimpleName();

    private final SocketController socketController;

    public SendCommandNoCallbackTask(SocketController socketController) {
        this.socketController = socketController;
    }

    @SafeVarargs
    @Override
    protected final List<String> doInBackground(T... params) {
        ProtocoloReceptorIP protocoloReceptorIP = new ProtocoloReceptorIP();
        try {
            // Expects params[0] to be an int[] and params[1] a String. A wrong type, or fewer than
            // two params, throws inside the try and ends in the empty list below.
            int[] comando = protocoloReceptorIP.montaMyHome((int[]) params[0], (String) params[1]);
            return this.socketController.sendCommand(comando);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return new ArrayList<>();
        }
    }

    @Override
    public void cancel() {
        cancel(true);
    }

    @Override
    public void incrementProgress(int increment) {
        // Not implemented.
    }

    @Override
    public boolean isActionCancelled() {
        return isCancelled();
    }

    @Override
    public Optional<ProgressDialog> getProgressDialogIfExists() {
        return Optional.empty();
    }
}
