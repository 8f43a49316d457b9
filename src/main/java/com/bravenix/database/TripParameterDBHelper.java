package com.bravenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravenix.bean.TripParameterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The trip preferences the organization offers (key, label shown to the rider, and whether it
 * is on: "1" or "0"), stored from the app status reply and read by the booking screens.
 */
public class TripParameterDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "trip_parameter.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_TRIP_PARAMETER = "trip_parameter";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_PARAMETER_KEY = "parameter_key";
    private static final String COLUMN_PARAMETER_LABEL = "parameter_label";
    private static final String COLUMN_IS_ENABLED = "is_enabled";

    public TripParameterDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TRIP_PARAMETER + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PARAMETER_KEY + " TEXT, "
                + COLUMN_PARAMETER_LABEL + " TEXT, "
                + COLUMN_IS_ENABLED + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRIP_PARAMETER);
        onCreate(db);
    }

    /**
     * Adds one trip parameter; true when the row was written.
     */
    public boolean insertTripParameter(String parameterKey, String parameterLabel, String isEnabled, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PARAMETER_KEY, parameterKey);
        values.put(COLUMN_PARAMETER_LABEL, parameterLabel);
        values.put(COLUMN_IS_ENABLED, isEnabled);
        return db.insert(TABLE_TRIP_PARAMETER, null, values) != -1;
    }

    /**
     * Every trip parameter, in the order they were stored.
     */
    public List<TripParameterBean> getAllTripParameter(SQLiteDatabase db) {
        List<TripParameterBean> tripParameterList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_TRIP_PARAMETER, null, null, null, null, null, COLUMN_ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                TripParameterBean tripParameterBean = new TripParameterBean();
                tripParameterBean.setParameterKey(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PARAMETER_KEY)));
                tripParameterBean.setParameterLabel(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PARAMETER_LABEL)));
                tripParameterBean.setIsEnabled(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_IS_ENABLED)));
                tripParameterList.add(tripParameterBean);
            }
        } finally {
            cursor.close();
        }
        return tripParameterList;
    }

    public void deleteAllTripParameter(SQLiteDatabase db) {
        db.delete(TABLE_TRIP_PARAMETER, null, null);
    }
}
