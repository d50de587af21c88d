/*
 * Obtains name data by passing the frame count, address, limit and progress manager straight to
 * the injected GetAndSendCommandService and returning its list.
 */
package br.com.quatetor.v2.services.impl;

import androidx.annotation.NonNull;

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
    public List<String> getName(int tramas, int endereco, int lim, @NonNull ManageProgressDialog manager) {
        try {
            return converter.execute(tramas, endereco, lim, manager);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, a cancellation included, becomes null here, so callers must treat
            // null as a failed read.
            return null;
        }
    }
}
