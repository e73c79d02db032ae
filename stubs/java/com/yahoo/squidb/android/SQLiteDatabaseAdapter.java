package com.yahoo.squidb.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.yahoo.squidb.data.ISQLiteDatabase;

/**
 * Stand-in for squidb-android's SQLiteDatabaseAdapter: an android.database.sqlite.SQLiteDatabase
 * as an ISQLiteDatabase. Each value is bound to its '?' by its type.
 */
public class SQLiteDatabaseAdapter implements ISQLiteDatabase {
    private final SQLiteDatabase db;

    public SQLiteDatabaseAdapter(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void beginTransaction() {
        db.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        db.endTransaction();
    }

    @Override
    public boolean inTransaction() {
        return db.inTransaction();
    }

    @Override
    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    @Override
    public Cursor rawQuery(String sql, Object[] args) {
        return db.rawQueryWithFactory((database, driver, editTable, query) -> {
            bind(query, args);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    @Override
    public long executeInsert(String sql, Object[] args) {
        try (SQLiteStatement statement = db.compileStatement(sql)) {
            bind(statement, args);
            return statement.executeInsert();
        }
    }

    @Override
    public int executeUpdateDelete(String sql, Object[] args) {
        try (SQLiteStatement statement = db.compileStatement(sql)) {
            bind(statement, args);
            return statement.executeUpdateDelete();
        }
    }

    private static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                program.bindNull(i + 1);
            } else if (arg instanceof Boolean) {
                program.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            } else if (arg instanceof Double || arg instanceof Float) {
                program.bindDouble(i + 1, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                program.bindLong(i + 1, ((Number) arg).longValue());
            } else {
                // A byte[] lands here as its toString text, where squidb binds it with bindBlob.
                program.bindString(i + 1, arg.toString());
            }
        }
    }
}
