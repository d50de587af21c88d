/*
 * Contract that loads a zone list and a list of status categories into RecyclerView adapters for
 * display.
 */
package br.com.quatetor.v2.services;

import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.bean.StatusCategory;
import br.com.quatetor.v2.bean.Zona;

import java.util.List;

public interface NetworkAndStatusService {
    void updateDataSet(List<Zona> zones, RecyclerView.Adapter<?> adapter);
    void updateAdapter(RecyclerView.Adapter<?> adapter, List<StatusCategory> statusList);
}
