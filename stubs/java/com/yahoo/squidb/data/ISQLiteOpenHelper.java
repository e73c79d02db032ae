package com.yahoo.squidb.data;

/**
 * Stand-in for squidb's ISQLiteOpenHelper: opens, closes and deletes a SquidDatabase's file.
 */
public interface ISQLiteOpenHelper {
    /**
     * squidb's also has getDatabaseName.
     */
    ISQLiteDatabase openForWriting();

    boolean deleteDatabase();

    void close();
}
