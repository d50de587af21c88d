package br.com.quatetor.v2.exceptions;

/**
 * The type Cancel tasks exception.
 */
public class CancelTasksException extends RuntimeException {

  /**
 * Instantiates a new Cancel tasks exception.
 *
 * @param error the error
 */
public CancelTasksException(final String error) {
    // Unchecked; TaskFactory.cancelAllTasks catches it when a dialog lookup fails.
    super(error);
  }
}
