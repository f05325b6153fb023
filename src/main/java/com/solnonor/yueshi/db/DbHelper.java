/*
 * Wraps a SQLiteDatabase in a protected field that subclasses must assign. Every method except the
 * constructor, isDBOpen and closeDB first checks that the handle is open and throws SQLException
 * if not. Transactions are split into begin, commit and rollback calls, so callers must pair each
 * beginTrans with exactly one of the other two.
 */
package com.solnonor.yueshi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbHelper {

    /**
     * Null until a subclass opens it, and reset to null by closeDB.
     */
    protected SQLiteDatabase db;
    protected Context mContext;

    public DbHelper(Context context) {
        mContext = context;
    }

    public void beginTrans() {
        checkDbOpened();
        db.beginTransaction();
    }

    public void commitTrans() {
        checkDbOpened();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void rollbackTrans() {
        checkDbOpened();
        // Ending without setTransactionSuccessful discards every change made since beginTrans.
        db.endTransaction();
    }

    public boolean isDBOpen() {
        return (db != null && db.isOpen());
    }

    public void closeDB() {
        if (isDBOpen()) {
            db.close();
            db = null;
        }
    }

    private void checkDbOpened() throws SQLException {
        if (!isDBOpen()) {
            throw new SQLException("Database has not been opened");
        }
    }

    public SQLiteDatabase getDB() {
        checkDbOpened();
        return db;
    }

    public void execSQL(String sql, Object[] bindArgs) {
        checkDbOpened();
        db.execSQL(sql, bindArgs);
    }

    public void execSQL(String sql) {
        checkDbOpened();
        // Locking on the database object serializes calls made through this overload with one
        // another.
        synchronized (db) {
            db.execSQL(sql);
        }
    }

    public Cursor execQuery(String sql, String[] selectionArgs) {
        checkDbOpened();
        // The caller owns the returned Cursor and must close it.
        Cursor c = db.rawQuery(sql, selectionArgs);
        return c;
    }
}
