/*
 * Shows one zone's status items as title and status pairs in a RecyclerView. Each status text is
 * coloured by comparing it with localized string resources: the OK text gets the app colour, four
 * alert texts get the armed colour, and any other text gets the layout's default colour.
 */
package br.com.quatetor.v2.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.StatusItem;
import br.com.quatetor.v2.paineis.Painel;

import java.util.List;

public class ZoneItemsAdapter extends RecyclerView.Adapter<ZoneItemsAdapter.MyViewHolder> {
    List<StatusItem> statusItems;
    Context context;
    private final Painel panel;

    /**
     * The status TextView's original colours are captured once, when the holder is created. A
     * recycled row that was tinted can then go back to them when it shows a neutral status.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView zoneItemDescription, zoneItemStatus;
        ColorStateList zoneItemStatusDefaultColors;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            zoneItemDescription = (TextView) itemView.findViewById(R.id.zoneItemDescription);
            zoneItemStatus = (TextView) itemView.findViewById(R.id.zoneItemStatus);
            zoneItemStatusDefaultColors = zoneItemStatus.getTextColors();
        }
    }

    public ZoneItemsAdapter(Context context, List<StatusItem> statusItems, Painel panel) {
        this.statusItems = statusItems;
        this.context = context;
        this.panel = panel;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The row is inflated against the parent without attaching it, so the row's layout
        // parameters apply and RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.custom_zone_status_item , parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String title = statusItems.get(position).getItemTitle();
        String status = statusItems.get(position).getItemStatus();
        holder.zoneItemDescription.setText(title);
        holder.zoneItemStatus.setText(status);
        // Colour is picked by comparing the shown text with localized string resources, so
        // statuses must match them exactly. Any other text gets the layout's default colour.
        if  (status.equals(context.getResources().getString(R.string.zone_ok))) {
            // The four alert texts below are the same ones ZonesAdapter uses to decide whether to
            // show a zone's alert stripe.
            holder.zoneItemStatus.setTextColor(context.getResources().getColor(R.color.app_default_color));
        } else if (status.equals(context.getResources().getString(R.string.zone_supervision_failure))  ||
                status.equals(context.getResources().getString(R.string.zone_battery_low))  ||
                status.equals(context.getResources().getString(R.string.zone_short_circuit_yes))  ||
                status.equals(context.getResources().getString(R.string.zone_tamper_opened))) {
            holder.zoneItemStatus.setTextColor(context.getResources().getColor(R.color.armed_color));
        } else {
            holder.zoneItemStatus.setTextColor(holder.zoneItemStatusDefaultColors);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of the list passed to the constructor; the adapter holds no copy
        // of it.
        return statusItems.size();
    }
}
