/*
 * Prepares the app on launch and then hands control to LoginActivity. onCreate stores the device's
 * ANDROID_ID through Util, creates the database and adds default Parceiro and Config rows with id
 * 1 when they are missing. It then either requests the notification permission or starts the
 * notification service and schedules alarmNotificationSoundChecker after the splash delay. That
 * checker reads SharedPreferences to decide whether to show an alarm sound dialog; every path ends
 * in startApp except the dialog's news button, which opens NovidadesActivity. The don't-show flag
 * field is shared by the checker, the expiry helper and the dialog's checkbox.
 */
package br.com.quatetor.v2.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.core.app.ActivityCompat;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Config;
import br.com.quatetor.v2.bean.Parceiro;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ConfigDAO;
import br.com.quatetor.v2.dao.ParceiroDAO;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.dao.TermoDAO;
import br.com.quatetor.v2.db.DataBase;
import br.com.quatetor.v2.notification.NotificationHandlerService;
import br.com.quatetor.v2.services.ShareDiagnosticService;
import br.com.quatetor.v2.services.impl.SendDiagnostic;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.util.AndroidHelper;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends Activity implements Runnable {

    /**
     * Request code passed to Util.getNotificationPermission and matched in
     * onRequestPermissionsResult; results with any other code are ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 112;
    private ShareDiagnosticService mShareDiagnosticService;
    public final String TAG = getClass().getSimpleName();
    /**
     * Loaded from the dont_show_alert preference by alarmNotificationSoundChecker, reset to false
     * by the expiry helper, and set to the checked state by the dialog checkbox. When it is true,
     * the checker skips the sound lookup and goes straight to startApp.
     */
    private boolean isDoNotShowNotificationSoundDialogAgainOptionNotChecked = false;
    /**
     * Initialized from onCreate or onRequestPermissionsResult, and also queried by the checker for
     * the current alarm sound URI.
     */
    private final NotificationHandlerService notificationHandlerService = new NotificationHandlerService();

    @SuppressLint("HardwareIds")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class does not override onNewIntent, so the launch intent goes to the base Activity
        // implementation.
        onNewIntent(getIntent());
        // Built before the try block so that the catch block, the finally block and the later
        // methods can all log through it.
        mShareDiagnosticService = new ShareDiagnosticServiceImpl(SplashActivity.this);
        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "onCreate", "", null);
        try{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash);

            final String uuid = Settings.Secure.getString(
                    this.getContentResolver(), Settings.Secure.ANDROID_ID);

            String imei = uuid;
            // A 15-character id gets one leading zero so it reaches 16 characters; ids of any
            // other length are stored unchanged through Util.setUuid.
            if (imei.length() == 15) {
                imei = "0" + imei;
            }

            Log.i("UUID", "UUID: " + imei);
            Util.setUuid(imei);

            DataBase db = new DataBase(SplashActivity.this);
            db.criar();

            ParceiroDAO parceiroDao = new ParceiroDAO(SplashActivity.this);
            Parceiro parceiro = parceiroDao.getById(1);

            // A null id, not a null object, is treated as "no row with id 1". In that case the
            // partner is filled from string resources and saved.
            if (parceiro.getId() == null) {
                parceiro.setNome(getString(R.string.lblParceiroNome));
                parceiro.setEmail(getString(R.string.lblParceiroEmail));
                parceiro.setTelefone(getString(R.string.lblParceiroTelefone));
                parceiro.setSite(getString(R.string.lblParceiroSite));
                parceiroDao.salvar(parceiro);
            }

            ConfigDAO configDao = new ConfigDAO(SplashActivity.this);
            Config config = configDao.getById(1);

            // The same pattern applies here: an existing config supplies the last receptor id.
            // Otherwise row 1 is created with code version 0 and the last receptor id is set to 0,
            // which later makes startApp leave out the conectar extra.
            if (config.getId() != null) {
                Util.setIdUltimoReceptor(config.getIdReceptor());
            } else {
                config.setId(1);
                config.setVersaoCodigo(0);
                Util.setIdUltimoReceptor(0);
                configDao.salvar(config);
            }

        }catch (Exception ex){

            // A failure anywhere in setup is only logged. The finally block still requests the
            // permission or schedules the sound check, so startup continues.
            Log.e(TAG, ex.getMessage());
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "onCreate", "", ex);

        }finally {

            // Versions above S_V2 (API 33 and later) need the runtime POST_NOTIFICATIONS
            // permission. The service starts and the check is scheduled when a rationale should be
            // shown or the permission is already granted. Otherwise only the request is made, and
            // onRequestPermissionsResult schedules the check.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {

                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) || Util.checkIfPermissionIsGrated(this)) {
                    notificationHandlerService.initializeNotificationService(this);
                    new Handler().postDelayed(this::alarmNotificationSoundChecker, Constantes.getTimeout(Constantes.Timeout.DELAY_SPLASH, this));
                } else {

                    Util.getNotificationPermission(this, PERMISSION_REQUEST_CODE);
                }

            } else {

                notificationHandlerService.initializeNotificationService(this);
                new Handler().postDelayed(this::alarmNotificationSoundChecker, Constantes.getTimeout(Constantes.Timeout.DELAY_SPLASH, this));
            }

            // Runs on every path, after the permission branch, whether or not the setup above
            // threw.
            wakeUpDiagnosticService();
        }
    }

    /**
     * Wakes the diagnostic sender only when the diagnostic service reports that logging is on.
     * Errors are logged rather than thrown, so the finally block in onCreate completes.
     */
    private void wakeUpDiagnosticService() {

        try {

            final SendDiagnostic<?> sendDiagnostic = new SendDiagnostic<>();
            if (mShareDiagnosticService.isLogDiagnostic()) {
                sendDiagnostic.wakeUp();
            }

        } catch (Exception ex) {

            // getMessage can return null, so an empty string is logged instead.
            Log.e(TAG, null != ex.getMessage() ? ex.getMessage() : "");
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "wakeUpDiagnosticService", "wakeUpDiagnosticService", ex);
        }

    }


    @Override
    public void run() {
    }

    /**
     * Handles only the notification request. On grant the notification service starts; on denial a
     * toast appears only if the system would still show a rationale. In both cases the sound check
     * is scheduled after the splash delay, so startup goes on even when the user refuses.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {

            // An empty result array is treated as not granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                notificationHandlerService.initializeNotificationService(this);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                Util.toastShow(this, "As notifica\u00e7\u00f5es n\u00e3o funcionaram corretamente sem as permissoes.");
            }
            new Handler().postDelayed(this::alarmNotificationSoundChecker,
                    Constantes.getTimeout(Constantes.Timeout.DELAY_SPLASH, this));
        }
    }

    /**
     * Builds the LoginActivity intent and closes the splash. A receptor from the client extra is
     * forwarded only if it is still stored locally and the terms were accepted. The conectar extra
     * is added only when the last receptor id is above 0.
     */
    private void startApp() {
        Receptor receptor = null;

        Intent menuIntent = getIntent();

        if (menuIntent.getExtras() != null) {
            if (getIntent().getExtras().containsKey("client")) {
                // The extra is cast directly to Receptor; a null value leaves receptor null and
                // skips the lookup.
                receptor = (Receptor) getIntent().getExtras().get("client");
                if (receptor != null) {
                    ReceptorDAO rDao = new ReceptorDAO(SplashActivity.this);
                    Receptor _receptor = rDao.getById(receptor.getId());
                    // A receptor no longer found in the local database is dropped and not
                    // forwarded.
                    if (_receptor == null) {
                        receptor = null;
                    }
                }
            }

        }

        try {
            Intent it = new Intent(SplashActivity.this, LoginActivity.class);
            // If LoginActivity is already in the task, the activities above it are cleared.
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            TermoDAO termoDao = new TermoDAO(this);

            boolean isTermsOfUseAccepted = Util.isTermAccepted(termoDao);
            // The acceptance result is both set statically on LoginActivity and sent as the
            // hasBeenAccepted extra.
            LoginActivity.setHasTermsOfUseBeenAccepted(isTermsOfUseAccepted);

            it.putExtra("hasBeenAccepted", isTermsOfUseAccepted);
            // autoConnect defaults to true when the preference has never been written.
            boolean doReconnection = getSharedPreferences().getBoolean("autoConnect", true);

            if (isTermsOfUseAccepted) {

                if (receptor != null) {
                    it.putExtra("client", receptor);
                }

                if (Util.getIdUltimoReceptor() > 0)
                    it.putExtra("conectar", doReconnection);
            }

            startActivity(it);
            // Removes the splash from the back stack, so pressing Back from LoginActivity does not
            // return here.
            finish();
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "startApp", "", ex);
        }
    }

    /**
     * Chooses between the alarm sound dialog and startApp. The dialog requires the don't-show flag
     * to be false after the expiry check and AndroidHelper.isAndroidVersionLowerThanAndroidO to
     * return false. Any exception leaves hasDefaultNotificationSound false, so the app simply
     * starts.
     */
    private void alarmNotificationSoundChecker() {
        boolean hasDefaultNotificationSound = false;

        try {
            SharedPreferences prefs = getSharedPreferences();

            // Defaults: a bypass count of 1, a bypass date of now (zero days elapsed), and a
            // don't-show flag of false.
            int alertByPassClicked = prefs.getInt("alert_bypass_clicked", 1);

            long bypassAlertDateTime = prefs.getLong("bypass_alert_date", Calendar.getInstance().getTimeInMillis());
            Date bypassAlertDate = new Date(bypassAlertDateTime);

            isDoNotShowNotificationSoundDialogAgainOptionNotChecked = prefs.getBoolean("dont_show_alert", false);

            // Must run after the flag is loaded, because it may reset the flag to false once the
            // bypass period has expired.
            extendOrCancelTimeForDoNotShowNotificationSoundDialogIfNeeded(prefs, alertByPassClicked, bypassAlertDate);

            if (!isDoNotShowNotificationSoundDialogAgainOptionNotChecked && !AndroidHelper.isAndroidVersionLowerThanAndroidO()) {

                // The dialog is shown only when an alarm sound is set and it is not one of the app's own sounds.
                Uri uri = notificationHandlerService.getCurrentAlarmSoundUri().isPresent()
                        ? (Uri) notificationHandlerService.getCurrentAlarmSoundUri().get() : null;
                if (uri != null) {
                    hasDefaultNotificationSound = !uri.toString().contains("amt_mobile")
                            && !uri.toString().contains("br.com.quatetor.v2");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "", e);
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "alarmNotificationSoundChecker", "", e);
        }

        if (hasDefaultNotificationSound) {
            showAlarmNotificationSoundDialog();
        } else {
            startApp();
        }
    }

    /**
     * The allowed period is 15 days per bypass click, with the count clamped to 6 (90 days) and
     * written back once it reaches 6 or more. Example: a count of 2 and a bypass date 31 days ago
     * give 31 > 30, so the flag is reset and the dialog can appear again; at 30 days the flag is
     * kept.
     */
    private void extendOrCancelTimeForDoNotShowNotificationSoundDialogIfNeeded
            (SharedPreferences prefs, int alertByPassClicked, Date bypassAlertDate) {
        try {

            long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
            Date currentDate = new Date(currentTimeInMillis);
            long daysElapsed = currentDate.getTime() - bypassAlertDate.getTime();
            // abs makes a bypass date in the future count the same as one in the past, and
            // DAYS.convert truncates partial days.
            daysElapsed = Math.abs(daysElapsed);
            daysElapsed = TimeUnit.DAYS.convert(daysElapsed, TimeUnit.MILLISECONDS);

            if (alertByPassClicked >= 6) {
                alertByPassClicked = 6;
                prefs.edit().putInt("alert_bypass_clicked", alertByPassClicked).apply();
            }

            if (daysElapsed > (alertByPassClicked * 15)) {
                isDoNotShowNotificationSoundDialogAgainOptionNotChecked = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "extendOrCancelTimeForDoNotShowNotificationSoundDialogIfNeeded", "", ex);
        }

    }

    /**
     * Shows the sound warning with a don't-show-again checkbox. Any dismissal starts the app
     * unless the news button has already opened NovidadesActivity.
     */
    private void showAlarmNotificationSoundDialog() {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder
                (this, android.R.style.Theme_Material_Light_Dialog_Alert);

        View checkBoxView = View.inflate(this, R.layout.checkbox, null);

        CheckBox checkBox = checkBoxView.findViewById(R.id.checkbox);
        // The checkbox writes straight into the shared field, so the negative button reads the
        // current checked state.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isDoNotShowNotificationSoundDialogAgainOptionNotChecked = isChecked;
        });
        checkBox.setText(getResources().getString(R.string.lbl_dont_show_again));

        // Lets the button lambdas set a flag captured from this method; the dismiss listener reads
        // it so that LoginActivity is not started after the news screen opens.
        AtomicBoolean newsOpened = new AtomicBoolean(false);

        alertBuilder.setMessage(getResources().getString(R.string.msg_restore_siren))
                .setTitle(R.string.atencao)
                .setView(checkBoxView)
                .setCancelable(true)
                .setNegativeButton(R.string.continuar,
                        (dialog, id) -> {
                            if (isDoNotShowNotificationSoundDialogAgainOptionNotChecked) {
                                SharedPreferences prefs = getSharedPreferences();
                                long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
                                // With no stored count this writes 1, giving a 15-day period at
                                // the next check; each later confirmed click adds 15 days, up to
                                // the 90-day cap.
                                int alertByPassClicked = prefs.getInt("alert_bypass_clicked",
                                        0) + 1;

                                prefs.edit().putBoolean("dont_show_alert",
                                        isDoNotShowNotificationSoundDialogAgainOptionNotChecked).apply();
                                prefs.edit().putInt("alert_bypass_clicked",
                                        alertByPassClicked).apply();
                                prefs.edit().putLong("bypass_alert_date",
                                        currentTimeInMillis).apply();
                            }
                            dialog.dismiss();
                        })
                .setPositiveButton(R.string.btn_go_to_news,
                        (dialog, i) -> {

                            try {
                                // Set before dialog.dismiss below triggers the dismiss listener,
                                // so that listener skips startApp.
                                newsOpened.set(true);
                                Intent intent = new Intent(this, NovidadesActivity.class);
                                startActivityForResult(intent, 0);
                                finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.e(TAG, ex.getMessage());
                                mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "showAlarmNotificationSoundDialog", "", ex);
                            }

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        })
                .setOnDismissListener(dialogInterface -> {
                    // Runs for every way the dialog closes: either button or a cancel.
                    if (!newsOpened.get()) {
                        startApp();
                    }
                });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * A private preferences file named after the package, used for every key in this class.
     */
    private SharedPreferences getSharedPreferences() {
        return getSharedPreferences(this.getPackageName(), Activity.MODE_PRIVATE);
    }

}
