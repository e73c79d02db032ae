/*
 * SquiDB table model for the Groups table. Each static Property names one column, PROPERTIES lists
 * all nineteen in a fixed order, and the getters and setters read and write a column through the
 * model's get and set. Static initialisers run top to bottom, so TABLE is built while PROPERTIES
 * is still empty and the array is filled further down. defaultValues is created last, after every
 * column exists. The columns match those declared in GroupSpec.
 */
package org.pelvovan.chtbeacon;

import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.Map;

/**
 * The class for the `Groups` table.
 */
public class Group extends TableModel {

    /**
     * Sized for exactly the nineteen columns assigned in the static block below; adding a column
     * means growing this array and assigning the new index.
     */
    public static final Property<?>[] PROPERTIES = new Property<?>[19];

    /**
     * Built while PROPERTIES is still empty; its entries are assigned in the static block below.
     */
    public static final Table TABLE = new Table(Group.class, PROPERTIES, "Groups", null);

    public static final TableModelName TABLE_MODEL_NAME = new TableModelName(Group.class, TABLE.getName());

    /**
     * The numeric row id column _id, separate from the string column named Id held by U_ID.
     */
    public static final Property.LongProperty ID = new Property.LongProperty(TABLE_MODEL_NAME, "_id", "PRIMARY KEY AUTOINCREMENT");

    static {
        // Marks ID as the table's row id property, the same one getRowIdProperty returns.
        TABLE.setRowIdProperty(ID);
    }

    /**
     * The column named Id holds a string identifier, while the numeric key lives in _id;
     * EventManager looks groups up by this column.
     */
    public static final Property.StringProperty U_ID = new Property.StringProperty(TABLE_MODEL_NAME, "Id");

    public static final Property.StringProperty NAME = new Property.StringProperty(TABLE_MODEL_NAME, "Name");

    public static final Property.StringProperty DESCRIPTION = new Property.StringProperty(TABLE_MODEL_NAME, "Description");

    public static final Property.StringProperty LOGO_IMG_URL = new Property.StringProperty(TABLE_MODEL_NAME, "LogoImgUrl");

    public static final Property.StringProperty IMG_URL = new Property.StringProperty(TABLE_MODEL_NAME, "ImgUrl");

    public static final Property.StringProperty IMG_DESCRIPTION = new Property.StringProperty(TABLE_MODEL_NAME, "ImgDescription");

    public static final Property.StringProperty YOUTUBE_URL = new Property.StringProperty(TABLE_MODEL_NAME, "YoutubeUrl");

    public static final Property.StringProperty PARENT_GROUP_ID = new Property.StringProperty(TABLE_MODEL_NAME, "ParentGroupId");

    public static final Property.StringProperty ROLE_ID = new Property.StringProperty(TABLE_MODEL_NAME, "RoleId");

    public static final Property.StringProperty STORE_BEACON_ID = new Property.StringProperty(TABLE_MODEL_NAME, "StoreBeaconId");

    public static final Property.StringProperty LINK_URL = new Property.StringProperty(TABLE_MODEL_NAME, "LinkUrl");

    public static final Property.StringProperty BUSINESS_START_TIME = new Property.StringProperty(TABLE_MODEL_NAME, "BusinessStartTime");

    public static final Property.StringProperty BUSINESS_END_TIME = new Property.StringProperty(TABLE_MODEL_NAME, "BusinessEndTime");

    public static final Property.StringProperty POSITION = new Property.StringProperty(TABLE_MODEL_NAME, "Position");

    public static final Property.StringProperty PANORAMA_URL = new Property.StringProperty(TABLE_MODEL_NAME, "PanoramaUrl");

    public static final Property.StringProperty PLAN_URL = new Property.StringProperty(TABLE_MODEL_NAME, "PlanUrl");

    /**
     * The column name is PlanUrl_small, keeping the underscore and lower case.
     */
    public static final Property.StringProperty PLANURL_SMALL = new Property.StringProperty(TABLE_MODEL_NAME, "PlanUrl_small");

    public static final Property.StringProperty MARK = new Property.StringProperty(TABLE_MODEL_NAME, "Mark");

    static {
        // The index order here is the column order of PROPERTIES, which the map constructor uses
        // when no column list is given.
        PROPERTIES[0] = ID;
        PROPERTIES[1] = U_ID;
        PROPERTIES[2] = NAME;
        PROPERTIES[3] = DESCRIPTION;
        PROPERTIES[4] = LOGO_IMG_URL;
        PROPERTIES[5] = IMG_URL;
        PROPERTIES[6] = IMG_DESCRIPTION;
        PROPERTIES[7] = YOUTUBE_URL;
        PROPERTIES[8] = PARENT_GROUP_ID;
        PROPERTIES[9] = ROLE_ID;
        PROPERTIES[10] = STORE_BEACON_ID;
        PROPERTIES[11] = LINK_URL;
        PROPERTIES[12] = BUSINESS_START_TIME;
        PROPERTIES[13] = BUSINESS_END_TIME;
        PROPERTIES[14] = POSITION;
        PROPERTIES[15] = PANORAMA_URL;
        PROPERTIES[16] = PLAN_URL;
        PROPERTIES[17] = PLANURL_SMALL;
        PROPERTIES[18] = MARK;
    }

    /**
     * Made by creating a Group during static initialisation, after all the properties above are
     * set; getDefaultValues hands out this one shared instance.
     */
    protected static final ValuesStorage defaultValues = new Group().newValuesStorage();

    @Override
    public Property.LongProperty getRowIdProperty() {
        return ID;
    }

    @Override
    public ValuesStorage getDefaultValues() {
        return defaultValues;
    }

    public Group() {
        super();
    }

    /**
     * Builds a model from the row the cursor is positioned on.
     */
    public Group(SquidCursor<Group> cursor) {
        this();
        readPropertiesFromCursor(cursor);
    }

    /**
     * Reads every column in PROPERTIES from the map.
     */
    public Group(Map<String, Object> values) {
        this(values, PROPERTIES);
    }

    /**
     * Reads only the given columns from the map; the rest stay as on a new model.
     */
    public Group(Map<String, Object> values, Property<?> ... withProperties) {
        this();
        readPropertiesFromMap(values, withProperties);
    }

    /**
     * Only narrows the return type of the superclass clone.
     */
    @Override
    public Group clone() {
        return (Group) super.clone();
    }

    /**
     * getId and setId work on the _id row id, not on the U_ID string.
     */
    @Override
    public long getId() {
        return super.getRowId();
    }

    @Override
    public Group setId(long Id) {
        super.setRowId(Id);
        return this;
    }

    /**
     * Reads the Id column, the string key that messages' group ids are matched against.
     */
    public String getUId() {
        return get(U_ID);
    }

    /**
     * Setters return this so calls can be chained, as in new Group().setUId(a).setName(b).
     */
    public Group setUId(String UId) {
        set(U_ID, UId);
        return this;
    }

    public String getName() {
        return get(NAME);
    }

    public Group setName(String Name) {
        set(NAME, Name);
        return this;
    }

    public String getDescription() {
        return get(DESCRIPTION);
    }

    public Group setDescription(String Description) {
        set(DESCRIPTION, Description);
        return this;
    }

    public String getLogoImgUrl() {
        return get(LOGO_IMG_URL);
    }

    public Group setLogoImgUrl(String LogoImgUrl) {
        set(LOGO_IMG_URL, LogoImgUrl);
        return this;
    }

    public String getImgUrl() {
        return get(IMG_URL);
    }

    public Group setImgUrl(String ImgUrl) {
        set(IMG_URL, ImgUrl);
        return this;
    }

    public String getImgDescription() {
        return get(IMG_DESCRIPTION);
    }

    public Group setImgDescription(String ImgDescription) {
        set(IMG_DESCRIPTION, ImgDescription);
        return this;
    }

    public String getYoutubeUrl() {
        return get(YOUTUBE_URL);
    }

    public Group setYoutubeUrl(String YoutubeUrl) {
        set(YOUTUBE_URL, YoutubeUrl);
        return this;
    }

    public String getParentGroupId() {
        return get(PARENT_GROUP_ID);
    }

    public Group setParentGroupId(String ParentGroupId) {
        set(PARENT_GROUP_ID, ParentGroupId);
        return this;
    }

    public String getRoleId() {
        return get(ROLE_ID);
    }

    public Group setRoleId(String RoleId) {
        set(ROLE_ID, RoleId);
        return this;
    }

    public String getStoreBeaconId() {
        return get(STORE_BEACON_ID);
    }

    public Group setStoreBeaconId(String StoreBeaconId) {
        set(STORE_BEACON_ID, StoreBeaconId);
        return this;
    }

    public String getLinkUrl() {
        return get(LINK_URL);
    }

    public Group setLinkUrl(String LinkUrl) {
        set(LINK_URL, LinkUrl);
        return this;
    }

    public String getBusinessStartTime() {
        return get(BUSINESS_START_TIME);
    }

    public Group setBusinessStartTime(String BusinessStartTime) {
        set(BUSINESS_START_TIME, BusinessStartTime);
        return this;
    }

    public String getBusinessEndTime() {
        return get(BUSINESS_END_TIME);
    }

    public Group setBusinessEndTime(String BusinessEndTime) {
        set(BUSINESS_END_TIME, BusinessEndTime);
        return this;
    }

    public String getPosition() {
        return get(POSITION);
    }

    public Group setPosition(String Position) {
        set(POSITION, Position);
        return this;
    }

    public String getPanoramaUrl() {
        return get(PANORAMA_URL);
    }

    public Group setPanoramaUrl(String PanoramaUrl) {
        set(PANORAMA_URL, PanoramaUrl);
        return this;
    }

    public String getPlanUrl() {
        return get(PLAN_URL);
    }

    public Group setPlanUrl(String PlanUrl) {
        set(PLAN_URL, PlanUrl);
        return this;
    }

    public String getPlanurlSmall() {
        return get(PLANURL_SMALL);
    }

    public Group setPlanurlSmall(String planurlSmall) {
        set(PLANURL_SMALL, planurlSmall);
        return this;
    }

    public String getMark() {
        return get(MARK);
    }

    public Group setMark(String Mark) {
        set(MARK, Mark);
        return this;
    }

    /**
     * Overridden only to return Group instead of the superclass type, so chained calls keep the
     * Group type.
     */
    @Override
    public Group setRowId(long rowid) {
        super.setRowId(rowid);
        return this;
    }
}
