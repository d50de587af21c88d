/*
 * Settings screen with two destructive actions: deleting the token and wiping all app data. Both
 * rows open the same confirmation dialog, and the isClearAllData field tells the dialog text and
 * the later task callback which action is in progress. Token deletion runs a ClearTokenTask with a
 * progress dialog and this activity as its listener. onSendCommandTaskFinished then either wipes
 * app data, in the clear-all flow, or dismisses the dialog and reports the result in a snackbar.
 * The flag is set when the clear-all row is tapped. It is reset on dialog cancel, on the negative
 * button, and after a token-only result.
 */
package br.com.quatetor.v2.view.settings;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.databinding.ActivityStorageAndDataSettingsBinding;
import br.com.quatetor.v2.listener.AsyncSendCommandListener;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAMT;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAmt8000;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.threads.ClearTokenTask;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;

import java.util.List;

public class StorageAndDataSettingsActivity extends AppCompatActivity implements AsyncSendCommandListener {

    private ActivityStorageAndDataSettingsBinding binding;
    /**
     * Instance field taken from the runtime class name, so a subclass would log under its own
     * name.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Read by the dialog builder and by onSendCommandTaskFinished; true only while a clear-all
     * request is pending.
     */
    private boolean isClearAllData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityStorageAndDataSettingsBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        setSupportActionBar(findViewById(R.id.toolbar_default));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityHelper.setUpWindow(this);

        binding.rlDeleteToken.setOnClickListener(view1 -> {
            // Token deletion needs a connection: without one, hasInternet has already shown a
            // snackbar and no dialog opens. The clear-all row skips this check and decides later
            // in onClearDataClick.
            if (!hasInternet()) {
                return;
            }
            alertDelete();
        });

        binding.rlClearAllData.setOnClickListener(view1 -> {
            isClearAllData = true;
            alertDelete();
        });
    }

    /**
     * Besides returning the result, shows a no-connection snackbar whenever the answer is false.
     */
    private boolean hasInternet() {
        if (Util.conexaoInternet(getApplicationContext())) {
            return true;
        } else {
            Util.getSnackBar(binding.getRoot(), getString(R.string.error_no_internet_connection)).show();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteToken() {
        ProgressDialog deleteTokenDialog = new Progress(this).progressShow(this, null, false);
        // The device's Android ID, lowercased, is the key handed to the task.
        String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
        ClearTokenTask task = new ClearTokenTask(
                new SocketController(new ShareDiagnosticServiceImpl(this)),
                deleteTokenDialog,
                StorageAndDataSettingsActivity.this,
                this,
                new ProtocoloServidorAMT(), new ProtocoloServidorAmt8000(), androidId.toLowerCase());

        // Runs asynchronously; the result comes back through onSendCommandTaskFinished together
        // with the same progress dialog.
        task.execute();
    }

    @Override
    public void onSendCommandTaskFinished(List<String> commands, int typeMessage, int[] arrayByte, ProgressDialog dialog) {
        // In the clear-all flow the task's result is not checked and the dialog is not dismissed
        // here; data is wiped even when token deletion failed.
        if (isClearAllData) {
            clearData();
        } else {
            dialog.dismiss();

            // typeMessage is an int, so it is compared with the constant's intValue.
            if (typeMessage == Constantes.HANDLER_MESSAGE_COMPLETED.intValue()) {
                Util.getSnackBar(binding.getRoot(), getString(R.string.lblTokenApagado)).show();

            } else {
                Util.getSnackBar(binding.getRoot(), getString(R.string.erro_excluir_token_alterar_mac)).show();
            }
            // Reset so the next tap on the delete-token row shows the token text and takes the
            // snackbar branch.
            isClearAllData = false;
        }
    }

    private void onClearDataClick() {
        // With a connection the data is wiped when the token deletion ends
        // (onSendCommandTaskFinished); without one it is wiped at once.
        if (hasInternet()) {
            deleteToken();
        } else {
            clearData();
        }
    }

    private void clearData() {
        // clearApplicationUserData erases the app's own data; any exception is only logged.
        try {
            ActivityManager activityManager =
                    (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.clearApplicationUserData();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    private void alertDelete() {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this, R.style.AlertDialogTheme);

        // The flag is read when the dialog is built, so the text and the positive action both
        // follow the row that opened it.
        setUpDialogBuilder(getBitmapDrawable(), alertDlg, isClearAllData).show();
    }

    /**
     * isClearData is a copy of the flag at build time, and the positive button branches on this
     * copy rather than the field.
     */
    private AlertDialog.Builder setUpDialogBuilder(Drawable drawable, AlertDialog.Builder alertDlg, boolean isClearData) {
        String alertMessage;
        if (isClearData) {
            alertMessage = getString(R.string.settings_storage_and_data_delete_data_alert);
        } else {
            alertMessage = getString(R.string.settings_storage_and_data_delete_token_alert);
        }

        return alertDlg
                .setTitle(getString(R.string.msgAlerta))
                .setIcon(drawable)
                .setMessage(alertMessage)
                .setCancelable(true)
                .setOnCancelListener(dialog -> isClearAllData = false)
                .setNegativeButton(android.R.string.cancel,
                        (dialog, id) -> {
                            // Cancelling, by button or by dismissing the dialog, clears the flag
                            // so a later delete-token tap is not treated as clear-all.
                            isClearAllData = false;
                            dialog.dismiss();
                        })

                .setPositiveButton("Ok",
                        (dialog, id) -> {
                            // The flag is left set on OK because onSendCommandTaskFinished relies
                            // on it to wipe data after token deletion.
                            if (isClearData) {
                                onClearDataClick();
                            } else {
                                deleteToken();
                            }
                        });
    }

    /**
     * Scales the app's warning icon to the platform alert icon's pixel size. For example, if the
     * platform icon is 48×48, the custom bitmap becomes 48×48 whatever its own size. Filtering is
     * off. Both resources are cast to BitmapDrawable, so both must be bitmap drawables.
     */
    private BitmapDrawable getBitmapDrawable() {
        Bitmap bitmapAlert = ((BitmapDrawable) getResources().
                getDrawable(android.R.drawable.ic_dialog_alert, getTheme())).getBitmap();

        Bitmap bitmap = ((BitmapDrawable) getResources().
                getDrawable(R.drawable.icon_adv_atencao_light_novo, getTheme())).getBitmap();

        Bitmap bitmapResize = Bitmap.createScaledBitmap(
                bitmap,
                bitmapAlert.getWidth(),
                bitmapAlert.getHeight(), false);

        return new BitmapDrawable(getResources(), bitmapResize);
    }
}
