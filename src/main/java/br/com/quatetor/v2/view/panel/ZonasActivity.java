/*
 * Shows a panel's zones in a grid, lets the user pick zones to bypass or cancel a bypass, and
 * keeps counters of closed, open, triggered and bypassed zones up to date. The panel and receiver
 * arrive as intent extras. onCreate either builds the grid adapter or, when the panel has no zones
 * yet, polls status up to three times and recreates the activity once zones arrive. Commands go
 * out through SendCommandTask, and status reads go out through GetStatusTask; their results come
 * back through the listener callbacks and refresh the panel, adapter, button and counters. The
 * button state and counters read static state shared with ZonaAdapter and Painel (selected zones,
 * the last edited zone and the zone totals).
 */
package br.com.quatetor.v2.view.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.BuildCompat;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ZonaAdapter;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.databinding.ActivityZonasBinding;
import br.com.quatetor.v2.factory.TaskFactory;
import br.com.quatetor.v2.listener.AsyncSendCommandListener;
import br.com.quatetor.v2.listener.AutoUpdateListener;
import br.com.quatetor.v2.listener.DisconnectListener;
import br.com.quatetor.v2.listener.GetStatusListener;
import br.com.quatetor.v2.paineis.Amt1000Smart;
import br.com.quatetor.v2.paineis.Amt2018;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Amt4010;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.ResponseServiceImpl;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.threads.GetStatusTask;
import br.com.quatetor.v2.threads.SendCommandNoCallbackTask;
import br.com.quatetor.v2.threads.SendCommandTask;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.LoginActivity;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ZonasActivity extends AppCompatActivity implements AsyncSendCommandListener, GetStatusListener, AutoUpdateListener, DisconnectListener {

    public static final String TAG = "ZonasActivity";
    private Button btnByPass = null;
    private AlertDialog dialog;
    /**
     * Upper limit for the displayed counters, set in onCreate from the panel type. It is static
     * because atualizarDados is static, so it keeps the value from the last instance that set it.
     */
    private static int MAX_ZONES;
    private ZonaAdapter zonaAdapter;
    private SocketController socketController;
    private Painel painel;
    private Receptor receptor;
    private ProgressDialog retryDialog;
    /**
     * Remaining status attempts while the panel has no zones. 0 means the normal path; it is set
     * to 3 in onCreate and counted down in onGetStatusComplete.
     */
    private int retryGetZonesFlag = 0;
    private ActivityZonasBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		try {
	    		super.onCreate(savedInstanceState);
			// On Android 13 and later, back gestures go to backAction through the dispatcher;
			// older versions reach it through onBackPressed.
			if (BuildCompat.isAtLeastT()) {
				OnBackInvokedCallback callback = this::backAction;
				getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
						OnBackInvokedDispatcher.PRIORITY_DEFAULT,
						callback);
			}
			// Must run before any use of painel, receptor or socketController below.
			getIntentExtras();
			binding = ActivityZonasBinding.inflate(getLayoutInflater());
			setContentView(binding.getRoot());

			MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
	         		ActivityHelper.setUpWindow(this);
	         		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	         		btnByPass = findViewById(R.id.btnByPass);
			// Any description still being edited is saved first. A completely armed panel only
			// gets an information dialog and no command is sent.
			btnByPass.setOnClickListener(v -> {
				saveZone();

				if (painel.isCompleteArmed()) {

					new AlertDialog.Builder(ZonasActivity.this)
						 	.setIcon(R.drawable.icon_info_dark)
							.setTitle(getString(android.R.string.dialog_alert_title))
							.setMessage(getString(R.string.msgByPass))
							.setPositiveButton(getString(android.R.string.yes), null)
							.show();

				} else {
					// The flag is true only when the panel is not an Amt8000 and the receiver's
					// power button value is neither 15 nor 0. It selects the variant that
					// getByPassCommand builds.
					anularZonas(!(painel instanceof Amt8000) && painel.getReceptor().getBotaoPower() != 15 && painel.getReceptor().getBotaoPower() != 0);
				}
			});

			// Called again at the end of onCreate, after MAX_ZONES is set for this panel, so the
			// counters are capped by the current limit.
			atualizarBtnByPass(this);

			GridView zonaGridView = findViewById(R.id.gvZonas);
			try {

				// No zones yet: show a progress dialog, allow three status attempts and return
				// early. The adapter stays unset and the placeholder stays visible until
				// onGetStatusComplete recreates the activity.
				if (painel.getZonas() == null || painel.getZonas().size() == 0 || painel.getZonas().isEmpty()) {
					if (retryDialog == null) {
						retryDialog = new Progress(this).progressShow(this, null, false);
					}
					if (retryDialog != null && !retryDialog.isShowing()) {
						retryDialog.show();
					}
					retryGetZonesFlag = 3;
					System.out.println(retryGetZonesFlag);
					// Auto-update is paused while the status request runs; onGetStatusComplete
					// restarts it on every reply.
					stopAutoUpdate();
					getStatus();
					return;
				}

				zonaAdapter = new ZonaAdapter(this, R.layout.custom_row_zona, painel, socketController);
			} catch (Exception e) {
				Log.e(TAG, "error: zonas adapter");
				// A failure building the adapter closes the connection; the grid below then gets
				// no adapter.
				disconnect();
			}
			zonaGridView.setAdapter(zonaAdapter);
			zonaGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Value 1 is the touch-scroll state. Focus is cleared and the edited
					// description is saved before the rows move.
					if (scrollState == 1) {

						final View currentFocus = getCurrentFocus();
						if (currentFocus != null) {
							currentFocus.clearFocus();
						}

						saveZone();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});

			// Example: an Amt2018 gets 48. An Amt1000Smart gets 36 only if it is also one of the
			// two tested types; otherwise it falls to 64. Every other panel, such as an Amt4010 or
			// Amt8000, also gets 64.
			if (painel instanceof Amt2018 || painel instanceof Amt2018ESmart) {
				
				MAX_ZONES = 48;	
				if (painel instanceof Amt1000Smart) {
					MAX_ZONES = 36;
				}
				
			} else {
				MAX_ZONES = 64;				
			}

			binding.zonasPlaceHolder.rlZonasPlaceholder.setVisibility(View.GONE);
			binding.llZones.setVisibility(View.VISIBLE);
			atualizarBtnByPass(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void disconnect() {
		socketController.disconnectSocket(painel, this);
	}

	/**
	 * A new SocketController is created on every creation. After recreate(), the painel read here
	 * is the updated one stored in the intent by onGetStatusComplete. Missing extras throw, and
	 * the exception is caught in onCreate.
	 */
	private void getIntentExtras() {
		final Intent intent = getIntent();
		socketController = new SocketController(new ShareDiagnosticServiceImpl(this));
		receptor = (Receptor) intent.getExtras().get("receptor");
		painel = (Painel) intent.getExtras().get("painel");
	}

    private void showIconsDescriptionsDialog() {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
	     AlertDialog alertDialog;
	     
	        View dialogView = View.inflate(this, R.layout.icons_descriptions, null);

	        TextView tvIconDescription = (TextView) dialogView.findViewById(R.id.tvIconDescription);
	        tvIconDescription.setText(getResources().getString(R.string.stay));
	         
	        builder.setTitle(R.string.icons_descriptions_dialog_title)
	        .setView(dialogView)
	        .setIcon(R.drawable.icon_info_dark)
	        .setCancelable(false)
	        .setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
	        
	     alertDialog = builder.create();
	     alertDialog.show();
	     
	     // The icon view can only be found after show(); it is tinted grey here.
	     ImageView imgIcon = (ImageView) alertDialog.findViewById(android.R.id.icon);
	     imgIcon.setColorFilter(Color.parseColor("#666666"));
	}    

	@Override
	public void onResume() {
		super.onResume();		
		// Every return to the foreground restarts periodic updates.
		startAutoUpdate();
	}

	@Override
	public void onStop() {
		super.onStop();

		Log.d(TAG, "onStop");

		// All running tasks stop when the screen is hidden. The connection is closed only when the
		// whole app went to the background, so switching to another screen of the app keeps it
		// open.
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

	/**
	 * Passes this activity twice, together with the connection and panel, to the four-argument
	 * overload.
	 */
	public void startAutoUpdate() {
		startAutoUpdate(this, this, socketController, painel);
	}

    /**
     * Starts from the disabled bypass look, then picks a state. Example: 2 zones selected gives
     * the enabled bypass button. 0 selected with 3 already bypassed gives the enabled cancel
     * button. 0 selected with 0 bypassed leaves it disabled. contexto must be an Activity for the
     * cast at the end; otherwise the exception is only printed.
     */
    public void atualizarBtnByPass(Context contexto) {
	    try {   
	        
	        btnByPass.setEnabled(false);	           
	        btnByPass.setBackgroundDrawable(contexto.getDrawable(R.drawable.custom_button_bypass_disable));
	        btnByPass.setTextColor(Color.parseColor("#fbdeb6"));
	        btnByPass.setText(R.string.btnAnularByPass);            
	                                   
	        if (ZonaAdapter.zonasSelecionadas.size() > 0 && Painel.totalZonaAnulada >= 0) {
	            btnByPass.setEnabled(true);
	            btnByPass.setBackgroundDrawable(contexto.getDrawable(R.drawable.custom_button_bypass_normal));
	            btnByPass.setTextColor(Color.parseColor("#f2920c"));
	        } else if (ZonaAdapter.zonasSelecionadas.size() == 0 && Painel.totalZonaAnulada > 0) {
	            btnByPass.setEnabled(true);
	            btnByPass.setBackgroundDrawable(contexto.getDrawable(R.drawable.custom_button_bypass_cancel));
	            btnByPass.setText(contexto.getString(R.string.cancelarAnulacao));
	            btnByPass.setTextColor(Color.parseColor("#bfbfbf"));
	        }
	
	        atualizarDados((Activity) contexto);

	    } catch (Exception e) {
	        e.printStackTrace();
	    }
    }

    
    /**
     * Each counter is capped by MAX_ZONES. For example, 70 open zones with MAX_ZONES 48 shows 48.
     * The bypass counter and its label are hidden and then shown again with the new value.
     */
    private static void atualizarDados(Activity contexto) {
        try {    
                
            Button btnFechadas = (Button) contexto.findViewById(R.id.btnFechadas);
            btnFechadas.setText(String.valueOf(Painel.totalZonaFechada <= MAX_ZONES ? Painel.totalZonaFechada : MAX_ZONES));
            
            Button btnAbertas = (Button) contexto.findViewById(R.id.btnAbertas);
            btnAbertas.setText(String.valueOf(Painel.totalZonaAberta <= MAX_ZONES ? Painel.totalZonaAberta : MAX_ZONES));         
            
            Button btnDisparadas = (Button) contexto.findViewById(R.id.btnDisparadas);
            btnDisparadas.setText(String.valueOf(Painel.totalZonaDisparada <= MAX_ZONES ? Painel.totalZonaDisparada : MAX_ZONES));
            
            TextView tvByPass = (TextView) contexto.findViewById(R.id.tvBypassedZones);
            Button btnAnuladas = (Button) contexto.findViewById(R.id.btnAnuladas);
            btnAnuladas.setVisibility(View.GONE);
            tvByPass.setVisibility(View.GONE);
            
            btnAnuladas.setText(String.valueOf(Painel.totalZonaAnulada <= MAX_ZONES ? Painel.totalZonaAnulada : MAX_ZONES)); 
            btnAnuladas.setVisibility(View.VISIBLE);
            tvByPass.setVisibility(View.VISIBLE);
            
        } catch (Exception e) { 
            e.printStackTrace();
        }
    }
        
	@Override
	public void onBackPressed() {
    		backAction();
	}
    
    /**
     * Saves any pending description, then returns the panel, its own receiver and
     * closeConnection=true as RESULT_OK before finishing.
     */
    private void backAction() {
	    try {
            saveZone();
            final Intent i = new Intent();            
            i.putExtra("painel", painel);
            i.putExtra("receptor", painel.getReceptor());
            i.putExtra("closeConnection", true);
            setResult(RESULT_OK, i);
            finish();
            
        } catch (Exception e) {
            e.printStackTrace();
        }       
    }
    
    /**
     * Acts only when ZonaAdapter tracks a last selected zone; that zone's description is stored
     * through the adapter.
     */
    public void saveZone() {
        if (ZonaAdapter.ultimaZonaSelecionada != null) {
        	zonaAdapter.salvarDescZona(this, ZonaAdapter.ultimaZonaSelecionada);
        }
    }
    
    /**
     * Stops updates and opens LoginActivity with CLEAR_TOP before finishing this screen.
     */
    private void segueMain() {
	    try {             
	        stopAutoUpdate();
	        Intent t = new Intent(this, LoginActivity.class);
	        t.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(t);
	        finish();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }    
    }
        
    /**
     * The alert is kept in the dialog field so onPause can dismiss it.
     */
    private void anularZonas(boolean isZoneBypassed) {
		try {

			sendCommand(painel.getByPassCommand(isZoneBypassed));

			dialog = ActivityHelper.buildAndShowAlerts(
					new AlertDialog.Builder(ZonasActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert),
					getString(R.string.msgAlertaAtivacaoCentralBypass), this);

		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	/**
	 * Saves the pending description first; the reply arrives in onGetStatusComplete.
	 */
	public void getStatus() {

	    saveZone();

	    GetStatusTask getStatusTask = new GetStatusTask(socketController, painel, this, null);
	    getStatusTask.execute();

	}

    /**
     * Auto-update is paused while the command runs and restarted in onSendCommandTaskFinished.
     */
    public void sendCommand(int[] comando) {

	    stopAutoUpdate();

	    SendCommandTask sendCommandTask = getSendCommandTaskBuilder(comando);
	    sendCommandTask.execute();

    }

	private SendCommandTask getSendCommandTaskBuilder(int[] comando) {
		// This progress dialog travels with the task and is dismissed in onSendCommandTaskFinished
		// through its dialog parameter.
		ProgressDialog sendDialog = new Progress(this).progressShow(this, null, false);
		return new SendCommandTask(comando, socketController, receptor, sendDialog, this, binding.getRoot());
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the hardware keyboard state is known (visible or hidden), the method returns before
        // the soft keyboard checks. Only a hidden hardware keyboard restarts auto-update.
        Toast.makeText(this, "onConfigurationChanged " + newConfig.toString(), Toast.LENGTH_SHORT).show();

        // Checks whether a hardware keyboard is available
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            Toast.makeText(this, "hard keyboard visible", Toast.LENGTH_SHORT).show();
            return;
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            Toast.makeText(this, "hard keyboard hidden", Toast.LENGTH_SHORT).show();
            startAutoUpdate();
            return;
        }

        // Checks whether a keyboard is available
        if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
        } else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
            Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	public void onSendCommandTaskFinished(List<String> results, int erro, int[] comando, ProgressDialog dialog) {

		ResponseServiceImpl responseService = new ResponseServiceImpl(receptor, null, binding.getRoot());
		// Interprets the error code of the bypass command, then refreshes the status, restarts
		// updates and closes the progress dialog.
		responseService.interpretBypassCommandResponse(erro);

		getStatus();
		startAutoUpdate();
		dialog.dismiss();

	}

	@Override
	public void onGetStatusComplete(List<String> results, int erro, int[] comando) {

		startAutoUpdate();

		// Any error reply skips both the retry and the update paths and goes to the disconnect
		// branch below.
		if (erro != Constantes.HANDLER_MESSAGE_ERROR.intValue()) {

			// Retry trace: the flag starts at 3. An empty first reply makes it 2 and schedules
			// another request; an empty second reply makes it 1; an empty third reply makes it 0,
			// which shows a toast and disconnects. A reply with zones resets the flag.
			if (retryGetZonesFlag > 0) {
				painel = painel.updateStatusAttributes(results, this, false);
				if (painel.getZonas() == null || painel.getZonas().size() == 0 || painel.getZonas().isEmpty()) {
					retryGetZonesFlag--;
					System.out.println(retryGetZonesFlag);
					if (retryGetZonesFlag == 0) {
						if (retryDialog != null) {
							retryDialog.dismiss();
						}
						Util.toastShow(this, getString(R.string.msgErroSocket));
						disconnect();
						return;
					}
					// Requests status again after one second between attempts.
					binding.getRoot().postDelayed(this::getStatus, 1000);
					return;
				}
				retryGetZonesFlag = 0;
				if (retryDialog != null) {
					retryDialog.dismiss();
				}
				binding.zonasPlaceHolder.rlZonasPlaceholder.setVisibility(View.GONE);
				binding.llZones.setVisibility(View.VISIBLE);
				// Rebuilds the activity so onCreate now takes the normal path and creates the
				// adapter from the loaded zones, read back from the intent.
				getIntent().putExtra("painel", painel);
				recreate();
				return;
			}

			// Only for an Amt4010 with firmware 80 or later whose stay flag is still 0. task.get()
			// blocks this callback until the read ends. On failure it waits 3 seconds and calls
			// get() once more; any remaining error is only logged, and the normal update
			// continues.
			if (painel instanceof Amt4010 && painel.getVersaoFirmware() >= 80 &&
					((Amt4010) painel).getStayStatusReadFlag() == 0) {
				try {
					// Reads the stay zones status registers
					final int[] comandoReadStayStatus = {0x5C, 0x01, 0x78, 0x08};
					final SendCommandNoCallbackTask<Object> task = TaskFactory.buildSendCommandWithNoCallbackTask(socketController);
					task.execute(comandoReadStayStatus, painel.getReceptor().getSenha());
					try {
						((Amt4010) painel).setStatusStayZones(task.get());
					} catch (InterruptedException | ExecutionException e) {
						Log.e(TAG, "", e);
						try {
							Thread.sleep(3000);
							if (task != null) {
								((Amt4010) painel).setStatusStayZones(task.get());
							} else {
								throw new RuntimeException(e);
							}
						} catch (InterruptedException | ExecutionException interruptedException) {
							Log.e(TAG, "", interruptedException);
							throw new RuntimeException(e);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}
			}

			binding.zonasPlaceHolder.rlZonasPlaceholder.setVisibility(View.GONE);
			binding.llZones.setVisibility(View.VISIBLE);

			// Normal path: the reply updates the panel, then the grid rows, button state and
			// counters.
			painel = painel.updateStatusAttributes(results, this, false);

			zonaAdapter.updateResults(painel.getZonas());

			atualizarBtnByPass(this);

		} else {

			// Error reply: closes any retry dialog, informs the user and closes the connection.
			if (retryDialog != null) {
				retryDialog.dismiss();
			}

			Util.toastShow(this, getString(R.string.msgErroSocket));
			disconnect();

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes the bypass alert so it does not outlive the visible screen.
		if (dialog != null) dialog.dismiss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// The toolbar's up arrow behaves like back and returns the same result.
		if (id == android.R.id.home) {
			backAction();
			return true;
		} else if (id == R.id.item_zonas_info) {
			showIconsDescriptionsDialog();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_zonas_stay, menu);
		MenuItem itemZonasInfo = menu.findItem(R.id.item_zonas_info);
		// The icon help item is shown only for an Amt4010 with firmware 87 or later.
		itemZonasInfo.setVisible(painel instanceof Amt4010 && painel.getVersaoFirmware() >= 87);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onSendDisconnectCommandComplete() {
		// Once the disconnect command completes, the app goes back to the login screen.
		segueMain();
	}
}
