/*
 * Builds the zone adapter for a panel off the UI thread and then puts it into a RecyclerView,
 * hiding the placeholder view. onPreExecute fetches the zones on the UI thread, doInBackground
 * constructs the ZonesAdapter, and onPostExecute attaches it with a vertical LinearLayoutManager
 * and passes it, with the same zone list, to the RecyclerViewService.
 */
package br.com.quatetor.v2.threads;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.adapter.ZonesAdapter;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.services.PlaceholderService;
import br.com.quatetor.v2.services.RecyclerViewService;

import java.util.List;
import java.util.Optional;

public class LazyLoadTask extends AsyncTask<Void, Void, Boolean> {

    private final Painel panel;
    /**
     * Replaced by the adapter built in doInBackground, which onPostExecute then attaches.
     */
    private ZonesAdapter adapter;
    private final RecyclerView mainView;
    private final View placeholderView;
    private Context context;
    private final RecyclerViewService service;
    private final PlaceholderService callback;
    private List<Zona> zonesList;

    public LazyLoadTask(Painel panel, ZonesAdapter adapter, RecyclerView mainView, View placeholderView, Context context, RecyclerViewService service, PlaceholderService callback){
        this.panel = panel;
        this.adapter = adapter;
        this.mainView = mainView;
        this.placeholderView = placeholderView;
        this.context = context;
        this.service = service;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Read on the UI thread before the background step, which only uses this list.
        zonesList = panel.getZonesToDisplay();
    }

    @Override
    protected Boolean doInBackground(Void... $args) {

        try{
            adapter = new ZonesAdapter(context, zonesList, panel, service);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if(success){
            // The layout manager is built with the RecyclerView's own context instead of the one
            // that was passed in.
            context = mainView.getContext();
            mainView.setLayoutManager(new LinearLayoutManager(context));
            mainView.setAdapter(adapter);
            service.updateAdapter(adapter, Optional.of(zonesList));
            callback.hidePlaceholder(mainView, placeholderView);
        }else{
            this.cancel(true);
        }
    }
}
