/*
 * Keeps the events of each receptor in the evento table of the amtmobile database: fetch by id,
 * list by receptor in a caller-chosen order, insert, and delete by id, by receptor or all. Each
 * method opens the database into the shared db field and closes it in finally. Errors are printed
 * and turned into an empty Event, an empty list or 0.
 */
package br.com.quatetor.v2.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.quatetor.v2.bean.Event;

import java.util.ArrayList;
import java.util.List;

public class EventoDAO {
	public final String TAG = getClass().getSimpleName();
	private final Context ctx;
	/**
	 * Cursor reads use positions 0 to 5, so this order must match the getInt, getLong and
	 * getString calls below.
	 */
	private static final String[] COLUMNS = { "_id", "data", "mensagem", "id_receptor", "event_index", "has_picture" };
	protected SQLiteDatabase db;

	public EventoDAO(Context ctx) {
		// Logs every time an instance is built.
		Log.i(TAG, "ENTROU NA CLASSE EVENTODAO!");
		this.ctx = ctx;
	}

	public Event getById(Integer id) {
		Cursor cursor = null;
		Event evento = new Event();
		try {
			db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
			cursor = db.query("evento", COLUMNS, "_id = ?", new String[] { id.toString() }, null, null, null);

			if (cursor.moveToNext()) {
				evento.setId(cursor.getInt(0));
				evento.setData(cursor.getLong(1));
				evento.setMessage(cursor.getString(2));
				evento.setReceiverId(cursor.getInt(3));
				evento.setEventIndex(cursor.getInt(4));
				// has_picture is saved from a boolean and read back as an integer, so any nonzero
				// value counts as true.
				boolean hasPicture = (cursor.getInt(5) != 0);
				evento.setPicture(hasPicture);
				Log.i(TAG, evento.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return evento;
	}

	// Busca todos os eventos de um receptor
	public List<Event> getByReceptor(Integer idReceptor, String... strings) {
		// strings[0] is passed as the ORDER BY clause, for example "data DESC"; calling with no
		// varargs makes strings[0] throw inside the try, so the method returns an empty list.
		Cursor cursor = null;
		List<Event> listaEvento = new ArrayList<>();
		try {
			db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
			cursor = db.query("evento", COLUMNS, "id_receptor = ?", new String[] { idReceptor.toString() }, null, null, strings[0]);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Event evento = new Event();
					evento.setId(cursor.getInt(0));
					evento.setData(cursor.getLong(1));
					evento.setMessage(cursor.getString(2));
					evento.setReceiverId(cursor.getInt(3));
					evento.setEventIndex(cursor.getInt(4));
					boolean hasPicture = (cursor.getInt(5) != 0);
					evento.setPicture(hasPicture);
					listaEvento.add(evento);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return listaEvento;
	}

	/**
	 * Always inserts and never updates; the event's own id is not written, so SQLite assigns _id.
	 * Returns the new row id, -1 if SQLite rejects the insert, or 0 on exception.
	 */
	public long salvar(Event evento) {
		try {
			db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
			ContentValues values = new ContentValues();
			values.put("data", evento.getData());
			values.put("mensagem", evento.getMessage());
			values.put("id_receptor", evento.getReceiverId());
			values.put("event_index", evento.getEventIndex());
			values.put("has_picture", evento.isPicture());

			return db.insert("evento", "", values);

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			db.close();
		}
	}

	public long deletar(Integer id) {
		try {
			db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
			String idStr = String.valueOf(id);
			int deletados = db.delete("evento", "_id=?", new String[] { idStr });
			return deletados;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			db.close();
		}
	}

	public long deleteAll() {
		try {
			db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
			// A null where clause removes every row of the evento table for all receptors.
			int deletados = db.delete("evento", null, null);
			return deletados;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			db.close();
		}
	}

	/**
	 * Removes only the events of the given receptor and returns how many were deleted, 0 on error.
	 */
	public long deletarByReceptor(Integer idReceptor) {
		try {
			db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
			String idStr = String.valueOf(idReceptor);
			int deletados = db.delete("evento", "id_receptor=?", new String[] { idStr });
			return deletados;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			db.close();
		}
	}
}
