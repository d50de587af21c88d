/*
 * Shows caller-supplied groups of ReceiverToExportModel as rows, each with a title and a
 * collapsible nested list drawn by RepeatedMacReceiversAdapter. Each group holder keeps its own
 * expanded and show-password flags and pushes the password flag to whichever nested adapter is
 * attached. Selection changes from any nested adapter are forwarded to the single listener set on
 * this adapter. The pick itself is stored in the models' selected flag, so callers read it back
 * through getGroupedReceiversList.
 */
package br.com.quatetor.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.ReceiverToExportModel;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.lang.ref.WeakReference;
import java.util.List;

public class RepeatedMacGroupAdapter extends RecyclerView.Adapter<RepeatedMacGroupAdapter.GroupViewHolder> {

    private final List<List<ReceiverToExportModel>> groupedReceiversList;
    /**
     * Not used for drawing here; it is handed to each nested adapter, which reads strings from it.
     */
    private final WeakReference<Context> context;
    /**
     * Optional; while null, selection changes in the nested lists are not reported.
     */
    private OnSelectionChangedListener selectionChangedListener;

    public RepeatedMacGroupAdapter(List<List<ReceiverToExportModel>> groupedReceiversList, final WeakReference<Context> context) {
        this.groupedReceiversList = groupedReceiversList;
        this.context = context;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionChangedListener = listener;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_receiver, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        List<ReceiverToExportModel> groupedReceivers = groupedReceiversList.get(position);
        // A new nested adapter is built on every bind, so its last pick starts over each time the
        // group is bound, and its show-password flag is taken from the holder. The selection itself
        // is kept in the models' selected flag.
        RepeatedMacReceiversAdapter adapter = new RepeatedMacReceiversAdapter(groupedReceivers, context);
        adapter.setShowPassword(holder.showPassword);
        // The outer listener is read when the event fires, so one set after binding is still
        // called.
        adapter.setOnSelectionChangedListener(() -> {
            if (selectionChangedListener != null) {
                selectionChangedListener.onSelectionChanged();
            }
        });
        holder.rvReceiverGroup.setAdapter(adapter);
        String macAddress = getCommonMac(groupedReceivers);
        holder.tvGroupMac.setText(macAddress);
        // Replaces the toggle listeners from the constructor with ones for the same holder, so the
        // behaviour does not change.
        holder.btnToggleGroup.setOnClickListener(v -> holder.toggleGroupVisibility());
        holder.llReceiverGroup.setOnClickListener(v -> holder.toggleGroupVisibility());
    }

    @Override
    public int getItemCount() {
        return groupedReceiversList.size();
    }

    public List<List<ReceiverToExportModel>> getGroupedReceiversList() {
        return groupedReceiversList;
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvReceiverGroup;
        TextView tvGroupMac;
        ImageButton btnToggleGroup;
        /**
         * These flags belong to the holder, not to a group, so a recycled holder brings its
         * expanded and password state along when it is bound to another group.
         */
        private boolean isExpanded = false;
        LinearLayout llReceiverGroup;
        LinearLayout llContent;
        SwitchMaterial switchShowPassword;
        private boolean showPassword = false;
        TextView tvDisplayPassword;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            rvReceiverGroup = itemView.findViewById(R.id.rv_receiver_group);
            rvReceiverGroup.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            tvGroupMac = itemView.findViewById(R.id.tv_group_mac);
            btnToggleGroup = itemView.findViewById(R.id.btn_toggle_group);
            llReceiverGroup = itemView.findViewById(R.id.ll_receiver_group);
            switchShowPassword = itemView.findViewById(R.id.switch_show_password);
            llContent = itemView.findViewById(R.id.ll_content);
            tvDisplayPassword = itemView.findViewById(R.id.tv_display_password);
            btnToggleGroup.setOnClickListener(v -> toggleGroupVisibility());
            llReceiverGroup.setOnClickListener(v -> toggleGroupVisibility());
            // Switching updates the holder's flag and the attached nested adapter, which redraws
            // its rows so the selected one shows or hides its password.
            switchShowPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
                showPassword = isChecked;
                if (rvReceiverGroup.getAdapter() != null) {
                    ((RepeatedMacReceiversAdapter) rvReceiverGroup.getAdapter()).setShowPassword(showPassword);
                }
            });
            // Tapping the label flips the flag and moves the switch to match; setChecked also
            // fires the switch listener above when the state changes, which sets the same value.
            tvDisplayPassword.setOnClickListener(v -> {
                showPassword = !showPassword;
                switchShowPassword.setChecked(showPassword);
                if (rvReceiverGroup.getAdapter() != null) {
                    ((RepeatedMacReceiversAdapter) rvReceiverGroup.getAdapter()).setShowPassword(showPassword);
                }
            });
        }

        /**
         * Collapsing hides the content, swaps the arrow icon and turns the password display off;
         * unchecking a checked switch also pushes false to the nested adapter through its
         * listener.
         */
        public void toggleGroupVisibility() {
            if (isExpanded) {
                llContent.setVisibility(View.GONE);
                btnToggleGroup.setImageResource(R.drawable.vector_arrow_expand);
                switchShowPassword.setChecked(false);
                showPassword = false;
            } else {
                llContent.setVisibility(View.VISIBLE);
                btnToggleGroup.setImageResource(R.drawable.vector_arrow_collapse);
            }
            isExpanded = !isExpanded;
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    /**
     * Only the first receiver is consulted: an empty group gives "N/A", otherwise its
     * identification if not null, else its macCentral.
     */
    private String getCommonMac(List<ReceiverToExportModel> receivers) {
        if (receivers.isEmpty()) {
            return "N/A";
        }
        if (receivers.get(0).getReceiver().getReceiverIdentification() != null) {
            return receivers.get(0).getReceiver().getReceiverIdentification();
        }

        return receivers.get(0).getReceiver().getMacCentral();
    }
}
