/*
 * Loads category lists from bundled JSON assets and a detail lookup table from a serialized
 * Hashtable. Category lists are parsed lazily inside a Flowable through a shared Gson that builds
 * each BaseType from its name and tag. The table is read eagerly from a data file or the bundled
 * asset through a class-restricted stream, and getDetailId streams the entries that match a query.
 */
package org.pelvovan.util

import android.app.Activity
import android.content.Context

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.internal.operators.flowable.FlowableCreate

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass
import java.lang.reflect.Type
import java.util.Arrays
import java.util.Hashtable
import java.util.Scanner

import org.meldera.michelin.models.BaseType

object TypeUtils {
    internal val gson = GsonBuilder()
            .registerTypeAdapter(BaseType::class.java, BaseTypeDeserializer())
            .create()

    /**
     * Hashtable holds the table and Integer its keys, and Number is listed because Integer's
     * superclass descriptor is resolved too. String values are written as string records rather
     * than class descriptors, so they need no entry.
     */
    private val detailListClasses = setOf(
            java.util.Hashtable::class.java.name,
            java.lang.Integer::class.java.name,
            java.lang.Number::class.java.name)

    private fun detailListInput(input: InputStream): ObjectInputStream = object : ObjectInputStream(input) {
        override fun resolveClass(desc: ObjectStreamClass): Class<*> {
            // Rejecting here stops the class from loading, and getDetail catches the exception and
            // returns an empty table.
            if (desc.name !in detailListClasses) throw InvalidClassException(desc.name, "Unexpected class in detail list")
            return super.resolveClass(desc)
        }
    }


    @JvmStatic
    fun FriendlyType(context: Activity): Flowable<List<BaseType>> = TypeFormat(context, "FriendlyType.json")
    @JvmStatic
    fun FoodType(context: Activity): Flowable<List<BaseType>> = TypeFormat(context, "FoodType.json")

    // Reads the asset file as text and parses it into a list of BaseType
    internal fun TypeFormat(context: Context, filename : String): Flowable<List<BaseType>> {
        // Work runs on subscription. The \\A delimiter makes the whole file one token, and an
        // empty or missing asset surfaces as onError.
        return Flowable.just(filename)
                .map { Scanner(context.assets.open(it), "UTF-8").useDelimiter("\\A").next() }
                .map {
                    val types = gson.fromJson(it, Array<BaseType>::class.java)
                    Arrays.asList(*types)
                }
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    private fun getDetail(context: Context): Flowable<Hashtable<Int, String>> {
        var dDetailList = Hashtable<Int, String>()
        val detail_list = "detail_list.dat"
        try {
            // getExternalFilesDir returns null when shared storage is unavailable, so internal
            // storage is the fallback.
            val root = context.getExternalFilesDir(null) ?: context.filesDir
            val file_detail = File("${root.absolutePath}/data/$detail_list")
            // A copy under data/ takes priority over the bundled asset.
            val fis = if (!file_detail.exists()) context.assets.open(detail_list) else FileInputStream(file_detail)
            val ois = detailListInput(fis)
            dDetailList = ois.readObject() as Hashtable<Int, String>
            fis.close()
            ois.close()
        }
        catch (exception: Exception) {
            exception.printStackTrace()
        }
        // Reading already happened above on the caller's thread, and any failure yields the empty
        // table.
        return Flowable.just(dDetailList)
    }

    @JvmStatic
    fun getDetailId(context: Context, value: String?) : Flowable<Map.Entry<Int, String>> {
        // blockingFirst returns at once because getDetail's Flowable already holds its value.
        val hash = getDetail(context).blockingFirst()
        // Emits every entry, then keeps those whose value contains the query case-sensitively, so
        // 'park' matches 'City park'. An empty query yields nothing, and a null one passes the
        // first filter and then fails on value!!.
        return FlowableCreate.create<Map.Entry<Int, String>>({ e ->
            val entries = hash.entries.iterator()
            while (entries.hasNext()) {
                e.onNext(entries.next())
            }
            e.onComplete()
        }, BackpressureStrategy.BUFFER)
                .filter { value != "" }
                .filter { map ->
                if (map.value.contains(value!!)) return@filter true else return@filter false
            }
    }

    private class BaseTypeDeserializer : JsonDeserializer<BaseType> {
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): BaseType {
            val jsonObject = json.asJsonObject
            // A missing name or tag makes get return null, so deserialization fails.
            val name = jsonObject.get("name").asString
            val tag = jsonObject.get("tag").asString
            return BaseType(name, tag)
        }
    }
}
