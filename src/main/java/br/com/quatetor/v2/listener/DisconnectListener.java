package br.com.quatetor.v2.listener;

/**
 * The interface Disconnect listener.
 */
public interface DisconnectListener {

    /**
     * On send disconnect command complete.
     *
     * @param disconnected indicates whether the communication was successfully terminated
     */
    default void onSendDisconnectCommandComplete(boolean disconnected) { }

    /**
     * On send disconnect command complete.
     */
    void onSendDisconnectCommandComplete();
}
