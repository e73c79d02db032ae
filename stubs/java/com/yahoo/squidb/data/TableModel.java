package com.yahoo.squidb.data;

import com.yahoo.squidb.sql.Property;

/**
 * Stand-in for squidb's TableModel: a model stored in a table, identified by its row id. A row id
 * of 0 means not yet saved.
 */
public abstract class TableModel extends AbstractModel {
    public static final long NO_ID = 0;

    public abstract Property.LongProperty getRowIdProperty();

    public long getRowId() {
        Property.LongProperty idProperty = getRowIdProperty();
        Long id = null;
        if (setValues != null && setValues.containsKey(idProperty.getName())) {
            id = idProperty.cast(setValues.get(idProperty.getName()));
        } else if (values != null && values.containsKey(idProperty.getName())) {
            id = idProperty.cast(values.get(idProperty.getName()));
        }
        return id == null ? NO_ID : id;
    }

    /**
     * Setting 0 removes the row id, so the model is inserted as a new row when persisted.
     */
    public TableModel setRowId(long rowid) {
        if (rowid == NO_ID) {
            clearValue(getRowIdProperty());
        } else {
            set(getRowIdProperty(), rowid);
        }
        return this;
    }

    public long getId() {
        return getRowId();
    }

    public TableModel setId(long id) {
        return setRowId(id);
    }

    public boolean isSaved() {
        return getRowId() != NO_ID;
    }
}
