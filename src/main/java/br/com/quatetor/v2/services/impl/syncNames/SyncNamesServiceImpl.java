/*
 * Decodes binary-digit strings read from panel memory into names. When the receptor's access mode
 * is 0, each name is sent to the server; names are also copied onto Usuario and Zona rows, which
 * are saved through the DAOs. Every step polls the shared ManageProgressDialog for cancellation.
 * Progress comes from one counter that starts at the constructor's value and grows by one per
 * report across all methods, so the order in which a caller runs the steps decides the numbers
 * shown. Amt8000 panels use a separate message builder that also takes the panel's source id.
 */
package br.com.quatetor.v2.services.impl.syncNames;

import android.content.Context;
import android.util.Log;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Usuario;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.UsuarioDAO;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.listener.ManageProgressDialog;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAMT;
import br.com.quatetor.v2.protocolo.ProtocoloServidorAmt8000;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.SyncNamesService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncNamesServiceImpl implements SyncNamesService {

    public final String TAG = this.getClass().getSimpleName();
    final ManageProgressDialog callback;
    /**
     * Each incrementProgress call in this class passes the current value and then advances it.
     */
    int progress;
    Context context;
    ProtocoloServidorAMT protocolServerAmt = new ProtocoloServidorAMT();
    ProtocoloServidorAmt8000 protocolServerAmt8000 = new ProtocoloServidorAmt8000();
    Painel panel;
    final SocketController socketController;

    public SyncNamesServiceImpl(ManageProgressDialog callback, int progress, Context context, Painel panel,
                                SocketController socketController) {
        this.callback = callback;
        this.progress = progress;
        this.context = context;
        this.panel = panel;
        this.socketController = socketController;
    }

    @Override
    public Map<Integer, String> translatePanelName(List<String> names, int addressStart, int addressEnd) {
        Map<Integer, String> namesTranslated = new HashMap<>();
        StringBuilder name = new StringBuilder();
        // Reads one character per entry, from addressStart up to addressEnd - 1, and stops early
        // at an all-zero entry or on cancellation; 01000001 appends 'A'. addressEnd must not
        // exceed names.size(), or get throws. The whole name is stored under key 0.
        for (int i = addressStart; i < addressEnd; i++) {
            //enquanto houver dados para ser traduzido ou a ação não tenha sido cancelada
            if (!callback.isActionCancelled() && !names.get(i).equals("00000000") && !callback.isActionCancelled()) {
                //adiciona o caractere retornado do tradutor
                String charToInt = names.get(i);
                name.append((char) Integer.parseInt(charToInt, 2));
                // With the index starting at 0 and staying below names.size(), this is true only
                // for the first character, so progress is reported once.
                if (i % names.size() == 0)
                    callback.incrementProgress(progress++);
            } else {
                break;
            }
        }
        namesTranslated.put(0, name.toString());

        return namesTranslated;
    }

    @Override
    public Map<Integer, String> translateNames(List<String> names, int addressStart, int addressEnd) {
        Map<Integer, String> namesTranslated = new HashMap<>();
        // Entries are grouped into 16-entry records, and a tail shorter than 16 is dropped: 768
        // entries give 48 names keyed 0 to 47. With fewer than 16 entries the loop never runs and
        // the map is empty.
        int maxElements = names.size() / 16, maxElementsMultiplyTen = 0;
        for (int i = 0; i < maxElements; i++) {
            if (callback.isActionCancelled()) {
                break;
            }
            StringBuilder name = new StringBuilder();
            // Reads up to addressEnd - 1 characters of the record and stops at an all-ones entry:
            // addressEnd 16 gives at most 15 characters, 15 gives at most 14. Offsets are
            // multiples of 16, so the != 14 test can stop only the first record, and only when
            // addressEnd is exactly 14.
            for (int j = maxElementsMultiplyTen; j < maxElementsMultiplyTen + addressEnd - 1; j++) {
                //enquanto houver dados para ser traduzido ou a ação não tenha sido cancelada
                if (!callback.isActionCancelled() && !names.get(j).equals("11111111") && !callback.isActionCancelled() &&
                (maxElementsMultiplyTen + addressEnd != 14)) {
                    //adiciona o caractere retornado do tradutor
                    String charToInt = names.get(j);
                    name.append((char) Integer.parseInt(charToInt, 2));
                } else {
                    break;
                }
            }
            namesTranslated.put(i, name.toString());
            maxElementsMultiplyTen += 16;
            // i is always below maxElements, so this holds only for i = 0, giving one progress
            // step per call.
            if (i % maxElements == 0) callback.incrementProgress(progress++);
        }
        return namesTranslated;
    }

    @Override
    public boolean syncPanelNameWithCloud(Map<Integer, String> namesTranslated) {
        // translatePanelName yields a single key, so this normally sends one message. The builder
        // gets 4 here, where zones use 1 and users use 2. A failure while building or sending is
        // printed and skipped. A failure outside that, such as reading the receptor, returns
        // false.
        for (Integer position : namesTranslated.keySet()) {
            try {
                if (position != null && !callback.isActionCancelled()) {
                    String name = namesTranslated.get(position);
                    if (panel.getReceptor().getModoAcesso() == 0 && !callback.isActionCancelled()) {
                        try {
                            int[] message;
                            if (panel instanceof Amt8000)
                                message = protocolServerAmt8000.montaPacoteMensagemAmt8000(panel.getSrcId(), 4, 1, name);
                            else
                                message = protocolServerAmt.montaPacoteMensagem(4, 1, name);
                            List<String> recebidos = socketController.sendCommand(message);
                            Log.i("MENSAGENS_PANEL_NAME", recebidos.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
            if (callback.isActionCancelled()) {
                return false;
            }
            callback.incrementProgress(progress++);
        }
        return true;
    }

    @Override
    public List<Zona> syncSectorsNamesWithCloud(Map<Integer, String> namesTranslated, List<Zona> sectors) {
        // Progress is reported on every curMax-th key, giving about ten steps per map: 48 names
        // give (48 + 10) / 10 = 5. curMax is at least 1, so the modulo never divides by zero.
        int i = 0, curMax = (namesTranslated.size() + 10) / 10;
        for (Integer px : namesTranslated.keySet()) {
            i++;
            // Keys at or beyond the list size are skipped. Otherwise the zone at that index is
            // renamed in memory even if the send below fails, and a blank name becomes the zone
            // label, a space and the key.
            if (px != null && px < sectors.size() && !callback.isActionCancelled()) {
                String name = namesTranslated.get(px);
                if (name == null || name.trim().length() == 0) {
                    name = context.getString(R.string.lblZonesEvents) + " " + px;
                }
                sectors.get(px).setDescricao(name);
                try {
                    if (panel.getReceptor().getModoAcesso() == 0 && !callback.isActionCancelled()) {
                        int[] message;
                        // Zone messages carry the key plus one, while user messages carry the key
                        // unchanged.
                        if (panel instanceof Amt8000)
                            message = protocolServerAmt8000.montaPacoteMensagemAmt8000(panel.getSrcId(), 1, px + 1, name);
                        else
                            message = protocolServerAmt.montaPacoteMensagem(1, px + 1, name);
                        List<String> recebidos = socketController.sendCommand(message);
                        Log.i("MENSAGENS_ZONAS", recebidos.toString());
                    }
                } catch (Exception dx) {
                    dx.printStackTrace();
                }
            }
            if (callback.isActionCancelled()) {
                break;
            }
            if (i % curMax == 0) {
                callback.incrementProgress(progress++);
            }
        }
        return sectors;
    }

    @Override
    public List<Usuario> syncUserNamesWithCloud(Map<Integer, String> namesTranslated, List<Usuario> users) {
        int i = 0, curMax = (namesTranslated.size() + 10) / 10;
        for (Integer px : namesTranslated.keySet()) {
            i++;
            if (px != null && px < users.size() && !callback.isActionCancelled()) {
                String name = namesTranslated.get(px);
                if (name == null || name.trim().length() == 0) {
                    // A blank name at key 0 gets the master-user label; other blank names get the
                    // user label, a space and the key.
                    if (px == 0) {
                        name = context.getString(R.string.user_master);
                    } else {
                        name = context.getString(R.string.lblUserEvents) + " " + px;
                    }
                }
                users.get(px).setNome(name);
                try {
                    if (panel.getReceptor().getModoAcesso() == 0 && !callback.isActionCancelled()) {
                        int[] message;
                        if (panel instanceof Amt8000)
                            message = protocolServerAmt8000.montaPacoteMensagemAmt8000(panel.getSrcId(), 2, px, name);
                        else
                            message = protocolServerAmt.montaPacoteMensagem(2, px, name);
                        List<String> recebidos = socketController.sendCommand(message);
                        Log.i("MENSAGENS_USUARIOS", recebidos.toString());
                    }
                } catch (Exception dx) {
                    dx.printStackTrace();
                }
            }
            if (callback.isActionCancelled()) {
                break;
            }
            if (i % curMax == 0) {
                callback.incrementProgress(progress++);
            }
        }
        return users;
    }

    @Override
    public boolean saveUser(List<Usuario> users) {
        // Saves users in list order with one progress step each. Cancellation or an exception
        // returns false, but users saved before that point stay saved.
        UsuarioDAO usersDAO = new UsuarioDAO(context);
        try {
            for (Usuario u : users) {
                if (!callback.isActionCancelled()) {
                    usersDAO.save(u);
                    callback.incrementProgress(progress++);
                } else {
                    return false;
                }
            }
        } catch (Exception usr_i) {
            usr_i.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean saveZones(List<Zona> sectors) {
        // Same pattern as saveUser, calling ZonaDAO.salvar for each zone.
        ZonaDAO zonaDAO = new ZonaDAO(context);
        try {
            for (Zona z : sectors) {
                if (!callback.isActionCancelled()) {
                    zonaDAO.salvar(z);
                    callback.incrementProgress(progress++);
                } else {
                    return false;
                }
            }
        } catch (Exception zn_i) {
            zn_i.printStackTrace();
            return false;
        }
        return true;
    }

}
