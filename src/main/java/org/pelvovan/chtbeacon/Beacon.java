package org.pelvovan.chtbeacon;

import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.Map;

/**
 * TableModel for the Beacons table.
 */
public class Beacon extends TableModel {

    /**
     * TABLE is created with this array while it is still empty, and the static block fills slots 0
     * to 7 later. The length must equal the number of columns assigned there.
     */
    public static final Property<?>[] PROPERTIES = new Property<?>[8];

    /**
     * The Table reference for this model class
     */
    public static final Table TABLE = new Table(Beacon.class, PROPERTIES, "Beacons", null);

    /**
     * The internal TableModelName reference for this model class
     */
    public static final TableModelName TABLE_MODEL_NAME = new TableModelName(Beacon.class, TABLE.getName());

    /**
     * Beacon ID
     */
    public static final Property.LongProperty ID = new Property.LongProperty(TABLE_MODEL_NAME, "_id", "PRIMARY KEY AUTOINCREMENT");

    /**
     * Beacon UUID - Beacon_mac_Major_Minor
     */
    public static final Property.StringProperty U_ID = new Property.StringProperty(TABLE_MODEL_NAME, "Id");

    /**
     * Beacon名字
     */
    public static final Property.StringProperty NAME = new Property.StringProperty(TABLE_MODEL_NAME, "Name");

    /**
     * 訊號強度 Rssi
     */
    public static final Property.IntegerProperty DISTANCE = new Property.IntegerProperty(TABLE_MODEL_NAME, "Distance");

    /**
     * Azimuth角度1
     */
    public static final Property.IntegerProperty ANGLE_1 = new Property.IntegerProperty(TABLE_MODEL_NAME, "Angle1");

    /**
     * Azimuth角度2
     */
    public static final Property.IntegerProperty ANGLE_2 = new Property.IntegerProperty(TABLE_MODEL_NAME, "Angle2");

    /**
     * Group ID(U_ID)
     */
    public static final Property.StringProperty GROUP_ID = new Property.StringProperty(TABLE_MODEL_NAME, "GroupId");

    /**
     * Beacon地圖ID
     */
    public static final Property.StringProperty BEACON_MAP_ID = new Property.StringProperty(TABLE_MODEL_NAME, "BeaconMapId");

    /**
     * Built once in the static block and returned by getDefaultValues, so every Beacon instance
     * shares this one object.
     */
    protected static final ValuesStorage defaultValues;

    static {
        // Makes _id the row id, so getId, setId and setRowId all read and write the same column.
        TABLE.setRowIdProperty(ID);
        // Slot order is the column order you get from Query.select(Beacon.PROPERTIES).
        PROPERTIES[0] = ID;
        PROPERTIES[1] = U_ID;
        PROPERTIES[2] = NAME;
        PROPERTIES[3] = DISTANCE;
        PROPERTIES[4] = ANGLE_1;
        PROPERTIES[5] = ANGLE_2;
        PROPERTIES[6] = GROUP_ID;
        PROPERTIES[7] = BEACON_MAP_ID;
        // Runs after every slot is assigned, so the Beacon built here sees the complete property
        // list.
        defaultValues = new Beacon().newValuesStorage();
    }

    @Override
    public Property.LongProperty getRowIdProperty() {
        return ID;
    }

    @Override
    public ValuesStorage getDefaultValues() {
        return defaultValues;
    }

    /**
     * Default constructor.  Note that all TableModel subclasses must have a no-arg constructor.
     */
    public Beacon() {
        super();
    }

    /**
     * The cursor constructor populates the TableModel with the current entry contents of a Cursor.  Cursors cannot
     * be typed, so it is up to the caller to ensure the Cursor contains the correct fields.  When the Cursor is
     * from a Query on this table, this is easily achieved by
     * using Query.select(Beacon.PROPERTIES)
     * @param cursor an open SquidCursor, pointing to an entry from this table
     */
    public Beacon(SquidCursor<Beacon> cursor) {
        // Calls the no-arg constructor first, then copies the columns of the row the cursor points
        // at. The cursor must already be positioned on a row.
        this();
        readPropertiesFromCursor(cursor);
    }

    /**
     * The values constructor populates the TableModel from a values map, given an appropriate key set
     * @param values a map from which to populate the TableModel.  Must contain keys with the same
     *               names as this model's properties (as returned by Property#getName())
     */
    public Beacon(Map<String, Object> values) {
        // Same as the selective constructor with all eight PROPERTIES.
        this(values, PROPERTIES);
    }

    /**
     * A more restrictive form of the values constructor - populates a TableModel with only the specified
     * properties from a values map
     * @param values a map from which to populate the TableModel
     * @param properties An array of Properties to read from the map.  Can be used to selectively
     *                   read values from a map with more keys than this table has fields
     */
    public Beacon(Map<String, Object> values, Property<?>... properties) {
        this();
        readPropertiesFromMap(values, properties);
    }

    /**
     * Covariant return, so callers get a Beacon without casting.
     */
    @Override
    public Beacon clone() {
        return (Beacon)super.clone();
    }

    /**
     * @return Beacon ID
     */
    @Override
    public long getId() {
        return super.getRowId();
    }

    /**
     * Sets the value of Beacon ID.  Note - the value will not actually be written to
     * the database until the model is saved.
     * @param Id
     */
    @Override
    public Beacon setId(long Id) {
        super.setRowId(Id);
        return this;
    }

    /**
     * @return Beacon UUID - Beacon_mac_Major_Minor
     */
    public String getUId() {
        return get(U_ID);
    }

    /**
     * Sets the value of Beacon UUID - Beacon_mac_Major_Minor.  Note - the value will not actually be written to
     * the database until the model is saved.
     * @param UId
     */
    public Beacon setUId(String UId) {
        set(U_ID, UId);
        return this;
    }

    /**
     * @return Beacon名字
     */
    public String getName() {
        return get(NAME);
    }

    /**
     * Sets the value of Beacon名字.  Note - the value will not actually be written to
     * the database until the model is saved.
     * @param Name
     */
    public Beacon setName(String Name) {
        set(NAME, Name);
        return this;
    }

    /**
     * @return 訊號強度 Rssi
     */
    public Integer getDistance() {
        // Despite the name, this holds an RSSI threshold. BeaconDb.getMatchBeacon matches only
        // when the observed rssi is at least this value.
        return get(DISTANCE);
    }

    /**
     * Sets the value of 訊號強度 Rssi.  Note - the value will not actually be written to
     * the database until the model is saved.
     * @param Distance
     */
    public Beacon setDistance(Integer Distance) {
        set(DISTANCE, Distance);
        return this;
    }

    /**
     * @return Azimuth角度1
     */
    public Integer getAngle1() {
        // Lower bound of the azimuth range. getMatchBeacon requires ANGLE_1 <= azimuth <= ANGLE_2,
        // with both ends inclusive.
        return get(ANGLE_1);
    }

    /**
     * Sets the value of Azimuth角度1.  Note - the value will not actually be written to
     * the database until the model is saved.
     * @param Angle1
     */
    public Beacon setAngle1(Integer Angle1) {
        set(ANGLE_1, Angle1);
        return this;
    }

    /**
     * @return Azimuth角度2
     */
    public Integer getAngle2() {
        // Upper bound of the azimuth range that getMatchBeacon checks.
        return get(ANGLE_2);
    }

    /**
     * Sets the value of Azimuth角度2.  Note - the value will not actually be written to
     * the database until the model is saved.
     * @param Angle2
     */
    public Beacon setAngle2(Integer Angle2) {
        set(ANGLE_2, Angle2);
        return this;
    }

    /**
     * @return Group ID(U_ID)
     */
    public String getGroupId() {
        // Ties the beacon to push messages and dish categories with the same group id. See
        // BeaconDb.getBeacon and isMatchBeacon.
        return get(GROUP_ID);
    }

    /**
     * Sets the value of Group ID(U_ID).  Note - the value will not actually be written to
     * the database until the model is saved.
     * @param GroupId
     */
    public Beacon setGroupId(String GroupId) {
        set(GROUP_ID, GroupId);
        return this;
    }

    /**
     * @return Beacon地圖ID
     */
    public String getBeaconMapId() {
        return get(BEACON_MAP_ID);
    }

    /**
     * Sets the value of Beacon地圖ID.  Note - the value will not actually be written to
     * the database until the model is saved.
     * @param BeaconMapId
     */
    public Beacon setBeaconMapId(String BeaconMapId) {
        set(BEACON_MAP_ID, BeaconMapId);
        return this;
    }

    /**
     * Same effect as setId, with a Beacon return type for chaining.
     */
    @Override
    public Beacon setRowId(long rowid) {
        super.setRowId(rowid);
        return this;
    }

}
