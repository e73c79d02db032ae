package com.yahoo.squidb.data;

import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Query;
import com.yahoo.squidb.sql.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for squidb's SquidDatabase: a database of model tables. Subclasses name the file, its
 * version and its tables and supply the open helper; the database is opened on first use, and a
 * new file gets one table per model table.
 */
public abstract class SquidDatabase {
    /**
     * No data-change notifiers hear of writes here, unlike squidb's SquidDatabase.
     */
    private ISQLiteOpenHelper openHelper;
    private ISQLiteDatabase database;
    private Map<Class<?>, Table> tableMap;

    public abstract String getName();

    protected abstract int getVersion();

    protected abstract Table[] getTables();

    protected abstract boolean onUpgrade(ISQLiteDatabase db, int oldVersion, int newVersion);

    protected abstract ISQLiteOpenHelper createOpenHelper(String databaseName, OpenHelperDelegate delegate, int version);

    /**
     * Passed to the open helper, which calls it when the file is new or of an older version.
     */
    public final class OpenHelperDelegate {
        private OpenHelperDelegate() {
        }

        /**
         * Only tables; squidb also creates the subclass's views and indexes, then calls
         * onTablesCreated.
         */
        public void onCreate(ISQLiteDatabase db) {
            for (Table table : getTables()) {
                db.execSQL(table.getCreateTableSql());
            }
        }

        public void onUpgrade(ISQLiteDatabase db, int oldVersion, int newVersion) {
            if (!SquidDatabase.this.onUpgrade(db, oldVersion, newVersion)) {
                // squidb throws MigrationFailedException here and passes it to onMigrationFailed.
                throw new IllegalStateException("Migration of " + getName() + " from " + oldVersion + " to "
                        + newVersion + " failed");
            }
        }
    }

    private synchronized ISQLiteDatabase getDatabase() {
        if (database == null) {
            openHelper = createOpenHelper(getName(), new OpenHelperDelegate(), getVersion());
            database = openHelper.openForWriting();
        }
        return database;
    }

    private Table getTable(Class<?> modelClass) {
        if (tableMap == null) {
            Map<Class<?>, Table> map = new HashMap<>();
            for (Table table : getTables()) {
                map.put(table.getModelClass(), table);
            }
            tableMap = map;
        }
        Table table = tableMap.get(modelClass);
        if (table == null) {
            throw new IllegalArgumentException(modelClass.getSimpleName() + " has no table in " + getName());
        }
        return table;
    }

    /**
     * Runs the query; one without a FROM reads the model's table.
     */
    public <TYPE extends AbstractModel> SquidCursor<TYPE> query(Class<TYPE> modelClass, Query query) {
        if (!query.hasTable()) {
            query.from(getTable(modelClass));
        }
        List<Object> args = new ArrayList<>();
        String sql = query.compile(args);
        return new SquidCursor<>(getDatabase().rawQuery(sql, args.toArray()), query.getFields());
    }

    /**
     * The first row matching the criterion, with the given properties (all when none), or null.
     */
    public <TYPE extends AbstractModel> TYPE fetchByCriterion(Class<TYPE> modelClass, Criterion criterion,
                                                              Property<?>... properties) {
        SquidCursor<TYPE> cursor = query(modelClass, Query.select(properties).where(criterion).limit(1));
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            TYPE model = modelClass.getDeclaredConstructor().newInstance();
            model.readPropertiesFromCursor(cursor);
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts a model that has no row id yet, else saves the values set on it to its row.
     */
    public boolean persist(TableModel item) {
        if (!item.isSaved()) {
            return insertRow(item);
        }
        if (!item.isModified()) {
            return true;
        }
        Table table = getTable(item.getClass());
        boolean updated = updateRows(table, item.getSetValues(), table.getRowIdProperty().eq(item.getRowId())) > 0;
        if (updated) {
            item.markSaved();
        }
        return updated;
    }

    /**
     * Inserts the model's merged values as a new row; the model then holds the new row id.
     */
    protected final boolean insertRow(TableModel item) {
        Table table = getTable(item.getClass());
        ValuesStorage values = item.getMergedValues();
        if (values.size() == 0) {
            return false;
        }
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            columns.append(args.isEmpty() ? "" : ", ").append(entry.getKey());
            marks.append(args.isEmpty() ? "?" : ", ?");
            args.add(entry.getValue());
        }
        long rowId = getDatabase().executeInsert("INSERT INTO " + table.getName() + " (" + columns + ") VALUES ("
                + marks + ")", args.toArray());
        if (rowId <= 0) {
            return false;
        }
        item.setRowId(rowId);
        item.markSaved();
        return true;
    }

    /**
     * Writes the values set on the template to every row matching where; gives the rows changed.
     */
    public int update(Criterion where, TableModel template) {
        if (!template.isModified()) {
            return 0;
        }
        return updateRows(getTable(template.getClass()), template.getSetValues(), where);
    }

    private int updateRows(Table table, ValuesStorage values, Criterion where) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(table.getName()).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            sql.append(args.isEmpty() ? "" : ", ").append(entry.getKey()).append(" = ?");
            args.add(entry.getValue());
        }
        sql.append(" WHERE ");
        where.append(sql, args);
        return getDatabase().executeUpdateDelete(sql.toString(), args.toArray());
    }

    public int deleteWhere(Class<? extends TableModel> modelClass, Criterion where) {
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(getTable(modelClass).getName()).append(" WHERE ");
        List<Object> args = new ArrayList<>();
        where.append(sql, args);
        return getDatabase().executeUpdateDelete(sql.toString(), args.toArray());
    }

    /**
     * Deletes every row of the model's table; inside a transaction it is undone with it.
     */
    public int deleteAll(Class<? extends TableModel> modelClass) {
        return getDatabase().executeUpdateDelete("DELETE FROM " + getTable(modelClass).getName(), new Object[0]);
    }

    /**
     * Closes the database, deletes its file and opens a new one with empty tables. Not allowed
     * inside a transaction.
     */
    public synchronized void clear() {
        if (database != null && database.inTransaction()) {
            throw new IllegalStateException("clear() called inside a transaction of " + getName());
        }
        getDatabase();
        openHelper.close();
        openHelper.deleteDatabase();
        database = null;
        getDatabase();
    }

    public void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getDatabase().endTransaction();
    }

    public boolean inTransaction() {
        return getDatabase().inTransaction();
    }
}
