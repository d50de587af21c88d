/*
 * Reads and saves the single-table termo record in the "amtmobile" database, holding two integer
 * state values under an _id key. getById maps a row onto a Termo, salvar inserts when the bean has
 * no id and otherwise delegates to atualizar, and each method opens and closes its own handle.
 */
package br.com.quatetor.v2.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.quatetor.v2.bean.Termo;

public class TermoDAO {

    public final String TAG = getClass().getSimpleName();
    protected SQLiteDatabase db;
    private final Context ctx;
    private static final String[] COLUNS = {"_id", "seleciounouTermoInicio","estadoAtualTermo"};

    public TermoDAO(Context _ctx) {
        ctx = _ctx;
    }

    /**
     * Returns a default Termo when no row matches or the query fails, never null.
     */
    public Termo getById(Integer id) {
        Termo termo = new Termo();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            String selection = "_id = ?";
            String[] selectionArgs = { id.toString() };
            cursor = db.query("termo", COLUNS, selection, selectionArgs, null, null, null);
            if (cursor.moveToNext()) {
                termo.setId(cursor.getInt(0));
                termo.setSeleciounouTermoInicio(cursor.getInt(1));
                termo.setEstadoAtualTermo(cursor.getInt(2));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return termo;
    }

    public long salvar(Termo termo) {
        long id = 0;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            ContentValues values = new ContentValues();
            values.put("_id", termo.getId());
            values.put("seleciounouTermoInicio", termo.getSeleciounouTermoInicio());
            values.put("estadoAtualTermo", termo.getEstadoAtualTermo());

            // A null id inserts a new row and returns its row id; a set id updates the row and
            // returns the count of changed rows.
            if (termo.getId() == null)
                id = db.insert("termo", "", values);
            else {
                values.put("_id", termo.getId());
                id = atualizar(values);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }

        return id;
    }

    /**
     * Uses a local handle rather than the db field, so closing it leaves the handle salvar closes
     * in its finally block untouched. Returns the number of rows changed: 1 for a matching _id, 0
     * otherwise or on failure.
     */
    private long atualizar(ContentValues values) {
        long rows = 0;
        SQLiteDatabase db = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            String id = values.getAsString("_id");
            rows = db.update("termo", values, "_id=?", new String[]{id});

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rows;
    }

}
