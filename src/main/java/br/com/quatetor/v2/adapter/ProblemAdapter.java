/*
 * Lists a panel's problems and turns the new-messages row into a trigger for downloading names
 * from the panel. syncNames pauses auto-update and picks a sync path by panel type; thread-based
 * paths report to mHandlerSyncMessages, task-based ones to the SyncNamesListener callback. On a
 * successful handler message the panel object is swapped for the synced one, its message hash is
 * set to "1" and a one-off status request runs, whose result reaches onGetStatusComplete. The
 * context must be a ProblemsActivity, since several paths cast it to one.
 */
package br.com.quatetor.v2.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Problema;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.factory.TaskFactory;
import br.com.quatetor.v2.listener.AutoUpdateListener;
import br.com.quatetor.v2.listener.GetStatusListener;
import br.com.quatetor.v2.listener.SyncNamesListener;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Anm24Net;
import br.com.quatetor.v2.paineis.Elc6012Net;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.syncNames.GetAndSendCommandElcImpl;
import br.com.quatetor.v2.services.impl.syncNames.TranslateAndSyncNamesWithCloud2018Impl;
import br.com.quatetor.v2.services.impl.syncNames.TranslateElcAndSyncNamesWithCloudServiceImpl;
import br.com.quatetor.v2.threads.syncNames.GetAndSendSyncCommand;
import br.com.quatetor.v2.threads.syncNames.SincronizarNomes;
import br.com.quatetor.v2.threads.syncNames.SincronizarNomesAmt8000;
import br.com.quatetor.v2.threads.syncNames.SincronizarNomesAnm24Net;
import br.com.quatetor.v2.threads.syncNames.SyncNamesTask;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.panel.CentralMenuActivity;
import br.com.quatetor.v2.view.panel.ProblemsActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ProblemAdapter extends ArrayAdapter<Problema> implements AutoUpdateListener, GetStatusListener {

    public final String TAG = getClass().getSimpleName();

    private final int layout;
    private final Context context;
    private final View root;
    private List<Problema> problems;
    private final SocketController socketController;
    private final SyncNamesListener callback;
    /**
     * Not final: a successful sync replaces it with the Painel carried in the handler's message.
     */
    private Painel panel;

    public ProblemAdapter(View root, int resource, Painel panel, SocketController socketController, SyncNamesListener callback) {
        super(root.getContext(), resource, panel.getProblemas());
        this.root = root;
        this.context = root.getContext();
        this.problems = panel.getProblemas();
        this.layout = resource;
        this.panel = panel;
        this.socketController = socketController;
        this.callback = callback;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setProblems(List<Problema> problems) {
        this.problems = problems;
    }

    @Override
    public int getCount() {
        // Zero rows while panel or problems is null, so getView is not asked for any position
        // then.
        return (panel != null && problems != null) ? problems.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        Problema problem = problems.get(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);
            holder = new Holder();
            holder.etDescricao = convertView.findViewById(R.id.etDescricao);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Rows are told apart by text: only a description equal to the msgNewMessages string gets
        // the new-messages icon and starts a sync when tapped. Other rows clear the listener
        // because a recycled view may still hold it.
        holder.etDescricao.setText(problem.getProblemDescription());

        if (problem.getProblemDescription().equals(context.getString(R.string.msgNewMessages))) {
            holder.problemIcon = convertView.findViewById(R.id.problemIcon);
            holder.problemIcon.setImageResource(R.drawable.icon_new_messages);
            holder.etDescricao.setOnClickListener(view -> syncNames());
        } else {
            holder.problemIcon = convertView.findViewById(R.id.problemIcon);
            holder.problemIcon.setImageResource(R.drawable.ic_notificacao_alerta);
            holder.etDescricao.setOnClickListener(null);
        }


        return convertView;
    }

    static class Holder {
        TextView etDescricao;
        ImageView problemIcon;
    }

    /**
     * Auto-update is paused first. Without CentralMenuActivity.sChecked no sync runs: the
     * privacy-policy snackbar shows and polling resumes. Otherwise the type checks run in order,
     * so a panel that is both Amt8000 and uses 5c takes the Amt8000 path, and a panel matching
     * none needs a download password.
     */
    private void syncNames() {
        stopAutoUpdate();

        if (CentralMenuActivity.sChecked) {

            // This path reports to callback through a task from TaskFactory, not to
            // mHandlerSyncMessages.
            if (panel instanceof Elc6012Net) {

                Progress progress = new Progress(context);
                ProgressDialog progressDialog = progress.progressShow(context, context.getString(R.string.msgSincronizando), true);

                GetAndSendCommandElcImpl getAndSend = new GetAndSendCommandElcImpl(socketController, panel);

                TranslateElcAndSyncNamesWithCloudServiceImpl translateElcAndSync = new TranslateElcAndSyncNamesWithCloudServiceImpl(panel, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), getAndSend, socketController, context);

                TaskFactory.buildSyncName(callback, context, progressDialog, translateElcAndSync).execute();
                return;

            } else if (panel instanceof Amt8000) {
                // The Amt8000 sync thread reports through mHandlerSyncMessages, with the
                // SLEEP_STATUS_2S timeout read through the context.
                Progress.progressShow(context, context.getString(R.string.msgSincronizando), true, true);
                new SincronizarNomesAmt8000(context, socketController, panel, mHandlerSyncMessages, Constantes.getTimeout(Constantes.Timeout.SLEEP_STATUS_2S, context)).start();
                return;

            } else if (panel.isPanelUsing5c()) {

                Progress progress = new Progress(context);
                ProgressDialog progressDialog = progress.progressShow(context, context.getString(R.string.msgSincronizando), true);

                GetAndSendSyncCommand getAndSend = new GetAndSendSyncCommand(socketController, panel);

                TranslateAndSyncNamesWithCloud2018Impl translateAndSyncNamesWithCloud = new TranslateAndSyncNamesWithCloud2018Impl(panel, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), getAndSend, socketController, context);

                // Same translate-and-sync shape as the ELC path, built directly as a SyncNamesTask
                // with the 2018 translator.
                new SyncNamesTask(callback, context, progressDialog, translateAndSyncNamesWithCloud).execute();
                return;

            } else if (panel instanceof Anm24Net) {
                // If anything here throws, control falls through to the download-password check
                // below instead of returning.
                try {
                    Progress.progressShow(context, context.getString(R.string.msgSincronizando), true, true);
                    // The socket is checked before the thread starts; when it is not active only a
                    // toast is shown and the progress dismissed.
                    if (Util.socketAtivo(socketController)) {
                        stopAutoUpdate();
                        new SincronizarNomesAnm24Net(context, socketController, panel, mHandlerSyncMessages, Constantes.getTimeout(Constantes.Timeout.SLEEP_STATUS_2S, context)).start();
                    } else {
                        Util.toastShow(context, context.getString(R.string.msgErroSocket));
                        Progress.progressDismiss();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A download password shorter than 6 characters, empty included, blocks the sync:
            // "12345" shows the msgSenhaSincronizar snackbar and polling resumes.
            if (panel.getReceptor().getSenhaDownload().isEmpty() || panel.getReceptor().getSenhaDownload().length() < 6) {
                Util.getSnackBar(root, context.getString(R.string.msgSenhaSincronizar)).show();
                startAutoUpdate(context, (ProblemsActivity) context, socketController, panel);
                return;
            } else {
                try {

                    Progress progress = new Progress(context);
                    ProgressDialog progressDialog = progress.progressShow(context, context.getString(R.string.msgSincronizando), true);

                    SincronizarNomes sincronizarNomes = new SincronizarNomes(context, socketController, panel, mHandlerSyncMessages, Constantes.getTimeout(Constantes.Timeout.SLEEP_STATUS_2S, context), progressDialog);
                    // Cancel closes the dialog and asks the running SincronizarNomes to stop.
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        sincronizarNomes.cancel();
                    });
                    progressDialog.show();
                    sincronizarNomes.start();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when sChecked is false, or when the fallback sync setup above throws.
        Util.getSnackBar(root, context.getString(R.string.msgRequerPermissaoPoliticaPrivacidade)).show();
        startAutoUpdate(context, (ProblemsActivity) context, socketController, panel);

    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandlerSyncMessages = new Handler() {

        @Override
        public void handleMessage(Message paramMessage) {
            try {
                if (paramMessage.what == Constantes.HANDLER_MESSAGE_CANCELED) {
                    Util.getSnackBar(root, context.getString(R.string.all_canceled_operation_msg)).show();

                } else if (paramMessage.what == Constantes.HANDLER_MESSAGE_ERROR || paramMessage.what == Constantes.HANDLER_MESSAGE_SENHA_INCORRETA) {
                    if (paramMessage.what == Constantes.HANDLER_MESSAGE_SENHA_INCORRETA) {
                        Util.getSnackBar(root, context.getString(R.string.msgErroSenhaDownload)).show();
                    } else {
                        Util.toastShow(context, context.getString(R.string.msgErroSocket));
                    }
                } else {

                    if (!Util.OPERACAO_CANCELADA_PELO_USUARIO) {
                        Util.getSnackBar(root, context.getString(R.string.msgSucessoSincronismo)).show();
                        // The flag is cleared on the old panel object before it is replaced by
                        // paramMessage.obj, which must be a Painel.
                        panel.setNewMessages(false);

                        panel = (Painel) paramMessage.obj;
                        ReceptorDAO dao = new ReceptorDAO(context);
                        dao.updateMessageHashCode(panel.getReceptor().getId(), "1");
                        notifyDataSetChanged();
                        // Sleeps 100 ms on the handler's thread. getStatus pauses polling, yet the
                        // finally block resumes it right after.
                        Thread.sleep(100);
                        getStatus();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Progress.progressDismiss();
                startAutoUpdate(context, (ProblemsActivity) context, socketController, panel);
            }
        }
    };

    @Override
    public void onGetStatusComplete(List<String> response, int nPGM, int[] intBits) {
        // After a status refresh, the message hash is reset to "1" and the first row is dropped,
        // if there is one; polling then goes back to the screen.
        panel.updateStatusAttributes(response, context, false);
        ReceptorDAO dao = new ReceptorDAO(context);
        dao.updateMessageHashCode(panel.getReceptor().getId(), "1");

        if(problems.size() > 0) {
            problems.remove(0);
        }

        notifyDataSetChanged();

        // Polling resumes with the activity as listener, whereas startAutoUpdate() passes this
        // adapter.
        startAutoUpdate(context, (ProblemsActivity) context, socketController, panel);
    }

    /**
     * Requires the context to be an Activity.
     */
    @Override
    public boolean isFinishing() {
        return ((Activity) context).isFinishing();
    }

    /**
     * With this adapter as listener, each polled status result goes through onGetStatusComplete,
     * which removes the first row while any remain.
     */
    public void startAutoUpdate() {
        startAutoUpdate(context, this, socketController, panel);
    }

    /**
     * Polling stops before the one-off status task; its result comes back to onGetStatusComplete,
     * which resumes polling.
     */
    public void getStatus() {
        stopAutoUpdate();
        TaskFactory.buildGetStatusTask(socketController, panel, this, null).execute();
    }

}
