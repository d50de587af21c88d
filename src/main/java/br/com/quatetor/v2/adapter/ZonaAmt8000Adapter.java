/*
 * Shows zone rows for an alarm panel, with open or closed state, alarm and bypass status, and a
 * grey highlight for zones the user has selected. Selection lives in static fields shared across
 * instances: select toggles positions in selectedList, getView paints them, and setting
 * enviouComando makes the next row drawn clear the selection. updateResults swaps in fresh status
 * while keeping each zone's description and cursor position, and salvarDescZona persists a zone
 * through ZonaDAO and replaces it in the list.
 */
package br.com.quatetor.v2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Zona;
import br.com.quatetor.v2.dao.ZonaDAO;
import br.com.quatetor.v2.paineis.Amt2018ESmart;
import br.com.quatetor.v2.paineis.Painel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZonaAmt8000Adapter extends ArrayAdapter<Zona> {

	public final String TAG = this.getClass().getSimpleName();

	private final int layout;
	/**
	 * Static, so the selection is shared by every instance. The constructor clears
	 * it along with zonasSelecionadas.
	 */
	public static List<Integer> selectedList = new ArrayList<Integer>();
	private Context context;
	private final List<Zona> zonas;
	private final Painel painel;
	public static HashMap<Integer, Integer> zonasSelecionadas = new HashMap<Integer, Integer>();
	/**
	 * Once true, the next getView that finds a non-empty selection resets it to false and empties
	 * selectedList, so the highlight disappears from then on.
	 */
	public static boolean enviouComando = false;

	public ZonaAmt8000Adapter(Context context, int layout, List<Zona> zonas, Painel painel) {
		super(context, layout, zonas);
		this.layout = layout;
		this.context = context;
		this.zonas = zonas;
		this.painel = painel;
		zonasSelecionadas.clear();
		selectedList.clear();
	}

	/**
	 * Copies by index, so results must not be longer than zonas; for example results of 3 zones
	 * take descriptions from zonas positions 0 to 2 before the list is replaced.
	 */
	public void updateResults(List<Zona> results) {
		for (int i = 0; i < results.size(); i++) {
			results.get(i).setDescricao(zonas.get(i).getDescricao());
			results.get(i).setCurrentCursorPosition(zonas.get(i).getCurrentCursorPosition());
		}
		// zonas is the list handed to the superclass, so clearing and refilling it in place keeps
		// the adapter's count and items current.
		zonas.clear();
		zonas.addAll(results);
		notifyDataSetChanged();
	}

	public void select(int pos) {
		// Toggles the position: a new one is added, a present one removed; for example select(4)
		// twice leaves 4 unselected.
		if (!selectedList.contains(pos))
			selectedList.add(pos);
		else {
			for (int i = 0; i < selectedList.size(); i++) {
				if (selectedList.get(i) == pos) {
					// remove(int) removes by index, not by value, which is why the loop first
					// finds the index holding the matching position.
					selectedList.remove(i);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return zonas.size();
	}

	@Override
	public Zona getItem(int position) {
		return zonas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the zone's own id rather than the row position.
		return zonas.get(position).getId();
	}

	// Preenche os dados de cada linha
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(layout, null);


		// Preenche a linha apenas para zonas do usuario ou no painel AMT 2018 E Smart
		if (zonas.get(position).getUserZones() == '1' || painel instanceof Amt2018ESmart) {
			TextView descricaoZona = view.findViewById(R.id.textViewDescricaoZonaNovo);
			descricaoZona.setText(zonas.get(position).getDescricao());

			TextView textViewFechadoAberto = view.findViewById(R.id.textViewFechadoAbertoZonaNovo);
			TextView status = view.findViewById(R.id.textViewAnuladaDisparadaZonaNovo);
			ImageView sirene = view.findViewById(R.id.imgZonaSirene);


			// Verifica se a zona esta aberta ou fechada
			if (zonas.get(position).getZoneOpen() == '1') {
				textViewFechadoAberto.setTextColor(Color.GREEN);
				textViewFechadoAberto.setText(R.string.lblAbertas);
			} else {
				textViewFechadoAberto.setTextColor(Color.BLACK);
				textViewFechadoAberto.setText(R.string.lblFechadas);
			}

			// Verifica se a zona esta disparada
			if (zonas.get(position).getZoneAlarm() == '1') {
				status.setTextColor(Color.RED);
				status.setText(R.string.lblDisparadas);
				sirene.setVisibility(View.VISIBLE);
			} else {
				sirene.setVisibility(View.INVISIBLE);
			}

			// Verifica se a zona esta anulada
			if (zonas.get(position).getZoneBypass() == '1') {
				status.setTextColor(Color.rgb(255, 165, 0));
				status.setText(R.string.lblAnuladas);
			}

			// When enviouComando is set, this row is not highlighted and the list is emptied, so
			// rows drawn later in the same pass also show as unselected.
			if (selectedList != null && !selectedList.isEmpty()) {
				if (!enviouComando) {
					for (Integer i : selectedList) {
						if (i == position) {
							RelativeLayout row = view.findViewById(R.id.rlRow);
							row.setBackgroundColor(Color.rgb(211, 211, 211)); //#d3d3d3
						}
					}
				} else {
					enviouComando = false;
					selectedList.clear();
				}
			}
		}
		return view;
	}

	public void salvarDescZona(Context context, Zona zona) {
		ZonaDAO dao = new ZonaDAO(context);
		try {
			Zona z = dao.getByIdZonaIdReceptor(zona.getIdZona(), zona.getIdReceptor());
			// The stored copy is loaded only to log the old description beside the new one.
			Log.d("ZonaAdapter", "Zona : " + zona.getDescricao() + " ZonaOld Descrição = " + z.getDescricao());
			Log.d("ZonaAdapter", "Salvar zonas : " + zona.getDescricao());
			dao.salvar(zona);
			// getPosition() must be a valid index in zonas; any exception in the lookup, save or
			// replacement is caught and printed, skipping the steps after it.
			zonas.set(zona.getPosition(), zona);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
