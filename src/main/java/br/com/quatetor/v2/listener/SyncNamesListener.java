package br.com.quatetor.v2.listener;

/**
 * The interface Sync names listener.
 */
public interface SyncNamesListener {

    /**
     * On sync names complete.
     *
     * @param hasNames the has names
     */
    void onSyncNamesComplete(boolean hasNames);
}
