/*
 * Deletes a receptor by first removing its token from a remote server over a socket, then removing
 * it from the app. onPreExecute shows the dialog with a cancel button. doInBackground picks the
 * AMT8000 protocol on port 9009 or the general protocol on port 9016 and makes up to three
 * attempts. onPostExecute removes the receptor from the database, the adapter, the saved config
 * and the static validated-receivers map. It does this on success, and also on failure when
 * nullReceiver or access mode 1 says the server step is to be skipped. nullReceiver is written on
 * the background thread and read afterwards in onPostExecute.
 */
package br.com.quatetor.v2.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.adapter.ReceptorAdapter;
import br.com.quatetor.v2.bean.Config;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.ConfigDAO;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAMT;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAmt8000;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.ShareDiagnosticServiceImpl;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.TokenHelper;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.LoginActivity;
import br.com.quatetor.v2.view.settings.ExportDataActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class DeleteReceptorTask extends AsyncTask<Void, Void, Boolean> implements ManageProgressDialog {

    public final String TAG = this.getClass().getSimpleName();

    private final Receptor receptor;
    private final Context context;
    private final View root;
    private final ReceptorAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Set when the MAC is empty or an AMT8000 attempt fails; with it set, a false result still
     * leads to local deletion with no error snackbar.
     */
    private boolean nullReceiver = false;

    public DeleteReceptorTask(
            Receptor receptor,
            ReceptorAdapter adapter,
            View root,
            ProgressDialog progressDialog
    ) {
        this.receptor = receptor;
        this.root = root;
        // The context comes from root, so root must be non-null when the task is built.
        this.context = root.getContext();
        this.adapter = adapter;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The negative button calls cancel(), which is cancel(true), so the worker thread is
        // interrupted and the sleep below breaks out of the retry loop.
        this.progressDialog.setButton(
                ProgressDialog.BUTTON_NEGATIVE,
                context.getString(android.R.string.cancel),
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    cancel();
                }
        );
        this.progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        SocketController socketController = new SocketController(new ShareDiagnosticServiceImpl(context));
        boolean excluiu = false;
        ProtocoloServidorAmt8000 amt8000 = new ProtocoloServidorAmt8000();
        // The same two-element array is reused on every attempt and passed to both the
        // token-removal and the disconnect commands.
        int[] endereco = new int[2];

        // se o receptor for nulo, retorna false
        if (receptor == null) return false;
        // Se o modo de acesso do receptor for 1, retorna falso
        if (receptor.getModoAcesso() == 1)
            return false;

        // Se o mac central estiver vazío, ignora e remove do banco de dados do aplicativo.
        if (receptor.getMacCentral() == null || receptor.getMacCentral().isEmpty()) {
            // Returning true sends onPostExecute down the success path, so the receptor is removed
            // locally without any server call.
            nullReceiver = true;
            return true;
        }

        // Tenta 3 vezes antes de falhar
        for (int tentativa = 0; tentativa < 3; tentativa++) {
            // Exclui o token do receptor dependendo do tipo
            if (!receptor.is8000())
                excluiu = excludeGeneralPanelsToken(socketController);
            else
                excluiu = excludeAmt8000Token(socketController, endereco, amt8000);

            // The loop stops at the first success; otherwise it waits 100 ms, so three failures
            // cost three connections and about 200 ms of sleep.
            if (excluiu) break;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt means the task was cancelled, so no further attempt is made.
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }

        // False after three failed attempts or an interrupt; onPostExecute then checks
        // nullReceiver before showing an error.
        return excluiu;
    }

    private boolean excludeAmt8000Token(SocketController socketController, int[] endereco, ProtocoloServidorAmt8000 amt8000) {
        try {
            // Opens the connection and sends the connect command before the removal, because the
            // removal is sent on that open session.
            socketController.connectSocket(ProtocoloServidorAmt8000.getServerAddress(new WeakReference<>(context)), 9009, context);
            // conecta ao servidor
            socketController.sendCommand(amt8000.mobileConectaServidor());

            try {
                // Removal counts as successful only when byte 7 of the reply is 11111110; the
                // remote device is then disconnected and the socket closed before returning.
                String token = TokenHelper.getToken();

                // Montar Comando de exclusão do token
                List<String> retorno = socketController.sendCommand(
                        amt8000.removerTokenAmt8000(receptor.getMacCentral(), token, endereco)
                );

                // Verifica o retorno
                if (retorno.get(7).equals("11111110")) {
                    Log.i("excluir", "retorno: " + retorno);
                    socketController.sendCommand(amt8000.desconectarDispositivoRemoto(endereco), false);
                    socketController.disconnectSocket();
                    return true;
                }
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on any exception or any other reply; the socket is closed and nullReceiver is
        // flagged, so a final failure still deletes locally.
        socketController.disconnectSocket();
        nullReceiver = true;
        return false;
    }

    private boolean excludeGeneralPanelsToken(SocketController socketController) {
        try {
            socketController.connectSocket(ProtocoloServidorAMT.getServerAddress(new WeakReference<>(context)), 9016, context);
            // The socket is closed before the reply is inspected, since a single command is all
            // this protocol needs.
            List<String> retorno = socketController.sendCommand(new ProtocoloServidorAMT().montaPacoteExclusaoToken(receptor.getMacCentral(), context));
            socketController.disconnectSocket();

            // Byte 0 equal to 11101000 or 11111110 means success; any other value, or an exception
            // such as an empty reply list, gives false.
            if (retorno.get(0).equals("11101000")) return true;
            else if (retorno.get(0).equals("11111110")) return true;
        } catch (Exception e) {
            Log.i(Constantes.APP_NAME, "Erro ao enviar comando");
            socketController.disconnectSocket();
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            succeededExclusionMessage();
            excluirBanco(receptor);
            //Removendo receptor do mapa Validados
            removeMatchingReceptorById(receptor);
            // panelsCount is static and shared; for example a drop from 22 to 21 makes the banner
            // visible.
            LoginActivity.panelsCount--;
            // Exibe o banner de migração quando houver até 21 paineis cadastrados
            if (LoginActivity.panelsCount <= 21) {
                // Pega a referencia do ImageView
                View ivMigrationBanner = root.getRootView().findViewById(R.id.ivMigrationBanner);
                // Mostra o banner dependendo do numero de paineis cadastrados
                if (ivMigrationBanner != null)
                    ivMigrationBanner.setVisibility(View.VISIBLE);
            }
        } else {
            // Nos casos sinalizados por nullReceiver ou modo de acesso 1, remove apenas do banco local
            if (receptor != null) {
                // The return skips errorExclusionMessage, so these cases look like a plain
                // deletion to the user.
                if (nullReceiver || receptor.getModoAcesso() == 1) {
                    excluirBanco(receptor);
                    //Removendo receptor do mapa Validados
                    removeMatchingReceptorById(receptor);
                    return;
                }
                errorExclusionMessage();
            } else {
                // With no receptor, nothing is deleted; only the dialog is closed.
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Removes only the first key whose id matches the receptor's id, iterating with an Iterator so
     * removal during the loop is allowed.
     */
    public void removeMatchingReceptorById(Receptor receptor) {
        if (ExportDataActivity.sValidatedReceiversMap == null || ExportDataActivity.sValidatedReceiversMap.isEmpty())
            return;
        for (Iterator<Receptor> iterator = ExportDataActivity.sValidatedReceiversMap.keySet().iterator(); iterator.hasNext(); ) {
            Receptor r1 = iterator.next();
            if (r1.getId().equals(receptor.getId())) {
                iterator.remove();
                break;
            }
        }
        // The count is decreased even when no key matched, and it is kept from going below zero.
        if (ExportDataActivity.sAllReceiversSize > 0)
            --ExportDataActivity.sAllReceiversSize;
    }

    private void errorExclusionMessage() {
        Util.getSnackBar(root, context.getString(R.string.msgErroExcluirReceptor)).show();
        progressDialog.dismiss();
        cancel();
    }

    private void succeededExclusionMessage() {
        Util.getSnackBar(root, context.getResources().getString(R.string.lblTokenApagado)).show();
    }

    /**
     * Used by both the success path and the flagged failure path; it also dismisses the dialog and
     * shows the deletion snackbar.
     */
    private void excluirBanco(Receptor receptor) {
        new ReceptorDAO(context).deletar(receptor.getId());

        adapter.remove(receptor);
        adapter.notifyDataSetChanged();

        ConfigDAO configDAO = new ConfigDAO(context);
        // The config with id 1 has its receptor reference cleared whichever receptor it pointed
        // to.
        Config config = configDAO.getById(1);
        if (config != null) {
            config.setIdReceptor(null);
            configDAO.salvar(config);
        }
        progressDialog.dismiss();
        Util.getSnackBar(root, context.getResources().getString(R.string.msgExcluirReceptor)).show();
    }

    @Override
    public void cancel() {
        this.cancel(true);
    }

    @Override
    public boolean isActionCancelled() {
        return this.isCancelled();
    }

    @Override
    public Optional<ProgressDialog> getProgressDialogIfExists() {
        // Optional.of throws on null, so the dialog given to the constructor must be non-null.
        return Optional.of(this.progressDialog);
    }

    @Override
    public void incrementProgress(int incrementValue) {
        //dont need behaviour
    }
}
