package br.com.quatetor.v2.listener;

import android.app.ProgressDialog;

import java.util.List;

/**
 * The interface Async send command listener.
 */
public interface AsyncSendCommandListener {

    /**
     * On send command task finished.
     *
     * @param responses the responses
     * @param pd        the pd
     */
    void onSendCommandTaskFinished(List<String> responses, 
                                   int status,
                                   final int[] statusToWaitFor,
                                   final ProgressDialog pd);
}
