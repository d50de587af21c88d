/*
 * Keeps PGM entries in the "pgm" table of the private "amtmobile" database, each identified for
 * saving by the pair (id_pgm, id_receptor). Every method opens the database, runs one statement
 * and closes it in finally, and the shared db field holds the handle of the current call. salvar
 * first reads the pair through getByIdPgmIdReceptor, then inserts a row or updates the match
 * through atualizar. atualizar works on its own local handle, so the field keeps the handle that
 * salvar must close. Lookups and salvar rethrow failures as a plain Exception, while lists, counts
 * and deletes print them and return an empty list or 0.
 */
package br.com.quatetor.v2.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.quatetor.v2.bean.Pgm;

import java.util.ArrayList;
import java.util.List;

public class PgmDAO {
    /**
     * The index-based cursor reads and the COLUNS[n] keys below rely on this column order.
     */
    private static final String[] COLUNS = {"_id", "id_pgm", "id_receptor", "descricao"};
    public final String TAG = this.getClass().getSimpleName();
    protected SQLiteDatabase db;

    private final Context ctx;

    public PgmDAO(Context ctx) {
        this.ctx = ctx;

    }

    public long salvar(Pgm pPgm) throws Exception {
        long p = 0L;
        try {

            // The lookup happens before db is opened here, since the lookup assigns the shared db
            // field and closes it before returning.
            Pgm pgmBusca = getByIdPgmIdReceptor(pPgm.getIdPgm(), pPgm.getIdReceptor());
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            ContentValues values = new ContentValues();

            // _id is added only for updates, so an insert leaves it out of the column list.
            values.put(COLUNS[1], pPgm.getIdPgm());
            values.put(COLUNS[2], pPgm.getIdReceptor());
            values.put(COLUNS[3], pPgm.getDescricao());

            // getByIdPgmIdReceptor returns an object whenever it does not throw, so a null id
            // marks "no existing row". Example: when row _id 4 already holds PGM 1 of receptor 3,
            // saving that pair copies 4 into values and updates that row.
            if (pgmBusca.getId() == null) {
                p = db.insert("pgm", "", values);
            } else {
                values.put(COLUNS[0], pgmBusca.getId());
                p = atualizar(values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        } finally {
            db.close();
        }
        return p;
    }

    /**
     * Returns an empty Pgm when no row matches. Errors, including a null pId, are rethrown as a
     * new Exception carrying only the message.
     */
    public Pgm getById(Integer pId) throws Exception {
        Pgm pgm = new Pgm();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            cursor = db.query("pgm", COLUNS, "_id = ?",
                    new String[]{pId.toString()}, null, null, null);

            if (cursor.moveToNext()) {
                pgm.setId(cursor.getInt(0));
                pgm.setIdPgm(cursor.getInt(1));
                pgm.setIdReceptor(cursor.getInt(2));
                pgm.setDescricao(cursor.getString(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return pgm;
    }

    /**
     * Reads only the first row for the pair. An empty Pgm means the pair is not stored yet, which
     * salvar relies on.
     */
    public Pgm getByIdPgmIdReceptor(Integer idPgm, Integer idReceptor) throws Exception {
        Pgm pgm = new Pgm();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            cursor = db.query("pgm", COLUNS, "id_pgm = ? and id_receptor = ?",
                    new String[] { idPgm.toString(), idReceptor.toString() }, null, null, null);

            if (cursor.moveToFirst()) {
                pgm.setId(cursor.getInt(0));
                pgm.setIdPgm(cursor.getInt(1));
                pgm.setIdReceptor(cursor.getInt(2));
                pgm.setDescricao(cursor.getString(3));

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw  new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return pgm;
    }


    public List<Pgm> getAllPgms() {
        List<Pgm> pgms = new ArrayList<Pgm>();

        // SELECT * relies on the table's column order matching COLUNS for the index reads below.
        String selectQuery = "SELECT  * FROM pgm";
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Pgm p = new Pgm();
                    // Each cell's text is parsed, so a null or non-numeric value throws, stops the
                    // loop and returns the entries read so far.
                    p.setId(Integer.parseInt(cursor.getString(0)));
                    p.setIdPgm(Integer.parseInt(cursor.getString(1)));
                    p.setIdReceptor(Integer.parseInt(cursor.getString(2)));
                    p.setDescricao(cursor.getString(3));
                    Log.d("db", p.toString());
                    pgms.add(p);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return pgms;
    }

    private long atualizar(ContentValues values) throws Exception {
        long p = 0;
        // A local handle, so the calling salvar still closes the one it keeps in the db field.
        SQLiteDatabase db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
        try {

            String idPgm = values.getAsString(COLUNS[1]);
            String idReceptor = values.getAsString(COLUNS[2]);
            // Rows are matched by the (id_pgm, id_receptor) pair, so values must contain both.
            // Returns the number of rows changed.
            p = db.update("pgm", values, "id_pgm = ? and id_receptor = ?", new String[] { idPgm, idReceptor });
        } catch (Exception e) {
            throw  new Exception(e.getMessage());
        } finally {
            db.close();
        }

        return p;
    }


    public long deletar(Integer pId) {
        long p = 0;
        try {

            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            String id = String.valueOf(pId);
            p = db.delete("pgm", "_id=?", new String[] { id });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return p;
    }

    /**
     * Deletes all PGM rows of one receptor and returns how many were removed.
     */
    public long deleteAllByReceptor(Integer pId) {
        long p = 0;
        try {

            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            String id = String.valueOf(pId);
            p = db.delete("pgm", "id_receptor=?", new String[] { id });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return p;
    }

    public int getPgmCount() {
        // Counts by loading every row and taking the cursor's size, and returns 0 on failure.
        String countQuery = "SELECT  * FROM pgm";
        int count = 0;
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            cursor = db.rawQuery(countQuery, null);
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return count;
    }

    public List<Pgm> getPgmsByReceptor(Integer pId) {
        List<Pgm> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            cursor = db.query("pgm", COLUNS, "id_receptor = ?",
                    new String[] { pId.toString() }, null, null, null);

            // The loop starts from the cursor's before-first position, so moveToNext visits every
            // row, including the first.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Pgm p = new Pgm();
                    p.setId(cursor.getInt(0));
                    p.setIdPgm(cursor.getInt(1));
                    p.setIdReceptor(cursor.getInt(2));
                    p.setDescricao(cursor.getString(3));
                    list.add(p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }
}
