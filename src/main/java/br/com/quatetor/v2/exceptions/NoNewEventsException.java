package br.com.quatetor.v2.exceptions;

/**
 * The type No new events exception.
 */
public class NoNewEventsException extends Exception {
}
