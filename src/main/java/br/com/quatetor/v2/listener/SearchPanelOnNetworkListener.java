package br.com.quatetor.v2.listener;

import java.util.List;

/**
 * The interface Search Panel On Network listener.
 */
public interface SearchPanelOnNetworkListener {

    /**
     * On search panel network
     *
     * @param success whether the search succeeded
     * @param result  the result
     */
    void onSearchPanelComplete(boolean success, List<String[]> result);

    /**
     * On Panel found.
     *
     * @param message the messages from the network interrogation
     */
    void onPanelFound(List<String[]> message);

}
