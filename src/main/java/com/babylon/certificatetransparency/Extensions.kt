package com.babylon.certificatetransparency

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
import androidx.viewpager.widget.ViewPager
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
import com.babylon.certificatetransparency.CTInterceptorBuilderExtKt as Ct

// The helpers of CTInterceptorBuilderExtKt as extensions of their first argument.

fun View.H4() = Ct.H4(this)
fun View.R1() = Ct.R1(this)
fun View.n2() = Ct.n2(this)
fun View.L0(durationMs: Long) = Ct.L0(this, durationMs)
fun View.M0(durationMs: Long = 300L) = Ct.M0(this, durationMs)
fun View.N0(durationMs: Long) = Ct.N0(this, durationMs)
fun View.O0(durationMs: Long = 300L) = Ct.O0(this, durationMs)
fun View.P0(durationMs: Long) = Ct.P0(this, durationMs)
fun View.Q0() = Ct.Q0(this)
fun ViewGroup.l2(layout: Int, attachToRoot: Boolean = false): View = Ct.l2(this, layout, attachToRoot)
fun ViewGroup.k2(layout: Int, attachToRoot: Boolean): View = Ct.k2(this, layout, attachToRoot)
fun View.C4(onClick: (View) -> Unit) = Ct.C4(this, onClick)
fun View.D4(onClick: () -> Unit, debounceMs: Long = 500L) = Ct.D4(this, onClick, debounceMs)
fun View.r() = Ct.r(this)
fun View.j2() = Ct.j2(this)
fun Context.A1(): Int = Ct.A1(this)
fun View.s() = Ct.s(this)
fun View.t() = Ct.t(this)
fun View.u() = Ct.u(this)
fun View.v() = Ct.v(this)
fun View.w() = Ct.w(this)
fun View.x() = Ct.x(this)
fun View.y(scrollY: Int, context: Context) = Ct.y(this, scrollY, context)
fun View.f3(toolbar: View) = Ct.f3(this, toolbar)
fun RecyclerView.g3(header: View) = Ct.g3(this, header)
fun Int.d5(context: Context): Int = Ct.d5(this, context)
fun View.g(): Float = Ct.g(this)
fun DialogFragment.I4(anchor: View) = Ct.I4(this, anchor)
fun ViewPager2.T0(fragmentManager: FragmentManager): Fragment? = Ct.T0(this, fragmentManager)
fun ViewPager2.U0(fragmentManager: FragmentManager, position: Int): Fragment? = Ct.U0(this, fragmentManager, position)
fun EditText.w0(onAction: () -> Unit) = Ct.w0(this, onAction)
fun EditText.v0() = Ct.v0(this)
fun TextView.B4(text: String?) = Ct.B4(this, text)
fun TextView.F4(style: Int) = Ct.F4(this, style)
fun Drawable.y4(color: Int) = Ct.y4(this, color)
fun String?.F3(defaultColor: Int): Int = Ct.F3(this, defaultColor)
fun AttributeSet?.J1(context: Context, styleable: IntArray, block: TypedArray.(TypedArray) -> Unit) = Ct.J1(this, context, styleable, block)
fun AttributeSet?.M1(context: Context): Boolean = Ct.M1(this, context)
fun Resources.F1(pluralsId: Int, count: Int): String = Ct.F1(this, pluralsId, count)
fun ViewGroup.q(text: String?) = Ct.q(this, text)
fun View.z4() = Ct.z4(this)
fun View.A4(unused: Any? = null) = Ct.A4(this, unused)
fun ActivityVideoView.H3(activityInfo: ActivityInfo, autoPlay: Boolean) = Ct.H3(this, activityInfo, autoPlay)
fun Float.Y0(): String = Ct.Y0(this)
fun Float.n4(decimals: Int = 1): Float = Ct.n4(this, decimals)
fun Float.f2(min: Float, max: Float): Float = Ct.f2(this, min, max)
fun <K> MutableMap<K, Float>.J3(key: K, delta: Float) = Ct.J3(this, key, delta)
fun List<*>.n3(): List<ActivityDiaryDayItem> = Ct.n3(this)
inline fun <T, R> Iterable<T>.m3(transform: (T) -> R): List<R> = map(transform)
inline fun <T, K : Comparable<K>> Iterable<T>.X4(crossinline selector: (T) -> K?): List<T> = sortedBy(selector)
inline fun <T> Iterable<T>.X0(action: (T) -> Unit) = forEach(action)
fun SqlQueryBuilder.SqlQuery.F0(): Cursor = Ct.F0(this)
fun <T> Cursor.q3(mapper: Mapper.CursorMapper<T>): List<T> = Ct.q3(this, mapper)
fun <T> Cursor.l3(transform: (Cursor) -> T): List<T> = Ct.l3(this, transform)
fun <J : JsonModel, T> Response<out BaseApiGetResponseV0?>.H1(mapper: Mapper.JsonModelMapper<J, T>): List<T> = Ct.H1(this, mapper)
fun Response<*>.C2(): Boolean = Ct.C2(this)
fun Response<*>.F2(): Boolean = Ct.F2(this)
fun <T> Single<T>.q4(): Single<T> = Ct.q4(this)
fun <T> Observable<T>.q4(): Observable<T> = Ct.q4(this)
fun <T> Observable<T>.p4(): Observable<T> = Ct.p4(this)
fun <T> Single<T>.R4(onSuccess: (T) -> Unit): Subscription = Ct.R4(this, onSuccess)
fun <T> Single<T>.S4(onSuccess: Action1<in T>): Subscription = Ct.S4(this, onSuccess)
fun Single<*>.Q4(): Subscription = Ct.Q4(this)
fun Observable<*>.Q4(): Subscription = Ct.Q4(this)
fun <T> Single<T>.s4(): T = Ct.s4(this)
fun <T> List<Single<out T>>.r4(): Single<List<T>> = Ct.r4(this)
fun <T> CompositeSubscription.G0(single: Single<T>, onSuccess: (T) -> Unit) = Ct.G0(this, single, onSuccess)
fun CompositeSubscription.H0(subscription: Subscription?) = Ct.H0(this, subscription)
fun <T> Observable<T>.N4(onNext: Action1<in T>): Subscription = Ct.N4(this, onNext)
fun <T> Observable<T>.O4(onNext: (T) -> Unit): Subscription = Ct.O4(this, onNext)
fun <T> Observable<T>.P4(onNext: (T) -> Unit): Subscription = Ct.P4(this, onNext)
fun LiveData<List<WorkInfo>>.z3(onSuccess: () -> Unit, onFailure: () -> Unit = {}) = Ct.z3(this, onSuccess, onFailure)
