/*
 * Backs a list view of Emergencia items. It inflates one row per visible slot from the layout id
 * given at construction and pairs each new row with a Holder stored in its tag, so recycled rows
 * skip inflation.
 */
package br.com.quatetor.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.quatetor.v2.bean.Emergencia;

import java.util.List;

public class EmergencyAdapter extends ArrayAdapter<Emergencia> {
    public final String TAG = getClass().getSimpleName();

    private final Context context;
    private final List<Emergencia> emergencias;
    private final int layoutResourceId;

    public EmergencyAdapter(Context context, int layoutResourceId, List<Emergencia> emergencias) {
        super(context, layoutResourceId, emergencias);
        this.context = context;
        this.emergencias = emergencias;
        this.layoutResourceId = layoutResourceId;
    }

    /**
     * Counts the list passed to the constructor directly, so changes made to that same list show
     * up once the adapter is refreshed.
     */
    @Override
    public int getCount() {
        return emergencias.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        Holder holder;
        // A null row means no recycled view is available; otherwise the holder saved by the
        // earlier inflation is read back from the tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResourceId, null);
            holder = new Holder();
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }
        return row;
    }

    static class Holder {
        ImageView imgPerfilLogin;

        TextView tvPerfil;
        TextView description;

        RelativeLayout rlBordaModura;
    }
}
