/*
 * Fetches user name data by forwarding the frame count, address, limit and progress manager to the
 * injected GetAndSendCommandService and returning its list.
 */
package br.com.quatetor.v2.services.impl;

import androidx.annotation.NonNull;

import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.services.GetAndSendCommandService;
import br.com.quatetor.v2.services.NameService;

import java.util.ArrayList;
import java.util.List;

public class UserNameServiceImpl implements NameService
{
    private final GetAndSendCommandService converter;

    public UserNameServiceImpl(GetAndSendCommandService converter) {
        this.converter = converter;
    }

    @Override
    public List<String> getName(int tramas, int endereco, int lim, @NonNull ManageProgressDialog manager)
    {
        List<String> mensagem = new ArrayList<>();
        try {
            return converter.execute(tramas, endereco, lim, manager);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, a cancellation included, is printed and reported as null, which
            // callers must check before using the result.
            return null;
        }
    }
}
