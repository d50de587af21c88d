/*
 * Downloads an Elc6012Net panel's event buffer as an AsyncTask and shows a ProgressDialog with a
 * cancel button. doInBackground reads eight buffer slots through the SocketController, trims the
 * frame around each reply and gives the joined entries to TranslateEventsElcImpl. The translator
 * receives this task so it can report progress and check for cancellation. The listener gets the
 * translated events from onPostExecute, or an empty list from onCancelled.
 */
package br.com.quatetor.v2.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.quatetor.v2.bean.Evento;
import br.com.quatetor.v2.listener.DownloadEventsListener;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Elc6012Net;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.Translator;
import br.com.quatetor.v2.services.impl.elc6012Net.TranslateEventsElcImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DownloadEventsElc6012NetTask extends AsyncTask<Void, Integer, List<Evento>>
                                          implements ManageProgressDialog {

    public final String TAG = this.getClass().getSimpleName();

    private final DownloadEventsListener callback;
    private final SocketController socketController;
    private final Elc6012Net panel;
    private final ProgressDialog progressDialog;
    private final Context context;
    /**
     * Absolute progress value: it starts at 1 and rises by 2 per slot, reaching 17 after eight
     * slots, and the translator continues from there.
     */
    private int progressControl;

    public DownloadEventsElc6012NetTask(DownloadEventsListener callback, SocketController socketController, Elc6012Net panel, ProgressDialog progressDialog, Context context) {
        this.callback = callback;
        this.socketController = socketController;
        this.panel = panel;
        this.progressDialog = progressDialog;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The negative button closes the dialog and cancels the task, so the listener gets an
        // empty list through onCancelled.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                DownloadEventsElc6012NetTask.this.cancel();
            }
        });
        progressDialog.show();
    }

    @Override
    protected List<Evento> doInBackground(Void... $args) {
        List<String> receivedResponse = new ArrayList<>();

        List<String> eventListToTranslate = new ArrayList<>();

        List<Evento> eventListToBeReturned;

        final Translator translator;

        progressControl = 1;

        this.publishProgress(progressControl);

        // A cancel stops further reads at the start of the next slot.
        for (int slot = 0; slot < 8; slot++){
            if(this.isCancelled()){
                break;
            }
            try {
                receivedResponse = socketController.sendCommand(panel.readEventsBuffer(slot));
                List<String> filter = socketController.convertToProtocoloAmt8000(receivedResponse);
                // The first 8 and last 9 entries are dropped, so a 40-entry reply keeps indices 8
                // to 30, which is 23 entries. A reply with fewer than 17 entries makes subList
                // throw, and the task is then cancelled.
                eventListToTranslate.addAll(filter.subList(8, filter.size()-9));

                progressControl += 2;
                publishProgress(progressControl);
            }catch (Exception e){
                // Any read or trim failure cancels the whole task instead of returning the slots
                // read so far.
                this.cancel();
                e.printStackTrace();
                break;
            }
        }

        // When the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
        // this empty result is not delivered from here.
        if(this.isCancelled()){
            eventListToBeReturned = new ArrayList<>();
        }else{
            // Receives this task as its progress manager and the current progress value so the
            // dialog keeps counting from 17.
            translator = new TranslateEventsElcImpl(this, progressControl, context, panel);
            eventListToBeReturned = this.translate(translator, eventListToTranslate);
        }
        return eventListToBeReturned;
    }

    private List<Evento> translate(Translator translator, List<String> eventListToTranslate){
       return translator.translate(eventListToTranslate);
    }

    @Override
    protected void onPostExecute(List<Evento> eventListToBeReturned) {
        super.onPostExecute(eventListToBeReturned);

        progressDialog.dismiss();
        callback.onDownloadEventsFinished(eventListToBeReturned);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // The published value is an absolute position, not a step.
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        progressDialog.dismiss();
        callback.onDownloadEventsFinished(new ArrayList<>());
    }

    @Override
    public void cancel() {
        super.cancel(true);
    }

    @Override
    public void incrementProgress(int increment) {
        // Despite the name, the value is passed on as the absolute progress position.
        this.publishProgress(increment);
    }

    @Override
    public Optional<ProgressDialog> getProgressDialogIfExists() {
        return Optional.of(progressDialog);
    }

    @Override
    public boolean isActionCancelled() {
        return this.isCancelled();
    }

}
