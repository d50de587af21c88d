/*
 * Checked exception that can be built empty or from one message string.
 */
package br.com.quatetor.v2.exceptions;

public class RestResponseException extends Exception{

    public RestResponseException() { }

    public RestResponseException(String message) { super(message); }
}
