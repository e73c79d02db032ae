package com.yahoo.squidb.data;

import com.yahoo.squidb.sql.Field;
import com.yahoo.squidb.sql.Property;

import java.util.Map;

/**
 * Stand-in for squidb's AbstractModel: a row as column values. values holds what was read or
 * saved, setValues what was set since; a column in neither falls back to the model's defaults.
 */
public abstract class AbstractModel implements Cloneable {
    /**
     * Unlike squidb's model, none of its transitory values are kept here.
     */
    ValuesStorage values;
    ValuesStorage setValues;

    public abstract ValuesStorage getDefaultValues();

    protected ValuesStorage newValuesStorage() {
        return new ValuesStorage();
    }

    /**
     * The value set, read or defaulted for the property; a column the model never held throws, as
     * in squidb.
     */
    public <TYPE> TYPE get(Property<TYPE> property) {
        String name = property.getName();
        if (setValues != null && setValues.containsKey(name)) {
            return property.cast(setValues.get(name));
        } else if (values != null && values.containsKey(name)) {
            return property.cast(values.get(name));
        } else if (getDefaultValues().containsKey(name)) {
            return property.cast(getDefaultValues().get(name));
        }
        throw new UnsupportedOperationException(name + " not found in model. Make sure the value was set explicitly, "
                + "read from a cursor, or that the model has a default value for this property.");
    }

    /**
     * Records the value to be saved; a value equal to the one read is not recorded again.
     */
    public <TYPE> void set(Property<TYPE> property, TYPE value) {
        String name = property.getName();
        if (setValues == null) {
            setValues = newValuesStorage();
        }
        if (!setValues.containsKey(name) && values != null && values.containsKey(name)) {
            Object old = values.get(name);
            if (old == null ? value == null : old.equals(value)) {
                return;
            }
        }
        setValues.put(name, value);
    }

    void clearValue(Property<?> property) {
        if (values != null) {
            values.remove(property.getName());
        }
        if (setValues != null) {
            setValues.remove(property.getName());
        }
    }

    /**
     * Replaces the model's values with the cursor's current row: every field of the cursor, also
     * those of joined tables.
     */
    public void readPropertiesFromCursor(SquidCursor<?> cursor) {
        values = newValuesStorage();
        setValues = null;
        for (Field<?> field : cursor.getFields()) {
            if (field instanceof Property) {
                values.put(field.getName(), cursor.get((Property<?>) field));
            }
        }
    }

    /**
     * Reads the listed properties present in the map, each turned into its property's type.
     */
    public void readPropertiesFromMap(Map<String, Object> map, Property<?>... properties) {
        if (values == null) {
            values = newValuesStorage();
        }
        for (Property<?> property : properties) {
            if (map.containsKey(property.getName())) {
                values.put(property.getName(), property.cast(map.get(property.getName())));
            }
        }
    }

    /**
     * Defaults, then the values read, then the values set: what the row holds once saved.
     */
    public ValuesStorage getMergedValues() {
        ValuesStorage merged = newValuesStorage();
        merged.putAll(getDefaultValues());
        if (values != null) {
            merged.putAll(values);
        }
        if (setValues != null) {
            merged.putAll(setValues);
        }
        return merged;
    }

    ValuesStorage getSetValues() {
        return setValues;
    }

    boolean isModified() {
        return setValues != null && setValues.size() > 0;
    }

    void markSaved() {
        if (values == null) {
            values = newValuesStorage();
        }
        if (setValues != null) {
            values.putAll(setValues);
        }
        setValues = null;
    }

    @Override
    public AbstractModel clone() {
        try {
            AbstractModel clone = (AbstractModel) super.clone();
            clone.values = copy(values);
            clone.setValues = copy(setValues);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private ValuesStorage copy(ValuesStorage storage) {
        if (storage == null) {
            return null;
        }
        ValuesStorage copy = newValuesStorage();
        copy.putAll(storage);
        return copy;
    }
}
