package com.bravenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravenix.bean.PaymentTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the payment types the organization offers, as last sent by the server. The
 * screens replace the whole list (deleteAllPaymentType then insertPaymentType) whenever the
 * server's count changes, and read it back with getAllPaymentType.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "payment_type.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_PAYMENT_TYPE = "payment_type";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_LABEL = "label";
    private static final String COLUMN_AUTHENTICATION_AMOUNT = "authentication_amount";
    private static final String COLUMN_PAYMENT_TYPE_ID = "payment_type_id";
    private static final String COLUMN_CURRENCY = "currency";
    private static final String COLUMN_STATIC_PRE_AUTHORIZATION = "static_pre_authorization";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PAYMENT_TYPE + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_LABEL + " TEXT, "
                + COLUMN_AUTHENTICATION_AMOUNT + " REAL, "
                + COLUMN_PAYMENT_TYPE_ID + " TEXT, "
                + COLUMN_CURRENCY + " TEXT, "
                + COLUMN_STATIC_PRE_AUTHORIZATION + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAYMENT_TYPE);
        onCreate(db);
    }

    /**
     * Appends the payment types in the given order, all in one transaction.
     */
    public void insertPaymentType(List<PaymentTypeBean> paymentTypeList, SQLiteDatabase db) {
        db.beginTransaction();
        try {
            for (PaymentTypeBean paymentTypeBean : paymentTypeList) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME, paymentTypeBean.getName());
                values.put(COLUMN_LABEL, paymentTypeBean.getLabel());
                values.put(COLUMN_AUTHENTICATION_AMOUNT, paymentTypeBean.getAuthenticationAmount());
                values.put(COLUMN_PAYMENT_TYPE_ID, paymentTypeBean.getPaymentTypeId());
                values.put(COLUMN_CURRENCY, paymentTypeBean.getCurrency());
                values.put(COLUMN_STATIC_PRE_AUTHORIZATION, paymentTypeBean.getStatic_pre_authorization());
                db.insert(TABLE_PAYMENT_TYPE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored payment types in the order they were inserted.
     */
    public List<PaymentTypeBean> getAllPaymentType(SQLiteDatabase db) {
        List<PaymentTypeBean> paymentTypeList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_PAYMENT_TYPE, null, null, null, null, null, COLUMN_ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                PaymentTypeBean paymentTypeBean = new PaymentTypeBean();
                paymentTypeBean.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
                paymentTypeBean.setLabel(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LABEL)));
                paymentTypeBean.setAuthenticationAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_AUTHENTICATION_AMOUNT)));
                paymentTypeBean.setPaymentTypeId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PAYMENT_TYPE_ID)));
                paymentTypeBean.setCurrency(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CURRENCY)));
                paymentTypeBean.setStatic_pre_authorization(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STATIC_PRE_AUTHORIZATION)));
                paymentTypeList.add(paymentTypeBean);
            }
        } finally {
            cursor.close();
        }
        return paymentTypeList;
    }

    /**
     * Empties the payment type table. The context is the screen doing it.
     */
    public void deleteAllPaymentType(Context context, SQLiteDatabase db) {
        db.delete(TABLE_PAYMENT_TYPE, null, null);
    }
}
