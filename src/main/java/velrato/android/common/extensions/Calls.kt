/*
 * Top-level function forms of helpers in Helpers, each passing its arguments on unchanged and in
 * the same order, so callers can write plain calls instead of the extension form. They share names
 * with the extensions in Extensions.kt but compile into a separate file class, so equal JVM
 * signatures do not clash. A signature change in Helpers breaks both files. A caller that omits a
 * defaulted argument gets the default written in these declarations.
 */
package velrato.android.common.extensions

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.work.WorkInfo
import retrofit2.Response
import rx.Observable
import rx.Single
import rx.Subscription
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

// The helpers the code calls as plain functions, with what the extension form takes as receiver first.

fun visible(view: View) = Helpers.visible(view)
fun gone(view: View) = Helpers.gone(view)
/**
 * This is overloaded with the Observable form below; the argument's static type picks which one
 * runs.
 */
fun <T> subscribeOnIoObserveOnMain(single: Single<T>): Single<T> = Helpers.subscribeOnIoObserveOnMain(single)
fun <T> subscribeOnIoObserveOnMain(observable: Observable<T>): Observable<T> = Helpers.subscribeOnIoObserveOnMain(observable)
/**
 * This overload takes an onSuccess callback; the two subscribeLoggingErrors forms further down
 * take none.
 */
fun <T> subscribeLoggingErrors(single: Single<T>, onSuccess: (T) -> Unit): Subscription = Helpers.subscribeLoggingErrors(single, onSuccess)
fun setOnClickDebouncedListener(view: View, onClick: (View) -> Unit) = Helpers.setOnClickDebouncedListener(view, onClick)
fun addSystemTopPadding(toolbar: View) = Helpers.addSystemTopPadding(toolbar)
fun runSelect(query: SqlQueryBuilder.SqlQuery): Cursor = Helpers.runSelect(query)
/**
 * dp is the first argument here, where the extension form takes it as the Int receiver.
 */
fun toPx(dp: Int, context: Context): Int = Helpers.toPx(dp, context)
fun <T> mapToEntities(cursor: Cursor, mapper: Mapper.CursorMapper<T>): List<T> = Helpers.mapToEntities(cursor, mapper)
fun getNavigationBarHeight(context: Context): Int = Helpers.getNavigationBarHeight(context)
fun showFrom(sheet: DialogFragment, anchor: View) = Helpers.showFrom(sheet, anchor)
fun elevateToolbarOnScroll(scrollView: View, toolbar: View) = Helpers.elevateToolbarOnScroll(scrollView, toolbar)
fun <T> blockingValue(single: Single<T>): T = Helpers.blockingValue(single)
fun tint(drawable: Drawable?, color: Int) = Helpers.tint(drawable, color)
/**
 * A list of Single<out T> lets singles of different subtypes of T be zipped into one List<T>.
 */
fun <T> zipAll(singles: List<Single<out T>>): Single<List<T>> = Helpers.zipAll(singles)
fun formatDecimal(value: Float): String = Helpers.formatDecimal(value)
fun readStyledAttributes(attrs: AttributeSet?, context: Context, styleable: IntArray, block: TypedArray.(TypedArray) -> Unit) = Helpers.readStyledAttributes(attrs, context, styleable, block)
fun subscribeLoggingErrors(single: Single<*>): Subscription = Helpers.subscribeLoggingErrors(single)
fun subscribeLoggingErrors(observable: Observable<*>): Subscription = Helpers.subscribeLoggingErrors(observable)
fun setHtmlWithLinks(textView: TextView, text: String?) = Helpers.setHtmlWithLinks(textView, text)
fun <T> mapRows(cursor: Cursor, transform: (Cursor) -> T): List<T> = Helpers.mapRows(cursor, transform)
fun filterDiaryDayItems(items: List<*>): List<ActivityDiaryDayItem> = Helpers.filterDiaryDayItems(items)
/**
 * decimals defaults to 1, matching the extension form.
 */
fun roundHalfUp(value: Float, decimals: Int = 1): Float = Helpers.roundHalfUp(value, decimals)
fun isClientError(response: Response<*>): Boolean = Helpers.isClientError(response)
fun isServerError(response: Response<*>): Boolean = Helpers.isServerError(response)
fun getWindowY(view: View): Float = Helpers.getWindowY(view)
fun <T> subscribeAndAdd(subscriptions: CompositeSubscription, single: Single<T>, onSuccess: (T) -> Unit) = Helpers.subscribeAndAdd(subscriptions, single, onSuccess)
fun addIfNotNull(subscriptions: CompositeSubscription, subscription: Subscription?) = Helpers.addIfNotNull(subscriptions, subscription)
/**
 * onFailure defaults to an empty lambda, so callers that only care about success can leave it out.
 */
fun observeWorkFinished(work: LiveData<List<WorkInfo>>, onSuccess: () -> Unit, onFailure: () -> Unit = {}) = Helpers.observeWorkFinished(work, onSuccess, onFailure)
fun getStatusBarHeight(resources: Resources): Int = Helpers.getStatusBarHeight(resources)
/**
 * action comes before delayMs, so this form cannot be called with a trailing lambda.
 */
fun runAfterDelay(action: () -> Unit, delayMs: Long): Subscription = Helpers.runAfterDelay(action, delayMs)
fun <T> emit(subject: rx.Observer<T>, value: T?) = Helpers.emit(subject, value)
/**
 * There are two diffCallback overloads: this one takes a predicate over two items, and the next
 * takes a function that maps an item to a key.
 */
fun <T> diffCallback(same: (T, T) -> Boolean): DiffUtil.ItemCallback<T> = Helpers.diffCallback(same)
fun <T> diffCallback(key: (T) -> Any?): DiffUtil.ItemCallback<T> = Helpers.diffCallback(key)
