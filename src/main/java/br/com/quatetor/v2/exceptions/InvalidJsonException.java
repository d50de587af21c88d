/*
 * Checked exception that can be created with or without a message.
 */
package br.com.quatetor.v2.exceptions;

public class InvalidJsonException extends Exception{

    public InvalidJsonException() { }

    public InvalidJsonException(String message) { super(message); }
}
