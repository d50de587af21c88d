/*
 * Lists status items as title and value rows, used as the inner list of each status category. A
 * long press on a row copies the value text to the clipboard and shows a toast.
 */
package br.com.quatetor.v2.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.StatusItem;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.util.Util;

import java.util.List;

public class PanelAndNetworkStatusItensAdapter extends RecyclerView.Adapter<PanelAndNetworkStatusItensAdapter.MyViewHolder> {

    List<StatusItem> mNetworkStatusList;
    Context context;
    private final Painel panel;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvStatusTitle, tvStatusDescription;
        RelativeLayout rlRowNetworkStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvStatusTitle = (TextView) itemView.findViewById(R.id.tvStatusTitle);
            tvStatusDescription = (TextView) itemView.findViewById(R.id.tvStatusDescription);
            rlRowNetworkStatus = itemView.findViewById(R.id.rlRowNetworkStatus);
        }

        /**
         * Runs on every bind, replacing the row's previous long-click listener. The text is read
         * when pressed, so the copy matches the description bound at that time.
         */
        public void bind(Context context) {
            rlRowNetworkStatus.setOnLongClickListener(view -> {
                // Uses the older android.text.ClipboardManager, whose setText takes plain text.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tvStatusDescription.getText().toString());
                Util.toastShow(context, context.getString(R.string.toast_copy));
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }

    public PanelAndNetworkStatusItensAdapter(Context context, List<StatusItem> list, Painel panel) {
        this.mNetworkStatusList = list;
        this.context = context;
        this.panel = panel;
    }

    /**
     * Swaps the list reference and rebinds all rows.
     */
    public void setNetworkStatusList(List<StatusItem> list) {
        this.mNetworkStatusList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.custom_row_network_status, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // bind runs before the texts are set, but the listener reads the description only at press
        // time, so the order does not change what is copied.
        holder.bind(context);
        holder.tvStatusTitle.setText(mNetworkStatusList.get(position).getItemTitle());
        holder.tvStatusDescription.setText(mNetworkStatusList.get(position).getItemStatus());
    }

    @Override
    public int getItemCount() {
        return this.mNetworkStatusList.size();
    }
}
