/*
 * Runs one full name synchronisation with a panel: reads the sector, user and panel name blocks
 * through the protocol, decodes them with SyncNamesServiceImpl, sends them to the server, then
 * stores users and zones locally. It implements ManageProgressDialog only by forwarding to the
 * callback field, which must be set through setCallback before execute, since every progress and
 * cancellation call goes through it. An invalid read or a cancellation makes execute return false
 * at that stage.
 */
package br.com.quatetor.v2.services.impl;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.annotation.NonNull;

import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Amt4010;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.GetAndSendCommandService;
import br.com.quatetor.v2.services.NameService;
import br.com.quatetor.v2.services.TranslateAndSyncNamesWithCloudService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class TranslateAndSyncNamesWithCloud2018Impl extends TranslateAndSyncNamesWithCloudService implements ManageProgressDialog
{
    public final String TAG = this.getClass().getSimpleName();
    private final Painel panel;
    private final GetAndSendCommandService protocol;
    private final SocketController socketController;
    private final Context context;
    private List<String> panelName, usersNamesList, sectorsNamesList;
    private ManageProgressDialog callback;

    public TranslateAndSyncNamesWithCloud2018Impl(@NonNull final Painel panel, @NonNull final List<String>
            panelName, @NonNull final
                                                  List<String> usersNamesList, @NonNull final List<String>
                                                          sectorsNamesList,
                                                  @NonNull final GetAndSendCommandService protocol, @NonNull final SocketController socketController, @NonNull final Context context)
    {
        this.panel           = panel;
        this.panelName       = panelName;
        this.usersNamesList  = usersNamesList;
        this.sectorsNamesList = sectorsNamesList;
        this.protocol        = protocol;
        this.socketController = socketController;
        this.context         = context;
    }

    @Override
    public boolean execute()
    {
        // Holding the SocketController lock keeps other code synchronised on the same controller
        // from interleaving commands with this sequence of reads and sends.
        synchronized (socketController) {

            int addSectorsNames = 0,
                    addUsersNames = 0,
                    addPanelName  = 0,
                    qtdeEnderecos = 0,
                    sectorsNamesBlockSize = 0,
                    step = 0;

            // Chooses the memory addresses, record step and address count by panel model; an
            // Amt2018ESmart with firmware 24 or later uses 3 addresses instead of 2.
            if (panel instanceof Amt2018ESmart) {

                addSectorsNames = 22528;
                addUsersNames = 23552;
                addPanelName = 24848;
                step = 15;
                qtdeEnderecos = 2;

                if (panel.getVersaoFirmware() >= 24) {
                    qtdeEnderecos = 3;
                }

            } else {
                addSectorsNames = 2048;
                addUsersNames = 3072;
                addPanelName = 4368;
                step = 16;
                qtdeEnderecos = 2;
            }

            // Applied after the branch above, so an Amt4010 keeps that branch's other values but
            // gets its own panel name address and a 1024-element sector block.
            sectorsNamesBlockSize = 768;
            if (panel instanceof Amt4010) {
                addPanelName = 24848;
                sectorsNamesBlockSize = 1024;
            }

            int posicao = 0;
            incrementProgress(posicao);

            // Blocks are read in the order sectors, users, panel name; each one aborts the whole
            // run if the result is invalid or the user cancelled, before anything is sent.
            sectorsNamesList = extractNames(++posicao, sectorsNamesList, new NameServiceImpl(protocol), addSectorsNames, sectorsNamesBlockSize, qtdeEnderecos);
            if (isPackageInvalid(sectorsNamesList) || isActionCancelled())
                return false;

            incrementProgress(posicao);
            usersNamesList = extractNames(++posicao, usersNamesList, new UserNameServiceImpl(protocol), addUsersNames, 1024,
                    qtdeEnderecos);
            if (isPackageInvalid(usersNamesList) || isActionCancelled())
                return false;

            incrementProgress(posicao);
            panelName = extractNames(++posicao, panelName, new PanelNameServiceImpl(protocol), addPanelName, 16, qtdeEnderecos);
            if (isPackageInvalid(panelName) || isActionCancelled())
                return false;

            incrementProgress(posicao);
            posicao++;
            // The helper reports to the external callback directly and numbers its own progress
            // steps from posicao onward.
            final SyncNamesServiceImpl syncNames = new SyncNamesServiceImpl(callback, posicao, context, panel, socketController);
            incrementProgress(posicao);

            // The panel name is decoded from index 0 up to step, so it holds at most 15 or 16
            // characters depending on the model.
            if (!syncPanelNameWithCloud(syncNames, translatePanelName(syncNames, panelName, 0, step)))
                return false;

            incrementProgress(++posicao);
            if (isActionCancelled())
                return false;

            final List<br.com.quatetor.v2.bean.Usuario> usuariosServidor;
            final List<Zona> zonasServidor;

            {
                Map<Integer, String> usuarios = translateNames(syncNames, usersNamesList, 0, step);
                final UsuarioDAO usuariosDao = new UsuarioDAO(context);
                // Users already stored for this receiver are overwritten with the panel's names by
                // index and sent to the server.
                usuariosServidor = syncUsersNamesWithCloud(syncNames, usuarios, usuariosDao.getUsuariosByReceptor(panel.getReceptor().getId()));
                incrementProgress(++posicao);
                if (isActionCancelled())
                    return false;
            }

            {
                final Map<Integer, String> translation = translateNames(syncNames, sectorsNamesList, 0, step);
                final ZonaDAO zonaDAO          = new ZonaDAO(context);
                final List<Zona> zonasTemp     = zonaDAO.getZonasByReceptor(panel.getReceptor().getId());
                zonasServidor                  = syncSectorsNamesWithCloud(syncNames, translation, zonasTemp);
            }

            // Users are saved before zones; if saving users fails, zones are not saved.
            if (!saveUsers(syncNames, usuariosServidor))
                return false;
            incrementProgress(++posicao);

            if (isActionCancelled())
                return false;

            incrementProgress(++posicao);

            if (!saveZones(syncNames, zonasServidor))
                return false;

            incrementProgress(++posicao);

            return true;
        }
    }

    /**
     * Tries the read at most twice, appending the first valid result to listaName and returning
     * that same list. If both attempts are invalid it returns listaName with nothing added; an
     * exception from the name service yields a new empty list instead.
     */
    @Override
    public List<String> extractNames(final int posicao, @NonNull final List<String> listaName, @NonNull final
    NameService nameService, final int end, final int step, final int qtdeEnderecos)
    {
        int posicaoLocal = posicao;
        List<String> list;
        incrementProgress(posicaoLocal++);
        try {
            int i = 0;
            while (i < 2 && !isActionCancelled()) {
                incrementProgress(posicaoLocal++);
                // The external callback, not this object, is passed to the name service for
                // progress and cancellation.
                list = nameService.getName(qtdeEnderecos, end, step, callback);
                if (!isPackageInvalid(list)) {
                    listaName.addAll(list);
                    return listaName;
                }
                i++;
                incrementProgress(posicaoLocal++);
            }
            return listaName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return new ArrayList<>();
    }

    @Override
    public void cancel() {
        callback.cancel();
    }

    @Override
    public void incrementProgress(int position) {
        callback.incrementProgress(position);
    }

    @Override
    public boolean isActionCancelled() {
        return callback.isActionCancelled();
    }

    /**
     * There is never a dialog of its own here; progress is delegated to the callback.
     */
    @Override
    public Optional<ProgressDialog> getProgressDialogIfExists() {
        return Optional.empty();
    }

    @Override
    public void setCallback(ManageProgressDialog callback) {
        this.callback = callback;
    }
}
