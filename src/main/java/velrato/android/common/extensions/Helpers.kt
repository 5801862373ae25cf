/*
 * Collects small helpers used across screens: view visibility and fades, debounced and repeating
 * clicks, system-bar insets and scroll elevation, fragment lookup, text input, number rounding,
 * DiffUtil callbacks, cursor and API-response mapping, and RxJava 1 threading and subscription
 * shortcuts. The object keeps no state of its own besides two timing constants. Helpers that
 * install listeners keep their state in the closures they create, so each call starts afresh.
 * Several helpers build on others: the inset helpers share one system-dimension lookup, the
 * elevation and touch-area helpers share toPx, and subscribeAndAdd chains the scheduler helper
 * into the error-logging subscribe.
 */
package velrato.android.common.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.database.Cursor
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.work.WorkInfo
import retrofit2.Response
import rx.Observable
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.networking.api.response.BaseApiGetResponseV0
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView
import velrato.android.virtuagym.pro.nextlevelme.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * The app's small helpers for views, Rx, lists, cursors and API responses. Each is also declared as an
 * extension (Extensions.kt) and, where the code calls it with its receiver as first argument, as a
 * plain function (Calls.kt).
 */
object Helpers {

    /**
     * Default duration, in milliseconds, of both fade directions.
     */
    const val FADE_MS = 300L
    /**
     * Minimum gap in milliseconds between two clicks that are both passed on.
     */
    const val CLICK_DEBOUNCE_MS = 500L

    // Visibility

    fun visible(view: View) { view.visibility = View.VISIBLE }
    /**
     * GONE frees the view's layout space, while INVISIBLE below keeps it.
     */
    fun gone(view: View) { view.visibility = View.GONE }
    fun invisible(view: View) { view.visibility = View.INVISIBLE }

    fun fadeInAnimated(view: View, durationMs: Long = FADE_MS) {
        // A fade-out still running would hide the view when it ends: it ends now, before the fade-in.
        view.animate().cancel()
        // Alpha and visibility are set only after the cancel, so they override whatever the
        // cancelled animation left behind.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        // A view reuses one property animator, so a listener left by an earlier fadeOut would stay
        // attached and hide the view when this fade-in ends; passing null removes it.
        view.animate().alpha(1f).setDuration(durationMs).setListener(null)
    }

    /**
     * Animates alpha to 0, and only at the end applies the final visibility. Alpha is then put
     * back to 1, so a later plain visible() call shows the view opaque rather than transparent.
     */
    private fun fadeOut(view: View, durationMs: Long, endVisibility: Int) {
        view.animate().alpha(0f).setDuration(durationMs).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = endVisibility
                view.alpha = 1f
            }
        })
    }

    /**
     * Ends GONE, so the surrounding layout closes the gap once the fade finishes.
     */
    fun fadeOutAnimated(view: View, durationMs: Long = FADE_MS) = fadeOut(view, durationMs, View.GONE)
    /**
     * Ends INVISIBLE, so the view keeps its space after the fade.
     */
    fun fadeOutToInvisible(view: View, durationMs: Long = FADE_MS) = fadeOut(view, durationMs, View.INVISIBLE)

    // Inflating

    fun inflate(parent: ViewGroup, layout: Int, attachToRoot: Boolean = false): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, attachToRoot)

    // Clicks and touch

    fun setOnClickDebouncedListener(view: View, onClick: (View) -> Unit) = setOnClickDebouncedAction(view, { onClick(view) })

    /**
     * lastClick lives in this closure, so each call installs a listener with its own clock.
     * Because it starts at 0, the first click always passes.
     */
    fun setOnClickDebouncedAction(view: View, onClick: () -> Unit, debounceMs: Long = CLICK_DEBOUNCE_MS) {
        var lastClick = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            // Ignored clicks do not move the window. With 500ms, clicks at 1000, 1300 and 1600
            // run, are dropped, and run again (600 ≥ 500).
            if (now - lastClick >= debounceMs) {
                lastClick = now
                onClick()
            }
        }
    }

    /** Calls [onRepeat] every [intervalMs] while the view stays pressed after a long press. */
    fun setOnLongPressRepeat(view: View, onRepeat: (View) -> Unit, initialDelay: Int, intervalMs: Int, haptic: Boolean) {
        // The runnable reschedules itself, so repeats go on only while each tick still finds the
        // view pressed. Releasing the press ends the chain at the next tick.
        val repeat = object : Runnable {
            override fun run() {
                if (view.isPressed) {
                    onRepeat(view)
                    view.postDelayed(this, intervalMs.toLong())
                }
            }
        }
        // The first repeat comes initialDelay after the long press is recognised, then every
        // intervalMs. Returning true marks the long click as consumed.
        view.setOnLongClickListener {
            if (haptic) view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            view.postDelayed(repeat, initialDelay.toLong())
            true
        }
    }

    fun setSelectableItemBackground(view: View) {
        val value = TypedValue()
        // With resolveRefs true, the theme attribute resolves to the drawable's resource id, which
        // is then set as the background.
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        view.setBackgroundResource(value.resourceId)
    }

    /** Widens the touch area of a small view by 12dp on each side. */
    fun expandTouchArea(view: View) {
        // Only a view whose parent is a View can be widened; otherwise the call does nothing.
        val parent = view.parent as? View ?: return
        // Posted so the hit rect is read after the parent has laid the view out.
        parent.post {
            val area = Rect()
            view.getHitRect(area)
            val extra = toPx(12, view.context)
            // A negative inset grows the rectangle outward on all four sides.
            area.inset(-extra, -extra)
            // A parent holds a single touch delegate, so widening a second child of the same
            // parent replaces the first child's delegate.
            parent.touchDelegate = TouchDelegate(area, view)
        }
    }

    // Insets and elevation

    private fun dimenByName(resources: Resources, name: String): Int {
        // getIdentifier returns 0 when the platform has no such dimen, and the helper then returns
        // 0.
        val id = resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    fun getNavigationBarHeight(context: Context): Int = dimenByName(context.resources, "navigation_bar_height")
    fun getStatusBarHeight(resources: Resources): Int = dimenByName(resources, "status_bar_height")

    @Suppress("DEPRECATION")
    fun getSystemWindowInsetBottom(insets: WindowInsets): Int = insets.systemWindowInsetBottom

    // Its callers run it again on each refresh of their screen: the padding is the status bar's height, once.
    fun addSystemTopPadding(toolbar: View) {
        toolbar.setPadding(toolbar.paddingLeft, getStatusBarHeight(toolbar.resources), toolbar.paddingRight, toolbar.paddingBottom)
    }

    private fun addBottomMargin(view: View, extra: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Adds to the existing margin, so each call grows it again. A view without margin
            // layout params is left untouched.
            it.bottomMargin += extra
            view.layoutParams = it
        }
    }

    /**
     * Like the padding variant below, this is additive: calling it twice adds two navigation bar
     * heights.
     */
    fun addNavigationBarMargin(view: View) = addBottomMargin(view, getNavigationBarHeight(view.context))

    fun addNavigationBarPadding(view: View) {
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom + getNavigationBarHeight(view.context))
    }

    /**
     * Assigns rather than adds, so repeated calls leave the same margin.
     */
    fun setStatusBarTopMargin(view: View) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = getStatusBarHeight(view.resources)
            view.layoutParams = it
        }
    }

    /**
     * Turning off clipToPadding lets scrolling content draw into the added bottom padding. It
     * applies only when the view is a ViewGroup.
     */
    fun addNavigationBarPaddingNoClip(view: View) {
        addNavigationBarPadding(view)
        (view as? ViewGroup)?.clipToPadding = false
    }

    fun setScrollElevation(view: View, scrollY: Int, context: Context) {
        // Elevation follows the scroll offset in pixels, capped at 4dp. At density 2 the cap is
        // 8px, so scrollY 3 gives 3 and scrollY 50 gives 8.
        view.elevation = min(scrollY, toPx(4, context)).toFloat()
    }

    fun elevateToolbarOnScroll(scrollView: View, toolbar: View) {
        // setOnScrollChangeListener replaces any listener already on the scroll view.
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ -> setScrollElevation(toolbar, scrollY, toolbar.context) }
    }

    fun elevateHeaderOnScroll(list: RecyclerView, header: View) {
        // addOnScrollListener adds to existing listeners. The header switches between 0 and 4dp
        // only, depending on whether the list can still scroll up.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                header.elevation = if (recyclerView.canScrollVertically(-1)) toPx(4, header.context).toFloat() else 0f
            }
        })
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. At density 2.625, 12dp is 31.5 +
     * 0.5, giving 32.
     */
    fun toPx(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    /**
     * The float variant is not rounded.
     */
    fun toPx(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density

    fun getWindowY(view: View): Float {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        // Index 1 holds the y offset relative to the window, not the screen.
        return location[1].toFloat()
    }

    // Fragments and pagers

    private fun activityOf(context: Context): FragmentActivity {
        var current = context
        // Unwraps ContextWrapper layers until a FragmentActivity is found.
        while (current !is FragmentActivity && current is android.content.ContextWrapper) current = current.baseContext
        // If the chain ends without a FragmentActivity, as with an application context, this cast
        // throws ClassCastException.
        return current as FragmentActivity
    }

    fun showFrom(sheet: DialogFragment, anchor: View) {
        // The fragment tag is the sheet's simple class name.
        sheet.show(activityOf(anchor.context).supportFragmentManager, sheet.javaClass.simpleName)
    }

    /**
     * FragmentStateAdapter tags its fragments "f" plus the item id. This matches the current
     * position only while the adapter keeps its default item ids.
     */
    fun getCurrentFragment(pager: ViewPager2, fragmentManager: FragmentManager): Fragment? =
        fragmentManager.findFragmentByTag("f${pager.currentItem}")

    /**
     * Returns null for a position whose fragment has not been created yet.
     */
    fun getFragmentAt(pager: ViewPager2, fragmentManager: FragmentManager, position: Int): Fragment? =
        fragmentManager.findFragmentByTag("f$position")

    // Text and input

    fun hideKeyboard(view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A null field does nothing. Returning false for other actions lets them keep their default
     * handling, such as NEXT moving focus.
     */
    fun setOnDoneAction(editText: EditText?, onAction: () -> Unit) {
        editText?.setOnEditorActionListener { _, actionId, _ ->
            val handled = actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
            if (handled) onAction()
            handled
        }
    }

    fun setOnEditorAction(editText: EditText, onAction: () -> Unit) {
        // Every editor action runs onAction and is consumed, including NEXT.
        editText.setOnEditorActionListener { _, _, _ ->
            onAction()
            true
        }
    }

    fun clearErrorOnEdit(editText: EditText) {
        // Watchers are added, not replaced, so each call stacks another one. Any text change
        // clears the error.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                editText.error = null
            }
        })
    }

    fun setHtmlWithLinks(textView: TextView, text: String?) {
        // A null text shows as empty. LinkMovementMethod is what makes the links clickable.
        textView.text = Html.fromHtml(text.orEmpty(), Html.FROM_HTML_MODE_LEGACY)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Keeps the current font family and changes only its style.
     */
    fun setTypefaceStyle(textView: TextView, style: Int) = textView.setTypeface(textView.typeface, style)

    fun tint(drawable: Drawable?, color: Int) {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        drawable?.mutate()?.setTint(color)
    }

    /**
     * Any exception from null or malformed input falls back to defaultColor.
     */
    fun parseColorOr(hexColor: String?, defaultColor: Int): Int =
        try { Color.parseColor(hexColor) } catch (e: Exception) { defaultColor }

    /** The block reads the attributes; callers that recycle the array do so in the block. */
    fun readStyledAttributes(attrs: AttributeSet?, context: Context, styleable: IntArray, block: TypedArray.(TypedArray) -> Unit) {
        // The block receives the array both as receiver and as argument.
        val typedArray = context.obtainStyledAttributes(attrs, styleable)
        typedArray.block(typedArray)
    }

    fun usesPrimaryColor(attrs: AttributeSet?, context: Context): Boolean {
        var usePrimaryColor = false
        // Recycles inside the block, as readStyledAttributes requires. The result stays false when
        // attrs is null or the attribute is absent.
        readStyledAttributes(attrs, context, R.styleable.BrandAwareTextView) {
            usePrimaryColor = getBoolean(R.styleable.BrandAwareTextView_usePrimaryColor, false)
            recycle()
        }
        return usePrimaryColor
    }

    /**
     * count is passed twice: once to pick the plural form and once to fill its format argument, so
     * 3 gives the "other" form with 3 in it.
     */
    fun getCountString(resources: Resources, pluralsId: Int, count: Int): String = resources.getQuantityString(pluralsId, count, count)

    /** Adds one chip-like label per comma-separated entry of [text]. */
    fun addCommaSeparatedLabels(container: ViewGroup, text: String?) {
        // Clearing first makes repeated calls replace the labels instead of appending to them.
        container.removeAllViews()
        // Entries are trimmed and blanks dropped, so "a, ,b" gives two labels. A null text leaves
        // the container empty.
        text?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach {
            container.addView(TextView(container.context).apply { this.text = it })
        }
    }

    fun disableView(view: View) { view.isEnabled = false }
    fun enableView(view: View, unused: Any? = null) { view.isEnabled = true }

    fun prepareToPlay(videoView: ActivityVideoView, activityInfo: velrato.android.activity_core.domain.model.activityinfo.ActivityInfo, autoPlay: Boolean) {
        videoView.presenter.prepareActivityInfoForPlay(activityInfo, autoPlay, false, false)
    }

    // Numbers

    fun formatDecimal(value: Float): String = DecimalFormat("0.##").format(value)

    /** Rounds half up to [decimals]; a value not stored yet (NaN) stays as it is. */
    fun roundHalfUp(value: Float, decimals: Int = 1): Float =
        if (!value.isFinite()) value else BigDecimal(value.toDouble()).setScale(decimals, RoundingMode.HALF_UP).toFloat()

    /**
     * coerceIn throws IllegalArgumentException when min is greater than max.
     */
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

    /**
     * A missing key counts as 0. Adding 2 and then 3 to a new key stores 5.
     */
    fun <K> addToValue(map: MutableMap<K, Float>, key: K, delta: Float) {
        map[key] = (map[key] ?: 0f) + delta
    }

    fun throwIfNull(value: Any?) {
        if (value == null) throw NullPointerException()
    }

    // Lists

    fun filterDiaryDayItems(items: List<*>): List<ActivityDiaryDayItem> = items.filterIsInstance<ActivityDiaryDayItem>()

    /**
     * Identity comes from the caller's predicate and contents from equals, so a data class is
     * redrawn when any of its fields changes.
     */
    fun <T> diffCallback(same: (T, T) -> Boolean): DiffUtil.ItemCallback<T> = object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T & Any, newItem: T & Any): Boolean = same(oldItem, newItem)
        @Suppress("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any): Boolean = oldItem == newItem
    }

    /**
     * Two items are the same when their keys are equal; two null keys count as equal.
     */
    fun <T> diffCallback(key: (T) -> Any?): DiffUtil.ItemCallback<T> = diffCallback { old: T, new: T -> key(old) == key(new) }

    // Database

    fun runSelect(query: SqlQueryBuilder.SqlQuery): Cursor = SelectDatabaseOperation(query).runQuery() as Cursor

    fun <T> mapToEntities(cursor: Cursor, mapper: Mapper.CursorMapper<T>): List<T> = MapCursorToEntitiesFunction(mapper).call(cursor)

    /**
     * Reading starts from the cursor's current position, so a fresh cursor yields every row. use
     * closes the cursor even if transform throws, and it must not be read afterwards.
     */
    fun <T> mapRows(cursor: Cursor, transform: (Cursor) -> T): List<T> {
        val items = ArrayList<T>()
        cursor.use { while (it.moveToNext()) items.add(transform(it)) }
        return items
    }

    // API responses

    @Suppress("UNCHECKED_CAST")
    fun <J : JsonModel, T> toEntities(response: Response<out BaseApiGetResponseV0?>, mapper: Mapper.JsonModelMapper<J, T>): List<T> =
        mapper.toEntities((response.body()?.result ?: emptyList<J>()) as List<J>)

    fun <J : JsonModel, T> toEntities(jsonModels: List<J>, mapper: Mapper.JsonModelMapper<J, T>): List<T> = mapper.toEntities(jsonModels)

    /**
     * Both ranges are inclusive; codes outside 400 to 599 count as neither.
     */
    fun isClientError(response: Response<*>): Boolean = response.code() in 400..499
    fun isServerError(response: Response<*>): Boolean = response.code() in 500..599

    // Rx

    fun <T> subscribeOnIoObserveOnMain(single: Single<T>): Single<T> = single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    /**
     * Work runs on the IO scheduler and results are delivered on the main thread.
     */
    fun <T> subscribeOnIoObserveOnMain(observable: Observable<T>): Observable<T> =
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Passing OnErrorLogException as the error handler avoids RxJava 1's
     * OnErrorNotImplementedException when the source fails.
     */
    fun <T> subscribeLoggingErrors(single: Single<T>, onSuccess: (T) -> Unit): Subscription = single.subscribe({ onSuccess(it) }, OnErrorLogException())
    fun <T> subscribeActionLoggingErrors(single: Single<T>, onSuccess: Action1<in T>): Subscription = single.subscribe(onSuccess, OnErrorLogException())
    /**
     * The success value is ignored; only errors are logged.
     */
    fun subscribeLoggingErrors(single: Single<*>): Subscription = single.subscribe({}, OnErrorLogException())
    fun subscribeLoggingErrors(observable: Observable<*>): Subscription = observable.subscribe({}, OnErrorLogException())
    /**
     * Blocks the calling thread until the Single emits; an error is thrown from here.
     */
    fun <T> blockingValue(single: Single<T>): T = single.toBlocking().value()

    /**
     * An empty list emits an empty list at once, without going through zip. If any Single fails,
     * the whole zip fails.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> zipAll(singles: List<Single<out T>>): Single<List<T>> =
        if (singles.isEmpty()) Single.just(emptyList())
        else Single.zip(singles) { values -> values.map { it as T } }

    fun <T> subscribeAndAdd(subscriptions: CompositeSubscription, single: Single<T>, onSuccess: (T) -> Unit) {
        // Scheduling is applied before subscribing. The subscription is added so that clearing the
        // composite also cancels the pending work.
        subscriptions.add(subscribeLoggingErrors(subscribeOnIoObserveOnMain(single), onSuccess))
    }

    fun addIfNotNull(subscriptions: CompositeSubscription, subscription: Subscription?) {
        if (subscription != null) subscriptions.add(subscription)
    }

    /**
     * The timer waits off the main thread, and the action then runs on the main thread.
     * Unsubscribing before the delay ends means the action never runs.
     */
    fun runAfterDelay(action: () -> Unit, delayMs: Long): Subscription =
        Observable.timer(delayMs, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ action() }, OnErrorLogException())

    fun <T> subscribeActionLoggingErrors(observable: Observable<T>, onNext: Action1<in T>): Subscription = observable.subscribe(onNext, OnErrorLogException())
    /**
     * Same as the Single variants, but called once per emitted item.
     */
    fun <T> subscribeLoggingErrors(observable: Observable<T>, onNext: (T) -> Unit): Subscription = observable.subscribe({ onNext(it) }, OnErrorLogException())

    @Suppress("UNCHECKED_CAST")
    fun <T> emit(subject: rx.Observer<T>, value: T?) = subject.onNext(value as T)

    /** Waits for the sync work to end: [onSuccess] when all of it succeeded, else [onFailure]. */
    fun observeWorkFinished(work: LiveData<List<WorkInfo>>, onSuccess: () -> Unit, onFailure: () -> Unit = {}) {
        // observeForever is not tied to a lifecycle. The observer stays registered until the list
        // reports every item finished.
        work.observeForever(object : Observer<List<WorkInfo>> {
            override fun onChanged(value: List<WorkInfo>) {
                // An empty list or any unfinished item keeps waiting for the next change.
                if (value.isEmpty() || value.any { !it.state.isFinished }) return
                // The observer is removed before the callbacks run, so each call reports at most
                // once.
                work.removeObserver(this)
                // [SUCCEEDED, CANCELLED] counts as a failure, because every item must have
                // succeeded for onSuccess to run.
                if (value.all { it.state == WorkInfo.State.SUCCEEDED }) onSuccess() else onFailure()
            }
        })
    }
}
