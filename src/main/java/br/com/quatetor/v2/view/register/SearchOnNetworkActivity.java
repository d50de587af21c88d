/*
 * Searches the network for panels, using the receivers listed by ReceptorDAO, and shows each panel
 * as it is found. SearchPanelOnNetworkTask starts in onCreate and reports back through the
 * listener methods. onPanelFound adds rows to the list. onSearchPanelComplete hides the progress
 * bar and then shows an empty message, offers a refresh, or closes the screen. The receiver id
 * from the launching intent goes to the adapter and is sent back in the result from backAction.
 */
package br.com.quatetor.v2.view.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.LoginActivity;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

public class SearchOnNetworkActivity extends AppCompatActivity implements SearchPanelOnNetworkListener {

    public final String TAG = getClass().getSimpleName();
    private SearchPanelOnNetworkTask searchPanelOnNetworkTask;
    /**
     * Replaced by the list that each onPanelFound call passes in.
     */
    List<String[]> panelsList;
    private ActivitySearchOnNetworkBinding binding;
    private Context context;
    private SearchOnNetworkAdapter adapter;
    /**
     * Controls the refresh menu item. It is set once a search ends and takes effect when the menu
     * is rebuilt.
     */
    private boolean showRefresh = false;
    /**
     * Stays 0 when the launching intent carries no extras.
     */
    private int idReceptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySearchOnNetworkBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        MaterialToolbar materialToolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(materialToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityHelper.setUpWindow(this);

        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idReceptor = extras.getInt("id");
        }

        panelsList = new ArrayList<>();
        this.startSearchPanels();
    }

    private void startSearchPanels() {
        searchPanelOnNetworkTask = new SearchPanelOnNetworkTask(this, this, new ReceptorDAO(getApplicationContext()).listar());
        searchPanelOnNetworkTask.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels any search that is still running.
        if (!searchPanelOnNetworkTask.isActionCancelled()) {
            searchPanelOnNetworkTask.cancel();
        }
        Log.d(TAG, "onPause");
    }

    @Override
    public void onSearchPanelComplete(boolean fromResume, List<String[]> panelsList) {
        ((LinearLayout) findViewById(R.id.llSearchBar)).setVisibility(View.GONE);
        // With no panels found, the message and the refresh item appear. With results, a search
        // flagged fromResume keeps the list and offers a refresh, while any other finished search
        // closes the screen.
        if (panelsList.size() == 0) {
            ((LinearLayout) findViewById(R.id.llMessage)).setVisibility(View.VISIBLE);
            this.showRefresh = true;
            this.invalidateOptionsMenu();
        } else {
            if (fromResume) {
                binding.rvSearchPanelResult.requestFocus();
                this.showRefresh = true;
                this.invalidateOptionsMenu();
            } else {
                finishAndRemoveTask();
                finish();
            }
        }
    }

    @Override
    public void onPanelFound(List<String[]> panelsList) {
        this.panelsList = panelsList;

        // The first call builds the adapter around the given list. Later calls only announce the
        // last position as inserted, so new rows appear only if the task appends to that same list
        // one entry at a time.
        if (adapter == null) {
            adapter = new SearchOnNetworkAdapter(context,
                                                 panelsList,
                                                 idReceptor);
            binding.rvSearchPanelResult.setLayoutManager(new LinearLayoutManager(this));
            binding.rvSearchPanelResult.setAdapter(adapter);
            binding.rvSearchPanelResult.setVisibility(View.VISIBLE);
            binding.rvSearchPanelResult.setItemAnimator(null);
        } else {
            adapter.notifyItemInserted(panelsList.size() - 1);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // invalidateOptionsMenu triggers this method, which clears and reinflates the menu each
        // time so the refresh item's visibility follows showRefresh.
        menu.clear();
        inflater.inflate(R.menu.menu_search_panel, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_refresh);
        menuItem.setVisible(this.showRefresh);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            backAction();
            return true;
        }
        if (itemId == R.id.menu_refresh) {
            // Recreating the activity runs onCreate again, which starts a new search with an empty
            // list.
            this.recreate();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    private void backAction() {
        // Always returns RESULT_OK with the receiver id, whether or not a panel was picked here.
        Intent i = new Intent(this, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", idReceptor);
        i.putExtras(bundle);
        setResult(RESULT_OK, i);
        finish();
    }

}
