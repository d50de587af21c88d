/*
 * Contract that reads quantity names from start, reports progress, and throws
 * ActionCancelledException when the progress dialog reports a cancel.
 */
package br.com.quatetor.v2.services;

import br.com.quatetor.v2.exceptions.ActionCancelledException;
import br.com.quatetor.v2.listener.ManageProgressDialog;

import java.util.List;

public interface NameService {
    List<String> getName(int position, int start, int quantity, ManageProgressDialog manageProgressDialog) throws ActionCancelledException;
}
