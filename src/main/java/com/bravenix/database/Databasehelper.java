package com.bravenix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The read-only country database that ships with the app as the asset "country.db": table
 * "country" with columns country_name, country_code (the dialling code, digits only) and
 * country_calling (shown beside the name). createDataBase copies the asset into the app's
 * database folder on first launch; openDataBase opens that copy for getCountryList.
 */
public class Databasehelper {

    private static final String DATABASE_NAME = "country.db";

    private static final String TABLE_COUNTRY = "country";
    private static final String COLUMN_COUNTRY_NAME = "country_name";
    private static final String COLUMN_COUNTRY_CODE = "country_code";
    private static final String COLUMN_COUNTRY_CALLING = "country_calling";

    private final Context context;
    private SQLiteDatabase database;

    public Databasehelper(Context context) {
        this.context = context;
    }

    /**
     * Copies the bundled database into place unless a copy already exists.
     *
     * @throws IOException when the asset cannot be read or the copy cannot be written
     */
    public void createDataBase() throws IOException {
        File databaseFile = context.getDatabasePath(DATABASE_NAME);
        if (databaseFile.exists()) {
            return;
        }
        File databaseFolder = databaseFile.getParentFile();
        if (!databaseFolder.exists() && !databaseFolder.mkdirs()) {
            throw new IOException("Cannot create " + databaseFolder);
        }
        InputStream inputStream = context.getAssets().open(DATABASE_NAME);
        OutputStream outputStream = new FileOutputStream(databaseFile);
        try {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * Opens the copied database for reading.
     */
    public void openDataBase() throws SQLException {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * All countries ordered by name; read it before close.
     */
    public Cursor getCountryList() {
        return database.query(TABLE_COUNTRY, new String[]{COLUMN_COUNTRY_NAME, COLUMN_COUNTRY_CODE, COLUMN_COUNTRY_CALLING},
                null, null, null, null, COLUMN_COUNTRY_NAME + " ASC");
    }

    /**
     * Closes the database opened by openDataBase, if any.
     */
    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
