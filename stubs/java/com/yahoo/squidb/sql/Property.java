package com.yahoo.squidb.sql;

import android.database.Cursor;

/**
 * Stand-in for squidb's Property: a typed column of a model's table. Each kind knows its SQL type,
 * how to read its value from a cursor and how to turn another value into its own type.
 */
public abstract class Property<TYPE> extends Field<TYPE> {
    private final String columnDefinition;

    protected Property(TableModelName tableModelName, String name, String columnDefinition) {
        super(tableModelName, name);
        this.columnDefinition = columnDefinition;
    }

    abstract String getSqlType();

    /**
     * The value of the column at index, or null for NULL.
     */
    public abstract TYPE read(Cursor cursor, int index);

    /**
     * The value as this property's type (numbers, booleans and strings are converted).
     */
    public abstract TYPE cast(Object value);

    String getColumnSql() {
        return expression + " " + getSqlType() + (columnDefinition == null ? "" : " " + columnDefinition);
    }

    public static class LongProperty extends Property<Long> {
        public LongProperty(TableModelName tableModelName, String name) {
            this(tableModelName, name, null);
        }

        public LongProperty(TableModelName tableModelName, String name, String columnDefinition) {
            super(tableModelName, name, columnDefinition);
        }

        @Override
        String getSqlType() {
            return "INTEGER";
        }

        @Override
        public Long read(Cursor cursor, int index) {
            return cursor.isNull(index) ? null : cursor.getLong(index);
        }

        @Override
        public Long cast(Object value) {
            if (value == null || value instanceof Long) {
                return (Long) value;
            } else if (value instanceof Number) {
                return ((Number) value).longValue();
            } else if (value instanceof Boolean) {
                return (Boolean) value ? 1L : 0L;
            }
            return Long.valueOf(value.toString());
        }
    }

    public static class IntegerProperty extends Property<Integer> {
        public IntegerProperty(TableModelName tableModelName, String name) {
            this(tableModelName, name, null);
        }

        public IntegerProperty(TableModelName tableModelName, String name, String columnDefinition) {
            super(tableModelName, name, columnDefinition);
        }

        @Override
        String getSqlType() {
            return "INTEGER";
        }

        @Override
        public Integer read(Cursor cursor, int index) {
            return cursor.isNull(index) ? null : cursor.getInt(index);
        }

        @Override
        public Integer cast(Object value) {
            if (value == null || value instanceof Integer) {
                return (Integer) value;
            } else if (value instanceof Number) {
                return ((Number) value).intValue();
            } else if (value instanceof Boolean) {
                return (Boolean) value ? 1 : 0;
            }
            return Integer.valueOf(value.toString());
        }
    }

    public static class DoubleProperty extends Property<Double> {
        public DoubleProperty(TableModelName tableModelName, String name) {
            this(tableModelName, name, null);
        }

        public DoubleProperty(TableModelName tableModelName, String name, String columnDefinition) {
            super(tableModelName, name, columnDefinition);
        }

        @Override
        String getSqlType() {
            return "REAL";
        }

        @Override
        public Double read(Cursor cursor, int index) {
            return cursor.isNull(index) ? null : cursor.getDouble(index);
        }

        @Override
        public Double cast(Object value) {
            if (value == null || value instanceof Double) {
                return (Double) value;
            } else if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            return Double.valueOf(value.toString());
        }
    }

    public static class StringProperty extends Property<String> {
        public StringProperty(TableModelName tableModelName, String name) {
            this(tableModelName, name, null);
        }

        public StringProperty(TableModelName tableModelName, String name, String columnDefinition) {
            super(tableModelName, name, columnDefinition);
        }

        @Override
        String getSqlType() {
            return "TEXT";
        }

        @Override
        public String read(Cursor cursor, int index) {
            return cursor.isNull(index) ? null : cursor.getString(index);
        }

        @Override
        public String cast(Object value) {
            return value == null ? null : value.toString();
        }
    }

    public static class BooleanProperty extends Property<Boolean> {
        public BooleanProperty(TableModelName tableModelName, String name) {
            this(tableModelName, name, null);
        }

        public BooleanProperty(TableModelName tableModelName, String name, String columnDefinition) {
            super(tableModelName, name, columnDefinition);
        }

        @Override
        String getSqlType() {
            return "INTEGER";
        }

        @Override
        public Boolean read(Cursor cursor, int index) {
            return cursor.isNull(index) ? null : cursor.getInt(index) != 0;
        }

        @Override
        public Boolean cast(Object value) {
            if (value == null || value instanceof Boolean) {
                return (Boolean) value;
            } else if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            return Boolean.valueOf(value.toString());
        }

        public Criterion isTrue() {
            return neq(0);
        }
    }
}
