/*
 * Opens a socket to the ProtocoloServidorAMT server address on port 9016, sends the packet from
 * montarPacoteComandoDeletarTokenInicializacao, and disconnects, all on a background thread.
 */
package br.com.quatetor.v2.threads;

import android.content.Context;
import android.os.AsyncTask;

import br.com.quatetor.v2.protocolo.ProtocoloServidorAMT;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;

import java.lang.ref.WeakReference;

public class SocketTokenTask extends AsyncTask<Context, Integer, SocketController> {

    public final String TAG = this.getClass().getSimpleName();

    @Override
    protected SocketController doInBackground(Context... params) {
        // Without a context no controller can be built, so nothing is sent and null is returned.
        if(params == null || params.length == 0) {
            return null;
        }
        SocketController socketController = new SocketController(new ShareDiagnosticServiceImpl(params[0]));
        try {
            Context context = params[0];
            ProtocoloServidorAMT protocolo = new ProtocoloServidorAMT();
            socketController.connectSocket(ProtocoloServidorAMT.getServerAddress(new WeakReference<>(context)), 9016, context);
            socketController.sendCommand(protocolo.montarPacoteComandoDeletarTokenInicializacao(context));
            socketController.disconnectSocket();
        } catch (Exception e) {
            e.printStackTrace();
            // Disconnect also runs on the failure path, so the returned controller has been
            // disconnected either way.
            socketController.disconnectSocket();
        }
        return socketController;
    }
}
