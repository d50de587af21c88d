/*
 * Runs a full name sync. It reads the zone, user and panel-name regions from panel memory through
 * NameService wrappers over the protocol service, then decodes the names, sends them to the
 * server, renames the stored users and zones, and saves them. execute holds the socketController
 * monitor throughout, so other code synchronizing on it waits for the whole run. The
 * ManageProgressDialog methods forward to the callback from setCallback, which must be set before
 * execute. That same callback, not this object, is handed to SyncNamesServiceImpl.
 */
package br.com.quatetor.v2.services.impl.syncNames;

import android.app.ProgressDialog;
import android.content.Context;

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

public class TranslateAndSyncNamesWithCloud2018Impl extends TranslateAndSyncNamesWithCloudService implements ManageProgressDialog {

    public final String TAG = this.getClass().getSimpleName();
    private final Painel panel;
    private final SocketController socketController;
    /**
     * The three lists are filled in place by extractNames and then replaced with what it returns.
     */
    private List<String> sectorsNamesList;
    private List<String> usersNamesList;
    private List<String> panelName;

    private final GetAndSendCommandService protocol;
    private final Context context;

    private ManageProgressDialog callback;

    public TranslateAndSyncNamesWithCloud2018Impl(Painel painel,
                                                  List<String> panelName,
                                                  List<String> usersNamesList,
                                                  List<String> sectorsNamesList,
                                                  GetAndSendCommandService protocolService,
                                                  SocketController socketController,
                                                  Context context) {
        this.panel = painel;
        this.panelName = panelName;
        this.usersNamesList = usersNamesList;
        this.sectorsNamesList = sectorsNamesList;
        this.protocol = protocolService;
        this.socketController = socketController;
        this.context = context;
    }

    @Override
    public boolean execute() {
        synchronized (socketController) {
            int addressStartSectors, addressStartUsers, addressStartPanelName;
            int sectorsLen = 0, userLen, maxElements;

            // Amt2018ESmart reads from a higher memory block and decodes names with a bound of 15
            // instead of 16. Amt4010 then takes a larger zone region of 0x400 entries and the
            // panel-name address 0x6110, whatever the first branch chose.
            if (panel instanceof Amt2018ESmart) {
                addressStartSectors = 0x5800;
                addressStartUsers = 0x5C00;
                addressStartPanelName = 0x6110;
                maxElements = 15;
            } else {
                addressStartSectors = 0x0800;
                addressStartUsers = 0x0C00;
                addressStartPanelName = 0x1110;
                maxElements = 16;
            }

            if (panel instanceof Amt4010) {
                sectorsLen = 0x0400;
                addressStartPanelName = 0x6110;
            } else {
                sectorsLen = 0x0300;
            }

            userLen = 0x0400;

            // Steps 0 to 9 mark the stages. extractNames reports its own values in between, and
            // SyncNamesServiceImpl counts on its own from 4.
            incrementProgress(0);

            //Consulta os setores do painel
            sectorsNamesList = extractNames(1, sectorsNamesList, new NameServiceImpl(this.protocol), addressStartSectors, sectorsLen, panel.isPanelUsing5c() ? 3 : 2);
            // Each region is read with provider type 3 when the panel uses 5c and 2 otherwise. A
            // read that is still invalid after the retries in extractNames ends the sync with
            // false.
            if (isPackageInvalid(sectorsNamesList)) {
                return false;
            }

            if (isActionCancelled()) {
                return false;
            }

            incrementProgress(1);
            //Consulta os usuários do painel
            usersNamesList = extractNames(2, usersNamesList, new UserNameServiceImpl(this.protocol), addressStartUsers, userLen, panel.isPanelUsing5c() ? 3 : 2);
            if (isPackageInvalid(usersNamesList)) {
                return false;
            }

            if (isActionCancelled()) {
                return false;
            }

            incrementProgress(2);
            //Consulta o nome do painel
            panelName = extractNames(3, panelName, new PanelNameServiceImpl(this.protocol), addressStartPanelName, 0x10, panel.isPanelUsing5c() ? 3 : 2);
            // The panel name is read as 0x10 entries.
            if (isPackageInvalid(panelName)) {
                return false;
            }

            if (isActionCancelled()) {
                return false;
            }

            incrementProgress(3);
            // Created only after all three reads succeed; it shares the callback for cancellation
            // and progress.
            final SyncNamesServiceImpl syncNamesWithCloud = new SyncNamesServiceImpl(this.callback, 4, context, panel, socketController);
            incrementProgress(4);
            // Traduz os nomes do painel
            Map<Integer, String> panelNameTranslated = translatePanelName(syncNamesWithCloud, panelName, 0, maxElements);
            if (!syncPanelNameWithCloud(syncNamesWithCloud, panelNameTranslated)) {
                return false;
            }

            incrementProgress(5);
            if (isActionCancelled()) {
                return false;
            }

            // Traduz os nomes dos usuários do painel
            Map<Integer, String> userNamesTranslated = translateNames(syncNamesWithCloud, this.usersNamesList, 0, maxElements);

            // Users are renamed here but saved only after the zones are renamed. saveUsers runs
            // before saveZones, so a failed user save leaves the zones unsaved.
            List<Usuario> users = new UsuarioDAO(this.context).getUsersByPanel(panel.getReceptor().getId());
            users = syncUsersNamesWithCloud(syncNamesWithCloud, userNamesTranslated, users);

            incrementProgress(6);
            if (isActionCancelled()) {
                return false;
            }

            // Traduz os nomes dos setores do painel
            Map<Integer, String> sectorNamesTranslated = translateNames(syncNamesWithCloud, this.sectorsNamesList, 0, maxElements);

            List<Zona> sectors = new ZonaDAO(this.context).getZonasByReceptor(panel.getReceptor().getId());
            sectors = syncSectorsNamesWithCloud(syncNamesWithCloud, sectorNamesTranslated, sectors);

            if (!saveUsers(syncNamesWithCloud, users)) {
                return false;
            }

            incrementProgress(7);
            if (isActionCancelled()) {
                return false;
            }

            incrementProgress(8);

            if (!saveZones(syncNamesWithCloud, sectors)) {
                return false;
            }
            incrementProgress(9);

            return true;
        }
    }

    @Override
    public List<String> extractNames(int progress, List<String> namesList, NameService service, int addressStart, int size, int providerType) {

        // Makes up to two reads. On the first valid reply, its entries are appended to namesList
        // and that list is returned. If both replies are invalid, namesList comes back unchanged
        // for the caller to check; an exception yields a new empty list.
        int maxTries = 2, tryAttempts = 0;
        incrementProgress(progress);

        try {
            while (tryAttempts < maxTries && !isActionCancelled()) {
                // The local progress moves one step before each read and one after each failed
                // read. Starting at 1, a success on the second try reports 1, 2, 3 and 4.
                progress++;
                incrementProgress(progress);
                //Consulta os nomes no painel
                List<String> socketPackageResponse = service.getName(providerType, addressStart, size, this.callback);
                if (!isPackageInvalid(socketPackageResponse)) {
                    namesList.addAll(socketPackageResponse);
                    return namesList;
                }

                tryAttempts++;
                progress++;
                incrementProgress(progress);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return namesList;
    }

    @Override
    public void cancel() {
        // Cancellation and progress state live in the callback; this object keeps none of its own.
        this.callback.cancel();
    }

    @Override
    public void incrementProgress(int progress) {
        this.callback.incrementProgress(progress);
    }

    @Override
    public boolean isActionCancelled() {
        return this.callback.isActionCancelled();
    }

    @Override
    public Optional<ProgressDialog> getProgressDialogIfExists() {
        // No dialog is owned here, so this is always empty.
        return Optional.empty();
    }

    @Override
    public void setCallback(ManageProgressDialog callback) {
        this.callback = callback;
    }
}
