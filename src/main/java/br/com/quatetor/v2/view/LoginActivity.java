package br.com.quatetor.v2.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ReceptorAdapter;
import br.com.quatetor.v2.bean.Config;
import br.com.quatetor.v2.bean.DispositivosBarramento;
import br.com.quatetor.v2.bean.Parceiro;
import br.com.quatetor.v2.bean.Perfil;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.bean.Termo;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.ConfigDAO;
import br.com.quatetor.v2.dao.DispositivosBarramentoDAO;
import br.com.quatetor.v2.dao.ParceiroDAO;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.dao.TermoDAO;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.databinding.ActivityLoginBinding;
import br.com.quatetor.v2.databinding.ActivityPopupSenhaBinding;
import br.com.quatetor.v2.exceptions.InvalidJsonException;
import br.com.quatetor.v2.paineis.Amt1000Smart;
import br.com.quatetor.v2.paineis.Amt2018;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Amt4010;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Amt8000Lite;
import br.com.quatetor.v2.paineis.Amt8000Pro;
import br.com.quatetor.v2.paineis.Anm24Net;
import br.com.quatetor.v2.paineis.Anm24NetG2;
import br.com.quatetor.v2.paineis.Elc6012Net;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.Protocol;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAMT;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAmt8000;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.JsonConverter;
import br.com.quatetor.v2.services.ShareDiagnosticService;
import br.com.quatetor.v2.services.impl.GsonConverter;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.threads.SocketTokenTask;
import br.com.quatetor.v2.util.AndroidHelper;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Constantes.PanelModelId;
import br.com.quatetor.v2.util.ProgressMessageDialog;
import br.com.quatetor.v2.util.TokenHelper;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.util.Validator;
import br.com.quatetor.v2.view.panel.CentralMenuActivity;
import br.com.quatetor.v2.view.register.RegisterPanelActivity;
import br.com.quatetor.v2.view.settings.ExportDataActivity;
import br.com.quatetor.v2.view.settings.InstallGuardianBottomSheet;
import br.com.quatetor.v2.view.settings.NewsActivity;
import br.com.quatetor.v2.view.settings.OnboardingMigrationActivity;
import br.com.quatetor.v2.view.settings.SettingsActivity;
import br.com.quatetor.v2.view.settings.TermsOfUseActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Many fields are static, so attempt counters, protocol flags and the terms state outlive a single
 * instance. They are read by worker threads and by the two main-thread Handlers. An activity
 * restarted through startActivity or onRestart carries on from whatever values the previous
 * attempt left.
 */
public class LoginActivity extends AppCompatActivity {
    //region variables
    public static final String TAG = "LoginActivity";

    /**
     * Values of the placeholder receiver built by createFakeReceiver. isFakeReceiver compares a
     * stored receiver against all of them to recognise that placeholder, and the password value
     * also drives the default-password warnings.
     */
    private static final String DEFAULT_RECEIVER_IP = "192.168.1.100";
    private static final String DEFAULT_RECEIVER_PORT = "9010";
    private static final String DEFAULT_RECEIVER_PASSWORD = "1234";
    private static final String DEFAULT_RECEIVER_ACCOUNT = "0000";
    private static final String DEFAULT_RECEIVER_DESCRIPTION = Constantes.APP_NAME_UPER_CASE;
    private static final String EMPTY = "";

    /**
     * Compared with getSenhaDownload() in the default-password checks. A receiver whose download
     * password still equals this gets the warning dialog before connecting: always in
     * authenticateIpReceiver, and on the server path only for connection type 69 with
     * checkDefaultPassword set.
     */
    private static final String DEFAULT_DOWNLOAD_PASSWORD = "878787";
    /**
     * Milliseconds the status watchdog in getStatus waits for a reply.
     * isDefaultStatusTimeoutExceeded uses the same bound, and 45000 itself does not count as
     * exceeded.
     */
    private static final int DEFAULT_STATUS_TIMEOUT = 45000;

    private static final int RC_LOGIN_ACTIVITY_TERMS_OF_USE = 0x1111;

    /**
     * Number of stored receivers, set by buildReceiverView before any placeholder is added.
     * buildHomeScreen hides the migration banner when it is above 21, the same limit the
     * onboarding check uses.
     */
    public static int panelsCount;
    private static boolean sHasTermsOfUseBeenAccepted = false;
    /**
     * Lets the token clean-up task in buildReceiverView run at most once per process; it is
     * cleared only when that task is actually started.
     */
    private static boolean sAppHasJustOpenedFlag = true;
    /**
     * Makes a terms rejection dismiss the progress dialog only the first time in the process;
     * later rejections show only the snackbar.
     */
    private static boolean sTermsFlag = false;

    /**
     * True only when the stored terms state equals 3, or after setHasTermsOfUseBeenAccepted(true).
     * It is passed to ReceptorAdapter and CentralMenuActivity and decides the permiteCloud value
     * (1 or 2) sent to RegisterPanelActivity. In ConnexionRunnable it decides whether the push
     * token and its language id are refreshed on the receiver.
     */
    private static boolean sChecked = false;
    /**
     * Selects the protocol family for the next step. ConnexionRunnable chooses the server address,
     * port and reply layout from it, getStatus picks the status command from it, and the retry
     * ladder in handlerAuthenticate resets it. authenticateAmtServer and localIpAuthenticate seed
     * it from Receptor.is8000().
     */
    public static boolean isAmt8000 = false;
    public static boolean isELC6012NET = false;
    /**
     * Set by the getStatus watchdog on its first timeout. handlerStatus clears it when it gives up
     * on a repeated timeout or gets a null result, which re-arms the first-timeout retry.
     */
    private static boolean sErrorResponseSent = false;

    /**
     * Copied from Receptor.getReconnected() in authenticateAmtServer; ConnexionRunnable.run uses
     * it to choose between the reconnect handshake and the first-time handshake.
     */
    private static boolean sReconnected = false;

    /**
     * Set true by the IP-receiver handshake when the refresh reply identifies an 8000-family
     * model; every other connection path resets it to false.
     */
    public static boolean isRecIpAmt8000 = false;

    // variavel temporaria para controle de passar a senha para a telar menu principal
    private String tempPassword;
    /**
     * Written by the status worker thread and read in a loop by the watchdog thread, so volatile
     * makes each write visible to that loop.
     */
    private volatile boolean mResponseReceived = false;
    /**
     * True when onCreate was asked to connect automatically. Failure paths pass it to
     * callOnRestartIfNeeded, so a failed automatic connection, which left the splash layout on
     * screen, rebuilds the receiver list.
     */
    private boolean mConnect = false;
    /**
     * Set when the password dialog's save box is unchecked. Database saves made during connection
     * blank the password first and restore it in memory afterwards, and segueMain puts
     * tempPassword back before handing the receiver on.
     */
    private boolean mDoNotSavePassword = false;
    /**
     * Receiver being connected. It starts as the object passed to an authenticate method and is
     * replaced by the fresh database copy that each load…Panel method builds, so a change made to
     * the old object after that point is not seen by segueMain.
     */
    private Receptor mReceiver;

    /**
     * Static retry counters for the server path. sConnectionAttempts counts non-8000 retries and,
     * at 0, also selects the first-attempt handshake in ConnexionRunnable;
     * sConnectionAttemptsAMT8000 allows up to two 8000 retries. Both go back to 0 at a final
     * error; only sConnectionAttempts goes back to 0 on a completed connection.
     */
    private static int sConnectionAttempts = 0;
    private static int sConnectionAttemptsAMT8000 = 0;

    /**
     * Profile lookup keyed 1 to 4, rebuilt from string and drawable resources each time
     * buildHomeScreen runs; null until the home screen has been built once.
     */
    public static Map<Integer, Perfil> profiles = null;

    private ProgressMessageDialog mProgressMessageDialog;
    private ActivityLoginBinding binding;
    private SocketController mSocketController;
    private ShareDiagnosticService mShareDiagnosticService;
    private ReceptorAdapter mReceptorAdapter;
    /**
     * Reads and writes the SAVE_PASS_MAP preference, a JSON map from receiver id to whether that
     * receiver's password is kept.
     */
    private JsonConverter<Map<Integer, Boolean>> jsonConverter;
    /**
     * Receiver id the load…Panel methods use to look up existing zones, users, PGMs and devices,
     * while new rows are saved under mReceiver.getId(). Callers set it from the same receiver
     * before connecting, so the two ids agree.
     */
    private Integer mIdReceptor;
    /**
     * Terms state read from the Termo row with id 1. 3 marks full acceptance, lower values send
     * the user back to TermsOfUseActivity, and getStatus sends the value to the server together
     * with the device id.
     */
    private static int sTermAccepted = 0;

    /**
     * SDK level cached once; the interrupt calls in onStop, onDestroy, authenticateIpReceiver and
     * ConnexionRunnable run only above Build.VERSION_CODES.Q.
     */
    private int version;
    /**
     * Worker of the latest server-path attempt. handlerAuthenticate clears its running flag on
     * every message, and the progress dialog's cancel button calls stopThread on it.
     */
    private ConnexionRunnable connexionRunnable;
    /**
     * Two source-id values taken from indexes 9 and 10 of an enableMobileAPPConnection reply whose
     * index 8 is 0. Later 8000-family commands (remote authentication, full status, token removal,
     * data removal) carry them, so they must be filled before getStatus or the panel screen use
     * the 8000 protocol.
     */
    private final int[] mSrcId = new int[2];
    private Context mContext;
    //endregion

    public LoginActivity() {
    }

    /**
     * Only stores the context; an object made this way has not run onCreate, so binding, the
     * progress dialog and the diagnostic service are still null.
     */
    public LoginActivity(Context context) {
        this.mContext = context;
    }

    //region onCreate view callbacks
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the converter, the binding, the progress dialog and the diagnostic logger, then
        // reads the launch intent to choose between auto-connecting, showing the terms screen, or
        // showing the receiver list. The binding is inflated here but only becomes the content
        // view in buildHomeScreen.
        super.onCreate(savedInstanceState);
        this.jsonConverter = new GsonConverter<>();
        this.binding = ActivityLoginBinding.inflate(getLayoutInflater());
        mContext = this;
        mProgressMessageDialog = new br.com.quatetor.v2.util.Progress(mContext);
        version = Build.VERSION.SDK_INT;

        mShareDiagnosticService = new ShareDiagnosticServiceImpl(this);
        mShareDiagnosticService.logDiagnosticData(new Date().getTime(),  TAG,"LoginActivity iniciado", null);

        // verifica se existem extras na intent, se nao, cria receptor Mock
        Intent intent = getIntent();
        // Only an intent with a non-empty extras bundle can trigger the terms screen or an
        // auto-connect. A plain launch skips this block, leaves mReceiver null and mConnect false,
        // and ends at the home screen.
        if(verifyIfIntentHasExtras(intent)) {
            // validate important extras
            if(intent.getExtras().containsKey(getString(R.string.errSenha))) {
                // The extra's key is the errSenha string itself, so a caller signals a wrong
                // password by putting any value under that localised text.
                Util.getSnackBar(this.binding.getRoot(), getString(R.string.errSenha)).show();
            }
            // A false hasBeenAccepted opens the first-access terms screen and returns without
            // building any view; when that screen returns RESULT_OK, the launcher callback
            // refreshes the terms flags.
            if(intent.getExtras().containsKey("hasBeenAccepted") && !intent.getExtras().getBoolean("hasBeenAccepted")) {
                Intent termsIntent = new Intent(this, TermsOfUseActivity.class);
                termsIntent.putExtra("isFirstAccess", true);
                this.activityResultLauncher.launch(termsIntent);
                return;
            }
            // if there are extras, attempt autologin
            if(Objects.requireNonNull(intent.getExtras()).containsKey("conectar")) {
                // When conectar is present, a client extra connects to that receiver
                // unconditionally. Otherwise the last used receiver is loaded through
                // Util.getIdUltimoReceptor(), and it connects only when conectar is true and a
                // non-empty password is stored, so a receiver saved without a password never
                // auto-connects.
                ReceptorDAO dao = new ReceptorDAO(this);
                if (intent.getExtras().containsKey("client")) {
                    this.mReceiver = (Receptor) intent.getExtras().get("client");
                    this.mConnect = true;
                }else {
                    this.mReceiver = dao.getById(Util.getIdUltimoReceptor());
                    if(this.mReceiver != null && this.mReceiver.getSenha() != null && !this.mReceiver.getSenha().isEmpty()) {
                        this.mConnect = intent.getExtras().getBoolean("conectar");
                    }
                }
            } else {
                // se nao houverem extras, provavelmente eh o primeiro acesso, cria Mock para
                // realizar auto login
                this.mReceiver = new Receptor();
                // Extras without conectar build an in-memory receiver with the default IP, port
                // and password. mConnect stays false on this path, so onCreate goes on to show the
                // home screen and this object is not connected here.
                this.mReceiver.setIpdns(DEFAULT_RECEIVER_IP);
                this.mReceiver.setPorta(DEFAULT_RECEIVER_PORT);
                this.mReceiver.setSenha(DEFAULT_RECEIVER_PASSWORD);
            }
        }

        // Runs before the terms check, so the migration onboarding can be launched even when the
        // terms screen is launched right after it.
        displayGuardianMigrationOnboarding(false);
        // Returns when the terms check launched TermsOfUseActivity or already built the home
        // screen, so no connection is tried until the terms are accepted.
        if(validateTermsAndPrivacyPolicy()) return;

        // Auto-connect needs both the intent request and accepted terms. sChecked is forced true
        // here, unlike the list path, where it comes from the stored terms state.
        if (mConnect && Util.isTermAccepted(new TermoDAO(this))) {
            sChecked = true;
            // A receiver with no stored password opens the password dialog with
            // cancelRestartActivity false, so its cancel button starts a fresh LoginActivity
            // instead of just closing.
            if(this.mReceiver.getSenha().isEmpty()) {
                displayPasswordAlertIfPasswordIsEmpty(this.mReceiver, false);
            }else{
                // Posted so that onResume closes the previous session's socket before this
                // connection opens its own.
                handlerAuthenticate.post(() -> authenticateAndTryToConnect(this.mReceiver));
            }
        }else {
            // runOnUiThread runs the action at once when already on the main thread, as onCreate
            // is, so the home screen is built before onCreate returns.
            runOnUiThread(this::buildHomeScreen);
        }
    }

    /**
     * Sets both the acceptance flag and sChecked, so a later connection treats the terms as fully
     * accepted.
     */
    public static void setHasTermsOfUseBeenAccepted(final boolean hasTermsOfUseBeenAccepted) {
        LoginActivity.sHasTermsOfUseBeenAccepted = hasTermsOfUseBeenAccepted;
        LoginActivity.sChecked = hasTermsOfUseBeenAccepted;
    }

    /**
     * Registered as a field initialiser, which runs before onCreate; activity-result launchers
     * must be registered before the activity starts. Every screen this activity opens through it
     * (terms, onboarding, panel menu, settings, news, register) returns here. Only RESULT_OK is
     * handled; other result codes are ignored.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> {
            int resultCode = result.getResultCode();
            Intent data = result.getData();

            if (resultCode == RESULT_OK) {
                // Re-reads the terms from the database so that sChecked reflects a choice just
                // made on the terms screen.
                setHasTermsOfUseBeenAccepted(Util.isTermAccepted(new TermoDAO(this)));

                // Grab extras
                if(data != null && data.getBooleanExtra("DISPLAY_GUARDIAN_ONBOARDING_FLAG", false)) {
                    // The child screen can ask for the migration onboarding, and its bypass extra
                    // skips the 30-day spacing applied by the onboarding check.
                    final boolean bypass = data.getBooleanExtra("DISPLAY_GUARDIAN_ONBOARDING_BYPASS_DATE_TIME_FLAG", false);
                    displayGuardianMigrationOnboarding(bypass);
                }

                // Invalid model was detected
                if(data != null && data.getExtras().containsKey("invalid_model")) {
                    // An invalid_model extra opens a non-cancelable dialog. The positive button
                    // shows the onboarding with the time rule bypassed; the negative one rebuilds
                    // the receiver list through onRestart.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                    builder.setMessage(this.getResources().getText(R.string.alert_invalid_model_message))
                            .setTitle(R.string.atencao);
                    builder.setIcon(R.drawable.icon_info_dark);
                    builder.setCancelable(false);
                    builder.setPositiveButton(this.getResources().getText(R.string.alert_invalid_model_meet_guardian),
                            (dialog, which) -> {
                                dialog.dismiss();
                                displayGuardianMigrationOnboarding(true);
                            });
                    builder.setNegativeButton(android.R.string.cancel,
                            (dialog, which) -> {
                                callOnRestartIfNeeded(true);
                                dialog.dismiss();
                            });
                    builder.create().show();
                }
            }
        });

    /**
     * Launches OnboardingMigrationActivity when at most 21 receivers are stored and either bypass
     * is set, it was never shown (stored time 0), or 30 days have passed since it was last shown.
     * The time is written before launching, so a second call inside the window does nothing.
     * Example: last shown at 1,000,000 ms, a call at 2,593,000,000 ms gives a difference of
     * 2,592,000,000, which equals 30 × 86,400,000, so the screen shows again.
     */
    private void displayGuardianMigrationOnboarding(final boolean bypass) {
        final SharedPreferences preferences = getSharedPreferences();
        final long lastTimeRetrievedInMillis = preferences.getLong("SHOW_GUARDIAN_MIGRATION_INFO", 0);
        final long timeNowInMillis = System.currentTimeMillis();
        boolean shouldDisplayGuardianOnboarding = false;

        // Counts receivers with a fresh query each time instead of using panelsCount, so the count
        // is right even before buildReceiverView has run.
        int userPanelsCount = new ReceptorDAO(this.mContext).listar().size();
        if(userPanelsCount <= 21) {
            if (bypass || lastTimeRetrievedInMillis == 0) {
                // bypass de escolhas do usuario ou primeira vez lendo
                shouldDisplayGuardianOnboarding = true;
            } else {
                // tempo de regra para setar novamente (30 dias)
                long timeFrom30DaysAgoInMillis = 2592000000L;

                // diminui entre o tempo atual e o tempo setado e ve
                if(timeNowInMillis - lastTimeRetrievedInMillis >= timeFrom30DaysAgoInMillis) {
                    shouldDisplayGuardianOnboarding = true;
                }
            }

            if(shouldDisplayGuardianOnboarding) {
                preferences.edit().putLong("SHOW_GUARDIAN_MIGRATION_INFO", timeNowInMillis).apply();
                Intent onboardingIntent = new Intent(this, OnboardingMigrationActivity.class);
                this.activityResultLauncher.launch(onboardingIntent);
            }
        }
    }

    /**
     * Returns true when the caller must stop. There are two checks. If Util.isTermAccepted is
     * false, the home screen is shown with an error snackbar. Otherwise the Termo row with id 1 is
     * read, and any value below 3 sends the user to TermsOfUseActivity.
     */
    private boolean validateTermsAndPrivacyPolicy() {
        if (!Util.isTermAccepted(new TermoDAO(this))) {
            runOnUiThread(this::buildHomeScreen);
            Util.getSnackBar(this.binding.getRoot(),
                    getString(R.string.error_terms_must_be_accepted_to_proceed))
                    .show();
            return true;
        }
        // region inicio termos e politicas de ues
        // verifica se aceitou termo e politica de uso
        TermoDAO termoDAO = new TermoDAO(this);
        Termo termo = termoDAO.getById(1);
        // A null selection leaves sTermAccepted at its previous static value, and a stored 0
        // leaves sChecked unchanged; only a non-zero value recomputes sChecked. Example: a stored
        // 2 gives sChecked false and, below, reopens the terms screen.
        if (termo.getSeleciounouTermoInicio() != null) {
            sTermAccepted = termo.getSeleciounouTermoInicio();
            if (sTermAccepted != 0) {
                sChecked = sTermAccepted == 3;
            }
        }

        // Saves the current value as the term's state before reopening the terms screen, and
        // switches to the splash layout so no list is visible behind TermsOfUseActivity.
        if (sTermAccepted < 3) {
            sChecked = false;
            termo.setEstadoAtualTermo(sTermAccepted);
            termoDAO.salvar(termo);

            setContentView(R.layout.activity_splash);
            binding.appBar.toolbar.setVisibility(View.GONE);
            Intent intent = new Intent(this, TermsOfUseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            activityResultLauncher.launch(intent);
            return true;
        }

        // endregion final termos e politicas de ues
        return false;
    }

    /**
     * Also called directly through callOnRestartIfNeeded after failed or cancelled connections, so
     * it serves as the screen refresh: it rebuilds the home screen, which reloads the receiver
     * list and gives mSocketController a new controller.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"linha 2684",null);

        runOnUiThread(this::buildHomeScreen);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without accepted terms only the home screen is rebuilt, and the shared socket is left as
        // it is.
        if (!Util.isTermAccepted(new TermoDAO(this))) {
            runOnUiThread(this::buildHomeScreen);
            return;
        }

        // Closes the static SocketController.socket left over from a previous session. An
        // IOException on close is only logged.
        try {
            if (SocketController.socket != null
                    && SocketController.socket.isConnected()) {
                SocketController.socket.close();
            }
        } catch (IOException e) {
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Sets the interrupt flag of the thread running this callback, and only above Android Q.
        if (version > Build.VERSION_CODES.Q) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (version > Build.VERSION_CODES.Q) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Failure paths pass mConnect (rebuild only after an automatic connection) or true (always
     * rebuild); false does nothing.
     */
    public void callOnRestartIfNeeded(boolean callRestart) {
        if(callRestart) {
            onRestart();
        }
    }
    //endregion

    private void closeSocketIfRequiredAndDismissProgressAndShowSnackBar(final SocketController controller, final int messageResId, final boolean shouldDisconnectSocket) {
        // Closes the socket only when asked, then dismisses the progress dialog and shows the
        // message. handlerStatus passes false when a background token deletion still needs the
        // socket.
        if(shouldDisconnectSocket) disconnectSocket(controller);
        this.mProgressMessageDialog.dismiss();
        Util.getSnackBar(this.binding.getRoot(), getString(messageResId)).show();
    }

    private void closeSocketAndDismissProgressAndShowSnackBar(final SocketController controller, final int messageResId) {
        closeSocketIfRequiredAndDismissProgressAndShowSnackBar(controller, messageResId, true);
    }

    //region handlers
    private final Handler handlerAuthenticate = new Handler() {
        // This Handler is made with the no-argument constructor during field setup, so it is bound
        // to the main thread's looper. Worker threads deliver their result here through
        // obtainMessage and sendMessage, with Message.obj holding one of the Constantes codes, or
        // null when the worker set none. The checks run in a fixed order and each branch returns,
        // so one message triggers one outcome.
        @Override
        public void handleMessage(Message msg) {
            try {
                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"Central model id: " + mReceiver.getModelId() +
                        " - mac: " + (mReceiver.getMacCentral() == null ? "null" : mReceiver.getMacCentral()) +
                        " id modo conexao = " + mReceiver.getModoAcesso(), null);

                // Any result ends the current worker: once running is cleared, its next
                // sendCommand or running check calls stopThread.
                if (connexionRunnable != null) {
                    connexionRunnable.running.set(false);
                }

                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, getString(LoginActivity.this.getResourceIdErrorFromHandlerMessage(msg)) + " MSG obj = " + msg.obj, null);
                // se erro de conexão a internet
                if (isMessageEqualsTo(Constantes.ERROR_MESSAGE_HAS_NO_CONNECTION, msg)) {
                    // No connection and cancellation are handled alike: the socket is closed, a
                    // message shown and, after an automatic connection, the list rebuilt.
                    closeSocketAndDismissProgressAndShowSnackBar(mSocketController, R.string.error_no_internet_connection);
                    callOnRestartIfNeeded(mConnect);
                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"return linha 200 - no connection",null);
                    return;
                }
                // se conexao foi cancelada
                if (isMessageEqualsTo(Constantes.HANDLER_MESSAGE_CANCELED, msg)) {
                    closeSocketAndDismissProgressAndShowSnackBar(mSocketController, R.string.activity_login_connection_canceled);
                    callOnRestartIfNeeded(mConnect);
                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"return linha 209 - canceled",null);
                    return;
                }
                // se conexao foi concluida com sucesso
                if (isMessageEqualsTo(Constantes.HANDLER_MESSAGE_COMPLETED, msg)) {
                    // A completed connection resets the non-8000 counter but not
                    // sConnectionAttemptsAMT8000. If the user cancelled meanwhile, the panel is
                    // not opened. Otherwise the stored model id picks the panel; 0 means unknown,
                    // so getStatus asks the panel and handlerStatus decides from the reply.
                    sConnectionAttempts = 0;
                    if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"return linha 288, operacao cancelada",null);
                        callOnRestartIfNeeded(mConnect);
                        return;
                    }

                    if(mReceiver.getModelId() == 0){
                        getStatus();
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"linha 220, modelo = 0, getStatus chamado e dps return",null);
                        return;
                    }else if (mReceiver.getModelId() == PanelModelId.AMT4010SMART.getModelId()) {
                        // Known model ids skip the status request and build the matching Painel
                        // from the database before opening the menu; an id not listed falls
                        // through to the generic Amt2018 panel.
                        Amt4010 amt4010 = (Amt4010) LoginActivity.this.load4010Panel();
                        segueMain(amt4010);
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"return linha 226, 4010 get status e segue main",null);
                        return;
                    }else if(mReceiver.getModelId() == PanelModelId.AMT2018ESMART.getModelId() || mReceiver.getModelId() == PanelModelId.AMT1000SMART.getModelId()) {
                        Painel painel;
                        if(mReceiver.getModelId() == PanelModelId.AMT2018ESMART.getModelId()) {
                            painel = LoginActivity.this.load1000SmartOr2018ESmartPanel(new Amt2018ESmart());
                        }else {
                            painel = LoginActivity.this.load1000SmartOr2018ESmartPanel(new Amt1000Smart());
                        }
                        segueMain(painel);
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 239, Smarts e dps segue main", null);
                        return;
                    }else if(mReceiver.getModelId() == PanelModelId.ANM24NET.getModelId() || mReceiver.getModelId() == PanelModelId.ANM24NETG2.getModelId()) {
                        // Both 24Net ids go through load24NetPanel, which picks the variant from
                        // the id passed.
                        Painel painel = LoginActivity.this.load24NetPanel(mReceiver.getModelId());
                        segueMain(painel);
                        return;
                    }else if(mReceiver.getModelId() == PanelModelId.ELC6012NET.getModelId()) {
                        Painel elcPanel = (Elc6012Net) load8000orELCPanels(new Elc6012Net());
                        LoginActivity.this.segueMain(elcPanel);
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 253, elc e dps segue main", null);
                        return;
                    }else if(mReceiver.getModelId() == PanelModelId.AMT8000PRO.getModelId()) {
                        Painel panelPro = (Amt8000Pro) load8000orELCPanels(new Amt8000Pro());
                        LoginActivity.this.segueMain(panelPro);
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 260, pro e dps segue main", null);
                        return;
                    }else if(mReceiver.getModelId() == PanelModelId.AMT8000LITE.getModelId()) {
                        Painel panelLite = (Amt8000Lite) load8000orELCPanels(new Amt8000Lite());
                        LoginActivity.this.segueMain(panelLite);
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "267", null);
                        return;
                    }else if(mReceiver.getModelId() == PanelModelId.AMT8000.getModelId()) {
                        Painel painel = (Amt8000) load8000orELCPanels(new Amt8000());
                        LoginActivity.this.segueMain(painel);
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 274, 8k e dps segue main", null);
                        return;
                    }else{
                        Painel painel = LoginActivity.this.loadGenericPanels();
                        segueMain(painel);
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"return linha 281, painel generico",null);
                        return;
                    }
                }
                // Final errors. Each code is mapped to its message by
                // getResourceIdErrorFromHandlerMessage, then the socket is closed and, after an
                // automatic connection, the list is rebuilt.
                if (isMessageEqualsTo(Constantes.HANDLER_MESSAGE_NAO_HABILITADA, msg) ||
                        isMessageEqualsTo(Constantes.HANDLER_MESSAGE_NAO_CONECTADA, msg) ||
                        isMessageEqualsTo(Constantes.HANDLER_MESSAGE_NAO_LINKADA, msg) ||
                        isMessageEqualsTo(Constantes.HANDLER_MESSAGE_EXISTE_OUTRO_DEVICE_CONECTADO, msg) ||
                        isMessageEqualsTo(Constantes.HANDLER_MESSAGE_SENHA_INCORRETA, msg) ||
                        isMessageEqualsTo(Constantes.HANDLER_MESSAGE_LIMITE_MAXIMO_CONEXOES, msg)) {
                    closeSocketAndDismissProgressAndShowSnackBar(mSocketController, getResourceIdErrorFromHandlerMessage(msg));
                    callOnRestartIfNeeded(mConnect);
                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro conexao return linha 303 - erro id = "+ msg.obj, null);
                    return;

                } else if (isMessageEqualsTo(Constantes.ERROR_CONNEXION_BLOCKED_BY_PROGRAMMING_APP, msg)) {
                    closeSocketAndDismissProgressAndShowSnackBar(mSocketController, getResourceIdErrorFromHandlerMessage(msg));
                    callOnRestartIfNeeded(mConnect);
                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro conexao return linha 312 - erro id = "+ msg.obj, null);
                    return;
                } else {
                    // Retry ladder for a panel the server could not reach, used only for server
                    // access mode 0. Example for a non-8000 receiver that keeps failing: at
                    // counter 0 it retries with type 69 and moves to 1, at 1 it retries with type
                    // 71 and moves to 2, at 2 it retries with type 71 and moves to 3. The fourth
                    // failure matches no retry, resets counters and flags, and shows
                    // errCentralNaoConectada.
                    if (isMessageEqualsTo(Constantes.HANDLER_MESSAGE_CENTRAL_NAO_CONECTADA, msg)) {
                        if (sConnectionAttempts == 0 && mReceiver.getModoAcesso() == 0) {
                            sConnectionAttempts++;
                            isAmt8000 = false;
                            isELC6012NET = false;
                            mReceiver.setIs8000(false);

                            // The progress dialog is dismissed only before the first retry, since
                            // authenticateAmtServer shows a new one with its own cancel handler.
                            mProgressMessageDialog.dismiss();
                            authenticateAmtServer(mReceiver, 69);

                            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro conexao return linha 327 - erro id = "+ msg.obj, null);
                            return;
                        } else if ((sConnectionAttemptsAMT8000 == 0 || sConnectionAttemptsAMT8000 == 1) &&
                                mReceiver.getModoAcesso() == 0 && mReceiver.is8000()) {
                            // An 8000 receiver gets up to two retries with type 71 in the 8000
                            // protocol, counted separately in sConnectionAttemptsAMT8000.
                            sConnectionAttemptsAMT8000++;
                            isAmt8000 = true;
                            mReceiver.setIs8000(true);

                            authenticateAmtServer(mReceiver, 71);

                            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro conexao return linha 341 - erro id = "+ msg.obj, null);
                            return;
                        } else if ((sConnectionAttempts == 1 || sConnectionAttempts == 2) &&
                                mReceiver.getModoAcesso() == 0 && !mReceiver.is8000()) {
                            sConnectionAttempts++;
                            isAmt8000 = false;
                            isELC6012NET = false;
                            mReceiver.setIs8000(false);
                            authenticateAmtServer(mReceiver, 71);

                            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro conexao return linha 356 - erro id = "+ msg.obj, null);
                            return;
                        } else {
                            sConnectionAttempts = 0;
                            sConnectionAttemptsAMT8000 = 0;
                            isAmt8000 = false;
                            isELC6012NET = false;
                            mReceiver.setIs8000(false);
                            closeSocketAndDismissProgressAndShowSnackBar(mSocketController, R.string.errCentralNaoConectada);
                            callOnRestartIfNeeded(mConnect);
                            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro conexao return linha 370 - erro id = "+ msg.obj, null);
                            return;
                        }

                    } else if (!isMessageObjectNotNull(msg) && sConnectionAttempts == 0) {
                        // A message with no code, such as one from a ConnexionRunnable path that
                        // disconnected without setting a code, is re-posted as
                        // HANDLER_MESSAGE_CENTRAL_NAO_CONECTADA while the counter is 0 or 1. It
                        // then enters the retry ladder above instead of ending as a generic error.
                        Message message = handlerAuthenticate.obtainMessage();
                        message.obj = Constantes.HANDLER_MESSAGE_CENTRAL_NAO_CONECTADA;
                        handlerAuthenticate.sendMessage(message);
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro conexao return linha 381 - erro id = "+ msg.obj, null);
                        return;
                    } else if (!isMessageObjectNotNull(msg) && sConnectionAttempts == 1) {
                        Message message = handlerAuthenticate.obtainMessage();
                        message.obj = Constantes.HANDLER_MESSAGE_CENTRAL_NAO_CONECTADA;
                        handlerAuthenticate.sendMessage(message);
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro conexao return linha 392 - erro id = "+ msg.obj, null);
                        return;
                    } else {
                        // Any other code, including HANDLER_MESSAGE_ERROR, and a null code after
                        // two retries end with the generic error and reset both counters.
                        sConnectionAttempts = 0;
                        sConnectionAttemptsAMT8000 = 0;
                        closeSocketAndDismissProgressAndShowSnackBar(mSocketController, R.string.errGenerico);
                        callOnRestartIfNeeded(mConnect);
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro conexao return linha 403 - erro id = "+ msg.obj, null);
                        return;
                    }
                }
            } catch (Exception ex) {
                // An exception here, for example from a load…Panel method, disconnects the socket
                // and is logged; this branch shows no message and does not rebuild the list.
                Log.e(TAG, ex.getMessage() != null ? ex.getMessage() : "");
                LoginActivity.this.disconnectSocket(mSocketController);
                ex.printStackTrace();
                mShareDiagnosticService.logDiagnosticData(new Date().getTime(),TAG, "erro conexao return linha 410 - erro id = "+ msg.obj, ex);
            }
        }
    };

    /**
     * Main-thread Handler for getStatus. msg.obj holds HANDLER_MESSAGE_SEM_RESPOSTA from the
     * watchdog, the reply fields as a List<String> from the worker, or null after a worker failure
     * or a repeated timeout. A reply is decoded to find the panel model, saved, and turned into
     * the Painel that segueMain opens.
     */
    private final Handler handlerStatus = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The first timeout restarts the server connection with type 69 and counts it; a
                // later timeout clears sErrorResponseSent and ends with errConexao.
                if (isMessageEqualsTo(Constantes.HANDLER_MESSAGE_SEM_RESPOSTA, msg)) {
                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro conexao return linha 464 - erro id = "+ msg.obj, null);
                    if (sConnectionAttempts == 0) {
                        sConnectionAttempts++;
                        mProgressMessageDialog.dismiss();
                        authenticateAmtServer(mReceiver, 69);
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro conexao return linha 472 - erro id = "+ msg.obj, null);
                    } else {
                        sErrorResponseSent = false;
                        closeSocketAndDismissProgressAndShowSnackBar(mSocketController, R.string.errConexao);
                        callOnRestartIfNeeded(mConnect);
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro conexao return linha 481 - erro id = "+ msg.obj, null);
                        return;
                    }
                } else if (isMessageObjectNotNull(msg)) {
                    // The reply is a list of bit strings, one per field, which is why values are
                    // compared as eight-character strings and parsed with radix 2.
                    ReceptorDAO dao = new ReceptorDAO(LoginActivity.this.mContext);
                    List<String> retorno = (List<String>) msg.obj;

                    if (retorno != null) {
                        // When the reply marks the command as discontinued, getStatus repeats the
                        // request with 91 instead of the default 90.
                        if (retorno.size() == 3 && retorno.get(2).equals("11100101")) {
                            // 11100101 - Comando descontinuado
                            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 498 - comando descontinuado", null);
                            getStatus(new int[] {91});

                        } else if (retorno.size() == 3
                                && (retorno.get(2).equals("11100001")
                                || retorno.get(2).equals("11100010"))) {
                            // The two refusal codes in a three-field reply show errSenha without
                            // closing the socket or rebuilding the list.
                            mProgressMessageDialog.dismiss();
                            final View viewContext = LoginActivity.this.binding.getRoot();
                            Util.getSnackBar(viewContext, LoginActivity.this.getResources().getString(R.string.errSenha))
                                    .show();
                            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro conexao return linha 509, erro = "+ getResources().getString(R.string.errSenha), null);
                            return;
                        } else {
                            // Replies with fewer than 8 fields are only logged. When field 1
                            // equals 11101001, the reply is read through fields 0, 2, 20 and 26;
                            // otherwise it is read as an 8000-family status whose model is in
                            // field 8.
                            mShareDiagnosticService.logDiagnosticData(new Date().getTime(),TAG, "return linha 514 caso size  < 8, size =  " + retorno.size(), null);
                            if (retorno.size() >= 8) {
                                if (Util.removerLixoCampo(retorno.get(1)).equals("11101001")) {
                                    // escondeDialog decides whether the error branches below close
                                    // the socket. It turns false on a first connection whose field
                                    // 0 is 00000010, because the background task started here
                                    // still uses the socket and closes it itself.
                                    boolean escondeDialog = true;
                                    if ("00000010".equals(Util.removerLixoCampo(retorno.get(0)))
                                            && mReceiver.getPrimeiraConexao()) {
                                        escondeDialog = false;

                                        // Token removal runs only for server access mode 0 with a
                                        // known MAC. Its boolean result is not read, and the
                                        // socket is disconnected whether it succeeds or fails.
                                        if (mReceiver.getModoAcesso() == 0 && mReceiver.getMacCentral() != null
                                                && !mReceiver.getMacCentral().equals("")) {
                                            new AsyncTask<Void, Void, Boolean>() {

                                                @Override
                                                protected Boolean doInBackground(Void... param) {
                                                    boolean retorno = false;
                                                    try {
                                                        // Non-8000 panels use the AMT server removal packet;
                                                        // 8000 panels use the 8000 removal command, which
                                                        // needs mSrcId and the stored token.
                                                        if (!LoginActivity.isAmt8000) {
                                                            ProtocoloServidorAMT pct = new ProtocoloServidorAMT();
                                                            List<String> listaRetorno = mSocketController.sendCommand(pct.montaPacoteExclusaoToken(mReceiver.getMacCentral(), LoginActivity.this.mContext));
                                                            if (listaRetorno.get(0).equals("11111110")) {
                                                                Log.i(TAG, "return: " + listaRetorno);
                                                                retorno = true;
                                                            }
                                                        } else {
                                                            ProtocoloServidorAmt8000 pacoteServidorAmt8k = new ProtocoloServidorAmt8000();
                                                            mSocketController.convertToProtocoloAmt8000(mSocketController.sendCommand(pacoteServidorAmt8k.removerTokenAmt8000(mReceiver.getMacCentral(), mReceiver.getToken(), mSrcId)));
                                                        }

                                                        disconnectSocket(mSocketController);
                                                    } catch (Exception ex) {
                                                        Log.i(TAG, ex.getMessage() != null ? ex.getMessage() : "error");
                                                        disconnectSocket(mSocketController);
                                                        ex.printStackTrace();
                                                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(),TAG, "erro linha 555 ", ex);
                                                    }
                                                    return retorno;
                                                }
                                            }.execute();
                                        }
                                    }
                                    // When field 0 equals 00000010, field 2 picks the message:
                                    // 11111110 shows errConfiguracoes, and the password and IP
                                    // codes named in the comments below show their own messages.
                                    // Each returns without opening the panel.
                                    if ("11111110".equals(Util.removerLixoCampo(retorno.get(2)))
                                            && "00000010".equals(Util.removerLixoCampo(retorno.get(0)))) {
                                        closeSocketIfRequiredAndDismissProgressAndShowSnackBar(mSocketController, R.string.errConfiguracoes, escondeDialog);
                                        callOnRestartIfNeeded(mConnect);
                                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro linha 572 = " + getResources().getString(R.string.errSenha), null);
                                        return;
                                        // 11100001 - Senha incorreta do acesso remoto
                                    } else if ("11100001".equals(Util.removerLixoCampo(retorno.get(2)))
                                            && "00000010".equals(Util.removerLixoCampo(retorno.get(0)))) {
                                        closeSocketIfRequiredAndDismissProgressAndShowSnackBar(mSocketController, R.string.errSenha, escondeDialog);
                                        callOnRestartIfNeeded(mConnect);
                                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,
                                                "erro linha 584 = " + getResources().getString(R.string.errSenha), null);
                                        return;

                                        // 11100010 - IP não autorizado do acesso remoto
                                    } else if ("11100010".equals(Util.removerLixoCampo(retorno.get(2)))
                                            && "00000010".equals(Util.removerLixoCampo(retorno.get(0)))) {
                                        closeSocketIfRequiredAndDismissProgressAndShowSnackBar(mSocketController, R.string.errSenhaOuIp, escondeDialog);
                                        callOnRestartIfNeeded(mConnect);
                                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro linha 596 = " + getResources().getString(R.string.errSenha), null);
                                        return;
                                    }
                                    // salva senha temporariamente
                                    tempPassword = mReceiver.getSenha();
                                    // limpa a senha caso a checkbox não esteja marcada.
                                    if (mDoNotSavePassword) {
                                        mReceiver.setSenha("");
                                    }

                                    mReceiver.setPrimeiraConexao(false);
                                    // recupera a senha da variavel temporaria para posteriormente ser
                                    // salva.
                                    if (mDoNotSavePassword) {
                                        mReceiver.setSenha(tempPassword);
                                    }

                                    // Picks the panel from the status fields. Field 26 equal to
                                    // Constantes.AMT4010 selects the 4010; field 20 selects the
                                    // 24Net pair (its bits parsed as the model id), the 2018E
                                    // Smart or the 1000 Smart; anything else gives the generic
                                    // panel. In the generic case the model id is set afterwards,
                                    // on the database copy that loadGenericPanels put into
                                    // mReceiver, so dao.salvar below stores it. For example, field
                                    // 20 of 00001010 stores model id 10.
                                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                                        Painel painel;

                                        if (retorno.get(26).equals(Constantes.AMT4010)) {
                                            painel = LoginActivity.this.load4010Panel();
                                        } else if (retorno.get(20).equals("00100100") || retorno.get(20).equals("00100101")) {
                                            painel = LoginActivity.this.load24NetPanel(
                                                    new BigInteger(retorno.get(20), 2).intValue());
                                        } else if (retorno.get(20).equals(Constantes.AMT2018ESMART)) {
                                            painel = LoginActivity.this.load1000SmartOr2018ESmartPanel(new Amt2018ESmart());
                                        } else if (retorno.get(20).equals(Constantes.AMT1000SMART)) {
                                            painel = LoginActivity.this.load1000SmartOr2018ESmartPanel(new Amt1000Smart());
                                        } else {
                                            painel = LoginActivity.this.loadGenericPanels();
                                            mReceiver.setModelId(Integer.parseInt(retorno.get(20), 2));
                                        }

                                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"Linha 632, Central model id: " + mReceiver.getModelId() +
                                                " - mac: " + (mReceiver.getMacCentral() == null ? "null" : mReceiver.getMacCentral()), null);

                                        // Saves the receiver before deciding. If the socket closed
                                        // meanwhile, the server connection starts again with type
                                        // 71 instead of opening the menu.
                                        dao.salvar(mReceiver);
                                        if (!mSocketController.getSocket().isClosed()) {
                                            segueMain(painel);
                                            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"return linha 642", null);
                                            return;
                                        } else {
                                            authenticateAmtServer(mReceiver, 71);
                                        }
                                    }
                                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"return linha 649", null);
                                    return;
                                } else {
                                    // 8000-family reply: field 8 chooses ELC6012NET, 8000 Pro or
                                    // 8000 Lite, and any other value gives the plain 8000. The
                                    // password is blanked only for the save and restored right
                                    // after, so segueMain still receives it.
                                    Painel painel;
                                    if(retorno.get(8).equals(Constantes.ELC6012NET)) {
                                        painel = load8000orELCPanels(new Elc6012Net());
                                    }else if(retorno.get(8).equals(Constantes.AMT8000PRO)) {
                                        painel = load8000orELCPanels(new Amt8000Pro());
                                    }else if(retorno.get(8).equals(Constantes.AMT8000LITE)) {
                                        painel = load8000orELCPanels(new Amt8000Lite());
                                    }else {
                                        painel = load8000orELCPanels(new Amt8000());
                                    }
                                    String senha = mReceiver.getSenha();
                                    if (mDoNotSavePassword) {
                                        mReceiver.setSenha("");
                                    }
                                    dao.salvar(mReceiver);
                                    mReceiver.setSenha(senha);


                                    if (!mSocketController.getSocket().isClosed()) {
                                        segueMain(painel);
                                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"return linha 669", null);
                                        return;
                                    } else {
                                        // A closed socket starts a new type-71 connection and also
                                        // reports errConexao at once.
                                        authenticateAmtServer(mReceiver, 71);
                                        closeSocketAndDismissProgressAndShowSnackBar(mSocketController, R.string.errConexao);
                                        callOnRestartIfNeeded(mConnect);
                                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"return linha 679", null);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A null object, from a worker exception or a repeated timeout, resets the
                    // attempt counter, sErrorResponseSent and both protocol flags before reporting
                    // errConexao.
                    sErrorResponseSent = false;
                    sConnectionAttempts = 0;
                    isAmt8000 = false;
                    isELC6012NET = false;

                    closeSocketAndDismissProgressAndShowSnackBar(mSocketController, R.string.errConexao);
                    callOnRestartIfNeeded(mConnect);

                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(),TAG, "return linha 690", null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "erro linha 696", ex);
            }
        }
    };

    /**
     * The argument only chooses the type; a fresh instance of that type is built. The receiver is
     * reloaded from the database by mReceiver's id, marked as 8000 and given the matching model
     * id. ELC6012NET gets 8 zones, 21 users and 2 PGMs; the others get 64, 100 and 16. Missing
     * zones 1..N and users 0..N-1 are saved with default labels, and the loaded receiver replaces
     * mReceiver.
     */
    private Painel load8000orELCPanels(Painel amt8000) throws Exception {
        Receptor client = new ReceptorDAO(getApplicationContext()).getById(this.mReceiver.getId());
        client.setIs8000(true);
        ZonaDAO zonaDAO;
        List<Zona> zonas;
        int zonasQuant;
        int usuariosQuant;
        int pgmsQuant;
        if(amt8000 instanceof Elc6012Net) {
            isELC6012NET = true;
            amt8000 = new Elc6012Net();
            client.setModelId(PanelModelId.ELC6012NET.getModelId());
            zonasQuant = 8;
            usuariosQuant = 21;
            pgmsQuant = 2;
        }else {
            if(amt8000 instanceof Amt8000Pro) {
                client.setModelId(PanelModelId.AMT8000PRO.getModelId());
                amt8000 = new Amt8000Pro();
            }else if(amt8000 instanceof Amt8000Lite){
                client.setModelId(PanelModelId.AMT8000LITE.getModelId());
                amt8000 = new Amt8000Lite();
            }else {
                client.setModelId(PanelModelId.AMT8000.getModelId());
                amt8000 = new Amt8000();
            }
            zonasQuant = 64;
            usuariosQuant = 100;
            pgmsQuant = 16;
        }

        amt8000.setSrcId(mSrcId);
        amt8000.setReceptor(client);

        // A stored messages hash of 0 marks the panel as having new messages; any other value is
        // passed through as the hash string.
        String messageHashCode = String.valueOf(client.getMessagesHash());
        amt8000.setMessageHashCode(messageHashCode);
        if(messageHashCode.equals("0")) amt8000.setNewMessages(true);
        else amt8000.setNewMessages(false);

        List<Zona> zonass = new ArrayList<>();
        amt8000.setZonas(zonass);
        zonaDAO = new ZonaDAO(mContext);
        zonas = zonaDAO.getZonasByReceptor(mReceiver.getId());

        //Verificar se já existe zonas cadastrada para o receptor, para não cadastrar novamente.
        if (zonas.size() < zonasQuant) {
            // Seeding checks each number in turn, so it fills only the gaps. Example: with 10 of
            // 64 zones stored it does 64 lookups and 54 inserts, then re-reads the list so the
            // panel gets database ids.
            for (int i = 1; i <= zonasQuant; i++) {
                Zona zonaAtual = zonaDAO.getByIdZonaIdReceptor(i, mIdReceptor);
                if (zonaAtual.getId() == null) {
                    zonaDAO.salvar(new Zona(i, mReceiver.getId(), getString(R.string.lblZonaNum, i)));
                }
            }
            zonas = zonaDAO.getZonasByReceptor(mReceiver.getId());
            amt8000.setZonas(zonas);
        } else {
            amt8000.setZonas(zonas);
        }

        List<Usuario> usuarios = new ArrayList<>();
        amt8000.setUsuarios(usuarios);
        UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
        usuarios = usuarioDAO.getUsersByPanel(mReceiver.getId());

        if (usuarios.size() < usuariosQuant) {
            for (int i = 0; i < usuariosQuant; i++) {
                Usuario userTemp = usuarioDAO.getUserByIdFromPanel(i, mIdReceptor);
                if (userTemp.getId() == null) {
                    Usuario novoUsuario = new Usuario(i, mReceiver.getId(), getString(R.string.lblUsuarioNum, i));
                    usuarioDAO.save(novoUsuario);
                }
            }
            usuarios = usuarioDAO.getUsersByPanel(mReceiver.getId());
            amt8000.setUsuarios(usuarios);
        } else {
            amt8000.setUsuarios(usuarios);
        }

        PgmDAO pgmDAO = new PgmDAO(mContext);
        List<Pgm> pgms = pgmDAO.getPgmsByReceptor(mReceiver.getId());
        // If the first stored PGM is described as PGM 0, the whole list is deleted and recreated
        // as PGM 1 to 16. Any other non-empty list is used as stored, and an empty one is filled
        // with 1 to pgmsQuant.
        if(pgms != null && !pgms.isEmpty()) {
            if(pgms.get(0).getDescricao().equals("PGM 0")) {
                pgmDAO.deleteAllByReceptor(amt8000.getReceptor().getId());
                for (int i = 1; i <= 16; i++) {
                    pgmDAO.salvar(new Pgm(getString(R.string.lblPgm,i),i,mReceiver.getId(),false));
                }
                pgms = pgmDAO.getPgmsByReceptor(mReceiver.getId());
            }
            amt8000.setPgms(pgms);
        }else {
            for (int i = 1; i <= pgmsQuant; i++) {
                pgmDAO.salvar(new Pgm(getString(R.string.lblPgm,i),i,mReceiver.getId(),false));
            }
            amt8000.setPgms(pgmDAO.getPgmsByReceptor(mReceiver.getId()));
        }

        // From here mReceiver is the database copy with is8000 and the model id set; segueMain
        // saves it as the last receiver and passes it on.
        mReceiver = client;
        return amt8000;
    }

    /**
     * Builds an Amt2018 panel for any model without its own loader: 48 zones, 8 bus devices,
     * exactly 2 PGMs and 64 users, with gaps seeded as in the other loaders. Stored PGMs with
     * idPgm above 2 are deleted from the database, not just left out.
     */
    private Painel loadGenericPanels () throws Exception {
        Painel client = new Amt2018();


        Receptor receptor = new ReceptorDAO(getApplicationContext()).getById(mReceiver.getId());
        client.setReceptor(receptor);

        String messageHashCode = String.valueOf(receptor.getMessagesHash());
        client.setMessageHashCode(messageHashCode);
        if(messageHashCode.equals("0")) client.setNewMessages(true);
        else client.setNewMessages(false);

        ZonaDAO zonaDAO = new ZonaDAO(mContext);
        List<Zona> zonas = zonaDAO.getZonasByReceptor(mReceiver.getId());

        //Verificar se já existe zonas cadastrada para o receptor, para não cadastrar novamente.
        if(zonas.size() < 48){
            for(int i = 1; i <= 48; i++){
                Zona zonaAtual = zonaDAO.getByIdZonaIdReceptor(i, mIdReceptor);
                if(zonaAtual.getId() == null) {
                    zonaDAO.salvar(new Zona(i, mReceiver.getId(), getString(R.string.lblZonaNum,i)));
                }
            }
            client.setZonas(zonaDAO.getZonasByReceptor(mReceiver.getId()));
        }else{
            client.setZonas(zonas);
        }

        // Devices 1 to 4 get the keypad label and 5 to 8 the receiver label, each numbered within
        // its group with a leading zero; device 6, for example, becomes receiver 02.
        DispositivosBarramentoDAO dispositivosBarramentoDAO = new DispositivosBarramentoDAO(this);
        List<DispositivosBarramento> dispositivosBarramentoAtuais = dispositivosBarramentoDAO.getDispositivosBarramentoByReceptor(mReceiver.getId());
        if(dispositivosBarramentoAtuais.size() < 8) {
            for (int i = 1; i <= 8; i++) {
                if (i <= 4) {
                    DispositivosBarramento dispositivo = dispositivosBarramentoDAO.getByIdDispositivosBarramentoIdReceptor(i, mIdReceptor);
                    if (dispositivo.getId() == null) {
                        DispositivosBarramento dispositivoTemp = new DispositivosBarramento(i, mReceiver.getId(), getString(R.string.lblDispositivoTeclado, "0" + i));
                        dispositivosBarramentoDAO.salvar(dispositivoTemp);
                    }
                } else {
                    DispositivosBarramento dispositivo = dispositivosBarramentoDAO.getByIdDispositivosBarramentoIdReceptor(i, mIdReceptor);
                    if (dispositivo.getId() == null) {
                        DispositivosBarramento dispositivoTemp = new DispositivosBarramento(i, mReceiver.getId(), getString(R.string.lblDispositivoReceptor, "0" + (i - 4)));
                        dispositivosBarramentoDAO.salvar(dispositivoTemp);
                    }
                }
            }
            client.setDispositivos(dispositivosBarramentoDAO.getDispositivosBarramentoByReceptor(mIdReceptor));
        } else {
            client.setDispositivos(dispositivosBarramentoAtuais);
        }


        PgmDAO pgmDAO = new PgmDAO(mContext);
        List<Pgm> pgms = pgmDAO.getPgmsByReceptor(mReceiver.getId());
        // Fewer than 2 PGMs seeds PGMs 1 and 2. More than 2 deletes every PGM whose idPgm exceeds
        // 2 and re-reads the list. Exactly 2 are used as stored.
        if(pgms.size() < 2) {
            for (int i = 1; i <= 2; i++) {
                Pgm pgmTemp = pgmDAO.getByIdPgmIdReceptor(i, mIdReceptor);
                if (pgmTemp.getId() == null) {
                    Pgm novaPgm = new Pgm(getString(R.string.lblPgm, i), i, mReceiver.getId(), false);
                    pgmDAO.salvar(novaPgm);
                }
            }
            client.setPgms(pgmDAO.getPgmsByReceptor(mIdReceptor));
        }else if(pgms.size() > 2 ) {
            for(Pgm pgmTemp : pgms) {
                if(pgmTemp.getIdPgm() > 2) {
                    pgmDAO.deletar(pgmTemp.getId());
                }
            }
            client.setPgms(pgmDAO.getPgmsByReceptor(mIdReceptor));
        }else {
            client.setPgms(pgms);
        }

        List<Usuario> usuarios = new ArrayList<>();
        client.setUsuarios(usuarios);
        UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
        usuarios = usuarioDAO.getUsersByPanel(mReceiver.getId());

        if (usuarios.size() < 64) {
            for (int i = 0; i < 64; i++) {
                Usuario userTemp = usuarioDAO.getUserByIdFromPanel(i, mIdReceptor);
                if (userTemp.getId() == null) {
                    Usuario novoUsuario = new Usuario(i, mReceiver.getId(), getString(R.string.lblUsuarioNum, i));
                    usuarioDAO.save(novoUsuario);
                }
            }
            usuarios = usuarioDAO.getUsersByPanel(mReceiver.getId());
            client.setUsuarios(usuarios);
        } else {
            client.setUsuarios(usuarios);
        }

        mReceiver = receptor;
        return client;
    }

    /**
     * Same seeding as loadGenericPanels for the 2018E Smart and 1000 Smart: 48 zones, 8 devices,
     * at least 2 PGMs and 64 users. The object passed in is filled and returned, and its type
     * decides the model id written on the reloaded receiver. PGMs beyond two are kept here, and
     * the new-messages flag is not set.
     */
    private Painel load1000SmartOr2018ESmartPanel(Painel amt2018esmart) throws Exception {
        Receptor client = new ReceptorDAO(getApplicationContext()).getById(this.mReceiver.getId());

        amt2018esmart.setReceptor(client);
        String messageHashCode = String.valueOf(client.getMessagesHash());
        amt2018esmart.setMessageHashCode(messageHashCode);
        if(amt2018esmart instanceof Amt1000Smart) client.setModelId(PanelModelId.AMT1000SMART.getModelId());
        else client.setModelId(PanelModelId.AMT2018ESMART.getModelId());
        amt2018esmart.setZonas(new ArrayList<>());

        amt2018esmart.setReceptor(client);

        ZonaDAO zonaDAO = new ZonaDAO(mContext);
        List<Zona> zonas = zonaDAO.getZonasByReceptor(mReceiver.getId());

        //Verificar se já existe zonas cadastrada para o receptor, para não cadastrar novamente.
        if(zonas.size() < 48){
            for(int i = 1; i <= 48; i++){
                Zona zonaAtual = zonaDAO.getByIdZonaIdReceptor(i, mIdReceptor);
                if(zonaAtual.getId() == null) {
                    zonaDAO.salvar(new Zona(i, mReceiver.getId(), getString(R.string.lblZonaNum,i)));
                }
            }
            zonas = zonaDAO.getZonasByReceptor(mReceiver.getId());
            amt2018esmart.setZonas(zonas);
        }else{
            amt2018esmart.setZonas(zonas);
        }

        DispositivosBarramentoDAO dispositivosBarramentoDAO = new DispositivosBarramentoDAO(this);
        List<DispositivosBarramento> dispositivosBarramentoAtuais = dispositivosBarramentoDAO.getDispositivosBarramentoByReceptor(mReceiver.getId());
        if(dispositivosBarramentoAtuais.size() < 8){
            for (int i = 1; i <= 8; i++) {
                if (i <= 4) {
                    DispositivosBarramento dispositivo = dispositivosBarramentoDAO.getByIdDispositivosBarramentoIdReceptor(i, mIdReceptor);
                    if (dispositivo.getId() == null) {
                        DispositivosBarramento dispositivoTemp = new DispositivosBarramento(i, mReceiver.getId(), getString(R.string.lblDispositivoTeclado, "0" + i));
                        dispositivosBarramentoDAO.salvar(dispositivoTemp);
                    }
                } else {
                    DispositivosBarramento dispositivo = dispositivosBarramentoDAO.getByIdDispositivosBarramentoIdReceptor(i, mIdReceptor);
                    if (dispositivo.getId() == null) {
                        DispositivosBarramento dispositivoTemp = new DispositivosBarramento(i, mReceiver.getId(), getString(R.string.lblDispositivoReceptor, "0" + (i - 4)));
                        dispositivosBarramentoDAO.salvar(dispositivoTemp);
                    }
                }
            }
            amt2018esmart.setDispositivos(dispositivosBarramentoDAO.getDispositivosBarramentoByReceptor(mIdReceptor));
        }else {
            amt2018esmart.setDispositivos(dispositivosBarramentoAtuais);
        }

        PgmDAO pgmDAO = new PgmDAO(mContext);
        List<Pgm> pgms = pgmDAO.getPgmsByReceptor(mReceiver.getId());
        // Only a shortage is made up; more than two stored PGMs are passed on unchanged.
        if(pgms.size() < 2) {
            for (int i = 1; i <= 2; i++) {
                Pgm pgmTemp = pgmDAO.getByIdPgmIdReceptor(i, mIdReceptor);
                if (pgmTemp.getId() == null) {
                    Pgm novaPgm = new Pgm(getString(R.string.lblPgm, i), i, mReceiver.getId(), false);
                    pgmDAO.salvar(novaPgm);
                }
            }
            amt2018esmart.setPgms(pgmDAO.getPgmsByReceptor(mIdReceptor));
        }else {
            amt2018esmart.setPgms(pgms);
        }

        List<Usuario> usuarios = new ArrayList<>();
        amt2018esmart.setUsuarios(usuarios);
        UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
        usuarios = usuarioDAO.getUsersByPanel(mReceiver.getId());

        if (usuarios.size() < 64) {
            for (int i = 0; i < 64; i++) {
                Usuario userTemp = usuarioDAO.getUserByIdFromPanel(i, mIdReceptor);
                if (userTemp.getId() == null) {
                    Usuario novoUsuario = new Usuario(i, mReceiver.getId(), getString(R.string.lblUsuarioNum, i));
                    usuarioDAO.save(novoUsuario);
                }
            }
            usuarios = usuarioDAO.getUsersByPanel(mReceiver.getId());
            amt2018esmart.setUsuarios(usuarios);
        } else {
            amt2018esmart.setUsuarios(usuarios);
        }

        mReceiver = client;
        return amt2018esmart;
    }

    /**
     * ANM24NET's id gives Anm24Net, and any other id gives Anm24NetG2; the id is also written as
     * the receiver's model. The panel gets 24 zones, one PGM and 64 users.
     */
    private Painel load24NetPanel(int id) throws Exception {
        Painel anm24;
        if(id == PanelModelId.ANM24NET.getModelId()) {
            anm24 = new Anm24Net();
        }else {
            anm24 = new Anm24NetG2();
        }

        anm24.setZonas(new ArrayList<>());

        Receptor client = new ReceptorDAO(getApplicationContext()).getById(this.mReceiver.getId());
        client.setModelId(id);
        anm24.setReceptor(client);

        String messageHashCode = String.valueOf(client.getMessagesHash());
        anm24.setMessageHashCode(messageHashCode);
        if(messageHashCode.equals("0")) anm24.setNewMessages(true);
        else anm24.setNewMessages(false);

        ZonaDAO zonaDAO = new ZonaDAO(mContext);
        List<Zona> zonas = zonaDAO.getZonasByReceptor(mReceiver.getId());

        //Verificar se já existe zonas cadastrada para o receptor, para não cadastrar novamente.
        if(zonas.size() < 24){
            for(int i = 1; i <= 24; i++){
                Zona zonaAtual = zonaDAO.getByIdZonaIdReceptor(i, mIdReceptor);
                if(zonaAtual.getId() == null) {
                    zonaDAO.salvar(new Zona(i, mReceiver.getId(), getString(R.string.lblZonaNum,i)));
                }
            }
            zonas = zonaDAO.getZonasByReceptor(mReceiver.getId());
            anm24.setZonas(zonas);
        }else{
            anm24.setZonas(zonas);
        }

        PgmDAO pgmDAO = new PgmDAO(mContext);
        List<Pgm> pgms = pgmDAO.getPgmsByReceptor(mReceiver.getId());
        // With no PGM stored, PGM 1 is seeded. With several, only the element at index 1 of the
        // stored list goes to the panel, and the database keeps all of them.
        if(pgms.size() < 1) {
            Pgm pgmTemp = pgmDAO.getByIdPgmIdReceptor(1, mIdReceptor);
            if (pgmTemp.getId() == null) {
                Pgm novaPgm = new Pgm(getString(R.string.lblPgm, 1), 1, mReceiver.getId(), false);
                pgmDAO.salvar(novaPgm);
            }
            anm24.setPgms(pgmDAO.getPgmsByReceptor(mIdReceptor));
        }else if(pgms.size() > 1 ) {
            List<Pgm> pgmTemp = new ArrayList<>();
            pgmTemp.add(pgms.get(1));
            anm24.setPgms(pgmTemp);
        }else {
            anm24.setPgms(pgms);
        }


        List<Usuario> usuarios = new ArrayList<>();
        anm24.setUsuarios(usuarios);
        UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
        usuarios = usuarioDAO.getUsersByPanel(mReceiver.getId());

        if (usuarios.size() < 64) {
            for (int i = 0; i < 64; i++) {
                Usuario userTemp = usuarioDAO.getUserByIdFromPanel(i, mIdReceptor);
                if (userTemp.getId() == null) {
                    Usuario novoUsuario = new Usuario(i, mReceiver.getId(), getString(R.string.lblUsuarioNum, i));
                    usuarioDAO.save(novoUsuario);
                }
            }
            usuarios = usuarioDAO.getUsersByPanel(mReceiver.getId());
            anm24.setUsuarios(usuarios);
        } else {
            anm24.setUsuarios(usuarios);
        }

        mReceiver = client;
        return anm24;
    }

    /**
     * 4010 panel: 64 zones, 18 bus devices, 19 PGMs and 64 users, with gaps seeded; mReceiver is
     * replaced by the reloaded receiver carrying the 4010 model id.
     */
    private Painel load4010Panel() throws Exception {
        Painel amt4010 = new Amt4010();
        Receptor client = new ReceptorDAO(getApplicationContext()).getById(this.mReceiver.getId());
        client.setModelId(PanelModelId.AMT4010SMART.getModelId());
        amt4010.setReceptor(client);

        String messageHashCode = String.valueOf(client.getMessagesHash());
        amt4010.setMessageHashCode(messageHashCode);
        if(messageHashCode.equals("0")) amt4010.setNewMessages(true);
        else amt4010.setNewMessages(false);

        ZonaDAO zonaDAO = new ZonaDAO(this);
        List<Zona> zonas = zonaDAO.getZonasByReceptor(mReceiver.getId());

        //Verificar se já existe zonas cadastrada para o receptor, para não cadastrar novamente.
        if(zonas.size() < 64){
            for(int i = 1; i <= 64; i++){
                Zona zonaAtual = zonaDAO.getByIdZonaIdReceptor(i, mIdReceptor);
                if(zonaAtual.getId() == null) {
                    zonaDAO.salvar(new Zona(i, mReceiver.getId(), getString(R.string.lblZonaNum,i)));
                }
            }
            amt4010.setZonas(zonaDAO.getZonasByReceptor(mReceiver.getId()));
        }else{
            amt4010.setZonas(zonas);
        }

        DispositivosBarramentoDAO dispositivosBarramentoDAO = new DispositivosBarramentoDAO(this);
        List<DispositivosBarramento> dispositivosBarramentoAtuais = dispositivosBarramentoDAO.getDispositivosBarramentoByReceptor(mReceiver.getId());
        // Devices are grouped by number: 1-4 keypads, 5-8 receivers, 9-12 PGM expanders and 13-18
        // zone expanders, each label numbered from 01 within its group. Device 10 becomes PGM
        // expander 02 and device 18 zone expander 06.
        if(dispositivosBarramentoAtuais.size() < 18) {
            for (int i = 1; i <= 18; i++) {
                if (i <= 4) {
                    DispositivosBarramento dispositivo = dispositivosBarramentoDAO.getByIdDispositivosBarramentoIdReceptor(i, mIdReceptor);
                    if (dispositivo.getId() == null) {
                        DispositivosBarramento dispositivoTemp = new DispositivosBarramento(i, mReceiver.getId(), getString(R.string.lblDispositivoTeclado, "0" + i));
                        dispositivosBarramentoDAO.salvar(dispositivoTemp);
                    }
                } else if (i <= 8) {
                    DispositivosBarramento dispositivo = dispositivosBarramentoDAO.getByIdDispositivosBarramentoIdReceptor(i, mIdReceptor);
                    if (dispositivo.getId() == null) {
                        DispositivosBarramento dispositivoTemp = new DispositivosBarramento(i, mReceiver.getId(), getString(R.string.lblDispositivoReceptor, "0" + (i - 4)));
                        dispositivosBarramentoDAO.salvar(dispositivoTemp);
                    }
                } else if (i <= 12) {
                    DispositivosBarramento dispositivo = dispositivosBarramentoDAO.getByIdDispositivosBarramentoIdReceptor(i, mIdReceptor);
                    if (dispositivo.getId() == null) {
                        DispositivosBarramento dispositivoTemp = new DispositivosBarramento(i, mReceiver.getId(), getString(R.string.lblDispositivoExpansorPgm, "0" + (i - 8)));
                        dispositivosBarramentoDAO.salvar(dispositivoTemp);
                    }
                } else {
                    DispositivosBarramento dispositivo = dispositivosBarramentoDAO.getByIdDispositivosBarramentoIdReceptor(i, mIdReceptor);
                    if (dispositivo.getId() == null) {
                        DispositivosBarramento dispositivoTemp = new DispositivosBarramento(i, mReceiver.getId(), getString(R.string.lblDispositivoExpansorZona, "0" + (i - 12)));
                        dispositivosBarramentoDAO.salvar(dispositivoTemp);
                    }
                }
            }
            amt4010.setDispositivos(dispositivosBarramentoDAO.getDispositivosBarramentoByReceptor(mIdReceptor));
        }else {
            amt4010.setDispositivos(dispositivosBarramentoAtuais);
        }

        PgmDAO pgmDAO = new PgmDAO(this);
        List<Pgm> pgms = pgmDAO.getPgmsByReceptor(mReceiver.getId());
        if(pgms.size() < 19) {
            for (int i = 1; i <= 19; i++) {
                Pgm pgmTemp = pgmDAO.getByIdPgmIdReceptor(i, mIdReceptor);
                if (pgmTemp.getId() == null) {
                    Pgm novaPgm = new Pgm(getString(R.string.lblPgm, i), i, mReceiver.getId(), false);
                    pgmDAO.salvar(novaPgm);
                }
            }
            amt4010.setPgms(pgmDAO.getPgmsByReceptor(mIdReceptor));
        }else {
            amt4010.setPgms(pgms);
        }

        List<Usuario> usuarios = new ArrayList<>();
        amt4010.setUsuarios(usuarios);
        UsuarioDAO usuarioDAO = new UsuarioDAO(this);
        usuarios = usuarioDAO.getUsersByPanel(mReceiver.getId());

        if (usuarios.size() < 64) {
            for (int i = 0; i < 64; i++) {
                Usuario userTemp = usuarioDAO.getUserByIdFromPanel(i, mIdReceptor);
                if (userTemp.getId() == null) {
                    Usuario novoUsuario = new Usuario(i, mReceiver.getId(), getString(R.string.lblUsuarioNum, i));
                    usuarioDAO.save(novoUsuario);
                }
            }
            usuarios = usuarioDAO.getUsersByPanel(mReceiver.getId());
            amt4010.setUsuarios(usuarios);
        } else {
            amt4010.setUsuarios(usuarios);
        }

        mReceiver = client;
        return amt4010;
    }

    /**
     * Entry point for automatic connection from onCreate. It shows the splash layout and records
     * the receiver id for the panel loaders. Access mode 1 then runs the IP-receiver handshake;
     * any other mode runs the server path with type 69 and the default-password check.
     */
    public void authenticateAndTryToConnect(Receptor receptor) {
        setContentView(R.layout.activity_splash);

        if (receptor != null) {
            this.mIdReceptor = receptor.getId();
        }

        if (receptor != null && receptor.getModoAcesso() == 1) {
            authenticateIpReceiver(receptor);
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"return linha 1156",null);
        }
        else {
            authenticateAmtServer(receptor, 69, true);
        }
    }

    /**
     * True only when no MAC is stored and the description, IP, account, port and password all
     * equal the placeholder values. A null field throws, and isDeleteTokenOnCloudNeeded turns that
     * exception into true.
     */
    private boolean isFakeReceiver(final Receptor receptor) {
        return isNullOrEmpty(receptor.getMacCentral()) &&
                receptor.getDescricao().equals(DEFAULT_RECEIVER_DESCRIPTION) &&
                receptor.getIpdns().equals(DEFAULT_RECEIVER_IP) &&
                receptor.getConta().equals(DEFAULT_RECEIVER_ACCOUNT) &&
                receptor.getPorta().equals(DEFAULT_RECEIVER_PORT) &&
                receptor.getSenha().equals(DEFAULT_RECEIVER_PASSWORD);
    }

    /**
     * Inserts unconditionally and copies the returned row id, narrowed to int, onto the object;
     * buildReceiverView calls it only when the list is empty.
     */
    private Receptor createAndSaveFakeReceiverOnDbIfItsNotPresent() {
        final Receptor sampleReceiver = createFakeReceiver();
        final ReceptorDAO dao = new ReceptorDAO(this.mContext);
        final int id = (int) dao.salvar(sampleReceiver);
        sampleReceiver.setId(id);
        return sampleReceiver;
    }

    /**
     * Placeholder with the default address and passwords, an empty token, all four partitions
     * enabled, profile 1 and the first-connection flag set, so a connection to it runs the
     * first-time handshake.
     */
    private Receptor createFakeReceiver() {
        final Receptor defaultReceiver = new Receptor();
        defaultReceiver.setDescricao(DEFAULT_RECEIVER_DESCRIPTION);
        defaultReceiver.setIpdns(DEFAULT_RECEIVER_IP);
        defaultReceiver.setConta(DEFAULT_RECEIVER_ACCOUNT);
        defaultReceiver.setPorta(DEFAULT_RECEIVER_PORT);
        defaultReceiver.setSenha(DEFAULT_RECEIVER_PASSWORD);
        defaultReceiver.setToken(EMPTY);
        defaultReceiver.setUsarPartA(true);
        defaultReceiver.setUsarPartB(true);
        defaultReceiver.setUsarPartC(true);
        defaultReceiver.setUsarPartD(true);
        defaultReceiver.setPerfil(new Perfil(1));
        defaultReceiver.setPrimeiraConexao(true);
        return defaultReceiver;
    }

    private <T> boolean isNullOrEmpty(final List<T> list) {
        return list == null || list.isEmpty();
    }

    private boolean isNullOrEmpty(final String value) {
        return value == null || value.isEmpty();
    }

    /**
     * A null intent, null extras and an empty bundle all count as no extras.
     */
    private boolean verifyIfIntentHasExtras(final Intent intent) {
        return this.isIntentNotNull(intent) &&
                intent.getExtras() != null
                && !intent.getExtras().isEmpty();
    }

    /**
     * Makes the binding the content view and wires its controls each time it runs (FAB, toolbar,
     * banner, partner row), then rebuilds the profile map and the receiver list. buildReceiverView
     * must run before the banner visibility is set, because it updates panelsCount.
     */
    private void buildHomeScreen() {
        ActivityHelper.setUpWindow(this);
        setContentView(this.binding.getRoot());

        // FAB Add Panel action
        binding.fabAddPanel.setOnClickListener(view -> {
            Intent registerPageIntent = new Intent(mContext, RegisterPanelActivity.class);
            registerPageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(registerPageIntent);
        });

        setSupportActionBar(binding.appBar.toolbar);

        binding.ivMigrationBanner.setOnClickListener(view -> displayGuardianMigrationOnboarding(true));

        //Carregar perfil inicial.
        profiles = new HashMap<>();
        profiles.put(1, new Perfil(1, getString(R.string.lblEscritorio), R.drawable.ic_office_active,
                R.drawable.profile_office_selected_icon));
        profiles.put(2, new Perfil(2, getString(R.string.lblResidencia), R.drawable.ic_house_active,
                R.drawable.profile_house_active_icon));
        profiles.put(3, new Perfil(3, getString(R.string.lblComercio), R.drawable.ic_commerce_active,
                R.drawable.profile_commerce_selected_icon));
        profiles.put(4, new Perfil(4, getString(R.string.lblIndustria), R.drawable.ic_building_active,
                R.drawable.ic_building_active));

        binding.llParceiro.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, PartnerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        // With gesture navigation the partner row gets 16 dp of bottom padding, converted with the
        // display density; at density 2.0 that is 32 pixels.
        if(AndroidHelper.isGestureNavigationEnabled(this)) {
            int paddingDp = (int) (16 * getResources().getDisplayMetrics().density);
            binding.llParceiro.setPadding(0, 0, 0, paddingDp);
        }
        else {
            binding.llParceiro.setPadding(0,0,0,0);
            binding.tvSuporte.setGravity(Gravity.CENTER);
        }

        ParceiroDAO parceiroDAO = new ParceiroDAO(mContext);
        // Reads the partner with id 1 and shows its name in the support label.
        Parceiro parceiro = parceiroDAO.getById(1);
        binding.tvSuporte.setText(parceiro.getNome());

        buildReceiverView();

        binding.ivMigrationBanner.setVisibility(LoginActivity.panelsCount > 21 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the password prompt. The OK listener is attached in the show listener, once the
     * buttons exist, so invalid input keeps the dialog open instead of letting the builder dismiss
     * it. A valid password is set on the database copy of the receiver and kept in tempPassword.
     * The connection then starts by access mode: 1 for the IP receiver, 2 for local IP, and
     * anything else for the server with type 69 and no default-password warning.
     */
    private AlertDialog passwordDialog(final Context context, final Receptor receptor, final boolean cancelRestartActivity) {
        final ActivityPopupSenhaBinding passDialogBinding = ActivityPopupSenhaBinding.inflate(getLayoutInflater());
        passDialogBinding.editSenha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* nothing to do here */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passDialogBinding.tiPassword.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) { /* nothing to do here */ }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);

        builder.setTitle(context.getString(R.string.msgAlerta));
        builder.setIcon(R.drawable.icon_info_dark);
        builder.setView(passDialogBinding.getRoot());
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, null);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setOnShowListener(d -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
                TextInputLayout tiPassword = dialog.findViewById(R.id.ti_password);
                CheckBox cbSave = dialog.findViewById(R.id.cb_save_password);
                Validator validator = new Validator();
                if (validator.validateNotNull(
                                tiPassword,
                                context.getString(
                                        R.string.msgValidator,
                                        context.getString(R.string.msgLblSenha)
                                )
                        )) {
                    Util.hideSoftKeyboard(context, tiPassword);
                    ReceptorDAO dao = new ReceptorDAO(this);
                    Receptor localReceiver = dao.getById(receptor.getId());
                    mIdReceptor = localReceiver.getId();
                    localReceiver.setSenha(tempPassword = tiPassword.getEditText().getText().toString());

                    // A checked box saves the receiver with its password and marks it true in
                    // SAVE_PASS_MAP, but only when that map already exists in preferences. If the
                    // stored JSON fails to parse, the map written back holds only this receiver.
                    if (cbSave.isChecked()) {
                        mDoNotSavePassword = false;
                        dao.salvar(localReceiver);

                        final SharedPreferences preferences = getSharedPreferences();
                        final String savePassMapJson = preferences.getString("SAVE_PASS_MAP", "");

                        if(!savePassMapJson.isEmpty()) {
                            Map<Integer, Boolean> savePassMap = new HashMap<>();
                            Type savePassMapType = new TypeToken<HashMap<Integer, Boolean>>(){}.getType();
                            try {
                                savePassMap = this.jsonConverter.fromJson(savePassMapJson, savePassMapType);
                            } catch (InvalidJsonException e) {
                                Log.e(TAG, "", e);
                            }
                            savePassMap.put(localReceiver.getId(), true);
                            final String updatedSavePassMapJson = this.jsonConverter.toJson(savePassMap);
                            preferences.edit().putString("SAVE_PASS_MAP", updatedSavePassMapJson).apply();
                        }
                    } else {
                        // An unchecked box only sets mDoNotSavePassword; the database keeps its
                        // stored password, and later saves blank the password before writing.
                        mDoNotSavePassword = true;
                    }

                    if (localReceiver.getModoAcesso() == 1) {
                        authenticateIpReceiver(localReceiver);
                    } else if (localReceiver.getModoAcesso() == 2) {
                        // Local IP
                        localIpAuthenticate(localReceiver);
                    } else {
                        authenticateAmtServer(localReceiver, 69);
                    }
                    dialog.dismiss();
                }
            });
            // When cancelRestartActivity is false, cancel starts a new instance of this activity
            // with no extras, which opens on the receiver list.
            if(!cancelRestartActivity) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view -> {
                    startActivity(new Intent(this, this.getClass()));
                });
            }
        });

        return dialog;
    }

    /**
     * Loads all receivers, records panelsCount, and adds a saved placeholder when none exist. It
     * then applies the saved-password flags, sorts by description, may start the token clean-up
     * task, and binds the list with its click handler. Any exception, including an unparsable
     * SAVE_PASS_MAP, is logged and leaves the list unbound.
     */
    private void buildReceiverView() {
        try {
            final ReceptorDAO receptorDAO = new ReceptorDAO(this.mContext);
            final List<Receptor> listReceptor = receptorDAO.listar();

            panelsCount = listReceptor.size();

            // if there is no receiver, add fake one (used by the first access screen)
            if (isNullOrEmpty(listReceptor)) {
                Receptor fakeReceptor = createAndSaveFakeReceiverOnDbIfItsNotPresent();
                listReceptor.add(fakeReceptor);
            }

            setUpSavePassForReceiver(listReceptor);

            //Ordenação dos receptores pela coluna Nome apelido do painel.
            List<Receptor> panels;
            // List.sort is a default method available from API 24 (N), so older devices keep the
            // database order.
            if (version >= Build.VERSION_CODES.N) {
                panels = orderPanelsList(listReceptor);
            } else {
                panels = listReceptor;
            }


            // The clean-up task runs once per process and only when isDeleteTokenOnCloudNeeded
            // says so. A controller it returns replaces mSocketController when it finishes, and
            // mSocketController always gets a new controller here.
            if(LoginActivity.sAppHasJustOpenedFlag && isDeleteTokenOnCloudNeeded(panels)) {
                LoginActivity.sAppHasJustOpenedFlag = false;

                mSocketController = new SocketController(new ShareDiagnosticServiceImpl(this));
                try {
                    SocketTokenTask task = new SocketTokenTask() {
                        @Override
                        protected void onPostExecute(SocketController socketController) {
                            super.onPostExecute(socketController);
                            if (socketController != null) {
                                mSocketController = socketController;
                            }
                        }
                    };
                    task.execute(mContext);
                }catch (Exception ex){
                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(),TAG,"",ex);
                    ex.printStackTrace();
                }
            }else{
                mSocketController = new SocketController(new ShareDiagnosticServiceImpl(this));
            }

            mReceptorAdapter = new ReceptorAdapter(this, R.layout.custom_row_receptor, panels, sChecked, binding.getRoot());
            binding.lvReceivers.setOnLongClickListener(null);
            binding.lvReceivers.setOnItemClickListener((adapterView, view, index, l) -> {

                // Re-reads the tapped receiver from the database so edits made on other screens
                // are used, and stores its id in mIdReceptor for the panel loaders.
                final Receptor receptor = mReceptorAdapter.getItem(index);
                final ReceptorDAO dao = new ReceptorDAO(LoginActivity.this);
                mIdReceptor = receptor != null ? receptor.getId() : null;

                final Receptor localReceiver = dao.getById(mIdReceptor);

                // Server mode (0) without a MAC, or IP receiver mode (1) without an IP or DNS
                // name, cannot connect. The snackbar's action opens RegisterPanelActivity in edit
                // mode for that receiver.
                if ((localReceiver != null && localReceiver.getModoAcesso() == 0
                        && (localReceiver.getMacCentral() == null || localReceiver.getMacCentral().isEmpty())
                        || localReceiver.getModoAcesso() == 1 && (localReceiver.getIpdns() == null || localReceiver.getIpdns().isEmpty()))) {
                    Util.getSnackBar(binding.getRoot(),
                            getString(R.string.login_error_no_mac_ip),
                                    getString(R.string.login_edit_panel),
                                    viewClick -> {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("id", mIdReceptor);
                                        // permiteCloud is 1 when the terms are fully accepted and
                                        // 2 otherwise.
                                        bundle.putInt("permiteCloud", sChecked ? 1 : 2);
                                        bundle.putBoolean("editPanel", true);
                                        viewNavigation(LoginActivity.this, new RegisterPanelActivity(), bundle);
                                    })
                            .show();
                } else {
                    // With no stored password the prompt is shown with cancelRestartActivity true,
                    // so its cancel only closes it.
                    if (localReceiver.getSenha().isEmpty()) {
                        displayPasswordAlertIfPasswordIsEmpty(localReceiver, true);
                    } else {
                        // Each mode re-reads the receiver once more before starting its handshake,
                        // and only the server path checks for default passwords.
                        if (localReceiver.getModoAcesso() == 1) {//IP-IP REMOTO
                            final Receptor iPReceptor = dao.getById(localReceiver.getId());
                            authenticateIpReceiver(iPReceptor);
                        } else if (localReceiver.getModoAcesso() == 2) {//IP Local
                            final Receptor iPReceptor = dao.getById(localReceiver.getId());
                            localIpAuthenticate(iPReceptor);
                        } else {//Conexão via Central AMT
                            final Receptor amtReceiver = dao.getById(localReceiver.getId());
                            authenticateAmtServer(amtReceiver, 69, true);
                        }
                    }
                }
            });

            binding.lvReceivers.setAdapter(mReceptorAdapter);
            mReceptorAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(),TAG,ex);
            ex.printStackTrace();
        }
    }

    /**
     * Sets Receptor.setSavePassword from SAVE_PASS_MAP, using true for ids not in the map, then
     * rewrites the map with exactly the current receivers. Example: stored {3: false, 7: true}
     * with receivers 3 and 5 gives flags false and true, and {3: false, 5: true} is saved,
     * dropping 7.
     */
    private void setUpSavePassForReceiver(final List<Receptor> listReceptor) throws InvalidJsonException {
        final SharedPreferences preferences = getSharedPreferences();
        final String savePassMapJson = preferences.getString("SAVE_PASS_MAP", "");

        if(!savePassMapJson.isEmpty()) {
            Type savePassMapType = new TypeToken<HashMap<Integer, Boolean>>(){}.getType();
            Map<Integer, Boolean> savePassMap = this.jsonConverter.fromJson(savePassMapJson, savePassMapType);
            listReceptor.forEach(receptor -> {
                Boolean savePass = savePassMap.get(receptor.getId());
                receptor.setSavePassword(savePass != null ? savePass : true);
            });
        }
        else {
            listReceptor.forEach(receptor -> receptor.setSavePassword(true));
        }

        final Map<Integer, Boolean> ids = new HashMap<>();
        listReceptor.forEach(receptor -> ids.put(receptor.getId(), receptor.isSavePassword()));
        final String ppMapMapJson = this.jsonConverter.toJson(ids);
        preferences.edit().putString("SAVE_PASS_MAP", ppMapMapJson).apply();
    }

    /**
     * Sorts the given list in place by description, ignoring case, and returns the same list;
     * "alarme", "Casa", "banco" become alarme, banco, Casa. A null description throws.
     */
    public List<Receptor> orderPanelsList(List<Receptor> listReceptor) {
        listReceptor.sort(Comparator.comparing(
                        Receptor::getDescricao,
                        String.CASE_INSENSITIVE_ORDER));
        return listReceptor;
    }

    /**
     * True for an empty list, for a single non-8000 placeholder receiver, or when the check
     * throws; any real receiver, or two or more receivers, gives false. buildReceiverView adds the
     * placeholder before calling, so on a fresh install the single-placeholder case is the one
     * that fires.
     */
    private boolean isDeleteTokenOnCloudNeeded(final List<Receptor> panels) {
        try {
            if (panels.isEmpty()) {
                return true;
            } else if (panels.size() == 1) {
                final Receptor receptor = panels.get(0);
                if (!receptor.is8000()&& isFakeReceiver(receptor)) {
                    return true;
                }
                return false;
            }
            return false;

        } catch (Exception ex) {
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(),TAG,ex);
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * IP-receiver handshake (access mode 1). The receiver is put into the intent under receptor,
     * and the worker reads it back from there. The worker connects, checks that the receiver is
     * enabled, tries connection types until one reports connected, links with that type, reads the
     * model and, for an 8000-family panel, authenticates with the password. Every outcome reaches
     * handlerAuthenticate through the finally block.
     */
    public void authenticateIpReceiver(Receptor receptor) {
        try {
            getIntent().putExtra("receptor", receptor);
            this.mReceiver = receptor;

            mSocketController = new SocketController(new ShareDiagnosticServiceImpl(this));
            // Without accepted terms no thread starts, and sTermsFlag makes only the first
            // rejection dismiss the progress dialog.
            if(!Util.isTermAccepted(new TermoDAO(this))) {
                Util.getSnackBar(this.binding.getRoot(), getString(R.string.error_terms_must_be_accepted_to_proceed)).show();
                if(!sTermsFlag) {
                    sTermsFlag = true;
                    mProgressMessageDialog.dismiss();
                }
                return;
            }
            Runnable runnable = () -> {
                mProgressMessageDialog.incrementProgress(2);

                // Each return inside the try still runs the finally, so the message is sent
                // exactly once with whatever code msg.obj holds at that point.
                final Message msg = handlerAuthenticate.obtainMessage();
                boolean isConnected = false;
                List<String> listaRetorno;
                int indexPt = 0;
                boolean isWellknown = false;

                try {
                    // Looper.prepare is called on a newly created thread each time; calling it
                    // twice on one thread would throw.
                    Looper.prepare();
                    if (!Util.conexaoInternet(getApplicationContext())) {
                        disconnectSocket(mSocketController);
                        if (version > Build.VERSION_CODES.Q) {
                            Thread.currentThread().interrupt();
                        }
                        msg.obj = Constantes.ERROR_MESSAGE_HAS_NO_CONNECTION;
                        mProgressMessageDialog.dismiss();
                        Log.e(TAG, "connexion error - no internet connection");
                        return;
                    }

                    Intent intent = getIntent();
                    Receptor client = new Receptor();
                    if (verifyIfIntentHasExtras(intent) &&
                            Objects.requireNonNull(intent.getExtras()).containsKey("receptor")) {
                        client = (Receptor) intent.getExtras().get("receptor");
                    }

                    //1ª Camada
                    ProtocoloReceptorIP protocoloReceptorIP = new ProtocoloReceptorIP();
                    int numeroTentativasSocket = 0;

                    if (client != null) {
                        // Up to three socket attempts, with a 500 ms sleep after each failure. A
                        // port that is not a number throws NumberFormatException just as an
                        // unreachable host does, so a port of 90a0 fails three times, sleeps 1.5 s
                        // in total and posts HANDLER_MESSAGE_ERROR. The cancel flag is checked
                        // before each attempt and after each failure.
                        while (numeroTentativasSocket < 3) {
                            if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                                disconnectSocket(mSocketController);
                                msg.obj = Constantes.HANDLER_MESSAGE_CANCELED;
                                return;
                            }
                            try {
                                mSocketController.connectSocket(client.getIpdns(), Integer.parseInt(client.getPorta()), this);
                                break;
                            } catch (IOException|NumberFormatException e) {
                                if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                                    disconnectSocket(mSocketController);
                                    msg.obj = Constantes.HANDLER_MESSAGE_CANCELED;
                                    return;
                                }
                                Log.e(TAG, "", e);
                                Thread.sleep(500);
                            }
                            numeroTentativasSocket++;
                            if (numeroTentativasSocket == 3) {
                                disconnectSocket(mSocketController);
                                msg.obj = Constantes.HANDLER_MESSAGE_ERROR;
                                return;
                            }
                        }

                        if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                            disconnectSocket(mSocketController);
                            msg.obj = Constantes.HANDLER_MESSAGE_CANCELED;
                            return;
                        }
                    }

                    listaRetorno = mSocketController.sendCommand(ProtocoloReceptorIP.E0);
                    mProgressMessageDialog.incrementProgress(31);

                    if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        disconnectSocket(mSocketController);
                        msg.obj = Constantes.HANDLER_MESSAGE_CANCELED;
                        return;
                    }

                    // Field 2 of the reply must be 00000001; otherwise the receiver is reported as
                    // not enabled.
                    if (!listaRetorno.get(2).equals("00000001")) {
                        disconnectSocket(mSocketController);
                        msg.obj = Constantes.HANDLER_MESSAGE_NAO_HABILITADA;
                        return;
                    }
                    int[] pts = {69, 71, 72};

                    int[] clientCmd = new int[8];
                    // Types 69, 71 and 72 are tried in order, and the loop stops at the first
                    // reply whose field 2 equals 00000001. A reply of 00000010, which the comment
                    // marks as the panel being in use by another app, is remembered but does not
                    // stop the loop. Example: 69 answers 00000010 and 71 answers 00000001, giving
                    // indexPt 1 and a connection.
                    for (int i = 0; i < pts.length && !isConnected; i++) {
                        if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                            disconnectSocket(mSocketController);
                            msg.obj = Constantes.HANDLER_MESSAGE_CANCELED;
                            return;
                        }
                        Log.d(TAG, "trying to connect " + pts[i]);

                        if (client != null) {
                            clientCmd = protocoloReceptorIP.montarStatusConexao(client.getConta(), pts[i], 227);
                        }

                        listaRetorno = mSocketController.sendCommand(clientCmd);

                        //Verifica se a central já esta conectado em outro app
                        if (listaRetorno.get(2).equals("00000010")) {
                            indexPt = i;
                            isWellknown = true;
                        } else if (listaRetorno.get(2).equals("00000001")) {
                            indexPt = i;
                            isConnected = true;
                        }
                    }
                    // Type 69, at index 0, keeps the default socket timeout; the others switch to
                    // the GPRS timeout.
                    if (indexPt != 0) {
                        mSocketController.setSocketTimeOut(Constantes.getTimeout(Constantes.Timeout.TIMEOUT_SOCKET_GPRS, this));
                    }
                    mProgressMessageDialog.incrementProgress(34);

                    // If no type connected, the in-use mark decides between the other-device
                    // message and the not-connected message.
                    if (!isConnected) {
                        disconnectSocket(mSocketController);
                        if (isWellknown) {
                            msg.obj = Constantes.HANDLER_MESSAGE_EXISTE_OUTRO_DEVICE_CONECTADO;
                        } else {
                            msg.obj = Constantes.HANDLER_MESSAGE_NAO_CONECTADA;
                        }
                        mProgressMessageDialog.incrementProgress(33);
                        return;
                    }

                    if (client == null) {
                        return;
                    }

                    // Links with the type that connected, using 228 where the check above used
                    // 227.
                    clientCmd = protocoloReceptorIP.montarStatusConexao(client.getConta(), pts[indexPt], 228);
                    listaRetorno = mSocketController.sendCommand(clientCmd);
                    if (!listaRetorno.get(2).equals("00000001")) {
                        disconnectSocket(mSocketController);
                        msg.obj = Constantes.HANDLER_MESSAGE_NAO_LINKADA;
                        mProgressMessageDialog.incrementProgress(33);
                        return;
                    }

                    // COMPLETED is set before the refresh, so an exception from here on is
                    // replaced by ERROR or CANCELED in the catch.
                    msg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;
                    listaRetorno = mSocketController.sendCommand(ProtocoloReceptorIP.CMD_REFRESH);
                    // Field 3 of the refresh reply is converted from bits to lowercase hex without
                    // padding; "10000000" gives "80", the only value that takes the 8000 branch.
                    String modelId = new BigInteger(listaRetorno.get(3), 2).toString(16);
                    isRecIpAmt8000 = isAmt8000 = false;

                    if (modelId.equals("80")) {
                        isRecIpAmt8000 = true;
                        isAmt8000 = true;
                        client.setIs8000(true);

                        ProtocoloServidorAmt8000 pct = new ProtocoloServidorAmt8000();
                        // Field 8 of the converted reply is parsed in base 10, unlike the base-2
                        // fields elsewhere; 1 means a wrong password and stops before the token
                        // sync.
                        int idErro = Integer.parseInt(mSocketController.convertToProtocoloAmt8000(mSocketController.sendCommand(pct.autenticaConexaoRemota(client.getSenha(), mSrcId))).get(8));
                        if (idErro == 1) {
                            msg.obj = Constantes.HANDLER_MESSAGE_SENHA_INCORRETA;
                            return;
                        }

                        // With getSyncToken set, the push token, ANDROID_ID and the device maker
                        // and model are sent to the receiver; both branches do this.
                        if (client.getSyncToken()) {
                            String uuid = Settings.Secure.getString(getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                            String token = TokenHelper.getToken();
                            String buildTypeApp = (Build.MANUFACTURER + "  " + Build.MODEL);
                            mSocketController.sendCommand(protocoloReceptorIP.syncNewTypeToken(token, uuid, buildTypeApp));
                        }
                    } else {
                        if (client.getSyncToken()) {
                            String uuid = Settings.Secure.getString(getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                            String token = TokenHelper.getToken();
                            String buildTypeApp = (Build.MANUFACTURER + "  " + Build.MODEL);
                            mSocketController.sendCommand(protocoloReceptorIP.syncNewTypeToken(token, uuid, buildTypeApp));
                        }
                    }
                    mProgressMessageDialog.incrementProgress(33);
                } catch (Exception e) {

                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"",e);
                    // If another app was detected, the socket is left open on an exception; the
                    // cancel flag decides between CANCELED and ERROR.
                    if(!isWellknown) {
                        disconnectSocket(mSocketController);
                    }
                    if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        msg.obj = Constantes.HANDLER_MESSAGE_CANCELED;
                    } else {
                        e.printStackTrace();
                        msg.obj = Constantes.HANDLER_MESSAGE_ERROR;
                    }
                } finally {
                    handlerAuthenticate.sendMessage(msg);
                }
            };

            // The connection starts directly only when neither password is a default. Otherwise a
            // warning must be confirmed first; its text says which default password is still in
            // use. The progress dialog shown after confirming has a cancel button that sets the
            // global cancel flag, disconnects and rebuilds the list.
            if (!mReceiver.getSenha().equals(DEFAULT_RECEIVER_PASSWORD)
                    && !mReceiver.getSenhaDownload().equals(DEFAULT_DOWNLOAD_PASSWORD)) {
                mProgressMessageDialog.show(false);
                new Thread(runnable).start();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                builder.setMessage(mReceiver.getSenha().equals(DEFAULT_RECEIVER_PASSWORD) && mReceiver.getSenhaDownload().equals(DEFAULT_DOWNLOAD_PASSWORD) ?
                                getString(R.string.msg_senha_padrao) :
                                mReceiver.getSenha().equals(DEFAULT_RECEIVER_PASSWORD) ? getString(R.string.msg_senha_usuario) :
                                        getString(R.string.msg_senha_acesso_remoto))
                        .setTitle(R.string.atencao);
                builder.setIcon(R.drawable.icon_info_dark);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.continuar,
                        (dialog, id) -> {
                            mProgressMessageDialog.show(false, (dialog1, which) -> {
                                Util.OPERACAO_CANCELADA_PELO_USUARIO = true;
                                disconnectSocket(mSocketController);
                                dialog1.dismiss();
                                callOnRestartIfNeeded(true);
                            });
                            new Thread(runnable).start();
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        } catch (Exception ex) {
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,ex);
            Log.e(TAG, "", ex);
        }
    }

    /**
     * When the user has cancelled, sets CANCELED and disconnects; returns whether the caller
     * should stop.
     */
    private boolean isConnectionCanceled(final Message message) {
        if (Util.OPERACAO_CANCELADA_PELO_USUARIO) {
            disconnectSocket(mSocketController);
            message.obj = Constantes.HANDLER_MESSAGE_CANCELED;
            return true;
        }
        return false;
    }

    /**
     * Worker for the server path. It holds its own SocketController and receiver reference and
     * writes the result code into one Message, which run's finally sends to handlerAuthenticate.
     * running is cleared from the main thread by the handler and by the cancel button, and is
     * checked between protocol steps. stopThread disconnects and, above Android Q, interrupts
     * whichever thread calls it.
     */
    public class ConnexionRunnable implements Runnable {

        private final ProgressMessageDialog progressMessageDialog;
        private final Receptor receptor;
        private final SocketController socketController;
        private final Context context;
        private final int connectionType;
        private final String uuid;
        private final Termo termo;
        public final AtomicBoolean running = new AtomicBoolean(true);

        public ConnexionRunnable(ProgressMessageDialog progressMessageDialog,
                                 Receptor receptor,
                                 SocketController socketController,
                                 Context context,
                                 int connectionType,
                                 String uuid,
                                 Termo termo) {
            this.progressMessageDialog = progressMessageDialog;
            this.receptor = receptor;
            this.socketController = socketController;
            this.context = context;
            this.connectionType = connectionType;
            this.uuid = uuid;
            this.termo = termo;
        }

        public void stopThread() {
            Log.d(TAG, "Authentication thread stopped");
            this.running.set(false);
            disconnectSocket(socketController);
            interruptThread();
        }

        private void interruptThread(){
            Log.d(TAG, "Authentication thread interrupted");
            if (version > Build.VERSION_CODES.Q) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            // Set again at the start, so a runnable object can be started after an earlier stop.
            this.running.set(true);
            this.progressMessageDialog.incrementProgress(2);
            final Message msg = handlerAuthenticate.obtainMessage();
            List<String> datasetPack;

            try {
                Looper.prepare();
                if (!Util.conexaoInternet(getApplicationContext())) {
                    cancelThreadAndRestartAppIfHasNoInternetConnection(msg);
                } else {
                    // A non-empty push token is copied onto the receiver and written to the
                    // database only when a different non-null token is already stored there.
                    String token = TokenHelper.getToken();
                    if(!token.isEmpty()) {
                        Log.d(TAG, "firebase token received");
                        this.receptor.setToken(token);
                        ReceptorDAO dao = new ReceptorDAO(this.context);
                        Receptor ligandoBD = dao.getById(this.receptor.getId());
                        if (ligandoBD != null && ligandoBD.getToken() != null) {
                            if (!ligandoBD.getToken().equals(this.receptor.getToken())) {
                                dao.updateToken(this.receptor.getId(), this.receptor.getToken());
                            }
                        }
                    }

                    //1ª Camada
                    ProtocoloServidorAMT protocoloReceptorIP = new ProtocoloServidorAMT();
                    ProtocoloServidorAmt8000 protocoloServidorAmt8000 = new ProtocoloServidorAmt8000();

                    int modelId = 0;
                    List<String> ret;
                    WeakReference<Context> weakReference = new WeakReference<>(this.context);

                    // Reconnect handshake. A non-8000 receiver with model 0 on its first attempt
                    // goes to the 8000 server on port 9009 to learn the model; other non-8000
                    // cases use the AMT server on port 9016, and 8000 receivers use port 9009.
                    if (LoginActivity.sReconnected) {
                        try {
                            if (!LoginActivity.isAmt8000) {
                                if (this.receptor.getModelId() == 0 && sConnectionAttempts == 0) {
                                    this.socketController.connectSocket(ProtocoloServidorAmt8000.getServerAddress(weakReference), 9009, this.context);
                                } else {
                                    this.socketController.connectSocket(ProtocoloServidorAMT.getServerAddress(weakReference), 9016, this.context);
                                }
                            } else
                                this.socketController.connectSocket(ProtocoloServidorAmt8000.getServerAddress(weakReference), 9009, this.context);
                        } catch (IOException e) {
                            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "", e);
                            running.set(false);
                            logExceptionAndCallRestartIfNeeded(msg, e, false);
                            return;
                        }

                        // On the 8000 server the model comes from field 8 of the connect reply. On
                        // the AMT server an XOR number is requested, decoded from field 1 and fed
                        // into montaPacoteConexao; a failure there is reported as CANCELED.
                        try {
                            if (!LoginActivity.isAmt8000) {
                                if (this.receptor.getModelId() == 0 && sConnectionAttempts == 0) {
                                    datasetPack = connectToServer(socketController, protocoloServidorAmt8000);
                                    modelId = decodeConnectToServerResponse(datasetPack, 8);
                                } else {
                                    List<String> solic = this.socketController.sendCommand(ProtocoloServidorAMT.CMD_SOLICITAR_NUMERO_XOR, true);
                                    modelId = decodeConnectToServerResponse(solic, 1);
                                    try {
                                        final int[] pct = protocoloReceptorIP.montaPacoteConexao(this.receptor.getMacCentral(),
                                                token, this.connectionType, this.uuid, modelId, LoginActivity.this.mContext);
                                        datasetPack = sendCommand(pct, socketController);
                                    } catch (final Exception e) {
                                        stopThread();
                                        msg.obj = Constantes.HANDLER_MESSAGE_CANCELED;
                                        Log.e(TAG, "Action canceled", e);
                                        return;
                                    }
                                }
                            } else {
                                datasetPack = connectToServer(socketController, protocoloServidorAmt8000);
                                modelId = decodeConnectToServerResponse(datasetPack, 8);
                            }
                        } catch (Exception e) {
                            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "", e);
                            running.set(false);
                            logExceptionAndCallRestartIfNeeded(msg, e, true);
                            return;
                        }
                        // The status code comes from field 7 when the 8000 connect packet was
                        // sent, and from field 0 after the AMT connection packet.
                        int conexaoCentral;
                        if (!LoginActivity.isAmt8000) {
                            if (this.receptor.getModelId() == 0 && sConnectionAttempts == 0) {
                                conexaoCentral = Integer.parseInt(datasetPack.get(7), 2);
                            } else {
                                conexaoCentral = Integer.parseInt(datasetPack.get(0), 2);
                            }
                        } else {
                            conexaoCentral = Integer.parseInt(datasetPack.get(7), 2);
                        }

                        // A cleared running flag disconnects the socket here; execution still
                        // continues into the switch.
                        if(!this.running.get()) this.stopThread();
                        if (!LoginActivity.isAmt8000) {
                            // First-attempt codes for a non-8000 receiver. 230 completes; 254 and
                            // 246 continue with the 8000 enable and authentication steps. Any
                            // other code disconnects without setting a code, which
                            // handlerAuthenticate turns into the not-connected retry.
                            if (sConnectionAttempts == 0) {
                                switch (conexaoCentral) {

                                    case 230:
                                        // Model ids 1, 138 and 139 are reset to 0 and the receiver
                                        // saved, so the next completion asks the panel for its
                                        // model through getStatus. At construction from
                                        // authenticateAmtServer, this.receptor and mReceiver are
                                        // the same object.
                                        if(LoginActivity.this.mReceiver.getModelId() == 1 || LoginActivity.this.mReceiver.getModelId() == 138 || LoginActivity.this.mReceiver.getModelId() == 139) {
                                            LoginActivity.this.mReceiver.setModelId(0);
                                            String senha = this.receptor.getSenha();
                                            if (LoginActivity.this.mDoNotSavePassword) {
                                                this.receptor.setSenha("");
                                            }
                                            ReceptorDAO receptorDAO = new ReceptorDAO(LoginActivity.this);
                                            receptorDAO.salvar(this.receptor);
                                            this.receptor.setSenha(senha);
                                            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"ID modelo errado", null);
                                        }
                                        Log.w(TAG, "TOKEN: different checks");
                                        // Field 1 of the reply is stored as the connection mode
                                        // character.
                                        modelId = Integer.parseInt(datasetPack.get(1), 2);
                                        this.receptor.setModoConexao((char) modelId);
                                        progressMessageDialog.incrementProgress(48);

                                        // With sChecked, the token is replaced when the stored one
                                        // is null, different, empty, or tied to a language id
                                        // other than R.string.idIdioma; for example, stored
                                        // language 1 with resource value 2 triggers a replacement.
                                        // Without sChecked the 8000 and first-connection flags are
                                        // cleared instead. Both ways end with COMPLETED.
                                        if(sChecked){
                                            if(this.receptor.getToken() == null
                                                    || !this.receptor.getToken().equals(token)
                                                    || this.receptor.getToken().isEmpty()
                                                    || Integer.parseInt(LoginActivity.this.mContext.getResources().getString(R.string.idIdioma)) != this.receptor.getIdiomaToken()){
                                                this.receptor.setToken(token);
                                                this.receptor.setIdiomaToken(Integer.parseInt(LoginActivity.this.mContext.getResources().getString(R.string.idIdioma)));
                                            }
                                        }else{
                                            msg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;

                                            this.progressMessageDialog.incrementProgress(50);
                                            this.receptor.setReconnected(false);
                                            this.receptor.setIs8000(false);
                                            this.receptor.setPrimeiraConexao(false);
                                            isAmt8000 = false;
                                        }

                                        msg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;
                                        this.progressMessageDialog.incrementProgress(50);
                                        break;
                                    // These codes move on to the 8000 enable step with the model
                                    // from the connect reply, the push token, ANDROID_ID and the
                                    // connection type.
                                    case 254:
                                    case 246:
                                        if(!this.running.get()) this.stopThread();
                                        try {
                                            ret = sendCommand(protocoloServidorAmt8000.enableMobileAPPConnection(
                                                    this.receptor.getMacCentral().toUpperCase(),
                                                    modelId, token,
                                                    this.uuid, this.connectionType,
                                                    LoginActivity.this.mContext
                                            ), socketController);
                                        }catch (final Exception e){
                                            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"",e);
                                            logExceptionAndCallRestartIfNeeded(msg, e, true);
                                            return;
                                        }

                                        // Field 8 of the enable reply is the result. 0 carries the
                                        // source id in fields 9 and 10 and continues to password
                                        // authentication, 2 means too many connections, and any
                                        // other value disconnects without a code.
                                        modelId = Integer.parseInt(ret.get(8), 2);
                                        this.receptor.setPrimeiraConexao(false);
                                        this.receptor.setReconnected(false);

                                        if(!this.running.get()) this.stopThread();

                                        if (modelId == 0) {
                                            LoginActivity.this.mSrcId[0] = Integer.parseInt(ret.get(9), 2);
                                            LoginActivity.this.mSrcId[1] = Integer.parseInt(ret.get(10), 2);
                                            try {
                                                ret = sendCommand(protocoloServidorAmt8000
                                                        .autenticaConexaoRemota(this.receptor.getSenha(), LoginActivity.this.mSrcId), socketController);

                                            }catch (final Exception e) {
                                                running.set(false);
                                                logExceptionAndCallRestartIfNeeded(msg, e, true);
                                                return;
                                            }

                                            // Field 8 of the authentication reply: 0 connects in
                                            // 8000 mode, 1 is a wrong password, anything else is
                                            // not connected. Failures set the first-connection
                                            // flag again, and the receiver is saved with the
                                            // password blanked when it must not be kept.
                                            final int idRetorno = Integer.parseInt(ret.get(8), 2);
                                            if (idRetorno == 0) {
                                                if (sChecked) {
                                                    if (this.receptor.getToken() == null || !this.receptor.getToken().equals(token)
                                                            || this.receptor.getToken().isEmpty()
                                                            || Integer.parseInt(LoginActivity.this.mContext.getResources().getString(R.string.idIdioma)) != this.receptor.getIdiomaToken()) {
                                                        this.receptor.setToken(token);
                                                        this.receptor.setIdiomaToken(Integer.parseInt(LoginActivity.this.mContext.getResources().getString(R.string.idIdioma)));
                                                    }
                                                }
                                                msg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;
                                                this.receptor.setIs8000(true);
                                                isAmt8000 = true;
                                            } else if (idRetorno == 1) {
                                                isAmt8000 = true;
                                                disconnectSocket(socketController);
                                                msg.obj = Constantes.HANDLER_MESSAGE_SENHA_INCORRETA;
                                                this.receptor.setPrimeiraConexao(true);
                                            } else {
                                                isAmt8000 = true;
                                                disconnectSocket(socketController);
                                                msg.obj = Constantes.HANDLER_MESSAGE_NAO_CONECTADA;
                                                this.receptor.setPrimeiraConexao(true);

                                            }
                                            ReceptorDAO receptorDAO = new ReceptorDAO(LoginActivity.this);

                                            String senha = this.receptor.getSenha();
                                            if (LoginActivity.this.mDoNotSavePassword) {
                                                this.receptor.setSenha("");
                                            }
                                            receptorDAO.salvar(this.receptor);
                                            this.receptor.setSenha(senha);
                                        } else if (modelId == 2) {
                                            // isAmt8000 is true only while disconnectSocket runs
                                            // and false afterwards.
                                            isAmt8000 = true;
                                            disconnectSocket(socketController);
                                            isAmt8000 = false;
                                            msg.obj = Constantes.HANDLER_MESSAGE_LIMITE_MAXIMO_CONEXOES;
                                        } else {
                                            isAmt8000 = true;
                                            disconnectSocket(socketController);
                                            isAmt8000 = false;
                                        }
                                        break;
                                    default:
                                        LoginActivity.isAmt8000 = true;
                                        disconnectSocket(socketController);
                                        LoginActivity.isAmt8000 = false;
                                }
                            } else {
                                // Later attempts on the AMT server. 69, 70, 71 and 254 complete,
                                // with the GPRS socket timeout for all but 69. 230 completes as in
                                // the first-attempt branch, without the model reset. 228 and 253
                                // feed the not-connected retry ladder, 232 reports another device,
                                // and 72 or any other code is an error.
                                if(!this.running.get()) this.stopThread();
                                switch (conexaoCentral) {
                                    /**
                                     * 69 - Confirmou conexão
                                     * 71 - Confirmou conexão e substituiu o app conectado com mesmo token
                                     * 70 - Máximo de apps conectados excedido, conectou no mesmo app devido ao token ser o mesmo
                                     */
                                    case 69:
                                    case 70:
                                    case 71:
                                    case 254:
                                        msg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;
                                        this.receptor.setModoConexao((char) conexaoCentral);
                                        this.progressMessageDialog.incrementProgress(98);
                                        if(conexaoCentral != 69){
                                            this.socketController.setSocketTimeOut(Constantes.getTimeout(Constantes.Timeout.TIMEOUT_SOCKET_GPRS, LoginActivity.this.mContext));
                                        }
                                        break;
                                    case 230:
                                        Log.w(TAG, "TOKEN: different checks");
                                        modelId = Integer.parseInt(datasetPack.get(1), 2);
                                        this.receptor.setModoConexao((char) modelId);
                                        progressMessageDialog.incrementProgress(48);

                                        if(sChecked){
                                            if(this.receptor.getToken() == null
                                                    || !this.receptor.getToken().equals(token)
                                                    || this.receptor.getToken().isEmpty()
                                                    || Integer.parseInt(LoginActivity.this.mContext.getResources().getString(R.string.idIdioma)) != this.receptor.getIdiomaToken()){
                                                this.receptor.setToken(token);
                                                this.receptor.setIdiomaToken(Integer.parseInt(LoginActivity.this.mContext.getResources().getString(R.string.idIdioma)));
                                            }
                                        }else{
                                            msg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;

                                            this.progressMessageDialog.incrementProgress(50);
                                            this.receptor.setReconnected(false);
                                            this.receptor.setIs8000(false);
                                            this.receptor.setPrimeiraConexao(false);
                                            isAmt8000 = false;
                                        }

                                        msg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;
                                        this.progressMessageDialog.incrementProgress(50);
                                        break;
                                    /**
                                     * 228 - A Central não pôde ser encontrada pelo serviço nuvem (UDP)
                                     */
                                    case 228:
                                        msg.obj = Constantes.HANDLER_MESSAGE_CENTRAL_NAO_CONECTADA;
                                        break;
                                    /**
                                     * 232 - A central já esta conectada em outro app (TCP)
                                     */
                                    case 232:
                                        msg.obj = Constantes.HANDLER_MESSAGE_EXISTE_OUTRO_DEVICE_CONECTADO;
                                        break;
                                    /**
                                     * 253 - Não foi possível conexão com a central através do servidor (TCP)
                                     */
                                    case 253:
                                        msg.obj = Constantes.HANDLER_MESSAGE_CENTRAL_NAO_CONECTADA;
                                        break;
                                    case 72:
                                    default:
                                        msg.obj = Constantes.HANDLER_MESSAGE_ERROR;
                                        break;


                                }
                            }
                        } else {
                            // On reconnect, 8000 receivers handle only codes 254 and 246; any
                            // other code leaves msg.obj null, which handlerAuthenticate retries as
                            // not connected.
                            if(!this.running.get()) this.stopThread();
                            if (conexaoCentral == 254 || conexaoCentral == 246) {
                                try {
                                    ret = sendCommand(protocoloServidorAmt8000.enableMobileAPPConnection(
                                            this.receptor.getMacCentral().toUpperCase(),
                                            modelId, token,
                                            this.uuid, this.connectionType, LoginActivity.this.mContext),
                                            socketController);
                                } catch (final Exception e) {
                                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"",e);
                                    logExceptionAndCallRestartIfNeeded(msg, e, true);
                                    return;
                                }

                                modelId = Integer.parseInt(ret.get(8), 2);
                                if (modelId == 0) {
                                    LoginActivity.this.mSrcId[0] = Integer.parseInt(ret.get(9), 2);
                                    LoginActivity.this.mSrcId[1] = Integer.parseInt(ret.get(10), 2);

                                    try {
                                        ret = sendCommand(protocoloServidorAmt8000
                                                .autenticaConexaoRemota(this.receptor.getSenha(),LoginActivity.this.mSrcId), socketController);

                                    }catch (final Exception e){
                                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"",e);
                                        logExceptionAndCallRestartIfNeeded(msg, e, true);
                                        return;
                                    }

                                    // The same authentication results as the first-attempt branch:
                                    // 0 connects in 8000 mode, 1 is a wrong password, and others
                                    // are not connected. The receiver is saved in every case.
                                    int idRetorno = Integer.parseInt(ret.get(8), 2);
                                    if (idRetorno == 0) {
                                        if (sChecked) {
                                            if (this.receptor.getToken() == null || !this.receptor.getToken().equals(token)
                                                    || this.receptor.getToken().isEmpty()
                                                    || Integer.parseInt(LoginActivity.this.mContext.getResources().getString(R.string.idIdioma)) != this.receptor.getIdiomaToken()) {
                                                this.receptor.setToken(token);
                                                this.receptor.setIdiomaToken(Integer.parseInt(LoginActivity.this.mContext.getResources().getString(R.string.idIdioma)));
                                            }
                                        }
                                        msg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;
                                        this.receptor.setPrimeiraConexao(false);
                                        this.receptor.setReconnected(false);
                                        this.receptor.setIs8000(true);
                                        isAmt8000 = true;
                                    } else if (idRetorno == 1) {
                                        disconnectSocket(socketController);
                                        msg.obj = Constantes.HANDLER_MESSAGE_SENHA_INCORRETA;
                                    } else {
                                        disconnectSocket(socketController);
                                        msg.obj = Constantes.HANDLER_MESSAGE_NAO_CONECTADA;
                                    }
                                    ReceptorDAO receptorDAO = new ReceptorDAO(LoginActivity.this);
                                    String senha = this.receptor.getSenha();
                                    if (LoginActivity.this.mDoNotSavePassword) {
                                        this.receptor.setSenha("");
                                    }
                                    receptorDAO.salvar(this.receptor);
                                    this.receptor.setSenha(senha);
                                } else if (modelId == 1) {
                                    // Enable result 1 feeds the not-connected retry, 2 is the
                                    // connection limit, and anything else is an error.
                                    disconnectSocket(socketController);
                                    msg.obj = Constantes.HANDLER_MESSAGE_CENTRAL_NAO_CONECTADA;
                                } else if (modelId == 2) {
                                    disconnectSocket(socketController);
                                    msg.obj = Constantes.HANDLER_MESSAGE_LIMITE_MAXIMO_CONEXOES;
                                } else {
                                    msg.obj = Constantes.HANDLER_MESSAGE_ERROR;
                                    disconnectSocket(socketController);
                                }
                            }
                        }
                    } else {
                        // First-time handshake. A non-8000 receiver past its first connection uses
                        // the AMT server with the XOR number and connection packet, and the code
                        // in field 0 of the reply decides the outcome as in the reconnect branch.
                        if (!LoginActivity.isAmt8000 && !this.receptor.getPrimeiraConexao()) {
                            if(!this.running.get()) this.stopThread();
                            try {
                                this.socketController.connectSocket(ProtocoloServidorAMT.getServerAddress(weakReference), 9016, this.context);
                                List<String> solic = this.socketController.sendCommand(ProtocoloServidorAMT.CMD_SOLICITAR_NUMERO_XOR, true);
                                final int idNumber = decodeConnectToServerResponse(solic, 1);

                                final String mac = this.receptor.getMacCentral();
                                final int[] packet = protocoloReceptorIP.montaPacoteConexao(mac, token, this.connectionType, uuid, idNumber, LoginActivity.this.mContext);
                                ret = sendCommand(packet, LoginActivity.this.mSocketController);
                            }catch (final Exception e){
                                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"",e);
                                running.set(false);
                                logExceptionAndCallRestartIfNeeded(msg, e, true);
                                return;
                            }

                            modelId = Integer.parseInt(ret.get(0), 2);
                            switch (modelId) {
                                /**
                                 * 69 - Confirmou conexão
                                 * 71 - Confirmou conexão e substituiu o app conectado com mesmo token
                                 * 70 - Máximo de apps conectados excedido, conectou no mesmo app devido ao token ser o mesmo
                                 */
                                case 69:
                                case 70:
                                case 71:
                                case 254:
                                    msg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;
                                    this.receptor.setModoConexao((char) modelId);
                                    this.progressMessageDialog.incrementProgress(98);
                                    if (modelId != 69) {
                                        this.socketController.setSocketTimeOut(Constantes.getTimeout(Constantes.Timeout.TIMEOUT_SOCKET_GPRS, LoginActivity.this.mContext));
                                    }
                                    break;
                                case 230:
                                    Log.w(TAG, "TOKEN: different checks");
                                    modelId = Integer.parseInt(ret.get(1), 2);
                                    this.receptor.setModoConexao((char) modelId);
                                    if (modelId != 69) {
                                        socketController.setSocketTimeOut(Constantes.getTimeout(Constantes.Timeout.TIMEOUT_SOCKET_GPRS, LoginActivity.this.mContext));
                                    }

                                    // While the terms are not fully accepted and a token is
                                    // stored, the token is deleted on the server, and a reply of
                                    // 11111110 clears it on the receiver.
                                    if (this.termo.getSeleciounouTermoInicio() < 3 && this.receptor.getToken() != null) {
                                        try {
                                            ret = sendCommand(protocoloReceptorIP.montaPacoteExclusaoToken(this.receptor.getMacCentral(), LoginActivity.this.mContext), socketController);
                                        } catch (final Exception e) {
                                            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"",e);
                                            logExceptionAndCallRestartIfNeeded(msg, e, true);
                                            return;
                                        }

                                        if (ret.get(0).equals("11111110")) {
                                            Log.i(TAG, "response: " + ret);
                                            this.receptor.setToken(null);
                                        }
                                    }

                                    progressMessageDialog.incrementProgress(48);

                                    if(sChecked){
                                        if(this.receptor.getToken() == null
                                                || !this.receptor.getToken().equals(token)
                                                || this.receptor.getToken().isEmpty()
                                                || Integer.parseInt(LoginActivity.this.mContext.getResources().getString(R.string.idIdioma)) != this.receptor.getIdiomaToken()){
                                            this.receptor.setToken(token);
                                            this.receptor.setIdiomaToken(Integer.parseInt(LoginActivity.this.mContext.getResources().getString(R.string.idIdioma)));
                                        }
                                    }else{
                                        msg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;
                                        this.progressMessageDialog.incrementProgress(50);
                                        this.receptor.setReconnected(false);
                                        this.receptor.setIs8000(false);
                                        isAmt8000 = false;
                                    }

                                    msg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;
                                    this.progressMessageDialog.incrementProgress(50);
                                    break;
                                /**
                                 * 228 - A Central não pôde ser encontrada pelo serviço nuvem (UDP)
                                 */
                                case 228:
                                    msg.obj = Constantes.HANDLER_MESSAGE_CENTRAL_NAO_CONECTADA;
                                    break;
                                /**
                                 * 232 - A central já esta conectada em outro app (TCP)
                                 */
                                case 232:
                                    msg.obj = Constantes.HANDLER_MESSAGE_EXISTE_OUTRO_DEVICE_CONECTADO;
                                    break;
                                /**
                                 * 253 - Não foi possível conexão com a central através do servidor (TCP)
                                 */
                                case 253:
                                    msg.obj = Constantes.HANDLER_MESSAGE_CENTRAL_NAO_CONECTADA;
                                    break;
                                default:
                                    msg.obj = Constantes.HANDLER_MESSAGE_ERROR;
                                    break;
                            }
                        } else {
                            // 8000 receivers and receivers on their first connection use the 8000
                            // server. With terms below 3, the panel's stored data is removed first
                            // using mSrcId. The connect reply then gives the model in field 8 and
                            // the link result in field 7, and only 254 or 246 continue.
                            try {
                                this.socketController.connectSocket(ProtocoloServidorAmt8000.getServerAddress(weakReference), 9009, this.context);
                                if (this.termo.getSeleciounouTermoInicio() < 3) {
                                    sendCommand(protocoloServidorAmt8000.montaPacoteExclusaoDadosCentral(this.receptor.getMacCentral(), LoginActivity.this.mSrcId), this.socketController);
                                }
                            }catch (final Exception e){
                                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"",e);
                                running.set(false);
                                logExceptionAndCallRestartIfNeeded(msg, e, true);
                                return;
                            }

                            try {
                                ret = connectToServer(socketController, protocoloServidorAmt8000);
                            }catch (final Exception e){
                                running.set(false);
                                logExceptionAndCallRestartIfNeeded(msg, e, true);
                                return;
                            }

                            modelId = decodeConnectToServerResponse(ret, 8);

                            int idLinkAMTServer = Integer.parseInt(ret.get(7), 2);
                            if (idLinkAMTServer == 254 || idLinkAMTServer == 246) {
                                // Same token-removal rule as the AMT branch, using the 8000
                                // command and field 7 of its reply.
                                if (this.termo.getSeleciounouTermoInicio() < 3 && this.receptor.getToken() != null) {
                                    try {
                                        ret = sendCommand(protocoloServidorAmt8000.removerTokenAmt8000(this.receptor.getMacCentral(), this.receptor.getToken(), LoginActivity.this.mSrcId), this.socketController);
                                    }catch (final Exception e){
                                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"",e);
                                        logExceptionAndCallRestartIfNeeded(msg, e, true);
                                        return;
                                    }

                                    if (ret.get(7).equals("11111110")) {
                                        Log.i(TAG, "response: " + ret);
                                        this.receptor.setToken(null);
                                    }
                                }

                                try {
                                    ret = sendCommand(protocoloServidorAmt8000.enableMobileAPPConnection(this.receptor.getMacCentral().toUpperCase(),
                                            modelId, token, uuid, this.connectionType, LoginActivity.this.mContext), this.socketController);
                                } catch (final Exception e) {
                                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"",e);
                                    logExceptionAndCallRestartIfNeeded(msg, e, true);
                                    return;
                                }

                                modelId = Integer.parseInt(ret.get(8), 2);
                                if (modelId == 0) { //0 - Conexão bem sucedida
                                    int[] src = new int[]{Integer.parseInt(ret.get(9), 2),
                                            Integer.parseInt(ret.get(10), 2)};

                                    LoginActivity.this.mSrcId[0] = src[0];
                                    LoginActivity.this.mSrcId[1] = src[1];

                                    try {
                                        ret = sendCommand(protocoloServidorAmt8000.autenticaConexaoRemota(this.receptor.getSenha(),LoginActivity.this.mSrcId), this.socketController);
                                    }catch (final Exception e){
                                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"",e);
                                        logExceptionAndCallRestartIfNeeded(msg, e, true);
                                        return;
                                    }

                                    // Here result 50 is reported as blocked by the programming
                                    // app; 0, 1 and other values behave as in the reconnect
                                    // branch, and the receiver is saved in every case.
                                    int idRetorno = Integer.parseInt(ret.get(8), 2);
                                    if (idRetorno == 0) {
                                        if(sChecked){
                                            // A null token is filled in; otherwise it is replaced
                                            // when it differs, is empty, or is tied to another
                                            // language id.
                                            if(this.receptor.getToken() == null) {
                                                this.receptor.setToken(token);
                                                this.receptor.setIdiomaToken(Integer.parseInt(LoginActivity.this.mContext.getResources().getString(R.string.idIdioma)));
                                            }else if(!this.receptor.getToken().equals(token) || this.receptor.getToken().isEmpty()
                                                    || Integer.parseInt(LoginActivity.this.mContext.getResources().getString(R.string.idIdioma)) != this.receptor.getIdiomaToken()){
                                                this.receptor.setToken(token);
                                                this.receptor.setIdiomaToken(Integer.parseInt(LoginActivity.this.mContext.getResources().getString(R.string.idIdioma)));
                                            }
                                        }

                                        msg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;
                                        this.receptor.setPrimeiraConexao(false);
                                        this.receptor.setReconnected(false);
                                        this.receptor.setIs8000(true);
                                        isAmt8000 = true;
                                    } else if (idRetorno == 1) {
                                        isAmt8000 = true;
                                        disconnectSocket(socketController);
                                        msg.obj = Constantes.HANDLER_MESSAGE_SENHA_INCORRETA;
                                    }else if (idRetorno == 50) {
                                        isAmt8000 = true;
                                        disconnectSocket(socketController);
                                        msg.obj = Constantes.ERROR_CONNEXION_BLOCKED_BY_PROGRAMMING_APP;
                                    } else {
                                        isAmt8000 = true;
                                        disconnectSocket(socketController);
                                        msg.obj = Constantes.HANDLER_MESSAGE_NAO_CONECTADA;
                                    }
                                    ReceptorDAO receptorDAO = new ReceptorDAO(LoginActivity.this);

                                    String senha = this.receptor.getSenha();
                                    if (mDoNotSavePassword) {
                                        this.receptor.setSenha("");
                                    }
                                    receptorDAO.salvar(this.receptor);
                                    this.receptor.setSenha(senha);
                                } else if (modelId == 2) { //2 - Central com limite de conexões excedido
                                    isAmt8000 = true;
                                    disconnectSocket(socketController);
                                    msg.obj = Constantes.HANDLER_MESSAGE_LIMITE_MAXIMO_CONEXOES;
                                } else {
                                    isAmt8000 = true;
                                    disconnectSocket(socketController);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any uncaught exception becomes ERROR and rebuilds the list, and the finally
                // sends the single message for every path, including early returns.
                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"",ex);
                logExceptionAndCallRestartIfNeeded(msg, ex, true);
            } finally {
                LoginActivity.this.handlerAuthenticate.sendMessage(msg);
            }
        }

        /**
         * Disconnects, sets ERROR for the finally to send, and optionally calls onRestart.
         * onRestart rebuilds the list through runOnUiThread, so that view work runs on the main
         * thread even though this method runs on the worker.
         */
        private void logExceptionAndCallRestartIfNeeded(Message message, Exception ex, boolean callRestart) {
            Log.e(TAG, ex.getMessage() != null ? ex.getMessage() : "Connect socket exception");
            ex.printStackTrace();
            disconnectSocket(socketController);
            message.obj = Constantes.HANDLER_MESSAGE_ERROR;
            callOnRestartIfNeeded(callRestart);
        }

        /**
         * Sets the no-connection code before stopThread and dismisses the progress dialog; run's
         * finally still posts the message.
         */
        private void cancelThreadAndRestartAppIfHasNoInternetConnection(Message message) {
            disconnectSocket(socketController);
            message.obj = Constantes.ERROR_MESSAGE_HAS_NO_CONNECTION;
            this.stopThread();
            this.progressMessageDialog.dismiss();
            Log.e(TAG, "connexion error - no internet connection");
        }

        /**
         * If the running flag has been cleared, the socket is disconnected before the command is
         * sent.
         */
        private List<String> sendCommand(int[] values, SocketController socketController) throws Exception {
            if(!this.running.get()) this.stopThread();
            return socketController.sendCommand(values);
        }
    }

    /**
     * Used by retries from the handlers, which skip the default-password warning.
     */
    public void authenticateAmtServer(Receptor receptor, int connectionType) {
        authenticateAmtServer(receptor, connectionType, false);
    }
    //endregion
    //region TCP - UDP connection
    public void authenticateAmtServer(Receptor receptor, int connectionType, boolean checkDefaultPassword) {
        // Starts the server-path worker. It returns at once while the app is in the background,
        // refreshes mReceiver, isAmt8000 and sReconnected from the receiver, and needs accepted
        // terms and a non-empty ANDROID_ID. The progress dialog's cancel stops the worker. With
        // checkDefaultPassword and type 69, a receiver with a default password first gets the
        // warning dialog, whose confirm button starts the thread.
        try {
            if (ActivityHelper.isAppInBackGround()) return;
            this.mReceiver = receptor;
            this.mSocketController = new SocketController(new ShareDiagnosticServiceImpl(this));
            isAmt8000 = this.mReceiver.is8000();
            isRecIpAmt8000 = false;
            sReconnected = this.mReceiver.getReconnected();
            TermoDAO dao = new TermoDAO(LoginActivity.this);
            Termo termo = dao.getById(1);

            String uuid = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if(!Util.isTermAccepted(new TermoDAO(this))) {
                Util.getSnackBar(this.binding.getRoot(), getString(R.string.error_terms_must_be_accepted_to_proceed)).show();
                if(!sTermsFlag) {
                    sTermsFlag = true;
                    mProgressMessageDialog.dismiss();
                }
            } else {
                connexionRunnable = new ConnexionRunnable(mProgressMessageDialog, this.mReceiver, new SocketController(new ShareDiagnosticServiceImpl(this)),
                        this, connectionType, uuid, termo);
                final Thread runnable = new Thread(connexionRunnable);
                if(!ActivityHelper.isAppInBackGround()) {
                    mProgressMessageDialog.show(false, (dialog, which) -> {
                        connexionRunnable.running.set(false);
                        connexionRunnable.stopThread();
                        dialog.dismiss();
                    });
                    if(Util.isTermAccepted(new TermoDAO(LoginActivity.this))) {
                        // An empty ANDROID_ID stops the attempt with erro_uuid, since that id goes
                        // into the connection packets.
                        if (uuid != null && !uuid.isEmpty()) {
                            if (isDefaultPasswordNotChanged(receptor, connectionType) && checkDefaultPassword) {
                                showAttentionDefaultPasswordDetectedDialog(receptor, runnable, connexionRunnable);
                            } else {
                                runnable.start();
                            }
                        } else {
                            mProgressMessageDialog.dismiss();
                            Util.getSnackBar(this.binding.getRoot(), getString(R.string.erro_uuid)).show();
                            callOnRestartIfNeeded(mConnect);
                        }
                    }else {
                        Util.getSnackBar(this.binding.getRoot(), getString(R.string.error_terms_must_be_accepted_to_proceed)).show();
                        if(!sTermsFlag) {
                            sTermsFlag = true;
                            mProgressMessageDialog.dismiss();
                        }
                    }
                }
            }
        } catch (Exception e) {
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,e);
            e.printStackTrace();
        }
    }

    /**
     * Null-safe: a missing controller is ignored.
     */
    private void disconnectSocket(final SocketController socketController) {
        if(socketController == null) return;
        socketController.disconnectSocket();
    }

    /**
     * Builds the protocol's connect packet, sends it on the given controller and returns the reply
     * fields.
     */
    private List<String> connectToServer(final SocketController socketController, final Protocol protocol) throws Exception {
        final int[] packet = protocol.mobileConectaServidor();
        if (socketController.getSocket().isClosed()) {
            socketController.getSocket().close();
        }
        return socketController.sendCommand(packet);
    }

    /**
     * Reads the bit string at position as an int and returns it through a two-digit hex round
     * trip. Example: 00001010 is 10, hex a, padded to 0a, decoded back to 10. Values 0 to 255 come
     * back unchanged; 256 gives hex 100, only its first two digits are kept, and 16 is returned. A
     * field that is not binary is logged and gives 0; a missing position throws.
     */
    private int decodeConnectToServerResponse(@NonNull final List<String> responseList, final int position) {
        String hex;
        try {
            hex = Integer.toString(Integer.parseInt(responseList.get(position), 2), 16);
            if(hex.length() == 1)
                hex = "0".concat(hex);

            final String hexString = "0x" + hex.charAt(0) + hex.charAt(1);
            return Integer.decode(hexString);
        } catch (NumberFormatException e) {
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,e);
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * True when either the user password or the download password is a default, and only for
     * connection type 69.
     */
    private boolean isDefaultPasswordNotChanged(Receptor assignedReceiver, int connectionType) {
        return (assignedReceiver.getSenha().equals(DEFAULT_RECEIVER_PASSWORD) || assignedReceiver.getSenhaDownload().equals(DEFAULT_DOWNLOAD_PASSWORD))
                && connectionType == 69;
    }

    /**
     * Warns about default passwords and offers no cancel option; confirming shows the progress
     * dialog and starts the thread. Cancelling that progress dialog sets the global cancel flag,
     * stops the worker, and restarts this activity from its own intent with conectar set to false.
     */
    private void showAttentionDefaultPasswordDetectedDialog(Receptor receptor, Thread runnable, final ConnexionRunnable connexionRunnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setMessage(receptor.getSenha().equals(DEFAULT_RECEIVER_PASSWORD) && receptor.getSenhaDownload().equals(DEFAULT_DOWNLOAD_PASSWORD) ?
                        getString(R.string.msg_senha_padrao) :
                        receptor.getSenha().equals(DEFAULT_RECEIVER_PASSWORD) ? getString(R.string.msg_senha_usuario) :
                                getString(R.string.msg_senha_acesso_remoto))
                .setTitle(R.string.atencao);
        builder.setIcon(R.drawable.icon_info_dark);
        builder.setPositiveButton(R.string.continuar,
                (dialog, id) -> {
                    mProgressMessageDialog.show(false, (dialog1, which) -> {
                        Util.OPERACAO_CANCELADA_PELO_USUARIO = true;
                        disconnectSocket(mSocketController);
                        connexionRunnable.stopThread();
                        dialog1.dismiss();
                        getIntent().putExtra("conectar", false);
                        mContext.startActivity(((Activity)mContext).getIntent());
                    });
                    runnable.start();
                });
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        if (!isFinishing()) dialog.show();
    }
    //endregion
    //region ip local connection
    public void localIpAuthenticate(Receptor receptor) {
        // Local IP path (access mode 2). The receiver goes into the intent, and the worker reads
        // it back and opens a socket to its IP or DNS name on port 9009, reporting COMPLETED; no
        // handshake is sent. Without extras the message carries no code, and any exception
        // disconnects and reports ERROR.
        try {
            getIntent().putExtra("receptor", receptor);
            this.mReceiver = receptor;
            isAmt8000 = receptor.is8000();
            isRecIpAmt8000 = false;

            mSocketController = new SocketController(new ShareDiagnosticServiceImpl(this));
            // Cancel sets the global cancel flag, which the other workers and the completed branch
            // of handlerAuthenticate read, then disconnects.
            mProgressMessageDialog.show(null, (dialog, which) -> {
                Util.OPERACAO_CANCELADA_PELO_USUARIO = true;
                disconnectSocket(mSocketController);
                dialog.dismiss();
            });

            Runnable runnable = () -> {
                mProgressMessageDialog.incrementProgress(2);
                final Message msg = handlerAuthenticate.obtainMessage();
                try {
                    Looper.prepare();
                    Intent intent = getIntent();
                    if (intent.getExtras() != null) {
                        Receptor clientRecep = (Receptor) intent.getExtras().get("receptor");
                        if (clientRecep != null) {
                            mSocketController.connectSocket(clientRecep.getIpdns(), 9009, this);
                            msg.obj = Constantes.HANDLER_MESSAGE_COMPLETED;
                            mProgressMessageDialog.incrementProgress(98);
                        }
                    }
                } catch (Exception ex) {
                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"",ex);
                    ex.printStackTrace();
                    disconnectSocket(mSocketController);
                    msg.obj = Constantes.HANDLER_MESSAGE_ERROR;
                } finally {
                    handlerAuthenticate.sendMessage(msg);
                }
            };
            new Thread(runnable).start();

        } catch (Exception ex) {
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,ex);
            ex.printStackTrace();
        }
    }
    //endregion
    //region navigation
    private void segueMain(final Painel panel) {
        // Records this receiver in Config row 1, creating the row if missing, and as the last used
        // receiver. It puts tempPassword back when the password is not being saved, then launches
        // CentralMenuActivity through the result launcher with checados, receptor and painel.
        // Because they go through putExtra, Receptor and Painel must be Serializable or
        // Parcelable.
        try {
            ConfigDAO configDAO = new ConfigDAO(this.mContext);
            Config config = configDAO.getById(1);

            if (config == null) {
                config = new Config();
                config.setId(1);
            }

            config.setIdReceptor(this.mReceiver.getId());
            configDAO.salvar(config);

            Util.setIdUltimoReceptor(this.mReceiver.getId());
            if (mDoNotSavePassword) {
                this.mReceiver.setSenha(tempPassword);
            }

            Intent mainIntent = new Intent(this.mContext, CentralMenuActivity.class);
            mainIntent.putExtra("checados", sChecked);
            mainIntent.putExtra("receptor", mReceiver);
            mainIntent.putExtra("painel", panel);

            mProgressMessageDialog.dismiss();
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"start CentralMenuActivity - panel instace of = " + panel.getClass().getSimpleName(), null);
            activityResultLauncher.launch(mainIntent);
        } catch (Exception ex) {
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"",ex);
            ex.printStackTrace();
        }
    }

    /**
     * Only the class of pageNavigation is used to build the intent; the instance passed in is
     * never started. The screen is launched through the result launcher, so its RESULT_OK comes
     * back to that callback.
     */
    public void viewNavigation(Activity pageExecute, AppCompatActivity pageNavigation, Bundle bundle) {
        try {
            Intent intent = new Intent(pageExecute, pageNavigation.getClass());
            if (bundle != null) intent.putExtras(bundle);
            activityResultLauncher.launch(intent);
            mProgressMessageDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void viewNavigation(Activity pageExecute, AppCompatActivity pageNavigation) {
        viewNavigation(pageExecute, pageNavigation, null);
    }

    private void goToNews() {
        try {
            Intent newsIntent = new Intent(this, NewsActivity.class);
            activityResultLauncher.launch(newsIntent);
            mProgressMessageDialog.dismiss();
        } catch (Exception ex) {
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,ex);
            ex.printStackTrace();
        }
    }
    //endregion
    //region status
    private void getStatus() {
        // Default status request; handlerStatus asks again with 91 when the panel reports the
        // command as discontinued.
        getStatus(new int[] {90});
    }

    private void getStatus(final int[] values) {
        // Requests the panel status on a worker thread and reports through handlerStatus. A second
        // thread polls mResponseReceived and, after 45000 ms, posts SEM_RESPOSTA the first time
        // and null after that. mResponseReceived is cleared here, not by the reply handler, so the
        // watchdog cannot miss a reply that the handler has already taken.
        mResponseReceived = false;
        try {
            Runnable runnable = () -> {
                // The finally posts msg to handlerStatus for every outcome; the watchdog may post
                // its own message as well.
                final Message msg = handlerStatus.obtainMessage();
                long startTimeStatus = 0;
                try {
                    Looper.prepare();

                    ProtocoloReceptorIP protocoloReceptorIP = new ProtocoloReceptorIP();
                    ProtocoloServidorAMT protocoloServidorAMT = new ProtocoloServidorAMT();
                    ProtocoloServidorAmt8000 protocoloServidorAmt8000 = new ProtocoloServidorAmt8000();

                    //Inicia uma variavel com a data atual para verificar e antecipar um possível timeout
                    final Date timeoutVerify = new Date();
                    Thread timeoutVerifyThread = new Thread(() -> {
                        while (!mResponseReceived){
                            Date atual = new Date();
                            long tempoPermitido = DEFAULT_STATUS_TIMEOUT;
                            if ((atual.getTime() - timeoutVerify.getTime()) > tempoPermitido) {
                                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"tempo de status excedido", null);
                                final Message message = handlerStatus.obtainMessage();
                                if (sErrorResponseSent) {
                                    message.obj = null;
                                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"message.obj definido como nulo ", null);
                                } else {
                                    sErrorResponseSent = true;
                                    message.obj = Constantes.HANDLER_MESSAGE_SEM_RESPOSTA;
                                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro id = " + message.obj, null);
                                }
                                handlerStatus.sendMessage(message);
                                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro id = " + ((message.obj == null) ? "nulo" : message.obj), null);
                                break;
                            }
                        }
                    });
                    timeoutVerifyThread.start();

                    String uuid = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    //Conexão Servidor Amt
                    if (!isAmt8000) {
                        startTimeStatus = System.nanoTime();

                        // For any access mode other than 1, the terms choice and ANDROID_ID are
                        // sent to the server first, and the reply is only logged.
                        if(mReceiver.getModoAcesso() != 1){
                            List<String> response = mSocketController.sendCommand(protocoloServidorAMT.montaPacoteEscolhaTermoCliente(sTermAccepted, uuid));
                            if (response.get(0).equals("11111110")) {
                                Log.i(TAG, "response = " + response.get(0));
                            }
                        }

                        // Non-8000 status uses montaMyHome with the requested command values and
                        // the receiver's password, and the raw reply list is posted.
                        List<String> responseStatus = mSocketController.sendCommand(protocoloReceptorIP.montaMyHome(values, mReceiver.getSenha()));
                        msg.obj = responseStatus;
                        mResponseReceived = true;
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"return linha 2757", null);

                    } else { //Conexão 8000
                        // 8000 status carries mSrcId from the handshake, and the reply is
                        // converted with convertToProtocoloAmt8000 before posting.
                        List<String> rawToProtocoloAmt8000 = mSocketController.sendCommand(protocoloServidorAmt8000.getStatusCompletoCentral(mSrcId));
                        final List<String> response = mSocketController.convertToProtocoloAmt8000(rawToProtocoloAmt8000);
                        msg.obj = response;
                        mResponseReceived = true;
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"return linha 2765", null);
                    }
                } catch (Exception ex) {
                    long endTimeStatus = System.nanoTime();
                    long timeDiffStatus = (endTimeStatus - startTimeStatus) / 1000000000;
                    Log.e(TAG, "Tempo Timeout Catch: " + timeDiffStatus);
                    Log.e(TAG, "Error: " + ex);
                    disconnectSocket(mSocketController);
                    ex.printStackTrace();
                    // A failure posts null, which handlerStatus reports as errConexao, and marks a
                    // reply as received so the watchdog stops.
                    msg.obj = null;
                    mResponseReceived = true;
                    mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro linha 2777 ",ex);
                } finally {
                    handlerStatus.sendMessage(msg);
                }
            };

            new Thread(runnable).start();

        } catch (Exception ex) {
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,ex);
            ex.printStackTrace();
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG,"erro linha 2788 ",ex);
        }
    }
    //endregion
    //region others
    public boolean isPgm8000Enabled(final List<String> responsePacket) throws NullPointerException, IndexOutOfBoundsException {
        // True when any field from index 9 to 24 (16 fields) is not 255. Example: all 16 equal to
        // 11111111 gives false; one equal to 11111110 gives true. A list with at least 10 but
        // fewer than 25 fields passes the size check, and get throws IndexOutOfBoundsException
        // past its last field unless a non-255 field returned first.
        Objects.requireNonNull(responsePacket);
        if(responsePacket.size() < 10) {
            throw new IndexOutOfBoundsException();
        }

        for (int i = 9; i < 25; i++) {
            final int binaryToInt = Integer.parseInt(responsePacket.get(i), 2);
            if (binaryToInt != 255) {
                return true;
            }
        }
        return false;
    }

    public boolean isTermAccepted(TermoDAO dao) {
        return Util.isTermAccepted(dao);
    }

    private SharedPreferences getSharedPreferences() {
        // Preferences file named after the package and private to the app; it holds the onboarding
        // time, SAVE_PASS_MAP and the news flags.
        return getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
    }
    //endregion

    //region action menu bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The news flag is stored per app short version, so each new version shows the
        // new-notifications bell again until it is tapped. The icon is set on the menu item at
        // index 2.
        MenuInflater inflater = getMenuInflater();
        // TODO read from an SQLITE db better suited for this
        final boolean newsPressed = getSharedPreferences()
                .getBoolean("newsClicked." + Util.getAppShortVersion(this), false);

        inflater.inflate(R.menu.menu_login_activity, menu);
        MenuItem item = menu.getItem(2);

        if(!newsPressed) {
            item.setIcon(R.drawable.custom_bell_new_notifications);
        } else {
            item.setIcon(R.drawable.icon_bell);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add button passes permiteCloud (1 with accepted terms, otherwise 2). News marks this
        // version's flag and swaps the bell before opening NewsActivity. Settings and export go
        // through viewNavigation.
        int id = item.getItemId();

        if (id == R.id.menu_plus) {
            Intent intent = new Intent(this, RegisterPanelActivity.class);
            intent.putExtra("permiteCloud", sChecked ? 1 : 2);
            startActivity(intent);
            return true;
        } else if (id == R.id.menu_news) {
            final SharedPreferences prefs = getSharedPreferences();
            final boolean newsPressed = prefs
                    .getBoolean("newsClicked." + Util.getAppShortVersion(this), false);
            if(!newsPressed) {
                item.setIcon(R.drawable.icon_bell);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                prefs
                        .edit()
                        .putBoolean("newsClicked." + Util.getAppShortVersion(this), true)
                        .apply();
            }
            goToNews();
            return true;
        } else if (id == R.id.menu_settings) {
            viewNavigation(LoginActivity.this, new SettingsActivity());
            return true;
        } else if(id == R.id.menu_export_guardian) {
            // If the package checked here is not installed, a bottom sheet offers to install it;
            // otherwise the export screen opens.
            if(!AndroidHelper.isAppInstalled(this, "br.com.intelbras.guardian")) {
                InstallGuardianBottomSheet installMigrationBottomSheet = InstallGuardianBottomSheet.newInstance();
                installMigrationBottomSheet.show(getSupportFragmentManager(), "InstallGuardianBottomSheet");
            } else {
                viewNavigation(LoginActivity.this, new ExportDataActivity());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    private void displayPasswordAlertIfPasswordIsEmpty(Receptor receptor, boolean callNavigationFromDialog) {
        // The dialog is shown before the lookups below, so its icon, password field and toggle can
        // be found.
        final AlertDialog dialog = passwordDialog(this, receptor, callNavigationFromDialog);
        dialog.show();
        ((ImageView) dialog.findViewById(android.R.id.icon))
                .setColorFilter(Color.parseColor("#666666"));

        // Alerta senha
        ImageView ivAlertShowPassword = dialog.findViewById(R.id.iv_alert_show_password);
        TextInputLayout tiPassword = dialog.findViewById(R.id.ti_password);
        EditText editSenha = tiPassword.getEditText();
        // Toggles password visibility using the view tag. A missing tag counts as visible, so the
        // first tap shows the plain text and sets the tag to hidden, and the next tap masks it
        // again.
        ivAlertShowPassword.setOnClickListener(view -> {
            ImageView refIvAlertShowPassword = (ImageView) view;
            String tagTextInput = (String) refIvAlertShowPassword.getTag();
            if(tagTextInput == null) {
                tagTextInput = "visible";
            }
            switch (tagTextInput) {
                case "visible":
                default:
                {
                    refIvAlertShowPassword.setImageResource(R.drawable.icon_password_hidden);
                    refIvAlertShowPassword.setTag("hidden");
                    editSenha.setTransformationMethod(null);
                    break;
                }
                case "hidden":
                {
                    refIvAlertShowPassword.setImageResource(R.drawable.icon_password_visible);
                    refIvAlertShowPassword.setTag("visible");
                    editSenha.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });
    }

    /**
     * Auxiliary methods
     */
    private boolean isIntentNotNull(Intent intent) {
        return intent != null;
    }

    public boolean isDefaultStatusTimeoutExceeded(final long timeout) {
        // Strictly greater: 45000 gives false and 45001 gives true.
        return timeout > DEFAULT_STATUS_TIMEOUT;
    }

    public boolean isObjectNotNull(final Object o) {
        return o != null;
    }

    public boolean isMessageObjectNotNull(final Message msg) {
        return isObjectNotNull(msg) && isObjectNotNull(msg.obj);
    }

    public boolean isMessageEqualsTo(final Integer value, final Message msg) {
        // Compares by identity. The workers assign the Constantes values themselves to msg.obj, so
        // the same objects arrive here; a null code never matches.
        return isObjectNotNull(value) && isMessageObjectNotNull(msg) && msg.obj == value;
    }

    /**
     * Maps the final-error codes to messages; null or any other code gives unexpected_error.
     */
    public int getResourceIdErrorFromHandlerMessage(final Message msg) {
        if(!isMessageObjectNotNull(msg)) return R.string.unexpected_error;

        if(msg.obj == Constantes.HANDLER_MESSAGE_NAO_HABILITADA) return R.string.errNaoHabilitado;
        else if(msg.obj == Constantes.HANDLER_MESSAGE_NAO_CONECTADA) return R.string.errNaoConectada;
        else if(msg.obj == Constantes.HANDLER_MESSAGE_NAO_LINKADA) return R.string.errNaoLinkada;
        else if(msg.obj == Constantes.HANDLER_MESSAGE_EXISTE_OUTRO_DEVICE_CONECTADO) return R.string.errCentralAcessadaPorOutraAplicacao;
        else if(msg.obj == Constantes.HANDLER_MESSAGE_SENHA_INCORRETA) return R.string.errSenha;
        else if(msg.obj == Constantes.HANDLER_MESSAGE_LIMITE_MAXIMO_CONEXOES) return R.string.errLimitConnections;
        else if(msg.obj == Constantes.ERROR_CONNEXION_BLOCKED_BY_PROGRAMMING_APP) return R.string.error_connection_blocket_message;

        return R.string.unexpected_error;
    }

}
