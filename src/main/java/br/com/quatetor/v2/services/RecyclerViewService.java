/*
 * Declares the callbacks a screen listing cards needs: expanding an item together with its icon, a
 * click and a long click on a CardView identified by an int, and refreshing a RecyclerView adapter
 * from a list of Zona items or from an Optional card.
 */
package br.com.quatetor.v2.services;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.bean.Zona;

import java.util.List;
import java.util.Optional;

public interface RecyclerViewService {
    public void onItemExpand(@NonNull View v, @NonNull ImageView image);
    public void onItemClick(int id, @NonNull final CardView card);
    public void onItemLongClick(int idOpcao, @NonNull final CardView card);
    public void updateDataSet(final @NonNull List<Zona> list, final @NonNull RecyclerView.Adapter<?> adapter);
    public void updateAdapter(final @NonNull RecyclerView.Adapter adapter, final @NonNull Optional card);
}
