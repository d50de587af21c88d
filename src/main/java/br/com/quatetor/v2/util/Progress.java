/*
 * Shows progress dialogs in two ways. Through ProgressMessageDialog, each Progress instance owns
 * one ProgressDialog that it reuses across its show calls. The static methods share a single
 * class-wide dialog, which progressShow creates on demand and progressDismiss clears. Every show
 * path except the instance progressShow returns early while ActivityHelper reports the app in
 * background, and each one resets the global Util.OPERACAO_CANCELADA_PELO_USUARIO to false; the
 * built-in Cancel buttons set it to true.
 */
package br.com.quatetor.v2.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.listener.DisconnectListener;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.view.ActivityHelper;

public class Progress implements ProgressMessageDialog {

    public final String TAG = this.getClass().getSimpleName();

    private final Context mContext;
    private final ProgressDialog mDialog;
    /**
     * Shared by all static methods and holding the Context of the call that built it, until
     * progressDismiss clears it.
     */
    private static ProgressDialog progressDialog;

    public Progress(Context mContext) {
        this.mContext = mContext;
        this.mDialog = new ProgressDialog(this.mContext, R.style.AlertDialogTheme);
    }

    /**
     * Sets the flag first, then disconnects painel through controller with listener, then closes
     * the dialog.
     */
    private void setDefaultCancelableButton(final SocketController controller, final Painel painel, final DisconnectListener listener) {
        this.mDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel), (dialog, idButton) -> {
            Util.OPERACAO_CANCELADA_PELO_USUARIO = true;
            controller.disconnectSocket(painel, listener);
            dialog.dismiss();
        });
    }

    /**
     * This Cancel only sets the flag and closes the dialog; nothing is disconnected.
     */
    private void setDefaultCancelableButton() {
        this.mDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel), (dialog, idButton) -> {
            Util.OPERACAO_CANCELADA_PELO_USUARIO = true;
            dialog.dismiss();
        });
    }

    /**
     * A null or empty message falls back to the lblProcessando string.
     */
    private String getMessage(String customMessage) {
        if (customMessage != null && !customMessage.isEmpty()) {
            return customMessage;
        }
        return mContext.getString(R.string.lblProcessando);
    }

    @Override
    public void incrementProgress(int progress) {
        this.mDialog.incrementProgressBy(progress);
    }

    /**
     * Determinate mode resets the bar to 0 of 100 in horizontal style. Otherwise the style stays
     * as earlier calls left it, because mDialog is reused.
     */
    @Override
    public void show(boolean isDeterminate) {
        if (ActivityHelper.isAppInBackGround()) {
            return;
        }
        Util.OPERACAO_CANCELADA_PELO_USUARIO = false;
        this.mDialog.setMessage(getMessage(null));
        this.mDialog.setCancelable(true);
        this.setDefaultCancelableButton();

        if (isDeterminate) {
            this.mDialog.setProgress(0);
            this.mDialog.setMax(100);
            this.mDialog.setIndeterminate(false);
            this.mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        this.mDialog.show();
    }

    /**
     * Outside touches never close the dialog. The disconnecting Cancel button is added only when
     * cancelable is true.
     */
    @Override
    public void show(boolean cancelable, final SocketController controller, final Painel painel, final DisconnectListener listener) {

        if (ActivityHelper.isAppInBackGround()) {
            return;
        }
        Util.OPERACAO_CANCELADA_PELO_USUARIO = false;
        this.mDialog.setCanceledOnTouchOutside(false);
        this.mDialog.setMessage(getMessage(null));
        this.mDialog.setCancelable(cancelable);

        if (cancelable) {
            this.setDefaultCancelableButton(controller, painel, listener);
        }

        this.mDialog.show();
    }

    @Override
    public void show(String message, boolean cancelable, final SocketController controller, final Painel painel, final DisconnectListener listener) {
        if (ActivityHelper.isAppInBackGround()) {
            return;
        }
        Util.OPERACAO_CANCELADA_PELO_USUARIO = false;
        this.mDialog.setMessage(getMessage(message));
        this.mDialog.setCancelable(cancelable);

        if (cancelable) {
            this.setDefaultCancelableButton(controller, painel, listener);
        }
        this.mDialog.setIndeterminate(false);
        this.mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.mDialog.show();
    }

    /**
     * The caller's listener replaces the built-in Cancel action, so the flag is set only if that
     * listener sets it.
     */
    @Override
    public void show(String message, DialogInterface.OnClickListener listener) {
        if (ActivityHelper.isAppInBackGround()) {
            return;
        }
        Util.OPERACAO_CANCELADA_PELO_USUARIO = false;
        this.mDialog.setMessage(getMessage(message));
        this.mDialog.setCancelable(true);
        this.mDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel), listener);
        this.mDialog.setIndeterminate(false);
        this.mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.mDialog.show();
    }

    /**
     * Like show(isDeterminate), but with the caller's Cancel listener and no close on outside
     * touch; an exception from show is logged and not rethrown.
     */
    @Override
    public void show(boolean isDeterminate, DialogInterface.OnClickListener listener) {
        if (ActivityHelper.isAppInBackGround()) {
            return;
        }
        Util.OPERACAO_CANCELADA_PELO_USUARIO = false;

        String message = getMessage(null);
        this.mDialog.setMessage(message);
        this.mDialog.setCancelable(true);
        this.mDialog.setCanceledOnTouchOutside(false);
        this.mDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, mContext.getString(android.R.string.cancel), listener);

        if (isDeterminate) {
            this.mDialog.setProgress(0);
            this.mDialog.setMax(100);
            this.mDialog.setIndeterminate(false);
            this.mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        try {
            this.mDialog.show();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        // Closes the dialog whether the app is in foreground or background.
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
    }

    /**
     * Reuses the existing dialog, so a repeat call updates the message and shows the same dialog
     * rather than a second one. setCancelable(false) stops Back from closing it. The optional
     * button dismisses without clearing progressDialog, so the next call shows that same dialog
     * again.
     */
    public static void progressShow(Context context, String msg, boolean isDeterminate, boolean cancelButton) {
        if (ActivityHelper.isAppInBackGround()) {
            return;
        }
        Util.OPERACAO_CANCELADA_PELO_USUARIO = false;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, R.style.AlertDialogTheme);
        }
        try {
            if (msg != null) {
                progressDialog.setMessage(msg);
            } else {
                progressDialog.setMessage(context.getString(R.string.lblProcessando));
            }
            progressDialog.setCancelable(false);
            if (cancelButton) {

                progressDialog
                        .setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Util.OPERACAO_CANCELADA_PELO_USUARIO = true;
                            }
                        });
            }
            if (isDeterminate) {
                progressDialog.setProgress(0);
                progressDialog.setMax(100);
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh dialog and returns it unshown; the caller must show and dismiss it. It skips
     * the background check and adds no Cancel button.
     */
    public ProgressDialog progressShow(Context context, String msg, boolean isDeterminate) {
        Util.OPERACAO_CANCELADA_PELO_USUARIO = false;
        ProgressDialog internalProgressDialog = new ProgressDialog(context, R.style.AlertDialogTheme);
        try {
            if (msg != null) {
                internalProgressDialog.setMessage(msg);
            } else {
                internalProgressDialog.setMessage(context.getString(R.string.lblProcessando));
            }
            internalProgressDialog.setCancelable(true);
            internalProgressDialog.setCanceledOnTouchOutside(false);
            if (isDeterminate) {
                internalProgressDialog.setProgress(0);
                internalProgressDialog.setMax(100);
                internalProgressDialog.setIndeterminate(false);
                internalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            }
            return internalProgressDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return internalProgressDialog;
    }

    public static void progressShow(Context context, boolean cancelButton) {

        progressShow(context, null, false, cancelButton);

    }

    /**
     * Indeterminate, default message, with the Cancel button.
     */
    public static void progressShow(Context context) {
        progressShow(context, null, false, true);
    }

    /**
     * Skipped in background, and does nothing when no static dialog exists.
     */
    public static void incrementProgressBy(int value) {
        if (ActivityHelper.isAppInBackGround()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.incrementProgressBy(value);
        }
    }

    /**
     * Must follow a static progressShow that has not yet been dismissed, because progressDialog is
     * used without a null check.
     */
    public static void setProgress(int value) {
        progressDialog.setProgress(value);
    }

    /**
     * Clearing the reference makes the next progressShow build a fresh dialog. This also happens
     * while the app is in background.
     */
    public static void progressDismiss() {
        try {
            if (progressDialog != null) {
                // Clearing the field before dismiss means that even if dismiss throws, the next
                // progressShow still builds a new dialog.
                ProgressDialog dialog = progressDialog;
                progressDialog = null;
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
