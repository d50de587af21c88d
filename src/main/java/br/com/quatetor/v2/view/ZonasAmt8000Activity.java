/*
 * Lists the zones of an alarm panel received through the starting intent and lets the user bypass
 * the selected ones. onCreate merges stored zone descriptions into the panel's zones and keeps
 * only user zones before building the list. While resumed, a Timer polls status: each tick hops to
 * the UI thread, starts a RecuperarStatus thread, and handlerStatus refreshes the list, the bypass
 * button and the zone counters. Bypass commands go out on EnviarComando threads that reply on
 * handlerComando, which polls again. Zone totals, the retry count and the selection lists live in
 * static fields shared with the adapters and Painel, so they outlive a single activity instance.
 */
package br.com.quatetor.v2.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ZonaAdapter;
import br.com.quatetor.v2.adapter.ZonaAmt8000Adapter;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.dto.StatusDTO;
import br.com.quatetor.v2.paineis.Amt2018;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.threads.EnviarComando;
import br.com.quatetor.v2.threads.RecuperarStatus;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Binds each Handler field to the thread that creates the activity, which is the main thread, so
 * handleMessage runs where views may be touched.
 */
@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class ZonasAmt8000Activity extends SherlockActivity {

	// Cap for the displayed counters: 48 for an Amt2018 panel, 64 otherwise. It is set at the end
	// of onCreate and read by the static atualizarDados.
	private static int MAX_ZONES;
	private GridView gvZonas = null;
	private ListView listaZonas = null;
	private ZonaAmt8000Adapter zonaAdapter;
	private Painel painel;
	private static String TAG = "zonas";
	public Timer autoUpdate;
	private static Button btnByPass = null;
	// Received from the intent and passed on unchanged when navigating back to the central menu.
	public static StatusDTO statusDTO;
	public static ImageView btnPopupSirene;
	// Consecutive failed status reads. It is static, so the count carries over to a new instance
	// of this screen until a successful read resets it.
	private static int qtdeTentativas = 0;
	private ActionMode actionMode;
	private TextView mTitleTextAction;
	ImageButton imgBypass;
	
	private char centralAtivaA;
	private char centralAtivaB;
	
	private SocketController socketController;
	private Receptor receptor;
	
	// List position of the highlighted zone, or -1 for none; it survives recreation through
	// onSaveInstanceState.
	private int selected = -1;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back in onCreate and passed to the adapter's select call.
		outState.putInt("selected", selected);

	}
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {			
			// Stored before any other setup, so Util code run during creation already sees this
			// activity as its context.
			Util.context = this;

			super.onCreate(savedInstanceState);

			Window w = getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				w.setStatusBarColor(getColor(R.color.status_bar_color));
			}
			else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
				w.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
			}

			ActionBar actionBar = getSupportActionBar();

			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.custom_action_bar);

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
				actionBar.setBackgroundDrawable(getDrawable(R.color.action_bar_color));
			} else {
				actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.action_bar_color));
			}


			View mCustomView = actionBar.getCustomView();

			TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.tvTitle);
			mTitleTextView.setText(getString(R.string.lblZonas));

			TextView mTitleTextAnular = (TextView) mCustomView.findViewById(R.id.tvTitleAnular);
			mTitleTextAnular.setVisibility(View.VISIBLE);
			mTitleTextAnular.setText(getString(R.string.lblBypass));

			mTitleTextAnular.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bypassZona();
				}
			});

			LinearLayout llBack = (LinearLayout) mCustomView.findViewById(R.id.llBack);
			llBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back();
				}
			});

			ImageButton imgBack = (ImageButton) mCustomView.findViewById(R.id.imgBack);
			imgBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back();
				}
			});

			imgBypass = (ImageButton) mCustomView.findViewById(R.id.imgNavBarBlock);
			imgBypass.setVisibility(View.VISIBLE);
			imgBypass.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					bypassZona();
				}
			});


			ImageButton imgNavBar = (ImageButton) mCustomView.findViewById(R.id.imgNavBar);
			imgNavBar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					back();
				}
			});

			if (Build.VERSION.SDK_INT > Constantes.API_LEVEL_THREAD_POLICY) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			Intent intent = getIntent();
			// All four extras are required; a missing bundle throws here, and the catch below
			// closes the screen.
			this.socketController = (SocketController) intent.getExtras().get("socketController");
			this.receptor = (Receptor) intent.getExtras().get("receptor");
			statusDTO = (StatusDTO) intent.getExtras().get("statusDTO");
			this.painel = (Painel) intent.getExtras().get("painel");

			setContentView(R.layout.activity_zonas_novo);

			this.listaZonas = (ListView) findViewById(R.id.list_zonas);

			// Descriptions are copied by list index, so the stored zones must be in the same order
			// as the panel's zones and no more numerous. A longer stored list throws, and the
			// catch below finishes the activity.
			List<Zona> zonasSync = new ZonaDAO(this).getZonasByReceptor(painel.getReceptor().getId());
			
			if (zonasSync != null && !zonasSync.isEmpty()) {
				for (int ii = 0; ii < zonasSync.size(); ii++) {
					painel.getZonas().get(ii).setDescricao(zonasSync.get(ii).getDescricao());
				}
			}

			// The filter runs after the description copy, so the indexes above still refer to the
			// unfiltered list.
			painel.setZonas(verificarZonaUser(painel.getZonas()));

			// The adapter exists only when at least one user zone remains.
			if (painel.getZonas() != null && !painel.getZonas().isEmpty()) {
				zonaAdapter = new ZonaAmt8000Adapter(this, R.layout.custom_row_zonas_novo, painel.getZonas(), painel);
				listaZonas.setAdapter(zonaAdapter);

				listaZonas.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			}

			if (savedInstanceState != null) {
				selected = savedInstanceState.getInt("selected");
				zonaAdapter.select(selected);
			}

			listaZonas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// A tap only records and highlights the position; the bypass itself is sent
					// from the action bar.
					selected = position;
					zonaAdapter.select(selected);
				}
			});

			// Set last, so a failure earlier in onCreate leaves whatever value a previous instance
			// stored.
			if(painel instanceof Amt2018)
				MAX_ZONES = 48;
			else
				MAX_ZONES = 64;

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	// Keeps, in their original order, the zones whose user flag is the char '1' and returns them
	// in a new list. An empty input gives an empty list. Example: flags '1','0','1' keep the first
	// and third zones.
	public List<Zona> verificarZonaUser(List<Zona> zonas) {
		List<Zona> zonasUser = new LinkedList<Zona>();
		for (Zona zona : zonas) {
			if (zona.getUserZones() == '1') {
				zonasUser.add(zona);
			}
		}

		return zonasUser;
	}

	private void atualizarItensMarcados(ListView l, int position) {
		Zona itemAtPosition = (Zona) l.getItemAtPosition(position);
		SparseBooleanArray checked = l.getCheckedItemPositions();

		Boolean checkedFlag = l.isItemChecked(position);
		l.setItemChecked(position, checkedFlag);

		for (int i = 0; i < checked.size(); i++) {
			if (checked.valueAt(i)) {

			}
		}

		zonaAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume(){
		super.onResume();
		startAutoUpdate();
	}
	
	// The null check keeps only one timer running. The first tick fires at once, then one every
	// Constantes.INTERVAL ms.
	public void startAutoUpdate() {
        if (autoUpdate == null) {
            Log.i(TAG,"start autoupdate");
            autoUpdate = new Timer();
            autoUpdate.schedule(new TimerTask () {
                @Override
                public void run () {
                    // TimerTask runs on the timer's own thread, so the poll is moved to the UI
                    // thread before it starts.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getStatus(30L, false);
                        }
                    });
                }
            }, 0, Constantes.INTERVAL);
        }
    }
	
	// Nulling the field after cancel lets the next onResume create a fresh timer, since a
	// cancelled Timer cannot be scheduled again.
	public void stopAutoUpdate() {
        if(autoUpdate != null) {
            Log.i(TAG, "stop AutoUpdate");
            autoUpdate.cancel();
            autoUpdate = null;
        }
    }

    @Override
    public void onPause () {
        Log.i(TAG, "pause autoupdate");
	    stopAutoUpdate();
	    super.onPause();
        
	}
    
    @Override
    protected void onDestroy() {
    	if (imgBypass != null) {
    		imgBypass.setVisibility(View.INVISIBLE);
    	}
    	super.onDestroy();
    }

    // Receives replies from EnviarComando threads. Every reply triggers a new status poll, and the
    // reply "55" also closes the progress dialog and shows the bypass permission error.
    private Handler handlerComando = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String command = String.valueOf(msg.obj);
			getStatus(30L, false);

			switch (command) {
				case "55":
					Progress.progressDismiss();
					Toast.makeText(ZonasAmt8000Activity.this, getString(R.string.erro_permissao_bypass), Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
	
	// Any message other than HANDLER_MESSAGE_ERROR carries a Painel. Its zones are filtered like
	// the initial list before the adapter gets them, so positions stay comparable.
	private Handler handlerStatus = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what != Constantes.HANDLER_MESSAGE_ERROR) {
					qtdeTentativas = 0;

					Painel statusCentralDTO = (Painel) msg.obj;//zonas
					statusCentralDTO.setZonas(verificarZonaUser(statusCentralDTO.getZonas()));
					zonaAdapter.updateResults(statusCentralDTO.getZonas());
					atualizarBtnByPass(ZonasAmt8000Activity.this);
					Progress.progressDismiss();
				} else {
					// Retries while the count is 0 to 3, which gives four retries. The fifth error
					// in a row shows the socket error and returns to login.
					if (qtdeTentativas <= 3) {
						qtdeTentativas++;
						getStatus(30L, false);
					} else {
						Util.toastShow(ZonasAmt8000Activity.this, getString(R.string.msgErroSocket));
						segueMain();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including after a retry, so the progress dialog never stays
				// open waiting on this handler.
				Progress.progressDismiss();
			}
		}
	};

	// Static so that other classes can trigger it. It first resets the button to the disabled
	// look, then re-enables it in one of two modes. With zones selected it enables the normal
	// bypass. With none selected but at least one bypassed zone, it switches to cancel-bypass. The
	// context must be an Activity because of the cast at the end.
	public static void atualizarBtnByPass(Context context) {
		try {
			if (btnByPass != null) {
			btnByPass.setEnabled(false);
			btnByPass.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_button_bypass_disable));
			btnByPass.setTextColor(Color.parseColor("#fbdeb6"));
			btnByPass.setText(R.string.btnAnularByPass);

			if (ZonaAdapter.zonasSelecionadas.size() > 0 && Painel.totalZonaAnulada >= 0) {
				btnByPass.setEnabled(true);
				btnByPass.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_button_bypass_normal));
				btnByPass.setTextColor(Color.parseColor("#f2920c"));
			} else if (ZonaAdapter.zonasSelecionadas.size() == 0 && Painel.totalZonaAnulada > 0) {
				btnByPass.setEnabled(true);
				btnByPass.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_button_bypass_cancel));
				btnByPass.setText(context.getString(R.string.cancelarAnulacao));
				btnByPass.setTextColor(Color.parseColor("#bfbfbf"));
			}
			}

			// The counters are refreshed even when the button field is null.
			atualizarDados((Activity) context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Each total is capped at MAX_ZONES before display. For example, 70 open zones on a
	// non-Amt2018 panel shows 64.
	public static void atualizarDados(Activity activity){
		try{
			Button btnTotalZonaFechada = (Button) activity.findViewById(R.id.btnFechadas);
			btnTotalZonaFechada.setText(String.valueOf(Painel.totalZonaFechada > MAX_ZONES ? MAX_ZONES : Painel.totalZonaFechada));

			Button btnTotalZonaAberta = (Button) activity.findViewById(R.id.btnAbertas);
			btnTotalZonaAberta.setText(String.valueOf(Painel.totalZonaAberta > MAX_ZONES ? MAX_ZONES : Painel.totalZonaAberta));

			Button btnTotalZonaDisparada = (Button) activity.findViewById(R.id.btnDisparadas);
			btnTotalZonaDisparada.setText(String.valueOf(Painel.totalZonaDisparada > MAX_ZONES ? MAX_ZONES : Painel.totalZonaDisparada));

			Button btnTotalZonaAnulada = (Button) activity.findViewById(R.id.btnAnuladas);
			btnTotalZonaAnulada.setText(String.valueOf(Painel.totalZonaAnulada > MAX_ZONES ? MAX_ZONES : Painel.totalZonaAnulada));
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	// The description being edited is saved before leaving, so the central menu receives the
	// updated panel.
	private void back() {
		try {
			saveZona();
			segueCentral();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveZona() {

		if (ZonaAdapter.ultimaZonaSelecionada != null) {
			zonaAdapter.salvarDescZona(this, ZonaAdapter.ultimaZonaSelecionada);
		}
	}

	private void segueCentral() {
		try {
			stopAutoUpdate();
			Intent intent = new Intent(this, CentralMenuActivity.class);
			intent.putExtra("socketController", socketController);
			intent.putExtra("receptor", this.receptor);
			// The same StatusDTO goes out under the key "listaStatus", not under the "statusDTO"
			// key it arrived with.
			intent.putExtra("listaStatus", statusDTO);
			intent.putExtra("painel", painel);
			// This activity finishes right after starting the menu, so the request code is never
			// returned here.
			startActivityForResult(intent, 0);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Used when the connection is lost. It stops polling and drops the socket before showing
	// login, and FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing login screen.
	private void segueMain() {
		try {
			stopAutoUpdate();
			if (socketController != null) {
                socketController.disconnectSocket();
			}
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void anularZonas() {
		try {
			Progress.progressShow(this, false);
			// The whole command comes from the panel; this method only shows progress and sends
			// it.
			int[] comando = painel.getByPassCommand();
	        enviarComando(comando);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Saves the edited description first, so every timer tick also persists it. The read runs on
	// its own thread and answers through handlerStatus.
	public void getStatus(long sleepTimer, Boolean updateZonesOnlyStatus) {
		try {
			saveZona();
			RecuperarStatus getStatus = new RecuperarStatus(this, socketController, painel, handlerStatus, sleepTimer, updateZonesOnlyStatus);
			getStatus.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void enviarComando(int[] comandos) {
		
		try {
			// When the socket is not usable, nothing is sent and the user is returned to login.
			if(Util.socketAtivo(this.socketController)){
			
				EnviarComando enviarComando = new EnviarComando(comandos, this.socketController, this.receptor, handlerComando);
				enviarComando.start();
			} else {
				Util.toastShow(this, getString(R.string.msgErroSocket));
				segueMain();
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is consumed (returns true); any item except home sends bypass commands.
		switch (item.getItemId()) {
		case android.R.id.home:
			back();

			break;

		default:
			// One command thread per selected position. The zone index passed is the adapter item
			// id minus one; for example, id 5 sends index 4, with the position as the second
			// argument.
			for (Integer zona : ZonaAmt8000Adapter.selectedList) {
				
				Progress.progressShow(this, false);
				Long id = zonaAdapter.getItemId(zona);
				int[] keys = painel.comandBypassAmt8000(Integer.parseInt(String.valueOf((id - 1))), zona);
				enviarComando(keys);
				ZonaAmt8000Adapter.enviouComando = true;
			}
			break;
		}

		return true;
	}
	
	// Same loop as the non-home menu branch, reached from the action bar's bypass title and icon.
	// With no selected positions, nothing is sent and no progress is shown.
	private void bypassZona() {
		for (Integer zona : ZonaAmt8000Adapter.selectedList) {
			Progress.progressShow(this, false);
			Long id = zonaAdapter.getItemId(zona);
			int[] keys = painel.comandBypassAmt8000(Integer.parseInt(String.valueOf((id - 1))),zona);
			enviarComando(keys);
			ZonaAmt8000Adapter.enviouComando = true;
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            Toast.makeText(this, "onConfigurationChanged " + newConfig.toString(),Toast.LENGTH_SHORT).show();
            // Android calls this only for configuration changes the activity declares it handles.
            // Hiding the hard keyboard restarts polling, which does nothing if the timer is still
            // running.
            if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
                    Toast.makeText(this, "hard keyboard visible", Toast.LENGTH_SHORT).show();
            } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
                    Toast.makeText(this, "hard keyboard hidden", Toast.LENGTH_SHORT).show();
                    startAutoUpdate();
            } else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
                    Toast.makeText(this, "keyboard visible",Toast.LENGTH_SHORT).show();
            } else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
                    Toast.makeText(this, "keyboard hidden",Toast.LENGTH_SHORT).show();
            }   
   }
}
