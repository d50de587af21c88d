/*
 * Reads, saves and deletes partner records in the "parceiro" table of the app's private
 * "amtmobile" SQLite database. Each public method opens the database, runs one statement and
 * closes it in a finally block. When an exception is caught it is printed, and the method returns
 * a default value: an empty object or 0. salvar chooses between insert and update by whether the
 * bean has an id, and hands updates to atualizar, which opens its own local handle.
 */
package br.com.quatetor.v2.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.quatetor.v2.bean.Parceiro;

public class ParceiroDAO {
    /**
     * getById reads columns by index 0 to 5, so this order must match those reads.
     */
    private static final String[] COLUNS = { "_id", "nome", "email", "telefone", "site", "path_imagem" };
    public final String TAG = this.getClass().getSimpleName();
    protected SQLiteDatabase db;

    private final Context ctx;

    public ParceiroDAO(Context ctx) {
        this.ctx = ctx;

    }

    /**
     * Returns a new Parceiro whose setters were never called when no row has this _id or the query
     * fails, including a null pId, whose toString throws inside the try.
     */
    public Parceiro getById(Integer pId) {
        Parceiro parceiro = new Parceiro();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            cursor = db.query("parceiro", COLUNS, "_id = ?",
                    new String[] { pId.toString() }, null, null, null);

            if (cursor.moveToNext()) {
                parceiro.setId(cursor.getInt(0));
                parceiro.setNome(cursor.getString(1));
                parceiro.setEmail(cursor.getString(2));
                parceiro.setTelefone(cursor.getString(3));
                parceiro.setSite(cursor.getString(4));
                parceiro.setPathImagem(cursor.getString(5));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return parceiro;
    }


    public long salvar(Parceiro pParceiro) {
        long p = 0L;
        try {

            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            ContentValues values = new ContentValues();
            values.put("nome", pParceiro.getNome());
            values.put("email", pParceiro.getEmail());
            values.put("telefone", pParceiro.getTelefone());
            values.put("site", pParceiro.getSite());
            values.put("path_imagem", pParceiro.getPathImagem());

            // Without an id a new row is inserted and the result is the new row id, or -1 on a
            // database error. With an id the result is the number of rows updated.
            if (pParceiro.getId() == null) {
                p = db.insert("parceiro", "", values);
            } else {
                values.put("_id", pParceiro.getId());
                p = atualizar(values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return p;
    }

    private long atualizar(ContentValues values) {
        long p = 0;
        SQLiteDatabase db = null;
        try {

            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            // The row key is the "_id" entry that salvar added, so values must carry it. The
            // update also writes that same _id back to the row.
            String _id = values.getAsString(COLUNS[0]);
            p = db.update("parceiro", values, "_id=?", new String[] { _id });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return p;
    }


    /**
     * Returns how many rows were deleted, or 0 when none matched or the delete failed.
     */
    public long deletar(Integer pId) {
        long p = 0;
        try {

            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            String id = String.valueOf(pId);
            p = db.delete("parceiro", "_id=?", new String[] { id });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return p;
    }

}
