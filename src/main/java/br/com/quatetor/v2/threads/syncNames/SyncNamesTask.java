/*
 * Runs the name sync service on an AsyncTask background thread while a ProgressDialog with a
 * Cancel button is shown on the UI thread. The task hands itself to the service as its
 * ManageProgressDialog, so the service reports progress through incrementProgress and polls
 * isActionCancelled. The listener learns the outcome from onPostExecute, or gets false from
 * onCancelled.
 */
package br.com.quatetor.v2.threads.syncNames;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.listener.SyncNamesListener;
import br.com.quatetor.v2.services.TranslateAndSyncNamesWithCloudService;

import java.util.Optional;

public class SyncNamesTask extends AsyncTask<Void, Integer, Boolean> implements ManageProgressDialog {

    public final String TAG = this.getClass().getSimpleName();
    private final ProgressDialog progressDialog;
    private final SyncNamesListener callback;
    private final Context context;
    private final TranslateAndSyncNamesWithCloudService service;
    public static final int READ_EEPROM_PAYLOAD = 184;

    public SyncNamesTask(SyncNamesListener callback,
                         Context context,
                         ProgressDialog progressDialog,
                         TranslateAndSyncNamesWithCloudService service) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.callback = callback;
        this.service = service;
    }

    /**
     * Before starting background thread
     * Show Progress Bar Dialog
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The Cancel button is attached before the isShowing check, so a dialog already on screen
        // still gets it; pressing it dismisses the dialog and cancels the task.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getString(android.R.string.cancel), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            this.cancel();
        });

        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    /**
     * Syncing names in background thread
     */
    @Override
    protected Boolean doInBackground(Void... nothing) {
        // The callback is set before execute so that progress reports and cancel checks made
        // during the sync reach this task.
        service.setCallback(this);
        return service.execute();
    }

    /**
     * Updating progress bar
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The published value goes to setProgress, so incrementProgress sets the bar to an
        // absolute position rather than adding to it.
        progressDialog.setProgress(values[0]);
    }

    /**
     * After completing background task
     **/
    @Override
    protected void onPostExecute(Boolean success) {
        incrementProgress(99);
        // dismiss the dialog after the sync finished
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        callback.onSyncNamesComplete(success);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        callback.onSyncNamesComplete(false);
    }

    @Override
    public void cancel() {
        // Cancelling with interruption makes AsyncTask call onCancelled instead of onPostExecute,
        // so the listener receives false.
        this.cancel(true);
    }

    @Override
    public void incrementProgress(int progress) {
        publishProgress(progress);
    }

    @Override
    public boolean isActionCancelled() {
        return this.isCancelled();
    }

    @Override
    public Optional<ProgressDialog> getProgressDialogIfExists() {
        return Optional.of(progressDialog);
    }

}
