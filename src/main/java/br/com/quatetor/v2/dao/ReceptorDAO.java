/*
 * Reads and writes rows of the receptor table in the private SQLite database "amtmobile", mapping
 * each row to a Receptor bean and back. Every public method opens the database through the
 * Context, stores the handle in the shared db field, runs its query or change, and closes the
 * handle in a finally block, so no connection outlives a call. Lookups build beans from one fixed
 * column array by position. Saving either inserts or delegates to a private update. Deleting
 * removes dependent rows in six child tables before the receptor row itself.
 */
package br.com.quatetor.v2.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.quatetor.v2.bean.Perfil;
import br.com.quatetor.v2.bean.Receptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ReceptorDAO {

    /**
     * Tag for Log.e calls, taken from the runtime class, so a subclass logs under its own simple
     * name.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Handle reassigned by every method on each call and closed before the method returns;
     * deleteCascade uses it as left open by its caller.
     */
    protected SQLiteDatabase db;
    private final Context ctx;
    /**
     * Column order here defines the cursor indexes used by every mapping block: 0 is _id, 3 conta,
     * 7 macCentral, 26 modelId, 28 receiver_identification. Inserting or reordering a name shifts
     * every later index, so the getInt/getString positions must change with it.
     */
    private static final String[] COLUNS = {"_id", "ipdns", "porta", "conta", "descricao", "senha", "idPerfil",
            "macCentral", "modoAcesso", "senhaDownload", "botaoPower",
            "namePartA", "namePartB", "namePartC", "namePartD",
            "usarPartA","usarPartB","usarPartC","usarPartD",
            "primeiraConexao", "syncToken", "is8000", "reconnected",
            "token", "idiomaToken", "comunicaCloud", "modelId", "messagesHash",
            "receiver_identification"};

    public ReceptorDAO(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Returns a new Receptor in all cases; when no row matches or the query throws, the bean keeps
     * its default fields instead of the method returning null.
     */
    public Receptor getById(Integer id) {
        Receptor receptor = new Receptor();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            String selection = "_id = ?";
            String[] selectionArgs = { id.toString() };
            cursor = db.query("receptor", COLUNS, selection, selectionArgs, null, null, null);
            // Only the first matching row is read; _id is the key, so at most one is expected.
            if (cursor.moveToNext()) {
                receptor.setId(cursor.getInt(0));
                receptor.setModelId(cursor.getInt(26));
                receptor.setDescricao(cursor.getString(4));
                receptor.setConta(cursor.getString(3));
                receptor.setSenha(cursor.getString(5));
                receptor.setIpdns(cursor.getString(1));
                receptor.setPorta(cursor.getString(2));
                receptor.setPerfil(new Perfil(cursor.getInt(6)));
                receptor.setMacCentral(cursor.getString(7));
                receptor.setModoAcesso(cursor.getInt(8));
                receptor.setSenhaDownload(cursor.getString(9));
                receptor.setBotaoPower(cursor.getInt(10));
                receptor.setNamePartA(cursor.getString(11));
                receptor.setNamePartB(cursor.getString(12));
                receptor.setNamePartC(cursor.getString(13));
                receptor.setNamePartD(cursor.getString(14));
                // Flags are stored as integers and only the value 1 maps to true; 0, 2 or any
                // other number reads as false.
                receptor.setUsarPartA(cursor.getInt(15) == 1);
                receptor.setUsarPartB(cursor.getInt(16) == 1);
                receptor.setUsarPartC(cursor.getInt(17) == 1);
                receptor.setUsarPartD(cursor.getInt(18) == 1);
                receptor.setPrimeiraConexao(cursor.getInt(19) == 1);
                receptor.setSyncToken(cursor.getInt(20) == 1);
                receptor.setIs8000(cursor.getInt(21) == 1);
                receptor.setReconnected(cursor.getInt(22) == 1);
                receptor.setToken(cursor.getString(23));
                receptor.setIdiomaToken(cursor.getInt(24));
                receptor.setComunicaCloud(cursor.getInt(25));
                receptor.setMessagesHash(cursor.getInt(27));
                receptor.setReceiverIdentification(cursor.getString(28));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return receptor;
    }

    /**
     * Same mapping as getById but keyed by macCentral; if several rows share a MAC, the first row
     * the query returns wins.
     */
    public Receptor getByMac(String MAC) {
        Receptor receptor = new Receptor();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            String selection = "macCentral = ?";
            String[] selectionArgs = {MAC};
            cursor = db.query("receptor", COLUNS, selection, selectionArgs, null, null, null);
            if (cursor.moveToNext()) {
                receptor.setId(cursor.getInt(0));
                receptor.setModelId(cursor.getInt(26));
                receptor.setDescricao(cursor.getString(4));
                receptor.setConta(cursor.getString(3));
                receptor.setSenha(cursor.getString(5));
                receptor.setIpdns(cursor.getString(1));
                receptor.setPorta(cursor.getString(2));
                receptor.setPerfil(new Perfil(cursor.getInt(6)));
                receptor.setMacCentral(cursor.getString(7));
                receptor.setModoAcesso(cursor.getInt(8));
                receptor.setSenhaDownload(cursor.getString(9));
                receptor.setBotaoPower(cursor.getInt(10));
                receptor.setNamePartA(cursor.getString(11));
                receptor.setNamePartB(cursor.getString(12));
                receptor.setNamePartC(cursor.getString(13));
                receptor.setNamePartD(cursor.getString(14));
                receptor.setUsarPartA(cursor.getInt(15) == 1);
                receptor.setUsarPartB(cursor.getInt(16) == 1);
                receptor.setUsarPartC(cursor.getInt(17) == 1);
                receptor.setUsarPartD(cursor.getInt(18) == 1);
                receptor.setPrimeiraConexao(cursor.getInt(19) == 1);
                receptor.setSyncToken(cursor.getInt(20) == 1);
                receptor.setIs8000(cursor.getInt(21) == 1);
                receptor.setReconnected(cursor.getInt(22) == 1);
                receptor.setToken(cursor.getString(23));
                receptor.setIdiomaToken(cursor.getInt(24));
                receptor.setComunicaCloud(cursor.getInt(25));
                receptor.setMessagesHash(cursor.getInt(27));
                receptor.setReceiverIdentification(cursor.getString(28));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return receptor;
    }

    /**
     * Distinguishes failure from no match: an exception yields Optional.empty(), while an account
     * with no rows yields an Optional holding an empty list.
     */
    public Optional<List<Receptor>> getByAccount(String account) {
        List<Receptor> listaReceptor = new ArrayList<>();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            String selection = "conta = ?";
            String[] selectionArgs = {account};
            cursor = db.query("receptor", COLUNS, selection, selectionArgs, null, null, null);
            if (cursor.getCount() > 0) {
                // A new bean is built per row so the list never holds the same object twice.
                while (cursor.moveToNext()) {
                    Receptor receptor = new Receptor();
                    receptor.setId(cursor.getInt(0));
                    receptor.setModelId(cursor.getInt(26));
                    receptor.setDescricao(cursor.getString(4));
                    receptor.setConta(cursor.getString(3));
                    receptor.setSenha(cursor.getString(5));
                    receptor.setIpdns(cursor.getString(1));
                    receptor.setPorta(cursor.getString(2));
                    receptor.setPerfil(new Perfil(cursor.getInt(6)));
                    receptor.setMacCentral(cursor.getString(7));
                    receptor.setModoAcesso(cursor.getInt(8));
                    receptor.setSenhaDownload(cursor.getString(9));
                    receptor.setBotaoPower(cursor.getInt(10));
                    receptor.setNamePartA(cursor.getString(11));
                    receptor.setNamePartB(cursor.getString(12));
                    receptor.setNamePartC(cursor.getString(13));
                    receptor.setNamePartD(cursor.getString(14));
                    receptor.setUsarPartA(cursor.getInt(15) == 1);
                    receptor.setUsarPartB(cursor.getInt(16) == 1);
                    receptor.setUsarPartC(cursor.getInt(17) == 1);
                    receptor.setUsarPartD(cursor.getInt(18) == 1);
                    receptor.setPrimeiraConexao(cursor.getInt(19) == 1);
                    receptor.setSyncToken(cursor.getInt(20) == 1);
                    receptor.setIs8000(cursor.getInt(21) == 1);
                    receptor.setReconnected(cursor.getInt(22) == 1);
                    receptor.setToken(cursor.getString(23));
                    receptor.setIdiomaToken(cursor.getInt(24));
                    receptor.setComunicaCloud(cursor.getInt(25));
                    receptor.setMessagesHash(cursor.getInt(27));
                    receptor.setReceiverIdentification(cursor.getString(28));
                    listaReceptor.add(receptor);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "receptordao.getByAccount");
            ex.printStackTrace();
            // The finally block still runs after this return, closing the cursor and the database.
            return Optional.empty();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return Optional.of(listaReceptor);
    }

    /**
     * Returns the new row id from insert (SQLite gives -1 if the insert fails), the result of
     * atualizar on the update path, or 0 when an exception is caught before either finishes.
     */
    public long salvar(Receptor receptor) {
        long id = 0;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            ContentValues values = new ContentValues();
            values.put("ipdns", receptor.getIpdns());
            values.put("porta", receptor.getPorta());
            values.put("conta", receptor.getConta());
            values.put("descricao", receptor.getDescricao());
            values.put("senha", receptor.getSenha());
            // Reads the profile id through getPerfil(), so the bean must carry a Perfil here; a
            // null one throws, is caught below, and leaves the result at 0.
            values.put("idPerfil", receptor.getPerfil().getId());
            values.put("macCentral", receptor.getMacCentral());
            values.put("modoAcesso", receptor.getModoAcesso());
            values.put("senhaDownload", receptor.getSenhaDownload());
            values.put("botaoPower", receptor.getBotaoPower());
            values.put("namePartA", receptor.getNamePartA());
            values.put("namePartB", receptor.getNamePartB());
            values.put("namePartC", receptor.getNamePartC());
            values.put("namePartD", receptor.getNamePartD());
            values.put("usarPartA", receptor.getUsarPartA());
            values.put("usarPartB", receptor.getUsarPartB());
            values.put("usarPartC", receptor.getUsarPartC());
            values.put("usarPartD", receptor.getUsarPartD());
            values.put("primeiraConexao", receptor.getPrimeiraConexao());
            values.put("syncToken", receptor.getSyncToken());
            values.put("is8000", receptor.is8000());
            values.put("reconnected", receptor.getReconnected());
            values.put("token", receptor.getToken());
            values.put("idiomaToken", receptor.getIdiomaToken());
            values.put("comunicaCloud", receptor.getComunicaCloud());
            values.put("modelId", receptor.getModelId());
            values.put("messagesHash", receptor.getMessagesHash());
            values.put("receiver_identification", receptor.getReceiverIdentification());

            // A null id marks a record not yet stored; any non-null id, even one with no matching
            // row, takes the update path.
            if (receptor.getId() == null) {
                id = db.insert("receptor", "", values);
            } else {
                // Placed in the values so atualizar can read the key back; the update also writes
                // _id to the value it already holds.
                values.put("_id", receptor.getId());
                // The current handle is closed here because atualizar opens its own and stores it
                // in the same db field; the finally block then closes whatever that field holds.
                db.close();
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
     * Looks up by receiver_identification with the same mapping and first-row rule as getById,
     * returning a default bean when nothing matches.
     */
    public Receptor getByReceiverIdentification(String receiverIdentification) {
        Receptor receptor = new Receptor();
        Cursor cursor = null;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            String selection = "receiver_identification = ?";
            String[] selectionArgs = { receiverIdentification };
            cursor = db.query("receptor", COLUNS, selection, selectionArgs, null, null, null);
            if (cursor.moveToNext()) {
                receptor.setId(cursor.getInt(0));
                receptor.setModelId(cursor.getInt(26));
                receptor.setDescricao(cursor.getString(4));
                receptor.setConta(cursor.getString(3));
                receptor.setSenha(cursor.getString(5));
                receptor.setIpdns(cursor.getString(1));
                receptor.setPorta(cursor.getString(2));
                receptor.setPerfil(new Perfil(cursor.getInt(6)));
                receptor.setMacCentral(cursor.getString(7));
                receptor.setModoAcesso(cursor.getInt(8));
                receptor.setSenhaDownload(cursor.getString(9));
                receptor.setBotaoPower(cursor.getInt(10));
                receptor.setNamePartA(cursor.getString(11));
                receptor.setNamePartB(cursor.getString(12));
                receptor.setNamePartC(cursor.getString(13));
                receptor.setNamePartD(cursor.getString(14));
                receptor.setUsarPartA(cursor.getInt(15) == 1);
                receptor.setUsarPartB(cursor.getInt(16) == 1);
                receptor.setUsarPartC(cursor.getInt(17) == 1);
                receptor.setUsarPartD(cursor.getInt(18) == 1);
                receptor.setPrimeiraConexao(cursor.getInt(19) == 1);
                receptor.setSyncToken(cursor.getInt(20) == 1);
                receptor.setIs8000(cursor.getInt(21) == 1);
                receptor.setReconnected(cursor.getInt(22) == 1);
                receptor.setToken(cursor.getString(23));
                receptor.setIdiomaToken(cursor.getInt(24));
                receptor.setComunicaCloud(cursor.getInt(25));
                receptor.setMessagesHash(cursor.getInt(27));
                receptor.setReceiverIdentification(cursor.getString(28));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return receptor;
    }

    /**
     * Updates by the _id stored in the values, which salvar always supplies. Example: values with
     * _id "7" matching one row returns 7; no match returns 0 and the id is not parsed.
     */
    private long atualizar(ContentValues values) {
        int rows = 0;
        String id = "";
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            id = values.getAsString("_id");

            rows = db.update("receptor", values, "_id=?", new String[]{id});

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
        // a single updated row yields the record id, otherwise the row count
        return rows == 1 ? Integer.parseInt(id) : rows;
    }

    /**
     * Child rows go first, then the receptor row, so no evento, zona or other dependent row is
     * left pointing at a removed id. The result sums all deleted rows; if the cascade fails its -1
     * is added in, e.g. -1 plus 1 receptor row gives 0.
     */
    public long deletar(Integer id) {
        long retorno = 0;
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);

            String _id = String.valueOf(id);

            // deleteCascade works on the db field, so the database must be opened above before
            // this call.
            retorno += deleteCascade(id);
            retorno += db.delete("receptor", "_id=?", new String[]{_id});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
        return retorno;
    }

    /**
     * Deletes rows whose id_receptor equals the given id from six tables and returns the total
     * count. It never opens the database, so callers must set db to an open handle first. Each
     * delete commits on its own, so rows removed before an exception stay removed and the method
     * returns -1.
     */
    public long deleteCascade(Integer id){
        long retorno = 0;
        try {

            String _id = String.valueOf(id);

            retorno += db.delete("evento", "id_receptor=?", new String[]{_id});
            retorno += db.delete("dispositivos", "id_receptor=?", new String[]{_id});
            retorno += db.delete("pgm", "id_receptor=?", new String[]{_id});
            retorno += db.delete("particao", "id_receptor=?", new String[]{_id});
            retorno += db.delete("zona", "id_receptor=?", new String[]{_id});
            retorno += db.delete("usuario", "id_receptor=?", new String[]{_id});
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            return -1;
        }
        return retorno;
    }

    /**
     * Returns every receptor sorted by descricao; an empty table or a failed query gives an empty
     * list, never null.
     */
    public List<Receptor> listar() {

        List<Receptor> listaReceptor = new ArrayList<>();
        Cursor cursor = null;

        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);
            cursor = db.query("receptor", COLUNS, null, null, null, null, "descricao");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Receptor receptor = new Receptor();
                    receptor.setId(cursor.getInt(0));
                    receptor.setModelId(cursor.getInt(26));
                    receptor.setDescricao(cursor.getString(4));
                    receptor.setConta(cursor.getString(3));
                    receptor.setSenha(cursor.getString(5));
                    receptor.setIpdns(cursor.getString(1));
                    receptor.setPorta(cursor.getString(2));
                    receptor.setPerfil(new Perfil(cursor.getInt(6)));
                    receptor.setMacCentral(cursor.getString(7));
                    receptor.setModoAcesso(cursor.getInt(8));
                    receptor.setSenhaDownload(cursor.getString(9));
                    receptor.setBotaoPower(cursor.getInt(10));
                    receptor.setNamePartA(cursor.getString(11));
                    receptor.setNamePartB(cursor.getString(12));
                    receptor.setNamePartC(cursor.getString(13));
                    receptor.setNamePartD(cursor.getString(14));
                    receptor.setUsarPartA(cursor.getInt(15) == 1);
                    receptor.setUsarPartB(cursor.getInt(16) == 1);
                    receptor.setUsarPartC(cursor.getInt(17) == 1);
                    receptor.setUsarPartD(cursor.getInt(18) == 1);
                    receptor.setPrimeiraConexao(cursor.getInt(19) == 1);
                    receptor.setSyncToken(cursor.getInt(20) == 1);
                    receptor.setIs8000(cursor.getInt(21) == 1);
                    receptor.setReconnected(cursor.getInt(22) == 1);
                    receptor.setToken(cursor.getString(23));
                    receptor.setIdiomaToken(cursor.getInt(24));
                    receptor.setComunicaCloud(cursor.getInt(25));
                    receptor.setMessagesHash(cursor.getInt(27));
                    receptor.setReceiverIdentification(cursor.getString(28));
                    listaReceptor.add(receptor);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return listaReceptor;
    }

    /**
     * Writes only the token column; other fields of the row stay as stored, and an unknown id
     * updates nothing.
     */
    public void updateToken(long id, String token) {
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);

            ContentValues values = new ContentValues();
            values.put("token", token);

            db.update("receptor", values, "_id=?", new String[]{String.valueOf(id)});

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * The hash arrives as a base-2 string and is stored as its integer value: "101" becomes 5. A
     * string with other digits, or a value above Integer.MAX_VALUE such as "1" followed by 31
     * zeros, throws NumberFormatException, which is caught, and nothing is written.
     */
    public void updateMessageHashCode(long id, String messageHashCodeBase2) {
        try {
            db = ctx.openOrCreateDatabase("amtmobile", Context.MODE_PRIVATE, null);

            ContentValues values = new ContentValues();
            values.put("messagesHash", Integer.parseInt(messageHashCodeBase2,2));

            db.update("receptor", values, "_id=?", new String[]{String.valueOf(id)});

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

}
