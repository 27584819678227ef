/*
 * Reads and writes the app's local SQLite tables, all reached through the database helper from
 * DatabaseHelper.getInstance. The tables hold favorites, journal entries, slideshow items,
 * weather, magazine content, two history tables, prayer times and JSON content. Every method
 * fetches a writable or readable database, runs one statement, and returns nothing, a count or
 * rows. Inserts, updates and deletes close the database afterwards; the list readers use their own
 * local handle and close cursor and handle before returning. Readers give each row as a list of
 * strings in column order, and an empty list when nothing matches or the query throws, with the
 * error only logged.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class TableHelper {
    /**
     * Source of every database handle in this class, obtained once per TableHelper from
     * DatabaseHelper.getInstance.
     */
    private DatabaseHelper helper;
    /**
     * Reassigned at the start of each insert, update, delete and count method and shared among
     * them; the list readers use a local variable instead.
     */
    private SQLiteDatabase database;

    public TableHelper(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    /**
     * Favorite
     * */
    public void insertFavorite(String id, String category, String name, String description, String lat, String lng, String path, int aktif){
        // aktif is stored as given. getAllFavorites returns only rows with aktif=1 and
        // deleteInactiveFavorites removes rows with aktif=0, so setting it to 0 through
        // updateFavoriteStatus hides a favorite until it is purged.
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("category", category);
        values.put("name", name);
        values.put("description", description);
        values.put("lat", lat);
        values.put("lng", lng);
        values.put("path", path);
        values.put("aktif", aktif);
        // The row id that insert returns is dropped; a row SQLite rejects leaves the table
        // unchanged and raises no exception here.
        database.insert("favorite", null, values);
        database.close();
    }

    public void deleteFavorite(String id){
        database = helper.getWritableDatabase();
        String deleteQuery = "DELETE FROM favorite WHERE id=?";
        // String.valueOf returns a String argument unchanged, but for null it gives the text
        // "null", so a null id matches only rows whose id is that text instead of failing.
        database.execSQL(deleteQuery, new Object[]{String.valueOf(id)});
        database.close();
    }

    public void deleteInactiveFavorites() {
        database = helper.getWritableDatabase();
        // Removes every favorite marked inactive in one statement; rows with aktif=1, or any other
        // value, are kept.
        String deleteQuery = "DELETE FROM favorite WHERE aktif=0";
        database.execSQL(deleteQuery);
        database.close();
    }

    public int countFavorites(){
        database = helper.getReadableDatabase();
        String countQuery = "SELECT * FROM favorite";
        Cursor cursor = database.rawQuery(countQuery, null);
        // The count is the number of rows in the SELECT * cursor: three stored favorites give 3,
        // and an empty table gives 0.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int countFavoriteById(String id) {
        String countQuery = "SELECT * FROM favorite WHERE id=?";
        database = helper.getReadableDatabase();
        // A result of 0 means no favorite with this id is stored.
        Cursor cursor = database.rawQuery(countQuery, new String[]{String.valueOf(id)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void updateFavoriteStatus(String id, int aktif) {
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("aktif", aktif);
        // Changes only the aktif column of rows matching id; other fields keep their stored
        // values, and an unknown id updates nothing.
        database.update("favorite", values, "id=?", new String[]{String.valueOf(id)});
        database.close();
    }

    public ArrayList<ArrayList<Object>> getAllFavorites(){
        String[] columns = {
                "id",
                "category",
                "name",
                "description",
                "lat",
                "lng",
                "path"
        };
        ArrayList<ArrayList<Object>> dataArrays = new ArrayList<>();
        Cursor cursor = null;

        SQLiteDatabase db = helper.getWritableDatabase();
        try{
            // Selects only active rows (aktif=1), sorted by name ascending, so inactive favorites
            // stay in the table but are left out of this list.
            cursor = db.query("favorite", columns,"aktif=1", null, null, null, "name asc");
            if(cursor.moveToFirst()){
                do{
                    ArrayList<Object> dataList = new ArrayList<>();
                    // Indexes 0 through 6 match the seven entries of columns, so each row list
                    // reads id, category, name, description, lat, lng, path.
                    for (int i = 0; i <= 6; i++){
                        dataList.add(cursor.getString(i));
                    }
                    dataArrays.add(dataList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e) {
            // A query error is only logged; rows gathered before it stay in the result, so the
            // caller may get a partial or empty list.
            AppUtils.logDebug("TableHelper.getAllFavorite", "Error getAllFavorite :"+e.toString());
        }

        // If query threw before assigning the cursor, it is still null here, so it is only closed
        // when it was assigned.
        if (cursor != null) cursor.close();
        // Closed after the cursor, because the cursor reads through this handle.
        db.close();
        return dataArrays;
    }

    /**
     * Journal
     * */
    public void insertJournal(String id, String category, String name, String time, String date, String path){
        // time and date are stored as the strings given, with no parsing; getAllJournals orders by
        // id_check_in, not by these values.
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("category", category);
        values.put("name", name);
        values.put("time", time);
        values.put("date", date);
        values.put("path", path);
        database.insert("journal", null, values);
        database.close();
    }

    public void deleteJournal(String id){
        database = helper.getWritableDatabase();
        // Matches on id_check_in, the value getAllJournals returns at index 0, not on the id
        // column that insertJournal writes, so callers pass that first field.
        String deleteQuery = "DELETE FROM journal WHERE id_check_in=?";
        database.execSQL(deleteQuery, new Object[]{String.valueOf(id)});
        database.close();
    }

    public int countJournals(){
        database = helper.getReadableDatabase();
        String countQuery = "SELECT * FROM journal";
        Cursor cursor = database.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<ArrayList<Object>> getAllJournals(){
        String[] columns = {
                "id_check_in",
                "id",
                "category",
                "name",
                "time",
                "date",
                "path"
        };
        ArrayList<ArrayList<Object>> dataArrays = new ArrayList<>();
        Cursor cursor = null;

        SQLiteDatabase db = helper.getWritableDatabase();
        try{
            // No filter is applied; rows come back with the highest id_check_in first.
            cursor = db.query("journal", columns,null, null, null, null,
                    "id_check_in desc");
            if(cursor.moveToFirst()){
                do{
                    ArrayList<Object> dataList = new ArrayList<>();
                    // Each row holds seven values: id_check_in, id, category, name, time, date,
                    // path. The extra leading id_check_in shifts every position by one compared
                    // with insertJournal's parameters.
                    for (int i = 0; i <= 6; i++){
                        dataList.add(cursor.getString(i));
                    }
                    dataArrays.add(dataList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            AppUtils.logDebug("TableHelper.getAllJournal", "Error getAllJournal :"+e.toString());
        }

        if (cursor != null) cursor.close();
        db.close();
        return dataArrays;
    }

    /**
     * Slideshow
     * */
    public void insertSlideshow(int id, int category, String name, String description, String rate,
                            String lat, String lng, String path, String start, String end, int ord){
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // id, category and ord are stored as integers. getAllSlideshows reads id and category back
        // through getString, so callers receive their text form, such as "12".
        values.put("id", id);
        values.put("category", category);
        values.put("name", name);
        values.put("description", description);
        values.put("rate", rate);
        values.put("lat", lat);
        values.put("lng", lng);
        values.put("path", path);
        values.put("start", start);
        values.put("end", end);
        values.put("ord", ord);

        database.insert("slideshow", null, values);
        database.close();
    }

    public void deleteAllSlideshows(){
        database = helper.getWritableDatabase();
        AppUtils.logDebug("delete Slide", "DELETE FROM slideshow");
        // A null where clause deletes every slideshow row; the log line only records the action.
        database.delete("slideshow",null,null);

        database.close();
    }

    public int countSlideshows(){
        database = helper.getReadableDatabase();
        String countQuery = "SELECT * FROM slideshow";
        Cursor cursor = database.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<ArrayList<Object>> getAllSlideshows(){
        String[] columns = {
                "id",
                "category",
                "name",
                "description",
                "rate",
                "lat",
                "lng",
                "path",
                "start",
                "end"
        };
        ArrayList<ArrayList<Object>> dataArrays = new ArrayList<>();
        Cursor cursor = null;

        SQLiteDatabase db = helper.getWritableDatabase();
        try{
            // Sorted by ord descending, so an item inserted with ord 5 comes before one with ord
            // 2; ord itself is not among the returned columns.
            cursor = db.query("slideshow", columns,null, null, null, null,
                    "ord desc");
            if(cursor.moveToFirst()){
                do{
                    ArrayList<Object> dataList = new ArrayList<>();
                    // Ten values per row, from index 0 (id) through index 9 (end), in the order of
                    // columns.
                    for (int i = 0; i <= 9; i++){
                        dataList.add(cursor.getString(i));
                    }
                    dataArrays.add(dataList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            AppUtils.logDebug("TableHelper.getAllSlide", "Error getAllSlide :"+e.toString());
        }

        if (cursor != null) cursor.close();
        db.close();
        return dataArrays;
    }

    /**
     * Table Weather
     * */

    public void insertWeather(String name, String temp, String date, String path){
        // No id is written here, yet getAllWeather reads an id column and sorts by it, so that
        // value comes from the table itself.
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("temp", temp);
        values.put("date", date);
        values.put("path", path);

        database.insert("weather", null, values);
        database.close();
    }

    public void deleteAllWeather(){
        database = helper.getWritableDatabase();
        // Clears the whole weather table in one statement.
        String deleteQuery = "DELETE FROM weather";
        database.execSQL(deleteQuery);
        database.close();
    }

    public int countWeather(){
        /*
        this method will return records count
        from the weather table
        * */
        database = helper.getReadableDatabase();
        String countQuery = "SELECT * FROM weather";
        Cursor cursor = database.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<ArrayList<Object>> getAllWeather(){
        String[] columns = {
                "id",
                "name",
                "temp",
                "date",
                "path"
        };
        ArrayList<ArrayList<Object>> dataArrays = new ArrayList<>();
        Cursor cursor = null;

        SQLiteDatabase db = helper.getWritableDatabase();
        try{
            // Rows come back in ascending id order, each as id, name, temp, date, path.
            cursor = db.query("weather", columns,null, null, null, null,
                    "id asc");
            if(cursor.moveToFirst()){
                do{
                    ArrayList<Object> dataList = new ArrayList<>();
                    for (int i = 0; i <= 4; i++){
                        dataList.add(cursor.getString(i));
                    }
                    dataArrays.add(dataList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            AppUtils.logDebug("TableHelper.getAllWeather", "Error getAllWeather :"+e.toString());
        }

        if (cursor != null) cursor.close();
        db.close();
        return dataArrays;
    }

    /**
     * Magazine
     * */
    public int countMagazineById(String id){
        /*
        this method will return records count from
        the table tb_sober_magz_content given id
        * */
        String countQuery = "SELECT * FROM tb_sober_magz_content WHERE id=?";
        database = helper.getReadableDatabase();
        // Returns how many magazine content rows have this id; the count is also logged.
        Cursor cursor = database.rawQuery(countQuery, new String[]{String.valueOf(id)});
        int count = cursor.getCount();
        AppUtils.logDebug("countMagazineBYID", ""+count);
        cursor.close();
        return count;
    }

    public ArrayList<ArrayList<Object>> getMagazineById(String id){
        ArrayList<ArrayList<Object>> dataArrays = new ArrayList<>();
        Cursor cursor = null;

        SQLiteDatabase db = helper.getWritableDatabase();
        String countQuery = "SELECT * FROM tb_sober_magz_content WHERE id= ?";
        AppUtils.logDebug("getMagazineBYID", countQuery);
        try{
            // With SELECT *, the three values read below are whichever columns come first in the
            // table, not named ones.
            cursor = db.rawQuery(countQuery, new String[]{String.valueOf(id)});
            if(cursor.moveToFirst()){
                do{
                    ArrayList<Object> dataList = new ArrayList<>();
                    // Only the first three columns of each row are copied; any further columns are
                    // left out.
                    for (int i = 0; i <= 2; i++){
                        dataList.add(cursor.getString(i));
                    }
                    dataArrays.add(dataList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            AppUtils.logDebug("TableHelper.getMagazineBYID", "Error getMagazineBYID :"+e.toString());
        }

        if (cursor != null) cursor.close();
        db.close();
        return dataArrays;
    }

    public ArrayList<ArrayList<Object>> getMagazineByContentId(String contentId){
        ArrayList<ArrayList<Object>> dataArrays = new ArrayList<>();
        Cursor cursor = null;

        SQLiteDatabase db = helper.getWritableDatabase();
        // Same read as getMagazineById, but filtered on id_con instead of id.
        String countQuery = "SELECT * FROM tb_sober_magz_content WHERE id_con= ?";
        AppUtils.logDebug("getMagazineBYID", countQuery);
        try{
            cursor = db.rawQuery(countQuery, new String[]{String.valueOf(contentId)});
            if(cursor.moveToFirst()){
                do{
                    ArrayList<Object> dataList = new ArrayList<>();
                    for (int i = 0; i <= 2; i++){
                        dataList.add(cursor.getString(i));
                    }
                    dataArrays.add(dataList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            AppUtils.logDebug("TableHelper.getMagazineBYID", "Error getMagazineBYID :"+e.toString());
        }

        if (cursor != null) cursor.close();
        db.close();
        return dataArrays;
    }

    /**
     * History Pajak
     * */
    public void insertPajak(String npwpd, String name, String description){
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("npwpd", npwpd);
        values.put("name", name);
        values.put("description", description);

        // Stores one history row per call; nothing here checks whether the same npwpd is already
        // stored.
        database.insert("tb_his_pajak", null, values);
        database.close();
    }

    public int countPajak(){
        /*
        this method will return records count
        from the profil pajak table
        * */
        database = helper.getReadableDatabase();
        String countQuery = "SELECT * FROM tb_his_pajak";
        Cursor cursor = database.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<ArrayList<Object>> getAllPajak(){
        ArrayList<ArrayList<Object>> dataArrays = new ArrayList<>();
        Cursor cursor = null;

        SQLiteDatabase db = helper.getWritableDatabase();
        String profQuery = "SELECT * FROM tb_his_pajak";
        try{
            cursor = db.rawQuery(profQuery, null);
            if(cursor.moveToFirst()){
                do{
                    ArrayList<Object> dataList = new ArrayList<>();
                    // The query has no ORDER BY, so rows come in whatever order SQLite returns,
                    // and only the first three columns of each are kept.
                    for (int i = 0; i <= 2; i++){
                        dataList.add(cursor.getString(i));
                    }
                    dataArrays.add(dataList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            AppUtils.logDebug("TableHelper.getALLPajak", "Error getALLPajak :"+e.toString());
        }

        if (cursor != null) cursor.close();
        db.close();
        return dataArrays;
    }

    /**
     * History PBB
     * */
    public void insertPbb(String nop, String name, String description){
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nop", nop);
        values.put("name", name);
        values.put("description", description);

        database.insert("tb_his_pbb", null, values);
        database.close();
    }

    public int countPbb(){
        /*
        this method will return records count
        from the pbb history table
        * */
        database = helper.getReadableDatabase();
        String countQuery = "SELECT * FROM tb_his_pbb";
        Cursor cursor = database.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<ArrayList<Object>> getAllPbb(){
        ArrayList<ArrayList<Object>> dataArrays = new ArrayList<>();
        Cursor cursor = null;

        SQLiteDatabase db = helper.getWritableDatabase();
        String profQuery = "SELECT * FROM tb_his_pbb";
        try{
            cursor = db.rawQuery(profQuery, null);
            if(cursor.moveToFirst()){
                do{
                    ArrayList<Object> dataList = new ArrayList<>();
                    // As in getAllPajak, only the first three columns of each row are kept, read
                    // by position from SELECT *.
                    for (int i = 0; i <= 2; i++){
                        dataList.add(cursor.getString(i));
                    }
                    dataArrays.add(dataList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            AppUtils.logDebug("TableHelper.getALLPBB", "Error getALLPBB :"+e.toString());
        }

        if (cursor != null) cursor.close();
        db.close();
        return dataArrays;
    }

    public void insertSalat(String id, String fajr, String dhuhr, String asr, String maghrib, String isha){
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id parameter goes into the id_salat column, which getAllSalat returns at index 0.
        values.put("id_salat", id);
        values.put("fajr", fajr);
        values.put("dhuhr", dhuhr);
        values.put("asr", asr);
        values.put("maghrib", maghrib);
        values.put("isha", isha);

        database.insert("salat", null, values);
        database.close();
    }

    public void deleteAllSalat(){
        database = helper.getWritableDatabase();
        AppUtils.logDebug("delete Slide", "DELETE FROM salat");
        // Deletes every prayer-time row.
        database.delete("salat",null,null);

        database.close();
    }

    public int countSalat(){
        database = helper.getReadableDatabase();
        String countQuery = "SELECT * FROM salat";
        Cursor cursor = database.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<ArrayList<Object>> getAllSalat(){
        String[] columns = {
                "id_salat",
                "fajr",
                "dhuhr",
                "asr",
                "maghrib",
                "isha"
        };
        ArrayList<ArrayList<Object>> dataArrays = new ArrayList<>();
        Cursor cursor = null;

        SQLiteDatabase db = helper.getWritableDatabase();
        try{
            // There is no ORDER BY, so row order is whatever SQLite returns; each row holds
            // id_salat followed by the five prayer times.
            cursor = db.query("salat", columns,null, null, null, null,
                    null);
            if(cursor.moveToFirst()){
                do{
                    ArrayList<Object> dataList = new ArrayList<>();
                    for (int i = 0; i <= 5; i++){
                        dataList.add(cursor.getString(i));
                    }
                    dataArrays.add(dataList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            AppUtils.logDebug("TableHelper.getAllWaktuSalat", "Error getAllSalat :"+e.toString());
        }

        if (cursor != null) cursor.close();
        db.close();
        return dataArrays;
    }

    public void insertContent(String id, String language, String json){
        AppUtils.logDebug("insertContent", "Called");
        // Adds a row without checking for an existing id and language pair; countContent tells the
        // caller whether updateContent fits instead.
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("language", language);
        values.put("json", json);

        database.insert("content", null, values);
        database.close();
    }

    public void updateContent(String id, String language, String json){
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("json", json);
        // Replaces only json on rows matching both id and language; if no such row exists, nothing
        // changes and no row is inserted.
        database.update("content", values,
                "id=? " +
                        "AND language=? ",
                new String[]{id, language});
        database.close();
    }

    public int countContent(String id, String language){
        /*
        this method will return records count from content,
        this method serve to know is content already saved or not.
        * */
        AppUtils.logDebug("countPagerContent", "Called");
        String countQuery = "SELECT * FROM content"
                + " WHERE id=? AND language=?";
        database = helper.getReadableDatabase();
        // Counts rows for one id and language pair: 1 for a stored entry, 0 for a language not yet
        // saved.
        Cursor cursor = database.rawQuery(countQuery, new String[]{String.valueOf(id), String.valueOf(language)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<ArrayList<Object>> getContentByIdAndLanguage(String id, String language){
        ArrayList<ArrayList<Object>> dataArrays = new ArrayList<>();
        Cursor cursor = null;

        SQLiteDatabase db = helper.getWritableDatabase();
        String selectQuery = "SELECT * FROM content"
                + " WHERE id=? AND "
                    +"language=?";
        try{
            // Both values are bound as parameters, so quotes inside id or language cannot change
            // the query text.
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(language)});
            if(cursor.moveToFirst()){
                do{
                    ArrayList<Object> dataList = new ArrayList<>();
                    // Returns the first three columns of each matching row, read by position from
                    // SELECT *.
                    for (int i = 0; i <= 2; i++){
                        dataList.add(cursor.getString(i));
                    }
                    dataArrays.add(dataList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            AppUtils.logDebug("TableHelper.getContentByCatANDLang", "Error getContentByCatANDLang :"+e.toString());
        }

        if (cursor != null) cursor.close();
        db.close();
        return dataArrays;
    }


}
