/*
 * Keeps the app's local SQLite database: the receptor table and the zona, particao, pgm, evento,
 * usuario, dispositivos, config, termo and parceiro tables. Creating the database and every
 * version upgrade run the same private criar routine. That routine creates missing tables with "if
 * not exists" and adds each column only after existsColumnInTable finds it absent, so it can run
 * again on a database at any earlier schema. All its statements share one transaction, so an
 * SQLiteException undoes the whole batch.
 */
package br.com.quatetor.v2.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBase extends SQLiteOpenHelper {

	/**
	 * Computed from the runtime class, so a subclass logs under its own simple name; criar logs
	 * under the fixed tag "CREATE" instead.
	 */
	public final String TAG = getClass().getSimpleName();

	public static final String DB_NAME = "amtmobile";
	/**
	 * Raising this number makes the helper call onUpgrade on installs that hold a lower version.
	 * That is how a newly added ALTER reaches existing databases, because onCreate runs only when
	 * the database is first created.
	 */
	private static final int DB_VERSION = 14;

	public static final String TABLE_TERMO = "termo";
	private final String CREATE_TABLE_TERMO = "create table if not exists termo (_id integer primary key autoincrement, seleciounouTermoInicio INTEGER, estadoAtualTermo INTEGER);";

	public static final String TABLE_RECEPTOR = "receptor";
	private final String CREATE_TABLE_RECEPTOR = "create table if not exists receptor (_id integer primary key autoincrement, ipdns text, porta text, conta text, descricao text, senha text);";
	/**
	 * A DEFAULT clause also fills rows already stored, so after this ALTER every older receptor
	 * row reads idPerfil 1. Columns added without DEFAULT, such as macCentral, read null in those
	 * rows.
	 */
	private final String ALTER_TABLE_RECEPTOR = "ALTER TABLE receptor ADD COLUMN idPerfil INTEGER DEFAULT 1";
	private final String ALTER_TABLE_RECEPTOR_MAC_CENTRAL = "ALTER TABLE receptor ADD COLUMN macCentral TEXT";
	private final String ALTER_TABLE_RECEPTOR_MODO_ACESSO = "ALTER TABLE receptor ADD COLUMN modoAcesso INTEGER DEFAULT 0";
	private final String ALTER_TABLE_RECEPTOR_SENHA_DOWNLOAD = "ALTER TABLE receptor ADD COLUMN senhaDownload TEXT";
	private final String ALTER_TABLE_RECEPTOR_FUNCAO_POWER = "ALTER TABLE receptor ADD COLUMN botaoPower INTEGER DEFAULT 0";
	private final String ALTER_TABLE_RECEPTOR_NOMES_PARTICAO_A = "ALTER TABLE receptor ADD COLUMN namePartA TEXT;";
	private final String ALTER_TABLE_RECEPTOR_NOMES_PARTICAO_B = "ALTER TABLE receptor ADD COLUMN namePartB TEXT;";
	private final String ALTER_TABLE_RECEPTOR_NOMES_PARTICAO_C = "ALTER TABLE receptor ADD COLUMN namePartC TEXT;";
	private final String ALTER_TABLE_RECEPTOR_NOMES_PARTICAO_D = "ALTER TABLE receptor ADD COLUMN namePartD TEXT;";
	private final String ALTER_TABLE_RECEPTOR_IS_AMT8000 = "ALTER TABLE receptor ADD COLUMN is8000 INTEGER DEFAULT 0";
	private final String ALTER_TABLE_RECEPTOR_RECONNECTED = "ALTER TABLE receptor ADD COLUMN reconnected INTEGER DEFAULT 1"
;

	private final String ALTER_TABLE_RECEPTOR_IDIOMATOKEN = "ALTER TABLE receptor ADD COLUMN idiomaToken INTEGER DEFAULT 0";
	private final String ALTER_TABLE_RECEPTOR_USAR_PARTICAO_A = "ALTER TABLE receptor ADD COLUMN usarPartA INTEGER DEFAULT 1;";
	private final String ALTER_TABLE_RECEPTOR_USAR_PARTICAO_B = "ALTER TABLE receptor ADD COLUMN usarPartB INTEGER DEFAULT 1;";
	private final String ALTER_TABLE_RECEPTOR_USAR_PARTICAO_C = "ALTER TABLE receptor ADD COLUMN usarPartC INTEGER DEFAULT 1;";
	private final String ALTER_TABLE_RECEPTOR_USAR_PARTICAO_D = "ALTER TABLE receptor ADD COLUMN usarPartD INTEGER DEFAULT 1;";
	private final String ALTER_TABLE_RECEPTOR_PRIMEIRA_CONEXAO = "ALTER TABLE receptor ADD COLUMN primeiraConexao INTEGER DEFAULT 0;";

	private final String ALTER_TABLE_RECEPTOR_COMUNICA_CLOUD = "ALTER TABLE receptor ADD COLUMN comunicaCloud INTEGER DEFAULT 0;";
	private final String ALTER_TABLE_RECEPTOR_MODEL_ID = "ALTER TABLE receptor ADD COLUMN modelId INTEGER DEFAULT 0;";
	private final String ALTER_TABLE_RECEPTOR_MESSAGES_HASH_CODE = "ALTER TABLE receptor ADD COLUMN messagesHash INTEGER DEFAULT 0;";

	private final String ALTER_TABLE_RECEPTOR_TOKEN = "ALTER TABLE receptor ADD COLUMN token TEXT";
	private final String ALTER_TABLE_RECEPTOR_SYNC_TOKEN = "ALTER TABLE receptor ADD COLUMN syncToken INTEGER DEFAULT 0;";

	public static final String TABLE_ZONA = "zona";
	private final String CREATE_TABLE_ZONA = "create table if not exists zona (_id integer primary key autoincrement, id_zona integer, id_receptor integer, descricao text, foreign key(id_receptor) references receptor(_id));";

	public static final String TABLE_PARTICAO = "particao";
	private final String CREATE_TABLE_PARTICAO = "create table if not exists particao (_id integer primary key autoincrement, id_particao integer, id_receptor integer, descricao text, foreign key(id_receptor) references receptor(_id));";

	public static final String TABLE_PGM = "pgm";
	private final String CREATE_TABLE_PGM = "create table if not exists pgm (_id integer primary key autoincrement, id_pgm integer, id_receptor integer, descricao text, foreign key(id_receptor) references receptor(_id));";

	public static final String TABLE_EVENTO = "evento";
	private final String CREATE_TABLE_EVENTO = "create table if not exists evento (_id integer primary key autoincrement, data long, id_receptor integer, mensagem text, foreign key(id_receptor) references receptor(_id));";

	public static final String TABLE_PARCEIRO  = "parceiro";
	private final String CREATE_TABLE_PARCEIRO = "create table if not exists parceiro (_id integer primary key autoincrement, nome text, email text, telefone text, site text, path_imagem text);";

	public static final String TABLE_USUARIO = "usuario";
	private final String CREATE_TABLE_USUARIO = "create table if not exists usuario (_id integer primary key autoincrement,id_usuario integer, id_receptor integer, nome text);";

	public static final String TABLE_DISPOSITIVO_BARRAMENTO = "dispositivos";
	private final String CREATE_TABLE_DISPOSITIVO_BARRAMENTO = "create table if not exists dispositivos (_id integer primary key autoincrement,id_dispositivo_barramento integer, id_receptor integer, nome text,foreign key(id_receptor) references receptor(_id));";

	public static final String TABLE_CONFIG = "config";
	private final String CREATE_TABLE_CONFIG = "create table if not exists config (_id integer primary key autoincrement, id_receptor integer, foreign key(id_receptor) references receptor(_id));";
	private final String ALTER_TABLE_CONFIG_VERSAO_CODIGO = "ALTER TABLE config ADD COLUMN versao_codigo INTEGER DEFAULT 0;";

	private final String ALTER_TABLE_RECEPTOR_RECEIVER_IDENTIFICATION = "ALTER TABLE receptor ADD COLUMN receiver_identification TEXT";

	private final String ALTER_TABLE_EVENTO_ADD_EVENT_INDEX = "ALTER TABLE evento ADD COLUMN event_index INTEGER";
	private final String ALTER_TABLE_EVENTO_ADD_HAS_PICTURE = "ALTER TABLE evento ADD COLUMN has_picture INTEGER DEFAULT 0";

	/**
	 * Read only by the public criar(). It is assigned after getWritableDatabase in the
	 * constructor.
	 */
	private final Context context;

	public DataBase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		Log.i(TAG, "INICIANDO: CreateDataBase()!");
		// Opens the database now, so onCreate or onUpgrade runs inside the constructor while
		// context is still null; this does no harm because the private criar never reads context.
		getWritableDatabase();
		this.context = context;
	}

	/**
	 * Runs a query that returns no rows but still carries the table's column names; getColumnIndex
	 * gives -1 for an absent name. Any failure, including a table that does not exist yet, yields
	 * false, so callers must create the table before checking its columns.
	 */
	private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
    try {
      String query = "SELECT * FROM " + inTable + " LIMIT 0";
      Cursor c = inDatabase.rawQuery(query, null);

			try {
				return (c.getColumnIndex(columnToCheck) != -1);
			} finally {
				// Closed in finally, so the cursor is released even if getColumnIndex throws.
				c.close();
			}
    } catch (Exception ex) {
      // probably not exists
    }

    return false;
  }


	/**
	 * The helper calls this only when the database is first created; it goes through the same
	 * routine as upgrades.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "INICIANDO: onCreate()!");
		criar(db);
	}

	/**
	 * oldVersion and newVersion are ignored. Rerunning criar adds every table and column still
	 * missing, so a database several versions behind gets all its absent columns in one pass.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		criar(db);
	}

	/**
	 * Runs the schema routine outside the helper's version check, on a separate handle opened on
	 * the file named DB_NAME. Any exception is printed and not rethrown, so callers cannot tell
	 * whether the run succeeded.
	 */
	public void criar() {
		SQLiteDatabase db = null;
		try {
				db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
				criar(db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// This closes only the handle opened above; the helper's own connection, opened in
				// the constructor, stays open.
				db.close();
			}
		}
	}

	/**
	 * Each step can run again safely: every CREATE uses "if not exists" and every ALTER is guarded
	 * by a column check, so on an up-to-date database nothing changes. When a statement throws
	 * SQLiteException, setTransactionSuccessful is skipped and endTransaction rolls back every
	 * step; the error is only printed.
	 */
	private void criar(SQLiteDatabase db){
		try {
			db.beginTransaction();

			Log.i("CREATE", "CREATE_TABLE_RECEPTOR");
			// The receptor table must exist before the column checks below. Otherwise every check
			// returns false and the first ALTER throws, rolling back the batch.
			db.execSQL(CREATE_TABLE_RECEPTOR);

			// Each ALTER appends a column, so the order of these checks sets the column order in a
			// new receptor table. For example, syncToken ends up before is8000 even though its
			// constant is declared later.
			if(!existsColumnInTable(db, TABLE_RECEPTOR,"idPerfil")){
				Log.i("CREATE", "Incluido coluna do perfil");
				db.execSQL(ALTER_TABLE_RECEPTOR);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "macCentral")){
				Log.i("CREATE", "Incluido coluna do mac da central");
				db.execSQL(ALTER_TABLE_RECEPTOR_MAC_CENTRAL);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "modoAcesso")){
				Log.i("CREATE", "Incluido coluna do modo de acesso");
				db.execSQL(ALTER_TABLE_RECEPTOR_MODO_ACESSO);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "senhaDownload")){
				Log.i("CREATE", "Incluido coluna da senha de download");
				db.execSQL(ALTER_TABLE_RECEPTOR_SENHA_DOWNLOAD);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "botaoPower")){
				Log.i("CREATE", "Incluido coluna de funcao botao power");
				db.execSQL(ALTER_TABLE_RECEPTOR_FUNCAO_POWER);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "namePartA")){
				Log.i("CREATE", "Incluido coluna de nome partição A");
				db.execSQL(ALTER_TABLE_RECEPTOR_NOMES_PARTICAO_A);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "namePartB")){
				Log.i("CREATE", "Incluido coluna de nome partição B");
				db.execSQL(ALTER_TABLE_RECEPTOR_NOMES_PARTICAO_B);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "namePartC")){
				Log.i("CREATE", "Incluido coluna de nome partição C");
				db.execSQL(ALTER_TABLE_RECEPTOR_NOMES_PARTICAO_C);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "namePartD")){
				Log.i("CREATE", "Incluido coluna de nome partição D");
				db.execSQL(ALTER_TABLE_RECEPTOR_NOMES_PARTICAO_D);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "usarPartA")){
				Log.i("CREATE", "Incluido coluna de uso partição A");
				db.execSQL(ALTER_TABLE_RECEPTOR_USAR_PARTICAO_A);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "usarPartB")){
				Log.i("CREATE", "Incluido coluna de uso partição B");
				db.execSQL(ALTER_TABLE_RECEPTOR_USAR_PARTICAO_B);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "usarPartC")){
				Log.i("CREATE", "Incluido coluna de uso partição C");
				db.execSQL(ALTER_TABLE_RECEPTOR_USAR_PARTICAO_C);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "usarPartD")){
				Log.i("CREATE", "Incluido coluna de uso partição D");
				db.execSQL(ALTER_TABLE_RECEPTOR_USAR_PARTICAO_D);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "primeiraConexao")){
				Log.i("CREATE", "Incluido coluna de primeira conexao");
				db.execSQL(ALTER_TABLE_RECEPTOR_PRIMEIRA_CONEXAO);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "syncToken")){
				Log.i("CREATE", "Incluido coluna de sync token");
				db.execSQL(ALTER_TABLE_RECEPTOR_SYNC_TOKEN);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "is8000")){
				Log.i("CREATE", "Incluido coluna de verificador amt8000");
				db.execSQL(ALTER_TABLE_RECEPTOR_IS_AMT8000);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "reconnected")){
				Log.i("CREATE", "Incluido coluna de verificador reconnected");
				db.execSQL(ALTER_TABLE_RECEPTOR_RECONNECTED);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "idiomaToken")){
				Log.i("CREATE", "Incluido coluna de verificador idiomaToken");
				db.execSQL(ALTER_TABLE_RECEPTOR_IDIOMATOKEN);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "token")){
				Log.i("CREATE", "Incluido coluna de verificador token");
				db.execSQL(ALTER_TABLE_RECEPTOR_TOKEN);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "comunicaCloud")){
				Log.i("CREATE", "Incluido coluna de verificador comunicaCloud");
				db.execSQL(ALTER_TABLE_RECEPTOR_COMUNICA_CLOUD);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "modelId")){
				Log.i("CREATE", "Incluido coluna modelId");
				db.execSQL(ALTER_TABLE_RECEPTOR_MODEL_ID);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "messagesHash")){
				Log.i("CREATE", "Incluido coluna messagesHash");
				db.execSQL(ALTER_TABLE_RECEPTOR_MESSAGES_HASH_CODE);
			}

			if(!existsColumnInTable(db, TABLE_RECEPTOR, "receiver_identification")){
				Log.i("CREATE", "Incluido coluna receiver_identification");
				db.execSQL(ALTER_TABLE_RECEPTOR_RECEIVER_IDENTIFICATION);
			}

			Log.i("CREATE", "CREATE_TABLE_TERMO");
			db.execSQL(CREATE_TABLE_TERMO);

			Log.i("CREATE", "CREATE_TABLE_ZONA");
			db.execSQL(CREATE_TABLE_ZONA);

			Log.i("CREATE", "CREATE_TABLE_PARTICAO");
			db.execSQL(CREATE_TABLE_PARTICAO);

			Log.i("CREATE", "CREATE_TABLE_PGM");
			db.execSQL(CREATE_TABLE_PGM);

			Log.i("CREATE", "CREATE_TABLE_EVENTO");
			db.execSQL(CREATE_TABLE_EVENTO);

			Log.i("CREATE", "CREATE_TABLE_PARCEIRO");
			db.execSQL(CREATE_TABLE_PARCEIRO);

			Log.i("CREATE", "CREATE_TABLE_USUARIO");
			db.execSQL(CREATE_TABLE_USUARIO);

			Log.i("CREATE", "CREATE_TABLE_DISPOSITIVO_BARRAMENTO");
			db.execSQL(CREATE_TABLE_DISPOSITIVO_BARRAMENTO);

			Log.i("CREATE", "CREATE_TABLE_CONFIG");
			db.execSQL(CREATE_TABLE_CONFIG);

			// These checks come after CREATE_TABLE_CONFIG and CREATE_TABLE_EVENTO have run, for
			// the same reason as the receptor checks.
			if(!existsColumnInTable(db, TABLE_CONFIG, "versao_codigo")){
				Log.i("CREATE", "Incluido coluna de versao_codigo");
				db.execSQL(ALTER_TABLE_CONFIG_VERSAO_CODIGO);
			}

			if(!existsColumnInTable(db, TABLE_EVENTO, "event_index")) {
				Log.i("CREATE", "Incluido coluna event_index");
				db.execSQL(ALTER_TABLE_EVENTO_ADD_EVENT_INDEX);
			}

			// Unlike event_index, this column has a DEFAULT, so evento rows stored before it was
			// added read 0 rather than null.
			if(!existsColumnInTable(db, TABLE_EVENTO, "has_picture")) {
				Log.i("CREATE", "Incluido coluna has_picture");
				db.execSQL(ALTER_TABLE_EVENTO_ADD_HAS_PICTURE);
			}

			Log.i("CREATE", "SUCCESS");
			// Reached only when every statement has succeeded; without this call, endTransaction
			// discards all the changes.
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, ending the transaction begun above. An exception
			// that is not an SQLiteException still propagates after this rollback.
			db.endTransaction();
		}
	}
}
