/*
 * Searches the network for alarm panels and lists them as they are found. A
 * SearchPanelOnNetworkTask receives every stored receptor and reports through the listener
 * methods. onPanelFound adds rows to a RecyclerView adapter. onSearchPanelComplete hides the
 * progress bar and, depending on the result, shows a message and a refresh action or closes the
 * screen. Refresh recreates the activity, which runs onCreate and starts a fresh search. The
 * receptor id from the launching intent is handed to the adapter and returned to the caller on
 * back.
 */
package br.com.quatetor.v2.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.SearchOnNetworkAdapter;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.databinding.ActivitySearchOnNetworkBinding;
import br.com.quatetor.v2.listener.SearchPanelOnNetworkListener;
import br.com.quatetor.v2.threads.SearchPanelOnNetworkTask;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

public class SearchOnNetworkActivity extends AppCompatActivity implements SearchPanelOnNetworkListener {
    private ActivitySearchOnNetworkBinding binding;
    public final String TAG = getClass().getSimpleName();
    private SearchOnNetworkAdapter adapter;
    private SearchPanelOnNetworkTask searchPanelOnNetworkTask;
    List<String[]> panelsList;
    /**
     * Stays 0 when the intent has no extras.
     */
    private int idReceptor;
    private Context context;
    /**
     * Read in onPrepareOptionsMenu; set only when the search ends with nothing to show.
     */
    private boolean showRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySearchOnNetworkBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityHelper.setUpWindow(this);

        context = this;

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            idReceptor = extra.getInt("id");
        }

        panelsList = new ArrayList<>();

        startSearchPanels();
    }

    private void startSearchPanels() {
        searchPanelOnNetworkTask = new SearchPanelOnNetworkTask(
                this,
                this,
                new ReceptorDAO(this.getApplicationContext()).listar()
        );
        searchPanelOnNetworkTask.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing cancels the search unless it is already cancelled; it is not resumed later, so
        // only refresh starts a new one.
        if (!searchPanelOnNetworkTask.isActionCancelled()) {
            searchPanelOnNetworkTask.cancel();
        }
        Log.d(TAG, "onPause");
    }

    @Override
    public void onSearchPanelComplete(boolean isEmpty, List<String[]> foundPanels) {
        LinearLayout llSearchBar = findViewById(R.id.llSearchBar);
        llSearchBar.setVisibility(View.GONE);
        // An empty result list shows the "nothing found" message; the isEmpty flag is checked only
        // when the list is non-empty.
        if (foundPanels.size() == 0) {
            LinearLayout llMessage = findViewById(R.id.llMessage);
            llMessage.setVisibility(View.VISIBLE);
            showRefresh = true;
            // Invalidating the menu runs onPrepareOptionsMenu again, which now shows the refresh
            // item.
            invalidateOptionsMenu();
        } else if (isEmpty) {
            binding.rvSearchPanelResult.requestFocus();
            showRefresh = true;
            invalidateOptionsMenu();
        } else {
            // Any other outcome closes this screen and removes its task.
            finishAndRemoveTask();
            finish();
        }
    }

    @Override
    public void onPanelFound(List<String[]> foundPanel) {
        panelsList = foundPanel;
        // The first call creates the adapter with the list it receives; later calls only report
        // one row added at the end, e.g. a list of 3 notifies position 2.
        if (adapter == null) {
            adapter = new SearchOnNetworkAdapter(context, panelsList, idReceptor);
            binding.rvSearchPanelResult.setLayoutManager(new LinearLayoutManager(this));
            binding.rvSearchPanelResult.setAdapter(adapter);
            binding.rvSearchPanelResult.setVisibility(View.VISIBLE);
            // With no item animator, rows appear without insert animations.
            binding.rvSearchPanelResult.setItemAnimator(null);
        } else {
            adapter.notifyItemInserted(panelsList.size() - 1);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is inflated on every prepare, and the refresh item follows showRefresh each
        // time.
        getMenuInflater().inflate(R.menu.menu_search_panel, menu);
        menu.findItem(R.id.menu_refresh).setVisible(showRefresh);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            backAction();
            return true;
        }

        if (id == R.id.menu_refresh) {
            // Recreating runs onCreate again, which starts a new search with an empty list.
            recreate();
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    private void backAction() {
        Intent intent = new Intent(this, LoginActivity.class);
        Bundle args = new Bundle();
        // The receptor id goes back to the caller in the result extras, 0 if none was received.
        args.putInt("id", idReceptor);
        intent.putExtras(args);
        setResult(RESULT_OK, intent);
        finish();
    }
}
