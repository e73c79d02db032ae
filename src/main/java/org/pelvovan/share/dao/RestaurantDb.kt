/*
 * Wraps a SquidDB database whose only table is Restaurant, and adds helpers that query it and save
 * favourite flags. getFavorResIds collects the resid of each favourite row, and
 * setFavorRestaurants marks rows with the given resids as favourite, so the two hand a favourite
 * list out and back in. getRestaurants turns a query's cursor into Restaurant objects. The
 * companion holds stateless helpers that read a Restaurant's certification marks and phone number
 * for display.
 */
package org.pelvovan.share.dao

import android.content.Context

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.yahoo.squidb.android.AndroidOpenHelper
import com.yahoo.squidb.data.ISQLiteDatabase
import com.yahoo.squidb.data.SquidDatabase
import com.yahoo.squidb.data.TableModel
import com.yahoo.squidb.sql.Query
import com.yahoo.squidb.sql.Table

import org.meldera.michelin.models.Badge
import org.pelvovan.Keys
import org.pelvovan.share.entity.Restaurant
import org.pelvovan.taichung.R

/**
 * An SQL database implementation using SquidDB
 */
class RestaurantDb(private val context: Context) : SquidDatabase() {

    override fun getName(): String = "Michelin.raw"

    override fun getVersion(): Int = 20170410

    /**
     * Only Restaurant.TABLE is listed, so it is the only table SquidDB manages in this database.
     */
    override fun getTables(): Array<Table> {
        return arrayOf(Restaurant.TABLE)
    }

    override fun onUpgrade(db: ISQLiteDatabase, oldVersion: Int, newVersion: Int): Boolean {
        return true
    }

    override fun createOpenHelper(databaseName: String, delegate: OpenHelperDelegate, version: Int): AndroidOpenHelper {
        return AndroidOpenHelper(context, databaseName, delegate, version)
    }

    /**
     * Generic pass-through to insertRow that returns whether the row was inserted.
     */
    fun <T : TableModel> insert(model: T): Boolean {
        return insertRow(model)
    }

    /**
     * Returns the resid values of favourite rows, which setFavorRestaurants looks up again.
     */
    fun getFavorResIds(): List<Long> {
        return getRestaurants(Query.select().where(Restaurant.FAVOR.isTrue))
                .map {
                    res -> res.resid.toLong()
                }
    }

    fun setFavorRestaurants(resIds: List<Long>) {
        for (resId in resIds) {
            // Looks up by resid. A restaurant no longer in the table is skipped.
            val res = fetchByCriterion(Restaurant::class.java,
                    Restaurant.RESID.eq(resId)) as Restaurant? ?: continue
            // The fetched row already carries its id, so persisting it after setIsFavor(true)
            // writes the Favor flag back to that same row.
            persist(res.setIsFavor(true))
        }
    }

    fun getRestaurants(query: Query): List<Restaurant> {
        // Each cursor row becomes one Restaurant, so a query that matches nothing yields an empty
        // list. The cursor is closed only after the loop has read every row.
        val cursor = query(Restaurant::class.java, query)
        val restaurants = ArrayList<Restaurant>()
        while (cursor.moveToNext()) {
            val res = Restaurant(cursor)
            restaurants.add(res)
        }
        cursor.close()
        return restaurants
    }

    class DataUpdateEvent

    data class RestaurantDetailEvent(val restaurants: List<Restaurant>)

    companion object {

        @JvmStatic
        fun getBadge(ctx: Context, res: Restaurant): Badge? {
            // There are four cases. Both marks give the combined icon and both strings on two
            // lines. Certify alone gives the friendly badge, and accessible alone gives the
            // accessible icon. Neither mark returns null, so callers must handle a missing badge.
            val isCertify = isCertify(res)
            val isAccessible = isAccessible(res)

            var icResId = 0
            var text = ""

            if (isCertify && isAccessible) {
                icResId = R.drawable.icon_certi_accessible
                text = ctx.getString(R.string.friendly_badge) + "\n" +
                        ctx.getString(R.string.accessible_restaurant)

            } else if (isCertify) {
                icResId = R.drawable.ic_friendly_badge
                text = ctx.getString(R.string.friendly_badge)

            } else if (isAccessible) {
                icResId = R.drawable.i_accessible_res
                text = ctx.getString(R.string.accessible_restaurant)

            } else {
                return null
            }

            return Badge(icResId, text)
        }

        @JvmStatic
        fun getFormattedTel(res: Restaurant): String {
            val phoneUtil = PhoneNumberUtil.getInstance()
            val number: Phonenumber.PhoneNumber
            // If the library cannot parse tel, the stack trace is printed and an empty string is
            // returned instead of throwing.
            try {
                if ("txg" == "hkg") {
                    number = phoneUtil.parse(res.tel, "HK")
                } else {
                    number = phoneUtil.parse(res.tel, "TW")
                }

            } catch (e: NumberParseException) {
                e.printStackTrace()
                return ""
            }

            // NATIONAL format leaves out the country calling code and groups digits in the
            // region's local style.
            return phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
        }

        @JvmStatic
        fun isAccessible(res: Restaurant): Boolean {
            return res.certificationMarks.contains(Keys.ACCESSIBLE_RES)
        }

        @JvmStatic
        fun isCertify(res: Restaurant): Boolean {
            // Either of the two certify keys is enough, and or evaluates both contains calls
            // before combining them.
            return res.certificationMarks.contains(Keys.CERTIFY)
                    .or(res.certificationMarks.contains(Keys.CERTIFY_EN))
        }
    }
}
