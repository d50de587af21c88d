package br.com.quatetor.v2.listener;

import android.app.ProgressDialog;

import java.util.List;

/**
 * The interface Download events listener.
 */
public interface DownloadEventsListener {

    /**
     * On download events finished.
     *
     * @param messages the messages
     * @param pd       the pd
     */
    void onDownloadEventsFinished(List<String> messages, ProgressDialog pd);

    /**
     * On no new events.
     *
     * @param pd the pd
     */
    void onNoNewEvents(ProgressDialog pd);
}
