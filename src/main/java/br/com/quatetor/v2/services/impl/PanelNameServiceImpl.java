/*
 * Fetches panel name data by forwarding every argument unchanged to the injected
 * GetAndSendCommandService and returning its list.
 */
package br.com.quatetor.v2.services.impl;

import androidx.annotation.NonNull;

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
        public List<String> getName(int tramas, int endereco, int lim, @NonNull ManageProgressDialog manager) throws ActionCancelledException {
            // With no catch here, an ActionCancelledException or any other failure reaches the
            // caller; extractNames in TranslateAndSyncNamesWithCloud2018Impl catches it and
            // returns a new empty list.
            return converter.execute(tramas, endereco, lim, manager);
        }
    }
