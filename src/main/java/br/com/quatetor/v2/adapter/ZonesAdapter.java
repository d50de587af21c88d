/*
 * Binds zones into expandable RecyclerView cards. Each card shows open or closed, alarm, stay or
 * bypass labels, a nested two-column grid of status items built with ZoneItemsAdapter, and an
 * alert stripe. Expansion is remembered by adapter position in the static expandedItems list, so
 * it survives rebinding. Selection follows ZonesActivity.sSelectEnable. A long click outside
 * selection mode checks the zone and reports to ZonesService. In selection mode, a card click is
 * passed on to the checkbox, whose listener toggles the zone's checked flag and reports
 * onItemClick. clearSelection unchecks every zone in place.
 */
package br.com.quatetor.v2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.StatusItem;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Anm24NetG2;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.services.ZonesService;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.view.panel.ZonesActivity;

import java.util.ArrayList;
import java.util.List;

public class ZonesAdapter extends RecyclerView.Adapter<ZonesAdapter.MyViewHolder> {
    List<Zona> zones;
    Context context;
    private final Painel panel;
    ZonesService service;
    /**
     * Holds adapter positions, not zone ids, so expansion stays with a row index when the list
     * contents change. Because the element type is Integer, remove(int) removes by index, which
     * the collapse loop in bind relies on.
     */
    public static List<Integer> expandedItems = new ArrayList<>();

    public ZonesAdapter(Context context, List<Zona> zones, Painel panel, ZonesService service) {
        this.zones = zones;
        this.context = context;
        this.panel = panel;
        this.service = service;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.custom_row_zones, parent, false);
        return new MyViewHolder(row);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (position < zones.size()) {
            holder.tvZoneName.setText(zones.get(position).getDescricao());
            // bind runs first and sets the arrow visibility from selection mode. The status-list
            // check further down can then hide the arrow.
            holder.bind(zones.get(position), service, context, this);
            if (expandedItems.contains(position)) {
                holder.rlZoneStatusRow.setVisibility(View.VISIBLE);
                holder.ivExpandArrow.setImageResource(R.drawable.vector_arrow_collapse);
            } else {
                holder.rlZoneStatusRow.setVisibility(View.GONE);
                holder.ivExpandArrow.setImageResource(R.drawable.vector_arrow_expand);
            }

            // Flags are the character '1', not the number 1. Labels are shown for user zones and
            // for every zone on Amt2018ESmart or Anm24NetG2 panels. Otherwise the first label is
            // emptied and the second label and the siren are hidden.
            if (zones.get(position).getUserZones() == '1' || panel instanceof Amt2018ESmart || panel instanceof Anm24NetG2) {
                if (zones.get(position).getZoneOpen() == '1') {
                    holder.tvZoneStatus1.setTextColor(context.getResources().getColor(R.color.app_default_color));
                    holder.tvZoneStatus1.setText(R.string.lblAbertas);
                } else {
                    holder.tvZoneStatus1.setTextColor(Color.BLACK);
                    holder.tvZoneStatus1.setText(R.string.lblFechadas);
                }
                holder.ivSirenIcon.setVisibility(View.INVISIBLE);
                // An alarm outranks stay and bypass, and only an alarm shows the siren. Without an
                // alarm, bypass is checked after stay, so a zone that is both ends up showing
                // lblAnuladas.
                if (zones.get(position).getZoneAlarm() == '1') {
                    holder.tvZoneStatus2.setVisibility(View.VISIBLE);
                    holder.tvZoneStatus2.setTextColor(context.getResources().getColor(R.color.armed_color));
                    holder.tvZoneStatus2.setText(R.string.lblDisparadas);
                    holder.ivSirenIcon.setVisibility(View.VISIBLE);
                } else {
                    if (zones.get(position).isZoneStay()) {
                        holder.tvZoneStatus2.setVisibility(View.VISIBLE);
                        holder.tvZoneStatus2.setTextColor(Color.parseColor(Constantes.PARTIAL_ARMED_COLOR));
                        holder.tvZoneStatus2.setText(R.string.stay);
                    }
                    if (zones.get(position).getZoneBypass() == '1') {
                        holder.tvZoneStatus2.setVisibility(View.VISIBLE);
                        holder.tvZoneStatus2.setTextColor(Color.parseColor(Constantes.PARTIAL_ARMED_COLOR));
                        holder.tvZoneStatus2.setText(R.string.lblAnuladas);
                    }
                    if (!zones.get(position).isZoneStay() && zones.get(position).getZoneBypass() != '1') {
                        holder.tvZoneStatus2.setVisibility(View.INVISIBLE);
                        holder.ivSirenIcon.setVisibility(View.INVISIBLE);
                    }

                }
            } else {
                holder.tvZoneStatus1.setText("");
                holder.tvZoneStatus2.setVisibility(View.INVISIBLE);
                holder.ivSirenIcon.setVisibility(View.INVISIBLE);
            }
            // The nested adapter and grid are rebuilt on every bind. A null or empty status list
            // hides the status row and the arrow, even if the position is in expandedItems.
            if (zones.get(position).getZoneStatusList() != null && !zones.get(position).getZoneStatusList().isEmpty()) {
                ZoneItemsAdapter zoneItemsAdapter = new ZoneItemsAdapter(context, zones.get(position).getZoneStatusList(), panel);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                holder.rvZoneStatusItem.setLayoutManager(gridLayoutManager);
                holder.rvZoneStatusItem.setAdapter(zoneItemsAdapter);
            } else {
                holder.rlZoneStatusRow.setVisibility(View.GONE);
                holder.ivExpandArrow.setVisibility(View.GONE);
            }
            // The stripe is hidden first, so a recycled row does not keep the stripe from the zone
            // it showed before.
            holder.ivZoneStatusStripe.setVisibility(View.GONE);
            if (zones.get(position).getZoneStatusList() != null) {
                for (StatusItem statusItem : zones.get(position).getZoneStatusList()) {
                    // The stripe shows if any status item is an alert, and the loop stops at the
                    // first one. A null or empty list leaves the stripe hidden.
                    if (statusItem.getItemStatus().equals(context.getResources().getString(R.string.zone_supervision_failure)) ||
                            statusItem.getItemStatus().equals(context.getResources().getString(R.string.zone_battery_low)) ||
                            statusItem.getItemStatus().equals(context.getResources().getString(R.string.zone_short_circuit_yes)) ||
                            statusItem.getItemStatus().equals(context.getResources().getString(R.string.zone_tamper_opened))) {
                        holder.ivZoneStatusStripe.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        holder.ivZoneStatusStripe.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the zones list when it exists. Only when zones is null does the count fall back
        // to the panel's zones to display, and then to its zones. The count is 0 when all three
        // are null.
        if (zones == null && panel.getZonesToDisplay() == null && panel.getZonas() == null) {
            return 0;
        } else if (zones == null && panel.getZonesToDisplay() == null) {
            return panel.getZonas().size();
        } else if (zones == null) {
            return panel.getZonesToDisplay().size();
        } else {
            return zones.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the zone's own id rather than its position.
        return zones.get(position).getIdZona();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by callers show on the next
     * refresh.
     */
    public List<Zona> getAllZones() {
        return this.zones;
    }

    /**
     * The zones are unchecked in place, so the list passed to the constructor, which the activity
     * fills on each refresh, stays the one shown here.
     */
    public void clearSelection() {
        for (Zona zona : getAllZones()) {
            if (zona.isChecked()) {
                zona.setChecked(false);
            }
        }
        // Rebinds every row so the checkboxes and card backgrounds match the cleared flags.
        notifyDataSetChanged();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlZoneRow, rlZoneStatusRow;
        CardView cvZoneRow;
        TextView tvZoneName, tvZoneStatus1, tvZoneStatus2;
        ImageView ivExpandArrow, ivSirenIcon, ivZoneStatusStripe;
        RecyclerView rvZoneStatusItem;
        CheckBox cbSelectZones;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rlZoneRow = (RelativeLayout) itemView.findViewById(R.id.rlZoneRow);
            rlZoneStatusRow = (RelativeLayout) itemView.findViewById(R.id.rlZoneStatusRow);
            cvZoneRow = (CardView) itemView.findViewById(R.id.cvZoneRow);
            tvZoneName = (TextView) itemView.findViewById(R.id.tvZoneName);
            tvZoneStatus1 = (TextView) itemView.findViewById(R.id.tvZoneStatus1);
            tvZoneStatus2 = (TextView) itemView.findViewById(R.id.tvZoneStatus2);
            ivSirenIcon = (ImageView) itemView.findViewById(R.id.ivSirenIcon);
            ivExpandArrow = (ImageView) itemView.findViewById(R.id.ivExpandArrow);
            rvZoneStatusItem = (RecyclerView) itemView.findViewById(R.id.rvZoneStatusItem);
            ivZoneStatusStripe = (ImageView) itemView.findViewById(R.id.ivZoneStatusStripe);
            cbSelectZones = (CheckBox) itemView.findViewById(R.id.cbSelectZones);
        }

        /**
         * Listeners are set again on each bind and capture the zone now bound to the row.
         * getAdapterPosition is checked against NO_POSITION because a row that is being removed
         * has no position.
         */
        public void bind(final Zona zone, final ZonesService service, final Context context, final ZonesAdapter adapter) {
            cvZoneRow.setOnLongClickListener(view -> {
                // Only starts a selection when selection mode is off. The zone is checked before
                // the service is told, then every row is rebound with the current sSelectEnable.
                // Returning true consumes the long press, so no click follows it.
                if (service != null && !ZonesActivity.sSelectEnable) {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        zone.setChecked(true);
                        service.onItemLongClick(pos, cvZoneRow);
                        adapter.notifyDataSetChanged();

                    }
                }
                return true;
            });

            // Outside selection mode a plain click on the card does nothing here. In selection
            // mode it goes through the checkbox listener.
            cvZoneRow.setOnClickListener(view -> {
                if (service != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (ZonesActivity.sSelectEnable) {
                        cbSelectZones.performClick();
                    }
                }
            });

            // The service toggles the views, then the position is toggled in expandedItems. The
            // list is updated even when service is null.
            ivExpandArrow.setOnClickListener(v -> {
                if (service != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    service.onItemExpand(rlZoneStatusRow, ivExpandArrow);
                }
                if (!expandedItems.contains(getAdapterPosition())) {
                    expandedItems.add(getAdapterPosition());
                } else {
                    // The loop finds where the position sits in the list and removes that index.
                    // For example, with [4, 7] and position 7 collapsing, pos reaches 1 and
                    // remove(1) leaves [4].
                    int pos = 0;
                    for (Integer index : expandedItems) {
                        if (index.equals(getAdapterPosition())) {
                            expandedItems.remove(pos);
                            break;
                        }
                        pos++;
                    }
                }
            });


            // In selection mode the checkbox is shown and the expand arrow is hidden; otherwise it
            // is the reverse.
            cbSelectZones.setVisibility(ZonesActivity.sSelectEnable ? View.VISIBLE : View.GONE);
            cbSelectZones.setChecked(zone.isChecked());

            if (zone.isChecked()) {
                // Checked rows drop the card drawable for a flat pressed colour. Unchecked rows
                // get the card drawable back.
                rlZoneRow.setBackgroundResource(0);
                rlZoneRow.setBackgroundColor(context.getResources().getColor(R.color.card_background_pressed));
            } else {
                rlZoneRow.setBackground(context.getResources().getDrawable(R.drawable.bg_cardview));
            }
            ivExpandArrow.setVisibility(!ZonesActivity.sSelectEnable ? View.VISIBLE : View.GONE);

            // The CheckBox has already flipped its own state, so the zone's flag is flipped to
            // match. The row is then repainted, and the position is reported to the service.
            cbSelectZones.setOnClickListener(view ->{
                zone.setChecked(!zone.isChecked());
                cbSelectZones.setVisibility(ZonesActivity.sSelectEnable ? View.VISIBLE : View.GONE);
                ivExpandArrow.setVisibility(!ZonesActivity.sSelectEnable ? View.VISIBLE : View.GONE);
                if (zone.isChecked()) {
                    rlZoneRow.setBackgroundResource(0);
                    rlZoneRow.setBackgroundColor(context.getResources().getColor(R.color.card_background_pressed));
                } else {
                    rlZoneRow.setBackground(context.getDrawable(R.drawable.bg_cardview));
                }
                if (service != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    service.onItemClick(getAdapterPosition(),cvZoneRow);
                }

            });
        }
    }
}
