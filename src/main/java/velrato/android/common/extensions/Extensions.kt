/*
 * Extension forms of the helpers in Helpers: each function passes its receiver as the first
 * argument, its other arguments after it in the same order, and returns what Helpers returns.
 * Extensions are resolved by the static type of the receiver, and a member function of the same
 * name on that type would win over them. Several take nullable receivers (String?, AttributeSet?)
 * and so can be called on null. Calls.kt holds plain-function forms of part of this list, so
 * renaming or retyping a Helpers method means updating both files.
 */
package velrato.android.common.extensions

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.work.WorkInfo
import retrofit2.Response
import rx.Observable
import rx.Single
import rx.Subscription
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.networking.api.response.BaseApiGetResponseV0
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView

// The helpers of the Helpers object as extensions of their first argument.

fun View.visible() = Helpers.visible(this)
fun View.gone() = Helpers.gone(this)
fun View.invisible() = Helpers.invisible(this)
/**
 * The fade durations default to Helpers.FADE_MS, which is read at each call that leaves the
 * argument out.
 */
fun View.fadeInAnimated(durationMs: Long = Helpers.FADE_MS) = Helpers.fadeInAnimated(this, durationMs)
fun View.fadeOutAnimated(durationMs: Long = Helpers.FADE_MS) = Helpers.fadeOutAnimated(this, durationMs)
fun View.fadeOutToInvisible(durationMs: Long = Helpers.FADE_MS) = Helpers.fadeOutToInvisible(this, durationMs)
fun ViewGroup.inflate(layout: Int, attachToRoot: Boolean = false): View = Helpers.inflate(this, layout, attachToRoot)
/**
 * There are two debounced click forms: this one passes the clicked View to onClick, and the next
 * calls a no-argument action with a window that defaults to Helpers.CLICK_DEBOUNCE_MS.
 */
fun View.setOnClickDebouncedListener(onClick: (View) -> Unit) = Helpers.setOnClickDebouncedListener(this, onClick)
fun View.setOnClickDebouncedAction(onClick: () -> Unit, debounceMs: Long = Helpers.CLICK_DEBOUNCE_MS) = Helpers.setOnClickDebouncedAction(this, onClick, debounceMs)
fun View.setSelectableItemBackground() = Helpers.setSelectableItemBackground(this)
fun View.expandTouchArea() = Helpers.expandTouchArea(this)
fun Context.getNavigationBarHeight(): Int = Helpers.getNavigationBarHeight(this)
fun View.addSystemTopPadding() = Helpers.addSystemTopPadding(this)
fun View.addNavigationBarMargin() = Helpers.addNavigationBarMargin(this)
fun View.addNavigationBarPadding() = Helpers.addNavigationBarPadding(this)
fun View.setStatusBarTopMargin() = Helpers.setStatusBarTopMargin(this)
fun View.addNavigationBarPaddingNoClip() = Helpers.addNavigationBarPaddingNoClip(this)
fun View.setScrollElevation(scrollY: Int, context: Context) = Helpers.setScrollElevation(this, scrollY, context)
fun View.elevateToolbarOnScroll(toolbar: View) = Helpers.elevateToolbarOnScroll(this, toolbar)
fun RecyclerView.elevateHeaderOnScroll(header: View) = Helpers.elevateHeaderOnScroll(this, header)
/**
 * The Int receiver is the value in dp, as the dp parameter of the plain form in Calls.kt shows.
 */
fun Int.toPx(context: Context): Int = Helpers.toPx(this, context)
fun View.getWindowY(): Float = Helpers.getWindowY(this)
fun DialogFragment.showFrom(anchor: View) = Helpers.showFrom(this, anchor)
/**
 * getCurrentFragment and getFragmentAt return a nullable Fragment, so callers must handle null.
 */
fun ViewPager2.getCurrentFragment(fragmentManager: FragmentManager): Fragment? = Helpers.getCurrentFragment(this, fragmentManager)
fun ViewPager2.getFragmentAt(fragmentManager: FragmentManager, position: Int): Fragment? = Helpers.getFragmentAt(this, fragmentManager, position)
fun EditText.setOnEditorAction(onAction: () -> Unit) = Helpers.setOnEditorAction(this, onAction)
fun EditText.clearErrorOnEdit() = Helpers.clearErrorOnEdit(this)
fun TextView.setHtmlWithLinks(text: String?) = Helpers.setHtmlWithLinks(this, text)
fun TextView.setTypefaceStyle(style: Int) = Helpers.setTypefaceStyle(this, style)
fun Drawable.tint(color: Int) = Helpers.tint(this, color)
/**
 * This can be called on a null String; null, like any other input, goes to Helpers.parseColorOr
 * together with the fallback color.
 */
fun String?.parseColorOr(defaultColor: Int): Int = Helpers.parseColorOr(this, defaultColor)
/**
 * The receiver may be null, and block's type gives it the TypedArray as both receiver and
 * parameter.
 */
fun AttributeSet?.readStyledAttributes(context: Context, styleable: IntArray, block: TypedArray.(TypedArray) -> Unit) = Helpers.readStyledAttributes(this, context, styleable, block)
fun AttributeSet?.usesPrimaryColor(context: Context): Boolean = Helpers.usesPrimaryColor(this, context)
fun Resources.getCountString(pluralsId: Int, count: Int): String = Helpers.getCountString(this, pluralsId, count)
fun ViewGroup.addCommaSeparatedLabels(text: String?) = Helpers.addCommaSeparatedLabels(this, text)
fun View.disableView() = Helpers.disableView(this)
fun View.enableView(unused: Any? = null) = Helpers.enableView(this, unused)
fun ActivityVideoView.prepareToPlay(activityInfo: ActivityInfo, autoPlay: Boolean) = Helpers.prepareToPlay(this, activityInfo, autoPlay)
fun Float.formatDecimal(): String = Helpers.formatDecimal(this)
/**
 * decimals defaults to 1, the same default as the roundHalfUp function in Calls.kt.
 */
fun Float.roundHalfUp(decimals: Int = 1): Float = Helpers.roundHalfUp(this, decimals)
fun Float.clamp(min: Float, max: Float): Float = Helpers.clamp(this, min, max)
fun <K> MutableMap<K, Float>.addToValue(key: K, delta: Float) = Helpers.addToValue(this, key, delta)
fun List<*>.filterDiaryDayItems(): List<ActivityDiaryDayItem> = Helpers.filterDiaryDayItems(this)
fun SqlQueryBuilder.SqlQuery.runSelect(): Cursor = Helpers.runSelect(this)
fun <T> Cursor.mapToEntities(mapper: Mapper.CursorMapper<T>): List<T> = Helpers.mapToEntities(this, mapper)
fun <T> Cursor.mapRows(transform: (Cursor) -> T): List<T> = Helpers.mapRows(this, transform)
/**
 * DownloadFoodPlans uses this on a food plan response; callers get the mapper's output type T,
 * which may need filtering, as that caller does with filterIsInstance.
 */
fun <J : JsonModel, T> Response<out BaseApiGetResponseV0?>.toEntities(mapper: Mapper.JsonModelMapper<J, T>): List<T> = Helpers.toEntities(this, mapper)
fun Response<*>.isClientError(): Boolean = Helpers.isClientError(this)
fun Response<*>.isServerError(): Boolean = Helpers.isServerError(this)
/**
 * The Single and Observable forms are overloads; the receiver's static type decides which Helpers
 * method runs.
 */
fun <T> Single<T>.subscribeOnIoObserveOnMain(): Single<T> = Helpers.subscribeOnIoObserveOnMain(this)
fun <T> Observable<T>.subscribeOnIoObserveOnMain(): Observable<T> = Helpers.subscribeOnIoObserveOnMain(this)
/**
 * subscribeLoggingErrors comes in three shapes per stream type: with a Kotlin callback, with an
 * Action1 callback under the subscribeActionLoggingErrors name, or with no callback.
 */
fun <T> Single<T>.subscribeLoggingErrors(onSuccess: (T) -> Unit): Subscription = Helpers.subscribeLoggingErrors(this, onSuccess)
fun <T> Single<T>.subscribeActionLoggingErrors(onSuccess: Action1<in T>): Subscription = Helpers.subscribeActionLoggingErrors(this, onSuccess)
fun Single<*>.subscribeLoggingErrors(): Subscription = Helpers.subscribeLoggingErrors(this)
fun Observable<*>.subscribeLoggingErrors(): Subscription = Helpers.subscribeLoggingErrors(this)
/**
 * This returns the value itself rather than a Single, as its T return type shows.
 */
fun <T> Single<T>.blockingValue(): T = Helpers.blockingValue(this)
/**
 * The out projection lets singles of different subtypes of T be zipped into one List<T>.
 */
fun <T> List<Single<out T>>.zipAll(): Single<List<T>> = Helpers.zipAll(this)
fun <T> CompositeSubscription.subscribeAndAdd(single: Single<T>, onSuccess: (T) -> Unit) = Helpers.subscribeAndAdd(this, single, onSuccess)
fun CompositeSubscription.addIfNotNull(subscription: Subscription?) = Helpers.addIfNotNull(this, subscription)
fun <T> Observable<T>.subscribeActionLoggingErrors(onNext: Action1<in T>): Subscription = Helpers.subscribeActionLoggingErrors(this, onNext)
fun <T> Observable<T>.subscribeLoggingErrors(onNext: (T) -> Unit): Subscription = Helpers.subscribeLoggingErrors(this, onNext)
/**
 * onFailure defaults to an empty lambda; as in Calls.kt, onSuccess is the required callback.
 */
fun LiveData<List<WorkInfo>>.observeWorkFinished(onSuccess: () -> Unit, onFailure: () -> Unit = {}) = Helpers.observeWorkFinished(this, onSuccess, onFailure)
