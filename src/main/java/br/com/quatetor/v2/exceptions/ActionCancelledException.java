package br.com.quatetor.v2.exceptions;

/**
 * The type Action cancelled exception.
 */
public class ActionCancelledException extends Exception {

    /**
     * Instantiates a new Action cancelled exception.
     *
     * @param error the error
     */
    public ActionCancelledException(String error) {
        // Checked, so callers must catch or declare a cancelled action.
        super(error);
    }
}
