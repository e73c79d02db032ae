package com.yahoo.squidb.data;

import android.database.Cursor;

/**
 * Stand-in for squidb's ISQLiteDatabase: the open database SquidDatabase works on. Values are
 * bound to the '?' of the statements by type.
 */
public interface ISQLiteDatabase {
    /**
     * squidb's also declares execSQL with bind arguments, among others.
     */
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    boolean inTransaction();

    void execSQL(String sql);

    Cursor rawQuery(String sql, Object[] args);

    long executeInsert(String sql, Object[] args);

    int executeUpdateDelete(String sql, Object[] args);
}
