/*
 * Splash screen that prepares app state and then hands off to the login screen. onCreate records
 * the device id, creates the database and seeds the partner and config rows when they are missing.
 * It then handles the notification permission and, after a delay, runs
 * alarmNotificationSoundChecker. That check either calls startApp directly or shows a dialog about
 * the alarm sound. Dismissing the dialog also leads to startApp, unless the user opened the news
 * screen. startApp forwards a still-existing receptor and the auto-connect preference to
 * LoginActivity and finishes. The dialog's snooze state lives in private shared preferences.
 */
package br.com.quatetor.v2.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import br.com.quatetor.v2.util.TokenHelper;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.settings.NewsActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class StartApp extends Activity implements Runnable {

    public final String TAG = this.getClass().getSimpleName();
    /**
     * Request code passed to Util.getNotificationPermission and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 112;
    private final NotificationHandlerService notificationHandlerService = new NotificationHandlerService();
    /**
     * True means the sound dialog is suppressed. It is loaded from "dont_show_alert", cleared by
     * the snooze check once enough days have passed, and set by the dialog's checkbox.
     */
    private boolean isDoNotShowNotificationSoundDialogAgainOptionNotChecked = false;
    private ShareDiagnosticService mShareDiagnosticService;

    /**
     * Called when the activity is first created.
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNewIntent(getIntent());

        mShareDiagnosticService = new ShareDiagnosticServiceImpl(this);
        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "", null);

        try {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash);
            String uuid = "";

            uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // ANDROID_ID is a 64-bit value in hex, so a 15-character value is left-padded with one
            // "0" to the usual 16 characters.
            if (uuid.length() == 15) {
                uuid = "0" + uuid;
            }

            Log.i("UUID", "UUID: " + uuid);

            Util.setUuid(uuid);

            // The database must be created before the DAO reads below.
            DataBase dataBase = new DataBase(this);
            dataBase.criar();

            ParceiroDAO parceiroDAO = new ParceiroDAO(this);
            Parceiro parceiro = parceiroDAO.getById(1);
            // A Parceiro with a null id is treated as not found. It is filled with the default
            // strings and saved so later screens find a partner.
            if (parceiro.getId() == null) {
                parceiro.setNome(getString(R.string.lblParceiroNome));
                parceiro.setEmail(getString(R.string.lblParceiroEmail));
                parceiro.setTelefone(getString(R.string.lblParceiroTelefone));
                parceiro.setSite(getString(R.string.lblParceiroSite));
                parceiroDAO.salvar(parceiro);
            }

            ConfigDAO configDAO = new ConfigDAO(this);
            Config config = configDAO.getById(1);

            if (config.getId() != null) {
                // Restores the last receptor id into Util; startApp reads it back to decide
                // whether to add the "conectar" extra.
                Util.setIdUltimoReceptor(config.getIdReceptor());
            } else {
                // Saved without an id so salvar inserts it; in the empty table it becomes row 1.
                config.setVersaoCodigo(0);
                // Zero means there is no last receptor, so startApp adds no "conectar" extra.
                Util.setIdUltimoReceptor(0);
                configDAO.salvar(config);
            }

        } catch (Exception e) {

            Log.e(TAG, e.getMessage());
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "", e);

        } finally {
            // This finally block runs even if setup threw, so the splash still moves on. On API 33
            // and up, POST_NOTIFICATIONS is a runtime permission.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) { // Android 13 and above
                // If neither the rationale check nor Util's grant check passes, a permission
                // request is made instead. The delayed sound check is then posted from
                // onRequestPermissionsResult rather than here.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) || Util.checkIfPermissionIsGrated(StartApp.this)) {
                    notificationHandlerService.initializeNotificationService(StartApp.this);
                    // The sound check, and through it startApp, runs only after the DELAY_SPLASH
                    // timeout, and the splash layout stays on screen until then.
                    new Handler().postDelayed(this::alarmNotificationSoundChecker, Constantes.getTimeout(Constantes.Timeout.DELAY_SPLASH, this));
                } else
                    Util.getNotificationPermission(StartApp.this, PERMISSION_REQUEST_CODE);
            } else {
                // Below API 33 there is no runtime notification permission, so the service starts
                // and the check is posted directly.
                notificationHandlerService.initializeNotificationService(this);
                new Handler().postDelayed(this::alarmNotificationSoundChecker, Constantes.getTimeout(Constantes.Timeout.DELAY_SPLASH, this));
            }
            // Runs on every path, including after a setup exception.
            wakeUpDiagnosticService();
        }
    }

    /**
     * Wakes the diagnostic sender only when diagnostic logging is enabled. Any exception is logged
     * and swallowed, so the splash flow continues.
     */
    private void wakeUpDiagnosticService(){
        try {
            SendDiagnostic sendDiagnostic = new SendDiagnostic();
            if (mShareDiagnosticService.isLogDiagnostic())
                sendDiagnostic.wakeUp();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "");
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "wakeUpDiagnosticService", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Whether the permission is granted or denied, the delayed sound check is still posted, so
        // the app proceeds either way. On denial, the toast appears only when the system reports
        // that a rationale should be shown.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                notificationHandlerService.initializeNotificationService(this);
            else
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS))
                    Util.toastShow(this, "As notificações não funcionaram corretamente sem as permissoes.");

            new Handler().postDelayed(this::alarmNotificationSoundChecker, Constantes.getTimeout(Constantes.Timeout.DELAY_SPLASH, this));
        }
    }

    @Override
    public void run() {

    }

    /**
     * Builds the login intent. A receptor passed in the "client" extra is forwarded only if it
     * still exists in the database. Auto-connect is requested only when the terms are accepted and
     * a last receptor id above zero is known.
     */
    private void startApp() {
        TokenHelper.initializeToken();
        Receptor receptor = null;
        Intent intent = getIntent();
        if (intent.getExtras() != null && intent.getExtras().containsKey("client")) {
            receptor = (Receptor) intent.getExtras().get("client");

            if (receptor != null) {
                ReceptorDAO receptorDAO = new ReceptorDAO(this);
                Receptor findReceptor = receptorDAO.getById(receptor.getId());
                // A lookup result without an id means the receptor is no longer stored, so it is
                // dropped rather than forwarded.
                if (findReceptor.getId() == null) {
                    receptor = null;
                }
            }
        }

        try {

            Intent intentLogin = new Intent(this, LoginActivity.class);
            // CLEAR_TOP removes any activities above an existing LoginActivity in the task instead
            // of stacking a new one on them.
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TermoDAO termoDAO = new TermoDAO(this);
            boolean hasBeenAccepted = Util.isTermAccepted(termoDAO);
            // The acceptance result is set statically on LoginActivity and also sent as an extra.
            LoginActivity.setHasTermsOfUseBeenAccepted(hasBeenAccepted);
            intentLogin.putExtra("hasBeenAccepted", hasBeenAccepted);
            // autoConnect reads as true when it was never stored.
            boolean autoConectar = getSharedPreferences().getBoolean("autoConnect", true);
            if (hasBeenAccepted) {

                if (receptor != null) {
                    intentLogin.putExtra("client", receptor);
                }

                // Example: last receptor 3 with autoConnect unset adds conectar=true. Last
                // receptor 0 adds no "conectar" extra.
                int idUltimoReceptor = Util.getIdUltimoReceptor();
                if (idUltimoReceptor > 0) {
                    intentLogin.putExtra("conectar", autoConectar);
                }
            }
            startActivity(intentLogin);
            // Finishing removes the splash, so back from login does not return here.
            finish();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "", e);
        }
    }

    //Check alarm notification sound
    private void alarmNotificationSoundChecker() {
        // Starts false, so an exception or any unmet condition skips the dialog and goes to
        // startApp.
        boolean shouldShowDialog = false;
        try {
            SharedPreferences sharedPreferences = getSharedPreferences();
            // A missing count reads as 1 and a missing date reads as now, which gives a zero-day
            // difference when nothing has been stored.
            int quantityOfTimesThatUserChoseNotToActivateSoundNotificationAlarm = sharedPreferences.getInt("alert_bypass_clicked", 1);
            Date lastDateThatUserDidNotActivateSoundNotificationAlarm =
                    new Date(sharedPreferences.getLong("bypass_alert_date", Calendar.getInstance().getTimeInMillis()));
            isDoNotShowNotificationSoundDialogAgainOptionNotChecked = sharedPreferences.getBoolean("dont_show_alert", false);
            // Must run after "dont_show_alert" is loaded, because it may clear the loaded
            // suppression flag.
            extendOrCancelTimeForDoNotShowNotificationSoundDialogIfNeeded(sharedPreferences, quantityOfTimesThatUserChoseNotToActivateSoundNotificationAlarm, lastDateThatUserDidNotActivateSoundNotificationAlarm);
            // The dialog is considered only when it is not suppressed and the device is not below
            // Android O, as judged by AndroidHelper.
            if (!isDoNotShowNotificationSoundDialogAgainOptionNotChecked
                    && !AndroidHelper.isAndroidVersionLowerThanAndroidO()) {

                Uri alarmSoundUri = null;
                if (this.notificationHandlerService.getCurrentAlarmSoundUri().isPresent()) {
                    alarmSoundUri = this.notificationHandlerService.getCurrentAlarmSoundUri().get();
                }
                // With no current alarm URI, shouldShowDialog stays false and the app goes
                // straight on.
                if (alarmSoundUri != null) {
                    // show the dialog only when the alarm sound is not one of the app's own sounds
                    shouldShowDialog = !alarmSoundUri.toString().contains("amt_mobile");
                    if (shouldShowDialog) shouldShowDialog = !alarmSoundUri.toString().contains("br.com.quatetor.v2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "", e);
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "", e);
        }
        // Exactly one path follows: startApp now, or the dialog, whose dismiss listener calls
        // startApp.
        if (!shouldShowDialog) {
            startApp();
            return;
        }
        showAlarmNotificationSoundDialog();
    }

    //extend or cancel time for do not show notification sound dialog if needed
    private void extendOrCancelTimeForDoNotShowNotificationSoundDialogIfNeeded(SharedPreferences sharedPreferences, int quantityOfTimesThatUserChoseNotToActivateSoundNotificationAlarm, Date lastDateThatUserDidNotActivateSoundNotificationAlarm) {
        // The snooze lasts 15 days for each time the user has snoozed, with the count capped at 6
        // (90 days). The cap is also written back to preferences.
        try {
            Date currentDate = new Date(Calendar.getInstance().getTimeInMillis());
            // Math.abs treats a future stored date like a past one. The convert call truncates, so
            // 15.9 days counts as 15.
            long diff = Math.abs(currentDate.getTime() - lastDateThatUserDidNotActivateSoundNotificationAlarm.getTime());
            long differenceInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            if (quantityOfTimesThatUserChoseNotToActivateSoundNotificationAlarm >= 6) {
                sharedPreferences.edit().putInt("alert_bypass_clicked", 6).apply();
                quantityOfTimesThatUserChoseNotToActivateSoundNotificationAlarm = 6;
            }
            // Example: count 2 with the last snooze 31 days ago gives 31 > 30, so suppression is
            // lifted; at exactly 30 days it stays. Only the in-memory flag is cleared;
            // "dont_show_alert" stays true in preferences and is re-checked on every launch.
            if (differenceInDays > 15L * quantityOfTimesThatUserChoseNotToActivateSoundNotificationAlarm)
                isDoNotShowNotificationSoundDialogAgainOptionNotChecked = false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "", e);
        }
    }

    //Show alarm notification sound dialog
    private void showAlarmNotificationSoundDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        @SuppressLint("InflateParams") View checkboxView = View.inflate(this, R.layout.checkbox, null);
        CheckBox checkBox = checkboxView.findViewById(R.id.checkbox);
        // The checkbox writes straight into the shared suppression flag, and its state when
        // Continue is pressed decides whether anything is saved.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isDoNotShowNotificationSoundDialogAgainOptionNotChecked = isChecked;
        });

        checkBox.setText(getResources().getString(R.string.lbl_dont_show_again));

        // AtomicBoolean lets the button lambda set a flag that the dismiss listener reads. True
        // means the news screen was opened, so startApp must not run.
        AtomicBoolean navigationIsActivated = new AtomicBoolean(false);

        // Because the dialog is cancelable, back or an outside tap also dismisses it and so ends
        // in startApp.
        alertDialogBuilder.setMessage(getResources().getString(R.string.msg_restore_siren))
                .setTitle(R.string.atencao)
                .setView(checkboxView)
                .setCancelable(true)
                .setNegativeButton(R.string.continuar, (dialog, id) -> {
                    // Only a checked box is persisted: it stores the suppression, increments the
                    // snooze count from a default of 0 and records the current time as the snooze
                    // start. Example: the first snooze stores count 1, so the dialog returns after
                    // more than 15 days.
                    if (isDoNotShowNotificationSoundDialogAgainOptionNotChecked) {
                        SharedPreferences sharedPreferences = getSharedPreferences();
                        long currentDate = Calendar.getInstance().getTimeInMillis();
                        int quantityOfTimesThatUserChoseNotToActivateSoundNotificationAlarm = sharedPreferences.getInt("alert_bypass_clicked", 0) + 1;
                        sharedPreferences.edit().putBoolean("dont_show_alert", isDoNotShowNotificationSoundDialogAgainOptionNotChecked).apply();
                        sharedPreferences.edit().putInt("alert_bypass_clicked", quantityOfTimesThatUserChoseNotToActivateSoundNotificationAlarm).apply();
                        sharedPreferences.edit().putLong("bypass_alert_date", currentDate).apply();
                    }
                    // Dismissing fires the dismiss listener, which calls startApp because
                    // navigation was not activated.
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.btn_go_to_news, (dialog, id) -> {
                    try {

                        // Set before starting the news screen so that the dismiss that follows
                        // skips startApp.
                        navigationIsActivated.set(true);
                        Intent intent = new Intent(StartApp.this, NewsActivity.class);
                        startActivityForResult(intent, 0);
                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                        mShareDiagnosticService.logDiagnosticData(new Date().getTime(), TAG, "", e);
                    }
                    if (dialog != null)
                        dialog.dismiss();
                }).setOnDismissListener(dialog -> {
                    if (!navigationIsActivated.get())
                        startApp();
                })
                .create()
                .show();
    }

    /**
     * Every preference key in this class lives in one private file named after the package.
     */
    private SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

}
