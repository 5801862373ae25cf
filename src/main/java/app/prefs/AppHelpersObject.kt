/*
 * Stateless helpers, each exposed to Java through @JvmStatic and each a thin wrapper over one
 * platform or library call. Preference writers open a fresh editor per call and apply it, dialog
 * helpers build and show in one step, and image helpers chain a thumbnail load with an error
 * drawable. Database helpers start a table builder or wrap a select in an rx Single, and the rest
 * shape JSON output, lists and strings.
 */
package app.prefs

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.widget.EditText
import com.fasterxml.jackson.core.JsonGenerator
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageLoaderBuilder
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.DialogFactory
import rx.Single
import java.util.ArrayList
import kotlin.math.roundToInt

/** Small shared helpers for preferences, dialogs, images, queries and builders. */
object AppHelpers {

	/**
	 * Each writer opens its own editor and calls apply(). Readers of the same SharedPreferences
	 * see the value at once, but it reaches disk later and no failure is reported. Writing several
	 * keys this way makes one edit per key.
	 */
	@JvmStatic fun putBoolean(prefs: SharedPreferences, key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
	@JvmStatic fun putInt(prefs: SharedPreferences, key: String, value: Int) = prefs.edit().putInt(key, value).apply()
	@JvmStatic fun putLong(prefs: SharedPreferences, key: String, value: Long) = prefs.edit().putLong(key, value).apply()
	@JvmStatic fun putString(prefs: SharedPreferences, key: String, value: String?) = prefs.edit().putString(key, value).apply()
	/**
	 * Once the key is removed, reads of it return whatever default the reader passes.
	 */
	@JvmStatic fun removePref(prefs: SharedPreferences, key: String) = prefs.edit().remove(key).apply()

	/**
	 * Stores the timestamp as its Long millisecond value, replacing any value already under the
	 * key.
	 */
	@JvmStatic
	fun putTimestamp(timestamp: Timestamp, values: ContentValues, key: String) = values.put(key, timestamp.millis)

	@JvmStatic
	fun showDialog(titleResId: Int, dialogFactory: DialogFactory, messageResId: Int) =
		dialogFactory.createMessageDialogWithTitleRes(titleResId, messageResId).show()

	@JvmStatic
	fun showPromptDialog(titleResId: Int, dialogFactory: DialogFactory, messageResId: Int) =
		dialogFactory.createPromptDialogFromResIds(titleResId, messageResId).show()

	/** [percentage] (0 - 100) of [max], rounded. */
	@JvmStatic
	fun scaleToInt(percentage: Float, hundred: Float, max: Int): Int = (percentage / hundred * max).roundToInt()

	@JvmStatic
	fun requireText(editText: EditText, name: String): String = editText.text.toString()

	@JvmStatic
	fun createIntent(context: Context, name: String, packageContext: Context, target: Class<*>): Intent = Intent(packageContext, target)

	/**
	 * The resource is shown through error() when the thumbnail fails to load, and the builder is
	 * returned for the caller to chain further.
	 */
	@JvmStatic
	fun loadImage(imageLoader: ImageLoader, imageId: String?, quality: ImageQualityPath, fallbackResId: Int): ImageLoaderBuilder =
		imageLoader.loadThumb(imageId, quality).error(fallbackResId)

	@JvmStatic
	fun loadThumbWithError(imageLoader: ImageLoader, imageId: String?, quality: ImageQualityPath, errorResId: Int): ImageLoaderBuilder =
		loadImage(imageLoader, imageId, quality, errorResId)

	/**
	 * Passes the placeholder id on to loadImage, which uses it as the error drawable.
	 */
	@JvmStatic
	fun loadThumbWithPlaceholder(imageLoader: ImageLoader, imageId: String?, quality: ImageQualityPath, placeholderResId: Int): ImageLoaderBuilder =
		loadImage(imageLoader, imageId, quality, placeholderResId)

	@JvmStatic
	fun selectDatabaseOperation(query: SqlQueryBuilder.SqlQuery): Single<Cursor> = SelectDatabaseOperation(query).toSingle()

	@JvmStatic
	fun newTableBuilder(db: SQLiteDatabase, name: String, database: SQLiteDatabase, table: String): DatabaseUtils.TableBuilder =
		DatabaseUtils.newTableBuilder(database, table).addIdColumn()

	@JvmStatic
	fun createTableBuilder(db: SQLiteDatabase, name: String, database: SQLiteDatabase, table: String): DatabaseUtils.TableBuilder =
		DatabaseUtils.newTableBuilder(database, table)

	/**
	 * JSON objects need the field name before the array opens, so the name is written first. The
	 * caller then writes the elements from the returned list and closes the array with
	 * writeEndArray.
	 */
	@JvmStatic
	fun <T> beginArrayField(generator: JsonGenerator, fieldName: String, items: List<T>): List<T> {
		generator.writeFieldName(fieldName)
		generator.writeStartArray()
		return items
	}

	/**
	 * Only the capacity is taken from items; the new list starts empty.
	 */
	@JvmStatic
	fun <T> newArrayList(items: List<*>, name: String): ArrayList<T> = ArrayList(items.size)

	@JvmStatic
	fun startBuilder(text: String): StringBuilder = StringBuilder(text)

	/**
	 * A null value is written as the text null, so buildMessage("a", null, "b") gives "anullb".
	 */
	@JvmStatic
	fun buildMessage(prefix: String, value: Any?, suffix: String): String = prefix + value + suffix
}
