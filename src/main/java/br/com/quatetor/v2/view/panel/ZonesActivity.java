/*
 * Shows the zones of an alarm panel in a list and lets the user pick zones and bypass them, using
 * command tasks built for each panel model. A long press or the select menu item turns on
 * selection mode, which is kept in the static sSelectEnable flag. The chosen list positions go
 * into mSelectedZonesList, and the bypass menu item turns them into commands sent through
 * SendCommandTask. Replies come back in onSendCommandTaskFinished and onGetStatusComplete, which
 * refresh mZonesList in place and restart the auto-update loop. The options menu must be created
 * before selection can start or be cleared, because those paths use its menu items directly.
 */
package br.com.quatetor.v2.view.panel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.os.BuildCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ZonesAdapter;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.databinding.ActivityZonesBinding;
import br.com.quatetor.v2.factory.TaskFactory;
import br.com.quatetor.v2.listener.AsyncSendCommandListener;
import br.com.quatetor.v2.listener.AutoUpdateListener;
import br.com.quatetor.v2.listener.DisconnectListener;
import br.com.quatetor.v2.listener.GetStatusListener;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Anm24NetG2;
import br.com.quatetor.v2.paineis.Elc6012Net;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAmt8000;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.PlaceholderService;
import br.com.quatetor.v2.services.ZonesService;
import br.com.quatetor.v2.services.impl.ResponseServiceImpl;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.threads.GetStatusTask;
import br.com.quatetor.v2.threads.SendCommandTask;
import br.com.quatetor.v2.threads.ZonesLazyLoadTask;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZonesActivity extends AppCompatActivity implements AsyncSendCommandListener,
        GetStatusListener, ZonesService,
        PlaceholderService,
        AutoUpdateListener,
        DisconnectListener {

    public static final String TAG = "ZonesActivity";
    /**
     * Static and public, so it is shared by every instance and outlives a single screen; true
     * means taps add or remove positions instead of acting normally.
     */
    public static boolean sSelectEnable;
    /**
     * Holds list positions, not zone ids; the bypass code uses them as indexes into mZonesList,
     * the panel's zone list or the eight-slot array.
     */
    private final List<Integer> mSelectedZonesList = new ArrayList<>();
    private SocketController mSocketController;
    private Painel mPanel;
    private Receptor mReceiver;
    private ActivityZonesBinding binding;
    private MenuItem menuBypass;
    private MenuItem menuSelect;
    private ZonesAdapter mAdapter;
    /**
     * Becomes the adapter's own list in updateAdapter, so updateDataSet can refill it in place.
     */
    private List<Zona> mZonesList;
    private Window mWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // On API 33 and later, back gestures go through the dispatcher to backAction; older
            // versions reach the same method through onBackPressed.
            if (BuildCompat.isAtLeastT()) {
                getOnBackInvokedDispatcher()
                        .registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                                this::backAction);
            }
            // Must run before the lazy-load task below, which takes mPanel as an argument.
            loadElementsFromIntent();

            binding = ActivityZonesBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            setSupportActionBar(findViewById(R.id.toolbar_default));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mWindow = ActivityHelper.setUpWindow(this);
            new ZonesLazyLoadTask(
                    mPanel,
                    mAdapter,
                    binding.zonesListRecyclerView,
                    binding.zonesPlaceHolder.zonesPlaceholder,
                    this,
                    this,
                    this
            ).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects the intent extras "receptor" and "painel" to be present; the socket controller is
     * also created here, so it exists before any status or command task runs.
     */
    private void loadElementsFromIntent() {
        final Intent intent = getIntent();
        mSocketController = new SocketController(new ShareDiagnosticServiceImpl(this));
        mReceiver = (Receptor) intent.getExtras().get("receptor");
        mPanel = (Painel) intent.getExtras().get("painel");
    }

    /**
     * Switches the toolbar and status bar between two looks: the active colour with a close icon
     * while selecting, and the normal colour with a back arrow and title otherwise.
     */
    protected void changeActionBar() {
        if (sSelectEnable) {
            mWindow.setStatusBarColor(getColor(R.color.action_bar_active_color));
            getSupportActionBar().setBackgroundDrawable(getDrawable(R.color.action_bar_active_color));
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        } else {
            mWindow.setStatusBarColor(getColor(R.color.action_bar_color));
            getSupportActionBar().setBackgroundDrawable(getDrawable(R.color.action_bar_color));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startAutoUpdate();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Every running task is cancelled on each stop, but the socket is closed only when
        // ActivityHelper.isAppInBackGround reports true.
        TaskFactory.cancelAllTasks();
        if (ActivityHelper.isAppInBackGround()) {
            Log.d(TAG, "kill connection");
            try {
                disconnect();
            } catch (Exception e) {
                Log.e(TAG, "AppService.onStop call exception \n" + e.getMessage());
            }
        }
    }

    private void disconnect() {
        // Passes this activity as the DisconnectListener; its onSendDisconnectCommandComplete
        // callback leads to segueMain.
        mSocketController.disconnectSocket(this.mPanel, this);
    }

    public void startAutoUpdate() {
        // Hands off to the four-argument overload, with this activity as both the context and the
        // listener.
        startAutoUpdate(this, this, this.mSocketController, this.mPanel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        menuBypass.setVisible(false);
        // expandedItems is static, so replacing it with an empty list keeps expansion state from
        // carrying over to a later screen.
        ZonesAdapter.expandedItems = new ArrayList<>();

    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    /**
     * In selection mode, back only leaves selection. Otherwise the receiver and the panel, whose
     * status may have been updated here, go back to the caller as RESULT_OK.
     */
    private void backAction() {
        if (sSelectEnable) {
            clearSelection();
        } else {
            final Intent intent = new Intent(this, CentralMenuActivity.class);
            intent.putExtra("receptor", mReceiver);
            intent.putExtra("painel", mPanel);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Stops polling and opens the login screen with CLEAR_TOP, which clears any activities above
     * it in the task; a parent activity, if one exists, is finished as well.
     */
    private void segueMain() {
        try {
            stopAutoUpdate();
            final Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            if (getParent() != null)
                getParent().finish();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void getStatus() {
        new GetStatusTask(mSocketController, mPanel, this, null).execute();
    }

    /**
     * Auto-update stops before each command. It restarts from onSendCommandTaskFinished, or from
     * onGetStatusComplete after the status fetch that method triggers.
     */
    public void sendCommand(int[] commands) {
        stopAutoUpdate();
        final SendCommandTask task = getSendCommandTaskBuilder(commands);
        task.execute();
    }

    private SendCommandTask getSendCommandTaskBuilder(int[] commands) {
        // The progress dialog travels with the task and comes back in onSendCommandTaskFinished,
        // where each branch dismisses it.
        final ProgressDialog dialog = new Progress(this).progressShow(this, null, false);
        return new SendCommandTask(
                commands,
                mSocketController,
                mReceiver,
                dialog,
                this,
                binding.getRoot()
        );
    }

    /**
     * Picks the bypass path by panel type. A panel that is armed refuses the bypass; for
     * Elc6012Net that means the eighth character of partition 1's status is '1'. Every path ends
     * in clearSelection.
     */
    private void bypassZona(ZonesAdapter adapter) {

        if ((mPanel instanceof Elc6012Net
                && mPanel.getParticoes().get(1).getPartitionStatus().charAt(7) == '1') //ON
                || (mPanel instanceof Amt2018ESmart &&
                (mPanel.isPartitionAArmed() || mPanel.isPartitionBArmed()))
                || (mPanel instanceof Anm24NetG2 &&
                (mPanel.isPartitionAArmed() || mPanel.isPartitionBArmed()))) {

            Util.getSnackBar(binding.getRoot(), getString(R.string.msgByPass)).show();
            clearSelection();
            return;
        } else if (mPanel instanceof Amt2018ESmart || mPanel instanceof Anm24NetG2) {
            // For these two models, the panel object builds the whole bypass command from the
            // selected positions.
            this.sendCommand(
                    this.mPanel.getByPassCommand(this.mSelectedZonesList, adapter));
            clearSelection();

            return;
        } else if (mPanel instanceof Elc6012Net) {
            // Starts from the current bypass flags of the first eight zones and toggles each
            // selected position. Example: flags 1,0,0,0,0,0,0,0 with positions 0 and 2 selected
            // become 0,0,1,0,0,0,0,0, which are sent in one command.
            int[] cmdBypass = new int[8];
            for (int i = 0; i < 8; i++) {
                cmdBypass[i] = Character.getNumericValue(this.mPanel.getZonas().get(i).getZoneBypass());
            }

            for (Integer zoneId : this.mSelectedZonesList) {
                if (cmdBypass[zoneId] == 0) {
                    cmdBypass[zoneId] = 1;
                } else {
                    cmdBypass[zoneId] = 0;
                }
            }

            this.sendCommand(
                    new ProtocoloServidorAmt8000().comandBypass(cmdBypass,
                            this.mPanel.getSrcId()));
            System.out.println(Arrays.toString(cmdBypass));
            clearSelection();

            return;
        }
        // Only the Amt8000 path gets here. Bypassing every zone at once is refused, and the
        // selection is cleared.
        if (this.mSelectedZonesList.size() == mPanel.getZonas().size()) {
            Util.getSnackBar(binding.getRoot(), getString(R.string.zones_bypass_all_error_message)).show();
            clearSelection();
            return;
        }

        // Sends one command per selected zone, and each call opens its own progress dialog.
        // Positions past the end of mZonesList stop the loop; the zone's id minus one is passed
        // together with its position.
        for (Integer zone : this.mSelectedZonesList) {

            if (zone >= mZonesList.size()) break;

            final int enableZone = this.mZonesList.get(zone).getId();
            this.sendCommand(
                    ((Amt8000) this.mPanel).comandBypassAmt8000(enableZone - 1, zone)
            );
        }

        clearSelection();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the hard-keyboard-hidden case does more than show a toast: it restarts auto-update.
        Toast.makeText(this, "onConfigurationChanged " + newConfig.toString(), Toast.LENGTH_SHORT).show();

        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
            Toast.makeText(this, "hard keyboard visible", Toast.LENGTH_SHORT).show();
        else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            Toast.makeText(this, "hard keyboard hidden", Toast.LENGTH_SHORT).show();
            startAutoUpdate();
        } else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO)
            Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
        else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES)
            Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();

    }


    @Override
    public void onSendCommandTaskFinished(List<String> lTramasRecebidas,
                                          int errorCode,
                                          int[] commands,
                                          ProgressDialog dialog) {
        ResponseServiceImpl responseService =
                new ResponseServiceImpl(mReceiver, null, binding.getRoot());

        // When interpretBypassCommandResponse returns false, a status fetch starts and the dialog
        // is dismissed here, and the panel branches below still run.
        if (!responseService.interpretBypassCommandResponse(errorCode)) {
            getStatus();
            dialog.dismiss();
        }

        if (this.mPanel instanceof Amt2018ESmart) {
            this.alertDialog();
            // Parses the received frames twice, and only the second result is passed to
            // updateAdapter. updateAdapter ignores that list anyway and keeps the adapter's own
            // list.
            List<Zona> newZonesList = this.mPanel.updateStatusAttributes(lTramasRecebidas,
                            this, false)
                    .getZonas();
            List<Zona> zonesList = this.mPanel.updateStatusAttributes(lTramasRecebidas,
                            this, false)
                    .getZonas();
            this.updateAdapter(this.mAdapter, zonesList);
            this.startAutoUpdate();
            dialog.dismiss();
            return;

        } else if (this.mPanel instanceof Anm24NetG2) {
            this.alertDialog();
            this.getStatus();
            this.startAutoUpdate();
            dialog.dismiss();
            return;
        }

        if (this.mPanel instanceof Elc6012Net) {

            // For these three error codes, the warning and the list refresh are skipped, but
            // auto-update still restarts.
            if (errorCode != Constantes.HANDLER_MESSAGE_SEM_PERMISSAO_OPERACAO.intValue() &&
                    errorCode != 63 &&
                    errorCode != 55) {
                this.alertDialog();
                this.updateAdapter(this.mAdapter, this.mPanel
                        .updateStatusAttributes(lTramasRecebidas, this, false)
                        .getZonas());
            }
            this.startAutoUpdate();
            dialog.dismiss();
            return;
        }

        // Any other panel type, including Amt8000, fetches status again; the auto-update restart
        // then comes from onGetStatusComplete.
        this.getStatus();
        dialog.dismiss();

    }

    /**
     * Shows a one-button warning about bypassed zones, built with the app's alert dialog theme.
     */
    private void alertDialog() {
        new AlertDialog.Builder(this,
                R.style.AlertDialogTheme)
                .setTitle(R.string.atencao)
                .setMessage(this.getString(R.string.msgAlertaAtivacaoCentralBypass))
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                }).show();
    }

    @Override
    public void onGetStatusComplete(List<String> lLinhasRecebidas, int errorCode, int[] comando) {
        // Auto-update restarts before the error check, so it restarts even when the socket is then
        // disconnected.
        startAutoUpdate();
        if (errorCode == Constantes.HANDLER_MESSAGE_ERROR) {
            Util.toastShow(this, getString(R.string.msgErroSocket));
            this.disconnect();
            return;
        }

        // The parsed panel replaces mPanel, so backAction later returns the updated status.
        mPanel = mPanel.updateStatusAttributes(lLinhasRecebidas, this, false);
        // The list is not refreshed while selecting, so selected positions keep pointing at the
        // same rows. Amt8000 shows every zone, and other models show only enabled zones.
        if (!sSelectEnable) {
            binding.zonesListRecyclerView.swapAdapter(mAdapter, false);
            updateDataSet(this.mPanel instanceof Amt8000 ?
                    this.mPanel.getZonas() : this.mPanel.getEnabledZonesList(), mAdapter);
        }
    }

    @Override
    public void updateDataSet(List<Zona> zonesList, RecyclerView.Adapter<?> adapter) {
        // Cleared and refilled in place instead of replaced, because this list is the adapter's
        // own list and notifyDataSetChanged must see the new contents.
        this.mZonesList.clear();
        this.mZonesList.addAll(zonesList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateAdapter(ZonesAdapter adapter, List<Zona> zonesList) {
        this.mAdapter = adapter;
        // The list stays the one the adapter shows, so that later refreshes reach the screen.
        this.mZonesList = adapter.getAllZones();
    }

    /**
     * Tap toggles a position, and only in selection mode. Removing the last selected position
     * leaves selection mode through clearSelection.
     */
    @Override
    public void onItemClick(int position, CardView card) {
        if (sSelectEnable) {
            if (!mSelectedZonesList.contains(position)) {
                mSelectedZonesList.add(position);
                sSelectEnable = true;
                changeActionBar();
            } else {

                for (int i = 0; i < mSelectedZonesList.size(); i++) {
                    // Removes by index, not by value, so the Integer at index i is dropped.
                    if (mSelectedZonesList.get(i) == position) mSelectedZonesList.remove(i);
                }

                if (mSelectedZonesList.isEmpty()) {
                    clearSelection();
                }
            }
        }
    }

    /**
     * Needs the options menu to exist, since it touches menuSelect and menuBypass. It resets the
     * flag, the selection, both menu items and the toolbar, then restarts polling.
     */
    private void clearSelection() {
        sSelectEnable = false;
        mSelectedZonesList.clear();
        if (mAdapter != null) {
            mAdapter.clearSelection();
            mAdapter.notifyDataSetChanged();
        }
        menuSelect.setVisible(true);
        menuBypass.setVisible(false);
        sSelectEnable = false;
        changeActionBar();
        startAutoUpdate();
    }

    @Override
    public void onItemLongClick(int position, CardView card) {
        if (!sSelectEnable) {
            menuBypass.setVisible(true);
            menuSelect.setVisible(false);
            stopAutoUpdate();
            sSelectEnable = true;
            changeActionBar();
            mSelectedZonesList.clear();
            mSelectedZonesList.add(position);
        }
    }

    @Override
    public void onItemExpand(View view, ImageView imageView) {

        // Toggles the detail view between VISIBLE and GONE and swaps the arrow icon to match.
        boolean isExpanded = view.getVisibility() == View.VISIBLE;
        view.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        imageView.setImageResource(
                isExpanded ? R.drawable.vector_arrow_expand : R.drawable.vector_arrow_collapse
        );
    }

    @Override
    public void hidePlaceholder(View listContent, View placeholderProgressBar) {
        listContent.setVisibility(View.VISIBLE);
        placeholderProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zones, menu);
        menuBypass = menu.findItem(R.id.menu_bypass);
        View bypassView = menuBypass.getActionView();
        menuSelect = menu.findItem(R.id.menu_select);
        View selectedView = menuSelect.getActionView();

        if (bypassView != null) {
            // Bypass starts hidden. Its click does nothing but show a hint when nothing is
            // selected; otherwise it swaps the menu items back and runs bypassZona.
            menuBypass.setVisible(false);
            bypassView.setOnClickListener(v -> {
                if (mSelectedZonesList.isEmpty()) {
                    Util.getSnackBar(
                            binding.getRoot(), getString(R.string.zones_select_to_bypass)
                    ).show();
                    return;
                }
                menuSelect.setVisible(true);
                menuBypass.setVisible(false);
                bypassZona(mAdapter);
                sSelectEnable = false;
                changeActionBar();
                mAdapter.notifyDataSetChanged();
            });
        }
        if (selectedView != null) {
            // Enters selection mode with no position chosen. Auto-update is not stopped here, but
            // onGetStatusComplete skips list refreshes while the flag is set.
            selectedView.setOnClickListener(v -> {
                menuSelect.setVisible(false);
                menuBypass.setVisible(true);
                sSelectEnable = true;
                changeActionBar();
                mAdapter.notifyDataSetChanged();
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Outside selection mode the home arrow finishes the screen through backAction; in
            // selection mode it acts as the close icon. clearSelection runs in both cases.
            if (!sSelectEnable) backAction();
            clearSelection();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSendDisconnectCommandComplete() {
        segueMain();
    }
}
