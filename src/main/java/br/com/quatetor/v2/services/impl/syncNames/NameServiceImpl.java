/*
 * Forwards a name read to the wrapped GetAndSendCommandService, printing and swallowing any
 * exception, a cancellation included, so callers get null instead of a throw.
 */
package br.com.quatetor.v2.services.impl.syncNames;

import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.services.GetAndSendCommandService;
import br.com.quatetor.v2.services.NameService;

import java.util.List;

public class NameServiceImpl implements NameService {

    private final GetAndSendCommandService converter;

    public NameServiceImpl(GetAndSendCommandService converter) {
        this.converter = converter;
    }

    @Override
    public List<String> getName(int providerType, int addressStart, int size, ManageProgressDialog callback) {
        try {
            return converter.execute(providerType, addressStart, size, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
