/*
 * Reads a panel's status in the background and passes the reply, a result code and the originating
 * command to a GetStatusListener. Up to two attempts are made while the listener is not finishing,
 * and an invalid packet or an exception moves on to the next attempt. The code returned is wrong
 * password, 33 for an unrecognised Amt8000 model, completed, or 0 when no attempt succeeds. The
 * listener is called only if it is still active and the app is in the foreground. For
 * ManageProgressDialog, the task reports no dialog and never cancelled.
 */
package br.com.quatetor.v2.threads;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import br.com.quatetor.v2.listener.GetStatusListener;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.ResponseServiceImpl;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.view.ActivityHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class GetStatusTask extends AsyncTask<Void, Void, Integer> implements ManageProgressDialog{

    public final String TAG = this.getClass().getSimpleName();

    private final SocketController socketController;
    private final Painel painel;
    ResponseServiceImpl validateResponseService;
    GetStatusListener callback;
    /**
     * Holds the last reply for onPostExecute; an exception resets it to empty, so a failed run
     * reports an empty list.
     */
    List<String> status = new ArrayList<>();
    private final int[] originCommand;

    public GetStatusTask(SocketController socketController, Painel painel, GetStatusListener callback, int[] originCommand) {
        this.socketController = socketController;
        this.painel = painel;
        this.callback = callback;
        this.originCommand = originCommand;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the UI thread before doInBackground uses it to validate each reply.
        validateResponseService = new ResponseServiceImpl(this.painel.getReceptor(), null, null);
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        int retorno = 0;
        // Example: the first reply is invalid and the second throws, so the loop ends with retorno
        // 0 and an empty status.
        for(int tentativa = 0; !callback.isFinishing() && tentativa < 2; tentativa++){
            try {
                status = painel.getStatus(socketController);

                // Caso o pacote seja inválido, tenta novamente
                if(validateResponseService.isPackageInvalid(status)){ continue; }

                // Byte 2 equal to 11100001 means a wrong password. For an Amt8000, a reply of 8
                // bytes or fewer, or one whose byte 8 read as binary matches no PanelModelId,
                // returns 33.
                if(status.get(2).equals("11100001")) return Constantes.HANDLER_MESSAGE_SENHA_INCORRETA;
                else if(painel instanceof Amt8000 && (status.size() <= 8 || Arrays.stream(Constantes.PanelModelId.values()).noneMatch((id -> id.getModelId() == Integer.parseInt(status.get(8),2))))) return 33;

                // Reached only for a valid reply that passes both checks; a byte 8 that is not
                // binary throws and falls through to the next attempt.
                return Constantes.HANDLER_MESSAGE_COMPLETED;
            } catch (Exception e){
                e.printStackTrace();
                status = new ArrayList<>();
            }
        }
        // 0 means both attempts failed or the listener was already finishing.
        return retorno;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        try {
            // Results are dropped when the listener is finishing or the app is in the background.
            if (!callback.isFinishing() && !ActivityHelper.isAppInBackGround()) {
                callback.onGetStatusComplete(status, integer, originCommand);
            }
        } catch (Exception e){
            // Any exception from the listener is rethrown unchecked on the UI thread.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void cancel() {
        this.cancel(true);
    }

    @Override
    public void incrementProgress(int incrementValue) {
        //dont need behaviour
    }

    @Override
    public boolean isActionCancelled() {
        // Always false, so cancel() on this task is never reported through this method.
        return false;
    }

    @Override
    public Optional<ProgressDialog> getProgressDialogIfExists() {
        return Optional.empty();
    }
}
