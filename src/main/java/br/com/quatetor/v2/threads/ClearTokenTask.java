/*
 * Background task that removes an initialization token from two servers in turn and reports the
 * outcome through AsyncSendCommandListener. It first connects to the ProtocoloServidorAMT server
 * on port 9016 and sends the delete command. It then connects to the ProtocoloServidorAmt8000
 * server on port 9009 and sends deleteToken for the uuid, reusing one SocketController and the
 * data list for both replies. The result is HANDLER_MESSAGE_COMPLETED only when both replies are
 * accepted; otherwise it is HANDLER_MESSAGE_ERROR, and cancelling reports HANDLER_MESSAGE_CANCELED
 * through onCancelled.
 */
package br.com.quatetor.v2.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import br.com.quatetor.v2.listener.AsyncSendCommandListener;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAMT;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAmt8000;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.util.Constantes;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ClearTokenTask extends AsyncTask<Void, Void, Integer> implements ManageProgressDialog {

    public final String TAG = this.getClass().getSimpleName();

    private final SocketController socketController;
    private final AsyncSendCommandListener callback;
    private final Context context;
    private final ProtocoloServidorAMT amtProtocol;
    private final ProgressDialog progressDialog;
    private final String uuid;
    private final ProtocoloServidorAmt8000 amt8000Protocol;

    // VARIAVEIS
    private List<String> data = new ArrayList<>();
    /**
     * Becomes true only when the first server accepts the command, and is reset to false if the
     * second reply fails.
     */
    private boolean response = false;

    public ClearTokenTask(
            SocketController socketController,
            ProgressDialog progressDialog,
            AsyncSendCommandListener callback,
            Context context,
            ProtocoloServidorAMT amtProtocol,
            ProtocoloServidorAmt8000 amt8000Protocol,
            String uuid
    ) {
        this.socketController = socketController;
        this.callback = callback;
        this.context = context;
        this.progressDialog = progressDialog;
        this.amtProtocol = amtProtocol;
        this.amt8000Protocol = amt8000Protocol;
        this.uuid = uuid;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The cancel button closes the dialog and cancels the task, which interrupts
        // doInBackground.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ClearTokenTask.this.cancel();
            }
        });
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... voids) {


        /*
            APAGA O TOKEN DE INICIALIZAÇÃO DA CENTRAL
         */
        if (isActionCancelled()) {
            return -1;
        }

        int[] dadosComando = amtProtocol.montarPacoteComandoDeletarTokenInicializacao(context);
        amtProtocol.montarPacoteComandoDeletarTokenInicializacao(context);

        connectAmtServer();

        // EXECUÇÃO DO COMANDO ATÉ 2 TENTATIVAS

        if (isActionCancelled()) return -1;

        // Up to two attempts that stop at the first non-empty reply; a thrown exception also
        // counts as an attempt, and cancellation ends the loop.
        for (int i = 0; i < 2 && this.data.size() == 0; ) {
            try {
                if (!isCancelled()) {
                    this.data = this.socketController.sendCommand(dadosComando);
                    i++;
                    Thread.sleep(Constantes.getTimeout(Constantes.Timeout.SLEEP_STATUS_100MS, context));
                } else
                    break;
            } catch (Exception e) {
                i++;
                Log.e(TAG, "", e);
            }
        }

        // The first server counts as successful only when the first reply byte equals one of the
        // two accepted values; only then is the socket closed before the second connect.
        if (!data.isEmpty() && (data.get(0).equals("11111110") || data.get(0).equals("11101000"))) {
            response = true;
            this.socketController.disconnectSocket();
        }
        /*
            APAGA O TOKEN DE INICIALIZAÇÃO DO AMTSERVER
         */
        connectAmt8000Server();
        // EXECUÇÃO DO COMANDO ATÉ 2 VEZES
        this.data.clear();
        for (int i = 0; i < 2 && this.data.size() == 0; ) {
            try {
                if (!isCancelled()) {
                    // The raw reply is converted to the AMT8000 layout before entries 6 and 7 are
                    // checked.
                    data = this.socketController.convertToProtocoloAmt8000(this.socketController.sendCommand(amt8000Protocol.deleteToken(uuid)));
                    i++;
                    Thread.sleep(Constantes.getTimeout(Constantes.Timeout.SLEEP_STATUS_100MS, context));
                } else
                    break;
            } catch (Exception e) {
                Log.e(TAG, "", e);
                i++;
            }
        }

        // RESPOSTA "f0fd" INDICA FALHA
        if (data.size() < 8 || !isACK(data.get(6), data.get(7))) response = false;

        return response ? Constantes.HANDLER_MESSAGE_COMPLETED : Constantes.HANDLER_MESSAGE_ERROR;
    }

    private void connectAmt8000Server() {
        try {
            this.socketController.connectSocket(
                    ProtocoloServidorAmt8000.getServerAddress(new WeakReference<>(this.context)),
                    9009,
                    this.context);
        } catch (IOException ignored) {
            Log.e(TAG, "", ignored);
        }
    }

    private void connectAmtServer() {
        try {
            this.socketController.connectSocket(
                    ProtocoloServidorAMT.getServerAddress(new WeakReference<>(this.context)),
                    9016,
                    this.context);
        } catch (IOException ignored) {
            Log.e(TAG, "", ignored);
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // The socket is closed before the listener is called, whatever the outcome.
        socketController.disconnectSocket();
        this.callback.onSendCommandTaskFinished(null, integer, null, progressDialog);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        socketController.disconnectSocket();
        this.callback.onSendCommandTaskFinished(null, Constantes.HANDLER_MESSAGE_CANCELED, null, progressDialog);
    }

    @Override
    public void incrementProgress(int secondsInterval) {

    }

    @Override
    public void cancel() {
        cancel(true);
        data = new ArrayList<>();
    }

    @Override
    public boolean isActionCancelled() {
        return isCancelled();
    }

    @Override
    public Optional<ProgressDialog> getProgressDialogIfExists() {
        // Optional.of throws if progressDialog is null.
        return Optional.of(progressDialog);
    }

    /**
     * Each value is converted from binary to hex and the two are joined, so 11110000 and 11111101
     * give "f0fd" and a false result; every other pair counts as acknowledged.
     */
    private boolean isACK(String value1, String value2) {
        String ack = new BigInteger(value1, 2).toString(16) + new BigInteger(value2, 2).toString(16);
        return !ack.equalsIgnoreCase("f0fd");
    }
}
