package com.yahoo.squidb.sql;

import com.yahoo.squidb.data.TableModel;

/**
 * Stand-in for squidb's TableModelName: the model class and the SQL table name its properties
 * belong to.
 */
public class TableModelName {
    public final Class<? extends TableModel> modelClass;
    public final String tableName;

    public TableModelName(Class<? extends TableModel> modelClass, String tableName) {
        this.modelClass = modelClass;
        this.tableName = tableName;
    }
}
