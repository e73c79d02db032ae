package com.yahoo.squidb.data;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.yahoo.squidb.sql.Field;
import com.yahoo.squidb.sql.Property;

import java.util.List;

/**
 * Stand-in for squidb's SquidCursor: the rows of a query, with the fields they hold, read back
 * into models.
 */
public class SquidCursor<TYPE extends AbstractModel> extends CursorWrapper {
    private final List<Field<?>> fields;

    SquidCursor(Cursor cursor, List<Field<?>> fields) {
        super(cursor);
        this.fields = fields;
    }

    public List<Field<?>> getFields() {
        return fields;
    }

    public <T> T get(Property<T> property) {
        return property.read(this, getColumnIndexOrThrow(property.getName()));
    }
}
