/*
 * Renders event rows with a formatted date and message, and for events that carry a photo shows an
 * icon and makes the row clickable. A click shows a progress dialog and starts LerFotosEventos to
 * fetch that event's photo through the shared socket controller and panel. sBmpList is a static
 * list shared by all instances, so whatever it holds outlives any single adapter.
 */
package br.com.quatetor.v2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Evento;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.threads.LerFotosEventos;
import br.com.quatetor.v2.util.Progress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventosAdapter extends ArrayAdapter<Evento> {

    public final String TAG = this.getClass().getSimpleName();
    // Lista de fotos baixadas dos eventos
    public static List<Bitmap> sBmpList = new ArrayList<Bitmap>();
    /**
     * The same list reference is given to the superclass, so getCount and the row lookups stay in
     * step with ArrayAdapter.
     */
    private final List<Evento> mEventsList;
    private final SocketController mSocketController;
    /**
     * Must be an Amt8000 whenever a photo row is clicked, since the click handler casts it.
     */
    private final Painel mPanel;
    private final Context mContext;
    private final int mLayout;
    private final Receptor mReceiver;

    public EventosAdapter(Context context, int layout, List<Evento> eventsList, SocketController socketController, Painel panel, Receptor receiver) {
        super(context, layout, eventsList);
        mContext = context;
        mLayout = layout;
        mEventsList = eventsList;
        mSocketController = socketController;
        mPanel = panel;
        mReceiver = receiver;
    }

    @Override
    public int getCount() {
        return mEventsList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Preenche os dados de cada linha
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(mLayout, null);
        // getData() is read as milliseconds since the epoch and formatted with the pattern from
        // the DATE_PATTERN string resource, so the date format follows the app's resources.
        String dataFormated = new SimpleDateFormat(mContext.getString(R.string.DATE_PATTERN))
                .format(new Date(mEventsList.get(position).getData()));
        TextView textViewDataEvento = (TextView) view.findViewById(R.id.textViewDataEvento);
        textViewDataEvento.setText(dataFormated);

        TextView textViewDescricaoEvento = (TextView) view.findViewById(R.id.textViewDescricaoEvento);
        textViewDescricaoEvento.setText(mEventsList.get(position).getMensagem());

        ImageView imageViewFotoEvento = (ImageView) view.findViewById(R.id.imgFotoEvento);
        // Rows without a photo get no click listener here, so only photo events start a download.
        if (mEventsList.get(position).isFoto()) {
            imageViewFotoEvento.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> {
                // Mostra a progress enquanto a foto e baixada
                Progress.progressShow(mContext, mContext.getResources().getString(R.string.events_download_image), false, true);

                // Baixa a foto do evento em segundo plano
                LerFotosEventos task = new LerFotosEventos(
                        mContext, mEventsList.get(position).getId(), mSocketController,
                        (Amt8000) mPanel, position, mReceiver
                );
                // Each click creates a new task, so repeated taps start separate downloads.
                task.execute();
            });
        }
        return view;
    }
}
