/*
 * Stores per-client copies of Carga objects in the clients table of the shared SQLite file, with
 * every electrical field of a load in its own column. A client is identified only by the text in
 * the client column, so listing, loading, replacing and deleting a client's loads are all queries
 * on that column. Writes open the database, run one statement and close it, so each call stands
 * alone and no transaction spans several calls. Rows read back carry their row id in
 * Carga.idClient, which deleteLoad then uses to find the row.
 */
package br.com.garrirel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.garrirel.carga.Carga;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Opens the same "Loads" database file as DatabaseManager at the same version, so whichever helper
 * opens it first runs onCreate, and each creates both tables.
 */
public class ClientDatabaseManager extends SQLiteOpenHelper{

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Loads";
    private static final String TABLE_Clients = "clients";

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_POWER = "power";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_CLIENT = "client";
    private static final String KEY_TENSAO = "tensao";
    private static final String KEY_TENSAO_REDE = "tensaorede";
    private static final String KEY_BATERIA = "bateria";
    private static final String KEY_FATOR = "fator";
    private static final String KEY_CIRCUIT = "circuit";

    private static final String[] COLUMNS = {KEY_ID, KEY_NAME, KEY_TYPE, KEY_POWER, KEY_AMOUNT, KEY_CLIENT, KEY_TENSAO, KEY_TENSAO_REDE, KEY_BATERIA, KEY_FATOR};

    private static final String TAG = "ClientDatabaseManager";

    public ClientDatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the indexes 0 to 10 that getAllLoadsOfClient reads, and it must
        // match the clients table that DatabaseManager.onCreate builds for the same file.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_Clients + " (" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_NAME + " TEXT, " +
                KEY_TYPE + " TEXT, " +
                KEY_POWER + " INTEGER, " +
                KEY_AMOUNT + " INTEGER, " +
                KEY_CLIENT + " Text," +
                KEY_TENSAO + " INTEGER, " +
                KEY_TENSAO_REDE + " INTEGER, " +
                KEY_BATERIA + " INTEGER, " +
                KEY_FATOR + " TEXT, " +
                KEY_CIRCUIT + " INTEGER" + ")";

        db.execSQL(CREATE_TABLE);

        String CREATE_TABLE2 = "CREATE TABLE loads " + "( " +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_NAME + " TEXT, " +
                KEY_TYPE + " TEXT, " +
                KEY_POWER + " INTEGER, " +
                KEY_AMOUNT + " INTEGER" + " )";
        db.execSQL(CREATE_TABLE2);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Raising DATABASE_VERSION drops both tables with all their rows, client and catalogue
        // alike, before recreating them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Clients);
        db.execSQL("DROP TABLE IF EXISTS loads");
        this.onCreate(db);

    }

    public void addLoad(Carga load){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, load.nome);
        values.put(KEY_TYPE, load.TipoEquipamento);
        values.put(KEY_POWER, load.power);
        values.put(KEY_AMOUNT, load.n);
        values.put(KEY_CLIENT, load.cliente);
        values.put(KEY_TENSAO, load.tensao);
        values.put(KEY_TENSAO_REDE, load.tensaoRede);
        values.put(KEY_BATERIA, load.bateria);
        // The float goes in as text, e.g. 1.0f becomes "1.0", and getAllLoadsOfClient parses it
        // back with Float.parseFloat.
        values.put(KEY_FATOR, String.valueOf(load.fatorDemanda));
        values.put(KEY_CIRCUIT, load.circuit);

        // No id is supplied, so AUTOINCREMENT assigns a new one; the passed Carga's id and
        // idClient stay unchanged and never learn the new row id.
        db.insert(TABLE_Clients, null, values);
        db.close();
    }

    public int updateLoad(Carga load) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, load.nome);
        values.put(KEY_TYPE, load.TipoEquipamento);
        values.put(KEY_POWER, load.power);
        values.put(KEY_AMOUNT, load.n);
        values.put(KEY_CLIENT, load.cliente);
        values.put(KEY_TENSAO, load.tensao);
        values.put(KEY_TENSAO_REDE, load.tensaoRede);
        values.put(KEY_BATERIA, load.bateria);
        values.put(KEY_FATOR, String.valueOf(load.fatorDemanda));
        values.put(KEY_CIRCUIT, load.circuit);

        // updating row
        int i = db.update(TABLE_Clients, //table
                values, // column/value
                KEY_ID + " = ?", // selections
                new String[] { String.valueOf(load.id) }); //selection args
        db.close();

        return i;
    }

    /**
     * Deletes every row whose client equals clientName, then inserts each element of clientLoads.
     * Inserted rows get fresh ids and are filed under each load's own cliente value, not under
     * clientName. Each step opens and closes the database separately, so a failure after the
     * delete leaves the client with fewer rows.
     */
    public void refreshClient(List<Carga> clientLoads, String clientName){
        this.deleteAllDataOfClient(clientName);

        for(Carga ca: clientLoads){
            this.addLoad(ca);
        }
    }

    public boolean isNewClient(String clientName){
        // Reads every row of the client just to count them; true means no row carries that client
        // text.
        return this.getAllLoadsOfClient(clientName).size() == 0;
    }

    public List<String> getAllClientsName(){
        List<String> clients = new LinkedList<>();
        // GROUP BY yields one row per distinct client value; rows stored without a client form one
        // group that comes back as null.
        String query = "SELECT " + KEY_CLIENT + " FROM " + TABLE_Clients +" GROUP by " + KEY_CLIENT;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                clients.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return clients;

    }

    public ArrayList<Carga> getAllLoadsOfClient(String clientName){
        String query = "SELECT  * FROM " + TABLE_Clients + " WHERE " + KEY_CLIENT + " IS ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(clientName) });
        ArrayList<Carga> loads = new ArrayList<Carga>();

        if (cursor.moveToFirst()) {
            do {
                Carga load = new Carga();
                // The row id goes into idClient, not id, and that is what deleteLoad later matches
                // on.
                load.idClient = Integer.parseInt(cursor.getString(0));
                load.nome = cursor.getString(1);
                load.TipoEquipamento = cursor.getString(2);
                load.power = Integer.parseInt(cursor.getString(3));
                load.n = Integer.parseInt(cursor.getString(4));
                load.cliente = cursor.getString(5);
                // Indexes 6 to 10 follow the CREATE TABLE order: tensao, tensaorede, bateria,
                // fator, circuit. parseInt throws NumberFormatException if one of these columns
                // holds NULL.
                load.tensao = Integer.parseInt(cursor.getString(6));
                load.tensaoRede = Integer.parseInt(cursor.getString(7));
                load.bateria = Integer.parseInt(cursor.getString(8));
                load.fatorDemanda = Float.parseFloat(cursor.getString(9));
                load.circuit = Integer.parseInt(cursor.getString(10));

                loads.add(load);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return loads;
    }

    public void deleteAllDataOfClient(String clientName){
        SQLiteDatabase db = this.getWritableDatabase();
        // IS instead of = lets a null clientName match the rows stored without a client.
        String command = "DELETE FROM " + TABLE_Clients + " WHERE " + KEY_CLIENT + " IS ?";


        db.execSQL(command, new Object[] { clientName });
        db.close();
    }

    public void deleteLoad(Carga load){
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on idClient, the row id that getAllLoadsOfClient filled in. A Carga never read
        // from this table has idClient 0 and matches no row, since AUTOINCREMENT ids start at 1.
        String command = "DELETE FROM " + TABLE_Clients + " WHERE " + KEY_ID + " IS '" + load.idClient + "'";


        db.execSQL(command);
        db.close();
    }

    public boolean tableExists( String tableName ){

        SQLiteDatabase db = this.getWritableDatabase();

        // sqlite_master lists every table in the file, so this also finds the tables of the other
        // helper.
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] { String.valueOf(tableName) });
        if(cursor!=null) {
            if(cursor.getCount()>0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    public int getAmountofRows() {
        // Counts the rows of all clients together by fetching every row and taking the cursor
        // size.
        String countQuery = "SELECT  * FROM " + TABLE_Clients;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();

        return cnt;
    }
}
