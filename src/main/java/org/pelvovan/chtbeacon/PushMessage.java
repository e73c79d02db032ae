/*
 * Maps one row of the PushMessages SQLite table to an object through SquidB, in the same shape as
 * InboxMessage but with 25 columns covering names, links, plan and panorama URLs, status and type
 * codes, and scheduling times. The static block fills PROPERTIES and registers _id as the row id,
 * getters and setters go through the inherited get and set and return this, and the Item methods
 * defer to static methods of PushMessageSpec. Dates and times are kept as strings, and the
 * constants at the end give date and time patterns.
 */
package org.pelvovan.chtbeacon;

import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.Map;

public class PushMessage extends TableModel implements Item {

    /**
     * Length 25 must equal the slots 0 to 24 filled in the static block; adding a column means
     * raising this size and adding a slot, or a slot stays null or the assignment overflows.
     */
    public static final Property<?>[] PROPERTIES = new Property[25];

    /**
     * Constructed before PROPERTIES is filled; the table is named PushMessages.
     */
    public static final Table TABLE = new Table(PushMessage.class, PROPERTIES, "PushMessages", null);

    /**
     * Each column constant below passes this in, so it must stay declared above them.
     */
    public static final TableModelName TABLE_MODEL_NAME = new TableModelName(PushMessage.class, TABLE.getName());

    /**
     * Column _id with PRIMARY KEY AUTOINCREMENT, so SQLite supplies it on insert when unset;
     * getId, setId and getRowIdProperty all use it.
     */
    public static final Property.LongProperty ID = new Property.LongProperty(TABLE_MODEL_NAME, "_id", "PRIMARY KEY AUTOINCREMENT");

    @Override
    public Property.LongProperty getRowIdProperty() {
        return ID;
    }

    /**
     * Java name U_ID but SQL column Id, distinct from the _id row id; getItemUID returns this
     * string.
     */
    public static final Property.StringProperty U_ID = new Property.StringProperty(TABLE_MODEL_NAME, "Id");

    public static final Property.StringProperty NAME = new Property.StringProperty(TABLE_MODEL_NAME, "Name");

    public static final Property.StringProperty DESCRIPTION = new Property.StringProperty(TABLE_MODEL_NAME, "Description");

    public static final Property.StringProperty IMAGE_URL = new Property.StringProperty(TABLE_MODEL_NAME, "ImageUrl");

    public static final Property.StringProperty YOUTUBE_URL = new Property.StringProperty(TABLE_MODEL_NAME, "YoutubeUrl");

    /**
     * Same column name as in InboxMessage, but it sits in slot 6 here and slot 2 there, so code
     * that walks PROPERTIES by index cannot share indexes between the two models.
     */
    public static final Property.StringProperty GROUP_ID = new Property.StringProperty(TABLE_MODEL_NAME, "GroupId");

    public static final Property.StringProperty LINK_URL = new Property.StringProperty(TABLE_MODEL_NAME, "LinkUrl");

    public static final Property.StringProperty DETAIL_ID = new Property.StringProperty(TABLE_MODEL_NAME, "DetailId");

    public static final Property.StringProperty PANORAMA_URL = new Property.StringProperty(TABLE_MODEL_NAME, "PanoramaUrl");

    /**
     * Column names PlanUrl_Full and PlanUrl_Partial keep their underscores; only the Java names
     * and accessors such as getPlanurlFull flatten them.
     */
    public static final Property.StringProperty PLANURL_FULL = new Property.StringProperty(TABLE_MODEL_NAME, "PlanUrl_Full");

    public static final Property.StringProperty PLANURL_PARTIAL = new Property.StringProperty(TABLE_MODEL_NAME, "PlanUrl_Partial");

    /**
     * STATUS, CATEGORY and TYPE hold bare integer codes; nothing here names or checks their
     * values, so the setters store whatever Integer they receive.
     */
    public static final Property.IntegerProperty STATUS = new Property.IntegerProperty(TABLE_MODEL_NAME, "Status");

    public static final Property.BooleanProperty PAUSE_PUSH = new Property.BooleanProperty(TABLE_MODEL_NAME, "PausePush");

    public static final Property.IntegerProperty CATEGORY = new Property.IntegerProperty(TABLE_MODEL_NAME, "Category");

    public static final Property.IntegerProperty TYPE = new Property.IntegerProperty(TABLE_MODEL_NAME, "Type");

    /**
     * Times are strings, so SQL compares them as text: if written as zero-padded HH:mm like
     * TIME_FORMAT, 09:30 sorts before 10:00, but an unpadded 9:30 would sort after it.
     */
    public static final Property.StringProperty START_TIME = new Property.StringProperty(TABLE_MODEL_NAME, "StartTime");

    public static final Property.StringProperty END_TIME = new Property.StringProperty(TABLE_MODEL_NAME, "EndTime");

    public static final Property.IntegerProperty WEEK_DAYS = new Property.IntegerProperty(TABLE_MODEL_NAME, "WeekDays");

    public static final Property.StringProperty OPEN_TIME = new Property.StringProperty(TABLE_MODEL_NAME, "OpenTime");

    public static final Property.StringProperty CLOSE_TIME = new Property.StringProperty(TABLE_MODEL_NAME, "CloseTime");

    public static final Property.BooleanProperty FULL_PUSH = new Property.BooleanProperty(TABLE_MODEL_NAME, "FullPush");

    /**
     * LAST_RECEIVE_DATE, UPDATE_TIME and CREATE_TIME are plain strings too; no format is enforced
     * when they are set.
     */
    public static final Property.StringProperty LAST_RECEIVE_DATE = new Property.StringProperty(TABLE_MODEL_NAME, "LastReceiveDate");

    public static final Property.StringProperty UPDATE_TIME = new Property.StringProperty(TABLE_MODEL_NAME, "UpdateTime");

    public static final Property.StringProperty CREATE_TIME = new Property.StringProperty(TABLE_MODEL_NAME, "CreateTime");

    static {
        // TABLE was built before ID existed, so the row id is attached here.
        TABLE.setRowIdProperty(ID);
        PROPERTIES[0] = ID;
        PROPERTIES[1] = U_ID;
        PROPERTIES[2] = NAME;
        PROPERTIES[3] = DESCRIPTION;
        PROPERTIES[4] = IMAGE_URL;
        PROPERTIES[5] = YOUTUBE_URL;
        PROPERTIES[6] = GROUP_ID;
        PROPERTIES[7] = LINK_URL;
        PROPERTIES[8] = DETAIL_ID;
        PROPERTIES[9] = PANORAMA_URL;
        PROPERTIES[10] = PLANURL_FULL;
        PROPERTIES[11] = PLANURL_PARTIAL;
        PROPERTIES[12] = STATUS;
        PROPERTIES[13] = PAUSE_PUSH;
        PROPERTIES[14] = CATEGORY;
        PROPERTIES[15] = TYPE;
        PROPERTIES[16] = START_TIME;
        PROPERTIES[17] = END_TIME;
        PROPERTIES[18] = WEEK_DAYS;
        PROPERTIES[19] = OPEN_TIME;
        PROPERTIES[20] = CLOSE_TIME;
        PROPERTIES[21] = FULL_PUSH;
        PROPERTIES[22] = LAST_RECEIVE_DATE;
        PROPERTIES[23] = UPDATE_TIME;
        PROPERTIES[24] = CREATE_TIME;
    }

    /**
     * Placed after the static block so the instance built here sees a filled PROPERTIES array; all
     * instances share this one storage through getDefaultValues.
     */
    protected static final ValuesStorage defaultValues = new PushMessage().newValuesStorage();

    @Override
    public ValuesStorage getDefaultValues() {
        return defaultValues;
    }

    public PushMessage() {
        super();
    }

    /**
     * Fills the new model from the cursor's current row through readPropertiesFromCursor.
     */
    public PushMessage(SquidCursor<PushMessage> c) {
        this();
        readPropertiesFromCursor(c);
    }

    public PushMessage(Map<String, Object> values) {
        this(values, PROPERTIES);
    }

    /**
     * Starts from a fresh model and reads only the listed properties; the one-argument constructor
     * passes the full PROPERTIES list.
     */
    public PushMessage(Map<String, Object> values, Property<?>... onlyUpdateTheseProperties) {
        this();
        readPropertiesFromMap(values, onlyUpdateTheseProperties);
    }

    @Override
    public PushMessage clone() {
        // Narrows the inherited clone result so callers need no cast.
        return (PushMessage) super.clone();
    }

    @Override
    public long getId() {
        // The model id is the _id row id, not the Id column that getUId reads.
        return super.getRowId();
    }

    @Override
    public PushMessage setId(long Id) {
        // Calls super.setRowId directly rather than the override below.
        super.setRowId(Id);
        return this;
    }

    public String getUId() {
        return get(U_ID);
    }

    public PushMessage setUId(String UId) {
        set(U_ID, UId);
        return this;
    }

    public String getName() {
        return get(NAME);
    }

    public PushMessage setName(String Name) {
        set(NAME, Name);
        return this;
    }

    public String getDescription() {
        return get(DESCRIPTION);
    }

    public PushMessage setDescription(String Description) {
        set(DESCRIPTION, Description);
        return this;
    }

    public String getImageUrl() {
        return get(IMAGE_URL);
    }

    public PushMessage setImageUrl(String ImageUrl) {
        set(IMAGE_URL, ImageUrl);
        return this;
    }

    public String getYoutubeUrl() {
        return get(YOUTUBE_URL);
    }

    public PushMessage setYoutubeUrl(String YoutubeUrl) {
        set(YOUTUBE_URL, YoutubeUrl);
        return this;
    }

    public String getGroupId() {
        return get(GROUP_ID);
    }

    public PushMessage setGroupId(String GroupId) {
        set(GROUP_ID, GroupId);
        return this;
    }

    public String getLinkUrl() {
        return get(LINK_URL);
    }

    public PushMessage setLinkUrl(String LinkUrl) {
        set(LINK_URL, LinkUrl);
        return this;
    }

    public String getDetailId() {
        return get(DETAIL_ID);
    }

    public PushMessage setDetailId(String DetailId) {
        set(DETAIL_ID, DetailId);
        return this;
    }

    public String getPanoramaUrl() {
        return get(PANORAMA_URL);
    }

    public PushMessage setPanoramaUrl(String PanoramaUrl) {
        set(PANORAMA_URL, PanoramaUrl);
        return this;
    }

    public String getPlanurlFull() {
        return get(PLANURL_FULL);
    }

    public PushMessage setPlanurlFull(String planurlFull) {
        set(PLANURL_FULL, planurlFull);
        return this;
    }

    public String getPlanurlPartial() {
        return get(PLANURL_PARTIAL);
    }

    public PushMessage setPlanurlPartial(String planurlPartial) {
        set(PLANURL_PARTIAL, planurlPartial);
        return this;
    }

    public Integer getStatus() {
        return get(STATUS);
    }

    public PushMessage setStatus(Integer Status) {
        set(STATUS, Status);
        return this;
    }

    public Boolean isPausePush() {
        return get(PAUSE_PUSH);
    }

    public PushMessage setIsPausePush(Boolean PausePush) {
        set(PAUSE_PUSH, PausePush);
        return this;
    }

    public Integer getCategory() {
        return get(CATEGORY);
    }

    public PushMessage setCategory(Integer Category) {
        set(CATEGORY, Category);
        return this;
    }

    public Integer getType() {
        return get(TYPE);
    }

    public PushMessage setType(Integer Type) {
        set(TYPE, Type);
        return this;
    }

    public String getStartTime() {
        return get(START_TIME);
    }

    public PushMessage setStartTime(String StartTime) {
        set(START_TIME, StartTime);
        return this;
    }

    public String getEndTime() {
        return get(END_TIME);
    }

    public PushMessage setEndTime(String EndTime) {
        set(END_TIME, EndTime);
        return this;
    }

    public Integer getWeekDays() {
        return get(WEEK_DAYS);
    }

    public PushMessage setWeekDays(Integer WeekDays) {
        set(WEEK_DAYS, WeekDays);
        return this;
    }

    public String getOpenTime() {
        return get(OPEN_TIME);
    }

    public PushMessage setOpenTime(String OpenTime) {
        set(OPEN_TIME, OpenTime);
        return this;
    }

    public String getCloseTime() {
        return get(CLOSE_TIME);
    }

    public PushMessage setCloseTime(String CloseTime) {
        set(CLOSE_TIME, CloseTime);
        return this;
    }

    public Boolean isFullPush() {
        return get(FULL_PUSH);
    }

    public PushMessage setIsFullPush(Boolean FullPush) {
        set(FULL_PUSH, FullPush);
        return this;
    }

    public String getLastReceiveDate() {
        return get(LAST_RECEIVE_DATE);
    }

    public PushMessage setLastReceiveDate(String LastReceiveDate) {
        set(LAST_RECEIVE_DATE, LastReceiveDate);
        return this;
    }

    public String getUpdateTime() {
        return get(UPDATE_TIME);
    }

    public PushMessage setUpdateTime(String UpdateTime) {
        set(UPDATE_TIME, UpdateTime);
        return this;
    }

    public String getCreateTime() {
        return get(CREATE_TIME);
    }

    public PushMessage setCreateTime(String CreateTime) {
        set(CREATE_TIME, CreateTime);
        return this;
    }

    @Override
    public void readFromCursor(SquidCursor cursor) {
        // PushMessageSpec.readFromCursor receives this object together with the cursor.
        PushMessageSpec.readFromCursor(this, cursor);
    }

    @Override
    public String getItemName() {
        return PushMessageSpec.getItemName(this);
    }

    @Override
    public String getItemUID() {
        // Item UID comes from PushMessageSpec, given this model.
        return PushMessageSpec.getItemUID(this);
    }

    @Override
    public PushMessage setRowId(long rowid) {
        super.setRowId(rowid);
        return this;
    }

    /**
     * In Java date patterns upper-case MM is month, while lower-case mm in TIME_FORMAT is minutes;
     * swapping the case silently changes the meaning.
     */
    public static final String DATE_FORMAT = "yyyy/MM/dd";

    /**
     * HH is the 24-hour clock, 00 to 23, unlike hh which counts 12 hours.
     */
    public static final String TIME_FORMAT = "HH:mm";

    /**
     * Taken from PushMessageSpec rather than spelled out here, so the two always hold the same
     * pattern.
     */
    public static final String DATE_TIME_FORMAT = PushMessageSpec.DATE_TIME_FORMAT;
}
