/*
 * SquiDB model for the "Michelin" table: it declares 40 typed columns, lists them in one array
 * that the table definition holds, and exposes each column through a boxed getter and a chaining
 * setter that go through TableModel's get and set. Static setup must run in textual order: the
 * array is allocated, then the table, the model name and the columns are built, then the array is
 * filled. After that, a default-values store is built from a throwaway instance. Values move in
 * from a cursor or a map through the constructors. They move out through the getters, which read
 * whatever the model currently holds.
 */
package org.pelvovan.share.entity;

import com.yahoo.squidb.data.SquidCursor;
import com.yahoo.squidb.data.TableModel;
import com.yahoo.squidb.data.ValuesStorage;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Property.BooleanProperty;
import com.yahoo.squidb.sql.Property.DoubleProperty;
import com.yahoo.squidb.sql.Property.IntegerProperty;
import com.yahoo.squidb.sql.Property.LongProperty;
import com.yahoo.squidb.sql.Property.StringProperty;
import com.yahoo.squidb.sql.Table;
import com.yahoo.squidb.sql.TableModelName;

import java.util.Map;

public class Restaurant extends TableModel {
  /**
   * The size must equal the number of assignments in the static block below, which fill indexes 0
   * to 39. Adding a column without growing this throws ArrayIndexOutOfBoundsException during class
   * loading, and growing it without assigning leaves a null entry.
   */
  public static final Property<?>[] PROPERTIES = new Property<?>[40];
  /**
   * The table keeps a reference to this array while its slots are still empty; they are filled
   * later in the static block, before any query can use them.
   */
  public static final Table TABLE = new Table(Restaurant.class, PROPERTIES, "Michelin", null);
  /**
   * Must stay above every column constant, because each one is passed this value and static fields
   * initialize top to bottom; moved lower, the columns would receive null.
   */
  public static final TableModelName TABLE_MODEL_NAME = new TableModelName(Restaurant.class, TABLE.getName());

  /**
   * The SQL column is "_id" with PRIMARY KEY AUTOINCREMENT, and the static block makes it the
   * table's row id.
   */
  public static final LongProperty ID = new LongProperty(TABLE_MODEL_NAME, "_id", "PRIMARY KEY AUTOINCREMENT");
  public static final IntegerProperty RESID = new IntegerProperty(TABLE_MODEL_NAME, "resid");
  /**
   * The string argument is the SQL column name, and it need not match the Java constant; renaming
   * the constant leaves the schema alone, while changing the string points at a different column.
   */
  public static final IntegerProperty COVER_RESID = new IntegerProperty(TABLE_MODEL_NAME, "COVER_RESID");
  public static final IntegerProperty ISCERTI = new IntegerProperty(TABLE_MODEL_NAME, "iscerti");
  public static final StringProperty NAME = new StringProperty(TABLE_MODEL_NAME, "NAME");
  public static final StringProperty SUB_NAME = new StringProperty(TABLE_MODEL_NAME, "SUB_NAME");
  public static final StringProperty ADDRESS = new StringProperty(TABLE_MODEL_NAME, "ADDRESS");
  public static final StringProperty ADDRESS_ABB = new StringProperty(TABLE_MODEL_NAME, "ADDRESS_ABB");
  public static final StringProperty DATE_NAME = new StringProperty(TABLE_MODEL_NAME, "DATE_NAME");
  public static final StringProperty INTRO = new StringProperty(TABLE_MODEL_NAME, "INTRO");
  public static final StringProperty AVAIL_TIME = new StringProperty(TABLE_MODEL_NAME, "AVAIL_TIME");
  public static final StringProperty TEL = new StringProperty(TABLE_MODEL_NAME, "TEL");
  public static final StringProperty RECOM_DISH = new StringProperty(TABLE_MODEL_NAME, "RECOM_DISH");
  public static final StringProperty REPORT = new StringProperty(TABLE_MODEL_NAME, "REPORT");
  public static final StringProperty PIC = new StringProperty(TABLE_MODEL_NAME, "PIC");
  public static final StringProperty PRICE = new StringProperty(TABLE_MODEL_NAME, "PRICE");
  public static final StringProperty URL = new StringProperty(TABLE_MODEL_NAME, "URL");
  public static final StringProperty REPORT_IDS = new StringProperty(TABLE_MODEL_NAME, "REPORT_IDS");
  public static final StringProperty CAT_IDS = new StringProperty(TABLE_MODEL_NAME, "CAT_IDS");
  public static final StringProperty RESERVED_3 = new StringProperty(TABLE_MODEL_NAME, "RESERVED_3");
  public static final StringProperty RESERVED_4 = new StringProperty(TABLE_MODEL_NAME, "RESERVED_4");
  /**
   * The SQL name is "CertificationMarks", in mixed case unlike the constant.
   */
  public static final StringProperty CERTIFICATION_MARKS = new StringProperty(TABLE_MODEL_NAME, "CertificationMarks");
  public static final StringProperty SPONSOR = new StringProperty(TABLE_MODEL_NAME, "Sponsor");
  public static final StringProperty YOUTUBE_ID = new StringProperty(TABLE_MODEL_NAME, "YoutubeId");
  public static final StringProperty PHOTO = new StringProperty(TABLE_MODEL_NAME, "Photo");
  public static final StringProperty FOODTYPES = new StringProperty(TABLE_MODEL_NAME, "FOODTYPES");
  public static final StringProperty FRIENDLYTYPES = new StringProperty(TABLE_MODEL_NAME, "FRIENDLYTYPES");
  /**
   * The column definition carries "DEFAULT 0", and the static block near defaultValues also gives
   * this column a model-side default of false.
   */
  public static final BooleanProperty FAVOR = new BooleanProperty(TABLE_MODEL_NAME, "Favor", "DEFAULT 0");
  public static final StringProperty TOURDASH_ID = new StringProperty(TABLE_MODEL_NAME, "TourdashId");
  /**
   * Latitude and longitude are stored as two separate nullable doubles with no range check here.
   */
  public static final DoubleProperty GEO_LAT = new DoubleProperty(TABLE_MODEL_NAME, "GEO_LAT");
  public static final DoubleProperty GEO_LONG = new DoubleProperty(TABLE_MODEL_NAME, "GEO_LONG");
  public static final DoubleProperty DIS_BLIND = new DoubleProperty(TABLE_MODEL_NAME, "DIS_BLIND");
  public static final DoubleProperty DIS_DEAF = new DoubleProperty(TABLE_MODEL_NAME, "DIS_DEAF");
  public static final DoubleProperty DIS_WHEEL = new DoubleProperty(TABLE_MODEL_NAME, "DIS_WHEEL");
  public static final DoubleProperty DIS_PREG = new DoubleProperty(TABLE_MODEL_NAME, "DIS_PREG");
  public static final DoubleProperty RESERVED_5 = new DoubleProperty(TABLE_MODEL_NAME, "RESERVED_5");
  public static final DoubleProperty RESERVED_6 = new DoubleProperty(TABLE_MODEL_NAME, "RESERVED_6");
  public static final LongProperty UPDATE_TIME = new LongProperty(TABLE_MODEL_NAME, "UpdateTime");
  public static final StringProperty BEACON_PUSH_GROUP_ID = new StringProperty(TABLE_MODEL_NAME, "BeaconPushGroupId");
  /**
   * This is the last column, at index 39 in PROPERTIES.
   */
  public static final DoubleProperty DISTANCE = new DoubleProperty(TABLE_MODEL_NAME, "Distance");

  static {
    // Registers ID as the table's row id, which getRowIdProperty, getId and setRowId below also
    // rely on.
    TABLE.setRowIdProperty(ID);

    // The index order here is the default column order, and the single-map constructor reads
    // exactly these columns.
    PROPERTIES[0] = ID;
    PROPERTIES[1] = RESID;
    PROPERTIES[2] = COVER_RESID;
    PROPERTIES[3] = ISCERTI;
    PROPERTIES[4] = NAME;
    PROPERTIES[5] = SUB_NAME;
    PROPERTIES[6] = ADDRESS;
    PROPERTIES[7] = ADDRESS_ABB;
    PROPERTIES[8] = DATE_NAME;
    PROPERTIES[9] = INTRO;
    PROPERTIES[10] = AVAIL_TIME;
    PROPERTIES[11] = TEL;
    PROPERTIES[12] = RECOM_DISH;
    PROPERTIES[13] = REPORT;
    PROPERTIES[14] = PIC;
    PROPERTIES[15] = PRICE;
    PROPERTIES[16] = URL;
    PROPERTIES[17] = REPORT_IDS;
    PROPERTIES[18] = CAT_IDS;
    PROPERTIES[19] = RESERVED_3;
    PROPERTIES[20] = RESERVED_4;
    PROPERTIES[21] = CERTIFICATION_MARKS;
    PROPERTIES[22] = SPONSOR;
    PROPERTIES[23] = YOUTUBE_ID;
    PROPERTIES[24] = PHOTO;
    PROPERTIES[25] = FOODTYPES;
    PROPERTIES[26] = FRIENDLYTYPES;
    PROPERTIES[27] = FAVOR;
    PROPERTIES[28] = TOURDASH_ID;
    PROPERTIES[29] = GEO_LAT;
    PROPERTIES[30] = GEO_LONG;
    PROPERTIES[31] = DIS_BLIND;
    PROPERTIES[32] = DIS_DEAF;
    PROPERTIES[33] = DIS_WHEEL;
    PROPERTIES[34] = DIS_PREG;
    PROPERTIES[35] = RESERVED_5;
    PROPERTIES[36] = RESERVED_6;
    PROPERTIES[37] = UPDATE_TIME;
    PROPERTIES[38] = BEACON_PUSH_GROUP_ID;
    PROPERTIES[39] = DISTANCE;
  }

  @Override
  public Property.LongProperty getRowIdProperty() {
    // Returns the same ID constant that was registered on TABLE, so the table and the model agree
    // on the key.
    return ID;
  }

  /**
   * Built by constructing a Restaurant during class initialization; this works because every
   * static field and block above has already run. The one store is shared by all instances, and
   * getDefaultValues hands back this same object, not a copy.
   */
  protected static final ValuesStorage defaultValues = new Restaurant().newValuesStorage();

  @Override
  public ValuesStorage getDefaultValues() {
    return defaultValues;
  }
  
  static {
    // Runs after defaultValues exists, since static blocks follow textual order. With this default
    // in place, reading FAVOR on a model that has no value set falls back to false instead of
    // null.
    defaultValues.put(FAVOR.getName(), false);
  }
  
  public Restaurant() {
    super();
  }

  /**
   * Fills the model from the cursor's current row, taking the columns the cursor carries.
   */
  public Restaurant(SquidCursor<Restaurant> c) {
    this();
    readPropertiesFromCursor(c);
  }

  public Restaurant(Map<String, Object> values) {
    // Reads every column in PROPERTIES from the map.
    this(values, PROPERTIES);
  }

  /**
   * Only the listed properties are read from the map; other keys in it are ignored.
   */
  public Restaurant(Map<String, Object> values, Property<?>... withProperties) {
    this();
    readPropertiesFromMap(values, withProperties);
  }

  @Override
  public Restaurant clone() {
    // The cast holds because super.clone keeps the runtime class Restaurant.
    return (Restaurant) super.clone();
  }

  @Override
  public long getId() {
    // The id is the row id held by ID; a model not yet saved has no real id.
    return super.getRowId();
  }

  @Override
  public Restaurant setId(long Id) {
    // Delegates to setRowId and returns this, so calls can be chained.
    super.setRowId(Id);

    return this;
  }

  /**
   * Getters return boxed values, so a column with no value set and no default comes back as null;
   * callers unboxing to int risk a NullPointerException.
   */
  public Integer getResid() {
    return get(RESID);
  }

  /**
   * Each setter stores the value in the model's pending changes and returns this, so calls chain,
   * for example new Restaurant().setResid(5).setName("x").
   */
  public Restaurant setResid(Integer resid) {
    set(RESID, resid);

    return this;
  }

  public Integer getCoverResid() {
    return get(COVER_RESID);
  }

  public Restaurant setCoverResid(Integer coverResid) {
    set(COVER_RESID, coverResid);

    return this;
  }

  public Integer getIscerti() {
    return get(ISCERTI);
  }

  public Restaurant setIscerti(Integer iscerti) {
    set(ISCERTI, iscerti);

    return this;
  }

  /**
   * NAME and the other string columns are stored as given, with no trimming or validation.
   */
  public String getName() {
    return get(NAME);
  }

  public Restaurant setName(String name) {
    set(NAME, name);

    return this;
  }

  public String getSubName() {
    return get(SUB_NAME);
  }

  public Restaurant setSubName(String subName) {
    set(SUB_NAME, subName);

    return this;
  }

  public String getAddress() {
    return get(ADDRESS);
  }

  public Restaurant setAddress(String address) {
    set(ADDRESS, address);

    return this;
  }

  public String getAddressAbb() {
    return get(ADDRESS_ABB);
  }

  public Restaurant setAddressAbb(String addressAbb) {
    set(ADDRESS_ABB, addressAbb);

    return this;
  }

  public String getDateName() {
    return get(DATE_NAME);
  }

  public Restaurant setDateName(String dateName) {
    set(DATE_NAME, dateName);

    return this;
  }

  public String getIntro() {
    return get(INTRO);
  }

  public Restaurant setIntro(String intro) {
    set(INTRO, intro);

    return this;
  }

  public String getAvailTime() {
    return get(AVAIL_TIME);
  }

  public Restaurant setAvailTime(String availTime) {
    set(AVAIL_TIME, availTime);

    return this;
  }

  public String getTel() {
    return get(TEL);
  }

  public Restaurant setTel(String tel) {
    set(TEL, tel);

    return this;
  }

  public String getRecomDish() {
    return get(RECOM_DISH);
  }

  public Restaurant setRecomDish(String recomDish) {
    set(RECOM_DISH, recomDish);

    return this;
  }

  public String getReport() {
    return get(REPORT);
  }

  public Restaurant setReport(String report) {
    set(REPORT, report);

    return this;
  }

  public String getPic() {
    return get(PIC);
  }

  public Restaurant setPic(String pic) {
    set(PIC, pic);

    return this;
  }

  public String getPrice() {
    return get(PRICE);
  }

  public Restaurant setPrice(String price) {
    set(PRICE, price);

    return this;
  }

  public String getUrl() {
    return get(URL);
  }

  public Restaurant setUrl(String url) {
    set(URL, url);

    return this;
  }

  /**
   * REPORT_IDS and CAT_IDS are plain strings, and any list format inside them is parsed elsewhere.
   */
  public String getReportIds() {
    return get(REPORT_IDS);
  }

  public Restaurant setReportIds(String reportIds) {
    set(REPORT_IDS, reportIds);

    return this;
  }

  public String getCatIds() {
    return get(CAT_IDS);
  }

  public Restaurant setCatIds(String catIds) {
    set(CAT_IDS,catIds);

    return this;
  }

  public String getReserved3() {
    return get(RESERVED_3);
  }

  public Restaurant setReserved3(String reserved3) {
    set(RESERVED_3, reserved3);

    return this;
  }

  public String getReserved4() {
    return get(RESERVED_4);
  }

  public Restaurant setReserved4(String reserved4) {
    set(RESERVED_4, reserved4);

    return this;
  }

  public String getCertificationMarks() {
    return get(CERTIFICATION_MARKS);
  }

  public Restaurant setCertificationMarks(String CertificationMarks) {
    set(CERTIFICATION_MARKS, CertificationMarks);

    return this;
  }

  public String getSponsor() {
    return get(SPONSOR);
  }

  public Restaurant setSponsor(String Sponsor) {
    set(SPONSOR, Sponsor);

    return this;
  }

  public String getYoutubeId() {
    return get(YOUTUBE_ID);
  }

  public Restaurant setYoutubeId(String YoutubeId) {
    set(YOUTUBE_ID, YoutubeId);

    return this;
  }

  public String getPhoto() {
    return get(PHOTO);
  }

  public Restaurant setPhoto(String Photo) {
    set(PHOTO, Photo);

    return this;
  }

  public String getFoodtypes() {
    return get(FOODTYPES);
  }

  public Restaurant setFoodtypes(String foodtypes) {
    set(FOODTYPES, foodtypes);

    return this;
  }

  public String getFriendlytypes() {
    return get(FRIENDLYTYPES);
  }

  public Restaurant setFriendlytypes(String friendlytypes) {
    set(FRIENDLYTYPES, friendlytypes);

    return this;
  }

  /**
   * Returns Boolean; on a model with nothing set it yields the false default, but an explicit
   * setIsFavor(null) stores null, so it can still be null.
   */
  public Boolean isFavor() {
    return get(FAVOR);
  }

  /**
   * The setter is named setIsFavor while the getter is isFavor; both use the FAVOR column.
   */
  public Restaurant setIsFavor(Boolean Favor) {
    set(FAVOR, Favor);

    return this;
  }

  public String getTourdashId() {
    return get(TOURDASH_ID);
  }

  public Restaurant setTourdashId(String TourdashId) {
    set(TOURDASH_ID, TourdashId);

    return this;
  }

  public Double getGeoLat() {
    return get(GEO_LAT);
  }

  public Restaurant setGeoLat(Double geoLat) {
    set(GEO_LAT, geoLat);

    return this;
  }

  public Double getGeoLong() {
    return get(GEO_LONG);
  }

  public Restaurant setGeoLong(Double geoLong) {
    set(GEO_LONG, geoLong);

    return this;
  }

  /**
   * The four DIS_ columns are independent nullable doubles.
   */
  public Double getDisBlind() {
    return get(DIS_BLIND);
  }

  public Restaurant setDisBlind(Double disBlind) {
    set(DIS_BLIND, disBlind);

    return this;
  }

  public Double getDisDeaf() {
    return get(DIS_DEAF);
  }

  public Restaurant setDisDeaf(Double disDeaf) {
    set(DIS_DEAF, disDeaf);

    return this;
  }

  public Double getDisWheel() {
    return get(DIS_WHEEL);
  }

  public Restaurant setDisWheel(Double disWheel) {
    set(DIS_WHEEL, disWheel);

    return this;
  }

  public Double getDisPreg() {
    return get(DIS_PREG);
  }

  public Restaurant setDisPreg(Double disPreg) {
    set(DIS_PREG, disPreg);

    return this;
  }

  public Double getReserved5() {
    return get(RESERVED_5);
  }

  public Restaurant setReserved5(Double reserved5) {
    set(RESERVED_5, reserved5);

    return this;
  }

  public Double getReserved6() {
    return get(RESERVED_6);
  }

  public Restaurant setReserved6(Double reserved6) {
    set(RESERVED_6, reserved6);

    return this;
  }

  /**
   * The value is a Long whose unit and meaning are not set here.
   */
  public Long getUpdateTime() {
    return get(UPDATE_TIME);
  }

  public Restaurant setUpdateTime(Long UpdateTime) {
    set(UPDATE_TIME, UpdateTime);

    return this;
  }

  public String getBeaconPushGroupId() {
    return get(BEACON_PUSH_GROUP_ID);
  }

  public Restaurant setBeaconPushGroupId(String BeaconPushGroupId) {
    set(BEACON_PUSH_GROUP_ID, BeaconPushGroupId);

    return this;
  }

  /**
   * DISTANCE is a stored column, read and written like any other; nothing here computes it from
   * GEO_LAT or GEO_LONG.
   */
  public Double getDistance() {
    return get(DISTANCE);
  }

  public Restaurant setDistance(Double Distance) {
    set(DISTANCE, Distance);

    return this;
  }

  @Override
  public Restaurant setRowId(long rowid) {
    super.setRowId(rowid);

    return this;
  }
}
