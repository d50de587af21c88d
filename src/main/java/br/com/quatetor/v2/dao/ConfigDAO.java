/*
 * Reads and writes rows of the config table in the private SQLite database named amtmobile. Every
 * method opens its own connection into the shared db field and closes it in finally, so no
 * connection outlives a call. salvar inserts when the Config has no id, otherwise it closes its
 * connection and hands off to atualizar, which reopens. Failures are printed and reported as 0, or
 * as a Config left unfilled.
 */
package br.com.quatetor.v2.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.quatetor.v2.bean.Config;

public class ConfigDAO {

	public final String TAG = getClass().getSimpleName();
	private final Context ctx;
	protected SQLiteDatabase db;
	/**
	 * Cursor reads in getById go by index, so this order (_id, id_receptor, versao_codigo) must
	 * match those getInt positions.
	 */
	private static final String[] COLUNS = new String[] { "_id",
			"id_receptor", "versao_codigo"
	};

	public ConfigDAO(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Returns a new Config whose fields stay unset when no row matches; a null id throws inside
	 * the try, is only printed, and the same unfilled Config comes back.
	 */
	public Config getById(Integer id) {
		Cursor cursor = null;
		Config config = new Config();
		try {
			db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE,null);
			cursor = db.query("config", COLUNS, "_id = ?",
					new String[] { id.toString() }, null, null, null);

			if (cursor.moveToNext()) {
				config.setId(cursor.getInt(0));
				config.setIdReceptor(cursor.getInt(1));
				config.setVersaoCodigo(cursor.getInt(2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor !=null)
				cursor.close();
			db.close();
		}
		return config;
	}
	/**
	 * Return value depends on the path: insert gives the new row id (or -1 from SQLite on
	 * failure), update gives the number of rows changed, and an exception gives 0.
	 */
	public long salvar(Config config) {
		try {
			db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE,null);
			ContentValues values = new ContentValues();


			values.put("id_receptor", config.getIdReceptor());
			values.put("versao_codigo", config.getVersaoCodigo());

			if (config.getId() == null) {
				return db.insert("config", "", values);
			} else {
				values.put("_id", config.getId());
				// atualizar opens a fresh connection into the same db field, so this one is closed
				// first; by the finally block db points to the connection atualizar already
				// closed.
				db.close();
				return atualizar(values);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}finally{
			db.close();
		}

	}


	/**
	 * _id is both the lookup key and a value in the set, so the update writes the same _id back
	 * onto the row.
	 */
	private long atualizar(ContentValues values) {
		try {
			db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE,null);
			String id = values.getAsString("_id");
			return db.update("config", values, "_id=?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}finally{
			db.close();
		}

	}
	public long deletar(Integer id) {
		try {
			db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE,null);
			String idStr = String.valueOf(id);
			int deletados = db.delete("config", "_id=?", new String[] { idStr });
			return deletados;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}finally{
			db.close();
		}
	}

	/**
	 * Removes every config row for the receptor and returns how many were deleted, 0 on error.
	 */
	public long deletarByReceptor(Integer idReceptor) {
		try {
			db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE,null);
			String idStr = String.valueOf(idReceptor);
			int deletados = db.delete("config", "id_receptor = ?", new String[] { idStr });
			return deletados;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}finally{
			db.close();
		}
	}
}
