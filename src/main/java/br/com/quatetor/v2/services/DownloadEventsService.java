/*
 * Contract for a service that returns downloaded events as strings and reports its progress
 * through a ManageProgressDialog callback.
 */
package br.com.quatetor.v2.services;

import br.com.quatetor.v2.exceptions.NoNewEventsException;
import br.com.quatetor.v2.listener.ManageProgressDialog;

import java.util.List;

public interface DownloadEventsService {
    List<String> execute() throws NoNewEventsException;
    void setCallback(ManageProgressDialog callback);
}
