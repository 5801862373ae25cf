/*
 * Implements the resource lookups by passing each call to the Resources of the Context given at
 * construction, fetched again through getResources on every call. Plain lookups return the
 * resource as stored. The Formatted methods read the raw string and run String.format with a fixed
 * English locale. The plural methods leave both form selection and formatting to
 * getQuantityString.
 */
package velrato.android.common.presentation.resource

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import java.util.Locale

class ResourceRetrieverImpl(val context: Context) : ResourceRetriever {

    override fun getResources(): Resources {
        return context.resources
    }

    override fun getString(stringResId: Int): String {
        return getResources().getString(stringResId)
    }

    override fun getStringArray(stringResId: Int): Array<String> {
        return getResources().getStringArray(stringResId)
    }

    override fun getStringWithArgs(stringResId: Int, value: Int, value2: Int): String {
        return getResources().getString(stringResId, value, value2)
    }

    override fun getPluralString(pluralStringResId: Int, amount: Int): String {
        // amount both picks the plural form and fills the format argument, so in English amount 3
        // picks the other form and writes 3 into its placeholder.
        return getResources().getQuantityString(pluralStringResId, amount, amount)
    }

    override fun getPluralStringWithArgs(stringResId: Int, amount: Int, formatArgs: Int): String {
        // Here amount only picks the plural form and formatArgs is what gets printed, so amount 1
        // with formatArgs 5 uses the one form and shows 5.
        return getResources().getQuantityString(stringResId, amount, formatArgs)
    }

    override fun getTypedArray(typedArrayResId: Int): TypedArray {
        return getResources().obtainTypedArray(typedArrayResId)
    }

    override fun getDrawable(drawableResId: Int): Drawable {
        return getResources().getDrawable(drawableResId)
    }

    override fun getColor(colorResId: Int): Int {
        return getResources().getColor(colorResId)
    }

    override fun getBoolean(booleanResId: Int): Boolean {
        return getResources().getBoolean(booleanResId)
    }

    override fun getFormattedString(stringResId: Int, value: String?): String {
        // The English locale keeps number rendering the same whatever the device language is. A
        // null value under %s prints the text null.
        return String.format(Locale.ENGLISH, getResources().getString(stringResId), value)
    }

    override fun getFormattedInt(stringResId: Int, value: Int): String {
        return String.format(Locale.ENGLISH, getResources().getString(stringResId), value)
    }

    override fun getFormattedLong(stringResId: Int, value: Long): String {
        return String.format(Locale.ENGLISH, getResources().getString(stringResId), value)
    }

    override fun getFormattedPair(stringResId: Int, value: String?, value2: String?): String {
        return String.format(Locale.ENGLISH, getResources().getString(stringResId), value, value2)
    }

    override fun getFormattedTriple(stringResId: Int, value: String?, value2: String?, value3: String?): String {
        return String.format(Locale.ENGLISH, getResources().getString(stringResId), value, value2, value3)
    }

    override fun getPluralStringWithValues(stringResId: Int, quantity: Int, values: Any?): String {
        // values goes in as a single format argument and is not spread across placeholders.
        return getResources().getQuantityString(stringResId, quantity, values)
    }

    override fun getPluralStringWithArgsValues(stringResId: Int, amount: Int, formatArgs: Int, values: Any?): String {
        return getResources().getQuantityString(stringResId, amount, formatArgs, values)
    }
}
