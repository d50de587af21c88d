/*
 * Base class for jobs that read names from a panel, translate them into numbered maps and sync
 * them with the cloud. Its concrete methods only forward to a SyncNamesService passed in on each
 * call, so this class keeps no sync state and the caller picks the service for each step.
 * Subclasses supply execute, which runs the whole job, extractNames, which pulls the raw names,
 * and the progress callback.
 */
package br.com.quatetor.v2.services;

import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.services.impl.syncNames.SyncNamesServiceImpl;

import java.util.List;
import java.util.Map;

public abstract class TranslateAndSyncNamesWithCloudService {

    /**
     * Null and empty lists both count as invalid; any non-empty list passes, and its contents are
     * not checked.
     */
    public boolean isPackageInvalid(List<String> names) {

        if (names == null || names.isEmpty()) {
            return true;
        }

        return false;
    }

    public boolean syncPanelNameWithCloud(SyncNamesService syncService, Map<Integer, String> panelNames) {
        return syncService.syncPanelNameWithCloud(panelNames);
    }

    public List<Zona> syncSectorsNamesWithCloud(SyncNamesService syncService, Map<Integer, String> sectorNames, List<Zona> zonas) {
        return syncService.syncSectorsNamesWithCloud(sectorNames, zonas);
    }

    public List<Usuario> syncUsersNamesWithCloud(SyncNamesService syncService, Map<Integer, String> userNames, List<Usuario> usersInfo) {
        return syncService.syncUserNamesWithCloud(userNames, usersInfo);
    }

    /**
     * These two take SyncNamesServiceImpl instead of the interface, so callers must hold the
     * concrete class; saveUsers forwards to saveUser.
     */
    public boolean saveZones(SyncNamesServiceImpl syncNamesService, List<Zona> zones) {
        return syncNamesService.saveZones(zones);
    }

    public boolean saveUsers(SyncNamesServiceImpl syncNamesService, List<Usuario> usuarios) {
        return syncNamesService.saveUser(usuarios);
    }

    public Map<Integer, String> translatePanelName(SyncNamesService syncNamesService, List<String> panelNames, int start, int quantity) {
        return syncNamesService.translatePanelName(panelNames, start, quantity);
    }

    public Map<Integer, String> translateNames(SyncNamesService syncNamesService, List<String> names, int start, int quantity) {
        return syncNamesService.translateNames(names, start, quantity);
    }

    /**
     * Runs the full read, translate and sync job and reports the outcome as a boolean.
     */
    public abstract boolean execute();

    protected abstract List<String> extractNames(int index, List<String> basePackage, NameService nameService, int namesStartBlock, int quantity, int maxAmountOfSectorBlock);

    public abstract void setCallback(ManageProgressDialog manageProgressDialog);
}
