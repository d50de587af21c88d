package br.com.quatetor.v2.listener;

import android.app.ProgressDialog;

import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.services.impl.ExportDataServiceImpl;

import java.util.Map;

/**
 * The interface Async export data listener.
 */
public interface AsyncExportDataListener {

    /**
     * On receivers validation complete by type.
     *
     * @param errors an optional map (for an error found) containing the error type and
     *               the error receptor that caused the error
     * @param pd     the pd
     */
    void onReceiversValidationComplete(Map<Receptor, ExportDataServiceImpl.ErrorsType> errors, ProgressDialog pd);

    /**
     * On export data canceled.
     *
     * @param pd the pd
     */
    void onExportDataCanceled(ProgressDialog pd);
}
