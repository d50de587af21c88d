/*
 * Shows the live state of an alarm panel over an open socket and sends arm and disarm commands to
 * it. onCreate reads the socket controller, receptor, panel and status list from the intent extras
 * and asks for a first status. Replies come back through Handlers on the main thread, where
 * atualizarDados repaints the central and partition buttons and binds their click listeners again.
 * A Timer polls for status while the screen is resumed; each click stops it until a command reply
 * starts it again. A static request counter tags each status request so only the newest reply is
 * shown, and repeated failures or a dead socket close the socket and finish the screen.
 */
package br.com.quatetor.v2.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dto.StatusDTO;
import br.com.quatetor.v2.paineis.Amt2018;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.threads.EnviarComando;
import br.com.quatetor.v2.threads.RecuperarStatus;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"ParserError", "HandlerLeak", "unchecked", "NewApi", "deprecation"})
public class ConectadaActivity extends Activity {

    // Latest panel state. atualizarDados replaces it with each accepted reply, and the click
    // listeners read this field when clicked, so they act on the most recent status rather than
    // the one shown when they were bound.
    private Painel painel;

    // Connection taken from the intent. Each status request and command checks it with
    // Util.socketAtivo before use, and segueMain disconnects it.
    private SocketController socketController;

    // Counts consecutive failed status replies. It is static, so it is shared by every
    // instance of this screen and is reset when the screen is created and by a good, current reply.
    private static int qtdeTentativas;

    // Id of the newest status request. getStatus and getStatusAutoUpdate each raise it by one and
    // stamp it on painel before starting the request. Because both paths share it, a manual
    // request makes a pending timer reply outdated, and the other way round.
    private static long autoUpdateId = 0;

    // Passed as is to every RecuperarStatus request made by this screen.
    private Boolean updateZonesOnlyStatus = false;

    // Polling timer. Null means it is not running, which is what lets startAutoUpdate create a new
    // one after stopAutoUpdate.
    private Timer autoUpdate;

    // Set from the intent in onCreate, attached to painel there, and forwarded by segueAvancado
    // under the same key.
    public static Receptor receptor;

    // Status list from the "listaStatus" extra; here it is only stored and forwarded by
    // segueAvancado.
    public static StatusDTO statusDTO;

    private int qtdeProblemas;

    private static final String TAG = "ConectadaActivity";

    // Receives replies to enviarComando. A message with a null obj is ignored entirely: the
    // spinner stays up and polling is not restarted. Any non-null reply, whatever its kind,
    // restarts polling, which the click that sent the command had stopped, and requests a fresh
    // status. When the power button sends several commands, each reply does this again.
    private Handler handlerComando = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.obj != null) {
                // The open-zone notice is matched on obj, not on what, and is checked first. Only
                // it and the error and PGM kinds dismiss the spinner here; for other replies the
                // spinner stays until handlerStatus accepts the fresh status.
                if (message.obj.equals(Constantes.HANDLER_MESSAGE_NAO_ATIVADA_ZONA_ABERTA)) {
                    Progress.progressDismiss();
                    Toast.makeText(ConectadaActivity.this, ConectadaActivity.this.getString(R.string.msgZonaAberta), Toast.LENGTH_LONG).show();
                } else if (message.what == Constantes.HANDLER_MESSAGE_ERROR) {
                    Progress.progressDismiss();
                } else if (message.what == Constantes.HANDLER_MESSAGE_STATUS_PGM) {
                    Progress.progressDismiss();
                }
                // Restarting before getStatus means the first timer tick comes 10000 ms after this
                // reply.
                startAutoUpdate();
                getStatus();
            }
        }
    };

    // Receives the result of EnviarComandoDesconectar. The spinner is dismissed in every case;
    // only a COMPLETED message closes the socket and finishes the screen through segueMain.
    private Handler handlerComandoDesconectar = new Handler() {
        @Override
        public void handleMessage(Message message) {
            Progress.progressDismiss();
            if (message.what == Constantes.HANDLER_MESSAGE_COMPLETED) {
                segueMain();
            }
        }
    };

    // Handles replies to the timer's requests. It differs from handlerStatus only in not
    // dismissing the spinner on success or on an error reply, since no spinner is shown for
    // polling.
    private Handler handlerStatusAutoUpdate = new Handler() {

        @Override
        public void handleMessage(Message message) {
            try {
                Painel painelTemp = (Painel) message.obj;
                // A reply is applied only if its id matches the newest request. A null reply counts
                // as a failure, the same as an error; an outdated one is ignored.
                if (painelTemp != null && autoUpdateId == painelTemp.getAutoUpdateId()) {
                    // Any what value other than HANDLER_MESSAGE_ERROR counts as success and clears
                    // the failure count before repainting.
                    if (message.what != Constantes.HANDLER_MESSAGE_ERROR) {
                        qtdeTentativas = 0;
                        atualizarDados(painelTemp);
                    }
                    else if (qtdeTentativas <= 3) {
                        // Retries are allowed while the count is 0 to 3. Failures one to four
                        // raise it up to 4 and each calls getStatus, so the fifth failure in a row
                        // gives up. The retry goes through getStatus, so its reply lands in
                        // handlerStatus, which shares this counter.
                        qtdeTentativas++;
                        getStatus();
                    } else {
                        Util.toastShow(ConectadaActivity.this, ConectadaActivity.this.getString(R.string.msgErroSocket));
                        segueMain();
                    }
                } else if (painelTemp == null) {
                    // A reply with no panel follows the same four-retry limit, but here the
                    // spinner is also dismissed before leaving.
                    if (qtdeTentativas <= 3) {
                        qtdeTentativas++;
                        getStatus();
                    } else {
                        Progress.progressDismiss();
                        Util.toastShow(ConectadaActivity.this, ConectadaActivity.this.getString(R.string.msgErroSocket));
                        segueMain();
                    }
                }
            } catch (Exception e) {
                // Exceptions, for example an obj that is not a Painel, are printed and the reply
                // is dropped without a retry.
                e.printStackTrace();
            }
        }
    };

    // Handles replies to getStatus, which serves the first load, the retries and the refresh after
    // each command. It keeps the same id check and retry limit as handlerStatusAutoUpdate, and it
    // also dismisses the spinner on success and when it gives up.
    private Handler handlerStatus = new Handler() {

        @Override
        public void handleMessage(Message message) {
            try {
                Painel painelTemp = (Painel) message.obj;
                // Same newest-id rule as handlerStatusAutoUpdate: outdated replies are dropped
                // without touching the counter.
                if (painelTemp != null && autoUpdateId == painelTemp.getAutoUpdateId()) {
                    if (message.what != Constantes.HANDLER_MESSAGE_ERROR) {
                        qtdeTentativas = 0;
                        Progress.progressDismiss();
                        atualizarDados(painelTemp);
                    }
                    else if (qtdeTentativas <= 3) {
                        qtdeTentativas++;
                        getStatus();
                    } else {
                        // Giving up after four retries clears the spinner shown for the first
                        // load, shows the socket error and leaves the screen.
                        Progress.progressDismiss();
                        Util.toastShow(ConectadaActivity.this, ConectadaActivity.this.getString(R.string.msgErroSocket));
                        segueMain();
                    }
                } else if (painelTemp == null) {
                    if (qtdeTentativas <= 3) {
                        qtdeTentativas++;
                        getStatus();
                    } else {
                        Progress.progressDismiss();
                        Util.toastShow(ConectadaActivity.this, ConectadaActivity.this.getString(R.string.msgErroSocket));
                        segueMain();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    // Order matters here: the extras must be read and painel given its receptor before getStatus,
    // which stamps and sends painel. If the extras are absent or painel is null, the exception is
    // printed and the first request is never made.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_conectada);
        // Points Util's static context at this screen.
        Util.context = this;
        qtdeTentativas = 0;
        try {
            // The flag is true only while the extras are read and the first request is started;
            // the finally block clears it even when setup throws.
            Constantes.ENTROU_NA_ACTIVITY = true;
            Intent intent = getIntent();
            socketController = (SocketController) intent.getExtras().get("socketController");
            receptor = (Receptor) intent.getExtras().get("receptor");
            painel = (Painel) intent.getExtras().get("painel");
            // The panel must carry the receptor before any request: enviarComando passes
            // painel.getReceptor(), and the main button reads its botaoPower.
            painel.setReceptor(ConectadaActivity.receptor);
            statusDTO = (StatusDTO) intent.getExtras().get("listaStatus");

            // The spinner stays up until handlerStatus accepts a reply or gives up.
            Progress.progressShow(this);
            getStatus();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Constantes.ENTROU_NA_ACTIVITY = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling runs only while the screen is in the foreground: onResume starts it and onPause
        // cancels it.
        startAutoUpdate();
    }

    @Override
    public void onPause() {
        stopAutoUpdate();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. Yes shows the spinner and runs EnviarComandoDesconectar, whose
        // reply in handlerComandoDesconectar finishes the screen; No only closes the dialog and
        // the screen stays.
        AlertDialog.Builder alert = new AlertDialog.Builder(ConectadaActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.tltSair)).setMessage(getString(R.string.msgSair))
                .setPositiveButton(getString(R.string.btnSim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            Progress.progressShow(ConectadaActivity.this);
                            EnviarComandoDesconectar envComandoDesconectar = new EnviarComandoDesconectar(socketController, handlerComandoDesconectar);
                            envComandoDesconectar.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(getString(R.string.btnNao), null);
        alert.show();
    }

    // Does nothing if a timer is already running, so calls from handlerComando and onResume never
    // stack timers.
    private void startAutoUpdate() {

        if (autoUpdate == null) {
            Log.i(TAG, "startAutoUpdate");
            autoUpdate = new Timer();
            // First tick after 10000 ms, then every Constantes.INTERVAL ms counted from the
            // previous run. Timer runs tasks on its own background thread, so each tick is posted
            // to the main thread, where the handlers, painel and the views are used.
            autoUpdate.schedule(new TimerTask() {
                @Override
                public void run() {
                    ConectadaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getStatusAutoUpdate();
                        }
                    });
                }
            }, 10000L, Constantes.INTERVAL);
        }

    }

    // Cancels the timer and clears the reference. A cancelled java.util.Timer cannot take new
    // tasks, so startAutoUpdate must build a fresh one. When already stopped it only logs.
    public void stopAutoUpdate() {
        Log.i(TAG, "stopAutoUpdate");
        if (autoUpdate != null) {
            autoUpdate.cancel();
            autoUpdate = null;
        }
    }

    // Common exit on failure or disconnect. It stops polling first, closes the socket with both
    // flags false, and finishes in the finally block even if disconnecting throws.
    private void segueMain() {
        try {
            this.stopAutoUpdate();
            if (socketController != null) {
                socketController.disconnectSocket(false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.finish();
        }
    }

    // Opens CentralActivity with the same four extras under the keys onCreate reads, and finishes
    // this screen in the finally block even when starting the other screen fails.
    private void segueAvancado() {
        try {
            Intent intent = new Intent(this, CentralActivity.class);
            intent.putExtra("socketController", socketController);
            intent.putExtra("receptor", receptor);
            intent.putExtra("painel", painel);
            intent.putExtra("listaStatus", statusDTO);
            startActivityForResult(intent, 0);
            Progress.progressDismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.finish();
        }
    }

    // Applies an accepted status: stores it in painel, repaints the central button and its text,
    // colours or hides the partition buttons, then binds the click listeners. Status flags are
    // chars compared with '1' and '0'. The listeners are set again on every refresh and replace
    // the previous ones.
    private void atualizarDados(Painel painelTemp) {
        try {
            painel = painelTemp;

            // Views are looked up on every refresh; all of them come from the activity_conectada
            // layout set in onCreate.
            Button btnParticaoA = (Button) findViewById(R.id.imgParticaoA);
            Button btnParticaoB = (Button) findViewById(R.id.imgParticaoB);
            Button btnParticaoC = (Button) findViewById(R.id.imgParticaoC);
            Button btnParticaoD = (Button) findViewById(R.id.imgParticaoD);
            Button btnPrincipal = (Button) findViewById(R.id.imgCentral);

            TextView txtStatusCentral = (TextView) findViewById(R.id.tvStatusCentral);
            TextView txtStatusParticaoA = (TextView) findViewById(R.id.tvParticaoA);
            TextView txtStatusParticaoB = (TextView) findViewById(R.id.tvParticaoB);
            TextView txtStatusParticaoC = (TextView) findViewById(R.id.tvParticaoC);
            TextView txtStatusParticaoD = (TextView) findViewById(R.id.tvParticaoD);


            // This panel type uses only partitions A and B, so C and D are hidden.
            if (painel instanceof Amt2018) {
                btnParticaoC.setVisibility(View.GONE);
                txtStatusParticaoC.setVisibility(View.GONE);
                btnParticaoD.setVisibility(View.GONE);
                txtStatusParticaoD.setVisibility(View.GONE);

                // Precedence: a fired siren wins over any armed state. After that, A and B both
                // armed means armed, one of them means partly armed, and neither means disarmed.
                // Example: A '1', B '0' and siren '0' give the partial drawable and text.
                if (painel.getSireneDisparada() == '1') {
                    btnPrincipal.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central_disparada));
                    txtStatusCentral.setText(this.getString(R.string.disparado));
                    txtStatusCentral.setTextColor(Color.parseColor("#ff0000"));
                } else if ((painel.getCentralAtivaA() == '1') && (painel.getCentralAtivaB() == '1')) {
                    btnPrincipal.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central_ativa));
                    txtStatusCentral.setText(this.getString(R.string.ativado));
                    txtStatusCentral.setTextColor(Color.parseColor("#00aa4d"));
                } else if ((painel.getCentralAtivaA() == '1') || (painel.getCentralAtivaB() == '1')) {
                    btnPrincipal.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central_ativa_parcial));
                    txtStatusCentral.setText(this.getString(R.string.ativado_parcial));
                    txtStatusCentral.setTextColor(Color.parseColor("#00aa4d"));
                } else {
                    btnPrincipal.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central));
                    txtStatusCentral.setText(this.getString(R.string.desativado));
                    txtStatusCentral.setTextColor(Color.parseColor("#898c90"));
                }
                // Partition buttons are coloured only when the panel is partitioned; otherwise A
                // and B are hidden and only the central button is left.
                if (painel.getCentralParticionada() == '1') {
                    if (painel.getCentralAtivaA() == '1') {
                        btnParticaoA.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central_ativa));
                        txtStatusParticaoA.setTextColor(Color.parseColor("#00aa4d"));
                    } else {
                        btnParticaoA.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central));
                        txtStatusParticaoA.setTextColor(Color.parseColor("#898c90"));
                    }
                    if (painel.getCentralAtivaB() == '1') {
                        btnParticaoB.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central_ativa));
                        txtStatusParticaoB.setTextColor(Color.parseColor("#00aa4d"));
                    } else {
                        btnParticaoB.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central));
                        txtStatusParticaoB.setTextColor(Color.parseColor("#898c90"));
                    }
                } else {
                    btnParticaoA.setVisibility(View.GONE);
                    txtStatusParticaoA.setVisibility(View.GONE);
                    btnParticaoB.setVisibility(View.GONE);
                    txtStatusParticaoB.setVisibility(View.GONE);

                }
            } else {
                // Four-partition panels: armed when an unpartitioned panel has A armed or when all
                // four are armed, and partial when any of the four is armed. Example: partitioned
                // with A and C armed gives partial; unpartitioned with A armed gives armed.
                if (painel.getSireneDisparada() == '1') {
                    btnPrincipal.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central_disparada));
                    txtStatusCentral.setText(this.getString(R.string.disparado));
                    txtStatusCentral.setTextColor(Color.parseColor("#ff0000"));
                } else if (((painel.getCentralParticionada() == '0') && (painel.getCentralAtivaA() == '1')) || ((painel.getCentralAtivaA() == '1') && (painel.getCentralAtivaB() == '1') && (painel.getCentralAtivaC() == '1') && (painel.getCentralAtivaD() == '1'))) {
                    btnPrincipal.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central_ativa));
                    txtStatusCentral.setText(this.getString(R.string.ativado));
                    txtStatusCentral.setTextColor(Color.parseColor("#00aa4d"));
                } else if ((painel.getCentralAtivaA() == '1') || (painel.getCentralAtivaB() == '1') || (painel.getCentralAtivaC() == '1') || (painel.getCentralAtivaD() == '1')) {
                    btnPrincipal.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central_ativa_parcial));
                    txtStatusCentral.setText(this.getString(R.string.ativado_parcial));
                    txtStatusCentral.setTextColor(Color.parseColor("#00aa4d"));
                } else {
                    btnPrincipal.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central));
                    txtStatusCentral.setText(this.getString(R.string.desativado));
                    txtStatusCentral.setTextColor(Color.parseColor("#898c90"));
                }

                // Each of the four partitions is coloured by its own flag; only the text colour
                // changes, not the text.
                if (painel.getCentralParticionada() == '1') {
                    if (painel.getCentralAtivaA() == '1') {
                        btnParticaoA.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central_ativa));
                        txtStatusParticaoA.setTextColor(Color.parseColor("#00aa4d"));
                    } else {
                        btnParticaoA.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central));
                        txtStatusParticaoA.setTextColor(Color.parseColor("#898c90"));
                    }
                    if (painel.getCentralAtivaB() == '1') {
                        btnParticaoB.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central_ativa));
                        txtStatusParticaoB.setTextColor(Color.parseColor("#00aa4d"));
                    } else {
                        btnParticaoB.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central));
                        txtStatusParticaoB.setTextColor(Color.parseColor("#898c90"));
                    }
                    if (painel.getCentralAtivaC() == '1') {
                        btnParticaoC.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central_ativa));
                        txtStatusParticaoC.setTextColor(Color.parseColor("#00aa4d"));
                    } else {
                        btnParticaoC.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central));
                        txtStatusParticaoC.setTextColor(Color.parseColor("#898c90"));
                    }
                    if (painel.getCentralAtivaD() == '1') {
                        btnParticaoD.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central_ativa));
                        txtStatusParticaoD.setTextColor(Color.parseColor("#00aa4d"));
                    } else {
                        btnParticaoD.setBackground(this.getResources().getDrawable(R.drawable.custom_button_central));
                        txtStatusParticaoD.setTextColor(Color.parseColor("#898c90"));
                    }
                } else {
                    btnParticaoA.setVisibility(View.GONE);
                    txtStatusParticaoA.setVisibility(View.GONE);
                    btnParticaoB.setVisibility(View.GONE);
                    txtStatusParticaoB.setVisibility(View.GONE);
                    btnParticaoC.setVisibility(View.GONE);
                    txtStatusParticaoC.setVisibility(View.GONE);
                    btnParticaoD.setVisibility(View.GONE);
                    txtStatusParticaoD.setVisibility(View.GONE);
                }
            }
            btnPrincipal.setEnabled(true);

            // Main button. On Amt2018 it disarms the central when A and B are both not '0' and
            // arms it otherwise. Other panels take the per-partition path when a power-button mask
            // is set on a partitioned panel or all four partitions are armed, and otherwise send
            // the arm-central command.
            btnPrincipal.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        // Polling stays stopped until a command reply in handlerComando starts it
                        // again.
                        stopAutoUpdate();
                        Progress.progressShow(ConectadaActivity.this);
                        if (painel instanceof Amt2018) {
                            if ((painel.getCentralAtivaA() != '0') && (painel.getCentralAtivaB() != '0')) {
                                enviarComando(painel.getComandoDesativarCentral());
                            } else {
                                enviarComando(painel.getComandoAtivarCentral());
                            }
                        } else {
                            // Example: botaoPower 0 with only A armed fails both tests, so the
                            // arm-central command is sent.
                            if (((painel.getReceptor().getBotaoPower() != 0) && (painel.getCentralParticionada() != '0')) || ((painel.getCentralAtivaA() != '0') && (painel.getCentralAtivaB() != '0') && (painel.getCentralAtivaC() != '0') && (painel.getCentralAtivaD() != '0'))) {
                                String comandoBinario = "";
                                int comandoDecimal = 0;
                                boolean comandoArmarUsado = false;

                                // 4-bit mask of the partitions driven by the power button: lowest bit is A, highest is D
                                if (painel.getReceptor().getBotaoPower() == 0) {
                                    // A mask of 0 means all four partitions: 15 is 1111 in binary.
                                    comandoDecimal = 15;
                                    comandoBinario = Integer.toBinaryString(comandoDecimal);
                                    for (int i = comandoBinario.length(); i < 4; i++) {
                                        comandoBinario = "0" + comandoBinario;
                                    }
                                } else {
                                    comandoDecimal = painel.getReceptor().getBotaoPower();
                                    // Example: botaoPower 5 gives "101", padded to "0101", so A
                                    // and C are driven and B and D are not.
                                    comandoBinario = Integer.toBinaryString(comandoDecimal);
                                    for (int i = comandoBinario.length(); i < 4; i++) {
                                        comandoBinario = "0" + comandoBinario;
                                    }
                                }

                                // Digit index 3, the rightmost, is A and index 0 is D. Each driven
                                // partition that is disarmed gets an arm command, and each command
                                // sent starts its own EnviarComando. Disarming below is tried only
                                // if nothing was armed.
                                if (comandoBinario.substring(3).equals("1") && (painel.getCentralAtivaA() == '0')) {
                                    comandoArmarUsado = true;
                                    enviarComando(painel.getComandoAtivarA());
                                }
                                if (comandoBinario.substring(2, 3).equals("1") && (painel.getCentralAtivaB() == '0')) {
                                    comandoArmarUsado = true;
                                    enviarComando(painel.getComandoAtivarB());
                                }
                                if (comandoBinario.substring(1, 2).equals("1") && (painel.getCentralAtivaC() == '0')) {
                                    comandoArmarUsado = true;
                                    enviarComando(painel.getComandoAtivarC());
                                }
                                if (comandoBinario.substring(0, 1).equals("1") && (painel.getCentralAtivaD() == '0')) {
                                    comandoArmarUsado = true;
                                    enviarComando(painel.getComandoAtivarD());
                                }

                                // Everything driven is already armed, so switch it off. With a
                                // power-button mask on a partitioned panel, each driven partition
                                // that is armed is disarmed; otherwise the whole central is
                                // disarmed. Example: mask 0 with all four armed gives 1111,
                                // nothing to arm, and one disarm-central command.
                                if (!comandoArmarUsado) {
                                    if ((painel.getReceptor().getBotaoPower() != 0) && (painel.getCentralParticionada() != '0')) {
                                        if (comandoBinario.substring(3).equals("1") && (painel.getCentralAtivaA() != '0')) {
                                            enviarComando(painel.getComandoDesativarA());
                                        }
                                        if (comandoBinario.substring(2, 3).equals("1") && (painel.getCentralAtivaB() != '0')) {
                                            enviarComando(painel.getComandoDesativarB());
                                        }
                                        if (comandoBinario.substring(1, 2).equals("1") && (painel.getCentralAtivaC() != '0')) {
                                            enviarComando(painel.getComandoDesativarC());
                                        }
                                        if (comandoBinario.substring(0, 1).equals("1") && (painel.getCentralAtivaD() != '0')) {
                                            enviarComando(painel.getComandoDesativarD());
                                        }
                                    } else {
                                        enviarComando(painel.getComandoDesativarCentral());
                                    }
                                }
                            } else {
                                enviarComando(painel.getComandoAtivarCentral());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Partition A. On Amt2018 an unpartitioned panel arms A only when A and B are both off
            // and otherwise disarms the central; a partitioned one toggles A. Other panels toggle
            // A only when partitioned, and otherwise show the not-partitioned toast without
            // sending anything.
            btnParticaoA.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        stopAutoUpdate();
                        if (painel instanceof Amt2018) {
                            if (painel.getCentralParticionada() == '0') {
                                Progress.progressShow(ConectadaActivity.this);
                                if ((painel.getCentralAtivaB() == '0') && (painel.getCentralAtivaA() == '0')) {
                                    enviarComando(painel.getComandoAtivarA());
                                } else {
                                    enviarComando(painel.getComandoDesativarCentral());
                                }
                            } else {
                                Progress.progressShow(ConectadaActivity.this);
                                if (painel.getCentralAtivaA() == '0') {
                                    enviarComando(painel.getComandoAtivarA());
                                } else {
                                    enviarComando(painel.getComandoDesativarA());
                                }
                            }
                        } else {
                            if (painel.getCentralParticionada() == '0') {
                                Toast.makeText(ConectadaActivity.this, ConectadaActivity.this.getString(R.string.msgCentralNaoParticionada), Toast.LENGTH_LONG).show();
                            } else {
                                Progress.progressShow(ConectadaActivity.this);
                                if (painel.getCentralAtivaA() == '0') {
                                    enviarComando(painel.getComandoAtivarA());
                                } else {
                                    enviarComando(painel.getComandoDesativarA());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Partitions B, C and D follow one rule for every panel type: a toast when the panel
            // is not partitioned, otherwise a toggle of that partition by its flag, where '0'
            // means disarmed.
            btnParticaoB.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    try {
                        stopAutoUpdate();
                        if (painel.getCentralParticionada() == '0') {
                            Toast.makeText(ConectadaActivity.this, ConectadaActivity.this.getString(R.string.msgCentralNaoParticionada), Toast.LENGTH_LONG).show();
                        } else {
                            Progress.progressShow(ConectadaActivity.this);
                            if (painel.getCentralAtivaB() == '0') {
                                enviarComando(painel.getComandoAtivarB());
                            } else {
                                enviarComando(painel.getComandoDesativarB());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnParticaoC.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    try {
                        stopAutoUpdate();
                        if (painel.getCentralParticionada() == '0') {
                            Toast.makeText(ConectadaActivity.this, ConectadaActivity.this.getString(R.string.msgCentralNaoParticionada), Toast.LENGTH_LONG).show();
                        } else {
                            Progress.progressShow(ConectadaActivity.this);
                            if (painel.getCentralAtivaC() == '0') {
                                enviarComando(painel.getComandoAtivarC());
                            } else {
                                enviarComando(painel.getComandoDesativarC());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnParticaoD.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    try {
                        stopAutoUpdate();
                        if (painel.getCentralParticionada() == '0') {
                            Toast.makeText(ConectadaActivity.this, ConectadaActivity.this.getString(R.string.msgCentralNaoParticionada), Toast.LENGTH_LONG).show();
                        } else {
                            Progress.progressShow(ConectadaActivity.this);
                            if (painel.getCentralAtivaD() == '0') {
                                enviarComando(painel.getComandoAtivarD());
                            } else {
                                enviarComando(painel.getComandoDesativarD());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Bumps autoUpdateId and stamps it on painel before starting RecuperarStatus, so handlerStatus
    // can match the reply against the newest id; the 20L argument is passed as is. With no live
    // socket it shows the socket error and leaves through segueMain instead.
    public void getStatus() {
        try {
            if (Util.socketAtivo(socketController)) {
                ConectadaActivity.autoUpdateId = ConectadaActivity.autoUpdateId + 1;
                painel.setAutoUpdateId(ConectadaActivity.autoUpdateId);
                RecuperarStatus getStatus = new RecuperarStatus(ConectadaActivity.this, socketController, painel, handlerStatus, 20L, this.updateZonesOnlyStatus);
                getStatus.start();
            } else {
                Util.toastShow(ConectadaActivity.this, ConectadaActivity.this.getString(R.string.msgErroSocket));
                segueMain();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Same as getStatus, but replies go to handlerStatusAutoUpdate. Because every tick raises the
    // id, a reply slower than Constantes.INTERVAL is dropped as outdated once the next tick has
    // started.
    public void getStatusAutoUpdate() {
        try {
            if (Util.socketAtivo(socketController)) {
                ConectadaActivity.autoUpdateId = ConectadaActivity.autoUpdateId + 1;
                painel.setAutoUpdateId(ConectadaActivity.autoUpdateId);
                RecuperarStatus getStatus = new RecuperarStatus(ConectadaActivity.this, socketController, painel, handlerStatusAutoUpdate, 20L, this.updateZonesOnlyStatus);
                getStatus.start();
            } else {
                Util.toastShow(ConectadaActivity.this, ConectadaActivity.this.getString(R.string.msgErroSocket));
                segueMain();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Starts one EnviarComando per call with the panel's receptor, and its result reaches
    // handlerComando. When the power button makes several calls in a row, each call gets its own
    // sender.
    public void enviarComando(int[] comandoAux) {
        try {
            if (Util.socketAtivo(socketController)) {
                EnviarComando enviaComando = new EnviarComando(comandoAux, socketController, painel.getReceptor(), handlerComando);
                enviaComando.start();

            } else {
                Util.toastShow(ConectadaActivity.this, ConectadaActivity.this.getString(R.string.msgErroSocket));
                segueMain();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Background disconnect step for the back-button dialog. It locks the socket controller, so
    // other code synchronized on the same object waits while it runs.
    public class EnviarComandoDesconectar extends Thread {

        private SocketController socketController;

        private Handler handler;

        public EnviarComandoDesconectar(SocketController socketController, Handler handler) {
            this.handler = handler;
            this.socketController = socketController;
        }

        public void run() {
            synchronized (this.socketController) {
                // The message is taken before the try so the finally block can send it whatever
                // happens. Its what is set to COMPLETED on every path, including an exception, so
                // the handler always finishes the screen.
                Message myMsg = this.handler.obtainMessage();
                try {
                    Looper.prepare();
                    String preambuloProtocoloAmt = "";

                    List<String> aux = socketController.desconectarSocketAMT(true);
                    // The fourth entry of the reply list is read as the preamble; a list shorter
                    // than four throws, and the catch still reports COMPLETED.
                    preambuloProtocoloAmt = aux.get(3);

                    if ("10010101".equals(preambuloProtocoloAmt)) {

                        myMsg.what = Constantes.HANDLER_MESSAGE_COMPLETED;
                    } else {
                        myMsg.what = Constantes.HANDLER_MESSAGE_COMPLETED;
                    }
                } catch (Exception e) {
                    myMsg.what = Constantes.HANDLER_MESSAGE_COMPLETED;
                    e.printStackTrace();
                } finally {
                    this.handler.sendMessage(myMsg);
                }
            }
        }
    }

}
