package br.com.quatetor.v2.view.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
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
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.dao.TermoDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.databinding.ActivityCentralMenuBinding;
import br.com.quatetor.v2.databinding.ActivityPanelBinding;
import br.com.quatetor.v2.databinding.NavActivityPanelBinding;
import br.com.quatetor.v2.exceptions.InvalidJsonException;
import br.com.quatetor.v2.factory.TaskFactory;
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
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.LoginActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.MaterialToolbar;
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
        SyncNamesListener, GetStatusListener, DisconnectListener, PlaceholderService, AutoUpdateListener,
        NavigationView.OnNavigationItemSelectedListener {

    public final String TAG = this.getClass().getSimpleName();
    private AlertDialog dialog;
    private boolean mLoading;
    private ReviewManager mReviewManager;
    private boolean mReviewFlag = false;
    private ReviewInfo mReviewInfo;
    public static boolean sNewMessageFlag = true;
    public static int sStatusFlag = 0;
    private SocketController mSocketController;
    private ShareDiagnosticService mShareDiagnosticService;
    private Painel mPanel;
    private ResponseService mResponseService;
    public static boolean sChecked = false;
    private Progress mProgressMessageDialog;
    private ActivityCentralMenuBinding centralMenuBinding;
    private NavActivityPanelBinding navBinding;
    private JsonConverter<Map<Integer, Boolean>> jsonConverter;
    private boolean mIntentFromResult = false;
    ActivityPanelBinding panelBinding;


    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {

                        Painel mPanel = (Painel) data.getExtras().get("painel");
                        if(mPanel != null) {
                            CentralMenuActivity.this.mPanel = mPanel;
                            mIntentFromResult = true;
                        }
                        updateViewData(CentralMenuActivity.this.mPanel);
                    }
                }
            });

    private final Handler mHandlerReadEvents = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            try {
                if (message.what != Constantes.HANDLER_MESSAGE_ERROR
                        && message.what != Constantes.HANDLER_MESSAGE_SENHA_INCORRETA) {
                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        viewNavigation(CentralMenuActivity.this, new EventsActivity(), mPanel);
                    } else {
                        startAutoUpdate();
                    }
                } else if (message.what == Constantes.HANDLER_MESSAGE_SENHA_INCORRETA) {
                    Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgErroSenhaDownload)).show();
                    startAutoUpdate();
                } else {
                    Util.toastShow(CentralMenuActivity.this, getString(R.string.msgErroSocket));
                    segueMain();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                Progress.progressDismiss();
            }
        }
    };

    private final Handler mHandlerSyncMessages = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            try {
                if (message.what == Constantes.HANDLER_MESSAGE_CANCELED) {
                    Util.getSnackBar(navBinding.getRoot(), getString(R.string.all_canceled_operation_msg)).show();
                } else if (message.what != Constantes.HANDLER_MESSAGE_ERROR
                        && message.what != Constantes.HANDLER_MESSAGE_SENHA_INCORRETA
                        && message.what != Constantes.HANDLER_MESSAGE_SEM_RESPOSTA) {
                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgSucessoSincronismo)).show();
                        mPanel.setNewMessages(false);
                        mPanel = (Painel) message.obj;
                        new ReceptorDAO(getApplicationContext())
                                .updateMessageHashCode(mPanel.getReceptor().getId(), "1");
                        updateViewData(mPanel);
                        getStatus(null);
                    }
                } else if (message.what == Constantes.HANDLER_MESSAGE_SENHA_INCORRETA) {
                    Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgErroSenhaDownload)).show();
                } else if (message.what == Constantes.HANDLER_MESSAGE_SEM_RESPOSTA) {
                    Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgErroSocket) + " "
                            + getString(R.string.all_try_again_message)).show();
                } else {
                    socketErrorToast();
                    segueMain();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                startAutoUpdate();
            }
        }
    };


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

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        if (!mIntentFromResult){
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

        mResponseService = new ResponseServiceImpl( mPanel.getReceptor(), null,
                navBinding.getRoot());

        panelBinding.tvPanelName.setText(mPanel.getReceptor().getDescricao());

        mProgressMessageDialog.show(true, mSocketController, mPanel, this);

        if(!(mPanel instanceof Amt2018ESmart) &&
                (mPanel.getMessageHashCode().equals("0") || mPanel.hasNewMessages())){
            sNewMessageFlag = true;
            mPanel.setNewMessages(true);
        }
        getStatus(null);
    }

    private void setUpOnBackCallback() {
        if(BuildCompat.isAtLeastT()){
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::logout
            );
        }
    }

    private void setUpPassword() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        if (mPanel.getReceptor().getReceiverIdentification() != null){
            sharedPreferences.edit().putString("connected_panel", mPanel.getReceptor().getReceiverIdentification()).apply();
        }

        else if (mPanel.getReceptor().getMacCentral() != null){
            sharedPreferences.edit().putString("connected_panel", mPanel.getReceptor().getMacCentral()).apply();
            mPanel.getReceptor().setReceiverIdentification(mPanel.getReceptor().getMacCentral());
        }

        String mapJson = sharedPreferences.getString("SAVE_PASS_MAP", "");
        if (!mapJson.isEmpty()){

            Map<Integer, Boolean> checkedMap = new HashMap<>();
            Type type = new TypeToken<HashMap<Integer, Boolean>>(){}.getType();
            try {
                checkedMap = this.jsonConverter.fromJson(mapJson, type);
            } catch (InvalidJsonException e) {
                Log.e(TAG, "", e);
            }

            mPanel.getReceptor().setSavePassword(Boolean.TRUE.equals(checkedMap.get(mPanel.getReceptor().getId())));
        }else {
            if (!mPanel.getReceptor().getSenha().isEmpty()) {
                mPanel.getReceptor().setSavePassword(true);
            }
        }


        if (mPanel.getReceptor().isSavePassword()){
            new ReceptorDAO(this).salvar(mPanel.getReceptor());
        }
        else {

            String savedPass = mPanel.getReceptor().getSenha();
            mPanel.getReceptor().setSenha("");
            new ReceptorDAO(this).salvar(mPanel.getReceptor());
            mPanel.getReceptor().setSenha(savedPass);
        }
    }

    private void setUpNavHeader() {
        TextView textView = navBinding.navView.getHeaderView(0)
                .findViewById(R.id.nav_header_panel_model);
        textView.setText(Constantes.getNameByModelId(mPanel.getReceptor().getModelId()));
        navBinding.navView.setNavigationItemSelectedListener(this);
    }

    private void setUpActionBar() {
        ActivityHelper.setUpWindow(this);
        MaterialToolbar materialToolbar = findViewById(R.id.toolbar_panel);
        setSupportActionBar(materialToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void setUpBinding() {
        navBinding = NavActivityPanelBinding.inflate(getLayoutInflater());
        centralMenuBinding = ActivityCentralMenuBinding.bind(navBinding.panelActivity.getRoot());
        panelBinding = ActivityPanelBinding.bind(navBinding.panelActivity.panel.getRoot());

    }

    private void getIntentExtras() {
        Intent intent = getIntent();
        if(intent != null && intent.getExtras() != null){
            Receptor receptor = null;
            if(intent.getExtras().containsKey("receptor")) {
                receptor = (Receptor) intent.getExtras().get("receptor");
            }

            mPanel = (Painel) intent.getExtras().get("painel");
            if(mPanel != null) {
                if(mPanel.getReceptor() == null){
                    mPanel.setReceptor(receptor);
                }
            }

            if(intent.getExtras().containsKey("checados")) {
                CentralMenuActivity.sChecked = intent.getExtras().getBoolean("checados");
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

        if (mProgressMessageDialog == null){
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
        TaskFactory.cancelAllTasks();
        dismissProgress();
        mProgressMessageDialog = null;

        if (ActivityHelper.isAppInBackGround()) {
            try {
                Log.d(TAG, "kill connection");
                segueMain(true, null, false);
            } catch (Exception e) {
                Log.e(TAG, "AppService.onStop call exception \n" + e.getMessage());
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (dialog != null){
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
        stopAutoUpdate();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onBackPressed() {
        logout();
    }

    public void startAutoUpdate(){
        startAutoUpdate(this, this, mSocketController, mPanel);
    }

    private void segueMain(boolean intentFlag, Bundle extras, boolean displayGuardianOnboardingFlag){

        if(mShareDiagnosticService != null){
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "segueMain", null);
        }

        if ( !getWindow().getDecorView().getRootView().isShown() ){
            return;
        }

        try {
            if(mSocketController != null) {
                mSocketController = null;
            }

            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().remove("connected_panel").apply();

            if(!intentFlag){
                restartApp(extras);
            }else {
                Intent intent = null;

                if (displayGuardianOnboardingFlag){
                    intent = new Intent();
                    intent.putExtra("DISPLAY_GUARDIAN_ONBOARDING_FLAG", true);
                    intent.putExtra("DISPLAY_GUARDIAN_ONBOARDING_BYPASS_DATE_TIME_FLAG", true);
                }

                if (extras != null && !extras.isEmpty()){
                    if (intent == null){
                        intent = new Intent();
                    }

                    Intent finalIntent = intent;
                    extras.keySet().forEach(key -> {
                        Object object = extras.get(key);
                        if (object != null){
                            finalIntent.putExtra(key, object.toString());
                        }
                    });
                }

                if (intent != null){
                    setResult(Activity.RESULT_OK, intent);
                }

                finish();
            }
            Log.i(TAG, "segueMain");
        } catch (Exception e) {
            Log.e(TAG, "", e);
            restartApp(extras);
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, e);
        }
    }

    private void segueMain(){
        segueMain(false, null, false);
    }

    private void restartApp(Bundle extras) {
        try {

            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            boolean hasBeenAccepted = Util.isTermAccepted(new TermoDAO(this));
            LoginActivity.setHasTermsOfUseBeenAccepted(hasBeenAccepted);
            intent.putExtra("hasBeenAccepted", hasBeenAccepted);
            intent.putExtra("conectar", false);

            if (extras != null){
                intent.putExtras(extras);
            }

            startActivity(intent);
            finish();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    private void updateViewData(Painel painel) {
        try {

            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 510", null);
            mPanel = painel;

            setPartitionsNames(painel);

            if (!(painel instanceof Amt8000) || painel instanceof Elc6012Net){
                createPartitionsCards(painel);
            }

            createStayCards(painel);

            if (painel instanceof Amt2018) {
                update2018Activity(painel);
            } else if (painel instanceof Amt2018ESmart) {
                update2018ESmartActivity(painel);
            } else if (painel instanceof Anm24Net) {
                update24NetActivity(painel);
            } else if (painel instanceof Amt8000) {
                if (painel instanceof Elc6012Net){
                    updateECL6012Activity(painel);
                    panelBinding.ibRenamePartitionA.setVisibility(View.GONE);
                    panelBinding.ibRenamePartitionB.setVisibility(View.GONE);
                }
                else {
                    update8000Activity(painel);
                }
            } else if (painel instanceof Amt4010) {
                update4010Activity(painel);
            } else {
                updateGenericModelsActivity(painel);
            }

            updateProblems(painel);

            if (!painel.getReceptor().getUsarPartA()){
                panelBinding.cvPartitionA.setVisibility(View.GONE);
                panelBinding.rlStayPartitionA.setVisibility(View.GONE);
            }

            if (!painel.getReceptor().getUsarPartB() && !(painel instanceof Anm24Net)){
                panelBinding.cvPartitionB.setVisibility(View.GONE);
                panelBinding.rlStayPartitionB.setVisibility(View.GONE);
            }

            if (!painel.getReceptor().getUsarPartC()){
                panelBinding.cvPartitionC.setVisibility(View.GONE);
                panelBinding.rlStayPartitionC.setVisibility(View.GONE);
            }

            if (!painel.getReceptor().getUsarPartD()){
                panelBinding.cvPartitionD.setVisibility(View.GONE);
                panelBinding.rlStayPartitionD.setVisibility(View.GONE);
            }

            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 567", null);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 569", e);
        }
    }

    private void updateProblems(Painel painel){
        if(painel.getProblemas().size() == 0) {
            panelBinding.ivProblemsAlert.setVisibility(View.GONE);
            if(painel instanceof Elc6012Net || painel instanceof Anm24Net) {
                panelBinding.rlProblemsStatus.setVisibility(View.GONE);
                panelBinding.ivNewMessage.setVisibility(View.GONE);
            }
        }
        else {
            panelBinding.ivProblemsAlert.setVisibility(View.VISIBLE);
            panelBinding.ivProblemsAlert.setImageResource(R.drawable.custom_alert);
            if(painel instanceof Elc6012Net) {
                panelBinding.rlProblemsStatusIcons.setVisibility(View.VISIBLE);
                panelBinding.ivBattery.setVisibility(View.GONE);
            }
        }

        if(painel.hasNewMessages()) {
            panelBinding.ivNewMessage.setVisibility(View.VISIBLE);
        }
        else {
            panelBinding.ivNewMessage.setVisibility(View.GONE);
        }

        if((painel instanceof Anm24Net && painel.getVersaoFirmware() >= 96) || painel instanceof Elc6012Net || painel instanceof Anm24NetG2) {
            panelBinding.ivBattery.setVisibility(View.GONE);

            if(panelBinding.ivNewMessage.getAnimation() == null && panelBinding.ivProblemsAlert.getAnimation() == null) {
                buildAnimation(panelBinding.ivNewMessage);
                buildAnimation(panelBinding.ivProblemsAlert);
            }
            else {
                panelBinding.ivNewMessage.getAnimation().reset();
                panelBinding.ivNewMessage.getAnimation().start();
                panelBinding.ivProblemsAlert.getAnimation().reset();
                panelBinding.ivProblemsAlert.getAnimation().start();
            }
        }else {

            panelBinding.ivBattery.setVisibility(View.VISIBLE);

            if (painel.getEnvoltorioPisc() == '1') {
                panelBinding.ivBattery.setImageResource(R.drawable.custom_alert_batery);

                if(panelBinding.ivNewMessage.getAnimation() != null) {
                    panelBinding.ivNewMessage.getAnimation().cancel();
                }

                if(panelBinding.ivProblemsAlert.getAnimation() != null) {
                    panelBinding.ivProblemsAlert.getAnimation().cancel();
                }

                if(panelBinding.rlProblemsStatusIcons.getAnimation() == null) {
                    buildAnimation(panelBinding.rlProblemsStatusIcons);
                }
                else {
                    panelBinding.rlProblemsStatusIcons.getAnimation().reset();
                    panelBinding.rlProblemsStatusIcons.getAnimation().start();
                }
            }
            else {
                if(panelBinding.rlProblemsStatusIcons.getAnimation() != null && panelBinding.rlProblemsStatusIcons.getAnimation().hasStarted()) {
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
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(Constantes.getTimeout(Constantes.Timeout.PROBLEMS_ANIMATION_DURATION_MILLI_SECONDS, this));
        alphaAnimation.setStartOffset(Constantes.getTimeout(Constantes.Timeout.PROBLEMS_ANIMATION_START_OFFSET_MILLIE_SECONDS, this));
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(alphaAnimation);
    }

    private void setPartitionsNames(Painel painel) {
        if(painel instanceof Anm24NetG2){return;}
        if(painel instanceof Elc6012Net) {
            panelBinding.tvPartitionA.setText(R.string.cerca_eletrica);
            panelBinding.tvPartitionB.setText(R.string.alarme_cerca);
            panelBinding.tvStatusStayB.setText(getString(R.string.stay));
        }
        else if (painel.isPartitionedPanel() || painel instanceof Amt2018ESmart || painel instanceof Amt4010 || painel instanceof Amt8000 || painel instanceof Anm24Net ) {
            panelBinding.ibRenamePartitionA.setVisibility(View.VISIBLE);
            if (painel.getReceptor().getNamePartA() == null || painel.getReceptor().getNamePartA().equals(""))  {
                panelBinding.tvPartitionA.setText(R.string.ambiente_a);
                String stayNameA = getString(R.string.stay) + " - " + getString(R.string.ambiente_a);
                panelBinding.tvStatusStayA.setText(stayNameA);
            } else {

                panelBinding.tvPartitionA.setText(painel.getReceptor().getNamePartA());
                String stayNameA = getString(R.string.stay) + " - " + painel.getReceptor().getNamePartA();
                panelBinding.tvStatusStayA.setText(stayNameA);
            }

            if (painel.getReceptor().getNamePartB() == null || painel.getReceptor().getNamePartB().equals(""))   {

                if(painel instanceof Anm24Net) {
                    panelBinding.tvPartitionB.setText(R.string.ambiente_noturno);
                }
                else {
                    panelBinding.tvPartitionB.setText(R.string.ambiente_b);
                    String stayNameB = getString(R.string.stay) + " - " + getString(R.string.ambiente_b);
                    panelBinding.tvStatusStayB.setText(stayNameB);
                }
            } else {
                panelBinding.tvPartitionB.setText(painel.getReceptor().getNamePartB());
                String stayNameB = getString(R.string.stay) + " - " + painel.getReceptor().getNamePartB();
                panelBinding.tvStatusStayB.setText(stayNameB);
            }

            if (painel.getReceptor().getNamePartC() == null || painel.getReceptor().getNamePartC().equals(""))   {
                panelBinding.tvPartitionC.setText(R.string.ambiente_c);
                String stayNameC = getString(R.string.stay) + " - " + getString(R.string.ambiente_c);
                panelBinding.tvStatusStayC.setText(stayNameC);
            } else {

                panelBinding.tvPartitionC.setText(painel.getReceptor().getNamePartC());
                String stayNameC = getString(R.string.stay) + " - " + painel.getReceptor().getNamePartC();
                panelBinding.tvStatusStayC.setText(stayNameC);
            }

            if (painel.getReceptor().getNamePartD() == null || painel.getReceptor().getNamePartD().equals(""))   {

                panelBinding.tvPartitionD.setText(R.string.ambiente_d);
                String stayNameD = getString(R.string.stay) + " - " + getString(R.string.ambiente_d);
                panelBinding.tvStatusStayD.setText(stayNameD);
            } else {
                panelBinding.tvPartitionD.setText(painel.getReceptor().getNamePartD());
                String stayNameD = getString(R.string.stay) + " - " + painel.getReceptor().getNamePartD();
                panelBinding.tvStatusStayD.setText(stayNameD);
            }
        } else {
            panelBinding.tvPartitionA.setText(R.string.ambiente_noturno);
            panelBinding.ibRenamePartitionA.setVisibility(View.GONE);
        }
    }

    // Command chars for getArmaDesarmaCentralAlarmeAmt8000: '\0' disarm, '\u0001' arm, '\u0002' stay
    private void defineOnClickListeners() {

        panelBinding.ivMigrationBanner.setOnClickListener(view -> {
            SendDisconnectTask task = new SendDisconnectTask(mSocketController, mPanel, this, true);
            task.execute();
        });

        panelBinding.ivMigrationBanner.setVisibility(LoginActivity.panelsCount > 21 ? View.GONE : View.VISIBLE);

        panelBinding.llMainPanelInfo.setEnabled(true);
        panelBinding.llMainPanelInfo.setOnClickListener(view -> {
            int[] commandByte = {};

            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if (mPanel instanceof Anm24Net) {
                    commandByte = getArmDisarmCommand24Net(mPanel);
                } else if (mPanel instanceof Amt8000) {

                    if (mPanel instanceof Elc6012Net) {
                        commandByte = getArmDisarmElc6012Net((Elc6012Net) mPanel, false);
                    } else {
                        commandByte = getArmOrDisarm8000Command((Amt8000) mPanel, false);
                    }
                } else{
                    List<int[]> commandsByteList = armOrDisarm2018or4010(false, mPanel);

                    while (commandsByteList.size() != 0) {
                        getSendCommandTaskBuilder(commandsByteList.remove(0)).execute();
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                if (mPanel instanceof Amt4010 || mPanel instanceof Amt2018 || mPanel instanceof Amt2018ESmart) {
                    // commands for these models were already sent in the try block
                } else {
                    getSendCommandTaskBuilder(commandByte).execute();
                }
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.llMainStay.setOnClickListener(view -> {
            int[] commandByte = {};

            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if (mPanel instanceof Amt4010 || mPanel instanceof Amt2018ESmart || mPanel instanceof Amt2018) {

                    List<int[]> commandsByteList = armOrDisarm2018or4010(true, mPanel);

                    while (commandsByteList.size() != 0) {
                        getSendCommandTaskBuilder(commandsByteList.remove(0)).execute();
                    }
                } else if (mPanel instanceof Amt8000) {
                    if (mPanel instanceof Elc6012Net){
                        if(((Elc6012Net) mPanel).getParticoes().get(1).getPartitionStatus().charAt(7) == '1') {
                            commandByte = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\0', 1);
                        }
                        else {
                            commandByte = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\u0002', 1);
                        }
                    }
                    else {
                        commandByte = getArmOrDisarm8000Command((Amt8000) mPanel, true);
                    }

                } else if (mPanel instanceof Anm24Net) {
                    if (mPanel.isPartitionBArmed() || mPanel.isSirenTriggered()) {
                        commandByte = mPanel.getComandoDesativarCentral();
                    } else {
                        commandByte = mPanel.getComandoAtivarB();
                    }

                }

            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                if (mPanel instanceof Amt4010 || mPanel instanceof Amt2018ESmart || mPanel instanceof Amt2018) {
                    // commands for these models were already sent in the try block
                } else {
                    getSendCommandTaskBuilder(commandByte).execute();
                }
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.cvPartitionA.setOnClickListener(v -> {
            int[] commandByte = {};
            sStatusFlag = 1;

            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if (mPanel instanceof Amt2018 && !mPanel.isPartitionedPanel() && !mPanel.isPartitionBArmed() && !mPanel.isPartitionAArmed()) {
                    commandByte = mPanel.getComandoAtivarA();
                } else if(mPanel instanceof Elc6012Net) {
                    if(((Elc6012Net) mPanel).getParticoes().get(0).getPartitionStatus().charAt(7) == '1') {
                        commandByte = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\0', 2);
                    }
                    else {
                        commandByte = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\u0001', 2);
                    }
                }
                else if (!mPanel.isPartitionAArmed()) {
                    commandByte = mPanel.getComandoAtivarA();
                } else {
                    commandByte = mPanel.getComandoDesativarA();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(commandByte).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.rlStayPartitionA.setOnClickListener(v -> {
            int[] commandByte = {};
            sStatusFlag = 1;

            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if (!mPanel.isPartitionAArmed()) {
                    commandByte = mPanel.getComandoAtivarStayA();
                } else {
                    commandByte = mPanel.getComandoDesativarA();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(commandByte).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.cvPartitionB.setOnClickListener(v -> {
            int[] commandByte = {};
            sStatusFlag = 1;

            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if(mPanel instanceof Elc6012Net) {
                    if(((Elc6012Net) mPanel).getParticoes().get(1).getPartitionStatus().charAt(7) == '1') {
                        commandByte = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\0', 1);
                    }
                    else {
                        commandByte = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\u0001', 1);
                    }
                }
                else if (!mPanel.isPartitionBArmed()) {
                    commandByte = mPanel.getComandoAtivarB();
                } else {
                    commandByte = mPanel.getComandoDesativarB();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(commandByte).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.rlStayPartitionB.setOnClickListener(v -> {
            int[] commandByte = {};
            sStatusFlag = 1;

            mPanel.setIgnoreAlarmTriggered(true);
            stopAutoUpdate();

            try {
                if(mPanel instanceof Elc6012Net) {
                    if(mPanel.isArmedStay()) {
                        commandByte = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\0', 1);
                    }
                    else {
                        commandByte = ((Elc6012Net) mPanel).getArmaDesarmaCentralAlarmeAmt8000('\u0002', 1);
                    }
                }
                else if (!mPanel.isPartitionBArmed()) {
                    commandByte = mPanel.getComandoAtivarStayB();
                } else {
                    commandByte = mPanel.getComandoDesativarB();
                }

            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(commandByte).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.cvPartitionC.setOnClickListener(v -> {
            int[] commandByte = {};
            sStatusFlag = 1;
            mPanel.setIgnoreAlarmTriggered(true);
            stopAutoUpdate();

            try {
                if (!mPanel.isPartitionCArmed()) {
                    commandByte = mPanel.getComandoAtivarC();
                } else {
                    commandByte = mPanel.getComandoDesativarC();
                }

            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(commandByte).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.rlStayPartitionC.setOnClickListener(v -> {
            int[] commandByte = {};
            sStatusFlag = 1;

            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if (!mPanel.isPartitionCArmed()) {
                    commandByte = mPanel.getComandoAtivarStayC();
                } else {
                    commandByte = mPanel.getComandoDesativarC();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(commandByte).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.cvPartitionD.setOnClickListener(v -> {
            int[] commandByte = {};
            sStatusFlag = 1;

            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if (!mPanel.isPartitionDArmed()) {
                    commandByte = mPanel.getComandoAtivarD();
                } else {
                    commandByte = mPanel.getComandoDesativarD();
                }

            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(commandByte).execute();
                if(ZonaAdapter.zonasSelecionadas != null && !ZonaAdapter.zonasSelecionadas.isEmpty()) {
                    ZonaAdapter.zonasSelecionadas.clear();
                }
            }
        });

        panelBinding.rlStayPartitionD.setOnClickListener(v -> {
            int[] commandByte = {};
            sStatusFlag = 1;

            try {
                mPanel.setIgnoreAlarmTriggered(true);
                stopAutoUpdate();
                if (!mPanel.isPartitionDArmed()) {
                    commandByte = mPanel.getComandoAtivarStayD();
                } else {
                    commandByte = mPanel.getComandoDesativarD();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                getSendCommandTaskBuilder(commandByte).execute();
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

        panelBinding.rlProblemsStatus.setOnClickListener( v -> viewNavigation(this, new ProblemsActivity(), mPanel));
        panelBinding.ivBattery.setOnClickListener( v -> viewNavigation(this, new ProblemsActivity(), mPanel));
        panelBinding.ivProblemsAlert.setOnClickListener( v -> viewNavigation(this, new ProblemsActivity(), mPanel));
        panelBinding.ivNewMessage.setOnClickListener( v -> viewNavigation(this, new ProblemsActivity(),mPanel));
    }

    public int[] getArmDisarmElc6012Net(Amt8000 mPanel, boolean isStay) {
        int[] commandByte;
        if(isStay) {
            commandByte = mPanel.getArmaDesarmaCentralAlarmeAmt8000('\u0002', 2);
        }
        else if(!mPanel.getStatusGeralParticao().contains("1") && !mPanel.isSirenTriggered()) {
            commandByte = mPanel.getArmaDesarmaCentralAlarmeAmt8000('\u0001', 255);
        }
        else {
            commandByte = mPanel.getArmaDesarmaCentralAlarmeAmt8000('\0', 255);
        }
        return commandByte;
    }

    private SendCommandTask getSendCommandTaskBuilder(int[] commandsByteList) {
        return new SendCommandTask(commandsByteList, mSocketController,
                mPanel.getReceptor(), new Progress(this).progressShow(this,
                null, false), this, navBinding.getRoot());
    }

    public int[] getArmDisarmCommand24Net(Painel mPanel) {
        int []commandByte;
        if (!mPanel.isSirenTriggered() && !mPanel.isPartitionAArmed() && !mPanel.isPartitionBArmed()) {
            commandByte = mPanel.getComandoAtivarA();
        } else {
            commandByte = mPanel.getComandoDesativarCentral();
        }
        return commandByte;
    }

    public int[] getArmOrDisarm8000Command(Amt8000 mPanel, boolean isStay) {
        int[] commandByte;
        if(!mPanel.getStatusGeralParticao().contains("1") && !mPanel.isSirenTriggered()) {
            if(!isStay) {
                commandByte = mPanel.getArmaDesarmaCentralAlarmeAmt8000('\u0001', 255);
            }
            else {
                commandByte = mPanel.getArmaDesarmaCentralAlarmeAmt8000('\u0002', 255);
            }
        }
        else if(mPanel.getStatusGeralParticao().contains("1") && mPanel.getStatusGeralParticao().contains("0") && isStay) {
            commandByte = mPanel.getArmaDesarmaCentralAlarmeAmt8000('\u0002',255);
        }
        else {
            commandByte = mPanel.getArmaDesarmaCentralAlarmeAmt8000('\0',255);
        }
        return commandByte;
    }

    private List<int[]> armOrDisarm2018or4010(boolean isArmStay, Painel mPanel) {
        List<int[]> commandsByteList = new ArrayList<>();

        if (mPanel.isSirenTriggered()) {
            commandsByteList.add(mPanel.getComandoDesativarCentral());
            return commandsByteList;
        } else if (!mPanel.isPartitionedPanel() || mPanel.getReceptor().getBotaoPower() == 15 || mPanel.getReceptor().getBotaoPower() == 0) {

            sStatusFlag = 1;

            if (mPanel.isAllPartitionsArmed()) {
                mPanel.setIgnoreAlarmTriggered(true);
                commandsByteList.add(mPanel.getComandoDesativarCentral());
                return commandsByteList;
            } else if (mPanel.isCompleteDisarmed() || mPanel.isPartialArmed()) {

                if (isArmStay) {
                    commandsByteList.add(mPanel.getComandoAtivarCentralStay());
                    return commandsByteList;
                } else {
                    commandsByteList.add(mPanel.getComandoAtivarCentral());
                    return commandsByteList;
                }
            }

        }

        StringBuilder btnPower = new StringBuilder(Integer.toBinaryString(mPanel.getReceptor().getBotaoPower()));
        while (btnPower.length() < 4) {
            btnPower.insert(0, "0");
        }


        if (mPanel.isCompleteArmedStay() || mPanel.isCompleteArmed()) {
            commandsByteList = getDisarm2018or4010Command(btnPower, mPanel);
        } else {
            commandsByteList = getArm2018or4010Command(isArmStay, btnPower, mPanel);
        }

        return commandsByteList;
    }

    public List<int[]> getArm2018or4010Command(boolean isArmStay, StringBuilder btnPower, Painel mPanel) {
        sStatusFlag = calcFlagStatus(mPanel, btnPower);
        List<int[]> commandsByteList = new ArrayList<>();

        if (btnPower.charAt(3) == '1') {
            if (mPanel.isPartitionAArmed()) {
                commandsByteList.add(mPanel.getComandoDesativarA());
            } else if (isArmStay) {
                commandsByteList.add(mPanel.getComandoAtivarStayA());
            } else {
                commandsByteList.add(mPanel.getComandoAtivarA());
            }
        }

        if (btnPower.charAt(2) == '1') {
            if (mPanel.isPartitionBArmed()) {
                commandsByteList.add(mPanel.getComandoDesativarB());
            } else {
                resendBypassCommand(true, commandsByteList);

                if (isArmStay) {
                    commandsByteList.add(mPanel.getComandoAtivarStayB());
                } else {
                    commandsByteList.add(mPanel.getComandoAtivarB());
                }
            }
        }

        if (mPanel instanceof Amt4010) {
            if (btnPower.charAt(1) == '1') {
                if (mPanel.isPartitionCArmed()) {
                    commandsByteList.add(mPanel.getComandoDesativarC());
                } else {
                    resendBypassCommand(true, commandsByteList);
                    if (isArmStay) {
                        commandsByteList.add(mPanel.getComandoAtivarStayC());
                    } else {
                        commandsByteList.add(mPanel.getComandoAtivarC());
                    }
                }
            }
            if (btnPower.charAt(0) == '1') {
                if (mPanel.isPartitionDArmed()) {
                    commandsByteList.add(mPanel.getComandoDesativarD());
                } else {
                    resendBypassCommand(false, commandsByteList);

                    if (isArmStay) {
                        commandsByteList.add(mPanel.getComandoAtivarStayD());
                    } else {
                        commandsByteList.add(mPanel.getComandoAtivarD());
                    }
                }
            }
        }

        return commandsByteList;
    }

    private void resendBypassCommand(boolean ativarCentralFlag, List<int[]> commandsByteList){
        if (ZonaAdapter.zonasSelecionadas.size() > 0) {
            commandsByteList.add(mPanel.getByPassCommand(ativarCentralFlag));
        }
    }

    public List<int[]> getDisarm2018or4010Command(StringBuilder btnPower, Painel mPanel) {
        sStatusFlag = calcFlagStatus(mPanel, btnPower);
        List<int[]> commandsByteList = new ArrayList<>();

        if (btnPower.charAt(3) == '1' && mPanel.isPartitionAArmed()) {
            mPanel.setIgnoreAlarmTriggered(true);
            commandsByteList.add(mPanel.getComandoDesativarA());
        } else if (btnPower.charAt(3) == '1' && !mPanel.isPartitionAArmed()) {
            commandsByteList.add(mPanel.getComandoAtivarA());
            sStatusFlag--;
        }

        if (btnPower.charAt(2) == '1' && mPanel.isPartitionBArmed()) {
            mPanel.setIgnoreAlarmTriggered(true);
            commandsByteList.add(mPanel.getComandoDesativarB());
        } else if (btnPower.charAt(2) == '1' && !mPanel.isPartitionBArmed()) {
            commandsByteList.add(mPanel.getComandoAtivarB());
            sStatusFlag--;
        }

        if(mPanel instanceof Amt4010) {
            if (btnPower.charAt(1) == '1' && mPanel.isPartitionCArmed()) {
                mPanel.setIgnoreAlarmTriggered(true);
                commandsByteList.add(mPanel.getComandoDesativarC());
            } else if (btnPower.charAt(1) == '1' && !mPanel.isPartitionCArmed()) {
                sStatusFlag--;
            }

            if (btnPower.charAt(0) == '1' && mPanel.isPartitionDArmed()) {
                mPanel.setIgnoreAlarmTriggered(true);
                commandsByteList.add(mPanel.getComandoDesativarD());
            } else if (btnPower.charAt(0) == '1' && !mPanel.isPartitionDArmed()) {
                sStatusFlag--;
            }

        }

        return commandsByteList;
    }

    public int calcFlagStatus(Painel mPanel, StringBuilder btnPower) {
        int flagStatus;
        if (mPanel instanceof Amt4010) {
            flagStatus = (btnPower.charAt(0) == '1' ? 1 : 0) +
                    (btnPower.charAt(1) == '1' ? 1 : 0) +
                            (btnPower.charAt(2) == '1' ? 1 : 0) +
                                    (btnPower.charAt(3) == '1' ? 1 : 0);
        } else {
            flagStatus = (btnPower.charAt(3) == '1' ? 1 : 0) +
                    (btnPower.charAt(2) == '1' ? 1 : 0);
        }

        return flagStatus;
    }

    private void updateGenericModelsActivity(Painel painel) {
        if (painel.isCompleteArmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.ARMED_COLOR, getString(R.string.ativado));

            if (painel instanceof Amt4010 && painel.getVersaoFirmware() > 80) {
                enableDisableStayCards(false, true,
                        true, true, true, painel);
            }

        } else if (painel.isPartitionAArmed() || painel.isPartitionBArmed() || painel.isPartitionCArmed() || painel.isPartitionDArmed()) {

            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado));

        } else {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.DISARMED_COLOR, getString(R.string.desativado));

            updatePartitionsCards(false, true, true, false, false, painel);

            updatePartitionsStayCards(false, true,
                    true, true, true, painel);
        }
        isTriggered(painel.isSirenTriggered());

        if ((!painel.isPartitionedPanel() && painel.isPartitionAArmed()) || painel.isCompleteArmed()) {
            updatePartitionsCards(true, true, true, true, true, painel);
        } else {
            if (painel.isPartitionAArmed()) {

                updatePartitionsCards(true, true, false, false, false, painel);

                updatePartitionsStayCards(true, true,
                        false, false, false, painel);
            } else {
                updatePartitionsCards(false, true, false, false, false, painel);

                updatePartitionsStayCards(false, true,
                        false, false, false, painel);
            }

            if (painel.isPartitionBArmed()) {
                updatePartitionsCards(true, false, true, false, false, painel);

                updatePartitionsStayCards(true, false,
                        true, false, false, painel);
            } else {
                updatePartitionsCards(false, false, true, false, false, painel);

                updatePartitionsStayCards(false, false,
                        true, false, false, painel);
            }

            if (painel.isPartitionCArmed()) {
                updatePartitionsCards(true, false, false, true, false, painel);

                updatePartitionsStayCards(true, false,
                        false, true, false, painel);
            } else {
                updatePartitionsCards(false, false, false, true, false, painel);

                updatePartitionsStayCards(false, false,
                        false, true, false, painel);
            }

            if (painel.isPartitionDArmed()) {
                updatePartitionsCards(true, false, false, false, true, painel);

                updatePartitionsStayCards(true, false,
                        false, false, true, painel);
            } else {
                updatePartitionsCards(false, false, false, false, true, painel);

                updatePartitionsStayCards(false, false,
                        false, false, true, painel);
            }

        }
    }

    private void update8000Activity(Painel painel) {

        if (painel.getStatusGeralParticao().charAt(0) == '1' && painel.getStatusGeralParticao().charAt(1) == '1' && !painel.isArmedStay()) {
            update8000PrimaryCards(R.drawable.custom_button_central_ativa, R.string.ativado, Constantes.ARMED_COLOR);

            enableDisableStayCards(false, false,
                    false, false, false, painel);

            isTriggered(painel.isSirenTriggered());

        } else if (painel.getStatusGeralParticao().charAt(0) == '1' && painel.getStatusGeralParticao().charAt(1) == '1' && painel.isArmedStay()) {
            update8000PrimaryCards(R.drawable.custom_button_central_ativa_parcial, R.string.ativado_noturno, Constantes.PARTIAL_ARMED_COLOR);

            for (Particao particao : painel.getParticoes()) {
                if (particao.getUserPartition() == '1' && particao.getPartitionStatus().charAt(7) == '1' && particao.getPartitionStatus().charAt(6) == '0') {
                    enableDisableStayCards(false, false,
                            false, false, false, painel);

                    isTriggered(painel.isSirenTriggered());
                    return;
                }
            }

            updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_ativa_parcial_stay, panelBinding.tvStay, Constantes.PARTIAL_ARMED_COLOR, panelBinding.rlStay, "#FFFFFF");

            isTriggered(painel.isSirenTriggered());

        } else if (painel.getStatusGeralParticao().charAt(0) == '0' && painel.getStatusGeralParticao().charAt(1) == '1' && !painel.isArmedStay()) {
            update8000PrimaryCards(R.drawable.custom_button_central_ativa_parcial, R.string.ativado_noturno, Constantes.PARTIAL_ARMED_COLOR);

            enableDisableStayCards(false, false,
                    false, false, false, painel);

            isTriggered(painel.isSirenTriggered());

        } else if (painel.getStatusGeralParticao().charAt(0) == '0' && painel.getStatusGeralParticao().charAt(1) == '1') {
            update8000PrimaryCards(R.drawable.custom_button_central_ativa_parcial, R.string.ativado_noturno, Constantes.PARTIAL_ARMED_COLOR);

            updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_stay, panelBinding.tvStay, Constantes.DISARMED_COLOR, panelBinding.rlStay, "#FFFFFF");

            isTriggered(painel.isSirenTriggered());

        } else {
            update8000PrimaryCards(R.drawable.custom_button_central, R.string.desativado, Constantes.DISARMED_COLOR);

            enableDisableStayCards(true, false,
                    false, false, false, painel);

            isTriggered(painel.isSirenTriggered());

        }
    }

    private void update8000PrimaryCards(int p, int p2, String s) {
        panelBinding.ivPanel.setImageResource(p);
        panelBinding.tvPanelStatus.setText(getString(p2));
        panelBinding.tvPanelStatus.setTextColor(Color.parseColor(s));
        panelBinding.tvPanelName.setTextColor(Color.parseColor(s));
    }

    private void updateECL6012Activity(Painel painel) {
        try {
            if(painel.isArmedStay()) {
                enableDisableStayCards(true, false, true, false, false, painel);
                updatePartitionsStayCards(true, false, true, false, false, painel);
                updateCard(panelBinding.ivPanel, R.drawable.custom_button_fence_partitial_armed, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
                updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));

                if(painel.getParticoes().get(0).getPartitionStatus().charAt(7) == '1') {
                    updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_fence_partitial, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado));
                }
                else {
                    updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_fence_disarmed, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.DISARMED_COLOR, getString(R.string.desativado));
                }
                return;
            }

            if(painel.isCompleteArmed()) {
                updateCard(panelBinding.ivPanel, R.drawable.custom_button_fence_complete_armed, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.ARMED_COLOR, getString(R.string.ativado));
                updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_fence_armed, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.ARMED_COLOR, getString(R.string.ativado));
                updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central_ativa, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.ARMED_COLOR, getString(R.string.ativado));

                enableDisableStayCards(false, false, true, false, false, painel);
            }

            else if(painel.isPartialArmed()) {
                updateCard(panelBinding.ivPanel, R.drawable.custom_button_fence_partitial_armed, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));

                if(painel.getParticoes().get(0).getPartitionStatus().charAt(7) == '1') {
                    updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_fence_partitial, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));
                    updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.DISARMED_COLOR, getString(R.string.desativado));

                    enableDisableStayCards(true, false, true, false, false, painel);
                }
                else {
                    updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_fence_disarmed, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.DISARMED_COLOR, getString(R.string.desativado));
                    updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));

                    enableDisableStayCards(false, false, true, false, false, painel);
                }
            }

            else {
                updateCard(panelBinding.ivPanel, R.drawable.custom_button_fence_complete_disarmed, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.DISARMED_COLOR, getString(R.string.desativado));
                updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_fence_disarmed, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.DISARMED_COLOR, getString(R.string.desativado));
                updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.DISARMED_COLOR, getString(R.string.desativado));

                enableDisableStayCards(true, false, true, false, false, painel);
            }
        }
        finally {
            if (painel.isSirenTriggered()) {
                isTriggered(painel.isSirenTriggered());
            }
        }
    }

    private void update24NetActivity(Painel painel) {

        if (painel.isCompleteArmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.ARMED_COLOR, getString(R.string.ativado));

            if(painel instanceof Anm24NetG2) {
                enableDisableStayCards(painel.isCompleteArmed(), panelBinding.ivStay, panelBinding.tvStay, panelBinding.llMainStay);
            }
            else {
                updatePartitionsCards(true, true, true, false, false, painel);
            }

        } else if (painel.isPartialArmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));

            updatePartitionsStayCards(painel.isPartialArmed(), false, false, false, false, painel);
            if(painel instanceof Anm24NetG2) {
                enableDisableStayCards(painel.isCompleteArmed(), panelBinding.ivStay, panelBinding.tvStay, panelBinding.llMainStay);
            }
            else {
                updatePartitionsCards(true, false, true, false, false, painel);
            }

        } else {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.DISARMED_COLOR, getString(R.string.desativado));

            if(painel instanceof Anm24NetG2) {
                enableDisableStayCards(painel.isCompleteArmed(), panelBinding.ivStay, panelBinding.tvStay, panelBinding.llMainStay);
                updatePartitionsStayCards(painel.isPartialArmed(), false, false, false, false, painel);
            }
            else {
                updatePartitionsCards(false, true, true, false, false, painel);
            }
        }
        isTriggered(painel.isSirenTriggered());
    }

    private void update2018ESmartActivity(Painel painel) {

        Amt2018ESmart amt2018ESmart = (Amt2018ESmart) painel;

        updatePartitionsCards(amt2018ESmart.isCompleteArmed(), true, true, true, true, amt2018ESmart);

        updatePartitionsStayCards(amt2018ESmart.isCompleteStayArmed(), true, true, true, true, amt2018ESmart);

        enableDisableStayCards(!amt2018ESmart.isCompleteArmed() || amt2018ESmart.isCompleteStayArmed(), true,
                true, false, false, amt2018ESmart);

        if (amt2018ESmart.isCompleteDisarmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.DISARMED_COLOR, getString(R.string.desativado));

            isTriggered(amt2018ESmart.isSirenTriggered());

        } else if (amt2018ESmart.isCompleteArmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.ARMED_COLOR, getString(R.string.ativado));

            isTriggered(amt2018ESmart.isSirenTriggered());

        } else {
            updateCard(panelBinding.ivPanel, R.drawable.central_ativada_parcial, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));

            isTriggered(amt2018ESmart.isSirenTriggered());

            updatePartitionsCards(amt2018ESmart.isPartitionAArmed(), true, false, false, false, amt2018ESmart);

            updatePartitionsStayCards(amt2018ESmart.isStayAArmed(), true, false,
                    false, false, amt2018ESmart);

            enableDisableStayCards(amt2018ESmart.isPartitionAArmed() && !amt2018ESmart.isStayAArmed(), panelBinding.ivStayA,
                    panelBinding.tvStatusStayA, panelBinding.rlStayPartitionA);

            updatePartitionsCards(amt2018ESmart.isPartitionBArmed(), false, true, false, false, amt2018ESmart);

            updatePartitionsStayCards(amt2018ESmart.isStayBArmed(), false, true,
                    false, false, amt2018ESmart);

            enableDisableStayCards(amt2018ESmart.isPartitionBArmed() && !amt2018ESmart.isStayBArmed(), panelBinding.ivStayB,
                    panelBinding.tvStatusStayB, panelBinding.rlStayPartitionB);

            enableDisableStayCards((amt2018ESmart.isPartitionAArmed() && !amt2018ESmart.isStayAArmed()) || (amt2018ESmart.isPartitionBArmed() && !amt2018ESmart.isStayBArmed()), panelBinding.ivStay,
                    panelBinding.tvStay, panelBinding.llMainStay);
        }
    }

    private void update4010Activity(Painel painel) {
        Amt4010 mPanel = (Amt4010) painel;

        updatePartitionsCards(mPanel.isCompleteArmed(), true, true, true, true, mPanel);

        updatePartitionsStayCards(mPanel.isCompleteStayArmed(), true, true, true, true, mPanel);

        enableDisableStayCards(!mPanel.isCompleteArmed() || mPanel.isCompleteStayArmed(), true,
                true, true, true, mPanel);

        if (mPanel.isCompleteDisarmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.DISARMED_COLOR, getString(R.string.desativado));

            isTriggered(mPanel.isSirenTriggered());

        } else if (mPanel.isCompleteArmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.ARMED_COLOR, getString(R.string.ativado));

            isTriggered(mPanel.isSirenTriggered());

        } else {
            updateCard(panelBinding.ivPanel, R.drawable.central_ativada_parcial, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));

            isTriggered(mPanel.isSirenTriggered());

            updatePartitionsCards(mPanel.isPartitionAArmed(), true, false, false, false, mPanel);

            updatePartitionsStayCards(mPanel.isStayAArmed(), true, false,
                    false, false, mPanel);

            enableDisableStayCards(mPanel.isPartitionAArmed() && !mPanel.isStayAArmed(), panelBinding.ivStayA,
                    panelBinding.tvStatusStayA, panelBinding.rlStayPartitionA);

            updatePartitionsCards(mPanel.isPartitionBArmed(), false, true, false, false, mPanel);

            updatePartitionsStayCards(mPanel.isStayBArmed(), false, true,
                    false, false, mPanel);

            enableDisableStayCards(mPanel.isPartitionBArmed() && !mPanel.isStayBArmed(), panelBinding.ivStayB,
                    panelBinding.tvStatusStayB, panelBinding.rlStayPartitionB);

            updatePartitionsCards(mPanel.isPartitionCArmed(), false, false, true, false, mPanel);

            updatePartitionsStayCards(mPanel.isStayCArmed(), false, false,
                    true, false, mPanel);

            enableDisableStayCards(mPanel.isPartitionCArmed() && !mPanel.isStayCArmed(), panelBinding.ivStayC,
                    panelBinding.tvStatusStayC, panelBinding.rlStayPartitionC);

            updatePartitionsCards(mPanel.isPartitionDArmed(), false, false, false, true, mPanel);

            updatePartitionsStayCards(mPanel.isStayDArmed(), false, false,
                    false, true, mPanel);

            enableDisableStayCards(mPanel.isPartitionDArmed() && !mPanel.isStayDArmed(), panelBinding.ivStayD,
                    panelBinding.tvStatusStayD, panelBinding.rlStayPartitionD);

            enableDisableStayCards((mPanel.isPartitionAstay() && mPanel.isPartitionAArmed() && !mPanel.isStayAArmed()) ||
                            (mPanel.isPartitionBstay() && mPanel.isPartitionBArmed() && !mPanel.isStayBArmed()) ||
                            (mPanel.isPartitionCstay() && mPanel.isPartitionCArmed() && !mPanel.isStayCArmed()) ||
                            (mPanel.isPartitionDstay() && mPanel.isPartitionDArmed() && !mPanel.isStayDArmed())
                    , panelBinding.ivStay,
                    panelBinding.tvStay, panelBinding.llMainStay);
        }
    }

    public void isTriggered(boolean isTriggered) {
        if (isTriggered) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_disparada, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.ARMED_COLOR, getString(R.string.disparado));
        }
    }

    private void update2018Activity(Painel painel) {
        updatePartitionsCards(painel.isCompleteArmed(), true, true, false, false, painel);

        if (painel.isCompleteDisarmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.DISARMED_COLOR, getString(R.string.desativado));

            isTriggered(painel.isSirenTriggered());

        } else if (painel.isCompleteArmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.ARMED_COLOR, getString(R.string.ativado));

            isTriggered(painel.isSirenTriggered());

        } else if (painel.isPartialArmed()) {
            updateCard(panelBinding.ivPanel, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPanelName, panelBinding.tvPanelStatus, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));

            isTriggered(painel.isSirenTriggered());

            if(!painel.isPartitionBArmed()) {
                updatePartitionsCards(true, true, false, false, false, painel);
                updatePartitionsCards(false, false, true, false, false, painel);
            }
            else {
                updatePartitionsCards(true, false, true, false, false, painel);
                updatePartitionsCards(false, true, false, false, false, painel);
            }
        }
    }

    private void createPartitionsCards(Painel painel) {
        if (painel.isPartitionedPanel()) {
            panelBinding.llPartition.setVisibility(View.VISIBLE);

            if(!(painel instanceof Anm24Net)) {
                panelBinding.cvPartitionA.setVisibility(View.VISIBLE);
                panelBinding.tvPartitionA.setVisibility(View.VISIBLE);
            }

            if(!(painel instanceof Anm24NetG2)) {
                panelBinding.cvPartitionB.setVisibility(View.VISIBLE);
                panelBinding.tvPartitionB.setVisibility(View.VISIBLE);

                panelBinding.ibRenamePartitionB.setVisibility((painel instanceof Anm24Net) ? View.GONE : View.VISIBLE);
            }

            if(painel instanceof Amt4010) {
                panelBinding.cvPartitionC.setVisibility(View.VISIBLE);
                panelBinding.tvPartitionC.setVisibility(View.VISIBLE);

                panelBinding.cvPartitionD.setVisibility(View.VISIBLE);
                panelBinding.tvPartitionD.setVisibility(View.VISIBLE);
            }

            if(painel instanceof Elc6012Net || painel instanceof Amt2018ESmart) {
                if(painel.getParticoes().get(0).getUserPartition() == '0') {
                    panelBinding.cvPartitionA.setVisibility(View.GONE);
                }
                if(painel.getParticoes().get(1).getUserPartition() == '0') {
                    panelBinding.cvPartitionB.setVisibility(View.GONE);
                }
            }

        } else if (painel instanceof Amt2018) {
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

            if (painel instanceof Amt4010) {
                panelBinding.cvPartitionC.setVisibility(View.GONE);
                panelBinding.tvPartitionC.setVisibility(View.GONE);

                panelBinding.cvPartitionD.setVisibility(View.GONE);
                panelBinding.tvPartitionD.setVisibility(View.GONE);
            }
        }
    }

    private void updatePartitionsCards(boolean isCardArmed, boolean isCardA, boolean isCardB, boolean isCardC, boolean isCardD, Painel painel) {
        if (!isCardArmed) {
            if (isCardA) {
                updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_central, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.DISARMED_COLOR, getString(R.string.desativado));

                enableDisableStayCards(true, true,
                        false, false, false, painel);
            }

            if (isCardB) {
                updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.DISARMED_COLOR, getString(R.string.desativado));

                enableDisableStayCards(true, false,
                        true, false, false, painel);
            }

            if (isCardC) {
                updateCard(panelBinding.ivPartitionC, R.drawable.custom_button_central, panelBinding.tvPartitionC, panelBinding.tvStatusPartitionC, Constantes.DISARMED_COLOR, getString(R.string.desativado));

                enableDisableStayCards(true, false,
                        false, true, false, painel);
            }

            if (isCardD) {
                updateCard(panelBinding.ivPartitionD, R.drawable.custom_button_central, panelBinding.tvPartitionD, panelBinding.tvStatusPartitionD, Constantes.DISARMED_COLOR, getString(R.string.desativado));

                enableDisableStayCards(true, false,
                        false, false, true, painel);
            }


        } else {
            if (isCardA) {
                updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));

            }
            if (isCardB) {
                updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));

            }
            if (isCardC) {
                updateCard(panelBinding.ivPartitionC, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPartitionC, panelBinding.tvStatusPartitionC, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));

            }
            if (isCardD) {
                updateCard(panelBinding.ivPartitionD, R.drawable.custom_button_central_ativa_parcial, panelBinding.tvPartitionD, panelBinding.tvStatusPartitionD, Constantes.PARTIAL_ARMED_COLOR, getString(R.string.ativado_parcial));

            }

            if (isCardA && isCardB && !painel.isPartialArmed()) {
                enableDisableStayCards(false, true,
                        true, true, true, painel);

                updateCard(panelBinding.ivPartitionA, R.drawable.custom_button_central_ativa, panelBinding.tvPartitionA, panelBinding.tvStatusPartitionA, Constantes.ARMED_COLOR, getString(R.string.ativado));

                updateCard(panelBinding.ivPartitionB, R.drawable.custom_button_central_ativa, panelBinding.tvPartitionB, panelBinding.tvStatusPartitionB, Constantes.ARMED_COLOR, getString(R.string.ativado));

                if (painel instanceof Amt4010 && isCardC && isCardD){
                    updateCard(panelBinding.ivPartitionC, R.drawable.custom_button_central_ativa, panelBinding.tvPartitionC, panelBinding.tvStatusPartitionC, Constantes.ARMED_COLOR, getString(R.string.ativado));

                    updateCard(panelBinding.ivPartitionD, R.drawable.custom_button_central_ativa, panelBinding.tvPartitionD, panelBinding.tvStatusPartitionD, Constantes.ARMED_COLOR, getString(R.string.ativado));

                }
            }
        }
    }

    private void updateCard(ImageView panelA, int centralAtivaParcialLight, TextView panelB, @NonNull TextView status, String color, String text) {
        panelA.setImageResource(centralAtivaParcialLight);
        panelB.setTextColor(Color.parseColor(color));
        status.setTextColor(Color.parseColor(color));
        status.setText(text);
    }


    private void createStayCards(Painel painel) {
        if(painel instanceof Elc6012Net) {
            if (painel.isStay()) {
                panelBinding.rlStayPartitionB.setVisibility(View.VISIBLE);
                panelBinding.tvStatusStayB.setVisibility(View.VISIBLE);
            } else {
                panelBinding.rlStayPartitionB.setVisibility(View.GONE);
                panelBinding.tvStatusStayB.setVisibility(View.GONE);
            }

            return;
        }

        if (painel instanceof Anm24NetG2) {
            if (painel.isStay()) {
                panelBinding.rlStay.setVisibility(View.VISIBLE);
                panelBinding.rlStay.setVisibility(View.VISIBLE);
            } else {
                panelBinding.rlStay.setVisibility(View.GONE);
                panelBinding.rlStay.setVisibility(View.GONE);
            }

            return;
        }

        if (painel instanceof Amt8000) {
            if (painel.isPartitionedPanel()) {
                return;
            }

            panelBinding.rlStay.setVisibility(painel.isStay() ? View.VISIBLE : View.GONE);
            return;
        }

        if(painel instanceof Amt2018ESmart){

            if (painel.isStay()) {
                panelBinding.rlStay.setVisibility(View.VISIBLE);
            } else {
                panelBinding.rlStay.setVisibility(View.GONE);
            }

            if (painel.getParticoes() != null && painel.getParticoes().get(0).isArmStayEnbled()) {

                panelBinding.rlStayPartitionA.setVisibility(View.VISIBLE);
                panelBinding.tvStatusStayA.setVisibility(View.VISIBLE);
            }else {
                panelBinding.rlStayPartitionA.setVisibility(View.GONE);
                panelBinding.tvStatusStayA.setVisibility(View.GONE);
            }

            if (painel.getParticoes() != null && painel.getParticoes().get(1).isArmStayEnbled()) {

                panelBinding.rlStayPartitionB.setVisibility(View.VISIBLE);
                panelBinding.tvStatusStayB.setVisibility(View.VISIBLE);

            } else {
                panelBinding.rlStayPartitionB.setVisibility(View.GONE);
                panelBinding.tvStatusStayB.setVisibility(View.GONE);
            }

            return;
        }


        if (!painel.isStay()) {
            panelBinding.rlStay.setVisibility(View.GONE);
            panelBinding.rlStayPartitionA.setVisibility(View.GONE);
            panelBinding.tvStatusStayA.setVisibility(View.GONE);
            panelBinding.rlStayPartitionB.setVisibility(View.GONE);
            panelBinding.tvStatusStayB.setVisibility(View.GONE);
            panelBinding.rlStayPartitionC.setVisibility(View.GONE);
            panelBinding.tvStatusStayC.setVisibility(View.GONE);
            panelBinding.rlStayPartitionD.setVisibility(View.GONE);
            panelBinding.tvStatusStayD.setVisibility(View.GONE);
        } else {
            panelBinding.llMainStay.setEnabled(true);

            panelBinding.rlStay.setVisibility(View.VISIBLE);
            if (painel.isPartitionAstay()) {
                panelBinding.rlStayPartitionA.setVisibility(View.VISIBLE);
                panelBinding.tvStatusStayA.setVisibility(View.VISIBLE);
            } else {
                panelBinding.rlStayPartitionA.setVisibility(View.GONE);
                panelBinding.tvStatusStayA.setVisibility(View.GONE);
            }

            if (painel.isPartitionBstay()) {
                panelBinding.rlStayPartitionB.setVisibility(View.VISIBLE);
                panelBinding.tvStatusStayB.setVisibility(View.VISIBLE);
            } else {
                panelBinding.rlStayPartitionB.setVisibility(View.GONE);
                panelBinding.tvStatusStayB.setVisibility(View.GONE);
            }

            if (painel.isPartitionCstay()) {
                panelBinding.rlStayPartitionC.setVisibility(View.VISIBLE);
                panelBinding.tvStatusStayC.setVisibility(View.VISIBLE);
            } else {
                panelBinding.rlStayPartitionC.setVisibility(View.GONE);
                panelBinding.tvStatusStayC.setVisibility(View.GONE);
            }

            if (painel.isPartitionDstay()) {
                panelBinding.rlStayPartitionD.setVisibility(View.VISIBLE);
                panelBinding.tvStatusStayD.setVisibility(View.VISIBLE);
            } else {
                panelBinding.rlStayPartitionD.setVisibility(View.GONE);
                panelBinding.tvStatusStayD.setVisibility(View.GONE);
            }

        }
    }

    private void updatePartitionsStayCards(boolean isCardArmed, boolean isCardA, boolean isCardB, boolean isCardC, boolean isCardD, Painel painel) {
        if (!painel.isArmedStay()) {
            updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_stay, panelBinding.tvStay, Constantes.DISARMED_COLOR, panelBinding.rlStay, "#FFFFFF");

        } else {
            updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_ativa_parcial_stay, panelBinding.tvStay, Constantes.PARTIAL_ARMED_COLOR, panelBinding.rlStay, "#FFFFFF");
        }

        if (!isCardArmed) {

            if (isCardA) {
                updateStayCardsAtt(panelBinding.ivStayA, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayA, Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionA, "#FFFFFF");
            }
            if (isCardB) {
                updateStayCardsAtt(panelBinding.ivStayB, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayB, Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionB, "#FFFFFF");
            }
            if (isCardC) {
                updateStayCardsAtt(panelBinding.ivStayC, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayC, Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionC, "#FFFFFF");
            }
            if (isCardD) {
                updateStayCardsAtt(panelBinding.ivStayD, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayD, Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionD, "#FFFFFF");
            }

        } else {
            if (isCardA) {
                updateStayCardsAtt(panelBinding.ivStayA, R.drawable.custom_button_central_ativa_parcial_stay, panelBinding.tvStatusStayA, Constantes.PARTIAL_ARMED_COLOR, panelBinding.rlStayPartitionA, "#FFFFFF");
            }

            if (isCardB) {
                updateStayCardsAtt(panelBinding.ivStayB, R.drawable.custom_button_central_ativa_parcial_stay, panelBinding.tvStatusStayB, Constantes.PARTIAL_ARMED_COLOR, panelBinding.rlStayPartitionB, "#FFFFFF");
            }

            if (isCardC) {
                updateStayCardsAtt(panelBinding.ivStayC, R.drawable.custom_button_central_ativa_parcial_stay, panelBinding.tvStatusStayC, Constantes.PARTIAL_ARMED_COLOR, panelBinding.rlStayPartitionC, "#FFFFFF");
            }

            if (isCardD) {
                updateStayCardsAtt(panelBinding.ivStayD, R.drawable.custom_button_central_ativa_parcial_stay, panelBinding.tvStatusStayD, Constantes.PARTIAL_ARMED_COLOR, panelBinding.rlStayPartitionD, "#FFFFFF");
            }

        }
    }

    private void updateStayCardsAtt(ImageView ivStay, int centralAtivaParcialStay, TextView tvStay, String ativado,
                                    View rlStay, String s) {
        ivStay.setImageResource(centralAtivaParcialStay);
        tvStay.setTextColor(Color.parseColor(ativado));
        rlStay.setBackgroundColor(Color.parseColor(s));
    }

    private void enableDisableStayCards(boolean isEnable, ImageView ivStay, TextView tvStay, View rlStay){
        if(isEnable){
            updateStayCardsAtt(ivStay, R.drawable.custom_button_central_stay_disable, tvStay, Constantes.DISABLED_COLOR, rlStay, Constantes.DISABLED_BACKGROUND_COLOR);

            rlStay.setEnabled(false);
        } else {
            rlStay.setBackgroundColor(getColor(R.color.White));
            rlStay.setEnabled(true);

        }
    }

    private void enableDisableStayCards(boolean isEnableStay, boolean isStayA, boolean isStayB, boolean isStayC, boolean isStayD, Painel painel) {
        if (!isEnableStay) {
            if ((painel instanceof Amt8000 || !painel.isArmedStay()) && !(painel instanceof Elc6012Net)) {
                panelBinding.llMainStay.setEnabled(false);

                updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_stay_disable,
                        panelBinding.tvStay, Constantes.DISABLED_COLOR, panelBinding.rlStay, Constantes.DISABLED_BACKGROUND_COLOR);
                if(painel instanceof Amt8000) {
                    return;
                }
            }


            if (isStayA) {
                panelBinding.rlStayPartitionA.setEnabled(false);

                updateStayCardsAtt(panelBinding.ivStayA, R.drawable.custom_button_central_stay_disable,
                        panelBinding.tvStatusStayA, Constantes.DISABLED_COLOR, panelBinding.rlStayPartitionA, Constantes.DISABLED_BACKGROUND_COLOR);
            }

            if (isStayB) {
                panelBinding.rlStayPartitionB.setEnabled(false);

                updateStayCardsAtt(panelBinding.ivStayB, R.drawable.custom_button_central_stay_disable,
                        panelBinding.tvStatusStayB, Constantes.DISABLED_COLOR, panelBinding.rlStayPartitionB, Constantes.DISABLED_BACKGROUND_COLOR);
            }

            if (isStayC) {
                panelBinding.rlStayPartitionC.setEnabled(false);

                updateStayCardsAtt(panelBinding.ivStayC, R.drawable.custom_button_central_stay_disable,
                        panelBinding.tvStatusStayC, Constantes.DISABLED_COLOR, panelBinding.rlStayPartitionC, Constantes.DISABLED_BACKGROUND_COLOR);
            }

            if (isStayD) {
                panelBinding.rlStayPartitionD.setEnabled(false);

                updateStayCardsAtt(panelBinding.ivStayD, R.drawable.custom_button_central_stay_disable,
                        panelBinding.tvStatusStayD, Constantes.DISABLED_COLOR, panelBinding.rlStayPartitionD, Constantes.DISABLED_BACKGROUND_COLOR);
            }

            if(painel.isCompleteStayArmed()) {
                panelBinding.llMainStay.setEnabled(false);

                updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_stay_disable,
                        panelBinding.tvStay, Constantes.DISABLED_COLOR, panelBinding.rlStay, Constantes.DISABLED_BACKGROUND_COLOR);
            }
        } else {
            if ((painel instanceof Amt8000 || !painel.isArmedStay()) && !(painel instanceof Elc6012Net)) {
                panelBinding.llMainStay.setEnabled(true);

                updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_stay, panelBinding.tvStay,
                        Constantes.DISARMED_COLOR, panelBinding.rlStay, "#FFFFFF");
                if(painel instanceof Amt8000) {
                    return;
                }
            }
            if (isStayA) {
                panelBinding.rlStayPartitionA.setEnabled(true);

                updateStayCardsAtt(panelBinding.ivStayA, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayA,
                        Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionA, "#FFFFFF");
            }

            if (isStayB) {
                panelBinding.rlStayPartitionB.setEnabled(true);

                updateStayCardsAtt(panelBinding.ivStayB, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayB,
                        Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionB, "#FFFFFF");
            }

            if (isStayC) {
                panelBinding.rlStayPartitionC.setEnabled(true);

                updateStayCardsAtt(panelBinding.ivStayC, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayC,
                        Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionC, "#FFFFFF");
            }

            if (isStayD) {
                panelBinding.rlStayPartitionD.setEnabled(true);

                updateStayCardsAtt(panelBinding.ivStayD, R.drawable.custom_button_central_stay, panelBinding.tvStatusStayD,
                        Constantes.DISARMED_COLOR, panelBinding.rlStayPartitionD, "#FFFFFF");
            }

            if(!painel.isCompleteStayArmed()) {
                panelBinding.llMainStay.setEnabled(true);

                updateStayCardsAtt(panelBinding.ivStay, R.drawable.custom_button_central_stay, panelBinding.tvStay,
                        Constantes.DISARMED_COLOR, panelBinding.rlStay, "#FFFFFF");
            }
        }
    }

    public void triggerAudiblePanic(Painel mPanel) {
        try{
            int[] commandByte = mPanel instanceof Amt8000 ? ((Amt8000) mPanel).comandPanicoAmt8000(1) : new int[]{69, 1};
            getSendCommandTaskBuilder(commandByte).execute();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public void triggerSilentPanic(Painel mPanel) {
        try{
            int[] commandByte = mPanel instanceof Amt8000 ? ((Amt8000) mPanel).comandPanicoAmt8000(0) : new int[]{69, 0};
            getSendCommandTaskBuilder(commandByte).execute();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public void triggerMedicalEmergency(Painel mPanel) {
        try{
            int[] commandByte = ((Amt8000)mPanel).comandPanicoAmt8000(3);
            getSendCommandTaskBuilder(commandByte).execute();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public void triggerFirePanic(Painel mPanel) {
        try{
            int[] commandByte = ((Amt8000) mPanel).comandPanicoAmt8000(2);
            getSendCommandTaskBuilder(commandByte).execute();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    public void getStatus(int[] commandByte){
        stopAutoUpdate();
        TaskFactory.buildGetStatusTask(mSocketController, mPanel, this, commandByte).execute();
    }

    private void goToZones(Painel painel) {
        if (painel instanceof Elc6012Net || painel instanceof Anm24NetG2) {
            if (painel.getZonas().isEmpty()) {
                dialog = ActivityHelper.buildAndShowAlerts(new AlertDialog.Builder(this,
                        R.style.AlertDialogTheme), getString(R.string.msgAlertaZonaHabilitada), this);
            } else {
                Progress.progressShow(this);
                viewNavigation(this, new ZonesActivity(), painel);
            }
            return;
        }

        if (painel instanceof Amt8000){
            try {
                if(painel.getZonas().isEmpty()) {
                    dialog = ActivityHelper.buildAndShowAlerts(new AlertDialog.Builder(this,
                            R.style.AlertDialogTheme), getString(R.string.msgAlertaZonaHabilitada), this);
                } else {
                    Progress.progressShow(this);
                    if(Util.socketAtivo(mSocketController)) {
                        viewNavigation(this, new ZonesActivity(), painel);
                    } else {
                        socketErrorToast();
                        segueMain();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        } else if(!(painel instanceof Amt2018ESmart)) {
            try {
                Progress.progressShow(this);
                if(Util.socketAtivo(mSocketController)) {
                    viewNavigation(this, new ZonasActivity(), painel);
                } else {
                    socketErrorToast();
                    segueMain();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
        else {
            try {
                Progress.progressShow(this);
                if(Util.socketAtivo(mSocketController)) {
                    viewNavigation(this, new ZonesActivity(), painel);
                } else {
                    socketErrorToast();
                    segueMain();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    private void goToEvents(Painel mPanel) {
        stopAutoUpdate();
        ProgressDialog progressDialog =  new Progress(this).progressShow(this, getString(R.string.lblBaixandoEventos), true);

        if (mPanel.isPanelUsing5c() || mPanel instanceof Amt8000 || mPanel instanceof Anm24Net){
            DownloadEventsService downloadEventsService;
            if (mPanel instanceof Elc6012Net){
                downloadEventsService = new DownloadElcEventsServiceImpl(
                        mSocketController, mPanel);
            } else {
                downloadEventsService = mPanel instanceof Amt8000 ? new Download8000EventsServiceImpl(
                        mSocketController, mPanel) : mPanel instanceof Anm24Net ?
                        new Download24NetEventsServiceImpl(mSocketController, mPanel)
                        : new DownloadAmtEventsServiceImpl( mSocketController, mPanel);
            }

            DownloadEventsTask downloadEventsTask = new DownloadEventsTask(downloadEventsService, this, progressDialog, this);
            downloadEventsTask.execute();
        } else {
            boolean shouldShowAlert = shouldShowDownloadPasswordAlert(mPanel);

            if (shouldShowAlert) {
                Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgSenhaEventos)).show();
            } else {
                try {
                    Progress.progressShow(this, getString(R.string.lblBaixandoEventos), true, true);
                    new BaixarEventos(this, mSocketController, mPanel,
                            mHandlerReadEvents, Constantes.getTimeout(Constantes.Timeout.SLEEP_STATUS_2S, this)).start();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }

    private boolean shouldShowDownloadPasswordAlert(Painel mPanel) {
        return (mPanel.getReceptor().getSenhaDownload() == null
                    || mPanel.getReceptor().getSenhaDownload().isEmpty()
                    || mPanel.getReceptor().getSenhaDownload().length() < 6);
    }

    private void alertSyncMessages(TranslateAndSyncNamesWithCloudService translateAndSyncNamesWithCloud2018Impl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme).setTitle(R.string.atencao);
        builder.setMessage(getString(R.string.msgAlertSyncMessages)).setIcon(ActivityHelper.getAlertIcon(this)).setPositiveButton(getString(R.string.btnSim), (dialog, which) -> {
            startSyncMessage(translateAndSyncNamesWithCloud2018Impl);
        }).setNegativeButton(getString(R.string.btnNao), (dialog, which) -> {
            dialog.dismiss();
        });

        dialog = builder.show();
    }

    private void startSyncMessage(TranslateAndSyncNamesWithCloudService translateAndSyncNamesWithCloud2018Impl) {
        stopAutoUpdate();
        TaskFactory.buildSyncName(this, this, new Progress(this).progressShow(this,
                        getString(R.string.msgSincronizando), true), translateAndSyncNamesWithCloud2018Impl)
                .execute();
    }

    private void logout() {
        stopAutoUpdate();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme).setTitle(R.string.tltSair);
        builder.setMessage(getString(R.string.msgSair)).setIcon(ActivityHelper.getAlertIcon(this)).setPositiveButton(getString(R.string.btnSim), (dialog, which) -> {
            new SendDisconnectTask(mSocketController, mPanel, this, false).execute();
        }).setNegativeButton(getString(R.string.btnNao), (dialog, which) -> {
                    dialog.dismiss();
                    startAutoUpdate();
                }
        );
        dialog = builder.show();
    }

    public void viewNavigation(Activity activity, Activity context){
        viewNavigation(activity, context, null, null);
    }

    public void viewNavigation(Activity activity,  Activity context, Painel mPanel) {
        viewNavigation(activity, context, mPanel, null);
    }

    public void viewNavigation(Activity activity, Activity context, Painel mPanel, Bundle bundle) {
        try {
            dismissProgress();
            Intent swipeScreen = new Intent(activity, context.getClass());
            if (mPanel != null) {
                swipeScreen.putExtra("painel", mPanel);
                if (mPanel.getReceptor() != null)
                    swipeScreen.putExtra("receptor", mPanel.getReceptor());
            }
            if (bundle != null) {
                swipeScreen.putExtras(bundle);
            }

            Progress.progressDismiss();
            activityResultLauncher.launch(swipeScreen);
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
                    if(Util.getSdkLevel() > 24) {
                        int errorCode = 0;
                        ReviewException reviewException = (ReviewException) task.getException();
                        if (reviewException != null) {
                            errorCode = reviewException.getErrorCode();
                        }
                        Log.e(TAG, "Review error code" + errorCode);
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

    private void showPopupMenu(View v, TextView tvPartition, Painel mPanel) {
        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_rename_partition, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener((item) -> {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            alertDialog.setTitle(R.string.lblTituloDialogParticao);

            EditText input = new EditText(this);
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(20);
            input.setFilters(filterArray);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setText(tvPartition.getText());
            input.setTextColor(getResources().getColor(R.color.Black));
            input.setBackground(AppCompatResources.getDrawable(this, R.drawable.edit_text_gray));

            alertDialog.setView(input);

            alertDialog.setPositiveButton("OK",
                    (dialog, which) -> {

                        tvPartition.setText(input.getText().toString());
                        switch ((String) tvPartition.getTag()) {
                            case "StatusA":

                                mPanel.getReceptor().setNamePartA(tvPartition.getText().toString());
                                break;

                            case "StatusB":

                                mPanel.getReceptor().setNamePartB(tvPartition.getText().toString());

                                break;
                            case "StatusC":

                                mPanel.getReceptor().setNamePartC(tvPartition.getText().toString());

                                break;
                            case "StatusD":

                                mPanel.getReceptor().setNamePartD(tvPartition.getText().toString());

                                break;


                            default:
                                break;
                        }

                        long resultId = new ReceptorDAO(CentralMenuActivity.this).salvar(mPanel.getReceptor());
                        String message = this.mPanel.getReceptor().getId() != null ? getString(R.string.msgDadosAtualizados)
                                : getString(R.string.msgReceptorCadastrado);
                        if (resultId > 0) {

                            Util.getSnackBar(navBinding.getRoot(), message).show();
                        }
                    });

            alertDialog.setNegativeButton(android.R.string.cancel,
                    (dialog, which) -> dialog.cancel());

            dialog = alertDialog.show();
            return false;
        });
        popupMenu.show();
    }

    @Override
    public void onSendCommandTaskFinished(List<String> status, int responseFlag, int[] commandByte, ProgressDialog dialog) {
        if (mPanel instanceof Amt8000 && !(mPanel instanceof Elc6012Net)) {
            mResponseService.interpretCommandResponse(responseFlag, commandByte, mPanel);
            //forcar segunda leitura de status
            getStatus(commandByte);
            startAutoUpdate();
            dismissDialog(dialog);
            callReviewApi(responseFlag, commandByte);


        } else if (mPanel instanceof Amt2018ESmart || mPanel instanceof Elc6012Net || (mPanel instanceof Amt4010 && status.size() > 10)) {
            if (status.size() > 3) {
                updateViewData(mPanel.updateStatusAttributes(status, this, false));
            }

            mResponseService.interpretCommandResponse(responseFlag, commandByte, mPanel);
            startAutoUpdate();
            dismissDialog(dialog);
            callReviewApi(responseFlag, commandByte);
        } else {
            mResponseService.interpretCommandResponse(responseFlag, commandByte, mPanel);
            getStatus(commandByte);
            startAutoUpdate();
            dismissDialog(dialog);
            callReviewApi(responseFlag, commandByte);
        }
    }

    private void dismissDialog(ProgressDialog dialog) {
        try {
            if (!ActivityHelper.isAppInBackGround()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    private void callReviewApi(int responseFlag, int[] commandByte) {
        if ((ResponseServiceImpl.isDisarmCommand(commandByte, mPanel) && responseFlag == Constantes.HANDLER_MESSAGE_COMPLETED)
                && !mReviewFlag && Util.getSdkLevel() > 24) {
            startReviewFlow();
            mReviewFlag = true;
        }
    }


    @Override
    public void onDownloadEventsFinished(List<String> eventsList, ProgressDialog progressDialog) {
        if (eventsList.size() > 0) {
            Bundle extras = new Bundle();
            extras.putStringArrayList("events", (ArrayList<String>) eventsList);
            viewNavigation(this, new EventsActivity(), mPanel, extras);
            progressDialog.dismiss();
        } else {
            startAutoUpdate();
            progressDialog.dismiss();
            Util.getSnackBar(navBinding.getRoot(), getString(R.string.all_canceled_operation_msg)).show();
        }
    }

    @Override
    public void onNoNewEvents(ProgressDialog progressDialog) {
        new Thread() {
            public void run() {
                Looper.prepare();
                int i = 0;
                while (i < 100) {
                    try {
                        sleep(25);
                        i += 2;
                        progressDialog.setProgress(i);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "", e);
                    }
                }
                progressDialog.dismiss();

                runOnUiThread(() -> {
                    Bundle extras = new Bundle();
                    extras.putStringArrayList("noEvents", new ArrayList<>());

                    viewNavigation(CentralMenuActivity.this, new EventsActivity(), mPanel, extras);
                });
            }
        }.start();
        startAutoUpdate();
    }

    @Override
    public void onSyncNamesComplete(boolean isSuccess) {
        Painel painel = null;
        if (isSuccess) {
            Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgSucessoSincronismo)).show();

            ReceptorDAO receptorDAO = new ReceptorDAO(this);

            ZonaDAO zonaDAO = new ZonaDAO(this);

            try {
                List<Zona> zonas = zonaDAO.getZonasByReceptor(mPanel.getReceptor().getId());
                mPanel.setZonas(zonas);

                painel = mPanel.updateStatusAttributes(mPanel.getStatus(new SocketController(new ShareDiagnosticServiceImpl(this))), this, false);

                painel.setNewMessages(false);
                updateViewData(painel);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }

            if (!(mPanel instanceof Amt2018ESmart)) {
                mPanel.setMessageHashCode("1");
            }

            if (painel != null) {
                receptorDAO.updateMessageHashCode(painel.getReceptor().getId(), painel.getMessageHashCode());
            }
        } else {
            Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgErrorSyncing)).show();
        }
        startAutoUpdate();
    }

    @Override
    public void onGetStatusComplete(List<String> status, int responseFlag, int[] commandByte) {
        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 2902 - tamanho status - " + status.size(), null);
        Progress.progressDismiss();

        String error = getString(R.string.msgErroSocket);
        if (status.isEmpty()) {
            socketErrorToast();
            segueMain(true, null, false);
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 2913 - tamanho status - " + status.size(), null);
            return;
        }

        boolean isRunning = ActivityHelper.isRunning(this);
        boolean isAppInBackGround = ActivityHelper.isAppInBackGround();

        if(!isRunning || isAppInBackGround){
            Util.toastShow(this, error);
            segueMain();
            dismissProgress();
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 2975", null);
            return;
        }

        if (responseFlag == 33){
            Bundle extras = new Bundle();
            extras.putString("invalid_model", "invalid_model");
            segueMain(true, extras, false);
            dismissProgress();
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 2975", null);
            return;
        }

        if (responseFlag == Constantes.HANDLER_MESSAGE_COMPLETED) {

            if(status.size() > 2 && (Objects.equals(status.get(2), "11100001") || Objects.equals(status.get(2), "11100010"))){
                wrongPassErrorAction();
                return;
            }

            if (modelIdValidation(status, responseFlag, commandByte)) return;

            startAutoUpdate();
            if (mPanel instanceof Amt4010 && mPanel.getVersaoFirmware() >= 80){

                if (((Amt4010) mPanel).getStayStatusReadFlag() == 0){
                    //send command 92 to get zone stay status list
                    int[] sendCommand = {0x5C, 0x01, 0x78, 0x08};
                    try {
                        SendCommandNoCallbackTask<Object> getStayZones = TaskFactory.buildSendCommandWithNoCallbackTask(mSocketController);
                        getStayZones.execute(sendCommand, mPanel.getReceptor().getSenha());

                        try {
                            ((Amt4010) mPanel).setStatusStayZones(getStayZones.get());
                        } catch (InterruptedException | ExecutionException e) {
                            Log.e(TAG, "", e);
                            try {
                                Thread.sleep(3000L);
                                ((Amt4010) mPanel).setStatusStayZones(getStayZones.get());
                            } catch (InterruptedException | ExecutionException interruptedException) {
                                Log.e(TAG, "", interruptedException);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }

                    if (((Amt4010) mPanel).isReadZonesPerPartitionFlag()){
                        sendCommand = new int[]{92, 1, 0x00, 0x20};

                        try {
                            ((Amt4010) mPanel).setZonesPerPartition(TaskFactory.buildSendCommandWithNoCallbackTask(mSocketController)
                                    .execute(sendCommand, mPanel.getReceptor().getSenha()).get());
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
                mResponseService.interpretCommandResponse(responseFlag, commandByte, mPanel);
            }

            if (mLoading) {
                hidePlaceholder(navBinding.panelActivity.panel.connectedPanel,
                        navBinding.panelActivity.placeholder.loadingPanelPlaceholder);
            }

            if (mPanel instanceof Amt2018ESmart) {
                if (mPanel.hasNewMessages() && sNewMessageFlag) {
                    sNewMessageFlag = false;
                    Util.getSnackBar(navBinding.getRoot(), getString(R.string.toast_sync_messages_alert), R.drawable.custom_icon_new_messages, getString(R.string.snackBarSync),
                            view -> goToSyncNames(mPanel)).show();

                    mPanel.setNewMessages(true);
                }
            } else {
                if (sNewMessageFlag && (mPanel.getMessageHashCode().equals("0") || mPanel.hasNewMessages())) {
                    sNewMessageFlag = false;
                    Util.getSnackBar(navBinding.getRoot(), getString(R.string.toast_sync_messages_alert),
                            R.drawable.custom_icon_new_messages, getString(R.string.snackBarSync),
                            view -> goToSyncNames(mPanel)).show();
                }
            }

        } else if (responseFlag == Constantes.HANDLER_MESSAGE_SENHA_INCORRETA) {

            wrongPassErrorAction();
            return;

        } else {
            Util.toastShow(this, error);
            segueMain();
            dismissProgress();
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 2975", null);
        }
    }

    private void wrongPassErrorAction() {
        Bundle extras = new Bundle();
        extras.putString(getString(R.string.errSenha), getString(R.string.errSenha));
        segueMain(false, extras, false);
        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 2966", null);
    }

    private boolean modelIdValidation(List<String> status, int responseFlag, int[] commandByte) {
        Constantes.CentralMenuConstants result = fixModelIdIfIncorrect(status, new
                ReceptorDAO(this));

        if (result == Constantes.CentralMenuConstants.OK){
            return false;

        } else if (result == Constantes.CentralMenuConstants.UPDATED){
            getStatus(null);
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "", null);

            return true;

        }else if (result == Constantes.CentralMenuConstants.INVALID_COMMAND){
            instantiateNewPanelAndGetStatus(mPanel.getReceptor(), new Amt2018());
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "", null);

            return true;

        }else if (result == Constantes.CentralMenuConstants.DISCONTINUED_COMMAND){
            instantiateNewPanelAndGetStatus(mPanel.getReceptor(), new Amt4010());
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "", null);

            return true;

        } else if (result == Constantes.CentralMenuConstants.ERROR){
            String errorMessage;

            if (!(mPanel instanceof Amt8000)) {
                mResponseService.interpretCommandResponse(responseFlag, commandByte, mPanel);
            }

            if (responseFlag == Constantes.HANDLER_MESSAGE_SENHA_INCORRETA) {
                errorMessage = getString(R.string.errSenha);
                Util.getSnackBar(navBinding.getRoot(), errorMessage).show();
                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 3011 erro - " + errorMessage, null);
            } else {
                errorMessage = getString(R.string.errConexao);
                Util.getSnackBar(navBinding.getRoot(), errorMessage).show();
                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 3015 erro - " + errorMessage, null);
            }

            segueMain();
            dismissProgress();
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 3022", null);
            return true;
        } else if (result == Constantes.CentralMenuConstants.ERROR_NEW_MODEL){
            String errorMessage;

            if (responseFlag == Constantes.HANDLER_MESSAGE_SENHA_INCORRETA) {
                errorMessage = getString(R.string.errSenha);
                Util.getSnackBar(navBinding.getRoot(), errorMessage).show();
                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 3011 erro - " + errorMessage, null);
            } else {
                errorMessage = getString(R.string.errConexao);
                Util.getSnackBar(navBinding.getRoot(), errorMessage).show();
                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "linha 3015 erro - " + errorMessage, null);
            }

            segueMain();
            dismissProgress();
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 3022", null);
            return true;
        }
        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "return linha 3025", null);
        return false;
    }

    private void instantiateNewPanelAndGetStatus(Receptor receptor, Painel panel){
        panel.setReceptor(receptor);
        mPanel = panel;
        getStatus(null);
    }

    private Constantes.CentralMenuConstants fixModelIdIfIncorrect(List<String> status, ReceptorDAO receptorDAO){
        if(status.size() == 3 && status.get(2).equals("11100010")){
            return Constantes.CentralMenuConstants.INVALID_COMMAND;
        }

        if(status.size() == 3 && status.get(2).equals("11100101")){
            return Constantes.CentralMenuConstants.DISCONTINUED_COMMAND;
        }

        if (status.size() <= 20) {
            return Constantes.CentralMenuConstants.ERROR;
        }

        int modelId;

        if(Integer.parseInt(status.get(1), 2) == 233) {

            if(mPanel instanceof Amt4010) {
                modelId = Integer.parseInt(status.get(26), 2);
            }
            else {
                modelId = Integer.parseInt(status.get(20), 2);
            }
        }
        else {
            modelId = Integer.parseInt(status.get(8), 2);
        }

        if (mPanel.getReceptor().getModelId() == modelId) return Constantes.CentralMenuConstants.OK;
        if (mPanel instanceof Amt8000 && modelId == 17) {
            return Constantes.CentralMenuConstants.OK;
        }

        if (modelId == mPanel.getReceptor().getModelId()) return Constantes.CentralMenuConstants.OK;
        if (modelId == 0) return Constantes.CentralMenuConstants.ERROR;


        boolean hasNewMessages = mPanel.hasNewMessages();
        Receptor receptor = mPanel.getReceptor();
        receptor.setModelId(modelId);

        if (modelId == Constantes.PanelModelId.AMT8000.getModelId()) {
            mPanel = new Amt8000();
            mPanel.setReceptor(receptor);
            mPanel.setNewMessages(hasNewMessages);
            receptor.setIs8000(true);
            receptorDAO.salvar(receptor);

            return Constantes.CentralMenuConstants.UPDATED;

        }else if (modelId == Constantes.PanelModelId.AMT8000LITE.getModelId()){
            mPanel = new Amt8000Lite();
            mPanel.setReceptor(receptor);
            receptor.setIs8000(true);
            mPanel.setNewMessages(hasNewMessages);
            receptorDAO.salvar(receptor);

            return Constantes.CentralMenuConstants.UPDATED;
        }else if (modelId == Constantes.PanelModelId.AMT8000PRO.getModelId()){
            mPanel = new Amt8000Pro();
            mPanel.setReceptor(receptor);
            mPanel.setNewMessages(hasNewMessages);
            receptor.setIs8000(true);
            receptorDAO.salvar(receptor);

            return Constantes.CentralMenuConstants.UPDATED;
        }else {
            receptor.setIs8000(false);
            receptorDAO.salvar(receptor);
        }

        if (modelId == Constantes.PanelModelId.AMT1000SMART.getModelId()){
            mPanel = new Amt1000Smart();
            mPanel.setReceptor(receptor);
            mPanel.setNewMessages(hasNewMessages);

            return Constantes.CentralMenuConstants.UPDATED;

        } else if (modelId == Constantes.PanelModelId.AMT2018ESMART.getModelId()){
            mPanel = new Amt2018ESmart();
            mPanel.setReceptor(receptor);
            mPanel.setNewMessages(hasNewMessages);

            return Constantes.CentralMenuConstants.UPDATED;
        }
        else if (modelId == Constantes.PanelModelId.AMT4010SMART.getModelId()){
            mPanel = new Amt4010();
            mPanel.setReceptor(receptor);
            mPanel.setNewMessages(hasNewMessages);

            return Constantes.CentralMenuConstants.UPDATED;

        } else if (modelId == Constantes.PanelModelId.ANM24NET.getModelId() || modelId == Constantes.PanelModelId.ANM24NETG2.getModelId()){
            mPanel = new Anm24Net();
            mPanel.setReceptor(receptor);
            mPanel.setNewMessages(hasNewMessages);

            return Constantes.CentralMenuConstants.UPDATED;
        } else if (modelId == 0XFF) {
            return Constantes.CentralMenuConstants.ERROR_NEW_MODEL;
        } else {
            mPanel = new Amt2018();
            mPanel.setReceptor(receptor);
            mPanel.setNewMessages(hasNewMessages);

            return Constantes.CentralMenuConstants.UPDATED;
        }
    }

    @Override
    public void onSendDisconnectCommandComplete() {
        segueMain();
    }

    @Override
    public void onSendDisconnectCommandComplete(boolean isOnboardingFlow) {
        segueMain(true, null, true);
    }

    @Override
    public void hidePlaceholder(View connectedPanel, View placeholder) {
        dismissProgress();
        Progress.progressDismiss();

        connectedPanel.setVisibility(View.VISIBLE);
        placeholder.setVisibility(View.GONE);

        mLoading = false;
    }

    private void dismissProgress() {
        if (mProgressMessageDialog != null){
            mProgressMessageDialog.dismiss();
        }
    }

    public void buildMenuItems(Painel painel, Menu menu) {
        if (painel instanceof Amt2018ESmart) {
            menu.findItem(R.id.nav_partitions).setVisible(false);
            menu.findItem(R.id.nav_medical_emergency).setVisible(false);
            menu.findItem(R.id.nav_fire_panic).setVisible(false);
        }
        if (painel instanceof Amt2018 || painel instanceof Amt4010 || painel instanceof Anm24Net ||
                painel instanceof Elc6012Net) {
            menu.findItem(R.id.nav_status).setVisible(false);
            menu.findItem(R.id.nav_partitions).setVisible(false);
            menu.findItem(R.id.nav_medical_emergency).setVisible(false);
            menu.findItem(R.id.nav_fire_panic).setVisible(false);
        }
        if (painel instanceof Amt8000) {
            menu.findItem(R.id.nav_status).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navBinding.drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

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
            viewNavigation(this, new ProblemsActivity(), mPanel);
        }

        if (id == R.id.nav_status) {
            viewNavigation(this, new PanelAndNetworkStatusActivity(), mPanel);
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

    private boolean goToSyncNames(Painel painel) {
        if (sChecked) {
            if (painel instanceof Elc6012Net){

                GetAndSendCommandElcImpl getAndSendCommandElc = new GetAndSendCommandElcImpl(mSocketController, mPanel);

                TranslateAndSyncNamesWithCloudService translateElcAndSyncNamesWithCloudService =
                        new TranslateElcAndSyncNamesWithCloudServiceImpl(painel,
                                new ArrayList<>(),
                                new ArrayList<>(),
                                new ArrayList<>(),
                                getAndSendCommandElc,
                                mSocketController,
                                this);
                startSyncMessage(translateElcAndSyncNamesWithCloudService);
                return false;
            }
            if (painel instanceof Amt8000){
                try {
                    Progress.progressShow(this, getString(R.string.msgSincronizando), true, true);
                    stopAutoUpdate();

                    if (Util.socketAtivo(mSocketController)) {
                        new SincronizarNomesAmt8000(this, mSocketController, painel,
                                mHandlerSyncMessages, Constantes.getTimeout(Constantes.Timeout.SLEEP_STATUS_2S, this)).start();
                        return false;

                    } else {
                        socketErrorToast();
                        segueMain();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
                return true;
            } else if (painel instanceof Anm24Net) {
                try {
                    Progress.progressShow(this, getString(R.string.msgSincronizando), true, true);

                    if (Util.socketAtivo(mSocketController)) {
                        stopAutoUpdate();

                        new SincronizarNomesAnm24Net(this, mSocketController, painel,
                                mHandlerSyncMessages, Constantes.getTimeout(Constantes.Timeout.SLEEP_STATUS_2S, this)).start();

                    } else {
                        socketErrorToast();
                        segueMain();
                    }

                    return false;
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    return true;
                }
            }
            else {
                if ((!this.mPanel.isPanelUsing5c() && shouldShowDownloadPasswordAlert(painel))) {
                    Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgSenhaSincronizar)).show();

                    return true;
                } else {
                    if (this.mPanel.isPanelUsing5c()) {

                        GetAndSendSyncCommand getAndSendSyncCommand = new GetAndSendSyncCommand(mSocketController, this.mPanel);

                        TranslateAndSyncNamesWithCloud2018Impl translateAndSyncNamesWithCloud2018Impl =
                                new TranslateAndSyncNamesWithCloud2018Impl(painel,
                                        new ArrayList<>(),
                                        new ArrayList<>(),
                                        new ArrayList<>(),
                                        getAndSendSyncCommand,
                                        mSocketController,
                                        this);

                        if (mPanel instanceof Amt2018ESmart) {
                            if (mPanel.hasNewMessages()) {
                                startSyncMessage(translateAndSyncNamesWithCloud2018Impl);
                            } else {
                                alertSyncMessages(translateAndSyncNamesWithCloud2018Impl);
                            }
                        } else {
                            startSyncMessage(translateAndSyncNamesWithCloud2018Impl);
                        }

                        return false;

                    } else {
                        stopAutoUpdate();
                        ProgressDialog progressDialog = new Progress(this).progressShow(this, getString(R.string.msgSincronizando), true);

                        SincronizarNomes thread = new SincronizarNomes(this, mSocketController, painel, mHandlerSyncMessages, Constantes.getTimeout(Constantes.Timeout.SLEEP_STATUS_2S, this), progressDialog);

                        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog, which) -> {
                            dialog.dismiss();
                            thread.cancel();

                        });

                        progressDialog.show();
                        thread.start();
                    }
                }
            }

        } else {
            Util.getSnackBar(navBinding.getRoot(), getString(R.string.msgRequerPermissaoPoliticaPrivacidade)).show();
            return true;
        }
        return false;
    }

    private void goToPartitions() {
        PartitionsActivity partitionsActivity = new PartitionsActivity();
        List<Particao> particoes = partitionsActivity.verifyArmedPartitions(mPanel.getParticoes());

        if (particoes.isEmpty()) {
            dialog = ActivityHelper.buildAndShowAlerts(new AlertDialog.Builder(this,
                    R.style.AlertDialogTheme), getString(R.string.msgAlertaParticaoHabilitada), this);
        } else {
            Progress.progressShow(this);
            viewNavigation(this, new PartitionsActivity(), mPanel);
        }
    }

    private void goToPgms() {
        if(mPanel instanceof Elc6012Net) {
            if(mPanel.getPgms() == null || mPanel.getPgms().stream().noneMatch(Pgm::isUserPgm)) {
                dialog = ActivityHelper.buildAndShowAlerts(new AlertDialog.Builder(this,
                        R.style.AlertDialogTheme), getString(R.string.msgAlertaPGMsHabilitadaHabilitada), this);
                startAutoUpdate();
            }
            else {
                Progress.progressShow(this);
                viewNavigation(this, new PgmsActivity(), mPanel);
            }
            return;
        }
        if ( mPanel instanceof Amt8000) {

            boolean pgmSignal;
            PgmsActivity pgmAux = new PgmsActivity();
            startAutoUpdate();
            pgmSignal = pgmAux.verify8000PGMsSignal(new ProtocoloServidorAmt8000(),
                    (Amt8000) mPanel, mSocketController);

            if (!pgmSignal || mPanel.getPgms().isEmpty()) {
                dialog = ActivityHelper.buildAndShowAlerts(new AlertDialog.Builder(this,
                        R.style.AlertDialogTheme), getString(R.string.msgAlertaPGMsHabilitadaHabilitada), this);

                startAutoUpdate();
            } else {
                Progress.progressShow(this);
                viewNavigation(this, pgmAux, mPanel);
            }
        } else {
            Progress.progressShow(this);
            viewNavigation(this, new PgmsActivity(), mPanel);
        }
    }

    private void socketErrorToast() {
        String error = getString(R.string.msgErroSocket);
        Util.toastShow(this, error);
    }
}
