/*
 * Keeps the catalogue of selectable loads in the loads table of the same SQLite file the client
 * helper uses, and mirrors it into the static Carga.equipamentos list. Constructing it seeds an
 * empty table from Carga.setUp and then rebuilds the static list from the table, so creating the
 * helper is also what loads the catalogue into memory. Reads map each row to a Carga by column
 * position and put the row id in Carga.id. deleteLoad rebuilds the static list after removing
 * rows, while addLoad, updateLoad and the other deletes change only the table.
 */
package br.com.garrirel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.garrirel.carga.Carga;
import br.com.garrirel.carga.TipoEquipamento;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DatabaseManager extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Loads";
    private static final String TABLE_LOADS = "loads";

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_POWER = "power";
    private static final String KEY_AMOUNT = "amount";

    private static final String[] COLUMNS = {KEY_ID, KEY_NAME, KEY_TYPE,KEY_POWER, KEY_AMOUNT};

    private static final String TAG = "DatabaseManager";

    public DatabaseManager(Context context) {
        // The super constructor does not open the file; the getAllLoads call below does, and that
        // is when onCreate runs for a new file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Seed the table with the default loads on first use
        if(getAllLoads().size() == 0) {
            Carga.setUp();

            // Inserts every entry now in Carga.equipamentos, not only those setUp just appended.
            // When the list starts empty, the catalogue gives 4 + 2 + 6 + 3 + 5 = 20 rows with ids
            // 1 to 20.
            for (TipoEquipamento te : Carga.equipamentos) {
                for(Carga load: te.cargas){
                    addLoad(load);
                }
            }

        }

        // Runs even when nothing was seeded, so after construction the static list always reflects
        // the table.
        restoreLoads();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the indexes 0 to 4 that the read methods use.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_LOADS + " ( " +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_NAME + " TEXT, " +
                KEY_TYPE + " TEXT, " +
                KEY_POWER + " INTEGER, " +
                KEY_AMOUNT + " INTEGER" +
                " )";

        db.execSQL(CREATE_TABLE);

        // Also creates the clients table of the same file, so ClientDatabaseManager still finds it
        // when this helper created the file.
        String CREATE_TABLE2 = "CREATE TABLE clients (" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_NAME + " TEXT, " +
                KEY_TYPE + " TEXT, " +
                KEY_POWER + " INTEGER, " +
                KEY_AMOUNT + " INTEGER, " +
                "client Text, tensao INTEGER, tensaorede INTEGER, bateria INTEGER, fator TEXT, circuit INTEGER)";
        db.execSQL(CREATE_TABLE2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops the clients table as well, so client data is lost together with the catalogue.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOADS);
        db.execSQL("DROP TABLE IF EXISTS clients");
        this.onCreate(db);

    }

    public void addLoad(Carga load){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, load.nome);
        values.put(KEY_TYPE, load.TipoEquipamento);
        values.put(KEY_POWER, load.power);
        values.put(KEY_AMOUNT, load.n);

        // Only name, type, power and amount are stored; the Carga's client and electrical fields
        // are ignored here.
        db.insert(TABLE_LOADS, null, values);
        db.close();
    }

    public Carga getLoad(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_LOADS, COLUMNS, " id = ?",
                new String[] { String.valueOf(id) },
                null,
                null,
                null,
                null);

        // Only the first row is read; ids are unique, so at most one row can match.
        if (cursor != null) cursor.moveToFirst();

        Carga load = new Carga();
        load.id = Integer.parseInt(cursor.getString(0));
        load.nome = cursor.getString(1);
        load.TipoEquipamento = cursor.getString(2);
        load.power = Integer.parseInt(cursor.getString(3));
        load.n = Integer.parseInt(cursor.getString(4));
        cursor.close();

        return load;
    }

    public List<Carga> getAllLoadsofType(String type){
        List<Carga> loads = new LinkedList<Carga>();
        // Each result gets its row id in id, which is the value updateLoad matches on.
        String query = "SELECT  * FROM " + TABLE_LOADS + " WHERE " + KEY_TYPE + " IS ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(type) });


        if (cursor.moveToFirst()) {
            do {
                Carga load = new Carga();
                load.id = Integer.parseInt(cursor.getString(0));
                load.nome = cursor.getString(1);
                load.TipoEquipamento = cursor.getString(2);
                load.power = Integer.parseInt(cursor.getString(3));
                load.n = Integer.parseInt(cursor.getString(4));

                loads.add(load);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return loads;

    }

    public List<TipoEquipamento> getAllTypes(){
        List<TipoEquipamento> tipos = new LinkedList<>();
        // GROUP BY type yields one row per distinct type, and column 2 of that row is the type, so
        // each TipoEquipamento starts with an empty cargas list.
        String query = "SELECT  * FROM " + TABLE_LOADS + " GROUP BY " + KEY_TYPE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                TipoEquipamento te = new TipoEquipamento(cursor.getString(2));
                tipos.add(te);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return tipos;

    }

    /**
     * The constructor also uses this as its emptiness check before seeding.
     */
    public List<Carga> getAllLoads(){
        List<Carga> loads = new LinkedList<Carga>();
        String query = "SELECT  * FROM " + TABLE_LOADS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);


        if (cursor.moveToFirst()) {
            do {
                Carga load = new Carga();
                load.id = Integer.parseInt(cursor.getString(0));
                load.nome = cursor.getString(1);
                load.TipoEquipamento = cursor.getString(2);
                load.power = Integer.parseInt(cursor.getString(3));
                load.n = Integer.parseInt(cursor.getString(4));

                loads.add(load);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return loads;

    }

    public int updateLoad(Carga load) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, load.nome);
        values.put(KEY_TYPE, load.TipoEquipamento);
        values.put(KEY_POWER, load.power);
        values.put(KEY_AMOUNT, load.n);

        // updating row
        int i = db.update(TABLE_LOADS, //table
                values, // column/value
                KEY_ID + " = ?", // selections
                new String[] { String.valueOf(load.id) }); //selection args
        db.close();

        return i;
    }

    public void restoreLoads(){
        List<TipoEquipamento> types = getAllTypes();
        // A new list replaces the old one, so repeated calls do not duplicate entries the way
        // setUp does.
        Carga.equipamentos = new ArrayList<TipoEquipamento>();

        for(TipoEquipamento te: types){
            Carga.equipamentos.add(te);

            // Runs one query per type; types come only from existing rows, so a type with no loads
            // left drops out of the list.
            List<Carga> loads = getAllLoadsofType(te.name);

            for(Carga c: loads){
                te.cargas.add(c);
            }
        }
    }

    public void deleteLoad(Carga load){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose name equals load.nome, whatever its id; for example, two "Led"
        // rows are both deleted.
        db.delete(TABLE_LOADS, // table name
                KEY_NAME + " = ?", // selections
                new String[] { String.valueOf(load.nome) }); //selection args

        db.close();

        // Rebuilds Carga.equipamentos so that the static list matches the table after the delete.
        this.restoreLoads();
    }

    /**
     * Unlike deleteLoad, this does not rebuild the static list.
     */
    public void deleteRowsWhenNull(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_LOADS, // table name
                KEY_NAME + " = \"\"", // selections
                null); //selection args

        db.close();
    }

    public void deleteAllRows(){
        SQLiteDatabase db = this.getWritableDatabase();
        // The clients table is left untouched and Carga.equipamentos keeps its old contents; the
        // next DatabaseManager constructed finds an empty table and seeds it again.
        db.delete(TABLE_LOADS, null,null);
        // Resets the loads counter too.
        String command = "DELETE FROM SQLITE_SEQUENCE WHERE name='loads'";
        db.execSQL(command);
        db.close();
    }
}
