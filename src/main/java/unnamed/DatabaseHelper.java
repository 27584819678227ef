/*
 * Opens one shared SQLite database named "android" at schema version 8 and defines the seventeen
 * tables listed in tableNames. getInstance builds the helper once and immediately opens a writable
 * database. On first use, opening the database makes SQLiteOpenHelper run onCreate, which creates
 * every table. When the file on the device has a lower version, it runs onUpgrade instead.
 * onUpgrade drops every listed table and calls onCreate again, so any version bump discards all
 * rows stored in those tables.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open of an older database file run onUpgrade, which wipes
     * and recreates every table in tableNames.
     */
    public static final int DATABASE_VERSION = 8;
    private static final String DATABASE_NAME = "android";
    /**
     * Process-wide helper created by the first getInstance call; every later caller shares it.
     */
    private static DatabaseHelper instance;
    /**
     * Writable handle opened once, next to the instance, in getInstance.
     */
    private static SQLiteDatabase database;
    /**
     * Position in this array decides each table's schema, because onCreate matches each entry
     * against fixed indexes. Reordering entries gives names the wrong CREATE statement. Two names
     * equal ignoring case would both take the earlier branch, and the second CREATE TABLE would
     * fail. onUpgrade drops only the names in this array, so a new table must be added here.
     */
    String[] tableNames = {
            "favorite",
            "journal",
            "slideshow",
            "tree",
            "weather",
            "tb_pihps",
            "tb_sober_magz",
            "tb_sober_magz_content",
            "tb_spgdt_rs",
            "tb_his_pbb",
            "tb_jenis_izin",
            "tb_jenis_izin_mohon",
            "tb_his_pajak",
            "tb_news_tangsel",
            "salat",
            "pager_cat",
            "content"
    };

    /**
     * Private, so getInstance is the only way to build the helper. The null factory makes SQLite
     * use its default cursors.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first call creates the helper and opens the database, running onCreate or onUpgrade as
     * needed. Later calls return that same helper and ignore the context they pass.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
            database = instance.getWritableDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase switchDB) {
        // Each entry is compared with the fixed indexes in order, and the first match wins. With
        // unique names, entry i gets the i-th statement. For example, i = 5 ("tb_pihps") fails the
        // checks against entries 0 to 4 and gets the table with name, satuan and the two harga
        // columns.
        for (int i = 0; i < tableNames.length; i++) {
            if (tableNames[i].equalsIgnoreCase(tableNames[0])) {
                // The text id is the primary key, so inserting the same id twice conflicts instead
                // of adding a second row.
                switchDB.execSQL("CREATE TABLE "
                        + tableNames[i]
                        + "(id TEXT PRIMARY KEY,category TEXT,name TEXT,description TEXT,lat TEXT,lng TEXT,path TEXT,aktif TEXT)");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[1])) {
                // id_check_in is generated, so the same id may appear in any number of journal
                // rows.
                switchDB.execSQL("CREATE TABLE "
                        + tableNames[i]
                        + "(id_check_in INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,category TEXT,name TEXT,time TEXT,date TEXT,path TEXT)");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[2])) {
                switchDB.execSQL("CREATE TABLE "
                        + tableNames[i]
                        + "(id INTEGER PRIMARY KEY,category TEXT,name TEXT,description TEXT,rate TEXT,lat TEXT,lng TEXT,path TEXT,start TEXT,end TEXT,ord INTEGER)");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[3])) {
                switchDB.execSQL("CREATE TABLE " +
                        tableNames[i] +
                        "(id INTEGER PRIMARY KEY,category TEXT,jtree TEXT)");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[4])) {
                switchDB.execSQL("CREATE TABLE "
                        + tableNames[i]
                        + "(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,temp TEXT,date TEXT,path TEXT)");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[5])) {
                switchDB.execSQL("CREATE TABLE " + tableNames[i] + "("
                        + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "name TEXT,"
                        + "satuan TEXT, "
                        + "harga_baru INTEGER, "
                        + "harga_lama INTEGER, "
                        + "path TEXT "
                        + ");");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[6])) {
                switchDB.execSQL("CREATE TABLE " + tableNames[i] + "("
                        + "id TEXT PRIMARY KEY,"
                        + "name TEXT,"
                        + "edisi TEXT, "
                        + "cover TEXT "
                        + ");");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[7])) {
                switchDB.execSQL("CREATE TABLE " + tableNames[i] + "("
                        + "id_con TEXT PRIMARY KEY,"
                        + "id INTEGER,"
                        + "content TEXT "
                        + ");");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[8])) {
                switchDB.execSQL("CREATE TABLE " + tableNames[i] + "("
                        + "id TEXT PRIMARY KEY,"
                        + "name TEXT,"
                        + "notelp TEXT,"
                        + "lat TEXT,"
                        + "lng TEXT "
                        + ");");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[9])) {
                switchDB.execSQL("CREATE TABLE " + tableNames[i] + "("
                        + "nop TEXT PRIMARY KEY,"
                        + "name TEXT,"
                        + "description TEXT "
                        + ");");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[10])) {
                switchDB.execSQL("CREATE TABLE " + tableNames[i] + "("
                        + "id TEXT PRIMARY KEY,"
                        + "name TEXT "
                        + ");");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[11])) {
                // The key is the pair, so one id may appear under several id_jenis_izin values,
                // but each pair only once.
                switchDB.execSQL("CREATE TABLE "
                        + tableNames[i]
                        + "(id_jenis_izin TEXT ,id TEXT ,name TEXT, PRIMARY KEY (id_jenis_izin,id))");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[12])) {
                switchDB.execSQL("CREATE TABLE " + tableNames[i] + "("
                        + "npwpd TEXT PRIMARY KEY,"
                        + "name TEXT,"
                        + "description TEXT "
                        + ");");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[13])) {
                switchDB.execSQL("CREATE TABLE " + tableNames[i] + "("
                        + "id TEXT PRIMARY KEY,"
                        + "name TEXT,"
                        + "v_intro TEXT, "
                        + "d_entry TEXT, "
                        + "img TEXT "
                        + ");");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[14])) {
                switchDB.execSQL("CREATE TABLE " + tableNames[i] + "("
                        + "id_salat TEXT PRIMARY KEY,"
                        + "fajr TEXT,"
                        + "dhuhr TEXT, "
                        + "asr TEXT, "
                        + "maghrib TEXT, "
                        + "isha TEXT "
                        + ");");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[15])) {
                // Holds one json row per category and language pair.
                switchDB.execSQL("CREATE TABLE "
                        + tableNames[i]
                        + "(category TEXT,language TEXT,json TEXT,PRIMARY KEY (category,language))");
            } else if (tableNames[i].equalsIgnoreCase(tableNames[16])) {
                // Holds one json row per id and language pair.
                switchDB.execSQL("CREATE TABLE "
                        + tableNames[i]
                        + "(id TEXT,language TEXT,json TEXT,PRIMARY KEY (id,language))");

            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when an older file lacks one of the tables. Tables
        // not named in the array are left untouched.
        for (String tableNamex : tableNames) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableNamex);
        }
        // Rebuilds all tables empty with the current schemas.
        onCreate(sqLiteDatabase);
    }
}
