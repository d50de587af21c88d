/*
 * Runs the name sync off the UI thread while a progress dialog is shown, choosing the service
 * implementation by panel type. The task passes itself to the service as its progress and
 * cancellation interface, so the service reports progress through publishProgress and polls
 * isCancelled. The listener gets the service result on normal completion, or false when the task
 * was cancelled.
 */
package br.com.quatetor.v2.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.listener.SyncNamesListener;
import br.com.quatetor.v2.paineis.Elc6012Net;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.TranslateAndSyncNamesWithCloud2018Impl;
import br.com.quatetor.v2.services.impl.elc6012Net.GetAndSendCommandElcImpl;
import br.com.quatetor.v2.services.impl.elc6012Net.TranslateElcAndSyncNamesWithCloudServiceImpl;

import java.util.ArrayList;
import java.util.Optional;

public class SyncNamesTask extends AsyncTask<Void, Integer, Boolean> implements ManageProgressDialog {
    public final String TAG = getClass().getSimpleName();
    public static final int READ_EEPROM_PAYLOAD = 235;

    private final Context context;
    private final SocketController socketController;
    private final Painel painel;
    private final SyncNamesListener callback;

    private final ProgressDialog progressDialog;

    public SyncNamesTask(
            final SyncNamesListener callback,
            final Context context,
            final SocketController socketController,
            final Painel painel,
            final ProgressDialog progressDialog) {

        this.context = context;
        this.socketController = socketController;
        this.painel = painel;
        this.progressDialog = progressDialog;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The negative button dismisses the dialog and cancels with interruption; AsyncTask then
        // calls onCancelled instead of onPostExecute.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
            cancel();
        });
        // A dialog the caller has already shown is reused instead of being shown again.
        if(progressDialog.isShowing())
            return;
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        Boolean result;
        // Elc6012Net panels use the ELC service with its own command sender; every other panel
        // type goes through the 2018 implementation.
        if(painel instanceof Elc6012Net)
            result = new TranslateElcAndSyncNamesWithCloudServiceImpl(this, painel, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new GetAndSendCommandElcImpl(socketController, painel), socketController, context).execute();
        else {
            GetAndSendCommand2018Impl getAndSendCommand2018Impl = new GetAndSendCommand2018Impl(socketController, painel);
            result = new TranslateAndSyncNamesWithCloud2018Impl(this, painel, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), getAndSendCommand2018Impl, socketController, context).execute();
        }
        return result;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        // Publishes 99 before the dialog is dismissed and the listener receives the result.
        incrementProgress(99);
        progressDialog.dismiss();
        callback.onSyncNamesComplete(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first value is used, as an absolute position; incrementProgress passes its
        // argument straight through, so calls set the bar rather than add to it.
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // Cancellation reports false to the listener, whatever the service may have returned.
        callback.onSyncNamesComplete(false);
    }

    @Override
    public void cancel(){
        cancel(true);
    }

    @Override
    public void incrementProgress(int i) {
        publishProgress(i);
    }

    @Override
    public boolean isActionCancelled() {
        return isCancelled();
    }

    @Override
    public Optional<ProgressDialog> getProgressDialogIfExists() {
        // Optional.of throws on null, so the dialog given to the constructor must be non-null, as
        // onPreExecute already requires.
        return Optional.of(progressDialog);
    }

}
