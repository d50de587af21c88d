/*
 * Shows the bitmaps held in the static sBmpList in the vpEventImage view through
 * EventImageAdapter. If the list is empty, an alert is shown instead. Back, home and the alert's
 * button all lead to segueEventos, which clears the bitmaps and reopens EventsActivity with the
 * same panel and receptor. When the app goes to the background, the socket is disconnected, and
 * onSendDisconnectCommandComplete then moves to LoginActivity.
 */
package br.com.quatetor.v2.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.BuildCompat;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.EventImageAdapter;
import br.com.quatetor.v2.databinding.ActivityEventImageBinding;
import br.com.quatetor.v2.factory.TaskFactory;
import br.com.quatetor.v2.listener.DisconnectListener;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.util.Progress;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

public class EventsImageActivity extends AppCompatActivity implements DisconnectListener {

    /**
     * The list is static, so it must be filled before this activity starts. segueEventos empties
     * it, so images do not carry over to the next visit.
     */
    public static List<Bitmap> sBmpList = new ArrayList<>();
    public static final String TAG = EventsImageActivity.class.getSimpleName();
    private Painel painel;
    private SocketController socketController;
    private ActivityEventImageBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BuildCompat.isAtLeastT()) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    this::segueEventos
            );
        }

        this.binding = ActivityEventImageBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());

        final MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActivityHelper.setUpWindow(this);

        final Intent intent = getIntent();

        socketController = new SocketController(new ShareDiagnosticServiceImpl(this));

        painel = (Painel) intent.getExtras().get("painel");

        // The progress dialog is shown and dismissed around attaching the adapter in the same
        // call.
        if (sBmpList.size() > 0) {
            Progress.progressShow(this);
            EventImageAdapter imgAdapter = new EventImageAdapter(this, sBmpList);
            binding.vpEventImage.setAdapter(imgAdapter);
            Progress.progressDismiss();
        } else {
            alertOpenImageError();
        }
    }

    @Override
    public void onBackPressed() {
        segueEventos();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Tasks are cancelled on every stop. The disconnect happens only when the whole app is in
        // the background.
        TaskFactory.cancelAllTasks();
        if (ActivityHelper.isAppInBackGround()) {
            Log.d(TAG, "kill connection");
            disconnect();
        }
    }

    /**
     * Reached after the disconnect command completes. It returns to LoginActivity with CLEAR_TOP
     * and finishes both the parent activity, if any, and this one.
     */
    private void segueMain() {
        try {
            if (this.socketController != null) {
                disconnect();
            }

            Intent i = new Intent(this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            if (this.getParent() != null) {
                this.getParent().finish();
            }
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void alertOpenImageError() {
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setIcon(R.drawable.icon_info_dark)
                .setTitle(getString(android.R.string.dialog_alert_title))
                .setMessage(getString(R.string.msgAlertaFotoEvento))
                .setPositiveButton(
                        getString(android.R.string.yes),
                        (dialog, which) -> segueEventos()
                ).show();
    }

    /**
     * The bitmaps are cleared before leaving. Only "receptor" and "painel" are passed, so
     * EventsActivity gets neither an "events" nor a "noEvents" extra.
     */
    private void segueEventos() {
        sBmpList.clear();
        try {
            Intent i = new Intent(this, EventsActivity.class);
            i.putExtra("receptor", painel.getReceptor());
            i.putExtra("painel", painel);
            startActivityForResult(i, 0);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            segueEventos();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSendDisconnectCommandComplete() {
        segueMain();
    }

    /**
     * This activity is passed as the DisconnectListener, so finishing the command calls
     * onSendDisconnectCommandComplete.
     */
    private void disconnect() {
        socketController.disconnectSocket(painel, this);
    }
}
