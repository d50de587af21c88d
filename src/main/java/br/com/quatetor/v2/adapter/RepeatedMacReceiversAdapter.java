/*
 * Lists the receivers of one group as rows with a radio button, so the user can pick one of them;
 * the pick is kept in each model's selected flag. A tap on the radio button or anywhere on the row
 * clears this adapter's previous pick, marks the tapped model, tells the listener and redraws
 * every row. A row's password line is shown only while it is selected and showPassword, set by the
 * group holder through setShowPassword, is on.
 */
package br.com.quatetor.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.ReceiverToExportModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class RepeatedMacReceiversAdapter extends RecyclerView.Adapter<RepeatedMacReceiversAdapter.ViewHolder> {
    private final List<ReceiverToExportModel> receiversList;
    private final WeakReference<Context> context;
    /**
     * Stays false until the first tap through this adapter; until then binding leaves each radio
     * button's checked state as it is.
     */
    private boolean isNewRadioButtonChecked = false;
    private OnSelectionChangedListener selectionChangedListener;
    private boolean showPassword = false;
    /**
     * Index of the model this adapter last selected; -1 means none yet, so the first tap clears
     * nothing.
     */
    private int lastCheckedPosition = -1;

    public RepeatedMacReceiversAdapter(List<ReceiverToExportModel> receiversList, final WeakReference<Context> context) {
        this.receiversList = receiversList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_receiver_to_export, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReceiverToExportModel receiver = receiversList.get(position);
        holder.receiverDescriptionTextView.setText(receiver.getReceiver().getDescricao());
        String tvText;
        // An access mode of 0 is labelled as direct access; any other value is labelled as IP.
        if(receiver.getReceiver().getModoAcesso() == 0) {
            tvText = ": " + context.get().getString(R.string.itemAcessoDireto);
        } else {
            tvText = ": " + context.get().getString(R.string.itemReceptorIP);
        }
        holder.tvConnectionType.setText(tvText);
        if (isNewRadioButtonChecked) {
            holder.radioButton.setChecked(receiver.isSelected());
            holder.llReceiverPassword.setVisibility(View.GONE);
        }
        String tvPassText = ": " + receiver.getReceiver().getSenha();
        holder.tvReceiverPassword.setText(tvPassText);
        // Decides the final visibility: with showPassword on and three rows, only the selected row
        // shows its password.
        holder.llReceiverPassword.setVisibility(receiver.isSelected() && showPassword ? View.VISIBLE : View.GONE);

        // The position is captured at bind time; the full redraw after each tap binds the
        // listeners again.
        holder.radioButton.setOnClickListener(v -> handleRadioButtonCheck(position));
        holder.llReceiverToExport.setOnClickListener(v -> handleRadioButtonCheck(position));
    }

    @Override
    public int getItemCount() {
        return receiversList.size();
    }

    public void setShowPassword(boolean showPassword) {
        this.showPassword = showPassword;
        // Redraws all rows so each one re-evaluates its password visibility.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView receiverDescriptionTextView;
        TextView tvConnectionType;
        RadioButton radioButton;
        LinearLayout llReceiverToExport;
        LinearLayout llReceiverPassword;
        TextView tvReceiverPassword;

        public ViewHolder(View itemView) {
            super(itemView);
            receiverDescriptionTextView = itemView.findViewById(R.id.tv_receiver_description);
            tvConnectionType = itemView.findViewById(R.id.tv_receiver_connection_type);
            radioButton = itemView.findViewById(R.id.radio_button);
            llReceiverToExport = itemView.findViewById(R.id.ll_receiver_to_export);
            llReceiverPassword = itemView.findViewById(R.id.ll_receiver_password);
            tvReceiverPassword = itemView.findViewById(R.id.tv_receiver_password);
        }
    }

    /**
     * Example: tapping row 0 and then row 2 first selects 0 with nothing cleared, then clears 0
     * and selects 2, leaving lastCheckedPosition at 2. Tapping the same row again clears it and
     * then sets it again, so it stays selected. The listener runs before the redraw.
     */
    private void handleRadioButtonCheck(int position) {
        isNewRadioButtonChecked = true;
        if (lastCheckedPosition != -1) {
            receiversList.get(lastCheckedPosition).setSelected(false);
        }
        receiversList.get(position).setSelected(true);
        lastCheckedPosition = position;
        if (selectionChangedListener != null) {
            selectionChangedListener.onSelectionChanged();
        }
        notifyDataSetChanged();
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionChangedListener = listener;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}
