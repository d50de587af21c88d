package br.com.quatetor.v2.listener;

import android.app.ProgressDialog;

import java.util.Optional;

/**
 * The interface Manage progress dialog.
 */
public interface ManageProgressDialog {

    /**
     * Cancel.
     */
    void cancel();

    /**
     * Is action cancelled boolean.
     *
     * @return the boolean
     */
    boolean isActionCancelled();

    /**
     * Increment progress.
     *
     * @param amount the amount
     */
    void incrementProgress(int amount);

    /**
     * Gets progress dialog if exists.
     *
     * @return the progress dialog if exists
     */
    Optional<ProgressDialog> getProgressDialogIfExists();
}
