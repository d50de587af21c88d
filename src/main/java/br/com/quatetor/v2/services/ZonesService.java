/*
 * Contract for the zones list: it loads zone data into a RecyclerView adapter or a ZonesAdapter,
 * and handles expanding a row and clicking or long-clicking a zone card by its position.
 */
package br.com.quatetor.v2.services;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.adapter.ZonesAdapter;
import br.com.quatetor.v2.bean.Zona;

import java.util.List;

public interface ZonesService {
    void updateDataSet(List<Zona> zones, RecyclerView.Adapter<?> adapter);
    void updateAdapter(ZonesAdapter adapter, List<Zona> zonas);

    void onItemExpand(View view, ImageView expandImage);
    void onItemClick(int position, CardView cardViewItem);
    void onItemLongClick(int position, CardView cardViewItem);

}
