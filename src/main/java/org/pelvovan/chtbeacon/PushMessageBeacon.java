package org.pelvovan.chtbeacon;

import com.yahoo.squidb.data.TableModel;

/**
 * Model for table PushMessageBeacons; its columns mirror PushMessageBeaconSpec, and the two must
 * stay in step.
 */
public class PushMessageBeacon extends TableModel {
    /**
     SQL table 'PushMessageBeacons'
     */
    public static final  com.yahoo.squidb.sql.Property<?>[] PROPERTIES = new com.yahoo.squidb.sql.Property<?>[3];
    /**
     * PROPERTIES is still all nulls here; the static block further down fills it, and that block
     * must run before TABLE is queried.
     */
    public static final  com.yahoo.squidb.sql.Table TABLE = new com.yahoo.squidb.sql.Table(PushMessageBeacon.class, PROPERTIES, "PushMessageBeacons", null);
    public static final  com.yahoo.squidb.sql.TableModelName TABLE_MODEL_NAME = new com.yahoo.squidb.sql.TableModelName(PushMessageBeacon.class, TABLE.getName());

    /** 
    alias for property "ROWID" 
    */
    public static final com.yahoo.squidb.sql.Property.LongProperty ID = new com.yahoo.squidb.sql.Property.LongProperty(TABLE_MODEL_NAME, "_id", "PRIMARY KEY AUTOINCREMENT");
    /**
     * Binds ID as the table's row id, so getRowId and setRowId read and write the "_id" column.
     */
    static
    {
        TABLE.setRowIdProperty(ID);

    }

    @Override
    public com.yahoo.squidb.sql.Property.LongProperty getRowIdProperty() {
        return ID;
    }


    /**
     * Holds a push message id as text; PushMessage keeps that string id in its "Id" column, apart
     * from its numeric "_id".
     */
    public static final com.yahoo.squidb.sql.Property.StringProperty PUSHMESSAGE_ID = new com.yahoo.squidb.sql.Property.StringProperty(TABLE_MODEL_NAME, "PushMessage_Id");;

    public static final com.yahoo.squidb.sql.Property.StringProperty BEACON_ID = new com.yahoo.squidb.sql.Property.StringProperty(TABLE_MODEL_NAME, "Beacon_Id");;

    static {
        // The array was sized 3 above; a new column needs both a bigger array and a slot here.
        PROPERTIES[0] = ID;
        PROPERTIES[1] = PUSHMESSAGE_ID;
        PROPERTIES[2] = BEACON_ID;
    }

    /**
     * Static fields initialise in text order, so this instance is built only after PROPERTIES is
     * filled. One storage object is shared by every instance, so a change to it affects all of
     * them.
     */
    protected static final com.yahoo.squidb.data.ValuesStorage defaultValues = new PushMessageBeacon().newValuesStorage();

    @Override
    public com.yahoo.squidb.data.ValuesStorage getDefaultValues() {
        return defaultValues;
    }

    public PushMessageBeacon() {
        super();
    }

    /**
     * Instantiates the model from a cursor. Note: when used with a joined query, only the properties specific to this
     * model will be read from the Cursor.
     * 
     * @param cursor cursor over a {@link PushMessageBeacon} query
     */
    public PushMessageBeacon(com.yahoo.squidb.data.SquidCursor<PushMessageBeacon> cursor) {
        // Runs the no-argument constructor first, then copies only this model's columns from the
        // cursor.
        this();
        readPropertiesFromCursor(cursor);
    }

    /**
     * Instantiate the model with existing ContentValues.
     * 
     * @param values a map containing initial col-&gt;value mappings. Note that the type of the object stored in the
     *            ContentValues MUST match the type of the column.
     */
    public PushMessageBeacon(java.util.Map<String, Object> values) {
        // Reads all three columns: _id, PushMessage_Id and Beacon_Id.
        this(values, PROPERTIES);
    }

    /**
     * Instantiate the model with existing ContentValues.
     * 
     * @param values a map containing initial col-&gt;value mappings. Note that the type of the object stored in the
     *            ContentValues MUST match the type of the column.
     * @param onlyColumns only the given columns will be read from the map
     */
    public PushMessageBeacon(java.util.Map<String, Object> values, com.yahoo.squidb.sql.Property<?>... onlyColumns) {
        this();
        readPropertiesFromMap(values, onlyColumns);
    }

    @Override
    public PushMessageBeacon clone() {
        // The cast holds because super.clone keeps the runtime class.
        return (PushMessageBeacon) super.clone();
    }

    /**
     * @return the value of the backing {@link #ID} property
     * @see #setId(long)
     */
    @Override
    public long getId() {
        // Backed by the row id that the static block bound to ID.
        return super.getRowId();
    }

    /**
     * Sets the underlying value for {@link #ID}
     *
     * @return this object, for chaining calls
     * @see #getId()
     */
    @Override
    public PushMessageBeacon setId(long Id) {
        super.setRowId(Id);
        return this;
    }

    /**
     * @return the value of the backing {@link #PUSHMESSAGE_ID} property
     * @see #setPushmessageId(String)
     */
    public String getPushmessageId() {
        return get(PUSHMESSAGE_ID);
    }

    /**
     * Sets the underlying value for {@link #PUSHMESSAGE_ID}
     *
     * @return this object, for chaining calls
     * @see #getPushmessageId()
     */
    public PushMessageBeacon setPushmessageId(String pushmessageId) {
        set(PUSHMESSAGE_ID, pushmessageId);
        return this;
    }

    /**
     * @return the value of the backing {@link #BEACON_ID} property
     * @see #setBeaconId(String)
     */
    public String getBeaconId() {
        return get(BEACON_ID);
    }

    /**
     * Sets the underlying value for {@link #BEACON_ID}
     *
     * @return this object, for chaining calls
     * @see #getBeaconId()
     */
    public PushMessageBeacon setBeaconId(String beaconId) {
        set(BEACON_ID, beaconId);
        return this;
    }

    /**
     * Sets the rowid property for this TableModel
     * @param rowid the new value
     * @return this object, for chaining calls.
     */
    @Override
    public  PushMessageBeacon setRowId(long rowid) {
        // Overridden only to narrow the return type, so chained calls keep the PushMessageBeacon
        // type.
        super.setRowId(rowid);
        return this;
    }
}
