/*
 * Reads a panel's name, its users' names and its sectors' names over the socket connection,
 * translates the raw responses into indexed names and syncs them with the cloud and the local
 * database. execute holds the SocketController lock for the whole run so no other caller's
 * commands can interleave. After each read it checks the response and the cancel flag, and can
 * stop with false. Progress and cancellation calls all forward to the callback field, so
 * setCallback must be called before execute.
 */
package br.com.quatetor.v2.services.impl.syncNames;

import android.app.ProgressDialog;
import android.content.Context;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.GetAndSendCommandService;
import br.com.quatetor.v2.services.NameService;
import br.com.quatetor.v2.services.TranslateAndSyncNamesWithCloudService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class TranslateElcAndSyncNamesWithCloudServiceImpl extends TranslateAndSyncNamesWithCloudService implements ManageProgressDialog {

    public final String TAG = this.getClass().getSimpleName();

    private final Painel panel;
    /**
     * These three lists are not final because execute replaces them with the names read from the
     * panel.
     */
    private List<String> panelName;
    private List<String> usersNamesList;
    private List<String> sectorsNamesList;

    private final GetAndSendCommandService protocol;
    private final SocketController socketController;
    private final Context context;
    private ManageProgressDialog callback;

    public TranslateElcAndSyncNamesWithCloudServiceImpl(Painel panel, List<String> panelName, List<String> usersNamesList, List<String> sectorsNamesList, GetAndSendCommandService protocol, SocketController socketController, Context context) {
        this.panel = panel;
        this.panelName = panelName;
        this.usersNamesList = usersNamesList;
        this.sectorsNamesList = sectorsNamesList;
        this.protocol = protocol;
        this.socketController = socketController;
        this.context = context;
    }

    @Override
    public boolean execute() {
        // The lock spans every read and sync step, so the panel's replies stay in the order of
        // this run's commands.
        synchronized (socketController) {
            try {
                NameService nameService = new NameServiceImpl(protocol);

                incrementProgress(5);
                // Reads the panel name with enquiry 7, starting at position 0x2B0 with a result
                // size of 16.
                panelName = extractNames(5, panelName, nameService, 0x2B0, 16, 7);
                incrementProgress(10);

                if (isPackageInvalid(panelName) || isActionCancelled()) return false;

                incrementProgress(15);
                // BUFFER_SIZE is static, so this changes it for every SocketController user until
                // it is set back to 255 once the users' names are read.
                SocketController.BUFFER_SIZE = 450;
                usersNamesList = extractNames(15, usersNamesList, nameService, 0x400, 0x170, 7);
                // extractNames catches every Exception, so this reset still runs when the users'
                // read fails.
                SocketController.BUFFER_SIZE = 255;
                incrementProgress(20);

                if (isPackageInvalid(usersNamesList) || isActionCancelled()) return false;

                incrementProgress(25);
                sectorsNamesList = extractNames(25, sectorsNamesList, nameService, 0, 0x80, 7);
                incrementProgress(30);

                if (isPackageInvalid(sectorsNamesList) || isActionCancelled()) return false;

                incrementProgress(35);
                // The sync service continues progress reporting from 35, where the reads left off.
                SyncNamesServiceImpl syncNamesService = new SyncNamesServiceImpl(this, 35, context, panel, socketController);

                // The name starts at entry 13, as the users' and sectors' names do.
                Map<Integer, String> panelNameMap = translatePanelName(syncNamesService, panelName, 13, 29);
                boolean isSuccessFull = syncPanelNameWithCloud(syncNamesService, panelNameMap);

                if (isActionCancelled()) return false;

                // Skips the first 13 entries and the last 24. For example, a 400-entry reply gives
                // entries 13 to 375, which is 363 entries.
                List<String> usersNamesElements = usersNamesList.subList(13, usersNamesList.size() - 24);
                Map<Integer, String> tempUsersNames = translateNames(syncNamesService, usersNamesElements, 12, 15);

                List<Usuario> users = syncUsersNamesWithCloud(syncNamesService, tempUsersNames, getElcUsers());

                // The &= keeps a false result once any save fails, but the sector sync still runs
                // afterwards.
                isSuccessFull &= saveUsers(syncNamesService, users);

                if (isActionCancelled()) return false;

                List<String> sectorsNamesElements = sectorsNamesList.subList(13, sectorsNamesList.size());
                Map<Integer, String> tempSectorsNames = translateNames(syncNamesService, sectorsNamesElements, 8, 15);

                ZonaDAO sectorDAO = new ZonaDAO(context);
                List<Zona> sectors = syncSectorsNamesWithCloud(syncNamesService, tempSectorsNames, sectorDAO.getZonasByReceptor(this.panel.getReceptor().getId()));

                isSuccessFull &= saveZones(syncNamesService, sectors);

                incrementProgress(100);

                return isSuccessFull;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * A panel with 6 or fewer stored users is padded with default-labelled users, numbered from
     * the current size up to 20, to give 21 entries. For example, 4 stored users adds users 4
     * through 20. Larger lists are returned as stored.
     */
    private List<Usuario> getElcUsers() {
        UsuarioDAO userDAO = new UsuarioDAO(context);
        List<Usuario> usersByPanel = userDAO.getUsersByPanel(panel.getReceptor().getId());

        if (usersByPanel.size() <= 6) {
            for (int i = usersByPanel.size(); i < 21; i++)
                usersByPanel.add(new Usuario(i, this.panel.getReceptor().getId(), context.getString(R.string.lblUsuarioNum, i)));
        }

        return usersByPanel;
    }

    private List<String> tryToSendCommand(final int[] command) {
        List<String> response = new ArrayList<>();

        // The post-decrement allows exactly two attempts. With 2 the loop runs and leaves 1, with
        // 1 it runs and leaves 0, and at 0 it stops.
        int expectedEcho = 2;
        while (expectedEcho-- != 0) {
            // A cancellation before the first attempt returns the initial empty list. Otherwise
            // the last response is returned, which may be null.
            if (!isActionCancelled()) {
                response = getName(command);

                if (!isPackageInvalid(response))
                    break;
            } else break;
        }

        return response;
    }

    private List<String> getName(int[] command) {
        try {
            // The reply from sendCommand is converted into the list form that the other methods
            // check and slice.
            return socketController.convertToProtocoloAmt8000(socketController.sendCommand(command));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<String> extractNames(final int progress, final List<String> tempNames, final NameService nameService, final int position, final int RESULT_SIZE, final int ENQ_ELC) {

        incrementProgress(progress);

        try {
            return nameService.getName(ENQ_ELC, position, RESULT_SIZE, callback);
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
        this.callback.cancel();
    }

    @Override
    public void incrementProgress(int value) {
        this.callback.incrementProgress(value);
    }

    @Override
    public boolean isActionCancelled() {
        return this.callback.isActionCancelled();
    }

    @Override
    public Optional<ProgressDialog> getProgressDialogIfExists() {
        // This service owns no dialog of its own, so it always reports none.
        return Optional.empty();
    }
}
