/*
 * Shows receivers that failed an export, one row each with the receiver's description and an error
 * text. Every list element is a map whose first entry alone is bound, and the error text is a
 * string resource resolved through the weakly held context.
 */
package br.com.quatetor.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.databinding.CustomRowReceiversWithProblemsBinding;
import br.com.quatetor.v2.services.impl.ExportDataServiceImpl;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class ReceiversWithErrorAdapter extends RecyclerView.Adapter<ReceiversWithErrorAdapter.MyViewHolder> {
    private final List<Map<Receptor, ExportDataServiceImpl.ErrorsType>> panelsList;
    /**
     * get() returns null once the context is collected, and onBindViewHolder calls it unchecked,
     * so the context must outlive bound rows.
     */
    private final WeakReference<Context> context;


    public ReceiversWithErrorAdapter(List<Map<Receptor, ExportDataServiceImpl.ErrorsType>> panelsList, WeakReference<Context> context) {
        this.panelsList = panelsList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params; attachToParent is false because RecyclerView attaches
        // rows itself.
        CustomRowReceiversWithProblemsBinding binding = CustomRowReceiversWithProblemsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Take the first entry of the map at the current position
        Map.Entry<Receptor, ExportDataServiceImpl.ErrorsType> entry = panelsList.get(position).entrySet().iterator().next();

        // An empty map throws NoSuchElementException above; with several entries the map's
        // iteration order picks the one shown.
        Receptor key = entry.getKey();
        ExportDataServiceImpl.ErrorsType value = entry.getValue();

        String receiverDescription = key.getDescricao();
        String receiverError = context.get().getString(value.getStringId());

        holder.binding.tvReceiverName.setText(receiverDescription);
        holder.binding.tvReceiverProblemDescription.setText(receiverError);
    }

    @Override
    public int getItemCount() {
        return panelsList.size();
    }

    /**
     * Does not notify the RecyclerView; the caller must call a notify method after refilling.
     */
    public void updateReceiversList(List<Map<Receptor, ExportDataServiceImpl.ErrorsType>> existingReceivers) {
        panelsList.clear(); // Clear the existing list
        panelsList.addAll(existingReceivers); // Add all elements from the new list
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        CustomRowReceiversWithProblemsBinding binding;

        public MyViewHolder(@NonNull CustomRowReceiversWithProblemsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
