/*
 * Maps one row of the InboxMessages SQLite table to an object through SquidB. Each static Property
 * constant names a column, the static block lists them in PROPERTIES and registers _id as the row
 * id, and the typed getters and setters go through the inherited get and set, returning this so
 * calls chain. The Item methods hand off to static methods of InboxMessageSpec, which call back
 * into this object.
 */
package org.pelvovan.chtbeacon;

import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.Map;

public class InboxMessage extends TableModel implements Item {

    /**
     * The length 13 must equal the slots filled in the static block. A new column needs both a
     * larger size and a new slot, or a slot stays null or the assignment throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final Property<?>[] PROPERTIES = new Property[13];

    /**
     * Built before any PROPERTIES slot is filled; the name InboxMessages matches the tableName
     * given in InboxMessageSpec.
     */
    public static final Table TABLE = new Table(InboxMessage.class, PROPERTIES, "InboxMessages", null);

    /**
     * Every column constant below passes this in, so it must stay declared above them.
     */
    public static final TableModelName TABLE_MODEL_NAME = new TableModelName(InboxMessage.class, TABLE.getName());

    /**
     * Column _id with PRIMARY KEY AUTOINCREMENT, so SQLite supplies the value on insert when none
     * is set; getId and getRowIdProperty both refer to it.
     */
    public static final Property.LongProperty ID = new Property.LongProperty(TABLE_MODEL_NAME, "_id", "PRIMARY KEY AUTOINCREMENT");

    @Override
    public Property.LongProperty getRowIdProperty() {
        return ID;
    }

    /**
     * Java name U_ID but SQL column Id, separate from the _id row id; getItemUID returns this
     * string.
     */
    public static final Property.StringProperty U_ID = new Property.StringProperty(TABLE_MODEL_NAME, "Id");

    public static final Property.StringProperty GROUP_ID = new Property.StringProperty(TABLE_MODEL_NAME, "GroupId");

    public static final Property.StringProperty NAME = new Property.StringProperty(TABLE_MODEL_NAME, "Name");

    public static final Property.StringProperty DESCRIPTION = new Property.StringProperty(TABLE_MODEL_NAME, "Description");

    public static final Property.IntegerProperty CATEGORY = new Property.IntegerProperty(TABLE_MODEL_NAME, "Category");

    public static final Property.StringProperty IMAGE_URL = new Property.StringProperty(TABLE_MODEL_NAME, "ImageUrl");

    public static final Property.StringProperty YOUTUBE_URL = new Property.StringProperty(TABLE_MODEL_NAME, "YoutubeUrl");

    public static final Property.StringProperty LINK_URL = new Property.StringProperty(TABLE_MODEL_NAME, "LinkUrl");

    public static final Property.StringProperty DETAIL_ID = new Property.StringProperty(TABLE_MODEL_NAME, "DetailId");

    public static final Property.BooleanProperty READ = new Property.BooleanProperty(TABLE_MODEL_NAME, "Read");

    public static final Property.StringProperty LAST_RECEIVE_DATE = new Property.StringProperty(TABLE_MODEL_NAME, "LastReceiveDate");

    /**
     * Unlike the other columns, the name isSelected starts lower-case; InboxMessageSpec declares
     * it as primitive boolean while this model exposes Boolean.
     */
    public static final Property.BooleanProperty IS_SELECTED = new Property.BooleanProperty(TABLE_MODEL_NAME, "isSelected");

    static {
        // TABLE was built before ID existed, so the row id is attached here.
        TABLE.setRowIdProperty(ID);
        PROPERTIES[0] = ID;
        PROPERTIES[1] = U_ID;
        PROPERTIES[2] = GROUP_ID;
        PROPERTIES[3] = NAME;
        PROPERTIES[4] = DESCRIPTION;
        PROPERTIES[5] = CATEGORY;
        PROPERTIES[6] = IMAGE_URL;
        PROPERTIES[7] = YOUTUBE_URL;
        PROPERTIES[8] = LINK_URL;
        PROPERTIES[9] = DETAIL_ID;
        PROPERTIES[10] = READ;
        PROPERTIES[11] = LAST_RECEIVE_DATE;
        PROPERTIES[12] = IS_SELECTED;
    }

    /**
     * Declared after the static block so the instance built here sees a filled PROPERTIES array;
     * moved above it, that instance would be made before its columns are listed. All instances
     * share this one storage through getDefaultValues.
     */
    protected static final ValuesStorage defaultValues = new InboxMessage().newValuesStorage();

    @Override
    public ValuesStorage getDefaultValues() {
        return defaultValues;
    }

    public InboxMessage() {
        super();
    }

    public InboxMessage(SquidCursor<InboxMessage> c) {
        this();
        readPropertiesFromCursor(c);
    }

    public InboxMessage(Map<String, Object> values) {
        this(values, PROPERTIES);
    }

    /**
     * Starts from a fresh model and reads only the given properties from the map, so passing NAME
     * alone fills just the Name column.
     */
    public InboxMessage(Map<String, Object> values, Property<?>... onlyUpdateTheseProperties) {
        this();
        readPropertiesFromMap(values, onlyUpdateTheseProperties);
    }

    @Override
    public InboxMessage clone() {
        return (InboxMessage) super.clone();
    }

    @Override
    public long getId() {
        return super.getRowId();
    }

    /**
     * Calls super.setRowId directly rather than the override below, then returns this for
     * chaining.
     */
    @Override
    public InboxMessage setId(long Id) {
        super.setRowId(Id);
        return this;
    }

    public String getUId() {
        return get(U_ID);
    }

    public InboxMessage setUId(String UId) {
        set(U_ID, UId);
        return this;
    }

    public String getGroupId() {
        return get(GROUP_ID);
    }

    public InboxMessage setGroupId(String GroupId) {
        set(GROUP_ID, GroupId);
        return this;
    }

    public String getName() {
        return get(NAME);
    }

    public InboxMessage setName(String Name) {
        set(NAME, Name);
        return this;
    }

    public String getDescription() {
        return get(DESCRIPTION);
    }

    public InboxMessage setDescription(String Description) {
        set(DESCRIPTION, Description);
        return this;
    }

    public Integer getCategory() {
        return get(CATEGORY);
    }

    public InboxMessage setCategory(Integer Category) {
        set(CATEGORY, Category);
        return this;
    }

    public String getImageUrl() {
        return get(IMAGE_URL);
    }

    public InboxMessage setImageUrl(String ImageUrl) {
        set(IMAGE_URL, ImageUrl);
        return this;
    }

    public String getYoutubeUrl() {
        return get(YOUTUBE_URL);
    }

    public InboxMessage setYoutubeUrl(String YoutubeUrl) {
        set(YOUTUBE_URL, YoutubeUrl);
        return this;
    }

    public String getLinkUrl() {
        return get(LINK_URL);
    }

    public InboxMessage setLinkUrl(String LinkUrl) {
        set(LINK_URL, LinkUrl);
        return this;
    }

    public String getDetailId() {
        return get(DETAIL_ID);
    }

    public InboxMessage setDetailId(String DetailId) {
        set(DETAIL_ID, DetailId);
        return this;
    }

    public Boolean isRead() {
        return get(READ);
    }

    public InboxMessage setIsRead(Boolean Read) {
        set(READ, Read);
        return this;
    }

    public String getLastReceiveDate() {
        return get(LAST_RECEIVE_DATE);
    }

    public InboxMessage setLastReceiveDate(String LastReceiveDate) {
        set(LAST_RECEIVE_DATE, LastReceiveDate);
        return this;
    }

    public Boolean isSelected() {
        return get(IS_SELECTED);
    }

    public InboxMessage setIsSelected(Boolean isSelected) {
        set(IS_SELECTED, isSelected);
        return this;
    }

    /**
     * InboxMessageSpec.readFromCursor calls readPropertiesFromCursor on this object, the same step
     * the cursor constructor takes.
     */
    @Override
    public void readFromCursor(SquidCursor cursor) {
        InboxMessageSpec.readFromCursor(this, cursor);
    }

    @Override
    public String getItemName() {
        return InboxMessageSpec.getItemName(this);
    }

    /**
     * Returns the Id column through U_ID, not the numeric _id row id.
     */
    @Override
    public String getItemUID() {
        return InboxMessageSpec.getItemUID(this);
    }

    /**
     * Narrows the return type to InboxMessage so setRowId chains like the other setters.
     */
    @Override
    public InboxMessage setRowId(long rowid) {
        super.setRowId(rowid);
        return this;
    }
}
