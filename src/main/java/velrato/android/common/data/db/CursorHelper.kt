/*
 * Reads typed values from the cursor's current row by column name. Each name is resolved with
 * getColumnIndexOrThrow, so a missing column throws IllegalArgumentException instead of reading
 * index -1. All readers live in the companion, and some are @JvmStatic for Java callers. The list
 * readers parse a comma-separated text column.
 */
package velrato.android.common.data.db

import android.database.Cursor

import java.util.ArrayList

import kotlin.jvm.JvmStatic

class CursorHelper {

  init {
    // The class cannot be constructed, so callers use only the companion functions.
    throw AssertionError("No instances.")
  }

  companion object {

    fun getBlob(cursor: Cursor, columnName: String): ByteArray? {
      return cursor.getBlob(cursor.getColumnIndexOrThrow(columnName))
    }

    @JvmStatic
    fun getBoolean(cursor: Cursor, columnName: String): Boolean {
      // Only exactly 1 counts as true; 0, 2 or -1 all give false.
      return getInt(cursor, columnName) == 1
    }

    @JvmStatic
    fun getDouble(cursor: Cursor, columnName: String): Double {
      return cursor.getDouble(cursor.getColumnIndexOrThrow(columnName))
    }

    @JvmStatic
    fun getFloat(cursor: Cursor, columnName: String): Float {
      return cursor.getFloat(cursor.getColumnIndexOrThrow(columnName))
    }

    @JvmStatic
    fun getInt(cursor: Cursor, columnName: String): Int {
      return cursor.getInt(cursor.getColumnIndexOrThrow(columnName))
    }

    @JvmStatic
    fun getLong(cursor: Cursor, columnName: String): Long {
      return cursor.getLong(cursor.getColumnIndexOrThrow(columnName))
    }

    fun getNullableLong(cursor: Cursor, columnName: String): Long? {
      val index = cursor.getColumnIndexOrThrow(columnName)
      // NULL is checked first because getLong alone cannot tell a NULL from a stored 0.
      return if (cursor.isNull(index)) {
        null
      } else {
        cursor.getLong(index)
      }
    }

    @JvmStatic
    fun getString(cursor: Cursor, columnName: String): String? {
      return cursor.getString(cursor.getColumnIndexOrThrow(columnName))
    }

    fun getIntArray(cursor: Cursor, columnName: String): IntArray {
      val value = getString(cursor, columnName)

      // A NULL or "" column gives an empty array rather than one parse error.
      if (value == null || value.isEmpty()) {
        return intArrayOf()
      }

      // For example, "4,7,9" splits to ["4","7","9"] and becomes [4,7,9]. Tokens are not trimmed.
      val stringArray = value.split(",".toRegex())
      val intArray = IntArray(stringArray.size)

      // Any bad token, such as "1,,3" or "1, 2", throws, and the whole result becomes empty
      // instead of partly filled.
      try {
        // mapIndexed is run only to write each parsed value into intArray.
        stringArray
          .mapIndexed { i, s -> intArray[i] = Integer.parseInt(s) }
      } catch (e: NumberFormatException) {
        return intArrayOf()
      }

      return intArray
    }

    fun getIntList(cursor: Cursor, columnName: String): List<Int> {
      val list = ArrayList<Int>()

      val value = getString(cursor, columnName)
      if (value == null || value.isEmpty()) {
        return list
      }

      val stringArray = value.split(",".toRegex())
      // The list is built the same way as getIntArray, with the same all-or-nothing rule on a bad
      // token.
      try {
        for (intString in stringArray) {
          list.add(Integer.parseInt(intString))
        }
      } catch (e: NumberFormatException) {
        return ArrayList()
      }

      return list
    }

    fun getStringList(cursor: Cursor, columnName: String): List<String> {
      val list = ArrayList<String>()
      val value = getString(cursor, columnName)
      if (value == null || value.isEmpty()) {
        return list
      }
      // Values are not trimmed and empty pieces are kept, so "a,,b" gives ["a","","b"].
      list.addAll(value.split(",".toRegex()))
      return list
    }
  }
}
