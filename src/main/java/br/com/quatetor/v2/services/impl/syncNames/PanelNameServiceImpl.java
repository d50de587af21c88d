/*
 * Forwards a name read straight to the wrapped GetAndSendCommandService. Unlike NameServiceImpl,
 * it catches nothing, so an ActionCancelledException or any runtime failure reaches the caller.
 */
package br.com.quatetor.v2.services.impl.syncNames;

import br.com.quatetor.v2.exceptions.ActionCancelledException;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.services.GetAndSendCommandService;
import br.com.quatetor.v2.services.NameService;

import java.util.List;

public class PanelNameServiceImpl implements NameService {

    private final GetAndSendCommandService converter;

    public PanelNameServiceImpl(GetAndSendCommandService converter) {
        this.converter = converter;
    }

    @Override
    public List<String> getName(int providerType, int addressStart, int size, ManageProgressDialog callback) throws ActionCancelledException {
        return converter.execute(providerType, addressStart, size, callback);
    }

}
