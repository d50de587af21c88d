package br.com.quatetor.v2.listener;

import java.util.List;

/**
 * The interface Get status listener.
 */
public interface GetStatusListener {

    /**
     * On get status complete.
     *
     * @param messages the messages
     */
    void onGetStatusComplete(List<String> messages, 
                             final int status, 
                             final int[] statusToWaitFor);


    /**
     * Indicates whether the listener is finishing.
     *
     * @return whether the listener is finishing
     */
    boolean isFinishing();
}
