/*
 * Reads the panel name, user names and sector names from the panel, translates them, syncs them
 * with the cloud and saves users and zones locally. execute holds the SocketController lock for
 * the whole run and returns false as soon as a block is invalid or the callback reports
 * cancellation. Later steps share one SyncNamesServiceImpl, and their boolean results are ANDed
 * into the returned value. setCallback must be called first, since progress and cancellation go
 * through that callback.
 */
package br.com.quatetor.v2.services.impl.elc6012Net;

import android.app.ProgressDialog;
import android.content.Context;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.GetAndSendCommandService;
import br.com.quatetor.v2.services.NameService;
import br.com.quatetor.v2.services.TranslateAndSyncNamesWithCloudService;
import br.com.quatetor.v2.services.impl.NameServiceImpl;
import br.com.quatetor.v2.services.impl.SyncNamesServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class TranslateElcAndSyncNamesWithCloudServiceImpl extends TranslateAndSyncNamesWithCloudService implements ManageProgressDialog {

    public final String TAG = this.getClass().getSimpleName();
    private List<String> panelName;
    private List<String> usersNamesList;
    private List<String> sectorsNamesList;
    private final SocketController socketController;
    private final Context context;
    private final GetAndSendCommandService protocol;
    private final Painel painel;
    private ManageProgressDialog callback;

    public TranslateElcAndSyncNamesWithCloudServiceImpl(Painel painel, List<String> panelName, List<String> usersNamesList, List<String> sectorsNamesList,
                                                        GetAndSendCommandService protocol, SocketController socketController, Context context) {
        this.painel = painel;
        this.panelName = panelName;
        this.usersNamesList = usersNamesList;
        this.sectorsNamesList = sectorsNamesList;
        this.protocol = protocol;
        this.socketController = socketController;
        this.context = context;
    }

    @Override
    public boolean execute() {
        // Other code that synchronizes on the same controller waits until every read and sync here
        // has finished.
        synchronized (socketController) {
            boolean error = false;

            NameService nameService = new NameServiceImpl(protocol);

            incrementProgress(5);
            // extractNames returns null when the read throws, and the check below returns false
            // before that list is used.
            panelName = extractNames(5, panelName, nameService, 0x02B0, 16, 7);
            incrementProgress(10);

            if (isPackageInvalid(panelName)) {
                return false;
            }

            if (isActionCancelled()) {
                return false;
            }

            //Buffer size 450 bytes
            incrementProgress(15);
            // BUFFER_SIZE is static and shared, so it is raised only for the user-name read and
            // dropped to 255 right after it.
            SocketController.BUFFER_SIZE = 450;
            usersNamesList = extractNames(15, usersNamesList, nameService, 1024, 368, 7);
            SocketController.BUFFER_SIZE = 255;
            incrementProgress(20);
            if (isPackageInvalid(usersNamesList)) {
                return false;
            }

            if (isActionCancelled()) {
                return false;
            }

            incrementProgress(25);
            sectorsNamesList = extractNames(25, sectorsNamesList, nameService, 0, 128, 7);
            incrementProgress(30);
            if (isPackageInvalid(sectorsNamesList)) {
                return false;
            }

            if (isActionCancelled()) {
                return false;
            }

            incrementProgress(35);
            SyncNamesServiceImpl syncNamesService = new SyncNamesServiceImpl(this,35, context, painel, socketController);

            // error holds this sync result; the method returns true only when this step, saveUsers
            // and saveZones all return true.
            error = syncPanelNameWithCloud(syncNamesService, translatePanelName(syncNamesService, panelName, 12, 28));

            if (isActionCancelled()) {
                return false;
            }

            // The first 13 entries (7 + 6) and the last 24 (6 * 4) are dropped, so the list needs
            // at least 37 entries or subList throws.
            List<String> translatedUsersNames = translateNames(syncNamesService,
                    usersNamesList.subList(7 + 6, usersNamesList.size() - 6 * 4), 12, 15);
            List<Usuario> usuarios = getElcUsers();
            List<Usuario> usuariosSincronizados = syncUsersNamesWithCloud(syncNamesService, translatedUsersNames, usuarios);
            // The compound &= still calls saveUsers after an earlier step returned false.
            error &= saveUsers(syncNamesService, usuariosSincronizados);

            if (isActionCancelled()) {
                return false;
            }

            List<String> translatedSectorsNames = translateNames(syncNamesService,
                    sectorsNamesList.subList(7 + 6, sectorsNamesList.size()), 8, 15);

            ZonaDAO zonaDAO = new ZonaDAO(context);
            final int receptorId = painel.getReceptor().getId();
            // saveZones is evaluated before the AND, so zones are saved even when earlier steps
            // returned false.
            error = saveZones(syncNamesService, syncSectorsNamesWithCloud(syncNamesService, translatedSectorsNames,
                    zonaDAO.getZonasByReceptor(receptorId))) & error;

            incrementProgress(100);

            return (error);
        }
    }

    /**
     * With six or fewer stored users, generated entries are appended from the current count up to
     * 20, so 4 stored users grow to 21 with ids 4 through 20; seven or more are returned
     * unchanged.
     */
    private List<Usuario> getElcUsers() {
        UsuarioDAO usuarioDAO = new UsuarioDAO(context);
        List<Usuario> usuarios = usuarioDAO.getUsuariosByReceptor(painel.getReceptor().getId());
        if(usuarios.size() <= 6) {
            for (int i = usuarios.size(); i < 21; i++) {
                usuarios.add(new Usuario(i, painel.getReceptor().getId(), context.getString(R.string.lblUsuarioNum, i)));
            }
        }
        return usuarios;
    }

    /**
     * At most two attempts, stopping on cancellation or the first valid reply; the result may
     * still be invalid, null, or empty when cancelled before trying.
     */
    private List<String> tryToSendCommand(int[] command) {
        final byte tentativas = 2;
        List<String> values = new ArrayList<>();


        for (int i = 0; i < tentativas; i++) {
            if (isActionCancelled()) {
                break;
            }
            values = getName(command);
            if (isPackageInvalid(values)) {
                continue;
            }
            break;
        }

        return values;
    }

    private List<String> getName(int[] command) {
        try {
            return socketController.convertToProtocoloAmt8000(socketController.sendCommand(command));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<String> extractNames(int progress, List<String> namesPacket, NameService nameService,
                                     int startAddress, int loops, int size) {
        incrementProgress(progress);
        try {
            // The callback is handed to the name service so it can report progress and check
            // cancellation during the read.
            return nameService.getName(size, startAddress, loops, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void setCallback(ManageProgressDialog callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        // These three methods forward to callback, so each throws NullPointerException if
        // setCallback was never called.
        callback.cancel();
    }

    @Override
    public void incrementProgress(int progress) {
        callback.incrementProgress(progress);
    }

    @Override
    public boolean isActionCancelled() {
        return callback.isActionCancelled();
    }

    @Override
    public Optional<ProgressDialog> getProgressDialogIfExists() {
        return Optional.empty();
    }
}
