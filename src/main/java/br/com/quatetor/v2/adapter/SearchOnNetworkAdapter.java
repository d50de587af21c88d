/*
 * Lists panels found on the network, each given as a String array with the IP address, MAC and
 * model at indexes 0, 1 and 2, and draws each row through a generated view binding. Pressing a
 * row's select button opens RegisterPanelActivity. That activity gets the whole array as the
 * "central" extra and the receiverId from the constructor as the "id" extra.
 */
package br.com.quatetor.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.databinding.CustomRowSearchOnNetwordBinding;
import br.com.quatetor.v2.view.register.RegisterPanelActivity;

import java.util.List;

public class SearchOnNetworkAdapter extends RecyclerView.Adapter<SearchOnNetworkAdapter.MyViewHolder> {

    final static public String TAG = "SearchOnNetworkAdapter";
    private final Context context;
    /**
     * Each array needs at least three elements, because onBindViewHolder reads indexes 0 to 2.
     */
    private final List<String[]> panelsList;
    private final int receiverId;

    public SearchOnNetworkAdapter(Context context, List<String[]> centralL, int receiverId) {
        this.context = context;
        this.panelsList = centralL;
        this.receiverId = receiverId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CustomRowSearchOnNetwordBinding binding = CustomRowSearchOnNetwordBinding.inflate(LayoutInflater.from(
                viewGroup.getContext()), viewGroup, false);

        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String ipAddress = panelsList.get(position)[0];
        String mac = panelsList.get(position)[1];
        String model = panelsList.get(position)[2];

        holder.binding.tvPanelMac.setText(mac);
        holder.binding.tvPanelIpAddress.setText(ipAddress);
        holder.binding.tvModel.setText(model);

        // The panel array is read from the list when the button is pressed, using the position
        // from the last bind.
        holder.binding.buttonSelecionar.setOnClickListener(v -> {
            Intent intent = new Intent(context, RegisterPanelActivity.class);
            intent.putExtra("central", panelsList.get(position));
            Bundle bundle = new Bundle();
            bundle.putInt("id", receiverId);
            intent.putExtras(bundle);
            // With FLAG_ACTIVITY_CLEAR_TOP, if RegisterPanelActivity is already in the task, the
            // activities above it are closed rather than a second copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return panelsList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        CustomRowSearchOnNetwordBinding binding;

        public MyViewHolder(CustomRowSearchOnNetwordBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
