/*
 * Stores partitions in the "particao" table of the private "amtmobile" database, each tied to a
 * receptor through id_receptor and numbered by id_particao. Every method opens the database into
 * the shared db field, runs one query or statement and closes it in finally, so no connection
 * stays open between calls. For saving, a partition is identified by the pair (id_particao,
 * id_receptor): salvar looks that pair up, then inserts a new row or updates the matching one
 * through atualizar. The single-row readers and salvar wrap failures in a plain Exception that
 * carries only the message. The list, count and delete methods print the error and return an empty
 * list or 0.
 */
package br.com.quatetor.v2.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.quatetor.v2.bean.Particao;

import java.util.ArrayList;
import java.util.List;

public class ParticaoDAO {
    /**
     * The cursor reads use this index order, as do salvar and atualizar through COLUNS[0] to
     * COLUNS[3].
     */
    private static final String[] COLUNS = { "_id", "id_particao", "id_receptor", "descricao" };
    public final String TAG = this.getClass().getSimpleName();
    protected SQLiteDatabase db;

    private final Context ctx;

    public ParticaoDAO(Context ctx) {
        this.ctx = ctx;

    }

    /**
     * Returns an empty Particao when no row has this _id. A query error, or a null pId, surfaces
     * as a new Exception with the original message.
     */
    public Particao getById(Integer pId) throws Exception {
        Particao partcao = new Particao();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            cursor = db.query("particao", COLUNS, "_id = ?",
                    new String[] { pId.toString() }, null, null, null);

            if (cursor.moveToNext()) {
                partcao.setId(cursor.getInt(0));
                partcao.setIdParticao(cursor.getInt(1));
                partcao.setIdReceptor(cursor.getInt(2));
                partcao.setDescricao(cursor.getString(3));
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
        return partcao;
    }

    /**
     * Finds the row for one partition number within one receptor, and reads only the first match
     * if the pair occurs more than once. Returns an empty Particao when nothing matches, which
     * salvar uses to tell insert from update.
     */
    public Particao getByIdParticaoIdReceptor(Integer idParticao, Integer idReceptor) throws  Exception {
        Particao partcao = new Particao();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            cursor = db.query("particao", COLUNS, "id_particao = ? and id_receptor = ?",
                    new String[] { idParticao.toString(), idReceptor.toString() }, null, null, null);

            if (cursor.moveToFirst()) {
                partcao.setId(cursor.getInt(0));
                partcao.setIdParticao(cursor.getInt(1));
                partcao.setIdReceptor(cursor.getInt(2));
                partcao.setDescricao(cursor.getString(3));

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
        return partcao;
    }

    public List<Particao> getAllParticao() {
        List<Particao> particaoList = new ArrayList<Particao>();

        // SELECT * follows the table's own column order, so the index reads below assume it
        // matches COLUNS.
        String selectQuery = "SELECT  * FROM particao";
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Particao p = new Particao();
                    // Cells are read as text and parsed. A null or non-numeric cell throws, ends
                    // the loop, and the method returns the rows collected so far.
                    p.setId(Integer.parseInt(cursor.getString(0)));
                    p.setIdParticao(Integer.parseInt(cursor.getString(1)));
                    p.setIdReceptor(Integer.parseInt(cursor.getString(2)));
                    p.setDescricao(cursor.getString(3));
                    Log.d("db", p.toString());
                    particaoList.add(p);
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
        return particaoList;
    }
    public long salvar(Particao pPartcao) throws Exception {
        long p = 0L;
        try {

            // The lookup runs before this method opens its own handle because the lookup assigns
            // and closes the shared db field itself.
            Particao particaoBusca = getByIdParticaoIdReceptor(pPartcao.getIdParticao(), pPartcao.getIdReceptor());
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            ContentValues values = new ContentValues();
            values.put(COLUNS[0], pPartcao.getId());
            values.put(COLUNS[1], pPartcao.getIdParticao());
            values.put(COLUNS[2], pPartcao.getIdReceptor());
            values.put(COLUNS[3], pPartcao.getDescricao());

            // Example: when row _id 9 already holds partition 2 of receptor 5, saving that pair
            // puts 9 into values and updates that row, returning 1. With no such row, the insert
            // returns the new row id.
            if (particaoBusca == null || particaoBusca.getId() == null) {
                p = db.insert("particao", "", values);
            } else {
                values.put(COLUNS[0], particaoBusca.getId());
                // atualizar reassigns the db field, so the handle opened here is closed before it
                // is replaced.
                db.close();
                p = atualizar(values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw  new Exception(e.getMessage());
        } finally {
            db.close();
        }
        return p;
    }

    private long atualizar(ContentValues values) throws Exception {
        long p = 0;
        try {

            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            String idParticao = values.getAsString(COLUNS[1]);
            String idReceptor = values.getAsString(COLUNS[2]);
            // The update matches on the (id_particao, id_receptor) pair taken from values, not on
            // _id, and returns the number of rows changed.
            p = db.update("particao", values, "id_particao = ? and id_receptor = ?", new String[] { idParticao, idReceptor });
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
            p = db.delete("particao", "_id=?", new String[] { id });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return p;
    }

    /**
     * Removes every partition of one receptor and returns how many rows were deleted.
     */
    public long deleteAllByReceptor(Integer pId) {
        long p = 0;
        try {

            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            String id = String.valueOf(pId);
            p = db.delete("particao", "id_receptor=?", new String[] { id });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return p;
    }

    public int getParticoesCount() {
        // The count is the size of a cursor over all rows of the table. It is 0 for an empty table
        // or a failed query.
        String countQuery = "SELECT  * FROM particao";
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

    public List<Particao> getParticoesByReceptor(Integer pId) {
        List<Particao> list = new ArrayList<Particao>();
        Cursor cursor = null;

        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            cursor = db.query("particao", COLUNS, "id_receptor = ?",
                    new String[] { pId.toString() }, null, null, null);

            // A fresh cursor sits before the first row, so moveToNext alone walks every row. The
            // count check only skips the loop on an empty result.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Particao p = new Particao();
                    p.setId(cursor.getInt(0));
                    p.setIdParticao(cursor.getInt(1));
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
