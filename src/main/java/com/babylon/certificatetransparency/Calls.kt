package com.babylon.certificatetransparency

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
import com.babylon.certificatetransparency.CTInterceptorBuilderExtKt as Ct

// The helpers the code calls as plain functions, with what the extension form takes as receiver first.

fun H4(view: View) = Ct.H4(view)
fun R1(view: View) = Ct.R1(view)
fun <T> q4(single: Single<T>): Single<T> = Ct.q4(single)
fun <T> q4(observable: Observable<T>): Observable<T> = Ct.q4(observable)
fun <T> R4(single: Single<T>, onSuccess: (T) -> Unit): Subscription = Ct.R4(single, onSuccess)
fun C4(view: View, onClick: (View) -> Unit) = Ct.C4(view, onClick)
fun s(toolbar: View) = Ct.s(toolbar)
fun F0(query: SqlQueryBuilder.SqlQuery): Cursor = Ct.F0(query)
fun d5(dp: Int, context: Context): Int = Ct.d5(dp, context)
fun <T> q3(cursor: Cursor, mapper: Mapper.CursorMapper<T>): List<T> = Ct.q3(cursor, mapper)
fun A1(context: Context): Int = Ct.A1(context)
fun I4(sheet: DialogFragment, anchor: View) = Ct.I4(sheet, anchor)
fun f3(scrollView: View, toolbar: View) = Ct.f3(scrollView, toolbar)
fun <T> s4(single: Single<T>): T = Ct.s4(single)
fun y4(drawable: Drawable?, color: Int) = Ct.y4(drawable, color)
fun <T> r4(singles: List<Single<out T>>): Single<List<T>> = Ct.r4(singles)
fun Y0(value: Float): String = Ct.Y0(value)
fun J1(attrs: AttributeSet?, context: Context, styleable: IntArray, block: TypedArray.(TypedArray) -> Unit) = Ct.J1(attrs, context, styleable, block)
fun Q4(single: Single<*>): Subscription = Ct.Q4(single)
fun Q4(observable: Observable<*>): Subscription = Ct.Q4(observable)
fun B4(textView: TextView, text: String?) = Ct.B4(textView, text)
fun <T> l3(cursor: Cursor, transform: (Cursor) -> T): List<T> = Ct.l3(cursor, transform)
fun n3(items: List<*>): List<ActivityDiaryDayItem> = Ct.n3(items)
inline fun <T> X0(items: Iterable<T>, action: (T) -> Unit) = items.forEach(action)
fun n4(value: Float, decimals: Int = 1): Float = Ct.n4(value, decimals)
fun C2(response: Response<*>): Boolean = Ct.C2(response)
fun F2(response: Response<*>): Boolean = Ct.F2(response)
fun g(view: View): Float = Ct.g(view)
fun <T> G0(subscriptions: CompositeSubscription, single: Single<T>, onSuccess: (T) -> Unit) = Ct.G0(subscriptions, single, onSuccess)
fun H0(subscriptions: CompositeSubscription, subscription: Subscription?) = Ct.H0(subscriptions, subscription)
fun z3(work: LiveData<List<WorkInfo>>, onSuccess: () -> Unit, onFailure: () -> Unit = {}) = Ct.z3(work, onSuccess, onFailure)
fun I1(resources: Resources): Int = Ct.I1(resources)
fun o4(action: () -> Unit, delayMs: Long): Subscription = Ct.o4(action, delayMs)
fun <T> M3(subject: rx.Observer<T>, value: T?) = Ct.M3(subject, value)
fun <T> k0(same: (T, T) -> Boolean): DiffUtil.ItemCallback<T> = Ct.k0(same)
fun <T> k0(key: (T) -> Any?): DiffUtil.ItemCallback<T> = Ct.k0(key)
