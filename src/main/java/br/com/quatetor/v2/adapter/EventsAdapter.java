/*
 * Shows panel events in a RecyclerView, one row per event with its message, a formatted date, and
 * a picture icon only for events that carry a picture. Tapping the icon shows a progress dialog
 * and starts a LerFotosEventos task with the event index, the socket controller and the panel, so
 * the panel must be an Amt8000. The displayed list can be swapped through setFilteredList and read
 * back with getDisplayedEvents.
 */
package br.com.quatetor.v2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Event;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.threads.LerFotosEventos;
import br.com.quatetor.v2.util.Progress;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.MyViewHolder> {
    /**
     * Holds the last row inflated in onCreateViewHolder.
     */
    private View view;
    Context context;
    List<Event> events;
    private final Painel panel;
    private final SocketController mSocketController;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvEventDescription, tvEventDate;
        ImageView ivPicture;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvEventDescription = (TextView) itemView.findViewById(R.id.tv_event_description);
            tvEventDate = (TextView) itemView.findViewById(R.id.tv_event_date);
            ivPicture = (ImageView) itemView.findViewById(R.id.iv_picture);
        }
    }

    public EventsAdapter(Context context, List<Event> events, Painel panel, SocketController socketController) {
        this.events = events;
        this.context = context;
        this.panel = panel;
        this.mSocketController = socketController;
    }

    /**
     * Keeps the given list reference and rebinds every row; getDisplayedEvents returns this same
     * list afterwards.
     */
    public void setFilteredList(List<Event> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    public List<Event> getDisplayedEvents() {
        return this.events;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.custom_row_events, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tvEventDescription.setText(events.get(position).getMessage());

        // The pattern comes from string resources, and getData is taken as milliseconds since the
        // epoch by java.util.Date.
        String pattern = context.getString(R.string.DATE_PATTERN);
        String date = new SimpleDateFormat(pattern).format(new Date(events.get(position).getData()));
        holder.tvEventDate.setText(date);

        // Visibility is set on both branches because a recycled holder may still show the icon
        // from an earlier event.
        if(events.get(position).isPicture()) {
            holder.ivPicture.setVisibility(View.VISIBLE);
        } else {
            holder.ivPicture.setVisibility(View.GONE);
        }

        // The listener captures the position at bind time, so it reads the event at that index in
        // the list current when the tap happens.
        holder.ivPicture.setOnClickListener(
                v -> {
                    Progress.progressShow(context, context.getResources().getString(R.string.events_download_image), false, true);
                    LerFotosEventos ler = new LerFotosEventos(context,
                            events.get(position).getEventIndex(), mSocketController, (Amt8000) panel, position,
                            panel.getReceptor());
                    ler.execute();
                }
        );
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Identifies each row by its event index instead of its position.
     */
    @Override
    public long getItemId(int position) {
        return events.get(position).getEventIndex();
    }
}
