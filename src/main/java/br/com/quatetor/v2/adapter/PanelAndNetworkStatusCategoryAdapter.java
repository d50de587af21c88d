/*
 * Shows status information as a list of categories, each row holding a title and a nested
 * RecyclerView of its items. On every bind a new PanelAndNetworkStatusItensAdapter is built from
 * the category's items and the panel, then given a fresh LinearLayoutManager, so the inner list
 * reflects the category at that position. setNetworkStatusList swaps the whole category list and
 * rebinds all rows.
 */
package br.com.quatetor.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.StatusCategory;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.services.NetworkAndStatusService;

import java.util.List;

public class PanelAndNetworkStatusCategoryAdapter extends RecyclerView.Adapter<PanelAndNetworkStatusCategoryAdapter.MyViewHolder> {
    private final Painel panel;
    Context context;
    List<StatusCategory> mNetworkStatusCategoryList;
    NetworkAndStatusService service;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvNetworkStatusCategoryTitle;
        RecyclerView rvNetworkStatusItems;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.rvNetworkStatusItems = itemView.findViewById(R.id.rvNetworkStatusItems);
            this.tvNetworkStatusCategoryTitle = itemView.findViewById(R.id.tvNetworkStatusCategoryTitle);
        }

        public void bind(Context context) {
        }
    }

    public PanelAndNetworkStatusCategoryAdapter(Context context,
                                                List<StatusCategory> list,
                                                Painel panel,
                                                NetworkAndStatusService service) {

        this.mNetworkStatusCategoryList = list;
        this.context = context;
        this.panel = panel;
        this.service = service;
    }

    /**
     * Keeps the given list reference and refreshes every row, which also rebuilds each nested
     * adapter.
     */
    public void setNetworkStatusList(List<StatusCategory> list) {
        this.mNetworkStatusCategoryList = list;

        notifyDataSetChanged();
    }

    @Override
    public PanelAndNetworkStatusCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.custom_row_network_category_status,
                        parent, false);
        return new PanelAndNetworkStatusCategoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PanelAndNetworkStatusCategoryAdapter.MyViewHolder holder, int position) {
        holder.bind(context);

        // The title and the items come from the same category, read by position from the current
        // list.
        holder.tvNetworkStatusCategoryTitle.setText(this.mNetworkStatusCategoryList.get(position).getCategoryTitle());

        // A new child adapter per bind means a recycled row never keeps the items of the category
        // it showed before.
        PanelAndNetworkStatusItensAdapter networkStatusItensAdapter = new PanelAndNetworkStatusItensAdapter(
                this.context, this.mNetworkStatusCategoryList.get(position).getCategoryItems(), this.panel);
        // Setting the layout manager on each bind replaces the one set at this holder's previous
        // bind.
        holder.rvNetworkStatusItems.setLayoutManager(new LinearLayoutManager(context));
        holder.rvNetworkStatusItems.setAdapter(networkStatusItensAdapter);
    }

    @Override
    public int getItemCount() {
        return this.mNetworkStatusCategoryList.size();
    }


}
