/*
 * Drives a list view with one row per alarm-panel zone. Each row has a numbered button and an
 * editable description. getView takes each row's zone from the adapter's list, then from the
 * panel's lists, and last from the database. Typing updates the bound Zona through a text watcher.
 * Losing focus saves the zone through salvarDescZona, which writes it with ZonaDAO and puts it
 * back into the list. Tapping a zone button toggles its id in the static zonasSelecionadas map and
 * swaps its background. The background it had before is kept in ultimoStatus so a second tap can
 * restore it. These maps are public static, so they outlive any one adapter, and the constructor
 * clears only zonasSelecionadas.
 */
package br.com.quatetor.v2.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.paineis.Amt1000Smart;
import br.com.quatetor.v2.paineis.Amt2018;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Anm24Net;
import br.com.quatetor.v2.paineis.Painel;
import br.com.quatetor.v2.protocolo.SocketController;
import br.com.quatetor.v2.view.panel.ZonasActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZonaAdapter extends BaseAdapter {
    public final String TAG = this.getClass().getSimpleName();
    private final List<Zona> zonas;
    private final Painel painel;
    private final int layout;
    private final List<Boolean> stayBadgeDisplayed = new ArrayList<>();
    private final Context context;
    /**
     * Zone whose description field last gained focus. It is cleared after a save and when a new
     * adapter is built.
     */
    public static Zona ultimaZonaSelecionada;
    public static EditText ultimoEtDescricao;
    /**
     * Background a zone button had before it was tapped into the selection, keyed by zone id, so
     * the next tap on that zone can put it back.
     */
    public static HashMap<Integer, Drawable> ultimoStatus = new HashMap<>();
    /**
     * Used as a set of tapped zone ids, where key and value are both the id. getView paints these
     * buttons with the selected drawable instead of the status colour.
     */
    public static HashMap<Integer, Integer> zonasSelecionadas = new HashMap<>();
    /**
     * Zone ids toggled by controlZoneBadge. getView also paints these with the selected drawable
     * and skips their status colour.
     */
    public static HashMap<Integer, Integer> zonesWithBadge = new HashMap<>();

    /**
     * Keeps the list returned by anmReceptor.getZonas() itself. updateResults and salvarDescZona
     * change that same list object in place. Only zonasSelecionadas is reset here, while
     * ultimoStatus and zonesWithBadge keep their entries.
     */
    public ZonaAdapter(Activity context, int layout,
                       Painel anmReceptor, SocketController socketController) {

        this.context = context;
        this.layout = layout;
        this.zonas = anmReceptor.getZonas();
        this.ultimaZonaSelecionada = null;
        this.ultimoEtDescricao = null;
        this.painel = anmReceptor;
        this.zonasSelecionadas.clear();
        stayBadgeDisplayed.clear();

    }

    /**
     * Before swapping in fresh data, each current zone's description and cursor position are
     * copied onto the result at the same index, so text being typed is not lost. Pairs are matched
     * by index, not by zone id, and only the overlap is copied. For example, with 10 current zones
     * and 12 results, results 10 and 11 keep their own descriptions.
     */
    public void updateResults(List<Zona> results) {
        for (int i = 0; i < results.size() && i < zonas.size(); i++) {
            results.get(i).setDescricao(zonas.get(i).getDescricao());
            results.get(i).setCurrentCursorPosition(zonas.get(i).getCurrentCursorPosition());
        }
        // The list is cleared and refilled rather than replaced, because the field is final and
        // holds the list object taken from the panel.
        zonas.clear();
        zonas.addAll(results);

        notifyDataSetChanged();
    }

    /**
     * The row count comes from the panel type, not from zones.size(). Anm24Net gives 24 rows. An
     * Amt1000Smart that is also an Amt2018 or Amt2018ESmart gives 36, other Amt2018 or
     * Amt2018ESmart panels give 48, and anything else gives 64. Rows past the zone list are filled
     * by getItem's fallbacks or by the database lookup in getView.
     */
    @Override
    public int getCount() {

        if (painel instanceof Anm24Net) {
            return 24;
        }
        if (painel instanceof Amt2018 || painel instanceof Amt2018ESmart) {
            if (painel instanceof Amt1000Smart) {
                return 36;
            } else {
                return 48;
            }
        }
        return 64;
    }

    /**
     * Looks up zonas first, then the panel's zones to display, then the panel's zones. It returns
     * null when painel is null or the position is past all three lists. getView treats null as the
     * cue to read the zone from the database.
     */
    @Override
    public Zona getItem(int position) {

        if (painel == null) {
            return null;
        } else if (zonas != null && position < zonas.size()) {
            return zonas.get(position);
        } else {
            //sempre ter um default
            if (painel.getZonesToDisplay() != null && position < painel.getZonesToDisplay().size()) {
                return (Zona) painel.getZonesToDisplay().get(position);
            } else if (painel.getZonas() != null && position < painel.getZonas().size()) {
                return (Zona) painel.getZonas().get(position);
            } else {
                return null;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        Zona zona = getItem(position);
        // No zone is in memory for this row, so it is read from the database, using the row
        // position as the zone id. On failure it is only logged, and the row view is returned
        // untouched, or an empty view when there is none to reuse.
        if (zona == null) {
            try {
                ZonaDAO zonaDao = new ZonaDAO(context);
                zona = zonaDao.getByIdZonaIdReceptor(position, painel.getReceptor().getId());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null ? e.getMessage() : "Error: get zones");
            }
        }
        if (zona != null) {
            // The row position is stored on the zone so salvarDescZona can write the zone back to
            // the same index in zonas.
            zona.setPosition(position);
            Holder viewHolder;
            final Holder holder;

            // A recycled view is reused only if its tag is a Holder. Otherwise a new row is
            // inflated, and its description field starts disabled.
            if (view == null || !(view.getTag() instanceof Holder)) {
                // ----------------- cria uma nova linha -------------------
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(this.layout, null);

                viewHolder = new Holder();
                viewHolder.btnZona = (Button) view.findViewById(R.id.btnZona);
                viewHolder.etDescricao = (EditText) view.findViewById(R.id.etDescricao);
                viewHolder.tvBadgeText = (TextView) view.findViewById(R.id.tvBadgeText);
                viewHolder.etDescricao.setEnabled(false);

                view.setTag(viewHolder);

            } else {
                // ---------- reaproveita linha existente --------------
                viewHolder = (Holder) view.getTag();

            }
            holder = viewHolder;
            // The old watcher reads the zone from the EditText tag, and that tag still holds the
            // previously bound zone until it is replaced further down.
            if (holder.textWatcher != null) {
                holder.etDescricao.removeTextChangedListener(holder.textWatcher);
            }
            // Must be set before setText below. The watcher from an earlier bind is removed above,
            // so it does not fire on that setText.
            holder.position = position;
            holder.btnZona.setText(String.valueOf(zona.getIdZona()));
            holder.etDescricao.setText(zona.getDescricao());

            //VERIFICAR teclado ABERTO
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // The saved cursor is restored only while the input method is accepting text and the
            // position fits the new text. setSelection past the end of the text would throw.
            if (imm.isAcceptingText() && zona.getCurrentCursorPosition() <= holder.etDescricao.getText().length()) {
                holder.etDescricao.setSelection(zona.getCurrentCursorPosition());
            }

            // The watcher and focus listener read the zone from this tag, not from a captured
            // variable, so they follow whichever zone the row is showing now.
            holder.etDescricao.setTag(zona);

            holder.textWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    ((Zona) holder.etDescricao.getTag()).setCurrentCursorPosition(holder.etDescricao.getSelectionStart());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((Zona) holder.etDescricao.getTag()).setDescricao(s.toString());
                }
            };
            holder.etDescricao.addTextChangedListener(holder.textWatcher);

            // Losing focus copies the typed text into the zone and saves it. Gaining focus records
            // the zone and its field in the static fields.
            holder.etDescricao.setOnFocusChangeListener((v, hasFocus) -> {
                Zona z = (Zona) v.getTag();
                if (!hasFocus) {
                    z.setDescricao(((EditText) v).getText().toString());
                    salvarDescZona(context, z);
                } else {
                    ultimaZonaSelecionada = z;
                    ultimoEtDescricao = (EditText) v;
                }
            });

            // Selected or badged zones get the selected drawable and skip both the status
            // colouring and the stay badge update below.
            if (zonasSelecionadas.containsKey(zona.getIdZona()) || zonesWithBadge.containsKey(zona.getIdZona())) {
                holder.btnZona.setBackground(context.getDrawable(R.drawable.detail_numero_zona_selecionada));
            } else {
                if (zona.isZoneStay())
                    holder.tvBadgeText.setVisibility(View.VISIBLE);
                else
                    holder.tvBadgeText.setVisibility(View.GONE);

                // Status 0, 1 and 3 each have their own drawable. Status 2 and any other value
                // share the plain one.
                switch (zona.getStatus()) {
                    case 0:
                        holder.btnZona.setBackground(context.getDrawable(R.drawable.detail_numero_zona_anulada));
                        break;
                    case 1:
                        holder.btnZona.setBackground(context.getDrawable(R.drawable.detail_numero_zona_aberta));
                        break;
                    case 2:
                        holder.btnZona.setBackground(context.getDrawable(R.drawable.detail_numero_zona));
                        break;
                    case 3:
                        holder.btnZona.setBackground(context.getDrawable(R.drawable.detail_numero_zona_violada));
                        break;
                    default:
                        holder.btnZona.setBackground(context.getDrawable(R.drawable.detail_numero_zona));
                        break;
                }
            }

            holder.btnZona.setText(String.valueOf(zona.getIdZona()));
            holder.btnZona.setTag(zona);
            // The tap toggles the zone's selection, then asks the hosting ZonasActivity to refresh
            // its bypass button. If context is not a ZonasActivity, the cast throws and the error
            // is only printed.
            holder.btnZona.setOnClickListener(view1 -> {
                Zona z = (Zona) view1.getTag();
                try {
                    controleZonasByPass(z, view1);
                    ((ZonasActivity) context).atualizarBtnByPass(context);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        }

        // When no zone could be found and there was no view to reuse, an empty View is returned,
        // because getView has to return a view.
        if (view == null) {
            view = new View(context);
        }
        return view;
    }

    /**
     * The first tap stores the button's current background in ultimoStatus, paints it as selected
     * and adds the id to zonasSelecionadas. The next tap restores the stored drawable and removes
     * the id from both maps. For example, tapping zone 5 twice adds key 5 to both maps and then
     * removes it.
     */
    private void controleZonasByPass(Zona z, View view) {
        try {
            Button btnZona = (Button) view;
            if (zonasSelecionadas.containsKey(z.getIdZona())) {
                btnZona.setBackgroundDrawable(ultimoStatus.get(z.getIdZona()));
                zonasSelecionadas.remove(z.getIdZona());
                ultimoStatus.remove(z.getIdZona());
            } else {
                ultimoStatus.put(z.getIdZona(), btnZona.getBackground());
                btnZona.setBackgroundDrawable(context.getDrawable(R.drawable.detail_numero_zona_selecionada));
                zonasSelecionadas.put(z.getIdZona(), z.getIdZona());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Toggles the zone id in zonesWithBadge. Removing the id shows tvBadgeText; adding it hides
     * the badge with INVISIBLE, which keeps the badge's space in the layout.
     */
    private void controlZoneBadge(Zona z, View view, Holder viewHolder) {
        try {
            if (zonesWithBadge.containsKey(z.getIdZona())) {
                viewHolder.tvBadgeText.setVisibility(View.VISIBLE);
                zonesWithBadge.remove(z.getIdZona());
            } else {
                viewHolder.tvBadgeText.setVisibility(View.INVISIBLE);
                zonesWithBadge.put(z.getIdZona(), z.getIdZona());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached row views. The current text watcher is kept here so the next binding of the row can
     * detach it before calling setText.
     */
    class Holder {
        Button btnZona;
        EditText etDescricao;
        TextView tvBadgeText;
        int position;
        TextWatcher textWatcher;
    }


    /**
     * Reads the stored zone only for the log lines, then saves z. It clears the last-focused
     * statics, writes z back into zonas at its stored position and refreshes the list. If the
     * lookup, the save or the list write throws, the exception is printed and the remaining steps
     * are skipped.
     */
    public void salvarDescZona(Context mContext, Zona z) {
        ZonaDAO zonaDao = new ZonaDAO(mContext);
        try {
            Zona zonaOld = zonaDao.getByIdZonaIdReceptor(z.getIdZona(), z.getIdReceptor());
            Log.d("ZonaAdapter", "Zona : " + z.getDescricao() + " ZonaOld Descrição = " + zonaOld.getDescricao());
            Log.d("ZonaAdapter", "Salvar zonas : " + z.getDescricao());

            zonaDao.salvar(z);

            ultimaZonaSelecionada = null;
            ultimoEtDescricao = null;
            // This depends on the position getView stored on the zone. A position outside zonas
            // makes set throw, which lands in the catch and skips the refresh.
            this.zonas.set(z.getPosition(), z);
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
