/*
 * Fetches names by passing the enquiry code, start position, buffer size and progress callback to
 * the command service. Any exception is printed and turned into a null result, so callers can tell
 * a failed read from an empty list.
 */
package br.com.quatetor.v2.services.impl.syncNames;

import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.services.GetAndSendCommandService;
import br.com.quatetor.v2.services.NameService;

import java.util.ArrayList;
import java.util.List;

public class UserNameServiceImpl implements NameService {

    private final GetAndSendCommandService converter;

    public UserNameServiceImpl(GetAndSendCommandService converter) {
        this.converter = converter;
    }

    @Override
    public List<String> getName(int ENQ, int POS_INIT_LOOP, int BUFFER_SIZE, ManageProgressDialog callback) {
        List<String> userNames = new ArrayList<>();

        try {
            userNames = converter.execute(ENQ, POS_INIT_LOOP, BUFFER_SIZE, callback);
        } catch (Exception e) {
            e.printStackTrace();
            userNames = null;
        }

        return userNames;
    }
}
