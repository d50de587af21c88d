/*
 * Shows event images from the static sBmpList in a pager for the panel in the intent, so other
 * code must fill that list before this activity starts. An empty list shows an alert whose only
 * button goes back to the events screen. System back, the API 33 back callback, the up button and
 * that alert all go through segueEventos. segueEventos clears the images and opens EventsActivity
 * with the receiver and panel. When the app goes to the background, the socket is disconnected,
 * and onSendDisconnectCommandComplete then opens the login screen.
 */
package br.com.quatetor.v2.view.panel;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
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
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.LoginActivity;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

public class EventsImageActivity extends AppCompatActivity implements DisconnectListener {
    public static final String TAG = "EventsImageActivity";
    /**
     * Static, so the list outlives this activity and is shared with whatever fills it.
     * segueEventos empties it.
     */
    public static List<Bitmap> sBmpList = new ArrayList<>();

    private ActivityEventImageBinding binding;
    private SocketController socketController;
    private Painel painel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BuildCompat.isAtLeastT()) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    this::segueEventos
            );
        }

        binding = ActivityEventImageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        MaterialToolbar toolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActivityHelper.setUpWindow(this);

        Intent intent = getIntent();
        socketController = new SocketController(new ShareDiagnosticServiceImpl(this));
        painel = (Painel) intent.getExtras().get("painel");
        if (sBmpList.size() > 0) {
            // The progress indicator is shown only while the adapter is set, and is dismissed
            // right after.
            Progress.progressShow(EventsImageActivity.this);
            EventImageAdapter adapter = new EventImageAdapter(EventsImageActivity.this, sBmpList);
            binding.vpEventImage.setAdapter(adapter);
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

        TaskFactory.cancelAllTasks();

        // Disconnects only when the whole app is in the background, not when moving to another
        // screen of this app.
        if (ActivityHelper.isAppInBackGround()) {
            Log.d(TAG, "kill connection");
            disconnect();
        }
    }

    /**
     * Disconnects first when a controller exists, then clears the activities above LoginActivity
     * and finishes this one.
     */
    private void segueMain() {
        try {
            if (socketController != null) {
                disconnect();
            }

            Intent intent = new Intent(EventsImageActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void alertOpenImageError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);

        builder.setIcon(R.drawable.icon_info_dark);
        builder.setTitle(getString(android.R.string.dialog_alert_title));
        builder.setMessage(getString(R.string.msgAlertaFotoEvento));
        builder.setPositiveButton(getString(android.R.string.yes), (dialog, which) -> {
            segueEventos();
        });

        builder.show();
    }

    private void segueEventos() {
        // Emptying the shared list first keeps the next open from showing these images again.
        sBmpList.clear();
        try {
            Intent intent = new Intent(EventsImageActivity.this, EventsActivity.class);
            // EventsActivity reads "receptor" and "painel" from the extras, so both must be sent.
            intent.putExtra("receptor", painel.getReceptor());
            intent.putExtra("painel", painel);
            startActivityForResult(intent, 0);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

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

    private void disconnect() {
        // Passes this activity as the DisconnectListener that receives
        // onSendDisconnectCommandComplete.
        socketController.disconnectSocket(painel, this);
    }
}
