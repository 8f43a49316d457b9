package com.bravenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravenix.bean.FavoriteAddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-off addresses the rider has chosen, one row per choice in the order they were made.
 * Rows use the same bean as favorites, without a title.
 */
public class RecentAddressDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "recent_address.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_RECENT_ADDRESS = "recent_address";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_LATITUDE = "latitude";
    private static final String COLUMN_LONGITUDE = "longitude";
    private static final String COLUMN_PLACE_ID = "place_id";
    private static final String COLUMN_COUNTRY_CODE = "country_code";
    private static final String COLUMN_COUNTRY_NAME = "country_name";
    private static final String COLUMN_STATE = "state";
    private static final String COLUMN_POSTAL_CODE = "postal_code";

    public RecentAddressDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_RECENT_ADDRESS + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_DESCRIPTION + " TEXT, "
                + COLUMN_LATITUDE + " TEXT, "
                + COLUMN_LONGITUDE + " TEXT, "
                + COLUMN_PLACE_ID + " TEXT, "
                + COLUMN_COUNTRY_CODE + " TEXT, "
                + COLUMN_COUNTRY_NAME + " TEXT, "
                + COLUMN_STATE + " TEXT, "
                + COLUMN_POSTAL_CODE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_ADDRESS);
        onCreate(db);
    }

    /**
     * Records a chosen drop-off; true when the row was written.
     */
    public boolean insertRecentAddress(FavoriteAddressBean recentAddressBean, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DESCRIPTION, recentAddressBean.getDescription());
        values.put(COLUMN_LATITUDE, recentAddressBean.getLatitude());
        values.put(COLUMN_LONGITUDE, recentAddressBean.getLongitude());
        values.put(COLUMN_PLACE_ID, recentAddressBean.getPlaceId());
        values.put(COLUMN_COUNTRY_CODE, recentAddressBean.getCountryCode());
        values.put(COLUMN_COUNTRY_NAME, recentAddressBean.getCountryName());
        values.put(COLUMN_STATE, recentAddressBean.getState());
        values.put(COLUMN_POSTAL_CODE, recentAddressBean.getPostalCode());
        return db.insert(TABLE_RECENT_ADDRESS, null, values) != -1;
    }

    /**
     * Every recorded drop-off, oldest first.
     */
    public List<FavoriteAddressBean> getAllRecentAddress(SQLiteDatabase db) {
        List<FavoriteAddressBean> recentAddressList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_RECENT_ADDRESS, null, null, null, null, null, COLUMN_ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                FavoriteAddressBean recentAddressBean = new FavoriteAddressBean();
                recentAddressBean.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DESCRIPTION)));
                recentAddressBean.setLatitude(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LATITUDE)));
                recentAddressBean.setLongitude(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LONGITUDE)));
                recentAddressBean.setPlaceId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PLACE_ID)));
                recentAddressBean.setCountryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COUNTRY_CODE)));
                recentAddressBean.setCountryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COUNTRY_NAME)));
                recentAddressBean.setState(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STATE)));
                recentAddressBean.setPostalCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_POSTAL_CODE)));
                recentAddressList.add(recentAddressBean);
            }
        } finally {
            cursor.close();
        }
        return recentAddressList;
    }

    /**
     * Empties the recent address table (called at logout, under the same name as the favorite
     * helper's method).
     */
    public void deleteAllFavoriteAddress(SQLiteDatabase db) {
        db.delete(TABLE_RECENT_ADDRESS, null, null);
    }
}
