/*
 * Fills one list row per Receptor with its description and its profile's drawable and name, and
 * gives each row a settings button that opens a popup menu. Views are found once per row and kept
 * in a Holder stored in the row's tag, so reused rows skip the lookups. Menu item clicks go to
 * MenuLoginItemListener together with the row's receptor, this adapter, and the checado flag and
 * root view given to the constructor.
 */
package br.com.quatetor.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Perfil;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.listener.MenuLoginItemListener;
import br.com.quatetor.v2.view.LoginActivity;

import java.util.List;

public class ReceptorAdapter extends ArrayAdapter<Receptor> {

    public final String TAG = this.getClass().getSimpleName();
    private final Context context;
    /**
     * The same list handed to the superclass; getCount and getView read it directly, so changes to
     * it show on the next redraw.
     */
    private final List<Receptor> listR;
    private final int layoutResourceId;
    /**
     * Not read by the adapter itself; it is only passed on to each popup's MenuLoginItemListener,
     * as is root.
     */
    private final boolean checado;
    private final View root;

    public ReceptorAdapter(final Context context, final int layoutResourceId, final List<Receptor> listR, final boolean checado, View root) {
        super(context, layoutResourceId, listR);
        this.context = context;
        this.listR = listR;
        this.layoutResourceId = layoutResourceId;
        this.checado = checado;
        this.root = root;
    }

    @Override
    public int getCount() {
        return listR.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        Holder holder = null;

        Receptor receptor = listR.get(position);
        if(row == null) {
            LayoutInflater inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

            row = inflater.inflate(layoutResourceId, null);
            holder = new Holder();
            holder.imgPerfilLogin = row.findViewById(R.id.imgPerfilLogin);
            holder.description = row.findViewById(R.id.tvDescricao);
            holder.tvPerfil = row.findViewById(R.id.tvPerfil);
            holder.cardView = row.findViewById(R.id.card_view);
            holder.buttonSettings = row.findViewById(R.id.imbSettingsMenu);

            row.setTag(holder);

        } else {
            holder = (Holder) row.getTag();
        }

        // The receptor is stored on the button at every bind, and the click reads it back from the
        // tag, so a reused row opens the menu for the receptor it shows now, not the one it was
        // first built for.
        holder.buttonSettings.setTag(receptor);
        holder.buttonSettings.setOnClickListener(v -> showPopupMenu(v, (Receptor) v.getTag()));
        holder.description.setText(receptor.getDescricao());
        Perfil perfil;
        // A missing profile, or one with id 0, falls back to key 1 in LoginActivity.profiles; for
        // example, a receptor whose profile id is 3 shows entry 3.
        if (receptor.getPerfil() != null && receptor.getPerfil().getId() != 0) {
            perfil = LoginActivity.profiles.get(receptor.getPerfil().getId());
        } else {
            perfil = LoginActivity.profiles.get(1);
        }
        holder.imgPerfilLogin.setBackgroundDrawable(context.getDrawable(perfil.getBtnPerfilDrawable()));
        holder.tvPerfil.setText(perfil.getDescricao());
        return row;
    }

    static class Holder {
        TextView description;
        ImageView imgPerfilLogin;
        TextView tvPerfil;
        CardView cardView;
        ImageButton buttonSettings;

    }

    /**
     * A new PopupMenu is built on each click, with a new listener bound to the given receptor.
     */
    private void showPopupMenu(View view, Receptor receptor) {
        PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_panel_settings, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new MenuLoginItemListener(receptor, this, checado, root));

        popupMenu.show();
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id, so ids follow list order and are not tied to a
        // receptor.
        return position;
    }

}
