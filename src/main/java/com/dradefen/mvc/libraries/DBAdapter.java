package com.dradefen.mvc.libraries;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradefen.mvc.R;
import com.dradefen.mvc.classes.FingerPrintDTO;
import com.dradefen.mvc.core.FingerPrintApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The app's local SQLite database, one instance shared by every caller and thread. The tables are
 * made from res/raw/schema.sql. Rows come back as ContentValues keyed by column name.
 */
public class DBAdapter extends SQLiteOpenHelper {
    private static final String DB_NAME = "fingerprint.db";
    private static final int DB_VERSION = 1;
    private static DBAdapter mDBAdapter;
    private final Context mContext;

    private DBAdapter(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * A null context means the application's. A new instance is made only when the application
     * changes.
     */
    public static synchronized DBAdapter getDBAdapterInstance(Context context) {
        Context appContext = context == null ? FingerPrintApplication.getApplicationCtx() : context.getApplicationContext();
        if (mDBAdapter == null || mDBAdapter.mContext != appContext) {
            mDBAdapter = new DBAdapter(appContext);
        }
        return mDBAdapter;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // schema.sql holds plain statements, each ended by ';'
        Scanner scanner = new Scanner(mContext.getResources().openRawResource(R.raw.schema), "UTF-8").useDelimiter(";");
        while (scanner.hasNext()) {
            String sql = scanner.next().trim();
            if (!sql.isEmpty()) {
                db.execSQL(sql);
            }
        }
        scanner.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Callers close after every use, also from the sync's worker thread while screens read, so
     * the shared database stays open for the app's life.
     */
    @Override
    public synchronized void close() {
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public int insertRecordsInDB(String tableName, ContentValues values) {
        return (int) getWritableDatabase().insert(tableName, null, values);
    }

    public int updateRecordsInDB(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(tableName, values, whereClause, whereArgs);
    }

    public int deleteRecordInDB(String tableName, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(tableName, whereClause, whereArgs);
    }

    public ArrayList<ContentValues> selectRecordsFromDBList(String tableName) {
        return selectRecordsFromDBList(tableName, null, null, null);
    }

    public ArrayList<ContentValues> selectRecordsFromDBList(String tableName, String whereClause, String[] whereArgs) {
        return selectRecordsFromDBList(tableName, whereClause, whereArgs, null);
    }

    public ArrayList<ContentValues> selectRecordsFromDBList(String tableName, String whereClause, String[] whereArgs, String orderBy) {
        return rows(getWritableDatabase().query(tableName, null, whereClause, whereArgs, null, null, orderBy));
    }

    /**
     * Runs a raw SELECT.
     */
    public ArrayList<ContentValues> selectRecordsFromDBList(String sql, String[] selectionArgs) {
        return rows(getWritableDatabase().rawQuery(sql, selectionArgs));
    }

    private ArrayList<ContentValues> rows(Cursor cursor) {
        ArrayList<ContentValues> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            list.add(values);
        }
        cursor.close();
        return list;
    }

    /**
     * Every member with a registered fingerprint, as its id and template.
     */
    public List<FingerPrintDTO> rawQueryForFP() {
        List<FingerPrintDTO> list = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery("SELECT id, fingerprint FROM member WHERE fingerprint != ''", null);
        while (cursor.moveToNext()) {
            list.add(new FingerPrintDTO(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }
}
