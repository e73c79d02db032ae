/*
 * Declares the columns of the Michelin table from which SquidDB generates the Restaurant model
 * that RestaurantDb reads and writes. Each ColumnSpec name keeps the column's exact spelling and
 * case. The generated property constants, such as RESID and FAVOR, are built from these
 * declarations. The Id key is private and reached through getId and setId, while every other
 * column is a public JvmField.
 */
package org.pelvovan.share.entity

import com.yahoo.squidb.annotations.ColumnSpec
import com.yahoo.squidb.annotations.PrimaryKey
import com.yahoo.squidb.annotations.TableModelSpec

/**
 * Table spec mapping Michelin table to ORM model
 */
@TableModelSpec(className = "Restaurant",
        tableName = "Michelin")
class RestaurantSpec {

    @PrimaryKey
    @ColumnSpec(name = "_id")
    private var Id: Long? = null

    /**
     * NAME and SUB_NAME start as empty strings, while the other text columns start as null.
     */
    @ColumnSpec(name = "NAME")
    @JvmField var NAME: String? = ""

    @ColumnSpec(name = "SUB_NAME")
    @JvmField var SUB_NAME: String? = ""

    @ColumnSpec(name = "ADDRESS")
    @JvmField var ADDRESS: String? = null

    @ColumnSpec(name = "ADDRESS_ABB")
    @JvmField var ADDRESS_ABB: String? = null

    @ColumnSpec(name = "CAT_IDS")
    @JvmField var CAT_IDS: String? = null

    @ColumnSpec(name = "RECOM_DISH")
    @JvmField var RECOM_DISH: String? = null

    @ColumnSpec(name = "URL")
    @JvmField var URL: String? = null

    /**
     * RestaurantDb.getFormattedTel parses this value and formats it as a national phone number.
     */
    @ColumnSpec(name = "TEL")
    @JvmField var TEL: String? = null

    @ColumnSpec(name = "DATE_NAME")
    @JvmField var DATE_NAME: String? = null

    @ColumnSpec(name = "GEO_LAT")
    @JvmField var GEO_LAT: Double? = null

    @ColumnSpec(name = "GEO_LONG")
    @JvmField var GEO_LONG: Double? = null

    @ColumnSpec(name = "INTRO")
    @JvmField var INTRO: String? = null

    @ColumnSpec(name = "AVAIL_TIME")
    @JvmField var AVAIL_TIME: String? = null

    @ColumnSpec(name = "PRICE")
    @JvmField var PRICE: String? = null

    @ColumnSpec(name = "DIS_WHEEL")
    @JvmField var DIS_WHEEL: Double? = null

    @ColumnSpec(name = "DIS_BLIND")
    @JvmField var DIS_BLIND: Double? = null

    @ColumnSpec(name = "DIS_DEAF")
    @JvmField var DIS_DEAF: Double? = null

    @ColumnSpec(name = "DIS_PREG")
    @JvmField var DIS_PREG: Double? = null

    @ColumnSpec(name = "Photo")
    @JvmField var Photo: String? = null

    @ColumnSpec(name = "Sponsor")
    @JvmField var Sponsor: String? = null

    @ColumnSpec(name = "REPORT_IDS")
    @JvmField var REPORT_IDS: String? = null

    @ColumnSpec(name = "REPORT")
    @JvmField var REPORT: String? = null

    @ColumnSpec(name = "FOODTYPES")
    @JvmField var FOODTYPES: String? = null

    @ColumnSpec(name = "Distance")
    @JvmField var Distance: Double? = null

    @ColumnSpec(name = "FRIENDLYTYPES")
    @JvmField var FRIENDLYTYPES: String? = null

    /**
     * setFavorRestaurants looks rows up by this column, and getFavorResIds returns it widened to
     * Long.
     */
    @ColumnSpec(name = "resid")
    @JvmField var resid: Int? = null

    @ColumnSpec(name = "PIC")
    @JvmField var PIC: String? = null

    @ColumnSpec(name = "iscerti")
    @JvmField var iscerti: Int? = null

    @ColumnSpec(name = "YoutubeId")
    @JvmField var YoutubeId: String? = null

    @ColumnSpec(name = "BeaconPushGroupId")
    @JvmField var BeaconPushGroupId: String? = null

    @ColumnSpec(name = "RESERVED_3")
    @JvmField var RESERVED_3: String? = null

    @ColumnSpec(name = "RESERVED_4")
    @JvmField var RESERVED_4: String? = null

    @ColumnSpec(name = "RESERVED_5")
    @JvmField var RESERVED_5: Double? = null

    @ColumnSpec(name = "RESERVED_6")
    @JvmField var RESERVED_6: Double? = null

    @ColumnSpec(name = "UpdateTime")
    @JvmField var UpdateTime: Long? = null

    /**
     * RestaurantDb.isCertify and isAccessible look for their keys here with contains.
     */
    @ColumnSpec(name = "CertificationMarks")
    @JvmField var CertificationMarks: String? = null

    @ColumnSpec(name = "COVER_RESID")
    @JvmField var COVER_RESID: Int? = null

    @ColumnSpec(name = "TourdashId")
    @JvmField var TourdashId: String? = null

    /**
     * Both the column default and the field start at false, so a row is not a favourite until
     * setFavorRestaurants marks it. getFavorResIds selects the rows where this is true.
     */
    @ColumnSpec(defaultValue = "false", name = "Favor")
    @JvmField var Favor: Boolean = false

    /**
     * Explicit accessors are needed because Id is private, unlike the JvmField columns.
     */
    fun getId(): Long? {
        return Id
    }

    fun setId(l: Long?) {
        Id = l
    }
}
