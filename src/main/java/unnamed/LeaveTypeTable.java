/*
 * Stores permit types and the application types under each permit type in two local SQLite tables,
 * and reads them back. Inserts and counts open the shared helper's database directly, while both
 * list readers go through query, which returns every row as a list of column strings in SELECT
 * order.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Local cache of permit types (tb_jenis_izin) and of the application types of each permit
 * (tb_jenis_izin_mohon), in the same pattern as TableHelper.
 */
public class LeaveTypeTable {
    private DatabaseHelper helper;
    private SQLiteDatabase database;

    public LeaveTypeTable(Context context) {
        // DatabaseHelper.getInstance supplies the shared helper, so every LeaveTypeTable works
        // against the same database file.
        helper = DatabaseHelper.getInstance(context);
    }

    /**
     * Jenis Izin
     * */
    public void insertJenisIzin(String id, String name){
        // Each insert opens the writable database, adds one row and closes it, so a loop of
        // inserts reopens the database for every row.
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);

        database.insert("tb_jenis_izin", null, values);
        database.close();
    }

    public int countJenisIzin(){
        database = helper.getReadableDatabase();
        // Counts by loading all matching rows and asking the cursor for its size rather than by
        // using COUNT(*); an empty table gives 0.
        String countQuery = "SELECT * FROM tb_jenis_izin";
        Cursor cursor = database.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Rows of [id, name].
     */
    public ArrayList<ArrayList<Object>> getAllJenisIzin(){
        // lastColumn 1 reads columns 0 and 1, giving [id, name] for each row.
        return query("SELECT id, name FROM tb_jenis_izin", null, 1);
    }

    /**
     * Jenis Permohonan Izin
     * */
    public void insertJenisIzinMohon(String idJenisIzin, String id, String name){
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id_jenis_izin", idJenisIzin);
        values.put("id", id);
        values.put("name", name);

        database.insert("tb_jenis_izin_mohon", null, values);
        database.close();
    }

    public int countJenisIzinMohon(String idJenisIzin){
        database = helper.getReadableDatabase();
        String countQuery = "SELECT * FROM tb_jenis_izin_mohon WHERE id_jenis_izin=?";
        // String.valueOf on a null id yields the text "null", so a null id matches only rows whose
        // id_jenis_izin is literally "null".
        Cursor cursor = database.rawQuery(countQuery, new String[]{String.valueOf(idJenisIzin)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Rows of [id_jenis_izin, id, name] for one permit type.
     */
    public ArrayList<ArrayList<Object>> getAllJenisIzinMohon(String idJenisIzin){
        // lastColumn 2 reads columns 0 through 2, giving [id_jenis_izin, id, name] for each row.
        return query("SELECT id_jenis_izin, id, name FROM tb_jenis_izin_mohon WHERE id_jenis_izin=?",
                new String[]{String.valueOf(idJenisIzin)}, 2);
    }

    /**
     * Runs sql with args and collects, for each row, columns 0 through lastColumn inclusive as
     * strings. The caller must pass lastColumn equal to the number of selected columns minus one,
     * or getString goes out of range. With no rows it returns an empty list.
     */
    private ArrayList<ArrayList<Object>> query(String sql, String[] args, int lastColumn){
        ArrayList<ArrayList<Object>> dataArrays = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, args);
            if(cursor.moveToFirst()){
                do{
                    ArrayList<Object> dataList = new ArrayList<>();
                    for (int i = 0; i <= lastColumn; i++){
                        dataList.add(cursor.getString(i));
                    }
                    dataArrays.add(dataList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            AppUtils.logDebug("LeaveTypeTable", "Error query :"+e.toString());
        } finally {
            // Closing the cursor in finally releases it even after an exception; the database
            // itself is closed once the try block has finished.
            if (cursor != null) cursor.close();
        }
        db.close();
        return dataArrays;
    }
}
