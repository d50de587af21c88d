/*
 * Runs a DownloadEventsService off the UI thread behind a cancellable progress dialog and reports
 * to a DownloadEventsListener. onPreExecute hands the task to the service as its callback. Each
 * incrementProgress call adds to progressControl and publishes the running total to the dialog. A
 * NoNewEventsException becomes an empty list plus a flag, so onPostExecute calls onNoNewEvents
 * instead of onDownloadEventsFinished. A cancelled run reports an empty list from onCancelled.
 */
package br.com.quatetor.v2.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.quatetor.v2.exceptions.NoNewEventsException;
import br.com.quatetor.v2.listener.DownloadEventsListener;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.services.DownloadEventsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DownloadEventsTask extends AsyncTask<Void, Integer, List<String>> implements ManageProgressDialog {

    public final String TAG = this.getClass().getSimpleName();

    private final DownloadEventsListener callback;

    private final Context context;

    private final ProgressDialog progressDialog;

    /**
     * Written on the background thread and read in onPostExecute to choose which listener method
     * runs.
     */
    private boolean noNewEventsFlag;
    /**
     * Running total; for example increments of 5 and then 10 publish 5 and then 15.
     */
    private int progressControl;

    private final DownloadEventsService service;

    public DownloadEventsTask(DownloadEventsService service, DownloadEventsListener callback, ProgressDialog progressDialog, Context context) {
        this.service = service;
        this.callback = callback;
        this.progressDialog = progressDialog;
        this.context = context;
        this.noNewEventsFlag = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Must be set before doInBackground starts, since the service reports through this task.
        this.service.setCallback(this);

        this.progressDialog.setButton(
                ProgressDialog.BUTTON_NEGATIVE,
                context.getString(android.R.string.cancel),
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    cancel();
                }
        );
        this.progressDialog.show();
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        try {
            return this.service.execute();
        } catch (NoNewEventsException e) {
            noNewEventsFlag = true;
            // The empty list is only a placeholder; the flag decides the outcome.
            return new ArrayList<>();
        }
    }

    @Override
    protected void onPostExecute(List<String> eventsStringUpToLastPageTrigger) {
        super.onPostExecute(eventsStringUpToLastPageTrigger);

        if (this.noNewEventsFlag) {
            this.callback.onNoNewEvents(this.progressDialog);
        } else {
            this.callback.onDownloadEventsFinished(eventsStringUpToLastPageTrigger, this.progressDialog);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the cumulative total, so the bar is set to it, not advanced by it.
        this.progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.progressDialog.dismiss();

        // AsyncTask skips onPostExecute after cancellation, so the listener gets its finish call
        // with an empty list here.
        this.callback.onDownloadEventsFinished(new ArrayList<>(), this.progressDialog);
    }

    @Override
    public void cancel() {
        this.cancel(true);
    }

    @Override
    public void incrementProgress(int incrementValue) {
        this.progressControl += incrementValue;
        this.publishProgress(this.progressControl);
    }

    @Override
    public boolean isActionCancelled() {
        return this.isCancelled();
    }

    @Override
    public Optional<ProgressDialog> getProgressDialogIfExists() {
        return Optional.of(this.progressDialog);
    }
}
