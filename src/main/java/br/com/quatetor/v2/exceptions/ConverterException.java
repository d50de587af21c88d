/*
 * Checked exception that carries only a message string, with no cause.
 */
package br.com.quatetor.v2.exceptions;

public class ConverterException extends Exception{
    public ConverterException(String error){
        super(error);
    }
}
