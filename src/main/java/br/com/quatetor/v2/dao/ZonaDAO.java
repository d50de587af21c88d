/*
 * Stores and reads zones in the "zona" table of the "amtmobile" SQLite database, mapping rows to
 * Zona objects by the column positions in COLUNS. Each method opens the database, keeps the handle
 * in the shared db field and closes it in finally, so nothing stays open between calls. A zone is
 * identified by its local _id or by the pair id_zona plus id_receptor. salvar looks up that pair
 * to choose between an insert and an update through atualizar. Other methods read the whole table,
 * count it, list zones per receptor, and delete zones by _id or by receptor.
 */
package br.com.quatetor.v2.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.quatetor.v2.bean.Zona;

import java.util.ArrayList;
import java.util.List;

public class ZonaDAO {

    private final Context ctx;
    /**
     * Reassigned on every call and holds only the most recently opened handle.
     */
    protected SQLiteDatabase db;
    public final String TAG = getClass().getSimpleName();

    public ZonaDAO(Context param) {
        this.ctx = param;
    }

    /**
     * Rows are read by index 0 to 3, and salvar and atualizar address columns as COLUNS[0] to
     * COLUNS[3], so this order must stay fixed.
     */
    private static final String[] COLUNS = {
            "_id",
            "id_zona",
            "id_receptor",
            "descricao"
    };

    /**
     * Returns an unfilled Zona when no row has this _id. Any failure is rethrown as a new
     * Exception carrying only the message.
     */
    public Zona getById(Integer id) throws Exception {
        Zona toReturn = new Zona();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);

            String selection = "_id = ?";
            String[] selectionArgs = {id.toString()};

            cursor = db.query("zona", ZonaDAO.COLUNS, selection,
                    selectionArgs, null, null, null);
            if (cursor.moveToNext()) {
                toReturn.setId(cursor.getInt(0));
                toReturn.setIdZona(cursor.getInt(1));
                toReturn.setIdReceptor(cursor.getInt(2));
                toReturn.setDescricao(cursor.getString(3));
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
        return toReturn;
    }

    /**
     * Only the first row with this id_zona and id_receptor is read. salvar takes a null id in the
     * result to mean the pair is not stored.
     */
    public Zona getByIdZonaIdReceptor(Integer idZona, Integer idReceptor) throws Exception {
        Zona toReturn = new Zona();
        Cursor cursor = null;
        try {
            this.db = this.ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);

            String selection = "id_zona = ? and id_receptor = ?";
            String[] selectionArgs = new String[]{idZona.toString(), idReceptor.toString()};

            cursor = db.query("zona", ZonaDAO.COLUNS, selection,
                    selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                toReturn.setId(cursor.getInt(0));
                toReturn.setIdZona(cursor.getInt(1));
                toReturn.setIdReceptor(cursor.getInt(2));
                toReturn.setDescricao(cursor.getString(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            this.db.close();
        }
        return toReturn;
    }

    // Getting All zonas
    public List<Zona> getAllZonas() {
        // Uses SELECT *, so values are taken by the table's own column order, which must be _id,
        // id_zona, id_receptor, descricao. Integer.parseInt throws on a null or non-numeric value.
        // The catch then prints the error and returns the zones collected before that row.
        List<Zona> zonasList = new ArrayList<Zona>();
        // Select All Query
        String selectQuery = "SELECT  * FROM zona";
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);

            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                // The do-while body is reached only after moveToFirst found a row, so it can read
                // the first row before advancing.
                do {
                    Zona zona = new Zona();
                    zona.setId(Integer.parseInt(cursor.getString(0)));
                    zona.setIdZona(Integer.parseInt(cursor.getString(1)));
                    zona.setIdReceptor(Integer.parseInt(cursor.getString(2)));
                    zona.setDescricao(cursor.getString(3));

                    // Writes each zone's toString output to the debug log under the tag "db".
                    Log.d("db", zona.toString());

                    zonasList.add(zona);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return zonasList;
    }

    /**
     * Upserts by the pair. For zone 3 of receptor 1 with nothing stored, insert returns the new
     * row id, or -1 on error. If the row with _id 12 holds that pair, its values are rewritten
     * keeping _id 12 and the updated-row count is returned. The same return value thus means a row
     * id or a count depending on the path.
     */
    public long salvar(Zona bean) throws Exception {
        long x = 0;
        try {
            // Runs before this method opens the database, because the lookup opens and closes its
            // own handle through the shared db field.
            Zona zonaExiste = this.getByIdZonaIdReceptor(bean.getIdZona(), bean.getIdReceptor());
            db = ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);
            ContentValues cv = new ContentValues();
            cv.put(ZonaDAO.COLUNS[0], bean.getId());
            cv.put(ZonaDAO.COLUNS[1], bean.getIdZona());
            cv.put(ZonaDAO.COLUNS[2], bean.getIdReceptor());
            cv.put(ZonaDAO.COLUNS[3], bean.getDescricao());


            if (zonaExiste.getId() == null) {
                x = db.insert("zona", "", cv);
            } else {
                // Replaces the bean's id with the stored _id, so the update leaves the row's key
                // unchanged.
                cv.put(ZonaDAO.COLUNS[0], zonaExiste.getId());
                // Closes this handle before atualizar opens its own.
                db.close();
                x = this.atualizar(cv);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        } finally {
            db.close();
        }


        return x;
    }

    /**
     * Writes all four columns to the rows whose id_zona and id_receptor equal the values in cv,
     * and returns how many rows changed.
     */
    private long atualizar(ContentValues cv) throws Exception {
        long retorno = 0;

        try {
            db = ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);

            String whereClause = "id_zona = ? and id_receptor = ?";
            String[] whereArgs = new String[]{cv.getAsString(ZonaDAO.COLUNS[1]), cv.getAsString(ZonaDAO.COLUNS[2])};

            retorno = db.update("zona", cv, whereClause, whereArgs);
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            db.close();
        }
        return retorno;
    }

    /**
     * Returns the number of rows removed, or 0 when none match or the delete fails. Errors are
     * printed, not thrown.
     */
    public long deletar(Integer id) {
        long x = 0;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);

            String strId = String.valueOf(id);
            x = db.delete("zona", "_id=?", new String[]{strId});
        } catch (Exception e) {
            e.printStackTrace();
            x = 0;
        } finally {
            db.close();
        }
        return x;
    }

    /**
     * Removes every zone of one receptor. If receptor 4 has 8 zones, the result is 8. The result
     * is 0 when the receptor has no zones or the delete fails.
     */
    public long deleteAllByReceptor(Integer idReceptor) {
        long x = 0;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);

            String strId = String.valueOf(idReceptor);
            x = db.delete("zona", "id_receptor=?", new String[]{strId});
        } catch (Exception e) {
            e.printStackTrace();
            x = 0;
        } finally {
            db.close();
        }
        return x;
    }

    // Getting zonas Count
    public int getZonasCount() {
        // Counts by fetching every row and reading cursor.getCount. The result is 0 if the query
        // fails.
        String countQuery = "SELECT  * FROM zona";
        int count = 0;
        Cursor cursor = null;
        try {
            this.db = ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);

            cursor = this.db.rawQuery(countQuery, null);
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            this.db.close();
        }

        return count;
    }

    public List<Zona> getZonasByReceptor(Integer idReceptor) {
        List<Zona> listToReturn = new ArrayList<Zona>();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);

            String where = "id_receptor = ?";
            String[] wa = {idReceptor.toString()};

            cursor = db.query("zona", ZonaDAO.COLUNS, where,
                    wa, null, null, null);
            // The cursor starts before the first row, so moveToNext visits each row once.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Zona toReturn = new Zona();
                    toReturn.setId(cursor.getInt(0));
                    toReturn.setIdZona(cursor.getInt(1));
                    toReturn.setIdReceptor(cursor.getInt(2));
                    toReturn.setDescricao(cursor.getString(3));
                    listToReturn.add(toReturn);
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so the caller gets the zones read so far, possibly an empty
            // list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return listToReturn;
    }
}
