/*
 * Drives the main control screen for one connected alarm panel: it shows the panel's partition
 * buttons, PGM grid, siren, problem and battery icons, and two swipe rows that send emergency
 * commands. onCreate takes the socket controller, receptor, panel and status list from the Intent
 * extras and asks for a first status. Each status request runs on a RecuperarStatus thread and is
 * answered through one of several Handlers, which call atualizarDados to redraw the screen or
 * retry and then leave. Commands go out on EnviarComando threads; their replies restart the
 * auto-update Timer and request a fresh status. The Timer runs only between onResume and onPause
 * and is stopped before any command or screen change.
 */
package br.com.quatetor.v2.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.EmergencyAdapter;
import br.com.quatetor.v2.adapter.PgmAdapter;
import br.com.quatetor.v2.bean.Emergencia;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dto.StatusDTO;
import br.com.quatetor.v2.paineis.Amt2018;
import br.com.quatetor.v2.paineis.Amt4010;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.threads.BaixarEventos;
import br.com.quatetor.v2.threads.EnviarComando;
import br.com.quatetor.v2.threads.RecuperarStatus;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;

import com.fortysevendeg.android.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.android.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs on the main thread: the Handler fields are created while the activity is constructed, so
 * their messages are delivered on the UI thread and may touch views directly.
 */
@SuppressLint({ "ParserError","HandlerLeak","unchecked","NewApi"
			  ,"deprecation" })
public class CentralActivity extends Activity {

	private static final String TAG = "CentralActivity";
	// Audible emergency row; swiping it open sends the audible emergency command.
	private SwipeListView lEmergencia;
	// Silent emergency row; works like lEmergencia but sends the silent variant.
	private SwipeListView lEmergenciaSilenciosa;
	private TextView tvEmergencia;
	// Number of problems in the last status shown; set in atualizarDados and read by
	// animationAlertas to decide whether the alert icon animates.
	private int qtdeProblemas;
	// Failed status replies in a row, shared by all status handlers; each allows a retry while it
	// is 3 or less, so a fifth failure in a row leaves the screen.
	private static int qtdeTentativas;
	private SocketController socketController;
	private Painel painel;
	// Static so other screens can read the receptor, siren icon and status list of the current
	// session.
	public static Receptor receptor;
	public static ImageView btnPopupSirene;
	public static StatusDTO statusDTO;
	// Id of the latest status request; static, so it keeps increasing across instances of this
	// activity.
	private static long autoUpdateId = 0L;
	// Non-null only while periodic refresh is running; startAutoUpdate and stopAutoUpdate use the
	// null check to avoid a second Timer.
	private Timer autoUpdate;
	
	// Stays false in this class and is passed to every RecuperarStatus thread.
	private Boolean updateZonesOnlyStatus = false;
  
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     requestWindowFeature(Window.FEATURE_NO_TITLE);
	     setContentView(R.layout.activity_central);
	     // Util keeps a context for later calls; it is pointed at this activity on every creation.
	     Util.context = this;
	     // A new screen starts with a clean retry budget.
	     qtdeTentativas = 0;
	     try {
	    	// Set only for the duration of onCreate; the finally block clears it even if setup
	    	// throws.
	    	Constantes.ENTROU_NA_ACTIVITY = true;
	    	
	 		Intent intent = getIntent();
	 		// All four extras are required; a missing one ends setup in the catch below and leaves
	 		// the screen partly built.
	 		socketController = (SocketController) intent.getExtras().get("socketController");
	 		receptor = (Receptor) intent.getExtras().get("receptor");
	 		painel = (Painel) intent.getExtras().get("painel");
	 		// The panel carries its own receptor from here on; the label code below reads it back
	 		// through painel.
	 		painel.setReceptor(receptor);

	 		RelativeLayout llVisor = (RelativeLayout) findViewById(R.id.llVisor);
			llVisor.bringToFront();
			
	 		TextView lblVisorConta = (TextView) findViewById(R.id.lblVisorConta);
	 		TextView lblVisorDescricao = (TextView) findViewById(R.id.lblVisorDescricao);
	 		
			// With access mode 1 the header shows the account; any other mode shows the central's
			// MAC and the connection mode.
			if (painel.getReceptor().getModoAcesso() == 1) {
				lblVisorConta.setText(getString(R.string.lblContaVisor,painel.getReceptor().getConta()));
				lblVisorDescricao.setText("| "+painel.getReceptor().getDescricao());
			} else {
				lblVisorConta.setText(getString(R.string.lblMacVisor,painel.getReceptor().getMacCentral()));
				lblVisorDescricao.setText("| "+painel.getReceptor().getModoConexao()+" | "+painel.getReceptor().getDescricao());
			}

	 		// Read from the "listaStatus" extra but forwarded to the next screens as "statusDTO".
	 		statusDTO = (StatusDTO) intent.getExtras().get("listaStatus");
	 		
      		Button btnPgms = (Button) findViewById(R.id.btnPgms);
			btnPgms.setText(getString(R.string.lblPgms));
			btnPgms.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// handlerPgms opens the PGM screen whatever the reply, so the progress dialog
					// is closed there by seguePgms.
					Progress.progressShow(CentralActivity.this);
					RecuperarStatus getStatus = new RecuperarStatus(CentralActivity.this,
											  			socketController,painel, 
											  			handlerPgms,20L,
											  			updateZonesOnlyStatus);
					getStatus.start();
				}
			});
			
			// Amt2018 panels get a dimmed, disabled PGM button; every other panel type keeps it
			// enabled.
			if(painel instanceof Amt2018){
				btnPgms.setEnabled(false);
				btnPgms.getBackground().setAlpha(90);
				btnPgms.setTextColor(Color.parseColor("#c2c2c2"));
			}else{
				btnPgms.setEnabled(true);
			}
	 		
	 		Button btnZonas = (Button) findViewById(R.id.btnZonas);
			btnZonas.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Progress.progressShow(CentralActivity.this);
						// Without a live socket no request is sent; the user is told and the
						// session is closed.
						if(Util.socketAtivo(socketController)){
							RecuperarStatus getStatus = new RecuperarStatus(CentralActivity.this,
											socketController,painel,
											handlerStatusSegueZonas,20L,
											updateZonesOnlyStatus);
			    			getStatus.start();
			    		}else{
			    			Util.toastShow(CentralActivity.this,getString(R.string.msgErroSocket));
			    			segueMain();
			    		}
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}

				}
			});
			
			Button btnEventos = (Button) findViewById(R.id.btnEventos);
			btnEventos.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The two trailing flags make this progress dialog different from the
						// plain one; handlerLerEventos dismisses it in every case.
						Progress.progressShow(CentralActivity.this, getString(R.string.lblBaixandoEventos),true,true);	
						if(Util.socketAtivo(socketController)){
							BaixarEventos getEventos = new BaixarEventos(CentralActivity.this,
														socketController,painel,
														handlerLerEventos,20L);
			
							getEventos.start();
						}else{
							Util.toastShow(CentralActivity.this,getString(R.string.msgErroSocket));
							segueMain();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});						
			
			// A download password shorter than 6 characters disables the events button, so
			// BaixarEventos is never started with it.
			if (painel.getReceptor().getSenhaDownload().isEmpty() || (painel.getReceptor().getSenhaDownload().length() < 6) ) {
				btnEventos.setEnabled(false);
				btnEventos.getBackground().setAlpha(90);
				btnEventos.setAlpha(90);
				btnEventos.setTextColor(Color.parseColor("#c2c2c2"));
			}
			
			tvEmergencia = (TextView) this.findViewById(R.id.tvEmergencia);
			tvEmergencia.bringToFront();
			
			//Preenchi Emeg
			List<Emergencia> emergencias = new ArrayList<Emergencia>();
			// One placeholder row is enough: each list shows a single swipeable row.
			emergencias.add(new Emergencia(1, "Emergencia"));
			
			lEmergencia = (SwipeListView) findViewById(R.id.lEmergencia);
			EmergencyAdapter emgAdapter = new EmergencyAdapter(this, R.layout.custom_row_emergencia,emergencias);

			lEmergencia.setOnLongClickListener(null);
			lEmergencia.setSwipeListViewListener(baseSwipeEmegencia());
			lEmergencia.setSwipeMode(2);
			lEmergencia.setSwipeActionLeft(0);
			lEmergencia.setSwipeActionRight(0);
			// Rows open 80 dp from each edge, converted to pixels for the current screen density.
			lEmergencia.setOffsetLeft(Util.convertDpToPixel(this, 80f));
			lEmergencia.setOffsetRight(Util.convertDpToPixel(this, 80f));
			lEmergencia.setAnimationTime(500);
			lEmergencia.setSwipeOpenOnLongPress(false);
			lEmergencia.setAdapter(emgAdapter);
			emgAdapter.notifyDataSetChanged();
			
			lEmergenciaSilenciosa = (SwipeListView) findViewById(R.id.lEmergenciaSilenciosa);
			// Both adapters share the same one-item list; only the row layout and the swipe
			// listener differ.
			EmergencyAdapter emgAdapterSilenciosa = new EmergencyAdapter(this, R.layout.custom_row_emergencia_silenciosa,emergencias);

			lEmergenciaSilenciosa.setOnLongClickListener(null);
			lEmergenciaSilenciosa.setSwipeListViewListener(baseSwipeEmergenciaSilenciosa());
			lEmergenciaSilenciosa.setSwipeMode(3);
			lEmergenciaSilenciosa.setSwipeActionLeft(0);
			lEmergenciaSilenciosa.setSwipeActionRight(0);
			lEmergenciaSilenciosa.setOffsetLeft(Util.convertDpToPixel(this, 80f));
			lEmergenciaSilenciosa.setOffsetRight(Util.convertDpToPixel(this, 80f));
			lEmergenciaSilenciosa.setAnimationTime(500);
			lEmergenciaSilenciosa.setSwipeOpenOnLongPress(false);
			lEmergenciaSilenciosa.setAdapter(emgAdapterSilenciosa);
			emgAdapterSilenciosa.notifyDataSetChanged();
			
 			// The first status is fetched right away; handlerStatus closes this dialog once a
 			// valid reply arrives.
 			Progress.progressShow(this);
			getStatus();

	     } catch (Exception e) {
	    	 e.printStackTrace();
	    } finally{
	    	// Cleared on both success and failure, so the flag is true only while onCreate runs.
	    	Constantes.ENTROU_NA_ACTIVITY = false;
	    }
	     
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Periodic refresh runs only while the screen is in the foreground; onPause stops it.
		startAutoUpdate();
	}

	@Override
	public void onPause() {
		// Stopped before the superclass call, so no new status request starts while the screen is
		// paused.
		stopAutoUpdate();
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(getString(R.string.tltSair))
		.setMessage(getString(R.string.msgSair))
		.setPositiveButton(getString(R.string.btnSim),
				new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(
							DialogInterface dialog,int which) {	
						try {
							Progress.progressShow(CentralActivity.this);
							EnviarComandoDesconectar enviarComandoDesconectar = new 
																				EnviarComandoDesconectar(socketController,
																				handlerComandoDesconectar);
												    		
							enviarComandoDesconectar.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		}).setNegativeButton(getString(R.string.btnNao), null).show();

	}
	
	
	private void startAutoUpdate() {
	    // Calling this again while a Timer is running does nothing, so onResume and handlerComando
	    // can both call it safely.
	    if (autoUpdate == null) {
		    Log.i(TAG, "startAutoUpdate");
		    autoUpdate = new Timer();
		    // First tick after 10 seconds, then every Constantes.INTERVAL milliseconds.
		    autoUpdate.schedule(new TimerTask() {
		      @Override
		      public void run() {
		        // The TimerTask runs on the Timer's own thread, so the status request is posted to
		        // the UI thread, where painel and the handlers are used.
		        runOnUiThread(new Runnable() {
		          @Override
		          public void run() {
		        	getStatusAutoUpdate();
		          }
		        });
		      }
		    }, 10000, Constantes.INTERVAL);
	    }
	}
	
	public void stopAutoUpdate() {
		Log.i(TAG, "stopAutoUpdate");
		if (autoUpdate != null) {
			// A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
			// the next start creates a new one.
			autoUpdate.cancel();
			autoUpdate = null;
	    }
	}
	
	
	private BaseSwipeListViewListener baseSwipeEmergenciaSilenciosa()
	{
		return new BaseSwipeListViewListener()
		{
			@Override
			public void onOpened(int position, boolean toRight)
			{
				// Periodic refresh is paused while the command is in flight; handlerComando starts
				// it again when the reply arrives.
				stopAutoUpdate();		
				Progress.progressShow(CentralActivity.this);
				ligarEmergenciaSilenciosa();
				// The row springs back closed right after sending, so the next swipe fires a new
				// command.
				lEmergenciaSilenciosa.closeAnimate(position);
			}

			@Override
			public void onClosed(int position, boolean fromRight)
			{
				// The label hidden in onStartOpen is shown again once the row is closed.
				tvEmergencia.setVisibility(View.VISIBLE);
			}

			@Override
			public void onListChanged()
			{
			}

			@Override
			public void onMove(int position, float x)
			{
			}

			@Override
			public void onStartOpen(int position, int action, boolean right)
			{
				Log.d("swipe", String
						.format("onStartOpen %d - action %d - right %b", position, action, right));
				// Hides the label during the swipe so it does not overlap the opening row.
				tvEmergencia.setVisibility(View.GONE);
			}

			@Override
			public void onStartClose(int position, boolean right)
			{
				Log.d("swipe", String.format("onStartClose %d", position));
			}

			@Override
			public void onClickFrontView(int position)
			{
				Log.d("swipe", String.format("onClickFrontView %d", position));
			}

			@Override
			public void onClickBackView(int position)
			{
				Log.d("swipe", String.format("onClickBackView %d", position));
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions)
			{
			}

		};
	}

	private BaseSwipeListViewListener baseSwipeEmegencia()
	{
		return new BaseSwipeListViewListener()
		{
			@Override
			public void onOpened(int position, boolean toRight)
			{
				// Same flow as the silent row, but sends the audible emergency command.
				stopAutoUpdate();
				Progress.progressShow(CentralActivity.this);
				ligarEmergenciaAudivel();
				lEmergencia.closeAnimate(position);
			}

			@Override
			public void onClosed(int position, boolean fromRight)
			{
				tvEmergencia.setVisibility(View.VISIBLE);
			}

			@Override
			public void onListChanged()
			{
			}

			@Override
			public void onMove(int position, float x)
			{
			}

			@Override
			public void onStartOpen(int position, int action, boolean right)
			{
				Log.d("swipe", String
						.format("onStartOpen %d - action %d - right %b", position, action, right));
				tvEmergencia.setVisibility(View.GONE);
			}

			@Override
			public void onStartClose(int position, boolean right)
			{
				Log.d("swipe", String.format("onStartClose %d", position));
			}

			@Override
			public void onClickFrontView(int position)
			{
				Log.d("swipe", String.format("onClickFrontView %d", position));
			}

			@Override
			public void onClickBackView(int position)
			{
				Log.d("swipe", String.format("onClickBackView %d", position));
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions)
			{
			}

		};
	}
	
	private void animationAlertas(){
		// Animates only when there is at least one problem; in that case atualizarDados has set
		// the animated alert drawable just before.
		if(qtdeProblemas > 0){
			ImageView btnPopupAlarme = (ImageView) findViewById(R.id.btnPopupAlarme);
			try {
				// The cast fails if the icon holds a plain image; the catch below then skips the
				// animation.
				final AnimationDrawable myAnimationDrawable = (AnimationDrawable)btnPopupAlarme.getDrawable();
				// start is posted to the view's queue, so it runs after the current layout pass
				// rather than during it.
				btnPopupAlarme.post ( 
					new Runnable(){
			 			@Override
			 			public void run() {
			 				try {
			 					myAnimationDrawable.start();
							} catch (Exception e) {
								e.printStackTrace();
							}
			 			}
			 		}
			 	);
			} catch (Exception e) {
				 e.printStackTrace();
			}	
		}		
	}
	
	private void animationBatery(){
		ImageView btnPopup = (ImageView) findViewById(R.id.btnPopup);
		try {
			// The battery icon must already hold the animated battery drawable; atualizarDados
			// sets it just before calling this.
			final AnimationDrawable myAnimationDrawable = (AnimationDrawable)btnPopup.getDrawable();
			btnPopup.post ( 
				new Runnable(){
		 			@Override
		 			public void run() {
		 				try {
		 					myAnimationDrawable.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
		 			}
		 		}
		 	);
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
	
	private void segueMain(){
		try {
			// Refresh is stopped before disconnecting, so no timer tick fires a status request on
			// a closed socket.
			stopAutoUpdate();
			if(socketController != null){
				socketController.disconnectSocket(false, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// In finally, so the screen closes even if the disconnect throws.
			finish();
		}
		
	}
	
	
	public void seguePgms(){
		try {
			Intent intent = new Intent(CentralActivity.this, PgmsActivity.class);
			intent.putExtra("socketController",socketController);
			intent.putExtra("receptor", painel.getReceptor());
			intent.putExtra("painel", painel);
			intent.putExtra("statusDTO", statusDTO);
			// The Timer and progress dialog are closed here because handlerPgms does neither
			// before calling this method.
			stopAutoUpdate();
			Progress.progressDismiss();
			startActivityForResult(intent, 0);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void segueZonas(){
		try {
			Intent intent = new Intent(CentralActivity.this, ZonasActivity.class);
			intent.putExtra("socketController",socketController);
			intent.putExtra("receptor", painel.getReceptor());
			intent.putExtra("statusDTO", statusDTO);
			intent.putExtra("painel", painel);
			// This screen finishes, so the next screen carries the socket, receptor, status list
			// and panel forward on its own.
			startActivityForResult(intent, 0);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	
	private void segueEventos(){
		try {
			painel.getReceptor();
			Intent intent = new Intent(CentralActivity.this, EventosActivity.class);
			intent.putExtra("socketController",socketController);
			intent.putExtra("receptor", painel.getReceptor());
			intent.putExtra("painel", painel);
			intent.putExtra("statusDTO", statusDTO);
			startActivityForResult(intent, 0);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void segueProblems(){
		try {
			Intent intent = new Intent(CentralActivity.this, ProblemActivity.class);
			intent.putExtra("socketController",socketController);
			intent.putExtra("receptor", painel.getReceptor());
			intent.putExtra("statusDTO", statusDTO);
			intent.putExtra("painel", painel);
			// Unlike the other transitions this screen does not finish; on return onResume
			// restarts periodic refresh.
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Redraws the screen from a status reply and rebinds every click listener to the given panel.
	// Listeners read painel's flags when clicked, not when bound, and every command path stops
	// refresh and sends through enviarComando.
	private void atualizarDados(final Painel painel) {

	        try {
				// Replaces the activity's panel, so later requests and commands use the latest
				// state.
				this.painel = painel;
			    Button btnA = (Button) findViewById(R.id.btnA);
			    Button btnB = (Button) findViewById(R.id.btnB);
			    Button btnC =  (Button) findViewById(R.id.btnC);
			    btnC.bringToFront();
			    Button btnD =  (Button) findViewById(R.id.btnD);
			    Button btnPlus = (Button) findViewById(R.id.btnPlus);
			    
			    // For Amt2018 panels only A and B are used; C and D are disabled.
			    if(painel instanceof Amt2018){
			    	btnC.setEnabled(false);
					btnD.setEnabled(false);
					
					// Partitioned: each of A and B shows its own flag. For example A='1', B='0'
					// lights A only.
					if(painel.getCentralParticionada() == '1'){
						if (painel.getCentralAtivaB() == '0'
								&& painel.getCentralAtivaA() == '1') {
							btnA.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_a_ativo));
							btnB.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_b));
						}

						if (painel.getCentralAtivaB() == '1'
							&& painel.getCentralAtivaA() == '0') {
							btnA.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_a));
							btnB.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_b_ativo));
						}

						if (painel.getCentralAtivaB() == '0'
							&& painel.getCentralAtivaA() == '0') {
							btnA.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_a));
							btnB.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_b));
						}

						if (painel.getCentralAtivaB() == '1'
							&& painel.getCentralAtivaA() == '1') {
							btnA.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_a_ativo));
							btnB.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_b_ativo));
						}
					}else{
						// Not partitioned: A and B are drawn from the same pair of flags.
						if (painel.getCentralAtivaB() == '1'
								&& painel.getCentralAtivaA() == '1') {
							btnA.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_a_ativo));
							btnB.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_b_ativo));
						}

						if (painel.getCentralAtivaB() == '0'
							&& painel.getCentralAtivaA() == '0') {
							btnA.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_a));
							btnB.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_b));
						}
						
						if (painel.getCentralAtivaB() == '0'
								&& painel.getCentralAtivaA() == '1') {
							btnA.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_a_ativo));
							btnB.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_b));
						}
					}
			    }else{
			    	btnC.setEnabled(true);
					btnD.setEnabled(true);
					
					// Partitioned: each of the four buttons follows its own active flag; a value
					// other than '0' or '1' leaves that button as it was.
					if(painel.getCentralParticionada() == '1'){
						if (painel.getCentralAtivaA() == '1') {
							btnA.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_a_ativo));
						} else if (painel.getCentralAtivaA() == '0') {
							btnA.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_a));
						}
		
						if (painel.getCentralAtivaB() == '1') {
							btnB.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_b_ativo));						
						} else if (painel.getCentralAtivaB() == '0') {
							btnB.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_b));
						}
		
						if (painel.getCentralAtivaC() == '1') {
							btnC.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_c_ativo));
						} else if (painel.getCentralAtivaC() == '0') {
							btnC.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_c));
						}
		
						if (painel.getCentralAtivaD() == '1') {
							btnD.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_d_ativo));
						} else if (painel.getCentralAtivaD() == '0') {
							btnD.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_d));
						}
					}else{
						// Not partitioned: only the A and B flags are read, and they set all four
						// buttons together.
						if (painel.getCentralAtivaB() == '1'
								&& painel.getCentralAtivaA() == '1') {
							btnA.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_a_ativo));
							btnB.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_b_ativo));
							btnC.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_c_ativo));
							btnD.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_d_ativo));
						}
	
						if (painel.getCentralAtivaB() == '0'
							&& painel.getCentralAtivaA() == '0') {
							btnA.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_a));
							btnB.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_b));
							btnC.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_c));
							btnD.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button_d));
						}
					}
			    }

			    GridView lvPgms = (GridView) findViewById(R.id.gvPgms);
				
			    // Amt4010 panels keep only the first three PGMs: for a list of 5, indices 4 and 3
			    // are removed and 0, 1 and 2 remain.
			    if(painel instanceof Amt4010){
					List<Pgm> pgms = painel.getPgms();
					// Removing from the end down keeps the lower indices valid while the loop
					// runs.
					for(int i = (pgms.size() - 1); i >= 3; i--){ 
						painel.getPgms().remove(i);
					}
			    }else{
			    	// Every other panel type gets an extra PGM entry numbered 3 added to its list
			    	// before the grid is built.
			    	painel.getPgms().add(new Pgm("", 3, receptor.getId(), false));
			    }
			    
				// PGM commands from the grid also reply through handlerComando, so they lead to
				// the same refresh as the partition buttons.
				PgmAdapter pgmsAdapter = new PgmAdapter(CentralActivity.this, R.layout.custom_row_pgm, painel, socketController, handlerComando, true);
	    		lvPgms.setAdapter(pgmsAdapter);
				
	    		btnPopupSirene = (ImageView) findViewById(R.id.btnPopupSirene);
				// Siren fired shows the icon at full alpha, '0' at the default popup alpha; any
				// other value keeps the current alpha.
				if(painel.getSireneDisparada() == '1'){
					Util.setImageAlpha(btnPopupSirene, Constantes.MAX_ALPHA_BUTTON);
				}else if(painel.getSireneDisparada() == '0'){
					Util.setImageAlpha(btnPopupSirene, Constantes.DEFAULT_ALPHA_BUTTON_POPUP);
				}
				
			    btnA.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						try {
							stopAutoUpdate();
							// On an unpartitioned Amt2018, A arms the central when both A and B
							// are off and otherwise sends the full disarm.
							if(painel instanceof Amt2018){
								if(painel.getCentralParticionada() == '0'){
									Progress.progressShow(CentralActivity.this);
									if (painel.getCentralAtivaB() == '0' && painel.getCentralAtivaA() == '0') {
										enviarComando(painel.getComandoAtivarA());
									}else{
										enviarComando(painel.getComandoDesativarCentral());	
									}
								}else{
									Progress.progressShow(CentralActivity.this);
									// Partitioned: A toggles on its own flag, arming when it is
									// '0' and disarming otherwise.
									if (painel.getCentralAtivaA() == '0') {
										enviarComando(painel.getComandoAtivarA());
									}else{
										enviarComando(painel.getComandoDesativarA());
									}
								}
							}else{
								// Other panel types accept partition A only when partitioned;
								// otherwise a message is shown and nothing is sent.
								if(painel.getCentralParticionada() == '0'){
									Toast.makeText(CentralActivity.this, getString(R.string.msgCentralNaoParticionada), Toast.LENGTH_LONG).show();
								}else{
									Progress.progressShow(CentralActivity.this);
									if (painel.getCentralAtivaA() == '0') {
										enviarComando(painel.getComandoAtivarA());
									}else{
										enviarComando(painel.getComandoDesativarA());
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					}
				});
				    	
		    	btnB.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						try {

							stopAutoUpdate();
							
							// B, C and D need a partitioned panel; with '0' only a message is
							// shown, and refresh stays stopped until the next resume.
							if(painel.getCentralParticionada() == '0'){
								Toast.makeText(CentralActivity.this, getString(R.string.msgCentralNaoParticionada), Toast.LENGTH_LONG).show();
							}else{
								Progress.progressShow(CentralActivity.this);
								if (painel.getCentralAtivaB() == '0') {
									enviarComando(painel.getComandoAtivarB());
								}else{
									enviarComando(painel.getComandoDesativarB());
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					
					}
				});
		    	
		    	btnPlus.setEnabled(true);
		    	btnPlus.getBackground().setAlpha(255);
		    	
		    	btnPlus.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						try {
							stopAutoUpdate();
							Progress.progressShow(CentralActivity.this);
							if(painel instanceof Amt2018){
								// Amt2018: when both A and B are non-'0' the central is disarmed,
								// otherwise the whole central is armed.
								if (painel.getCentralAtivaA() != '0' && painel.getCentralAtivaB() != '0') {
									enviarComando(painel.getComandoDesativarCentral());	
								}else{
									enviarComando(painel.getComandoAtivarCentral());
								}
							}else{
								// Arms the whole central when there is no power-button mask or no
								// partitions, and at least one of A to D is off. Otherwise the
								// mask decides below.
								if ((painel.getReceptor().getBotaoPower() == 0 || painel.getCentralParticionada() == '0')
										&& (painel.getCentralAtivaA() == '0' || painel.getCentralAtivaB() == '0' || painel.getCentralAtivaC() == '0' || painel.getCentralAtivaD() == '0')) {
									enviarComando(painel.getComandoAtivarCentral());	
								}else{
									int aux = painel.getReceptor().getBotaoPower();
									
									// 4-bit mask of the partitions handled by the power button (last char = A, first = D); 0 means all
									String botaoPower = Integer.toBinaryString(aux == 0 ? 15 : aux);
									// Pads to four digits, so every substring below exists. For
									// example aux=5 gives "101", then "0101": A and C are handled,
									// B and D are not.
									while(botaoPower.length() < 4){
										 botaoPower = "0"+botaoPower;
									}
									
									// Set when any arm command is sent. Each masked partition that
									// is off gets its own command, so one click can start several
									// EnviarComando threads.
									boolean armou = false;
									if(botaoPower.substring(3).equals("1") && painel.getCentralAtivaA() == '0'){
										armou = true;
										enviarComando(painel.getComandoAtivarA());
									}
									
									if(botaoPower.substring(2,3).equals("1") && painel.getCentralAtivaB() == '0'){
										armou = true;
										enviarComando(painel.getComandoAtivarB());
									}
									
									if(botaoPower.substring(1,2).equals("1") && painel.getCentralAtivaC() == '0'){
										armou = true;
										enviarComando(painel.getComandoAtivarC());
									}
									
									if(botaoPower.substring(0,1).equals("1") && painel.getCentralAtivaD() == '0'){
										armou = true;
										enviarComando(painel.getComandoAtivarD());
									}
									
									// Nothing to arm means every masked partition is already on,
									// so the button disarms instead.
									if(!armou){
										// With a real mask on a partitioned panel only the masked
										// partitions are disarmed. For example mask "0101" with A
										// and C on sends disarm A and disarm C.
										if(aux != 0 && painel.getCentralParticionada() != '0'){
											if(botaoPower.substring(3).equals("1") && painel.getCentralAtivaA() != '0')
												enviarComando(painel.getComandoDesativarA());
											
											if(botaoPower.substring(2,3).equals("1") && painel.getCentralAtivaB() != '0')
												enviarComando(painel.getComandoDesativarB());
											
											if(botaoPower.substring(1,2).equals("1") && painel.getCentralAtivaC() != '0')
												enviarComando(painel.getComandoDesativarC());
											
											if(botaoPower.substring(0,1).equals("1") && painel.getCentralAtivaD() != '0')
												enviarComando(painel.getComandoDesativarD());
										}else{
											// Reached when aux is 0 or the panel is unpartitioned:
											// the whole central is disarmed.
											enviarComando(painel.getComandoDesativarCentral());	
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		    	
		    	btnC.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							stopAutoUpdate();
							if(painel.getCentralParticionada() == '0'){
								Toast.makeText(CentralActivity.this, getString(R.string.msgCentralNaoParticionada), Toast.LENGTH_LONG).show();
							}else{
								Progress.progressShow(CentralActivity.this);
								if (painel.getCentralAtivaC() == '0') {
									enviarComando(painel.getComandoAtivarC());
								}else{
									enviarComando(painel.getComandoDesativarC());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		    	
		    	btnD.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							stopAutoUpdate();
							if(painel.getCentralParticionada() == '0'){
								Toast.makeText(CentralActivity.this, getString(R.string.msgCentralNaoParticionada), Toast.LENGTH_LONG).show();
							}else{
								Progress.progressShow(CentralActivity.this);
								if (painel.getCentralAtivaD() == '0') {
									enviarComando(painel.getComandoAtivarD());
								}else{
									enviarComando(painel.getComandoDesativarD());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		    		    	
		    	// Stored for animationAlertas, which runs later in this method.
		    	qtdeProblemas = painel.getProblemas().size();
		    	RelativeLayout llVisor = (RelativeLayout) findViewById(R.id.llVisor);
				llVisor.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						segueProblems();
					}
				});
		    	
	    		btnPopupSirene = (ImageView) findViewById(R.id.btnPopupSirene);
	    		// Each popup carries the current status list as its tag, for code that reads it
	    		// back from the view.
	    		btnPopupSirene.setTag(statusDTO.getListaStatus());
	    		btnPopupSirene.setOnClickListener(new OnClickListener() {
	    			@Override
	    			public void onClick(View arg0) {
	    				segueProblems();
	    			}
	    		});
	    		
	    		ImageView btnPopupAlarme = (ImageView) findViewById(R.id.btnPopupAlarme);
	    		btnPopupAlarme.setTag(statusDTO.getListaStatus());
	    		btnPopupAlarme.setOnClickListener(new OnClickListener() {
	    			@Override
	    			public void onClick(View arg0) {
	    				segueProblems();
	    			}
	    		});
	    		
	    		// No problems gives the static, dimmed attention icon; otherwise the animated
	    		// alert at full alpha, which animationAlertas then starts.
	    		if(qtdeProblemas == 0){
	    			btnPopupAlarme.setImageResource(R.drawable.icon_adv_atencao_light);
	    			btnPopupAlarme.setAlpha(Constantes.DEFAULT_ALPHA_BUTTON_POPUP);
	    		}else{
	    			btnPopupAlarme.setImageResource(R.drawable.custom_alert);
	    			btnPopupAlarme.setAlpha(Constantes.MAX_ALPHA_BUTTON);
	    		}
	    		
	    		ImageView imgBateria = (ImageView) findViewById(R.id.btnPopup);
	    		imgBateria.setTag(statusDTO.getListaStatus());
	    		imgBateria.setOnClickListener(new OnClickListener() {
	    			@Override
	    			public void onClick(View arg0) {
	    				segueProblems();
	    			}
	    		});
	    		
	    		animationAlertas();
	 
				// Battery icon priority: the blinking case wins and is animated, then third,
				// second and first level, then the outline; if no flag is '1' the icon is not
				// changed.
				if (painel.getEnvoltorioPisc() == '1') {
					imgBateria.setImageResource(R.drawable.custom_alert_batery);
					animationBatery();
				} else if (painel.getTerceiroNivel() == '1') {
					imgBateria.setImageResource(R.drawable.icon_adv_bateria_3_light);
				} else if (painel.getSegundoNivel() == '1') {
					imgBateria.setImageResource(R.drawable.icon_adv_bateria_2_light);
				} else if (painel.getPrimeiroNivel() == '1') {
					imgBateria.setImageResource(R.drawable.icon_adv_bateria_1_light);
				} else if (painel.getEnvoltorio() == '1') {
					imgBateria.setImageResource(R.drawable.icon_adv_bateria_0_light);
				}
	
		    } catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	public void ligarEmergenciaAudivel(){
		try {
			// Both emergency variants send the same first value; the second value, 1 or 0, is the
			// only difference between audible and silent.
			enviarComando(new int[]{69,1});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void ligarEmergenciaSilenciosa(){
		try {
			enviarComando(new int[]{69,0});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	//Handlers
	
	private Handler handlerComando = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Replies without an object are ignored entirely, so neither refresh nor a new status
			// is started for them.
			if (msg.obj != null) {
				if (msg.obj.equals(Constantes.HANDLER_MESSAGE_NAO_ATIVADA_ZONA_ABERTA)) {
					Progress.progressDismiss();
					Toast.makeText(CentralActivity.this, getString(R.string.msgZonaAberta), Toast.LENGTH_LONG).show();
				}else if(msg.what == Constantes.HANDLER_MESSAGE_ERROR){
					Progress.progressDismiss();
				}else if(msg.what == Constantes.HANDLER_MESSAGE_STATUS_PGM){
					Progress.progressDismiss();
				}
				// Any reply with an object restarts periodic refresh and fetches fresh status. For
				// the other message kinds the progress dialog stays up until handlerStatus closes
				// it.
				startAutoUpdate();
				getStatus();
			}
		}
	};
	
	private Handler handlerComandoDesconectar = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first. The disconnect thread sends COMPLETED on each path
			// through its try, so this returns to the previous screen.
			Progress.progressDismiss();
			if (msg.what == Constantes.HANDLER_MESSAGE_COMPLETED) {
				segueMain();
			}
		}
	};
	
	private Handler handlerPgms = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Leaves for the PGM screen whatever the reply says.
			seguePgms();
		}
	};
	
	private Handler handlerLerEventos = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				
				// Anything but an error or a wrong password counts as success; the user may still
				// have cancelled, and then the screen stays.
				if( msg.what != Constantes.HANDLER_MESSAGE_ERROR && msg.what != Constantes.HANDLER_MESSAGE_SENHA_INCORRETA){
					qtdeTentativas = 0;
					if(!Util.OPERACAO_CANCELADA_PELO_USUARIO) 
						segueEventos();
				}else{
					// A wrong download password keeps the session open; only a socket error closes
					// it.
					if(msg.what == Constantes.HANDLER_MESSAGE_SENHA_INCORRETA)
						Util.toastShow(CentralActivity.this,getString(R.string.msgErroSenhaDownload));
					else{
						Util.toastShow(CentralActivity.this,getString(R.string.msgErroSocket));
						segueMain();
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				Progress.progressDismiss();
			}
		}
	};
	
	private Handler handlerStatusSegueZonas = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				
				// A good reply redraws this screen and opens the zones screen unless the user
				// cancelled.
				if( msg.what != Constantes.HANDLER_MESSAGE_ERROR ){
					qtdeTentativas = 0;
					atualizarDados((Painel) msg.obj);
					if(!Util.OPERACAO_CANCELADA_PELO_USUARIO) 
						segueZonas();
				}else{
					// Errors retry with this same handler, up to four times in a row, before
					// giving up. These retries do not take a new autoUpdateId.
					if(qtdeTentativas <= 3){
						qtdeTentativas++;
						RecuperarStatus getStatus = new RecuperarStatus(CentralActivity.this,
													socketController,painel,
													handlerStatusSegueZonas,20L,
													updateZonesOnlyStatus);
						getStatus.start();
					}else{
						Util.toastShow(CentralActivity.this,getString(R.string.msgErroSocket));
						segueMain();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				Progress.progressDismiss();
			}
		}
	};
	
	private Handler handlerStatusAutoUpdate = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			try {
				// Same stale-reply and retry rules as handlerStatus, but on success no progress
				// dialog is closed, since the timer opened none.
				Painel p = (Painel) msg.obj;
				
				// an outdated reply (older request id) is ignored; a missing reply triggers a retry
				if(p != null && autoUpdateId != p.getAutoUpdateId()) return;
				// After the stale case has returned, this branch is reached only when the reply
				// carried no panel.
				if(p == null || autoUpdateId != p.getAutoUpdateId()){
					if(qtdeTentativas <= 3){
						qtdeTentativas++;
						// The retry goes through getStatus, so it is answered by handlerStatus.
						getStatus();
					}else{
						Progress.progressDismiss();
						Util.toastShow(CentralActivity.this,getString(R.string.msgErroSocket));
						segueMain();
					}
					return;
				}
				
				// An error reply for the current id uses the same retry budget as a missing reply.
				if( msg.what != Constantes.HANDLER_MESSAGE_ERROR ){
					qtdeTentativas = 0;
					atualizarDados(p);
				}else{
					if(qtdeTentativas <= 3){
						qtdeTentativas++;
						getStatus();
					}else{
						Util.toastShow(CentralActivity.this,getString(R.string.msgErroSocket));
						segueMain();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private Handler handlerStatus = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				// Answers getStatus requests. Stale replies are dropped; missing or error replies
				// retry up to four times in a row; a good reply resets the count and redraws.
				Painel p = (Painel) msg.obj;
				
				if(p != null && autoUpdateId != p.getAutoUpdateId()) return;
				// Only a missing panel reaches here, since a stale one returned on the line
				// before.
				if(p == null || autoUpdateId != p.getAutoUpdateId()){
					if(qtdeTentativas <= 3){
						qtdeTentativas++;
						getStatus();
					}else{
						Progress.progressDismiss();
						Util.toastShow(CentralActivity.this,getString(R.string.msgErroSocket));
						segueMain();
					}
					return;
				}
				
				if( msg.what != Constantes.HANDLER_MESSAGE_ERROR ){
					qtdeTentativas = 0;
					// The dialog opened by onCreate, a swipe or a button closes only once a
					// current, valid reply arrives.
					Progress.progressDismiss();
					atualizarDados(p);
				}else{
					if(qtdeTentativas <= 3){
						qtdeTentativas++;
						getStatus();
					}else{
						Progress.progressDismiss();
						Util.toastShow(CentralActivity.this,getString(R.string.msgErroSocket));
						segueMain();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	// Every status request bumps the shared autoUpdateId and stamps it on painel before the thread
	// starts, so the reply carries the id it was made for. The status handlers drop any reply
	// whose id is not the current one. A reply to an older request that arrives after a newer one
	// was issued is therefore ignored.
	public void getStatus(){
		try {
			// Without a live socket no id is used; the user is told and the session is closed.
			if(Util.socketAtivo(socketController)){
				autoUpdateId++;
				// The id is stamped on the shared painel before the thread starts. For example,
				// after two quick commands the ids are n+1 and n+2, and the reply for n+1 is
				// dropped.
				painel.setAutoUpdateId(autoUpdateId);
				RecuperarStatus getStatus = new RecuperarStatus(CentralActivity.this,
											socketController,painel,
											handlerStatus,20L,
											updateZonesOnlyStatus);
				getStatus.start();
			}else{
				Util.toastShow(CentralActivity.this,getString(R.string.msgErroSocket));
				segueMain();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Same id handling as getStatus; only the reply handler differs.
	public void getStatusAutoUpdate(){
		try {
			if(Util.socketAtivo(socketController)){
				autoUpdateId++;
				painel.setAutoUpdateId(autoUpdateId);
				RecuperarStatus getStatus = new RecuperarStatus(CentralActivity.this,
											socketController,painel,
											handlerStatusAutoUpdate,20L,
											updateZonesOnlyStatus);
				getStatus.start();
			}else{
				Util.toastShow(CentralActivity.this,getString(R.string.msgErroSocket));
				segueMain();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Each call starts its own thread. The reply goes to handlerComando, which restarts refresh
	// and fetches status.
	public void enviarComando(int comandos[]){
		try {
			if(Util.socketAtivo(socketController)){
				// The command is sent with painel's current receptor, read at the time of the
				// call.
				EnviarComando enviarComando = new EnviarComando(comandos,
											  socketController,painel.getReceptor(),
											  handlerComando);

				enviarComando.start();
			}else{
				Util.toastShow(CentralActivity.this,getString(R.string.msgErroSocket));
				segueMain();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Threads
	public class EnviarComandoDesconectar extends Thread {

		private Handler handler;
		private SocketController socketController;

		/**
		 * Keeps its own copies of the controller and handler, so the outer activity's fields are
		 * not read from this thread.
		 */
		public EnviarComandoDesconectar(SocketController socketController,
				Handler handler) {
			this.handler = handler;
			this.socketController = socketController;
		}

		@Override
		public void run() {
			// Holds the controller's monitor for the whole disconnect, so any other code that
			// synchronizes on the same controller waits until it ends.
			synchronized (socketController) {
				Message myMsg = handler.obtainMessage();
				try {
					// Prepares a Looper on this worker thread before calling the controller.
					Looper.prepare();
					// The fourth element of the returned list is compared, but both outcomes, and
					// the exception path, send COMPLETED.
					if ("10010101".equals(socketController
							.desconectarSocketAMT(true).get(3))) {
						myMsg.what = Constantes.HANDLER_MESSAGE_COMPLETED;
					} else
						myMsg.what = Constantes.HANDLER_MESSAGE_COMPLETED;

				} catch (Exception e) {
					myMsg.what = Constantes.HANDLER_MESSAGE_COMPLETED;
					e.printStackTrace();
				} finally{
					// In finally, so handlerComandoDesconectar always gets a message and always
					// closes the progress dialog.
					handler.sendMessage(myMsg);
				}
			}
          return;
		}
	}
}
