/*
 * Declares the SquidDB spec from which the MenuTable model is generated, mapping menu rows with
 * titles in two languages, contact details, a cell type and coordinates.
 */
package org.pelvovan.share.entity

import com.yahoo.squidb.annotations.ColumnSpec
import com.yahoo.squidb.annotations.PrimaryKey
import com.yahoo.squidb.annotations.TableModelSpec

/**
 * Table spec mapping Cat table to ORM model
 */
@TableModelSpec(className = "MenuTable",
        tableName = "CatTable")
class MenuTableSpec {
    /**
     * menuid and the primary key id below both name the _id column.
     */
    @ColumnSpec(name = "_id")
    var menuid: Int = 0

    var parentid: Int = 0
    @ColumnSpec(name = "title_tw")
    var title: String? = null

    @ColumnSpec(name = "title_en")
    var titleen: String? = null

    var downtype: Int = 0
    var orderid: Int = 0
    var imagefilename: String? = null

    var extra: String? = null
    var address: String? = null
    var tel: String? = null
    var celltype: Int = 0
    var lat: Float = 0.toFloat()
    var lng: Float = 0.toFloat()

    var p1: String? = null
    var p2: String? = null

    @PrimaryKey
    @ColumnSpec(name = "_id")
    var id: Long = 0
}
