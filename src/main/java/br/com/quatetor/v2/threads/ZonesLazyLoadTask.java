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
import br.com.quatetor.v2.services.ZonesService;

import java.util.List;

/**
 * Load the zones adapter data.
 */
public class ZonesLazyLoadTask extends AsyncTask<Void, Void, Boolean> {

    private ZonesAdapter adapter;
    private List<Zona> zonesList;
    private final RecyclerView mainView;
    private final PlaceholderService callback;
    private final View placeholderView;
    private final Painel panel;
    private Context context;
    private final ZonesService service;

    /**
     *
     * @param panel           The panel of the zones.
     * @param adapter         The adapter to load the data.
     * @param mainView        The view to load when the data is loaded.
     * @param placeholderView The place holder view displayed above the mainView
     *                        when loading.
     * @param context         The context.
     * @param service         The zones service that provides the data to the view.
     * @param callback        The place holder callback, to remove the place holder.
     */
    public ZonesLazyLoadTask(Painel panel, ZonesAdapter adapter, RecyclerView mainView,
                             View placeholderView, Context context, ZonesService service,
                             PlaceholderService callback) {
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
        // Read here, before the background step, so the list is fixed for the whole run.
        this.zonesList = this.panel.getZonesToDisplay();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The adapter is built with the constructor context. The view's context is only used
            // for the layout manager afterwards, on the main thread.
            this.adapter = new ZonesAdapter(this.context, this.zonesList, this.panel, this.service);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // On failure the placeholder is never hidden and the adapter is not updated.
        if (success) {
            // These steps depend on the adapter and list set earlier in this task, so they run only
            // after doInBackground succeeds.
            this.context = this.mainView.getContext();
            this.mainView.setLayoutManager(new LinearLayoutManager(this.context));
            this.mainView.setAdapter(this.adapter);
            this.service.updateAdapter(this.adapter, this.zonesList);
            this.callback.hidePlaceholder(this.mainView, this.placeholderView);
        } else {
            cancel(true);
        }
    }
}
