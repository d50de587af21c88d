/*
 * Shows one row per PGM output with an on/off switch and an editable description, and sends switch
 * changes to the panel. Flipping a switch stops auto-update and starts a background thread that
 * sends the command over the shared SocketController and always posts one result Message to
 * retornoComando. Description edits are tracked through focus: gaining focus records the row and
 * its text in the static fields and stops auto-update, and losing focus writes the text back,
 * saves it through PgmDAO and restarts auto-update. updateResults refreshes only the enable flags
 * of the shown rows.
 */
package br.com.quatetor.v2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.listener.AutoUpdateListener;
import br.com.quatetor.v2.listener.GetStatusListener;
import br.com.quatetor.v2.paineis.Amt2018;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Amt8000;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.ProtocoloReceptorIP;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.services.impl.ResponseServiceImpl;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.Progress;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;
import java.util.Objects;

public class PgmAdapter extends ArrayAdapter<Pgm> implements AutoUpdateListener {
    public final String TAG = getClass().getSimpleName();
    private final Context context;
    private final int layout;
    private final List<Pgm> pgmsUserList;
    private final SocketController socketController;
    private final Handler retornoComando;
    private final Painel painel;
    private final boolean disableEditText;
    private final GetStatusListener callback;

    /**
     * Text the description field held when it last gained focus. It is shared by every instance
     * and reset to "" by the constructor and by a successful save.
     */
    public static String lastEtDescription;
    /**
     * Row whose description last gained focus; null after construction or a successful save.
     */
    public static Pgm ultimaPgmSelecionada;

    /**
     * The base ArrayAdapter gets painel.getPgms(), but getCount and getView read only
     * pgmsUserList, so that list decides which rows appear.
     */
    public PgmAdapter(@NonNull Context context, int resource, Painel painel, @NonNull List<Pgm> pgmsUserList, SocketController socketController, Handler retornoComando, boolean disableEditText, GetStatusListener callback) {
        super(context, resource, painel.getPgms());
        this.context = context;
        this.pgmsUserList = pgmsUserList;
        this.layout = resource;
        this.retornoComando = retornoComando;
        this.socketController = socketController;
        this.painel = painel;
        this.disableEditText = disableEditText;
        this.callback = callback;
        ultimaPgmSelecionada = null;
        lastEtDescription = "";
    }

    /**
     * Only the enable flag is copied, matching by idPgm with the null-tolerant Objects.equals.
     * Rows with no match keep their flag, result entries with no row are ignored, and with
     * duplicate ids in results the last match wins.
     */
    public void updateResults(List<Pgm> results) {
        for (Pgm pgmUserList : pgmsUserList) {
            for (Pgm newPgm : results) {
                if (Objects.equals(pgmUserList.getIdPgm(), newPgm.getIdPgm())) {
                    pgmUserList.setEnable(newPgm.isEnable());
                }
            }
        }

        notifyDataSetChanged();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return pgmsUserList.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        Pgm pgm = pgmsUserList.get(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);
            holder = new Holder();
            holder.tglPgm = convertView.findViewById(R.id.tglPgm);
            holder.cvPgm = convertView.findViewById(R.id.cvPgm);
            holder.etDescricao = convertView.findViewById(R.id.etDescricao);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tglPgm.setChecked(pgm.isEnable());
        holder.etDescricao.setText(pgm.getDescricao());

        holder.etDescricao.setEnabled(!disableEditText);
        holder.tglPgm.setEnabled(true);
        holder.tglPgm.getBackground().setAlpha(255);

        // The click pauses auto-update even when the field already has focus and no focus change
        // follows.
        holder.etDescricao.setOnClickListener(view1 -> stopAutoUpdate());

        holder.etDescricao.setOnFocusChangeListener((view, hasFocus) -> {

            if (!hasFocus) {
                EditText et = (EditText) view;
                pgm.setDescricao(et.getText().toString());
                salvarDescPgm(context, pgm);
                startAutoUpdate(context, callback, socketController, painel);
            } else {
                ultimaPgmSelecionada = pgm;
                EditText et = (EditText) view;
                lastEtDescription = et.getText().toString();
                stopAutoUpdate();
            }

        });

        // ativarPGM
        holder.tglPgm.setOnClickListener(view -> {
            // The new checked state is stored on the Pgm before the thread reads it, so the
            // command carries the state the user chose.
            Progress.progressShow(context);
            pgm.setEnable(((SwitchMaterial) view).isChecked());
            stopAutoUpdate();
            ativarPGM(pgm);
        });

        // On Amt2018 and Amt2018ESmart panels PGM 3 is disabled, its text cleared and its switch
        // faded to alpha 90 of 255.
        if (pgm.getIdPgm().equals(3)) {
            if (painel instanceof Amt2018 || painel instanceof Amt2018ESmart) {
                holder.tglPgm.setEnabled(false);
                holder.etDescricao.setEnabled(false);
                holder.etDescricao.setText("");
                holder.tglPgm.getBackground().setAlpha(90);
            }
        }

        return convertView;
    }

    static class Holder {
        SwitchMaterial tglPgm;
        EditText etDescricao;
        CardView cvPgm;
    }

    /**
     * Each call starts a new thread. Its body holds the socketController lock, so it cannot
     * interleave with other code synchronized on that object, and exactly one Message reaches
     * retornoComando.
     */
    public void ativarPGM(Pgm pgm) {

        try {
            class PGMThread implements Runnable {
                final Pgm pgm;

                PGMThread(Pgm pgm) {
                    this.pgm = pgm;
                }

                @Override
                public void run() {
                    synchronized (socketController) {
                        Message msg = retornoComando.obtainMessage();

                        try {
                            // Each command runs on a fresh Thread, so prepare runs at most once on
                            // it.
                            Looper.prepare();
                            List<String> response;
                            if (painel instanceof Amt8000) {
                                // Sends 1 to switch on or 0 to switch off, with a zero-based
                                // index: PGM 1 goes out as index 0.
                                int value = pgm.isEnable() ? 1 : 0;
                                response = socketController.convertToProtocoloAmt8000(
                                        socketController.sendCommand(((Amt8000) painel).commandOnOffPgms8000((char) value, pgm.getIdPgm() - 1)));
                                Thread.sleep(1000);
                                msg.obj = response;
                                // Reply items are binary strings parsed base 2 and compared in
                                // hex: "11111101" is 253, printed "fd", matching FD. Item 8 equal
                                // to 0x21 then means no permission and any other value gives code
                                // 68; if item 7 is not FD, what keeps its obtainMessage default.
                                if (Integer.toString(Integer.parseInt(response.get(7), 2), 16).equalsIgnoreCase("FD")) {
                                    if (Integer.toString(Integer.parseInt(response.get(8), 2), 16).equals("21")) {
                                        msg.what = Constantes.HANDLER_MESSAGE_SEM_PERMISSAO_OPERACAO;
                                    } else {
                                        msg.what = Integer.parseInt("68");
                                    }
                                }
                            } else {
                                ProtocoloReceptorIP pRIP = new ProtocoloReceptorIP();
                                // The second value is 76 to enable or 68 to disable; montaMyHome
                                // frames all three with the receiver password.
                                int[] bytes = { 80, pgm.isEnable() ? 76 : 68, pgm.getProtocolCommand()};
                                response = socketController.sendCommand(pRIP.montaMyHome(bytes, painel.getReceptor().getSenha()));
                                msg.obj = response;
                                // Item 2 equal to "11111110" reports the PGM status; any other
                                // value is turned into a message code by validadeTypeError.
                                msg.what = response.get(2).equals("11111110") ?
                                        Constantes.HANDLER_MESSAGE_STATUS_PGM : new ResponseServiceImpl().validadeTypeError(response.get(2));
                            }
                        } catch (Exception e) {
                            // A short reply or a parse error also ends here, leaving obj null;
                            // finally still sends the message.
                            msg.obj = null;
                            e.printStackTrace();
                        } finally {
                            retornoComando.sendMessage(msg);
                        }

                    }
                }
            }
            new Thread(new PGMThread(pgm)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The static fields are cleared only when dao.salvar returns normally; if it throws they keep
     * the row and text recorded on focus.
     */
    public static void salvarDescPgm(Context context, Pgm pgm) {
        PgmDAO dao = new PgmDAO(context);
        try {
            dao.salvar(pgm);
            ultimaPgmSelecionada = null;
            lastEtDescription = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
