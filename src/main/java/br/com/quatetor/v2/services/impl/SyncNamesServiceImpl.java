/*
 * Turns raw name data read from an alarm panel into text and pushes it onward: the translate
 * methods decode lists of 8-bit binary strings into characters, the sync methods copy names onto
 * Zona and Usuario objects and send each name to the server through the shared SocketController
 * when the receiver's access mode is 0, and the save methods persist those objects through the
 * DAOs. Every method checks the callback for cancellation and may advance one shared progress
 * counter, so calls made in sequence continue numbering progress where the previous call stopped.
 */
package br.com.quatetor.v2.services.impl;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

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
    ProtocoloServidorAMT protocolServerAmt = new ProtocoloServidorAMT();
    ProtocoloServidorAmt8000 protocolServerAmt8000 = new ProtocoloServidorAmt8000();
    /**
     * Next progress position; each method posts it and then increments it, so the count carries
     * over between calls on the same instance.
     */
    int startPosition;
    Context context;
    Painel panel;
    final SocketController socketController;

    public SyncNamesServiceImpl(final @NonNull ManageProgressDialog callback, int startPosition, @NonNull
    final Context context, @NonNull final Painel panel, @NonNull final SocketController socketController) {
        this.callback = callback;
        this.startPosition = startPosition;
        this.context = context;
        this.panel = panel;
        this.socketController = socketController;
    }

    /**
     * Reads elements from position up to but not including step, each an 8-bit binary string
     * turned into one character, e.g. "01000001" parses to 65 and appends 'A'; an all-zero byte
     * ends the name. The result holds a single entry under key 0.
     */
    @Override
    public Map<Integer, String> translatePanelName(@NonNull List<String> list, int position, int step) {

        Map<Integer, String> nameMap = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        for (; position < step && !callback.isActionCancelled(); position++) {

            if (list.get(position).equals("00000000"))
                break;

            if (callback.isActionCancelled())
                break;

            builder.append((char) (Integer.parseInt(list.get(position), 2)));

            // True when position is a multiple of the list size, so with position starting at 0
            // this fires on the first character only.
            if (position % list.size() == 0)
                callback.incrementProgress(startPosition++);
        }
        nameMap.put(0, builder.toString());
        return nameMap;


    }

    /**
     * Splits the list into 16-element records, one per name, and decodes each into the map under
     * its record index; trailing elements that do not fill a record are ignored, so 50 elements
     * give 3 names.
     */
    @Override
    public Map<Integer, String> translateNames(List<String> list, int position, int step) {
        Map<Integer, String> nameMap = new HashMap<>();
        int zonas_total = list.size() / 16;
        for (int i = 0, j = 0; i < zonas_total; i++, j += 16) {
            if (callback.isActionCancelled())
                break;

            final StringBuilder builder = new StringBuilder();

            // Reads step - 1 elements of the record: with step 15 that is offsets 0 to 13, with
            // step 16 offsets 0 to 14; an all-ones byte ends the name early.
            for (int x = j; x < j + step - 1; x++) {

                if (callback.isActionCancelled())
                    break;

                if (list.get(x).equals("11111111")) {
                    break;
                }

                if (callback.isActionCancelled())
                    break;

                if (j + step == 14)
                    break;

                String nome = list.get(x);
                builder.append((char) (Integer.parseInt(nome, 2)));
            }
            nameMap.put(i, builder.toString());

            // i % zonas_total is 0 only when i is 0, so this advances progress once per call.
            if (i % zonas_total == 0)
                callback.incrementProgress(startPosition++);
        }
        return nameMap;
    }

    /**
     * Sends the panel name as message type 4 with index 1 for each map entry and advances progress
     * once per entry. Send failures are printed and skipped; only a cancellation or an exception
     * outside the send block, such as from reading the receiver, returns false.
     */
    @Override
    public boolean syncPanelNameWithCloud(@NonNull final Map<Integer, String> list) {
        for (final Integer indice : list.keySet()) {

            if (indice != null) {
                try {

                    if (callback.isActionCancelled())
                        return false;

                    final String nome = list.get(indice);

                    // Names are transmitted only when the receiver's access mode is 0; otherwise
                    // the entry just counts toward progress.
                    if (panel.getReceptor().getModoAcesso() == 0) {

                        if (callback.isActionCancelled())
                            return false;

                        try {

                            final int[] pacoteNome;

                            if (panel instanceof Amt8000) {
                                pacoteNome = protocolServerAmt8000.montaPacoteMensagemAmt8000(panel.getSrcId(), 4, 1, nome);
                            } else {
                                pacoteNome = protocolServerAmt.montaPacoteMensagem(4, 1, nome);
                            }

                            byte[] mensagemServidor = socketController.sendCommand(pacoteNome);
                            Log.i("MENSAGENS_PANEL_NAME", mensagemServidor.toString());

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
            }

            if (callback.isActionCancelled())
                return false;

            callback.incrementProgress(startPosition++);

        }
        return true;
    }

    /**
     * Copies each name onto the Zona at the same index, mutating and returning the passed list,
     * and sends it as message type 1. Keys at or beyond zonas.size() are skipped.
     */
    @Override
    public List<Zona> syncSectorsNamesWithCloud(@NonNull final Map<Integer, String> list, @NonNull final
    List<Zona> zonas) {
        // Progress advances every total keys: 64 names give total (64 + 10) / 10 = 7, so steps
        // fire at the 7th, 14th, ... 63rd key, nine times.
        final int total = (list.size() + 10) / 10;
        int i = 0;
        for (final Integer indice : list.keySet()) {
            i++;

            if (indice != null && indice < zonas.size() && !callback.isActionCancelled()) {

                String nome = list.get(indice);
                // Blank or missing names get a default label followed by the index.
                if (nome == null || nome.trim().length() == 0) {
                    nome = context.getString(R.string.lblZonesEvents) + " " + indice;
                }

                zonas.get(indice).setDescricao(nome);

                try {

                    if (panel.getReceptor().getModoAcesso() == 0) {

                        if (callback.isActionCancelled())
                            break;

                        final int[] pacoteZona;

                        if (panel instanceof Amt8000) {
                            // Zones are sent 1-based, so map key 0 goes out as index 1.
                            pacoteZona = protocolServerAmt8000.montaPacoteMensagemAmt8000(panel.getSrcId(), 1, indice + 1, nome);
                        } else {
                            pacoteZona = protocolServerAmt.montaPacoteMensagem(1, indice + 1, nome);
                        }

                        byte[] mensagemServidor = socketController.sendCommand(pacoteZona);
                        Log.i("MENSAGENS_ZONAS", mensagemServidor.toString());


                    }

                } catch (Exception ex) {
                    // A failed send is only printed; the local description is already set and the
                    // loop continues.
                    ex.printStackTrace();
                }
            }

            if (callback.isActionCancelled())
                break;

            if (i % total == 0) {
                callback.incrementProgress(startPosition++);
            }
        }

        return zonas;
    }

    /**
     * Same flow as the zone sync but for Usuario objects: names go out as message type 2 with the
     * 0-based index unchanged, unlike zones.
     */
    @Override
    public List<Usuario> syncUserNamesWithCloud(@NonNull final Map<Integer, String> list, @NonNull final
    List<Usuario> usuarios) {
        final int total = (list.size() + 10) / 10;
        int j = 0;
        for (final Integer indice : list.keySet()) {
            j++;

            if (indice != null && indice < usuarios.size() && !callback.isActionCancelled()) {

                String nome = list.get(indice);
                if (nome == null || nome.trim().length() == 0) {
                    // Index 0 defaults to the master-user label, any other blank index to the user
                    // label plus the index.
                    if (indice == 0)
                        nome = context.getString(R.string.user_master);
                    else
                        nome = context.getString(R.string.lblUserEvents) + " " + indice;
                }

                usuarios.get(indice).setNome(nome);

                try {

                    if (panel.getReceptor().getModoAcesso() == 0) {

                        if (callback.isActionCancelled())
                            break;

                        final int pacote[];

                        if (panel instanceof Amt8000) {
                            pacote = protocolServerAmt8000.montaPacoteMensagemAmt8000(panel.getSrcId(), 2, indice, nome);
                        } else {
                            pacote = protocolServerAmt.montaPacoteMensagem(2, indice, nome);
                        }

                        byte[] mensagemServidor = socketController.sendCommand(pacote);
                        Log.i("MENSAGENS_USUARIOS", mensagemServidor.toString());
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (callback.isActionCancelled())
                break;

            if (j % total == 0) {
                callback.incrementProgress(startPosition++);
            }
        }

        return usuarios;
    }

    /**
     * Saves each user in order with one progress step per user; a cancellation or exception
     * returns false after the earlier users are already written.
     */
    @Override
    public boolean saveUser(@NonNull List<Usuario> usuarios) {
        final UsuarioDAO db = new UsuarioDAO(context);
        try {

            for (final Usuario usuario : usuarios) {

                if (callback.isActionCancelled())
                    return false;

                db.salvar(usuario);
                callback.incrementProgress(startPosition++);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Same as saveUser but for zones; an exception falls through to the final return false.
     */
    @Override
    public boolean saveZones(@NonNull List<Zona> zonas) {
        final ZonaDAO db = new ZonaDAO(context);

        try {

            for (final Zona zona : zonas) {

                if (callback.isActionCancelled())
                    return false;

                db.salvar(zona);
                callback.incrementProgress(startPosition++);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
}
