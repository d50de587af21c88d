/*
 * Contract for checking panel replies: it turns a response into an int code, maps an error type,
 * flags invalid packages and interprets command results.
 */
package br.com.quatetor.v2.services;

import br.com.quatetor.v2.paineis.Painel;

import java.util.List;

public interface ResponseService {

    int validateResponse(List<String> response);

    int validadeTypeError(String type);

    boolean isPackageInvalid(List<String> response);

    boolean interpretBypassCommandResponse(int data);

    void interpretCommandResponse(int typeError, int[] byteCommand, Painel panel);
}
