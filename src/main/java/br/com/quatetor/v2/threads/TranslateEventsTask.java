/*
 * Translates raw event strings from the central into Event objects in the background and streams
 * the results to an EventsActivity. The translator receives this task in onPreExecute and may call
 * publishEvent during translate. Each batch then goes through publishProgress to onEventTranslated
 * on the main thread.
 */
package br.com.quatetor.v2.threads;

import android.os.AsyncTask;

import br.com.quatetor.v2.bean.Event;
import br.com.quatetor.v2.services.Translator;
import br.com.quatetor.v2.view.panel.EventsActivity;

import java.util.List;

public class TranslateEventsTask extends AsyncTask<List<String>, List<Event>, List<Event>> {

    private final String TAG = this.getClass().getSimpleName();
    private final Translator translator;
    private final EventsActivity callback;

    public TranslateEventsTask(EventsActivity callback, Translator translator) {
        this.callback = callback;
        this.translator = translator;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.translator.setCallback(this);
    }

    /**
     * @param params The list of events data received from the central.
     */
    @Override
    protected List<Event> doInBackground(List<String>... params) {
        // Only the first list in params is translated.
        return this.translator.translate(params[0]);
    }

    @Override
    protected void onPostExecute(List<Event> eventList) {
        super.onPostExecute(eventList);
        // The final list is not passed on; the activity only learns that translation has ended.
        this.callback.onTranslationCompleted();
    }

    @Override
    protected void onProgressUpdate(List<Event>... progress) {
        super.onProgressUpdate(progress);
        this.callback.onEventTranslated(progress[0]);
    }

    public void publishEvent(List<Event> eventList) {
        publishProgress(eventList);
    }

    public void cancel() {
        cancel(true);
    }
}
