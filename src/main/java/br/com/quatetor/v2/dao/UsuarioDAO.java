/*
 * Reads and writes rows of the "usuario" table in the "amtmobile" SQLite database, mapping each
 * row to a Usuario by the column positions in COLUNS. Each method opens the database itself, keeps
 * the handle in the shared db field and closes it in a finally block, so no connection stays open
 * between calls. A row is found either by its local _id or by the pair id_usuario plus
 * id_receptor. save uses the pair lookup to choose between insert and update.
 */
package br.com.quatetor.v2.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.quatetor.v2.bean.Usuario;

import java.util.ArrayList;
import java.util.List;

public class UsuarioDAO {

    private final Context ctx;
    /**
     * Reassigned on every call, so it holds only the handle opened by the most recent method.
     */
    protected SQLiteDatabase db;
    public final String TAG = getClass().getSimpleName();

    public UsuarioDAO(Context param) {
        this.ctx = param;
    }

    /**
     * Order matters: rows are read by index 0 to 3, and save refers to columns as COLUNS[0] to
     * COLUNS[3].
     */
    private static final String[] COLUNS = {
            "_id",
            "id_usuario",
            "id_receptor",
            "nome"
    };

    /**
     * If no row has this _id, the new Usuario is returned unfilled. Failures are rethrown as a
     * plain Exception that carries only the original message.
     */
    public Usuario getById(Integer id) throws Exception {
        Usuario toReturn = new Usuario();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);

            String selection = "_id = ?";
            String[] selectionArgs = {id.toString()};

            cursor = this.db.query("usuario", UsuarioDAO.COLUNS, selection, selectionArgs, null, null, null);
            if (cursor.moveToNext()) {
                toReturn.setId(cursor.getInt(0));
                toReturn.setIdUsuario(cursor.getInt(1));
                toReturn.setIdReceptor(cursor.getInt(2));
                toReturn.setNome(cursor.getString(3));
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

    /**
     * Looks up by the pair id_usuario and id_receptor and reads only the first match. save treats
     * a null id in the result as "not stored".
     */
    public Usuario getUserByIdFromPanel(Integer idUsuario, Integer idReceptor) throws Exception {
        Usuario toReturn = new Usuario();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);

            String selection = "id_usuario = ? and id_receptor = ?";
            String[] selectionArgs = {
                    idUsuario.toString(),
                    idReceptor.toString()
            };

            cursor = this.db.query("usuario", UsuarioDAO.COLUNS, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                toReturn.setId(cursor.getInt(0));
                toReturn.setIdUsuario(cursor.getInt(1));
                toReturn.setIdReceptor(cursor.getInt(2));
                toReturn.setNome(cursor.getString(3));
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

    /**
     * Upserts by the pair. Take user 5 on receptor 2 with no stored row: insert runs and returns
     * the new row id, or -1 on error. If the row with _id 9 holds that pair, the values are
     * rewritten with _id 9 and the number of updated rows is returned. The result is therefore a
     * row id in one case and a row count in the other.
     */
    public long save(Usuario bean) throws Exception {
        long x = 0;
        try {
            // Runs before this method opens the database, since the lookup opens and closes its
            // own handle through the same db field.
            Usuario usuarioExiste = this.getUserByIdFromPanel(bean.getIdUsuario(), bean.getIdReceptor());
            db = ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);
            ContentValues cv = new ContentValues();
            cv.put(UsuarioDAO.COLUNS[0], bean.getId());
            cv.put(UsuarioDAO.COLUNS[1], bean.getIdUsuario());
            cv.put(UsuarioDAO.COLUNS[2], bean.getIdReceptor());
            cv.put(UsuarioDAO.COLUNS[3], bean.getNome());


            if (usuarioExiste.getId() == null) {
                x = this.db.insert("usuario", "", cv);
            } else {
                // Replaces the bean's id with the stored _id, so the update keeps the row's key.
                cv.put(UsuarioDAO.COLUNS[0], usuarioExiste.getId());
                this.db.close();
                x = this.update(cv);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        } finally {
            this.db.close();
        }


        return x;
    }

    private long update(ContentValues cv) throws Exception {
        long retorno = 0;
        try {
            this.db = this.ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);

            String whereClause = "id_usuario = ? and id_receptor = ?";
            // Reads the pair back from cv, so the update targets the same pair that the lookup
            // matched.
            String[] whereArgs = new String[]{cv.getAsString(UsuarioDAO.COLUNS[1]), cv.getAsString(UsuarioDAO.COLUNS[2])};

            retorno = this.db.update("usuario", cv, whereClause, whereArgs);
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        } finally {
            this.db.close();
        }
        return retorno;
    }

    /**
     * Returns the number of rows removed, or 0 if the delete fails. Errors are printed, not
     * thrown.
     */
    public long deletar(Integer id) {
        long x = 0;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);

            String strId = String.valueOf(id);
            x = this.db.delete("usuario", "_id=?", new String[]{strId});
        } catch (Exception e) {
            e.printStackTrace();
            x = 0;
        } finally {
            this.db.close();
        }
        return x;
    }

    /**
     * On a query error the stack trace is printed and the rows read so far are returned, which may
     * be an empty list.
     */
    public List<Usuario> getUsersByPanel(Integer idReceptor) {
        List<Usuario> listToReturn = new ArrayList<Usuario>();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", SQLiteDatabase.OPEN_READWRITE, null);

            String where = "id_receptor = ?";
            String[] wa = {idReceptor.toString()};

            cursor = db.query("usuario", UsuarioDAO.COLUNS, where,
                    wa, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    Usuario toReturn = new Usuario();
                    toReturn.setId(cursor.getInt(0));
                    toReturn.setIdUsuario(cursor.getInt(1));
                    toReturn.setIdReceptor(cursor.getInt(2));
                    toReturn.setNome(cursor.getString(3));

                    listToReturn.add(toReturn);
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
        return listToReturn;
    }
}
