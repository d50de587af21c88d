package br.com.quatetor.v2.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Particao;
import br.com.quatetor.v2.listener.AsyncSendCommandListener;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.threads.SendCommandTask;
import br.com.quatetor.v2.util.Progress;

import java.util.List;

public class ParticoesAdapter extends BaseAdapter {
    public final String TAG = getClass().getSimpleName();

    private final View root;
    private final Context context;
    private final int layout;
    private final List<Particao> particaoList;
    private final SocketController socketController;
    private final Painel panel;
    AsyncSendCommandListener callback;

    public ParticoesAdapter(View root, int layout, List<Particao> particaoList, SocketController socketController,
                            Painel panel, AsyncSendCommandListener callback) {
        this.root = root;
        this.context = root.getContext();
        this.layout = layout;
        this.particaoList = particaoList;
        this.socketController = socketController;
        this.panel = panel;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return particaoList.size();
    }

    @Override
    public Object getItem(int position) {
        return particaoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vistaPartition = layoutInflater.inflate(layout, null);

        if(particaoList.get(position).getUserPartition() == '1') {
            TextView labelDate = vistaPartition.findViewById(R.id.textViewLabelDataParticoes);
            TextView labelDescription = vistaPartition.findViewById(R.id.textViewLabelDescricaoParticoes);

            ImageView imgParticaoSirene = vistaPartition.findViewById(R.id.imgParticaoSirene);

            Button armButton = vistaPartition.findViewById(R.id.armButton);
            Button disarmButton = vistaPartition.findViewById(R.id.disarmButton);
            Button stayButton = vistaPartition.findViewById(R.id.stayButton);

            armButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] getCommandList = ((Amt8000) panel).getArmaDesarmaCentralAlarmeAmt8000(
                            '\u0001', panel.getParticoes().get(position).getIdParticao());

                    SendCommandTask sendCommandTask = getSendCommandTaskBuilder(getCommandList);
                    sendCommandTask.execute();
                }
            });

            disarmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] getCommandList = ((Amt8000) panel).getArmaDesarmaCentralAlarmeAmt8000(
                            '\0', panel.getParticoes().get(position).getIdParticao());

                    SendCommandTask sendCommandTask = getSendCommandTaskBuilder(getCommandList);
                    sendCommandTask.execute();
                }
            });

            stayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] getCommandList = ((Amt8000) panel).getArmaDesarmaCentralAlarmeAmt8000(
                            '\u0002', panel.getParticoes().get(position).getIdParticao());

                    SendCommandTask sendCommandTask = getSendCommandTaskBuilder(getCommandList);
                    sendCommandTask.execute();
                }
            });

            if(particaoList.get(position).getPartitionStatus().charAt(5) == '0') {
                labelDescription.setTextColor(Color.BLACK);
                labelDate.setText(particaoList.get(position).getDescricao());
                imgParticaoSirene.setVisibility(View.INVISIBLE);

                if(particaoList.get(position).getPartitionStatus().charAt(7) == '1') {
                    labelDescription.setText(particaoList.get(position).getPartitionStatus().charAt(6) == '0' ? R.string.lblAtivada
                            : R.string.ativado_parcial);

                    stayButton.setVisibility(View.GONE);
                    armButton.setVisibility(View.GONE);
                    disarmButton.setVisibility(View.VISIBLE);
                } else {
                    armButton.setVisibility(View.VISIBLE);
                    disarmButton.setVisibility(View.GONE);
                    stayButton.setVisibility(particaoList.get(position).isArmStayEnbled() ? View.VISIBLE : View.GONE);
                    labelDescription.setText(R.string.lblDesativada);
                }

            } else {
                stayButton.setVisibility(View.GONE);
                armButton.setVisibility(View.GONE);
                labelDate.setTextColor(Color.RED);
                labelDate.setText(particaoList.get(position).getDescricao());
                labelDescription.setTextColor(Color.RED);
                labelDescription.setText(R.string.lblDisparadas);
                imgParticaoSirene.setVisibility(View.VISIBLE);
                disarmButton.setVisibility(View.VISIBLE);
            }
        }
        return vistaPartition;
    }

    private SendCommandTask getSendCommandTaskBuilder(int[] getCommandList) {
        ProgressDialog pdCommand = new Progress(this.context).progressShow(context, null, false);
        SendCommandTask sendCommandTask = new SendCommandTask(getCommandList, this.socketController,
                this.panel.getReceptor(), pdCommand, this.callback, this.root);
        return sendCommandTask;
    }
}
