/*
 * Screen that fetches a token on a background thread and lets the user copy it to the clipboard or
 * share it as plain text. onCreate inflates the binding, sets up the toolbar, starts TokenRunnable
 * through getToken, and then makes the copy and share cards unclickable. The runnable takes a
 * Message from handlerGetToken and puts either the token or the error marker in its obj. It sends
 * that message whether or not the fetch failed. The handler runs on the thread that built the
 * activity. It hides the progress bar and either shows the token and enables both cards or shows
 * an error text. On Android 13 and later a back callback stops the worker before finishing.
 */
package br.com.quatetor.v2.view.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.BuildCompat;
import androidx.core.widget.ImageViewCompat;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.databinding.ActivityShareTokenBinding;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.SendMessage;
import br.com.quatetor.v2.util.TokenHelper;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class ShareTokenView extends AppCompatActivity {

    private ActivityShareTokenBinding binding;

    private TokenRunnable tokenRunnable;

    public static final String TAG = "ShareTokenView";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BuildCompat.isAtLeastT()) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> {
                        // The worker is stopped only while its running flag is set; finishing
                        // happens in every case.
                        if (tokenRunnable != null && tokenRunnable.running.get()) {
                            tokenRunnable.stopThread();
                        }
                        finish();
                    });
        }

        binding = ActivityShareTokenBinding.inflate(getLayoutInflater()); // Create, Inflate, Bind
        View view = binding.getRoot(); // Return view
        setContentView(view); // Attach view

        setSupportActionBar(findViewById(R.id.toolbar_default));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityHelper.setUpWindow(this);

        // Starting the fetch before defineOnClickListeners is safe: the handler's message is
        // queued on the thread running onCreate, so the cards are set unclickable before the
        // handler can enable them.
        getToken();
        defineOnClickListeners();
    }

    private void getToken() {
        tokenRunnable = new TokenRunnable();
        new Thread(tokenRunnable).start();
    }

    /**
     * The running flag and the worker reference are shared between the worker thread and the UI
     * thread, which is why one is atomic and the other volatile.
     */
    public class TokenRunnable implements Runnable {
        public final AtomicBoolean running = new AtomicBoolean(false);
        private volatile Thread worker;

        /**
         * Clears the flag first, then interrupts. The interrupt does nothing if run() has not yet
         * recorded its thread.
         */
        public void stopThread() {
            Log.d(TAG, "tokenRunnable thread stopped");
            running.set(false);
            interruptThread();
        }

        /**
         * Interrupts the thread running run(), which is recorded when run() starts.
         */
        private void interruptThread() {
            Log.d(TAG, "tokenRunnable thread interrupted");
            Thread t = worker;
            if (t != null) {
                t.interrupt();
            }
        }

        @Override
        public void run() {
            // The thread is recorded before any other work so that interruptThread can reach it as
            // early as possible.
            worker = Thread.currentThread();
            running.set(true);
            // The message is taken before the try so the finally block can always send it, whether
            // the token fetch succeeded or threw.
            Message message = handlerGetToken.obtainMessage();
            try {
                // Looper.prepare is inside the try, so a failure there takes the same error path
                // as a failed token fetch.
                Looper.prepare();
                message.obj =
                        TokenHelper.getToken();
            } catch (Exception e) {
                message.obj = Constantes.HANDLER_MESSAGE_ERROR;
                // Only a non-empty exception message is logged; the error marker is sent either
                // way.
                if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                    Log.e(TAG, e.getMessage());
                }
            } finally {
                handlerGetToken.sendMessage(message);
            }
        }
    }

    private final Handler handlerGetToken = new Handler(){
        @Override
        public void handleMessage(Message message) {
            binding.pbLoadingToken.setVisibility(View.GONE);
            // This is a reference comparison, so only the exact HANDLER_MESSAGE_ERROR object
            // counts as an error. Any other obj is shown through toString and unlocks copying and
            // sharing.
            if (message.obj != Constantes.HANDLER_MESSAGE_ERROR) {
                binding.tvToken.setText(message.obj.toString());
                binding.cvCopy.setClickable(true);
                binding.llCopy.setBackgroundResource(R.drawable.bg_cardview);
                ImageViewCompat.setImageTintList(binding.ivCopyIcon, ColorStateList
                        .valueOf(getResources().getColor(R.color.app_default_color)));

                binding.cvShareToken.setClickable(true);
                binding.llShare.setBackgroundResource(R.drawable.bg_cardview);
                ImageViewCompat.setImageTintList(binding.ivShareIcon, ColorStateList
                        .valueOf(getResources().getColor(R.color.app_default_color)));
            } else {
                // On error both cards keep the unclickable state that defineOnClickListeners gave
                // them.
                binding.tvToken.setText(getApplicationContext().getString(R.string.msgErrorSendToken));
            }
        }
    };

    private void defineOnClickListeners() {
        binding.cvCopy.setOnClickListener(view -> clipData(binding.tvToken));
        binding.cvShareToken.setOnClickListener(view -> shareToken());
        // Both cards start disabled and only handlerGetToken enables them, once a token has
        // arrived.
        binding.cvCopy.setClickable(false);
        binding.cvShareToken.setClickable(false);
    }

    private void clipData(TextView tvResult) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies whatever tvToken shows at click time under the clip label "text", then confirms
        // with a toast.
        ClipData clip = ClipData.newPlainText("text", tvResult.getText().toString());
        clipboard.setPrimaryClip(clip);

        Util.toastShow(this, getString(R.string.toast_copy));
    }

    public void shareToken() {

        String token = binding.tvToken.getText().toString();
        // With an empty token text, a snackbar replaces the share; otherwise SendMessage sends the
        // text as a plain message.
        if (!"".equals(token)) {
            SendMessage sendMessage = new SendMessage(this);
            sendMessage.sendPlainTextMessage(token);
        } else {
            Util.getSnackBar(binding.getRoot(),getString(R.string.msgErrorSendToken)).show();
        }
    }
}
