/*
 * Serves one fixed JPEG file from the internal files directory, opened for reading and writing
 * through openFile, whatever URI is asked for. getType answers image/jpeg for every URI. onCreate
 * makes sure the file exists. The query, insert, delete and update methods do nothing and return
 * null or zero.
 */
package com.prineria.mcity.kotamagelang.adapter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands the camera a writable "temporary_file.jpg" in the app's internal files directory when no
 * external storage is mounted.
 */
public class InternalStorageContentProvider extends ContentProvider {

    /**
     * This authority must match the provider's manifest declaration for the content resolver to
     * route the URI to this class.
     */
    public static final Uri contentUri = Uri.parse("content://com.prineria.mcity.kotamagelang.adapter.InternalStorageContentProvider/");

    public static final String TEMP_PHOTO_FILE_NAME = "temporary_file.jpg";

    @Override
    public boolean onCreate() {
        try {
            File photo = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
            // If createNewFile throws IOException, the stack trace is printed and onCreate reports
            // failure by returning false.
            if (!photo.exists()) {
                photo.createNewFile();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File photo = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
        // The mode argument is ignored and the file is opened read-write. If the file no longer
        // exists, null is returned instead of throwing FileNotFoundException.
        if (photo.exists()) {
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_WRITE);
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
