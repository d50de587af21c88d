/*
 * Lists found alarm centrals, each given as a String array of IP, name and model, and lets the
 * user pick one. Choosing a row opens CadReceptorActivity with that array and the receiver id this
 * adapter was built with.
 */
package br.com.quatetor.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.view.CadReceptorActivity;

import java.util.List;

public class BuscaRedeAdapter extends ArrayAdapter<String[]> {

    public final String TAG = this.getClass().getSimpleName();

    private final Context context;
    private final int layoutResourceId;
    /**
     * Each entry must hold at least three items, read as IP at index 0, name at 1 and model at 2.
     */
    private final List<String[]> centrais;
    /**
     * Passed on unchanged as the "id" extra so the next screen knows which receiver the chosen
     * central belongs to.
     */
    private final int idReceptor;

    public BuscaRedeAdapter(Context context, int layoutResourceId, List<String[]> centrais, int idReceptor) {

        super(context, layoutResourceId, centrais);
        this.context = context;
        this.centrais = centrais;
        this.layoutResourceId = layoutResourceId;
        this.idReceptor = idReceptor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String ipCentral = centrais.get(position)[0];
        String nomeCentral = centrais.get(position)[1];
        String modelo = centrais.get(position)[2];

        // Each call inflates a fresh row from layoutResourceId; the Holder only gathers its views
        // for the lines below.
        View view = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(layoutResourceId, null);
        Holder holder = new Holder();
        holder.textViewCentral = (TextView) view.findViewById(R.id.textViewCentral);
        holder.textViewIPCentral = (TextView) view.findViewById(R.id.textViewIPCentral);
        holder.buttonSelecionar = (Button) view.findViewById(R.id.buttonSelecionar);
        holder.tvModel = (TextView) view.findViewById(R.id.tvModel);
        view.setTag(holder);

        holder.textViewCentral.setText(nomeCentral);
        holder.textViewIPCentral.setText(ipCentral);
        holder.tvModel.setText(modelo);

        // The row's array rides on the button tag, so the click handler reads the selected central
        // from the clicked view rather than capturing the position.
        holder.buttonSelecionar.setTag(centrais.get(position));

        holder.buttonSelecionar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] tagCentral = (String[]) v.getTag();

                Intent intent = new Intent(context, CadReceptorActivity.class);
                intent.putExtra("central", tagCentral);
                Bundle b = new Bundle();
                b.putInt("id", idReceptor);
                intent.putExtras(b);
                // CLEAR_TOP closes any screens above an existing CadReceptorActivity in the task
                // instead of stacking another copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        return view;
    }
    @Override
    public int getCount() {
        return centrais.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions in the list.
        return position;
    }

    static class Holder {
        TextView textViewCentral;
        TextView textViewIPCentral;
        TextView tvModel;
        Button buttonSelecionar;
    }

}
