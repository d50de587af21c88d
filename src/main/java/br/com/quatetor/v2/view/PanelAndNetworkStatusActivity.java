/*
 * Lists status categories for a panel passed in the Intent and keeps them refreshed while the
 * screen is visible. onCreate builds a SocketController and a RecyclerView adapter over the
 * panel's general status list, and onResume starts auto-update. Each status result restarts
 * auto-update, updates the panel from the response and notifies the adapter. A failed status read,
 * or the app moving to the background, triggers a socket disconnect. The disconnect's completion
 * callback then opens LoginActivity.
 */
package br.com.quatetor.v2.view;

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

import java.util.List;

public class PanelAndNetworkStatusActivity extends AppCompatActivity implements GetStatusListener, NetworkAndStatusService,
		PlaceholderService, AutoUpdateListener, DisconnectListener {

	public static final String TAG = PanelAndNetworkStatusActivity.class.getSimpleName();

	private ActivityNetworkStatusBinding binding;
	/**
	 * Replaced on each successful status read by the object that updateStatusAttributes returns.
	 */
	private Painel mPanel;
	private SocketController mSocketController;
	private PanelAndNetworkStatusCategoryAdapter mAdapter;
	private List<StatusCategory> mNetworkStatusCategory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(BuildCompat.isAtLeastT()){
			// On Android 13 and later, the system back gesture just finishes the activity.
			getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> finish());
		}

		// Any setup failure, such as absent extras, is only logged, and the activity stays open
		// with whatever was initialized.
		try {
			binding = ActivityNetworkStatusBinding.inflate(getLayoutInflater());
			setContentView(binding.getRoot());
			setSupportActionBar(findViewById(R.id.toolbar_default));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			ActivityHelper.setUpWindow(this);

			loadElementsFromIntent();

			mSocketController = new SocketController(new ShareDiagnosticServiceImpl(this));
			// mPanel must already be set by loadElementsFromIntent, otherwise this throws into the
			// catch below.
			mNetworkStatusCategory = mPanel.getPanelGeneralStatusList();
			mAdapter = new PanelAndNetworkStatusCategoryAdapter(this, mNetworkStatusCategory, mPanel, this);
			binding.rvNetworkStatusCategory.setLayoutManager(new LinearLayoutManager(this));
			binding.rvNetworkStatusCategory.setAdapter(mAdapter);

		} catch (Exception e) {
			Log.e(TAG, "", e);
		}

	}

	private void loadElementsFromIntent() {
		// Expects a Painel under the "painel" extra; with no extras, getExtras() returns null and
		// this throws.
		mPanel = (Painel) getIntent().getExtras().get("painel");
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

		// Every task tracked by TaskFactory is cancelled whether or not the app is leaving the
		// foreground.
		TaskFactory.cancelAllTasks();


		// Disconnects only when ActivityHelper reports the app in the background; errors are
		// logged so onStop still completes.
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
		// Delegates to the four-argument overload, passing this activity in both listener
		// positions plus the shared socket controller and current panel.
		startAutoUpdate(this, this, mSocketController, mPanel);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void segueMain(){

		try {
			stopAutoUpdate();

			Intent intent = new Intent(PanelAndNetworkStatusActivity.this, LoginActivity.class);
			// CLEAR_TOP removes activities above an existing LoginActivity in the task. This
			// activity is not finished here, only its parent if it has one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			if(getParent() != null) {
				getParent().finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getStatus() {
		// Passes null as the status request array.
		GetStatusTask taskGetStatus = new GetStatusTask(mSocketController, mPanel, this, null);
		taskGetStatus.execute();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Toast.makeText(this, "onConfigurationChanged " + newConfig.toString(), Toast.LENGTH_SHORT).show();

		// hardKeyboardHidden is tested first, so the soft-keyboard branches run only when that
		// value is neither NO nor YES. Only the hard-keyboard-hidden case restarts auto-update.
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			Toast.makeText(this, "hard keyboard visible", Toast.LENGTH_SHORT).show();
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			Toast.makeText(this, "hard keyboard hidden", Toast.LENGTH_SHORT).show();
			startAutoUpdate();
		} else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
			Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
		} else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetStatusComplete(List<String> lstResponse, int what, int[] pStReceived) {
		// Auto-update restarts before the result is checked, so even an error response schedules
		// another cycle before the disconnect is sent.
		startAutoUpdate();

		// Any code other than HANDLER_MESSAGE_ERROR is treated as success.
		if (what != Constantes.HANDLER_MESSAGE_ERROR)
		{
			mPanel = mPanel.updateStatusAttributes(lstResponse, this, false);
			binding.rvNetworkStatusCategory.swapAdapter(mAdapter, false);

			// Amt8000 panels pass all zones and others pass only enabled zones; updateDataSet
			// ignores the list either way.
			if (mPanel instanceof Amt8000){
				updateDataSet(this.mPanel.getZonas(), mAdapter);
			} else {
				updateDataSet(this.mPanel.getEnabledZonesList(), mAdapter);
			}
		} else
		{
			Util.toastShow(this, getString(R.string.msgErroSocket));
			disconnect();
		}
	}


	/**
	 * Refreshes the whole list through notifyDataSetChanged; the zone list argument is never read.
	 */
	@Override
	public void updateDataSet(List<Zona> zonas, RecyclerView.Adapter<?> mAdapter) {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void hidePlaceholder(View view1, View view) {
		view1.setVisibility(View.VISIBLE);
		view.setVisibility(View.GONE);
	}

	@Override
	public void updateAdapter(RecyclerView.Adapter<?> mAdapter, List<StatusCategory> mGeneralStatusCategory) {
		// The cast requires a PanelAndNetworkStatusCategoryAdapter; any other adapter type throws
		// ClassCastException.
		this.mAdapter = (PanelAndNetworkStatusCategoryAdapter) mAdapter;
		this.mNetworkStatusCategory = mGeneralStatusCategory;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSendDisconnectCommandComplete() {
		// Reached once disconnectSocket completes, whether that came from an error status or from
		// onStop.
		segueMain();
	}

	private void disconnect() {
		// Passes this activity as the DisconnectListener that receives
		// onSendDisconnectCommandComplete.
		mSocketController.disconnectSocket(mPanel, this);
	}
}
