package br.com.quatetor.v2.view;

import static br.com.quatetor.v2.factory.TaskFactory.buildGetStatusTask;
import static br.com.quatetor.v2.factory.TaskFactory.buildSendCommandWithNoCallbackTask;
import static br.com.quatetor.v2.factory.TaskFactory.buildSyncName;
import static br.com.quatetor.v2.factory.TaskFactory.cancelAllTasks;
import static br.com.quatetor.v2.util.Constantes.getTimeout;
import static br.com.quatetor.v2.util.Progress.progressDismiss;
import static br.com.quatetor.v2.util.Progress.progressShow;
import static br.com.quatetor.v2.util.Util.isTermAccepted;
import static br.com.quatetor.v2.util.Util.socketAtivo;
import static br.com.quatetor.v2.view.ActivityHelper.buildAndShowAlerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.os.BuildCompat;
import androidx.core.view.GravityCompat;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ZonaAdapter;
import br.com.quatetor.v2.bean.Particao;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.dao.TermoDAO;
import br.com.quatetor.v2.databinding.ActivityCentralMenuBinding;
import br.com.quatetor.v2.databinding.ActivityPanelBinding;
import br.com.quatetor.v2.databinding.NavActivityPanelBinding;
import br.com.quatetor.v2.exceptions.InvalidJsonException;
import br.com.quatetor.v2.listener.AsyncSendCommandListener;
import br.com.quatetor.v2.listener.AutoUpdateListener;
import br.com.quatetor.v2.listener.DisconnectListener;
import br.com.quatetor.v2.listener.DownloadEventsListener;
import br.com.quatetor.v2.listener.GetStatusListener;
import br.com.quatetor.v2.listener.SyncNamesListener;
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
import br.com.quatetor.v2.protocolo.ProtocoloServidorAmt8000;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.DownloadEventsService;
import br.com.quatetor.v2.services.JsonConverter;
import br.com.quatetor.v2.services.PlaceholderService;
import br.com.quatetor.v2.services.ResponseService;
import br.com.quatetor.v2.services.ShareDiagnosticService;
import br.com.quatetor.v2.services.TranslateAndSyncNamesWithCloudService;
import br.com.quatetor.v2.services.impl.GsonConverter;
import br.com.quatetor.v2.services.impl.ResponseServiceImpl;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.services.impl.events.Download24NetEventsServiceImpl;
import br.com.quatetor.v2.services.impl.events.Download8000EventsServiceImpl;
import br.com.quatetor.v2.services.impl.events.DownloadAmtEventsServiceImpl;
import br.com.quatetor.v2.services.impl.events.DownloadElcEventsServiceImpl;
import br.com.quatetor.v2.services.impl.syncNames.GetAndSendCommandElcImpl;
import br.com.quatetor.v2.services.impl.syncNames.TranslateAndSyncNamesWithCloud2018Impl;
import br.com.quatetor.v2.services.impl.syncNames.TranslateElcAndSyncNamesWithCloudServiceImpl;
import br.com.quatetor.v2.threads.BaixarEventos;
import br.com.quatetor.v2.threads.DownloadEventsTask;
import br.com.quatetor.v2.threads.SendCommandNoCallbackTask;
import br.com.quatetor.v2.threads.SendCommandTask;
import br.com.quatetor.v2.threads.SendDisconnectTask;
import br.com.quatetor.v2.threads.syncNames.GetAndSendSyncCommand;
import br.com.quatetor.v2.threads.syncNames.SincronizarNomes;
import br.com.quatetor.v2.threads.syncNames.SincronizarNomesAmt8000;
import br.com.quatetor.v2.threads.syncNames.SincronizarNomesAnm24Net;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;

import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class CentralMenuActivity extends AppCompatActivity implements AsyncSendCommandListener, DownloadEventsListener,
        SyncNamesListener, GetStatusListener, DisconnectListener, PlaceholderService, AutoUpdateListener, NavigationView.OnNavigationItemSelectedListener {

    public static boolean sChecked;
    public static boolean sNewMessageFlag = true;
    public static int sStatusFlag;
    public final String TAG = this.getClass().getSimpleName();
    private ShareDiagnosticService mShareDiagnosticService;
    private Painel mPanel;
    private SocketController mSocketController;
    private ResponseService mResponseService;
    private ActivityCentralMenuBinding centralMenuBinding;
    private NavActivityPanelBinding navBinding;
    ActivityPanelBinding panelBinding;
    private ReviewManager mReviewManager;
    private ReviewInfo mReviewInfo;
    private boolean mReviewFlag = false;
    private boolean mIntentFromResult = false;
    private JsonConverter<Map<Integer, Boolean>> jsonConverter;
    private Progress mProgressMessageDialog;
    private boolean mLoading;
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        if (data.getExtras() != null) {
                            Painel p = (Painel) data.getExtras().get("painel");
                            if (p != null) {
                                mPanel = p;
                                mIntentFromResult = true;
                            }

                            updateViewData(mPanel);
                        }
                    }
                }
            });
    private final Handler mHandlerReadEvents = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what != Constantes.HANDLER_MESSAGE_ERROR && msg.what != Constantes.HANDLER_MESSAGE_SENHA_INCORRETA) {
                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        viewNavigation(CentralMenuActivity.this, new EventsActivity(), mPanel);
                    } else {
                        startAutoUpdate();
                    }
                } else if ((msg.what != Constantes.HANDLER_MESSAGE_SENHA_INCORRETA)) {
                    Util.toastShow(CentralMenuActivity.this, getString(R.string.msgErroSocket));
                    segueMain();
                } else {
                    Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgErroSenhaDownload)).show();
                    startAutoUpdate();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                progressDismiss();
            }
        }

    };
    private final Handler mHandlerSyncMessages = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == Constantes.HANDLER_MESSAGE_CANCELED) {
                    Util.getSnackBar(navBinding.getRoot(), getString(R.string.all_canceled_operation_msg)).show();
                } else if (msg.what != Constantes.HANDLER_MESSAGE_ERROR && msg.what != Constantes.HANDLER_MESSAGE_SENHA_INCORRETA && msg.what != Constantes.HANDLER_MESSAGE_SEM_RESPOSTA) {
                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgSucessoSincronismo)).show();
                        mPanel.setNewMessages(false);
                        mPanel = (Painel) msg.obj;
                        new ReceptorDAO(getApplicationContext()).updateMessageHashCode(mPanel.getReceptor().getId(), "1");
                        updateViewData(mPanel);
                        getStatus(null);
                    }
                } else {
                    if ((msg.what == Constantes.HANDLER_MESSAGE_SENHA_INCORRETA)) {
                        Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgErroSenhaDownload)).show();
                    } else {
                        if (msg.what == Constantes.HANDLER_MESSAGE_SEM_RESPOSTA) {
                            Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgErroSocket) + " " + getString(R.string.all_try_again_message)).show();
                        } else {
                            socketErrorToast();
                            segueMain();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                startAutoUpdate();
            }
        }

    };
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jsonConverter = new GsonConverter<>();
        mShareDiagnosticService = new ShareDiagnosticServiceImpl(this);
        mProgressMessageDialog = new Progress(this);
        mSocketController = new SocketController(mShareDiagnosticService);
        mLoading = true;
        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "onCreate", null);
        setUpOnBackCallback();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        if (!mIntentFromResult) {
            getIntentExtras();
        }
        if (mPanel == null) {
            segueMain();
            finish();
            return;
        }
        activateReviewInfo();
        setUpBinding();
        setContentView(navBinding.getRoot());
        setUpActionBar();
        setUpNavHeader();
        setUpPassword();
        buildMenuItems(mPanel, navBinding.navView.getMenu());
        defineOnClickListeners();
        mResponseService = new ResponseServiceImpl(mPanel.getReceptor(), null, navBinding.getRoot());
        panelBinding.tvPanelName.setText(mPanel.getReceptor().getDescricao());
        mProgressMessageDialog.show(true, mSocketController, mPanel, this);
        if (!(mPanel instanceof Amt2018ESmart) && (mPanel.getMessageHashCode().equals("0") || mPanel.hasNewMessages())) {
            sNewMessageFlag = true;
            mPanel.setNewMessages(true);
        }
        getStatus(null);
    }

    private void setUpOnBackCallback() {
        if (BuildCompat.isAtLeastT()) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    this::logout);
        }
    }

    private void setUpPassword() {
        SharedPreferences preferences = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        if (mPanel.getReceptor().getReceiverIdentification() != null) {
            preferences.edit().putString("connected_panel", mPanel.getReceptor().getReceiverIdentification()).apply();
        } else if (mPanel.getReceptor().getMacCentral() != null) {
            preferences.edit().putString("connected_panel", mPanel.getReceptor().getMacCentral()).apply();
            mPanel.getReceptor().setReceiverIdentification(mPanel.getReceptor().getMacCentral());
        }
        String savedPasswords = preferences.getString("SAVE_PASS_MAP", "");
        if (!savedPasswords.isEmpty()) {
            Map<Integer, Boolean> passList = new HashMap<>();
            Type listType = new TypeToken<HashMap<Integer, Boolean>>() {
            }.getType();
            try {
                passList = jsonConverter.fromJson(savedPasswords, listType);
            } catch (InvalidJsonException e) {
                Log.e(TAG, "", e);
            }
            mPanel.getReceptor().setSavePassword(Boolean.TRUE.equals(passList.get(mPanel.getReceptor().getId())));
        } else if (!mPanel.getReceptor().getSenha().isEmpty()) {
            mPanel.getReceptor().setSavePassword(true);
        }
        if (mPanel.getReceptor().isSavePassword()) {
            new ReceptorDAO(this).salvar(mPanel.getReceptor());
        } else {
            String password = mPanel.getReceptor().getSenha();
            mPanel.getReceptor().setSenha("");
            new ReceptorDAO(this).salvar(mPanel.getReceptor());
            mPanel.getReceptor().setSenha(password);
        }
    }

    private void setUpNavHeader() {
        TextView mPanelModel = navBinding.navView.getHeaderView(0).findViewById(R.id.nav_header_panel_model);
        mPanelModel.setText(Constantes.getNameByModelId(mPanel.getReceptor().getModelId()));
        navBinding.navView.setNavigationItemSelectedListener(this);
    }

    private void setUpActionBar() {
        ActivityHelper.setUpWindow(this);
        setSupportActionBar(findViewById(R.id.toolbar_panel));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void setUpBinding() {
        navBinding = NavActivityPanelBinding.inflate(this.getLayoutInflater());
        centralMenuBinding = ActivityCentralMenuBinding.bind(navBinding.panelActivity.getRoot());
        panelBinding = ActivityPanelBinding.bind(navBinding.panelActivity.panel.getRoot());
    }

    private void getIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            Receptor receptor = null;
            if (intent.getExtras().containsKey("receptor")) {
                receptor = (Receptor) intent.getExtras().get("receptor");
            }

            mPanel = (Painel) intent.getExtras().get("painel");
            if (mPanel != null && mPanel.getReceptor() == null) {
                mPanel.setReceptor(receptor);
            }
            if (intent.getExtras().containsKey("checados")) {
                sChecked = intent.getExtras().getBoolean("checados");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if (ActivityHelper.isAppInBackGround()) {
            segueMain();
        }
        if (mProgressMessageDialog == null) {
            mProgressMessageDialog = new Progress(this);
        }
        mLoading = true;
        startAutoUpdate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        cancelAllTasks();
        dismissProgress();
        mProgressMessageDialog = null;
        if (ActivityHelper.isAppInBackGround()) {
            Log.d(TAG, "kill connection");
            try {
                segueMain(true, null);
            } catch (Exception e) {
                Log.e(TAG, "AppService.onStop call exception \n" + e.getMessage());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!ActivityHelper.isScreenOn(this)) {
            Log.i(TAG, "screen off");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.stopAutoUpdate();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onBackPressed() {
        logout();
    }

    public void startAutoUpdate() {
        startAutoUpdate(this, this, mSocketController, mPanel);
    }

    private void segueMain(boolean finish, Bundle extras) {
        if (mShareDiagnosticService != null) {
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "segueMain", null);
        }
        if (!getWindow().getDecorView().getRootView().isShown()) {
            return;
        }
        try {
            if (mSocketController != null) {
                mSocketController = null;
            }
            SharedPreferences preferences = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
            preferences.edit().remove("connected_panel").apply();
            if (!finish) {
                restartApp(extras);
            } else {
                finish();
            }
            Log.i(TAG, "segueMain");
        } catch (Exception e) {
            Log.e(TAG, "", e);
            restartApp(extras);
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, e);
        }
    }

    private void segueMain() {
        segueMain(false, null);
    }

    private void restartApp(Bundle extras) {
        try {
            Intent i = new Intent(this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            boolean hasBeenAccepted = isTermAccepted(new TermoDAO(this));
            LoginActivity.setHasTermsOfUseBeenAccepted(hasBeenAccepted);
            i.putExtra("hasBeenAccepted", hasBeenAccepted);
            i.putExtra("conectar", false);
            if (extras != null) {
                i.putExtras(extras);
            }
            startActivity(i);
            finish();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    private void updateViewData(Painel mPanel) {
        try {
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 510", null);
            this.mPanel = mPanel;
            setPartitionsNames(mPanel);
            if (!(mPanel instanceof Amt8000) || mPanel instanceof Elc6012Net) {
                createPartitionsCards(mPanel);
            }
            createStayCards(mPanel);
            if (mPanel instanceof Amt2018) {
                update2018Activity(mPanel);
            } else if (mPanel instanceof Amt2018ESmart) {
                update2018ESmartActivity(mPanel);
            } else if (mPanel instanceof Anm24Net) {
                update24NetActivity(mPanel);
            } else if (mPanel instanceof Amt8000) {
                if (mPanel instanceof Elc6012Net) {
                    updateECL6012Activity(mPanel);
                    panelBinding.ibRenamePartitionA.setVisibility(View.GONE);
                    panelBinding.ibRenamePartitionB.setVisibility(View.GONE);
                } else {
                    update8000Activity(mPanel);
                }
            } else if (mPanel instanceof Amt4010) {
                if (mPanel.getVersaoFirmware() >= 80 && mPanel.getVersaoFirmware() <= 86) {
                    centralMenuBinding.tvStay4010Alert.setText(R.string.stay4010Alert);
                    centralMenuBinding.rlStay4010Alert.setVisibility(View.VISIBLE);
                }
                update4010Activity(mPanel);
            } else {
                updateGenericModelsActivity(mPanel);
            }
            updateProblems(mPanel);
            if (!mPanel.getReceptor().getUsarPartA()) {
                panelBinding.cvPartitionA.setVisibility(View.GONE);
                panelBinding.rlStayPartitionA.setVisibility(View.GONE);
            }
            if (!mPanel.getReceptor().getUsarPartB() && !(mPanel instanceof Anm24Net)) {
                panelBinding.cvPartitionB.setVisibility(View.GONE);
                panelBinding.rlStayPartitionB.setVisibility(View.GONE);
            }
            if (!mPanel.getReceptor().getUsarPartC()) {
                panelBinding.cvPartitionC.setVisibility(View.GONE);
                panelBinding.rlStayPartitionC.setVisibility(View.GONE);
            }
            if (!mPanel.getReceptor().getUsarPartD()) {
                panelBinding.cvPartitionD.setVisibility(View.GONE);
                panelBinding.rlStayPartitionD.setVisibility(View.GONE);
            }
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 567", null);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 569", e);
        }

    }

    private void updateProblems(Painel painel) {

        if (painel.getProblemas().size() == 0) {
            panelBinding.ivProblemsAlert.setVisibility(View.GONE);
            if (painel instanceof Elc6012Net || painel instanceof Anm24Net) {
                panelBinding.rlProblemsStatus.setVisibility(View.GONE);
                panelBinding.ivNewMessage.setVisibility(View.GONE);
            }
        } else {
            panelBinding.ivProblemsAlert.setVisibility(View.VISIBLE);
            panelBinding.ivProblemsAlert.setImageResource(R.drawable.custom_alert);
            if (painel instanceof Elc6012Net) {
                panelBinding.rlProblemsStatusIcons.setVisibility(View.VISIBLE);
                panelBinding.ivBattery.setVisibility(View.GONE);
            }
        }
        if (painel.hasNewMessages()) {
            panelBinding.ivNewMessage.setVisibility(View.VISIBLE);
        } else {
            panelBinding.ivNewMessage.setVisibility(View.GONE);
        }
        if ((painel instanceof Anm24Net && painel.getVersaoFirmware() >= 96) || painel instanceof Elc6012Net || painel instanceof Anm24NetG2) {
            panelBinding.ivBattery.setVisibility(View.GONE);
            if (panelBinding.ivNewMessage.getAnimation() == null && panelBinding.ivProblemsAlert.getAnimation() == null) {
                buildAnimation(panelBinding.ivNewMessage);
                buildAnimation(panelBinding.ivProblemsAlert);
            } else {
                panelBinding.ivNewMessage.getAnimation().reset();
                panelBinding.ivNewMessage.getAnimation().start();
                panelBinding.ivProblemsAlert.getAnimation().reset();
                panelBinding.ivProblemsAlert.getAnimation().start();
            }
        } else {
            panelBinding.ivBattery.setVisibility(View.VISIBLE);
            if (painel.getEnvoltorioPisc() == '1') {
                panelBinding.ivBattery.setImageResource(R.drawable.custom_alert_batery);
                if (panelBinding.ivNewMessage.getAnimation() != null) {
                    panelBinding.ivNewMessage.getAnimation().cancel();
                }
                if (panelBinding.ivProblemsAlert.getAnimation() != null) {
                    panelBinding.ivProblemsAlert.getAnimation().cancel();
                }
                if (panelBinding.rlProblemsStatusIcons.getAnimation() == null) {
                    buildAnimation(panelBinding.rlProblemsStatusIcons);
                } else {
                    panelBinding.rlProblemsStatusIcons.getAnimation().reset();
                    panelBinding.rlProblemsStatusIcons.getAnimation().start();
                }
            } else {
                if (panelBinding.rlProblemsStatusIcons.getAnimation() != null && panelBinding.rlProblemsStatusIcons.getAnimation().hasStarted()) {
                    panelBinding.rlProblemsStatusIcons.getAnimation().cancel();
                }
                if (painel.getTerceiroNivel() == '1') {
                    panelBinding.ivBattery.setImageResource(R.drawable.icon_adv_bateria_3_light_novo);
                } else if (painel.getSegundoNivel() == '1') {
                    panelBinding.ivBattery.setImageResource(R.drawable.icon_adv_bateria_2_light_novo);
                } else if (painel.getPrimeiroNivel() == '1') {
                    panelBinding.ivBattery.setImageResource(R.drawable.icon_adv_bateria_1_light_novo);
                } else if (painel.getEnvoltorio() == '1') {
                    panelBinding.ivBattery.setImageResource(R.drawable.icon_adv_bateria_0_light_novo);
                }
            }
        }
    }

    private void buildAnimation(View view) {
        Animation mAnimation = new AlphaAnimation(0, 1);
        mAnimation.setDuration(getTimeout(Constantes.Timeout.PROBLEMS_ANIMATION_DURATION_MILLI_SECONDS, this));
        mAnimation.setStartOffset(getTimeout(Constantes.Timeout.PROBLEMS_ANIMATION_START_OFFSET_MILLIE_SECONDS, this));
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(mAnimation);
    }

    private void setPartitionsNames(Painel painel) {
        if (painel instanceof Anm24NetG2) {
            return;
        }
        if (painel instanceof Elc6012Net) {
            panelBinding.tvPartitionA.setText(R.string.cerca_eletrica);
            panelBinding.tvPartitionB.setText(R.string.alarme_cerca);
            panelBinding.tvStatusStayB.setText(getString(R.string.stay));
        } else if (!painel.isPartitionedPanel() && !(painel instanceof Amt2018ESmart) && !(painel instanceof Amt4010) && !(painel instanceof Amt8000) && !(painel instanceof Anm24Net)) {
            panelBinding.tvPartitionA.setText(R.string.ambiente_noturno);
            panelBinding.ibRenamePartitionA.setVisibility(View.GONE);
        } else {
            panelBinding.ibRenamePartitionA.setVisibility(View.VISIBLE);
            if (painel.getReceptor().getNamePartA() != null && !painel.getReceptor().getNamePartA().equals("")) {
                panelBinding.tvPartitionA.setText(painel.getReceptor().getNamePartA());
                String name = getString(R.string.stay) + " - " + painel.getReceptor().getNamePartA();
                panelBinding.tvStatusStayA.setText(name);
            } else {
                panelBinding.tvPartitionA.setText(R.string.ambiente_a);
                String name = getString(R.string.stay) + " - " + getString(R.string.ambiente_a);
                panelBinding.tvStatusStayA.setText(name);
            }
            if (painel.getReceptor().getNamePartB() != null && !painel.getReceptor().getNamePartB().equals("")) {
                panelBinding.tvPartitionB.setText(painel.getReceptor().getNamePartB());
                String name = getString(R.string.stay) + " - " + painel.getReceptor().getNamePartB();
                panelBinding.tvStatusStayB.setText(name);
            } else {
                if (painel instanceof Anm24Net) {
                    panelBinding.tvPartitionB.setText(R.string.ambiente_noturno);
                } else {
                    panelBinding.tvPartitionB.setText(R.string.ambiente_b);
                    String name = getString(R.string.stay) + " - " + getString(R.string.ambiente_b);
                    panelBinding.tvStatusStayB.setText(name);
                }
            }
            if (painel.getReceptor().getNamePartC() != null && !painel.getReceptor().getNamePartC().equals("")) {
                panelBinding.tvPartitionC.setText(painel.getReceptor().getNamePartC());
                String name = getString(R.string.stay) + " - " + painel.getReceptor().getNamePartC();
                panelBinding.tvStatusStayC.setText(name);
            } else {
                panelBinding.tvPartitionC.setText(R.string.ambiente_c);
                String name = getString(R.string.stay) + " - " + getString(R.string.ambiente_c);
                panelBinding.tvStatusStayC.setText(name);
            }
            if (painel.getReceptor().getNamePartD() != null && !painel.getReceptor().getNamePartD().equals("")) {
                panelBinding.tvPartitionD.setText(painel.getReceptor().getNamePartD());
                String name = getString(R.string.stay) + " - " + painel.getReceptor().getNamePartD();
                panelBinding.tvStatusStayD.setText(name);
            } else {
                panelBinding.tvPartitionD.setText(R.string.ambiente_d);
                String name = getString(R.string.stay) + " - " + getString(R.string.ambiente_d);
                panelBinding.tvStatusStayD.setText(name);
            }
        }
    }

    private void defineOnClickListeners() {

        panelBinding.llMainPanelInfo.setEnabled(true);
        panelBinding.llMainPanelInfo.setOnClickListener(v -> {
            int[] command = {};
            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if (mPanel instanceof Anm24Net) {
                    command = getArmDisarmCommand24Net(mPanel);
                } else if (mPanel instanceof Amt8000) {
                    if (mPanel instanceof Elc6012Net) {
                        command = getArmDisarmElc6012Net((Elc6012Net) mPanel, false);
                    } else {
                        command = getArmOrDisarm8000Command((Amt8000) mPanel, false);
                    }
                } else {
                    List<int[]> commands = armOrDisarm2018or4010(false, mPanel);
                    while (commands.size() != 0) {
                        getSendCommandTaskBuilder(commands.remove(0)).execute();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                if (!(mPanel instanceof Amt4010 || mPanel instanceof Amt2018 || mPanel instanceof Amt2018ESmart)) {
                    getSendCommandTaskBuilder(command).execute();
                }
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.llMainStay.setOnClickListener(v -> {

            int[] command = {};
            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if (mPanel instanceof Amt4010 || mPanel instanceof Amt2018ESmart) {
                    List<int[]> commands = armOrDisarm2018or4010(true, mPanel);
                    while (commands.size() != 0) {
                        int[] commandToBeSent = commands.remove(0);
                        getSendCommandTaskBuilder(commandToBeSent).execute();
                    }
                } else if (mPanel instanceof Amt8000) {
                    if (mPanel instanceof Elc6012Net) {
                        if (((Particao) mPanel.getParticoes().get(0)).getPartitionStatus().charAt(7) == '1') {
                            command = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\0', 1);
                        } else {
                            command = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\u0002', 1);
                        }
                    } else {
                        command = getArmOrDisarm8000Command((Amt8000) mPanel, true);
                    }
                } else if (mPanel instanceof Anm24NetG2) {
                    if (mPanel.isPartitionBArmed() || mPanel.isSirenTriggered()) {
                        command = mPanel.getComandoDesativarCentral();
                    } else {
                        command = mPanel.getComandoAtivarB();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                if (!(mPanel instanceof Amt4010 || mPanel instanceof Amt2018ESmart)) {
                    getSendCommandTaskBuilder(command).execute();
                }
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.cvPartitionA.setOnClickListener(v -> {

            int[] command = {};
            sStatusFlag = 1;

            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();


                if (!(mPanel instanceof Amt2018) || mPanel.isPartitionedPanel() || (mPanel.isPartitionBArmed() || mPanel.isPartitionAArmed())) {
                    if (mPanel instanceof Elc6012Net) {
                        if (((Particao) mPanel.getParticoes().get(0)).getPartitionStatus().charAt(7) == '1') {
                            command = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\0', 2);
                        } else {
                            command = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\u0001', 2);
                        }
                    } else if (!mPanel.isPartitionAArmed()) {
                        command = mPanel.getComandoAtivarA();
                    } else {
                        command = mPanel.getComandoDesativarA();
                    }
                } else {
                    command = mPanel.getComandoAtivarA();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(command).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.rlStayPartitionA.setOnClickListener(v -> {

            int[] command = {};
            sStatusFlag = 1;
            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if (!mPanel.isPartitionAArmed()) {
                    command = mPanel.getComandoAtivarStayA();

                } else {
                    command = mPanel.getComandoDesativarA();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(command).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.cvPartitionB.setOnClickListener((View v) -> {

            int[] command = {};
            sStatusFlag = 1;

            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if (mPanel instanceof Elc6012Net) {
                    if (((Particao) mPanel.getParticoes().get(1)).getPartitionStatus().charAt(7) == '1') {
                        command = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\0', 1);
                    } else {
                        command = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\u0001', 1);
                    }
                } else {
                    if (!mPanel.isPartitionBArmed()) {
                        command = mPanel.getComandoAtivarB();
                    } else {
                        command = mPanel.getComandoDesativarB();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(command).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.rlStayPartitionB.setOnClickListener(v -> {
            int[] command = {};
            sStatusFlag = 1;
            mPanel.setIgnoreAlarmTriggered(true);
            stopAutoUpdate();

            try {
                if (mPanel instanceof Elc6012Net) {
                    if (mPanel.isArmedStay()) {
                        command = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\0', 1);
                    } else {
                        command = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\u0002', 1);
                    }
                } else {
                    if (!mPanel.isPartitionBArmed()) {
                        command = mPanel.getComandoAtivarStayB();
                    } else {
                        command = mPanel.getComandoDesativarB();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(command).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.cvPartitionC.setOnClickListener(v -> {
            int[] command = {};
            sStatusFlag = 1;
            mPanel.setIgnoreAlarmTriggered(true);
            stopAutoUpdate();
            try {
                if (!mPanel.isPartitionCArmed()) {
                    command = mPanel.getComandoAtivarC();
                } else {
                    command = mPanel.getComandoDesativarC();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(command).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.rlStayPartitionC.setOnClickListener((View v) -> {

            int[] command = {};
            sStatusFlag = 1;
            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if (!mPanel.isPartitionCArmed()) {
                    command = mPanel.getComandoAtivarStayC();
                } else {
                    command = mPanel.getComandoDesativarC();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(command).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.cvPartitionD.setOnClickListener(v -> {

            int[] command = {};
            sStatusFlag = 1;
            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if (!mPanel.isPartitionDArmed()) {
                    command = mPanel.getComandoAtivarD();
                } else {
                    command = mPanel.getComandoDesativarD();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(command).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.rlStayPartitionD.setOnClickListener(v -> {
            int[] command = {};
            sStatusFlag = 1;
            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if (!mPanel.isPartitionDArmed()) {
                    command = mPanel.getComandoAtivarStayD();
                } else {
                    command = mPanel.getComandoDesativarD();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(command).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.ibRenamePartitionA.setOnClickListener(v -> {
            panelBinding.tvPartitionA.setTag("StatusA");
            showPopupMenu(v, panelBinding.tvPartitionA, mPanel);
        });

        panelBinding.ibRenamePartitionB.setOnClickListener(v -> {
            panelBinding.tvPartitionB.setTag("StatusB");
            showPopupMenu(v, panelBinding.tvPartitionB, mPanel);
        });

        panelBinding.ibRenamePartitionC.setOnClickListener(v -> {
            panelBinding.tvPartitionC.setTag("StatusC");
            showPopupMenu(v, panelBinding.tvPartitionC, mPanel);
        });

        panelBinding.ibRenamePartitionD.setOnClickListener(v -> {
            panelBinding.tvPartitionD.setTag("StatusD");
            showPopupMenu(v, panelBinding.tvPartitionD, mPanel);
        });

        panelBinding.rlProblemsStatus.setOnClickListener(v -> viewNavigation(CentralMenuActivity.this, new ProblemsActivity(), mPanel));

        panelBinding.ivBattery.setOnClickListener(v -> viewNavigation(CentralMenuActivity.this, new ProblemsActivity(), mPanel));

        panelBinding.ivProblemsAlert.setOnClickListener(v -> viewNavigation(CentralMenuActivity.this, new ProblemsActivity(), mPanel));

        panelBinding.ivNewMessage.setOnClickListener(v -> viewNavigation(CentralMenuActivity.this, new ProblemsActivity(), mPanel));
    }

    public int[] getArmDisarmElc6012Net(Amt8000 amt8000, boolean isArmStay) {
        int[] command;
        if (isArmStay) {
            command = amt8000.getArmaDesarmaCentralAlarmeAmt8000('\u0002', 2);
        } else {
            if (amt8000.getStatusGeralParticao().contains("1") || amt8000.isSirenTriggered()) {
                command = amt8000.getArmaDesarmaCentralAlarmeAmt8000('\0', 255);
            } else {
                command = amt8000.getArmaDesarmaCentralAlarmeAmt8000('\u0001', 255);
            }
        }
        return command;
    }

    private SendCommandTask getSendCommandTaskBuilder(int[] command) {

        Progress progress = new Progress(this);
        ProgressDialog progressDialog = progress.progressShow(this, null, false);
        return new SendCommandTask(command, mSocketController, mPanel.getReceptor(), progressDialog, this, navBinding.getRoot());
    }

    public int[] getArmDisarmCommand24Net(Painel mPanel) {
        if (mPanel.isSirenTriggered() || mPanel.isPartitionAArmed() || mPanel.isPartitionBArmed()) {
            return mPanel.getComandoDesativarCentral();
        } else {
            return mPanel.getComandoAtivarA();
        }
    }

    public int[] getArmOrDisarm8000Command(Amt8000 amt8000, boolean stay) {
        int[] command;
        if (!amt8000.getStatusGeralParticao().contains("1") && !amt8000.isSirenTriggered()) {
            if (!stay) {
                command = amt8000.getArmaDesarmaCentralAlarmeAmt8000('\u0001', 255);
            } else {
                command = amt8000.getArmaDesarmaCentralAlarmeAmt8000('\u0002', 255);
            }
        } else {
            if (amt8000.getStatusGeralParticao().contains("1") && amt8000.getStatusGeralParticao().contains("0") && stay) {
                return amt8000.getArmaDesarmaCentralAlarmeAmt8000('\u0002', 255);
            }
            command = amt8000.getArmaDesarmaCentralAlarmeAmt8000('\0', 255);
        }
        return command;
    }

    private List<int[]> armOrDisarm2018or4010(boolean armStay, Painel p) {
        List<int[]> commands = new ArrayList<>();
        boolean completeArmOrDisarmFlag = !p.isPartitionedPanel() || (p.getReceptor().getBotaoPower() == 15) || (p.getReceptor().getBotaoPower() == 0);
        if (p.isSirenTriggered()) {
            commands.add((p.getComandoDesativarCentral()));
            return commands;
        }
        if (completeArmOrDisarmFlag) {
            sStatusFlag = 1;
            if (p.isAllPartitionsArmed()) {
                p.setIgnoreAlarmTriggered(true);
                commands.add(p.getComandoDesativarCentral());
                return commands;
            } else if (p.isCompleteDisarmed() || p.isPartialArmed()) {
                if (armStay) {
                    commands.add(p.getComandoAtivarCentralStay());
                } else {
                    commands.add(p.getComandoAtivarCentral());
                }
                return commands;
            }
        }
        // Bits of botaoPower select the partitions, lowest bit is partition A
        StringBuilder binaryString = new StringBuilder(Integer.toBinaryString(p.getReceptor().getBotaoPower()));
        while (binaryString.length() < 4) {
            binaryString.insert(0, "0");
        }
        if (p.isCompleteArmedStay() || p.isCompleteArmed()) {
            commands = getDisarm2018or4010Command(binaryString, p);
        } else {
            commands = getArm2018or4010Command(armStay, binaryString, p);
        }
        return commands;
    }

    public List<int[]> getArm2018or4010Command(boolean armStay, StringBuilder bin, Painel p) {
        sStatusFlag = calcFlagStatus(p, bin);
        List<int[]> commands = new ArrayList<>();
        if (bin.charAt(3) == '1') {
            if (p.isPartitionAArmed()) {
                commands.add(p.getComandoDesativarA());
            } else {
                if (armStay) {
                    commands.add(p.getComandoAtivarStayA());
                } else {
                    commands.add(p.getComandoAtivarA());
                }
            }
        }
        if (bin.charAt(2) == '1') {
            if (p.isPartitionBArmed()) {
                commands.add(p.getComandoDesativarB());
            } else {
                resendBypassCommand(true, commands);
                if (armStay) {
                    commands.add(p.getComandoAtivarStayB());
                } else {
                    commands.add(p.getComandoAtivarB());
                }

            }
        }

        if (p instanceof Amt4010){
            if (bin.charAt(1) == '1') {
                if (p.isPartitionCArmed()) {
                    commands.add(p.getComandoDesativarC());
                } else {
                    resendBypassCommand(true, commands);
                    if (armStay) {
                        commands.add(p.getComandoAtivarStayC());
                    } else {
                        commands.add(p.getComandoAtivarC());
                    }
                }
            }
            if (bin.charAt(0) == '1') {
                if (p.isPartitionDArmed()) {
                    commands.add(p.getComandoDesativarD());
                } else {
                    resendBypassCommand(false, commands);
                    if (armStay) {
                        commands.add(p.getComandoAtivarStayD());
                    } else {
                        commands.add(p.getComandoAtivarD());
                    }
                }
            }
        }
        return commands;
    }

    private void resendBypassCommand(boolean canResend, List<int[]> commands) {
        if (ZonaAdapter.zonasSelecionadas.size() > 0) {
            commands.add(mPanel.getByPassCommand(canResend));
        }
    }

    public List<int[]> getDisarm2018or4010Command(StringBuilder bin, Painel p) {
        sStatusFlag = calcFlagStatus(p, bin);
        List<int[]> commands = new ArrayList<>();
        if (bin.charAt(3) == '1' && p.isPartitionAArmed()) {
            p.setIgnoreAlarmTriggered(true);
            commands.add(p.getComandoDesativarA());
        } else if (bin.charAt(3) == '1' && !p.isPartitionAArmed()) {
            commands.add(p.getComandoAtivarA());
            sStatusFlag = sStatusFlag - 1;
        }
        if (bin.charAt(2) == '1' && p.isPartitionBArmed()) {
            p.setIgnoreAlarmTriggered(true);
            commands.add(p.getComandoDesativarB());
        } else if (bin.charAt(2) == '1' && !p.isPartitionBArmed()) {
            commands.add(p.getComandoAtivarB());
            sStatusFlag = sStatusFlag - 1;
        }
        if (p instanceof Amt4010) {
            if (bin.charAt(1) == '1' && p.isPartitionCArmed()) {
                p.setIgnoreAlarmTriggered(true);
                commands.add(p.getComandoDesativarC());
            } else if (bin.charAt(1) == '1' && !p.isPartitionCArmed()) {
                sStatusFlag = sStatusFlag - 1;
            }
            if (bin.charAt(0) == '1' && p.isPartitionDArmed()) {
                p.setIgnoreAlarmTriggered(true);
                commands.add(p.getComandoDesativarD());
            } else if (bin.charAt(0) == '1' && !p.isPartitionDArmed()) {
                sStatusFlag = sStatusFlag - 1;
            }
        }
        return commands;
    }

    public int calcFlagStatus(Painel p, StringBuilder binaryString) {
        return p instanceof Amt4010 ? (binaryString.charAt(0) == '1' ? 1 : 0) + (binaryString.charAt(1) == '1' ? 1 : 0) + (binaryString.charAt(2) == '1' ? 1 : 0) + (binaryString.charAt(3) == '1' ? 1 : 0) : (binaryString.charAt(3) == '1' ? 1 : 0) + (binaryString.charAt(2) == '1' ? 1 : 0);
    }

    private void updateGenericModelsActivity(Painel p) {
        if (p.isCompleteArmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.ARMED_COLOR, getString(R.string.ativado));
            if (p instanceof Amt4010 && p.getVersaoFirmware() > 80) {
                enableDisableStayCards(false, true, true, true, true, p);
            }
        } else if (p.isPartitionAArmed() || p.isPartitionBArmed() || p.isPartitionCArmed() || p.isPartitionDArmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado));
        } else {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.DISARMED_COLOR, getString(R.string.desativado));
            updatePartitionsCards(false, true, true, false, false, p);
            updatePartitionsStayCards(false, true, true, true, true, p);
        }
        isTriggered(p.isSirenTriggered());
        if ((!p.isPartitionedPanel() && p.isPartitionAArmed()) || p.isCompleteArmed()) {
            updatePartitionsCards(true, true, true, true, true, p);
        } else {
            if (p.isPartitionAArmed()) {
                updatePartitionsCards(true, true, false, false, false, p);
                updatePartitionsStayCards(true, true, false, false, false, p);
            } else {
                updatePartitionsCards(false, true, false, false, false, p);
                updatePartitionsStayCards(false, true, false, false, false, p);
            }
            if (p.isPartitionBArmed()) {
                updatePartitionsCards(true, false, true, false, false, p);
                updatePartitionsStayCards(true, false, true, false, false, p);
            } else {
                updatePartitionsCards(false, false, true, false, false, p);
                updatePartitionsStayCards(false, false, true, false, false, p);
            }
            if (p.isPartitionCArmed()) {
                updatePartitionsCards(true, false, false, true, false, p);
                updatePartitionsStayCards(true, false, false, true, false, p);
            } else {
                updatePartitionsCards(false, false, false, true, false, p);
                updatePartitionsStayCards(false, false, false, true, false, p);
            }
            if (p.isPartitionDArmed()) {
                updatePartitionsCards(true, false, false, false, true, p);
                updatePartitionsStayCards(true, false, false, false, true, p);
            } else {
                updatePartitionsCards(false, false, false, false, true, p);
                updatePartitionsStayCards(false, false, false, false, true, p);
            }
        }
    }

    private void update8000Activity(Painel p) {
        if (p.getStatusGeralParticao().charAt(0) == '1' && p.getStatusGeralParticao().charAt(1) == '1' && !p.isArmedStay()) {
            update8000PrimaryCards(R.drawable.custom_button_central_ativa, R.string.ativado, Constantes.ARMED_COLOR);
            enableDisableStayCards(false, false, false, false, false, p);
            isTriggered(p.isSirenTriggered());
        } else if (p.getStatusGeralParticao().charAt(0) == '1' && p.getStatusGeralParticao().charAt(1) == '1' && p.isArmedStay()) {
            update8000PrimaryCards(R.drawable.custom_button_central_ativa_parcial, R.string.ativado_noturno, Constantes.PARTIAL_ARMED_COLOR);
            for (Particao particao : p.getParticoes()) {
                if (particao.getUserPartition() == '1'
                        && particao.getPartitionStatus().charAt(7) == '1'
                        && particao.getPartitionStatus().charAt(6) == '0') {
                    enableDisableStayCards(false, false, false, false, false, p);
                    isTriggered(p.isSirenTriggered());
                    return;
                }
            }
            updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_ativa_parcial_stay, panelBinding.tvStay, Constantes.PARTIAL_ARMED_COLOR, panelBinding.rlStay, "#FFFFFF");
            isTriggered(p.isSirenTriggered());
        } else if (p.getStatusGeralParticao().charAt(0) == '0' && p.getStatusGeralParticao().charAt(1) == '1' && !p.isArmedStay()) {
            update8000PrimaryCards(R.drawable.custom_button_central_ativa_parcial, R.string.ativado_noturno, Constantes.PARTIAL_ARMED_COLOR);
            enableDisableStayCards(false, false, false, false, false, p);
            isTriggered(p.isSirenTriggered());
        } else if (p.getStatusGeralParticao().charAt(0) == '0' && p.getStatusGeralParticao().charAt(1) == '1') {
            update8000PrimaryCards(R.drawable.custom_button_central_ativa_parcial, R.string.ativado_noturno, Constantes.PARTIAL_ARMED_COLOR);
            updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_stay, panelBinding.tvStay, Constantes.DISARMED_COLOR, panelBinding.rlStay, "#FFFFFF");
            isTriggered(p.isSirenTriggered());
        } else {
            update8000PrimaryCards(R.drawable.custom_button_central, R.string.desativado, Constantes.DISARMED_COLOR);
            enableDisableStayCards(true, false, false, false, false, p);
            isTriggered(p.isSirenTriggered());
        }
    }

    private void update8000PrimaryCards(int imageResource, int textResource, String colorHex) {
        panelBinding.ivPanel.setImageResource(imageResource);
        panelBinding.tvPanelStatus.setText(getString(textResource));
        panelBinding.tvPanelStatus.setTextColor(Color.parseColor(colorHex));
        panelBinding.tvPanelName.setTextColor(Color.parseColor(colorHex));
    }

    private void updateECL6012Activity(Painel p) {
        try {
            if (p.isArmedStay()) {
                enableDisableStayCards(true, false, true, false, false, p);
                updatePartitionsStayCards(true, false, true, false, false, p);
                updateCard(panelBinding.ivPanel, R.drawable.custom_button_fence_partitial_armed, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
                updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
                if (((Particao) p.getParticoes().get(0)).getPartitionStatus().charAt(7) == '1') {
                    updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_fence_partitial, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado));
                } else {
                    updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_fence_disarmed, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.DISARMED_COLOR, getString(R.string.desativado));
                }
            } else if (p.isCompleteArmed()) {
                updateCard(panelBinding.ivPanel, R.drawable.custom_button_fence_complete_armed, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.ARMED_COLOR, getString(R.string.ativado));
                updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_fence_armed, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.ARMED_COLOR, getString(R.string.ativado));
                updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central_ativa, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.ARMED_COLOR, getString(R.string.ativado));
                enableDisableStayCards(false, false, true, false, false, p);
            } else if (p.isPartialArmed()) {
                updateCard(panelBinding.ivPanel, R.drawable.custom_button_fence_partitial_armed, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
                if (((Particao) p.getParticoes().get(0)).getPartitionStatus().charAt(7) == '1') {
                    updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_fence_partitial, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
                    updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.DISARMED_COLOR, getString(R.string.desativado));
                    enableDisableStayCards(true, false, true, false, false, p);
                } else {
                    updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_fence_disarmed, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.DISARMED_COLOR, getString(R.string.desativado));
                    updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
                    enableDisableStayCards(false, false, true, false, false, p);
                }
            } else {
                updateCard(panelBinding.ivPanel, R.drawable.custom_button_fence_complete_disarmed, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.DISARMED_COLOR, getString(R.string.desativado));
                updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_fence_disarmed, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.DISARMED_COLOR, getString(R.string.desativado));
                updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.DISARMED_COLOR, getString(R.string.desativado));
                enableDisableStayCards(true, false, true, false, false, p);
            }
        } finally {
            if (p.isSirenTriggered()) {
                isTriggered(p.isSirenTriggered());
            }
        }
    }

    private void update24NetActivity(Painel p) {
        if (p.isCompleteArmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.ARMED_COLOR, getString(R.string.ativado));
            if (p instanceof Anm24NetG2) {
                enableDisableStayCards(p.isCompleteArmed(), panelBinding.ivStay, panelBinding.tvStay, panelBinding.llMainStay);
            } else {
                updatePartitionsCards(true, true, true, false, false, p);
            }
        } else if (p.isPartialArmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
            updatePartitionsStayCards(p.isPartialArmed(), false, false, false, false, p);
            if (p instanceof Anm24NetG2) {
                enableDisableStayCards(p.isCompleteArmed(), panelBinding.ivStay, panelBinding.tvStay, panelBinding.llMainStay);
            } else {
                updatePartitionsCards(true, false, true, false, false, p);
            }
        } else {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.DISARMED_COLOR, getString(R.string.desativado));
            if (p instanceof Anm24NetG2) {
                enableDisableStayCards(p.isCompleteArmed(), panelBinding.ivStay, panelBinding.tvStay, panelBinding.llMainStay);
                updatePartitionsStayCards(p.isPartialArmed(), false, false, false, false, p);
            } else {
                updatePartitionsCards(false, true, true, false, false, p);
            }
        }
        isTriggered(p.isSirenTriggered());
    }

    private void update2018ESmartActivity(Painel p) {
        updatePartitionsCards(p.isCompleteArmed(), true, true, true, true, p);
        updatePartitionsStayCards(p.isCompleteStayArmed(), true, true, true, true, p);
        enableDisableStayCards(!p.isCompleteArmed() || p.isCompleteStayArmed(), true, true, false, false, p);
        if (p.isCompleteDisarmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.DISARMED_COLOR, getString(R.string.desativado));
            isTriggered(p.isSirenTriggered());
        } else {
            if (p.isCompleteArmed()) {
                updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.ARMED_COLOR, getString(R.string.ativado));
                isTriggered(p.isSirenTriggered());
            } else {
                updateCard(panelBinding.ivPanel, R.drawable.central_ativada_parcial, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
                isTriggered(p.isSirenTriggered());
                updatePartitionsCards(p.isPartitionAArmed(), true, false, false, false, p);
                updatePartitionsStayCards(p.isStayAArmed(), true, false, false, false, p);
                enableDisableStayCards(p.isPartitionAArmed() && !p.isStayAArmed(), panelBinding.ivStayA, panelBinding.tvStatusStayA, panelBinding.rlStayPartitionA);
                updatePartitionsCards(p.isPartitionBArmed(), false, true, false, false, p);
                updatePartitionsStayCards(p.isStayBArmed(), false, true, false, false, p);
                enableDisableStayCards(p.isPartitionBArmed() && !p.isStayBArmed(), panelBinding.ivStayB, panelBinding.tvStatusStayB, panelBinding.rlStayPartitionB);
                enableDisableStayCards(p.isPartitionAArmed() && !p.isStayAArmed() || p.isPartitionBArmed() && !p.isStayBArmed(), panelBinding.ivStay, panelBinding.tvStay, panelBinding.llMainStay);
            }
        }
    }

    private void update4010Activity(Painel p) {
        updatePartitionsCards(p.isCompleteArmed(), true, true, true, true, p);
        updatePartitionsStayCards(p.isCompleteStayArmed(), true, true, true, true, p);
        enableDisableStayCards(!p.isCompleteArmed() || p.isCompleteStayArmed(), true, true, true, true, p);
        if (p.isCompleteDisarmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.DISARMED_COLOR, getString(R.string.desativado));
            isTriggered(p.isSirenTriggered());
        } else {
            if (p.isCompleteArmed()) {
                updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.ARMED_COLOR, getString(R.string.ativado));
                isTriggered(p.isSirenTriggered());
            } else {
                updateCard(panelBinding.ivPanel, R.drawable.central_ativada_parcial, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
                isTriggered(p.isSirenTriggered());
                updatePartitionsCards(p.isPartitionAArmed(), true, false, false, false, p);
                updatePartitionsStayCards(p.isStayAArmed(), true, false, false, false, p);
                enableDisableStayCards(p.isPartitionAArmed() && !p.isStayAArmed(), panelBinding.ivStayA, panelBinding.tvStatusStayA, panelBinding.rlStayPartitionA);
                updatePartitionsCards(p.isPartitionBArmed(), false, true, false, false, p);
                updatePartitionsStayCards(p.isStayBArmed(), false, true, false, false, p);
                enableDisableStayCards(p.isPartitionBArmed() && !p.isStayBArmed(), panelBinding.ivStayB, panelBinding.tvStatusStayB, panelBinding.rlStayPartitionB);
                updatePartitionsCards(p.isPartitionCArmed(), false, false, true, false, p);
                updatePartitionsStayCards(p.isStayCArmed(), false, false, true, false, p);
                enableDisableStayCards(p.isPartitionCArmed() && !p.isStayCArmed(), panelBinding.ivStayC, panelBinding.tvStatusStayC, panelBinding.rlStayPartitionC);
                updatePartitionsCards(p.isPartitionDArmed(), false, false, false, true, p);
                updatePartitionsStayCards(p.isStayDArmed(), false, false, false, true, p);
                enableDisableStayCards(p.isPartitionDArmed() && !p.isStayDArmed(), panelBinding.ivStayD, panelBinding.tvStatusStayD, panelBinding.rlStayPartitionD);
                enableDisableStayCards(p.isPartitionAstay() && p.isPartitionAArmed() && !p.isStayAArmed() || p.isPartitionBstay() && p.isPartitionBArmed() && !p.isStayBArmed() || p.isPartitionCstay() && p.isPartitionCArmed() && !p.isStayCArmed() || p.isPartitionDstay() && p.isPartitionDArmed() && !p.isStayDArmed(), panelBinding.ivStay, panelBinding.tvStay, panelBinding.llMainStay);
            }
        }
    }

    public void isTriggered(boolean isSirenTriggered) {
        if (isSirenTriggered) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_disparada, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.ARMED_COLOR, getString(R.string.disparado));
        }
    }

    private void update2018Activity(Painel p) {
        updatePartitionsCards(p.isCompleteArmed(), true, true, false, false, p);
        if (p.isCompleteDisarmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.DISARMED_COLOR, getString(R.string.desativado));
            isTriggered(p.isSirenTriggered());
        } else {
            if (p.isCompleteArmed()) {
                updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.ARMED_COLOR, getString(R.string.ativado));
                isTriggered(p.isSirenTriggered());
            } else {
                if (p.isPartialArmed()) {
                    updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
                    isTriggered(p.isSirenTriggered());
                    if (!p.isPartitionBArmed()) {
                        updatePartitionsCards(true, true, false, false, false, p);
                        updatePartitionsCards(false, false, true, false, false, p);
                    } else {
                        updatePartitionsCards(true, false, true, false, false, p);
                        updatePartitionsCards(false, true, false, false, false, p);
                    }
                }
            }
        }
    }

    private void createPartitionsCards(Painel p) {
        if (p.isPartitionedPanel()) {
            panelBinding.llPartition.setVisibility(View.VISIBLE);
            boolean anm24Net = p instanceof Anm24Net;
            if (!anm24Net) {
                panelBinding.cvPartitionA.setVisibility(View.VISIBLE);
                panelBinding.tvPartitionA.setVisibility(View.VISIBLE);
            }
            if (!(p instanceof Anm24NetG2)) {
                panelBinding.cvPartitionB.setVisibility(View.VISIBLE);
                panelBinding.tvPartitionB.setVisibility(View.VISIBLE);
                panelBinding.ibRenamePartitionB.setVisibility(anm24Net ? View.GONE : View.VISIBLE);
            }
            if (p instanceof Amt4010) {
                panelBinding.cvPartitionC.setVisibility(View.VISIBLE);
                panelBinding.tvPartitionC.setVisibility(View.VISIBLE);
                panelBinding.cvPartitionD.setVisibility(View.VISIBLE);
                panelBinding.tvPartitionD.setVisibility(View.VISIBLE);
            }
            if (p instanceof Elc6012Net || p instanceof Amt2018ESmart) {
                if (((Particao) p.getParticoes().get(0)).getUserPartition() == '0') {
                    panelBinding.cvPartitionA.setVisibility(View.GONE);
                }
                if (((Particao) p.getParticoes().get(1)).getUserPartition() == '0') {
                    panelBinding.cvPartitionB.setVisibility(View.GONE);
                }
            }
        } else {
            if (p instanceof Amt2018) {
                panelBinding.llPartition.setVisibility(View.VISIBLE);
                panelBinding.cvPartitionA.setVisibility(View.VISIBLE);
                panelBinding.tvPartitionA.setVisibility(View.VISIBLE);
                panelBinding.cvPartitionB.setVisibility(View.GONE);
                panelBinding.tvPartitionB.setVisibility(View.GONE);
            } else {
                panelBinding.llPartition.setVisibility(View.GONE);
                panelBinding.cvPartitionA.setVisibility(View.GONE);
                panelBinding.tvPartitionA.setVisibility(View.GONE);
                panelBinding.cvPartitionB.setVisibility(View.GONE);
                panelBinding.tvPartitionB.setVisibility(View.GONE);
                if (p instanceof Amt4010) {
                    panelBinding.cvPartitionC.setVisibility(View.GONE);
                    panelBinding.tvPartitionC.setVisibility(View.GONE);
                    panelBinding.cvPartitionD.setVisibility(View.GONE);
                    panelBinding.tvPartitionD.setVisibility(View.GONE);
                }
            }
        }
    }

    private void updatePartitionsCards(boolean isCompleteArmed, boolean partitionA, boolean partitionB, boolean partitionC, boolean partitionD, Painel p) {
        if (isCompleteArmed) {
            if (partitionA) {
                updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
            }
            if (partitionB) {
                updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
            }
            if (partitionC) {
                updateCard(panelBinding.ivPartitionC, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPartitionC, panelBinding.tvStatusPartitionC, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
            }
            if (partitionD) {
                updateCard(panelBinding.ivPartitionD, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPartitionD, panelBinding.tvStatusPartitionD, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
            }
            if (partitionA && partitionB && !p.isPartialArmed()) {
                enableDisableStayCards(false, true, true, true, true, p);
                updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_central_ativa, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.ARMED_COLOR, getString(R.string.ativado));
                updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central_ativa, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.ARMED_COLOR, getString(R.string.ativado));
                if (p instanceof Amt4010 && partitionC && partitionD) {
                    updateCard(panelBinding.ivPartitionC, R.drawable.custom_button_central_ativa, panelBinding.tvPartitionC, panelBinding.tvStatusPartitionC, Constantes.ARMED_COLOR, getString(R.string.ativado));
                    updateCard(panelBinding.ivPartitionD, R.drawable.custom_button_central_ativa, panelBinding.tvPartitionD, panelBinding.tvStatusPartitionD, Constantes.ARMED_COLOR, getString(R.string.ativado));
                }
            }
        } else {
            if (partitionA) {
                updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_central, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.DISARMED_COLOR, getString(R.string.desativado));
                enableDisableStayCards(true, true, false, false, false, p);
            }
            if (partitionB) {
                updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.DISARMED_COLOR, getString(R.string.desativado));
                enableDisableStayCards(true, false, true, false, false, p);
            }
            if (partitionC) {
                updateCard(panelBinding.ivPartitionC, R.drawable.custom_button_central, panelBinding.tvPartitionC, panelBinding.tvStatusPartitionC, Constantes.DISARMED_COLOR, getString(R.string.desativado));
                enableDisableStayCards(true, false, false, true, false, p);
            }
            if (partitionD) {
                updateCard(panelBinding.ivPartitionD, R.drawable.custom_button_central, panelBinding.tvPartitionD, panelBinding.tvStatusPartitionD, Constantes.DISARMED_COLOR, getString(R.string.desativado));
                enableDisableStayCards(true, false, false, false, true, p);
            }
        }
    }

    private void updateCard(ImageView imageView, int balanco_central_armado, TextView panelName, TextView panelStatus, String armedColor, String ativado) {
        imageView.setImageResource(balanco_central_armado);
        panelName.setTextColor(Color.parseColor(armedColor));
        panelStatus.setTextColor(Color.parseColor(armedColor));
        panelStatus.setText(ativado);
    }

    private void createStayCards(Painel p) {
        if (p instanceof Elc6012Net) {
            if (p.isStay()) {
                panelBinding.rlStayPartitionB.setVisibility(View.VISIBLE);
                panelBinding.tvStatusStayB.setVisibility(View.VISIBLE);
            } else {
                panelBinding.rlStayPartitionB.setVisibility(View.GONE);
                panelBinding.tvStatusStayB.setVisibility(View.GONE);
            }
        } else if (p instanceof Anm24NetG2) {
            if (p.isStay()) {
                panelBinding.rlStay.setVisibility(View.VISIBLE);
                panelBinding.rlStay.setVisibility(View.VISIBLE);
            } else {
                panelBinding.rlStay.setVisibility(View.GONE);
                panelBinding.rlStay.setVisibility(View.GONE);
            }
        } else if (p instanceof Amt8000) {
            if (!p.isPartitionedPanel()) {
                panelBinding.rlStay.setVisibility(p.isStay() ? View.VISIBLE : View.GONE);
            }
        } else if (p instanceof Amt2018ESmart) {
            if (p.isStay()) {
                panelBinding.rlStay.setVisibility(View.VISIBLE);
            } else {
                panelBinding.rlStay.setVisibility(View.GONE);
            }
            if (p.getParticoes() != null && ((Particao) p.getParticoes().get(0)).isArmStayEnbled()) {
                panelBinding.rlStayPartitionA.setVisibility(View.VISIBLE);
                panelBinding.tvStatusStayA.setVisibility(View.VISIBLE);
            } else {
                panelBinding.rlStayPartitionA.setVisibility(View.GONE);
                panelBinding.tvStatusStayA.setVisibility(View.GONE);
            }

            if (p.getParticoes() != null && ((Particao) p.getParticoes().get(1)).isArmStayEnbled()) {
                panelBinding.rlStayPartitionB.setVisibility(View.VISIBLE);
                panelBinding.tvStatusStayB.setVisibility(View.VISIBLE);
            } else {
                panelBinding.rlStayPartitionB.setVisibility(View.GONE);
                panelBinding.tvStatusStayB.setVisibility(View.GONE);
            }
        } else {
            if (p.isStay()) {
                panelBinding.llMainStay.setEnabled(true);
                panelBinding.rlStay.setVisibility(View.VISIBLE);
                if (p.isPartitionAstay()) {
                    panelBinding.rlStayPartitionA.setVisibility(View.VISIBLE);
                    panelBinding.tvStatusStayA.setVisibility(View.VISIBLE);
                } else {
                    panelBinding.rlStayPartitionA.setVisibility(View.GONE);
                    panelBinding.tvStatusStayA.setVisibility(View.GONE);
                }
                if (p.isPartitionBstay()) {
                    panelBinding.rlStayPartitionB.setVisibility(View.VISIBLE);
                    panelBinding.tvStatusStayB.setVisibility(View.VISIBLE);
                } else {
                    panelBinding.rlStayPartitionB.setVisibility(View.GONE);
                    panelBinding.tvStatusStayB.setVisibility(View.GONE);
                }
                if (p.isPartitionCstay()) {
                    panelBinding.rlStayPartitionC.setVisibility(View.VISIBLE);
                    panelBinding.tvStatusStayC.setVisibility(View.VISIBLE);
                } else {
                    panelBinding.rlStayPartitionC.setVisibility(View.GONE);
                    panelBinding.tvStatusStayC.setVisibility(View.GONE);
                }
                if (p.isPartitionDstay()) {
                    panelBinding.rlStayPartitionD.setVisibility(View.VISIBLE);
                    panelBinding.tvStatusStayD.setVisibility(View.VISIBLE);
                } else {
                    panelBinding.rlStayPartitionD.setVisibility(View.GONE);
                    panelBinding.tvStatusStayD.setVisibility(View.GONE);
                }
            } else {
                panelBinding.rlStay.setVisibility(View.GONE);
                panelBinding.rlStayPartitionA.setVisibility(View.GONE);
                panelBinding.tvStatusStayA.setVisibility(View.GONE);
                panelBinding.rlStayPartitionB.setVisibility(View.GONE);
                panelBinding.tvStatusStayB.setVisibility(View.GONE);
                panelBinding.rlStayPartitionC.setVisibility(View.GONE);
                panelBinding.tvStatusStayC.setVisibility(View.GONE);
                panelBinding.rlStayPartitionD.setVisibility(View.GONE);
                panelBinding.tvStatusStayD.setVisibility(View.GONE);
            }
        }
    }

    private void updatePartitionsStayCards(boolean isCompleteArmed, boolean partitionA, boolean partitionB, boolean partitionC, boolean partitionD, Painel p) {
        if (!p.isArmedStay()) {
            updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_stay, panelBinding.tvStay, Constantes.DISARMED_COLOR, panelBinding.rlStay, "#FFFFFF");
        } else {
            updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_ativa_parcial_stay, panelBinding.tvStay, Constantes.PARTIAL_ARMED_COLOR, panelBinding.rlStay, "#FFFFFF");
        }
        if (isCompleteArmed) {
            if (partitionA) {
                updateStayCardsAtt(panelBinding.ivStayA, R.drawable.custom_button_central_ativa_parcial_stay, panelBinding.tvStatusStayA, Constantes.PARTIAL_ARMED_COLOR, panelBinding.rlStayPartitionA, "#FFFFFF");
            }
            if (partitionB) {
                updateStayCardsAtt(panelBinding.ivStayB, R.drawable.custom_button_central_ativa_parcial_stay, panelBinding.tvStatusStayB, Constantes.PARTIAL_ARMED_COLOR, panelBinding.rlStayPartitionB, "#FFFFFF");
            }
            if (partitionC) {
                updateStayCardsAtt(panelBinding.ivStayC, R.drawable.custom_button_central_ativa_parcial_stay, panelBinding.tvStatusStayC, Constantes.PARTIAL_ARMED_COLOR, panelBinding.rlStayPartitionC, "#FFFFFF");
            }
            if (partitionD) {
                updateStayCardsAtt(panelBinding.ivStayD, R.drawable.custom_button_central_ativa_parcial_stay, panelBinding.tvStatusStayD, Constantes.PARTIAL_ARMED_COLOR, panelBinding.rlStayPartitionD, "#FFFFFF");
            }
        } else {
            if (partitionA) {
                updateStayCardsAtt(panelBinding.ivStayA, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayA, Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionA, "#FFFFFF");
            }
            if (partitionB) {
                updateStayCardsAtt(panelBinding.ivStayB, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayB, Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionB, "#FFFFFF");
            }
            if (partitionC) {
                updateStayCardsAtt(panelBinding.ivStayC, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayC, Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionC, "#FFFFFF");
            }
            if (partitionD) {
                updateStayCardsAtt(panelBinding.ivStayD, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayD, Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionD, "#FFFFFF");
            }
        }
    }

    private void updateStayCardsAtt(ImageView imageView, int custom_button_central_stay, TextView in, String disarmedColor, View rlStayPartitionA, String white) {
        imageView.setImageResource(custom_button_central_stay);
        in.setTextColor(Color.parseColor(disarmedColor));
        rlStayPartitionA.setBackgroundColor(Color.parseColor(white));
    }

    private void enableDisableStayCards(boolean isEnabled, ImageView mainStayImageView, TextView mainStayTextView, View mainStayLayout) {
        if (isEnabled) {
            updateStayCardsAtt(mainStayImageView, R.drawable.custom_button_central_stay_disable, mainStayTextView, Constantes.DISABLED_COLOR, mainStayLayout, Constantes.DISABLED_BACKGROUND_COLOR);
            mainStayLayout.setEnabled(false);
        } else {
            mainStayLayout.setBackgroundColor(getColor(R.color.White));
            mainStayLayout.setEnabled(true);
        }
    }

    private void enableDisableStayCards(boolean isEnabled, boolean isPartitionA, boolean isPartitionB, boolean isPartitionC, boolean isPartitionD, Painel p) {
        if (isEnabled) {
            if ((p instanceof Amt8000 || !p.isArmedStay()) && !(p instanceof Elc6012Net)) {
                panelBinding.llMainStay.setEnabled(true);
                updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_stay, panelBinding.tvStay, Constantes.DISARMED_COLOR, panelBinding.rlStay, "#FFFFFF");
                if (p instanceof Amt8000) {
                    return;
                }
            }
            if (isPartitionA) {
                panelBinding.rlStayPartitionA.setEnabled(true);
                updateStayCardsAtt(panelBinding.ivStayA, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayA, Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionA, "#FFFFFF");
            }
            if (isPartitionB) {
                panelBinding.rlStayPartitionB.setEnabled(true);
                updateStayCardsAtt(panelBinding.ivStayB, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayB, Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionB, "#FFFFFF");
            }
            if (isPartitionC) {
                panelBinding.rlStayPartitionC.setEnabled(true);
                updateStayCardsAtt(panelBinding.ivStayC, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayC, Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionC, "#FFFFFF");
            }
            if (isPartitionD) {
                panelBinding.rlStayPartitionD.setEnabled(true);
                updateStayCardsAtt(panelBinding.ivStayD, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayD, Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionD, "#FFFFFF");
            }
            if (!p.isCompleteStayArmed()) {
                panelBinding.llMainStay.setEnabled(true);
                updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_stay, panelBinding.tvStay, Constantes.DISARMED_COLOR, panelBinding.rlStay, "#FFFFFF");
            }
        } else {
            if ((p instanceof Amt8000 || !p.isArmedStay()) && !(p instanceof Elc6012Net)) {
                panelBinding.llMainStay.setEnabled(false);
                updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_stay_disable, panelBinding.tvStay, Constantes.DISABLED_COLOR, panelBinding.rlStay, Constantes.DISABLED_BACKGROUND_COLOR);
                if (p instanceof Amt8000) {
                    return;
                }
            }
            if (isPartitionA) {
                panelBinding.rlStayPartitionA.setEnabled(false);
                updateStayCardsAtt(panelBinding.ivStayA, R.drawable.custom_button_central_stay_disable, panelBinding.tvStatusStayA, Constantes.DISABLED_COLOR, panelBinding.rlStayPartitionA, Constantes.DISABLED_BACKGROUND_COLOR);
            }
            if (isPartitionB) {
                panelBinding.rlStayPartitionB.setEnabled(false);
                updateStayCardsAtt(panelBinding.ivStayB, R.drawable.custom_button_central_stay_disable, panelBinding.tvStatusStayB, Constantes.DISABLED_COLOR, panelBinding.rlStayPartitionB, Constantes.DISABLED_BACKGROUND_COLOR);
            }
            if (isPartitionC) {
                panelBinding.rlStayPartitionC.setEnabled(false);
                updateStayCardsAtt(panelBinding.ivStayC, R.drawable.custom_button_central_stay_disable, panelBinding.tvStatusStayC, Constantes.DISABLED_COLOR, panelBinding.rlStayPartitionC, Constantes.DISABLED_BACKGROUND_COLOR);
            }
            if (isPartitionD) {
                panelBinding.rlStayPartitionD.setEnabled(false);
                updateStayCardsAtt(panelBinding.ivStayD, R.drawable.custom_button_central_stay_disable, panelBinding.tvStatusStayD, Constantes.DISABLED_COLOR, panelBinding.rlStayPartitionD, Constantes.DISABLED_BACKGROUND_COLOR);
            }
            if (p.isCompleteStayArmed()) {
                panelBinding.llMainStay.setEnabled(false);
                updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_stay_disable, panelBinding.tvStay, Constantes.DISABLED_COLOR, panelBinding.rlStay, Constantes.DISABLED_BACKGROUND_COLOR);
            }
        }
    }

    public void triggerAudiblePanic(Painel p) {
        try {
            int[] command = {69, 1};
            if (p instanceof Amt8000) {
                command = ((Amt8000) p).comandPanicoAmt8000(1);
            }
            getSendCommandTaskBuilder(command).execute();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public void triggerSilentPanic(Painel p) {
        try {
            int[] command = {69, 0};
            if (p instanceof Amt8000) {
                command = ((Amt8000) p).comandPanicoAmt8000(0);
            }
            getSendCommandTaskBuilder(command).execute();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public void triggerMedicalEmergency(Painel p) {
        try {
            int[] command = ((Amt8000) p).comandPanicoAmt8000(3);
            getSendCommandTaskBuilder(command).execute();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public void triggerFirePanic(Painel p) {
        try {
            int[] command = ((Amt8000) p).comandPanicoAmt8000(2);
            getSendCommandTaskBuilder(command).execute();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public void getStatus(int[] previousCommand) {
        stopAutoUpdate();
        buildGetStatusTask(mSocketController, mPanel, this, previousCommand).execute();
    }

    private void goToZones(Painel p) {
        if (p instanceof Elc6012Net || p instanceof Anm24NetG2) {
            if (p.getZonas().isEmpty()) {
                dialog = buildAndShowAlerts(new AlertDialog.Builder(this, R.style.AlertDialogTheme), getString(R.string.msgAlertaZonaHabilitada), this);
            } else {
                progressShow(this);
                viewNavigation(CentralMenuActivity.this, new ZonesActivity(), p);
            }
        } else if (p instanceof Amt8000) {
            try {
                if (p.getZonas().isEmpty()) {
                    dialog = buildAndShowAlerts(new AlertDialog.Builder(this, R.style.AlertDialogTheme), getString(R.string.msgAlertaZonaHabilitada), this);
                } else {
                    progressShow(this);
                    if (socketAtivo(mSocketController)) {
                        viewNavigation(CentralMenuActivity.this, new ZonesActivity(), p);
                    } else {
                        socketErrorToast();
                        segueMain();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        } else if (p instanceof Amt2018ESmart) {
            try {
                progressShow(this);
                if (socketAtivo(mSocketController)) {
                    viewNavigation(CentralMenuActivity.this, new ZonesActivity(), p);
                } else {
                    socketErrorToast();
                    segueMain();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        } else {
            try {
                progressShow(this);
                if (socketAtivo(mSocketController)) {
                    viewNavigation(CentralMenuActivity.this, new ZonasActivity(), p);
                } else {
                    socketErrorToast();
                    segueMain();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    private void goToEvents(Painel p) {
        stopAutoUpdate();
        Progress progress = new Progress(this);
        ProgressDialog progressDialog = progress.progressShow(this, getString(R.string.lblBaixandoEventos), true);
        if ((p.isPanelUsing5c()) || p instanceof Amt8000 || p instanceof Anm24Net) {
            DownloadEventsService eventService;
            if (p instanceof Elc6012Net) {
                eventService = new DownloadElcEventsServiceImpl(mSocketController, p);
            } else if (p instanceof Amt8000) {
                eventService = new Download8000EventsServiceImpl(mSocketController, p);
            } else if (p instanceof Anm24Net) {
                eventService = new Download24NetEventsServiceImpl(mSocketController, p);
            } else {
                eventService = new DownloadAmtEventsServiceImpl(mSocketController, p);
            }
            new DownloadEventsTask(eventService, this, progressDialog, this).execute();
        } else if (shouldShowDownloadPasswordAlert(p)) {
            Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgSenhaEventos)).show();
        } else {
            try {
                progressShow(CentralMenuActivity.this, getString(R.string.lblBaixandoEventos), true, true);
                BaixarEventos be = new BaixarEventos(this, mSocketController, p, mHandlerReadEvents, getTimeout(Constantes.Timeout.SLEEP_STATUS_2S, this));
                be.start();
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    private boolean shouldShowDownloadPasswordAlert(Painel p) {
        return p.getReceptor().getSenhaDownload() == null || p.getReceptor().getSenhaDownload().isEmpty() || p.getReceptor().getSenhaDownload().length() < 6;
    }

    private void alertSyncMessages(final TranslateAndSyncNamesWithCloudService syncService) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(R.string.atencao);
        builder.setMessage(this.getString(R.string.msgAlertSyncMessages))
                .setIcon(ActivityHelper.getAlertIcon(this))
                .setPositiveButton(getString(R.string.btnSim), (dialog, which) -> startSyncMessage(syncService))
                .setNegativeButton(getString(R.string.btnNao), (dialog, which) -> dialog.dismiss());
        dialog = builder.show();
    }

    private void startSyncMessage(TranslateAndSyncNamesWithCloudService syncService) {
        stopAutoUpdate();
        buildSyncName(this,
                this, new Progress(this).progressShow(this, getString(R.string.msgSincronizando), true), syncService).execute();
    }

    private void logout() {
        stopAutoUpdate();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(R.string.tltSair);
        builder.setMessage(this.getString(R.string.msgSair))
                .setIcon(ActivityHelper.getAlertIcon(this))
                .setPositiveButton(getString(R.string.btnSim), (dialog, which) -> {
                    SendDisconnectTask sendDisconnectCommandTask = new SendDisconnectTask(mSocketController, mPanel, this);
                    sendDisconnectCommandTask.execute();
                })
                .setNegativeButton(getString(R.string.btnNao), (dialog, which) -> {
                    dialog.dismiss();
                    startAutoUpdate();
                });
        dialog = builder.show();
    }

    public void viewNavigation(Activity atual, Activity activity, Painel p) {
        viewNavigation(atual, activity, p, null);
    }

    public void viewNavigation(Activity atual, Activity activity, Painel p, Bundle extras) {
        try {
            dismissProgress();
            Intent intent = new Intent(atual, activity.getClass());
            intent.putExtra("receptor", p.getReceptor());
            intent.putExtra("painel", p);
            if (extras != null) {
                intent.putExtras(extras);
            }
            progressDismiss();
            activityResultLauncher.launch(intent);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    void activateReviewInfo() {
        mReviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = mReviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            try {
                if (task.isSuccessful()) {
                    mReviewInfo = task.getResult();
                } else {
                    if (Util.getSdkLevel() > Build.VERSION_CODES.N) {
                        ReviewException reviewException = (ReviewException) task.getException();
                        int reviewErrorCode = 0;
                        if (reviewException != null) {
                            reviewErrorCode = reviewException.getErrorCode();
                        }
                        Log.e(TAG, "Review error code" + reviewErrorCode);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        });
    }

    void startReviewFlow() {
        if (mReviewInfo != null) {
            Task<Void> flow = mReviewManager.launchReviewFlow(this, mReviewInfo);
            flow.addOnCompleteListener(task -> {
            });
        }
    }

    private void showPopupMenu(View anchor, TextView tvPartition, Painel p) {

        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        final MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_rename_partition, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(CentralMenuActivity.this, R.style.AlertDialogTheme);
            builder.setTitle(R.string.lblTituloDialogParticao);
            final EditText newName = new EditText(CentralMenuActivity.this);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(20);
            newName.setFilters(FilterArray);
            newName.setInputType(InputType.TYPE_CLASS_TEXT);
            newName.setText(tvPartition.getText());
            newName.setTextColor(getResources().getColor(R.color.Black));
            newName.setBackground(AppCompatResources.getDrawable(CentralMenuActivity.this, R.drawable.edit_text_gray));
            builder.setView(newName);
            builder.setPositiveButton("OK", (dialog, which) -> {

                tvPartition.setText(newName.getText().toString());
                switch ((String) tvPartition.getTag()) {
                    case "StatusA":
                        p.getReceptor().setNamePartA(tvPartition.getText().toString());
                        break;
                    case "StatusB":
                        p.getReceptor().setNamePartB(tvPartition.getText().toString());
                        break;
                    case "StatusC":
                        p.getReceptor().setNamePartC(tvPartition.getText().toString());
                        break;
                    case "StatusD":
                        p.getReceptor().setNamePartD(tvPartition.getText().toString());
                        break;
                }

                long res = new ReceptorDAO(CentralMenuActivity.this).salvar(p.getReceptor());

                String msg = mPanel.getReceptor().getId() != null ? getString(R.string.msgDadosAtualizados)
                        : getString(R.string.msgReceptorCadastrado);
                if (res > 0) {
                    Util.getSnackBar(navBinding.getRoot(), msg).show();
                }
            });

            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
            dialog = builder.show();
            return false;
        });
        popup.show();
    }

    @Override
    public void onSendCommandTaskFinished(List<String> status, int result, int[] command, ProgressDialog d) {
        if (mPanel instanceof Amt8000 && !(mPanel instanceof Elc6012Net)) {
            mResponseService.interpretCommandResponse(result, command, mPanel);
            getStatus(command);
            startAutoUpdate();
            dismissDialog(d);
            callReviewApi(result, command);
        } else if (mPanel instanceof Amt2018ESmart || mPanel instanceof Elc6012Net || (mPanel instanceof Amt4010 && status.size() > 10)) {
            if (status.size() > 3) {
                updateViewData(mPanel.updateStatusAttributes(status, this, false));
            }
            mResponseService.interpretCommandResponse(result, command, mPanel);
            startAutoUpdate();
            dismissDialog(d);
            callReviewApi(result, command);
        } else {
            mResponseService.interpretCommandResponse(result, command, mPanel);
            getStatus(command);
            startAutoUpdate();
            dismissDialog(d);
            callReviewApi(result, command);
        }
    }

    private void dismissDialog(ProgressDialog d) {
        try {
            if (!ActivityHelper.isAppInBackGround() && d != null && d.isShowing()) {
                d.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    private void callReviewApi(int result, int[] command) {
        if (ResponseServiceImpl.isDisarmCommand(command, mPanel) && (result == Constantes.HANDLER_MESSAGE_COMPLETED)) {
            if (!mReviewFlag && Util.getSdkLevel() > Build.VERSION_CODES.N) {
                startReviewFlow();
                mReviewFlag = true;
            }
        }
    }

    @Override
    public void onDownloadEventsFinished(List<String> events, ProgressDialog progressDialog) {
        if (events.size() > 0) {
            Bundle extras = new Bundle();
            extras.putStringArrayList("events", (ArrayList<String>) events);
            CentralMenuActivity.this.viewNavigation(CentralMenuActivity.this, new EventsActivity(), mPanel, extras);
            progressDialog.dismiss();
        } else {
            startAutoUpdate();
            progressDialog.dismiss();
            Util.getSnackBar(navBinding.getRoot(), getString(R.string.all_canceled_operation_msg)).show();
        }
    }

    @Override
    public void onNoNewEvents(ProgressDialog progressDialog) {

        final ProgressDialog progressDial = progressDialog;
        Thread threadDialog = new Thread() {
            public void run() {
                Looper.prepare();
                int total = 0;
                while (total < 100) {
                    try {
                        sleep(25);
                        total += 2;
                        progressDial.setProgress(total);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "", e);
                    }
                }
                progressDial.dismiss();
                runOnUiThread(() -> {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("noEvents", new ArrayList<>());
                    viewNavigation(CentralMenuActivity.this, new EventsActivity(), mPanel, bundle);
                });
            }

        };
        threadDialog.start();
        startAutoUpdate();
    }

    @Override
    public void onSyncNamesComplete(boolean isSuccessful) {
        Painel p = null;
        if (isSuccessful) {
            Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgSucessoSincronismo)).show();
            ReceptorDAO dao = new ReceptorDAO(this);
            try {
                p = mPanel.updateStatusAttributes(mPanel.getStatus(new SocketController(new ShareDiagnosticServiceImpl(this))), this, false);
                p.setNewMessages(false);
                updateViewData(p);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
            if (!(mPanel instanceof Amt2018ESmart)) {
                mPanel.setMessageHashCode("1");
            }
            if (p != null) {
                dao.updateMessageHashCode(p.getReceptor().getId(), p.getMessageHashCode());
            }
        } else {
            Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgErrorSyncing)).show();
        }
        startAutoUpdate();
    }

    @Override
    public void onGetStatusComplete(List<String> status, int errCode, int[] previousCommand) {
        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 2902 - tamanho status - " + status.size(), null);
        progressDismiss();
        boolean isRunning = ActivityHelper.isRunning(CentralMenuActivity.this);
        boolean isAppInBackGround = ActivityHelper.isAppInBackGround();
        String erroSockect = getString(R.string.msgErroSocket);
        if (status.isEmpty()) {
            socketErrorToast();
            segueMain(true, null);
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 2913 - tamanho status - " + status.size(), null);
            return;
        }
        if (!isRunning || isAppInBackGround) {
            Util.toastShow(this, erroSockect);
            segueMain();
            dismissProgress();
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 2975", null);
            return;
        }
        if (errCode == Constantes.HANDLER_MESSAGE_COMPLETED) {
            if (status.size() > 2 && (Objects.equals(status.get(2), "11100001") || Objects.equals(status.get(2), "11100010"))) {
                wrongPassErrorAction();
                return;
            }
            if (modelIdValidation(status, errCode, previousCommand)) {
                return;
            }
            startAutoUpdate();
            if (mPanel instanceof Amt4010 && mPanel.getVersaoFirmware() >= 80) {
                if (((Amt4010) mPanel).getStayStatusReadFlag() == 0) {
                    int[] command = {92, 1, 120, 8};
                    try {
                        SendCommandNoCallbackTask<Object> mStayStatusThread = buildSendCommandWithNoCallbackTask(mSocketController);
                        mStayStatusThread.execute(command, mPanel.getReceptor().getSenha());
                        try {
                            ((Amt4010) mPanel).setStatusStayZones(mStayStatusThread.get());
                        } catch (InterruptedException | ExecutionException e) {
                            Log.e(TAG, "", e);
                            try {
                                Thread.sleep(3000);
                                ((Amt4010) mPanel).setStatusStayZones(mStayStatusThread.get());
                            } catch (InterruptedException | ExecutionException e1) {
                                Log.e(TAG, "", e1);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                    if (((Amt4010) mPanel).isReadZonesPerPartitionFlag()) {
                        command = new int[]{92, 1, 0, 32};
                        try {
                            SendCommandNoCallbackTask<Object> mZonesPerPartitionThread = buildSendCommandWithNoCallbackTask(mSocketController);
                            ((Amt4010) mPanel).setZonesPerPartition((List) mZonesPerPartitionThread.execute(command, mPanel.getReceptor().getSenha()).get());
                        } catch (InterruptedException | ExecutionException e) {
                            Log.e(TAG, "", e);
                        }
                    }
                    ((Amt4010) mPanel).setStayStatusReadFlag(6);
                }
                ((Amt4010) mPanel).setStayStatusReadFlag(((Amt4010) mPanel).getStayStatusReadFlag() - 1);
            }
            updateViewData(mPanel.updateStatusAttributes(status, this, false));
            if (!(mPanel instanceof Amt8000)) {
                mResponseService.interpretCommandResponse(errCode, previousCommand, mPanel);
            }
            if (mLoading) {
                hidePlaceholder(navBinding.panelActivity.panel.connectedPanel, navBinding.panelActivity.placeholder.loadingPanelPlaceholder);
            }
            if (mPanel instanceof Amt2018ESmart) {
                if (mPanel.hasNewMessages() && sNewMessageFlag) {
                    sNewMessageFlag = false;
                    Util.getSnackBar(navBinding.getRoot(), getString(R.string.toast_sync_messages_alert),
                            R.drawable.custom_icon_new_messages, getString(R.string.snackBarSync), v -> goToSyncNames(mPanel)).show();
                    mPanel.setNewMessages(true);
                }
            } else if (sNewMessageFlag && (mPanel.getMessageHashCode().equals("0") || mPanel.hasNewMessages())) {
                sNewMessageFlag = false;
                Util.getSnackBar(navBinding.getRoot(), getString(R.string.toast_sync_messages_alert),
                        R.drawable.custom_icon_new_messages, getString(R.string.snackBarSync), v -> goToSyncNames(mPanel)).show();
            }
            return;
        } else if (errCode == Constantes.HANDLER_MESSAGE_SENHA_INCORRETA) {
            wrongPassErrorAction();
            return;
        }
        Util.toastShow(this, erroSockect);
        segueMain();
        dismissProgress();
        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 2975", null);
    }

    private void wrongPassErrorAction() {
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.errSenha), getString(R.string.errSenha));
        segueMain(false, bundle);
        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 2966", null);
    }

    private boolean modelIdValidation(List<String> status, int errCode, int[] previousCommand) {
        Constantes.CentralMenuConstants value = fixModelIdIfIncorrect(status, new ReceptorDAO(this));
        if (value == Constantes.CentralMenuConstants.OK) {
            return false;
        } else if (value == Constantes.CentralMenuConstants.UPDATED) {
            getStatus(null);
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "", null);
            return true;
        } else if (value == Constantes.CentralMenuConstants.INVALID_COMMAND) {
            instantiateNewPanelAndGetStatus(mPanel.getReceptor(), new Amt2018());
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "", null);
            return true;
        } else if (value == Constantes.CentralMenuConstants.DISCONTINUED_COMMAND) {
            instantiateNewPanelAndGetStatus(mPanel.getReceptor(), new Amt4010());
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "", null);
            return true;
        } else if (value == Constantes.CentralMenuConstants.ERROR) {
            if (!(mPanel instanceof Amt8000)) {
                mResponseService.interpretCommandResponse(errCode, previousCommand, mPanel);
            }
            if (errCode == Constantes.HANDLER_MESSAGE_SENHA_INCORRETA) {
                Util.getSnackBar(navBinding.getRoot(), getString(R.string.errSenha)).show();
                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 3011 erro - " + getString(R.string.errSenha), null);
            } else {
                Util.getSnackBar(navBinding.getRoot(), getString(R.string.errConexao)).show();
                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 3015 erro - " + getString(R.string.errConexao), null);
            }
            segueMain();
            dismissProgress();
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 3022", null);
            return true;
        }
        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 3025", null);
        return false;
    }

    private void instantiateNewPanelAndGetStatus(Receptor receptor, Painel panel) {
        panel.setReceptor(receptor);
        mPanel = panel;
        getStatus(null);
    }

    private Constantes.CentralMenuConstants fixModelIdIfIncorrect(List<String> status, ReceptorDAO dao) {
        if (status.size() == 3 && status.get(2).equals("11100010")) {
            return Constantes.CentralMenuConstants.INVALID_COMMAND;
        }
        if (status.size() == 3 && status.get(2).equals("11100101")) {
            return Constantes.CentralMenuConstants.DISCONTINUED_COMMAND;
        } else if (status.size() <= 20) {
            return Constantes.CentralMenuConstants.ERROR;
        } else {
            int currentModelId = Integer.parseInt(status.get(20), 2);
            if (mPanel instanceof Amt4010) {
                currentModelId = Integer.parseInt(status.get(26), 2);
            }
            if (mPanel.getReceptor().getModelId() == currentModelId) {
                return Constantes.CentralMenuConstants.OK;
            } else {
                if (mPanel instanceof Amt8000) {
                    currentModelId = Integer.parseInt(status.get(8), 2);
                    if (currentModelId == 17) {
                        return Constantes.CentralMenuConstants.OK;
                    }
                }
                if (currentModelId == mPanel.getReceptor().getModelId()) {
                    return Constantes.CentralMenuConstants.OK;
                } else if (currentModelId == 0) {
                    return Constantes.CentralMenuConstants.ERROR;
                }
                boolean hasNewMessages = mPanel.hasNewMessages();
                Receptor receptor = mPanel.getReceptor();
                receptor.setModelId(currentModelId);
                if (currentModelId == Constantes.PanelModelId.AMT8000.getModelId()) {
                    mPanel = new Amt8000();
                    mPanel.setReceptor(receptor);
                    mPanel.setNewMessages(hasNewMessages);
                    receptor.setIs8000(true);
                    dao.salvar(receptor);
                    return Constantes.CentralMenuConstants.UPDATED;
                } else if (currentModelId == Constantes.PanelModelId.AMT8000LITE.getModelId()) {
                    mPanel = new Amt8000Lite();
                    mPanel.setReceptor(receptor);
                    receptor.setIs8000(true);
                    mPanel.setNewMessages(hasNewMessages);
                    dao.salvar(receptor);
                    return Constantes.CentralMenuConstants.UPDATED;
                } else if (currentModelId == Constantes.PanelModelId.AMT8000PRO.getModelId()) {
                    mPanel = new Amt8000Pro();
                    mPanel.setReceptor(receptor);
                    mPanel.setNewMessages(hasNewMessages);
                    receptor.setIs8000(true);
                    dao.salvar(receptor);
                    return Constantes.CentralMenuConstants.UPDATED;
                } else {
                    receptor.setIs8000(false);
                    dao.salvar(receptor);
                    if (currentModelId == Constantes.PanelModelId.AMT1000SMART.getModelId()) {
                        mPanel = new Amt1000Smart();
                        mPanel.setReceptor(receptor);
                        mPanel.setNewMessages(hasNewMessages);
                        return Constantes.CentralMenuConstants.UPDATED;
                    } else if (currentModelId == Constantes.PanelModelId.AMT2018ESMART.getModelId()) {
                        mPanel = new Amt2018ESmart();
                        mPanel.setReceptor(receptor);
                        mPanel.setNewMessages(hasNewMessages);
                        return Constantes.CentralMenuConstants.UPDATED;
                    } else if (currentModelId == Constantes.PanelModelId.AMT4010SMART.getModelId()) {
                        mPanel = new Amt4010();
                        mPanel.setReceptor(receptor);
                        mPanel.setNewMessages(hasNewMessages);
                        return Constantes.CentralMenuConstants.UPDATED;
                    } else if (currentModelId == Constantes.PanelModelId.ANM24NET.getModelId() || currentModelId == Constantes.PanelModelId.ANM24NETG2.getModelId()) {
                        mPanel = new Anm24Net();
                        mPanel.setReceptor(receptor);
                        mPanel.setNewMessages(hasNewMessages);
                        return Constantes.CentralMenuConstants.UPDATED;
                    } else {
                        mPanel = new Amt2018();
                        mPanel.setReceptor(receptor);
                        mPanel.setNewMessages(hasNewMessages);
                        return Constantes.CentralMenuConstants.UPDATED;
                    }
                }
            }
        }
    }

    @Override
    public void onSendDisconnectCommandComplete() {
        segueMain();
    }

    @Override
    public void hidePlaceholder(View connectedLayout, View loadingLayout) {
        dismissProgress();
        progressDismiss();
        connectedLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        mLoading = false;
    }

    private void dismissProgress() {
        if (mProgressMessageDialog != null) {
            mProgressMessageDialog.dismiss();
        }
    }

    public void buildMenuItems(Painel p, Menu navigationMenu) {
        if (p instanceof Amt2018ESmart) {
            navigationMenu.findItem(R.id.nav_partitions).setVisible(false);
            navigationMenu.findItem(R.id.nav_medical_emergency).setVisible(false);
            navigationMenu.findItem(R.id.nav_fire_panic).setVisible(false);
        }
        if (p instanceof Amt2018
                || p instanceof Amt4010
                || p instanceof Anm24Net
                || p instanceof Elc6012Net) {
            navigationMenu.findItem(R.id.nav_status).setVisible(false);
            navigationMenu.findItem(R.id.nav_partitions).setVisible(false);
            navigationMenu.findItem(R.id.nav_medical_emergency).setVisible(false);
            navigationMenu.findItem(R.id.nav_fire_panic).setVisible(false);
        }
        if (p instanceof Amt8000) {
            navigationMenu.findItem(R.id.nav_status).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navBinding.drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.nav_pgm) {
            goToPgms();
        }
        if (id == R.id.nav_sector) {
            goToZones(mPanel);
        }
        if (id == R.id.nav_partitions) {
            goToPartitions();
        }
        if (id == R.id.nav_events) {
            goToEvents(mPanel);
        }
        if (id == R.id.nav_problems) {
            viewNavigation(CentralMenuActivity.this, new ProblemsActivity(), mPanel);
        }
        if (id == R.id.nav_status) {
            viewNavigation(CentralMenuActivity.this, new PanelAndNetworkStatusActivity(), mPanel);
        }
        if (id == R.id.nav_emergency) {
            stopAutoUpdate();
            triggerAudiblePanic(mPanel);
        }
        if (id == R.id.nav_medical_emergency) {
            stopAutoUpdate();
            triggerMedicalEmergency(mPanel);
        }
        if (id == R.id.nav_silent_emergency) {
            stopAutoUpdate();
            triggerSilentPanic(mPanel);
        }
        if (id == R.id.nav_fire_panic) {
            stopAutoUpdate();
            triggerFirePanic(mPanel);
        }
        if (id == R.id.nav_sync_messages) {
            if (goToSyncNames(mPanel)) return false;
        }
        if (id == R.id.nav_exit) {
            logout();
        }
        navBinding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private boolean goToSyncNames(Painel p) {
        if (sChecked) {
            if (p instanceof Elc6012Net) {
                GetAndSendCommandElcImpl getAndSendCommand = new GetAndSendCommandElcImpl(mSocketController, mPanel);
                TranslateElcAndSyncNamesWithCloudServiceImpl syncService = new TranslateElcAndSyncNamesWithCloudServiceImpl(p, new ArrayList<>(),
                        new ArrayList<>(), new ArrayList<>(), getAndSendCommand, mSocketController, this);
                startSyncMessage(syncService);
            } else {
                if (p instanceof Amt8000) {
                    try {
                        progressShow(this, getString(R.string.msgSincronizando), true, true);
                        stopAutoUpdate();
                        if (socketAtivo(mSocketController)) {
                            SincronizarNomesAmt8000 sincronizarNomesAmt8000 = new SincronizarNomesAmt8000(this,
                                    mSocketController, p, mHandlerSyncMessages,
                                    getTimeout(Constantes.Timeout.SLEEP_STATUS_2S, this));
                            sincronizarNomesAmt8000.start();
                        } else {
                            socketErrorToast();
                            segueMain();
                            return true;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                        return true;
                    }
                } else if (p instanceof Anm24Net) {
                    try {
                        progressShow(this, getString(R.string.msgSincronizando), true, true);
                        if (socketAtivo(mSocketController)) {
                            stopAutoUpdate();
                            SincronizarNomesAnm24Net sincronizarNomesAnm24Net = new SincronizarNomesAnm24Net(this, mSocketController,
                                    p, mHandlerSyncMessages, getTimeout(Constantes.Timeout.SLEEP_STATUS_2S, this));
                            sincronizarNomesAnm24Net.start();
                        } else {
                            socketErrorToast();
                            segueMain();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                        return true;
                    }

                } else if (this.mPanel.isPanelUsing5c() || !shouldShowDownloadPasswordAlert(p)) {
                    if (this.mPanel.isPanelUsing5c()) {
                        GetAndSendSyncCommand getAndSendSyncCommand = new GetAndSendSyncCommand(mSocketController, this.mPanel);
                        TranslateAndSyncNamesWithCloud2018Impl translateAndSyncNamesWithCloudService = new TranslateAndSyncNamesWithCloud2018Impl(p,
                                new ArrayList<>(),
                                new ArrayList<>(),
                                new ArrayList<>(),
                                getAndSendSyncCommand,
                                mSocketController,
                                this
                        );
                        if (mPanel instanceof Amt2018ESmart) {
                            if (mPanel.hasNewMessages()) {
                                startSyncMessage(translateAndSyncNamesWithCloudService);
                            } else {
                                alertSyncMessages(translateAndSyncNamesWithCloudService);
                            }
                        } else {
                            startSyncMessage(translateAndSyncNamesWithCloudService);
                        }
                    } else {
                        stopAutoUpdate();
                        ProgressDialog pdsync = new Progress(CentralMenuActivity.this).progressShow(this, getString(R.string.msgSincronizando), true);
                        SincronizarNomes sn = new SincronizarNomes(this, mSocketController, p, mHandlerSyncMessages, getTimeout(Constantes.Timeout.SLEEP_STATUS_2S, this), pdsync);
                        pdsync.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog, which) -> {
                            dialog.dismiss();
                            sn.cancel();
                        });
                        pdsync.show();
                        sn.start();
                    }
                } else {
                    Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgSenhaSincronizar)).show();
                    return true;
                }
            }
        } else {
            Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgRequerPermissaoPoliticaPrivacidade)).show();
            return true;
        }
        return false;
    }

    private void goToPartitions() {
        PartitionsActivity partitionAct = new PartitionsActivity();
        if (partitionAct.verifyArmedPartitions(mPanel.getParticoes()).isEmpty()) {
            dialog = buildAndShowAlerts(new AlertDialog.Builder(this, R.style.AlertDialogTheme),
                    getString(R.string.msgAlertaParticaoHabilitada), this);
        } else {
            progressShow(this);
            viewNavigation(CentralMenuActivity.this, new PartitionsActivity(), mPanel);
        }
    }

    private void goToPgms() {
        if (mPanel instanceof Elc6012Net) {
            if (mPanel.getPgms() == null || mPanel.getPgms().stream().filter(Pgm::isUserPgm).findAny().isEmpty()) {
                dialog = buildAndShowAlerts(new AlertDialog.Builder(this, R.style.AlertDialogTheme),
                        getString(R.string.msgAlertaPGMsHabilitadaHabilitada), this);
                startAutoUpdate();
            } else {
                progressShow(this);
                viewNavigation(CentralMenuActivity.this, new PgmsActivity(), mPanel);
            }
        } else if (mPanel instanceof Amt8000) {
            PgmsActivity pgm = new PgmsActivity();
            startAutoUpdate();
            if (pgm.verify8000PGMsSignal(new ProtocoloServidorAmt8000(), (Amt8000) mPanel, mSocketController) && !mPanel.getPgms().isEmpty()) {
                progressShow(this);
                viewNavigation(CentralMenuActivity.this, pgm, mPanel);
            } else {
                dialog = buildAndShowAlerts(new AlertDialog.Builder(this, R.style.AlertDialogTheme),
                        getString(R.string.msgAlertaPGMsHabilitadaHabilitada), this);
                startAutoUpdate();
            }
        } else {
            progressShow(this);
            viewNavigation(CentralMenuActivity.this, new PgmsActivity(), mPanel);
        }
    }

    private void socketErrorToast() {
        Util.toastShow(this, getString(R.string.msgErroSocket));
    }

}
