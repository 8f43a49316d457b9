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
 * The rider's saved favorite addresses (Home, Work or a typed name). The title identifies a
 * favorite: updating or deleting one matches the stored row by its title.
 */
public class FavoriteAddressDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favorite_address.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_FAVORITE_ADDRESS = "favorite_address";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_LATITUDE = "latitude";
    private static final String COLUMN_LONGITUDE = "longitude";
    private static final String COLUMN_PLACE_ID = "place_id";
    private static final String COLUMN_COUNTRY_CODE = "country_code";
    private static final String COLUMN_COUNTRY_NAME = "country_name";
    private static final String COLUMN_STATE = "state";
    private static final String COLUMN_POSTAL_CODE = "postal_code";

    public FavoriteAddressDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE_ADDRESS + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TITLE + " TEXT, "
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
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE_ADDRESS);
        onCreate(db);
    }

    private ContentValues toContentValues(FavoriteAddressBean favoriteAddressBean) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, favoriteAddressBean.getTitle());
        values.put(COLUMN_DESCRIPTION, favoriteAddressBean.getDescription());
        values.put(COLUMN_LATITUDE, favoriteAddressBean.getLatitude());
        values.put(COLUMN_LONGITUDE, favoriteAddressBean.getLongitude());
        values.put(COLUMN_PLACE_ID, favoriteAddressBean.getPlaceId());
        values.put(COLUMN_COUNTRY_CODE, favoriteAddressBean.getCountryCode());
        values.put(COLUMN_COUNTRY_NAME, favoriteAddressBean.getCountryName());
        values.put(COLUMN_STATE, favoriteAddressBean.getState());
        values.put(COLUMN_POSTAL_CODE, favoriteAddressBean.getPostalCode());
        return values;
    }

    /**
     * Adds a favorite; true when the row was written.
     */
    public boolean insertFavoriteAddress(FavoriteAddressBean favoriteAddressBean, SQLiteDatabase db) {
        return db.insert(TABLE_FAVORITE_ADDRESS, null, toContentValues(favoriteAddressBean)) != -1;
    }

    /**
     * Overwrites the favorite that has the bean's title; true when one was found.
     */
    public boolean updateFavoriteAddress(FavoriteAddressBean favoriteAddressBean, SQLiteDatabase db) {
        return db.update(TABLE_FAVORITE_ADDRESS, toContentValues(favoriteAddressBean),
                COLUMN_TITLE + " = ?", new String[]{favoriteAddressBean.getTitle()}) > 0;
    }

    /**
     * Removes the favorite that has the bean's title; true when one was removed.
     */
    public boolean deleteFavoriteAddress(FavoriteAddressBean favoriteAddressBean, SQLiteDatabase db) {
        return db.delete(TABLE_FAVORITE_ADDRESS, COLUMN_TITLE + " = ?", new String[]{favoriteAddressBean.getTitle()}) > 0;
    }

    public void deleteAllFavoriteAddress(SQLiteDatabase db) {
        db.delete(TABLE_FAVORITE_ADDRESS, null, null);
    }

    /**
     * Every favorite, in the order they were saved.
     */
    public List<FavoriteAddressBean> getAllFavoriteAddress(SQLiteDatabase db) {
        List<FavoriteAddressBean> favoriteAddressList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_FAVORITE_ADDRESS, null, null, null, null, null, COLUMN_ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                FavoriteAddressBean favoriteAddressBean = new FavoriteAddressBean();
                favoriteAddressBean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)));
                favoriteAddressBean.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DESCRIPTION)));
                favoriteAddressBean.setLatitude(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LATITUDE)));
                favoriteAddressBean.setLongitude(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LONGITUDE)));
                favoriteAddressBean.setPlaceId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PLACE_ID)));
                favoriteAddressBean.setCountryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COUNTRY_CODE)));
                favoriteAddressBean.setCountryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COUNTRY_NAME)));
                favoriteAddressBean.setState(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STATE)));
                favoriteAddressBean.setPostalCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_POSTAL_CODE)));
                favoriteAddressList.add(favoriteAddressBean);
            }
        } finally {
            cursor.close();
        }
        return favoriteAddressList;
    }
}
