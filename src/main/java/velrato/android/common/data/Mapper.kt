/*
 * Groups mapper contracts between cursors, JSON models, request bodies, content values and
 * entities, plus two string helpers that subclasses share.
 */
package velrato.android.common.data

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils

import velrato.android.common.data.api.jsonModel.InvalidJsonModelException
import velrato.android.common.data.api.jsonModel.JsonModel

abstract class Mapper {

    interface CursorMapper<Entity> {
        fun fromCursor(cursor: Cursor): Entity
    }

    interface JsonModelMapper<JsonModelType: JsonModel, Entity> {
        @Throws(InvalidJsonModelException::class)
        fun toEntity(jsonModel: JsonModelType): Entity

        fun toEntities(jsonModels: List<JsonModelType>): List<Entity>
    }

    interface JsonRequestBodyMapper<JsonRequestBodyType, Entity> {
        /** The body sent to the API for [entity]; only mappers that send entities implement it. */
        fun toRequestBody(entity: Entity): JsonRequestBodyType =
            throw UnsupportedOperationException("${javaClass.simpleName} does not build request bodies")
    }

    interface ContentValuesMapper<Entity> {
        fun toContentValues(entity: Entity): ContentValues
    }

    /**
     * Compares one character at a time, so only a single-character delimiter ever matches; empty
     * fields are kept, e.g. "a,,b" gives a, empty, b, and an empty input gives one empty string.
     */
    fun split(fullString: String, delimeter: String): List<String> {
        var entry = ""
        val list = ArrayList<String>()
        for (i in 0 until fullString.length) {
            val char = fullString[i].toString()
            if (char == delimeter) {
                list.add(entry)
                entry = ""
            } else {
                entry += char
            }
        }
        list.add(entry)

        return list.toList()
    }

    /**
     * A null or empty list gives null rather than an empty string; otherwise the items' string
     * forms are joined with commas, e.g. [1, 2] gives "1,2".
     */
    fun joinItems(items: List<Any>?): String? {
        return if (items?.isNotEmpty() == true) {
            TextUtils.join(",", items)
        } else null
    }
}
