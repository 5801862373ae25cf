/*
 * Declares the resource lookups the presentation layer uses, so callers can ask for strings,
 * plurals, arrays, drawables, colors and booleans by resource id without holding a Context
 * themselves. The Formatted variants put arguments into a string resource, and the plural variants
 * pick a quantity form before formatting.
 */
package velrato.android.common.presentation.resource

import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable

/**
 * Retrieve app resources.
 */
interface ResourceRetriever {
    fun getResources(): Resources
    fun getString(stringResId: Int): String
    fun getStringArray(stringResId: Int): Array<String>
    fun getStringWithArgs(stringResId: Int, value: Int, value2: Int): String
    fun getPluralString(pluralStringResId: Int, amount: Int): String
    fun getPluralStringWithArgs(stringResId: Int, amount: Int, formatArgs: Int): String
    /**
     * The caller owns the returned TypedArray and must recycle it after reading.
     */
    fun getTypedArray(typedArrayResId: Int): TypedArray
    fun getDrawable(drawableResId: Int): Drawable
    fun getColor(colorResId: Int): Int
    fun getBoolean(booleanResId: Int): Boolean
    fun getFormattedString(stringResId: Int, value: String?): String
    fun getFormattedInt(stringResId: Int, value: Int): String
    fun getFormattedLong(stringResId: Int, value: Long): String
    fun getFormattedPair(stringResId: Int, value: String?, value2: String?): String
    fun getFormattedTriple(stringResId: Int, value: String?, value2: String?, value3: String?): String
    fun getPluralStringWithValues(stringResId: Int, quantity: Int, values: Any?): String
    fun getPluralStringWithArgsValues(stringResId: Int, amount: Int, formatArgs: Int, values: Any?): String
}
