package com.yahoo.squidb.sql;

import com.yahoo.squidb.data.TableModel;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for squidb's Table: the SQL table of a model class, with the model's properties as its
 * columns.
 */
public class Table {
    private final Class<? extends TableModel> modelClass;
    // The model fills this array after the table is built, so it is read only when needed.
    private final Property<?>[] properties;
    private final String name;
    private Property.LongProperty rowIdProperty;

    /**
     * databaseName is ignored here, so getName() is always the bare table name; squidb's Table
     * keeps it as the qualifier of the table name.
     */
    public Table(Class<? extends TableModel> modelClass, Property<?>[] properties, String name, String databaseName) {
        this.modelClass = modelClass;
        this.properties = properties;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Class<? extends TableModel> getModelClass() {
        return modelClass;
    }

    public Property<?>[] getProperties() {
        return properties;
    }

    public Property.LongProperty getRowIdProperty() {
        return rowIdProperty;
    }

    public void setRowIdProperty(Property.LongProperty rowIdProperty) {
        this.rowIdProperty = rowIdProperty;
    }

    /**
     * CREATE TABLE with one column per property; a column name given twice is created once.
     */
    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        Set<String> names = new HashSet<>();
        for (Property<?> property : properties) {
            if (names.add(property.getName())) {
                sql.append(names.size() > 1 ? ", " : "").append(property.getColumnSql());
            }
        }
        return sql.append(')').toString();
    }
}
