/*
 * Contract for turning raw name strings into maps keyed by number, syncing those maps for the
 * panel, zones and users with a cloud store, and saving zones and users. The translate methods
 * take start and quantity with the raw list.
 */
package br.com.quatetor.v2.services;

import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;

import java.util.List;
import java.util.Map;

public interface SyncNamesService {

    boolean syncPanelNameWithCloud(Map<Integer, String> panelNameMap);

    List<Zona> syncSectorsNamesWithCloud(Map<Integer, String> sectorNames, List<Zona> zonas);

    List<Usuario> syncUserNamesWithCloud(Map<Integer, String> userNames, List<Usuario> usersInfo);

    boolean saveZones(List<Zona> zones);

    boolean saveUser(List<Usuario> usuarios);

    Map<Integer, String> translatePanelName(List<String> panelNames, int start, int quantity);

    Map<Integer, String> translateNames(List<String> names, int start, int quantity);
}
