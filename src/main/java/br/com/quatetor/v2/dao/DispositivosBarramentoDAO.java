/*
 * Stores the devices of a receptor in the dispositivos table of the amtmobile database. salvar
 * works as an upsert keyed by the device id plus the receptor id: it looks up an existing row,
 * then inserts or calls atualizar. Most methods open a connection into the shared db field and
 * close it in finally; atualizar uses a local connection instead. The save, the single-row lookups
 * and atualizar rethrow failures as a plain Exception carrying only the message, while the list,
 * count and delete methods print the error and return an empty list or 0.
 */
package br.com.quatetor.v2.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.quatetor.v2.bean.DispositivosBarramento;

import java.util.ArrayList;
import java.util.List;

public class DispositivosBarramentoDAO
{

    public final String TAG = getClass().getSimpleName();
    private final Context ctx;
    protected SQLiteDatabase db;
    /**
     * Index order matters twice: COLUNS[1..3] name the ContentValues keys in salvar, and the
     * cursor reads use positions 0 to 3.
     */
    private static final String[] COLUNS = new String[] { "_id",
            "id_dispositivo_barramento", "id_receptor", "nome"};

    public DispositivosBarramentoDAO(Context ctx)
    {
        this.ctx = ctx;
    }

    /**
     * The lookup runs before db is opened here because it assigns and closes the shared db field
     * itself; opening first would leave db pointing at the connection the lookup already closed.
     */
    public long salvar(DispositivosBarramento dispositivosBarramento) throws Exception
    {
        try
        {

            DispositivosBarramento dispositivosBarramentoTemp = getByIdDispositivosBarramentoIdReceptor(
                    dispositivosBarramento.getidDispositivoBarramento(),
                    dispositivosBarramento.getIdReceptor());
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE,
                    null);
            ContentValues values = new ContentValues();
            values.put(COLUNS[1], dispositivosBarramento.getidDispositivoBarramento());
            values.put(COLUNS[2], dispositivosBarramento.getIdReceptor());
            values.put(COLUNS[3], dispositivosBarramento.getNome());


            // A null device id on the looked-up object is taken to mean no matching row, so a new
            // row is inserted; otherwise the existing _id is added and the row is updated in
            // place.
            if (dispositivosBarramentoTemp.getidDispositivoBarramento() == null)
                return db.insert("dispositivos", "", values);
            else
            {
                // atualizar uses its own local connection, so db opened above stays open until the
                // finally here closes it.
                values.put(COLUNS[0], dispositivosBarramentoTemp.getId());
                return atualizar(values);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            // Only the message is passed on; the original exception type and stack trace reach the
            // caller only through the print above.
            throw new Exception(e.getMessage());
        } finally
        {
            db.close();
        }

    }

    /**
     * Returns an unfilled object when no row has this _id; a null id causes a NullPointerException
     * that is rethrown as a plain Exception.
     */
    public DispositivosBarramento getById(Integer id) throws Exception
    {
        Cursor cursor = null;
        DispositivosBarramento dispositivosBarramento = new DispositivosBarramento();
        try
        {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE,
                    null);
            cursor = db.query("dispositivos", COLUNS, "_id = ?",
                    new String[] { id.toString() }, null, null, null);

            if (cursor.moveToNext())
            {
                dispositivosBarramento.setId(cursor.getInt(0));
                dispositivosBarramento.setIdDispositivoBarramento(cursor.getInt(1));
                dispositivosBarramento.setIdReceptor(cursor.getInt(2));
                dispositivosBarramento.setNome(cursor.getString(3));

            }
        } catch (Exception e)
        {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        } finally
        {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return dispositivosBarramento;
    }

    /**
     * moveToFirst takes only the first row, so if the pair (device id, receptor id) appears more
     * than once the others are ignored; a null argument fails on toString and is rethrown.
     */
    public DispositivosBarramento getByIdDispositivosBarramentoIdReceptor(
            Integer idDispositivoBarramento,
            Integer idReceptor) throws Exception
    {

        Cursor cursor = null;
        DispositivosBarramento dispositivosBarramento = new DispositivosBarramento();
        try
        {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE,
                    null);
            cursor = db.query("dispositivos", COLUNS,
                    "id_dispositivo_barramento = ? and id_receptor = ?",
                    new String[] { idDispositivoBarramento.toString(),
                            idReceptor.toString() }, null, null, null);

            if (cursor.moveToFirst())
            {
                dispositivosBarramento.setId(cursor.getInt(0));
                dispositivosBarramento.setIdDispositivoBarramento(cursor.getInt(1));
                dispositivosBarramento.setIdReceptor(cursor.getInt(2));
                dispositivosBarramento.setNome(cursor.getString(3));

            }
        } catch (Exception e)
        {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        } finally
        {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return dispositivosBarramento;
    }

    /**
     * Columns are read as strings and parsed to int, so a NULL or non-numeric value makes parseInt
     * throw; the error is printed and the list comes back holding only the rows read before it.
     * Each row is also logged under the tag db.
     */
    public List<DispositivosBarramento> getAllDispositivosBarramento()
    {
        List<DispositivosBarramento> dispositivosBarramentoList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM dispositivos";
        Cursor cursor = null;
        try
        {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE,
                    null);
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    DispositivosBarramento dsb = new DispositivosBarramento();
                    dsb.setId(Integer.parseInt(cursor.getString(0)));
                    dsb.setIdDispositivoBarramento(Integer.parseInt(cursor
                            .getString(1)));
                    dsb.setIdReceptor(Integer.parseInt(cursor.getString(2)));
                    dsb.setNome(cursor.getString(3));

                    Log.d("db", dsb.toString());
                    dispositivosBarramentoList.add(dsb);

                } while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return dispositivosBarramentoList;
    }

    /**
     * Updates by the (device id, receptor id) pair taken from the values themselves, not by _id:
     * values with id_dispositivo_barramento 3 and id_receptor 1 give whereArgs ["3", "1"]. It
     * works on a local connection, so the shared db field is left untouched.
     */
    private long atualizar(ContentValues values) throws Exception
    {
        SQLiteDatabase conexao = null;
        try
        {
            conexao = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE,
                    null);
            return conexao.update("dispositivos", values,
                    "id_dispositivo_barramento = ? and id_receptor = ?",
                    new String[] {
                            values.getAsString(COLUNS[1]),
                            values.getAsString(COLUNS[2]) });
        } catch (Exception e)
        {
            throw new Exception(e.getMessage());
        } finally
        {
            if (conexao != null)
                conexao.close();
        }

    }

    /**
     * Returns the number of rows removed: 0 when no row has this _id, and also 0 when an error
     * occurs.
     */
    public long deletar(Integer id)
    {
        try
        {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE,
                    null);
            String idStr = String.valueOf(id);
            int deletados = db.delete("dispositivos", "_id=?",
                    new String[] { idStr });
            return deletados;
        } catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        } finally
        {
            db.close();
        }
    }

    /**
     * Removes every device of one receptor; the returned count is 0 both for none found and on
     * error.
     */
    public long deleteAllByReceptor(Integer idReceptor)
    {
        try
        {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE,
                    null);
            String idStr = String.valueOf(idReceptor);
            int deletados = db.delete("dispositivos", "id_receptor=?",
                    new String[] { idStr });
            return deletados;
        } catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        } finally
        {
            db.close();
        }

    }

    /**
     * Loads every row and counts them with getCount instead of SELECT COUNT(*); returns 0 on
     * error.
     */
    public int getDispositovsBarramentoCount()
    {
        String countQuery = "SELECT  * FROM dispositivos";
        int count = 0;
        Cursor cursor = null;
        try
        {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE,
                    null);
            cursor = db.rawQuery(countQuery, null);
            count = cursor.getCount();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return count;
    }

    /**
     * Returns an empty list when the receptor has no devices or the query fails; a null idReceptor
     * throws inside the try and also yields an empty list.
     */
    public List<DispositivosBarramento> getDispositivosBarramentoByReceptor(
            Integer idReceptor)
    {
        List<DispositivosBarramento> dispositivosBarramentoList = new ArrayList<>();

        Cursor cursor = null;
        try
        {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE,
                    null);
            cursor = db.query("dispositivos", COLUNS,
                    "id_receptor = ?", new String[] { idReceptor.toString() }, null,
                    null, null);

            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    DispositivosBarramento dsb = new DispositivosBarramento();
                    dsb.setId(cursor.getInt(0));
                    dsb.setIdDispositivoBarramento(cursor.getInt(1));
                    dsb.setIdReceptor(cursor.getInt(2));
                    dsb.setNome(cursor.getString(3));

                    dispositivosBarramentoList.add(dsb);
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return dispositivosBarramentoList;
    }
}
