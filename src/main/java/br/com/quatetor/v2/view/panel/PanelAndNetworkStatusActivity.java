/*
 * Shows a panel's general status categories in a RecyclerView and keeps them refreshed over the
 * socket connection. onCreate reads the Painel from the intent, builds a SocketController and an
 * adapter over the panel's status list. onResume starts auto-update with this activity as
 * listener, and each completed status poll restarts it, replaces mPanel with the updated panel and
 * pushes the new list into the same adapter. A failed poll shows a socket error and disconnects,
 * and the disconnect callback sends the user to LoginActivity.
 */
package br.com.quatetor.v2.view.panel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.BuildCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.PanelAndNetworkStatusCategoryAdapter;
import br.com.quatetor.v2.bean.StatusCategory;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.databinding.ActivityNetworkStatusBinding;
import br.com.quatetor.v2.factory.TaskFactory;
import br.com.quatetor.v2.listener.AutoUpdateListener;
import br.com.quatetor.v2.listener.DisconnectListener;
import br.com.quatetor.v2.listener.GetStatusListener;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.NetworkAndStatusService;
import br.com.quatetor.v2.services.PlaceholderService;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.threads.GetStatusTask;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.LoginActivity;

import com.google.android.material.appbar.MaterialToolbar;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class PanelAndNetworkStatusActivity
    extends AppCompatActivity
    implements GetStatusListener, NetworkAndStatusService, PlaceholderService, AutoUpdateListener, DisconnectListener {

    /*
    region Fields
     */

    public static final String TAG = PanelAndNetworkStatusActivity.class.getSimpleName();

    private ActivityNetworkStatusBinding binding;

    /**
     * Replaced by the return value of updateStatusAttributes after each successful poll, so later
     * polls and the adapter work from the newest panel object.
     */
    private Painel mPanel;
    private SocketController mSocketController;
    private PanelAndNetworkStatusCategoryAdapter mAdapter;
    private List<StatusCategory> mNetworkStatusCategory;

    /*
    region Methods
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android 13 and later the back gesture goes through the dispatcher and simply finishes
        // the activity.
        if (BuildCompat.isAtLeastT()) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::finish);
        }

        // All setup shares one try, so any failure is only logged and the activity stays open with
        // just the fields set before the failing step.
        try {
            binding = ActivityNetworkStatusBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            MaterialToolbar myToolbar = findViewById(R.id.toolbar_default);
            setSupportActionBar(myToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ActivityHelper.setUpWindow(this);
            // Must run before the adapter is built, because mPanel is read to get the status list.
            loadElementsFromIntent();
            mSocketController = new SocketController(new ShareDiagnosticServiceImpl(this));
            mNetworkStatusCategory = mPanel.getPanelGeneralStatusList();
            mAdapter = new PanelAndNetworkStatusCategoryAdapter(
                this,
                mNetworkStatusCategory,
                mPanel,
                this
            );
            binding.rvNetworkStatusCategory.setLayoutManager(new LinearLayoutManager(this));
            binding.rvNetworkStatusCategory.setAdapter(mAdapter);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    //region private methods

    private void loadElementsFromIntent() {
        Intent intent = getIntent();
        // The extra must be a Painel; if the intent has no extras, getExtras() returns null and
        // the exception falls to the catch in onCreate.
        mPanel = (Painel) intent.getExtras().get("painel");
    }

    private  void disconnect() {
        // Passing this as DisconnectListener makes onSendDisconnectCommandComplete run once the
        // command finishes, which leads to segueMain.
        mSocketController.disconnectSocket(mPanel, this);
    }

    private void segueMain() {
        try {
            // Stops the polling cycle that onResume starts and onGetStatusComplete restarts,
            // before leaving the screen.
            stopAutoUpdate();
            Intent intent = new Intent(this, LoginActivity.class);
            // With CLEAR_TOP, an existing LoginActivity in the task is brought forward and the
            // activities above it are removed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            if (getParent() != null) {
                getParent().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion
    //region listeners

    @Override
    public void onResume() {
        super.onResume();
        startAutoUpdate();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Every stop cancels all tasks from TaskFactory, but the socket is closed only when the
        // whole app is in the background, so moving to another screen of the app keeps the
        // connection.
        TaskFactory.cancelAllTasks();
        if (ActivityHelper.isAppInBackGround()) {
            Log.d(TAG, "kill connection");
            try {
                disconnect();
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    public void startAutoUpdate() {
        // Delegates to the AutoUpdateListener overload, passing this activity for both listener
        // arguments.
        startAutoUpdate(
            this,
            this,
            mSocketController,
            mPanel
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getStatus() {
        // The null last argument requests status without sending an extra command.
        new GetStatusTask(
            mSocketController,
            mPanel,
            this,
            null
        ).execute();
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Toast.makeText(
            this,
            "onConfigurationChanged " + newConfig.toString(),
            Toast.LENGTH_SHORT
        ).show();

        // Hard keyboard states are checked first, so keyboardHidden is examined only when
        // hardKeyboardHidden is neither NO nor YES; only the hard-keyboard-hidden case restarts
        // auto-update.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            Toast.makeText(
                this,
                "hard keyboard visible",
                Toast.LENGTH_SHORT
            ).show();
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            Toast.makeText(
                this,
                "hard keyboard hidden",
                Toast.LENGTH_SHORT
            ).show();

            startAutoUpdate();
        } else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            Toast.makeText(
                this,
                "keyboard visible",
                Toast.LENGTH_SHORT
            ).show();
        } else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
            Toast.makeText(
                this,
                "keyboard hidden",
                Toast.LENGTH_SHORT
            ).show();
        }
    }

    //endregion
    //region Interface overrides

    @Override
    public void onGetStatusComplete(List<String> response, int caller, int[] msg) {
        // Auto-update is restarted before the result is checked, so it runs again on both the
        // success and the error path.
        startAutoUpdate();
        // Any caller value other than HANDLER_MESSAGE_ERROR is treated as a successful poll.
        if (caller != Constantes.HANDLER_MESSAGE_ERROR) {
            mPanel = mPanel.updateStatusAttributes(response, this, false);
            mAdapter.setNetworkStatusList(mPanel.getPanelGeneralStatusList());
            // Swapping in the same adapter with false keeps the existing item views for reuse
            // instead of recycling them.
            binding.rvNetworkStatusCategory.swapAdapter(mAdapter, false);
            // Amt8000 panels pass all zones and other panels only enabled zones, but updateDataSet
            // below ignores the list and only notifies the adapter.
            updateDataSet(
                mPanel instanceof Amt8000 ? mPanel.getZonas() : mPanel.getEnabledZonesList(),
                mAdapter
            );
        } else {
            Util.toastShow(this, getString(R.string.msgErroSocket));
            disconnect();
        }
    }

    @Override
    public void updateDataSet(List<Zona> dataSet, RecyclerView.Adapter<?> adapter) {
        // Forces a full rebind of every visible row; the dataSet argument is not read.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hidePlaceholder(View content, View placeholder) {
        content.setVisibility(View.VISIBLE);
        placeholder.setVisibility(View.GONE);
    }

    @Override
    public void updateAdapter(
        RecyclerView.Adapter<?> adapter,
        List<StatusCategory> networkStatusCategory
    ) {
        // The cast throws ClassCastException if any other adapter type is passed.
        mAdapter = (PanelAndNetworkStatusCategoryAdapter) adapter;
        mNetworkStatusCategory = networkStatusCategory;
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // The toolbar up arrow finishes the activity, matching the back callback registered in
        // onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSendDisconnectCommandComplete() {
        // Reached only after the disconnect sent by disconnect() completes.
        segueMain();
    }

    // endregion

}
