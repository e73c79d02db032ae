/*
 * Maps rows of the SQLite table CatTable to a SquidDB model whose columns are typed Property
 * constants. Static initialisation runs in declaration order. First PROPERTIES is allocated with
 * 16 empty slots, and TABLE and TABLE_MODEL_NAME are built from it. Then each column Property is
 * bound to TABLE_MODEL_NAME, and a later static block fills the array. Instances are loaded from a
 * cursor row or a map and read or changed through chained getters and setters.
 */
package org.pelvovan.share.entity;

import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.Map;

/**
 * A {@link TableModel} class for the database table 'CatTable'.
 */
public class MenuTable extends TableModel {

    /** The properties (columns) of the CatTable table */
    public static final Property<?>[] PROPERTIES = new Property<?>[16];

    /**
     * The array handed over here is still empty at this point; the second static block fills its
     * slots.
     */
    public static final Table TABLE = new Table(MenuTable.class, PROPERTIES, "CatTable", null);

    public static final TableModelName TABLE_MODEL_NAME = new TableModelName(MenuTable.class, TABLE.getName());

    public static final Property.LongProperty ID = new Property.LongProperty(TABLE_MODEL_NAME, "_id", "PRIMARY KEY AUTOINCREMENT");

    static {
        // Registers ID as the row id column, the same property getRowIdProperty returns.
        TABLE.setRowIdProperty(ID);
    }
    /**
     * Names the same _id column as ID, so the row id can also be read as an Integer through
     * getMenuid.
     */
    public static final Property.IntegerProperty MENUID = new Property.IntegerProperty(TABLE_MODEL_NAME, "_id");
    public static final Property.StringProperty TITLE = new Property.StringProperty(TABLE_MODEL_NAME, "title_tw");
    public static final Property.StringProperty IMAGEFILENAME = new Property.StringProperty(TABLE_MODEL_NAME, "imagefilename");
    public static final Property.StringProperty EXTRA = new Property.StringProperty(TABLE_MODEL_NAME, "extra");
    public static final Property.StringProperty P_1 = new Property.StringProperty(TABLE_MODEL_NAME, "p1");
    public static final Property.StringProperty P_2 = new Property.StringProperty(TABLE_MODEL_NAME, "p2");
    public static final Property.StringProperty ADDRESS = new Property.StringProperty(TABLE_MODEL_NAME, "address");
    public static final Property.StringProperty TEL = new Property.StringProperty(TABLE_MODEL_NAME, "tel");
    public static final Property.StringProperty TITLEEN = new Property.StringProperty(TABLE_MODEL_NAME, "title_en");
    /**
     * MenuDb.getChildrenMenus filters on this column to find the rows under one parent.
     */
    public static final Property.IntegerProperty PARENTID = new Property.IntegerProperty(TABLE_MODEL_NAME, "parentid");
    public static final Property.IntegerProperty DOWNTYPE = new Property.IntegerProperty(TABLE_MODEL_NAME, "downtype");
    public static final Property.IntegerProperty CELLTYPE = new Property.IntegerProperty(TABLE_MODEL_NAME, "celltype");
    /**
     * MenuDb.getChildrenMenus sorts sibling rows ascending by this column.
     */
    public static final Property.IntegerProperty ORDERID = new Property.IntegerProperty(TABLE_MODEL_NAME, "orderid");
    public static final Property.DoubleProperty LAT = new Property.DoubleProperty(TABLE_MODEL_NAME, "lat");
    public static final Property.DoubleProperty LNG = new Property.DoubleProperty(TABLE_MODEL_NAME, "lng");


    static {
        // Each index from 0 to 15 is assigned once, in declaration order; a new column needs a new
        // slot and a larger array size.
        PROPERTIES[0] = ID;
        PROPERTIES[1] = MENUID;
        PROPERTIES[2] = TITLE;
        PROPERTIES[3] = IMAGEFILENAME;
        PROPERTIES[4] = EXTRA;
        PROPERTIES[5] = P_1;
        PROPERTIES[6] = P_2;
        PROPERTIES[7] = ADDRESS;
        PROPERTIES[8] = TEL;
        PROPERTIES[9] = TITLEEN;
        PROPERTIES[10] = PARENTID;
        PROPERTIES[11] = DOWNTYPE;
        PROPERTIES[12] = CELLTYPE;
        PROPERTIES[13] = ORDERID;
        PROPERTIES[14] = LAT;
        PROPERTIES[15] = LNG;
    }

    @Override
    public Property.LongProperty getRowIdProperty(){
        return ID;
    }

    @Override
    public ValuesStorage getDefaultValues(){
        // Returns one storage shared by all instances, built by a throwaway instance during class
        // initialisation. Nothing is put into it, so columns have no default values.
        return defaultValues;
    }

    /** The default values storage object for the CatTable table */
    protected static final ValuesStorage defaultValues = new MenuTable().newValuesStorage();

    /**
     * Constructs an empty model object.
     */
    public MenuTable() {
        // This section intentionally left blank
    }

    /**
     * Constructs a model from data returned by a cursor
     *
     * @param cursor The cursor to read
     * @see SquidCursor
     */
    public MenuTable(SquidCursor<MenuTable> cursor) {
        this();
        // Reads every property the cursor carries into this model.
        readPropertiesFromCursor(cursor);
    }

    /**
     * @param values The map of values to read
     */
    public MenuTable(Map<String, Object> values) {
        // Reads all 16 columns from the map.
        this(values, PROPERTIES);
    }

    /**
     * @param values The map of values to read
     * @param withProperties The subset of {@link Property properties} to read
     */
    public MenuTable(Map<String, Object> values, Property<?>... withProperties) {
        this();
        // Only the keys for withProperties are read; other entries in the map are ignored.
        readPropertiesFromMap(values, withProperties);
    }

    /**
     * @return a shallow copy of this model object
     */
    @Override
    public MenuTable clone() {
        return (MenuTable) super.clone();
    }

/*******************************************************************************/
/*  Methods below this line are accessors for columns of the CatTable table    */
/*******************************************************************************/

    @Override
    public long getId() {
        // Reads the row id that ID maps, returned as a primitive long.
        return super.getRowId();
    }

    @Override
    public MenuTable setId(long id){
        // Returns this so calls can be chained, like every setter below.
        super.setRowId(id);
        return this;
    }

    /**
     * Reads _id as a boxed Integer through MENUID, the same column getId returns as a long.
     */
    public Integer getMenuid() {
        return get(MENUID);
    }

    /**
     * Writes the _id column, the same column that setId and setRowId change.
     */
    public MenuTable setMenuid(Integer menuid) {
        set(MENUID, menuid);
        return this;
    }


    /**
     * Reads title_tw; the English title is kept separately in title_en through getTitleen.
     */
    public String getTitle() {
        return get(TITLE);
    }

    public MenuTable setTitle(String title) {
        set(TITLE, title);
        return this;
    }

    public String getImagefilename() {
        return get(IMAGEFILENAME);
    }

    public MenuTable setImagefilename(String imagefilename) {
        set(IMAGEFILENAME, imagefilename);
        return this;
    }

    public String getExtra() {
        return get(EXTRA);
    }

    public MenuTable setExtra(String extra) {
        set(EXTRA, extra);
        return this;
    }

    public String getP1() {
        return get(P_1);
    }

    public MenuTable setP1(String p1) {
        set(P_1, p1);
        return this;
    }

    public String getP2() {
        return get(P_2);
    }

    public MenuTable setP2(String p2) {
        set(P_2, p2);
        return this;
    }

    public String getAddress() {
        return get(ADDRESS);
    }

    public MenuTable setAddress(String address) {
        set(ADDRESS, address);
        return this;
    }

    public String getTel() {
        return get(TEL);
    }

    public MenuTable setTel(String tel) {
        set(TEL, tel);
        return this;
    }

    public String getTitleen() {
        return get(TITLEEN);
    }

    public MenuTable setTitleen(String titleen) {
        set(TITLEEN, titleen);
        return this;
    }

    /**
     * Holds the id of the parent row, used to build the menu tree one level at a time.
     */
    public Integer getParentid() {
        return get(PARENTID);
    }

    public MenuTable setParentid(Integer parentid) {
        set(PARENTID, parentid);
        return this;
    }

    public Integer getDowntype() {
        return get(DOWNTYPE);
    }

    public MenuTable setDowntype(Integer downtype) {
        set(DOWNTYPE, downtype);
        return this;
    }

    public Integer getCelltype() {
        return get(CELLTYPE);
    }

    public MenuTable setCelltype(Integer celltype) {
        set(CELLTYPE, celltype);
        return this;
    }

    /**
     * Sort key among rows that share a parent.
     */
    public Integer getOrderid() {
        return get(ORDERID);
    }

    public MenuTable setOrderid(Integer orderid) {
        set(ORDERID, orderid);
        return this;
    }

    /**
     * Latitude and longitude are stored as separate double columns.
     */
    public Double getLat() {
        return get(LAT);
    }

    public MenuTable setLat(Double lat){
        set(LAT, lat);
        return this;
    }

    public Double getLng() {
        return get(LNG);
    }

    public MenuTable setLng(Double lng){
        set(LNG, lng);
        return this;
    }

    @Override
    public MenuTable setRowId(long rowid) {
        super.setRowId(rowid);
        return this;
    }
}
