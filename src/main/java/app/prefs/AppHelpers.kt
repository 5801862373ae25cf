/*
 * Small standalone helpers, each wrapping one or a few calls: building strings and log warnings,
 * integer and float arithmetic, SharedPreferences writes, view lookup and animation setup, SQL
 * query assembly and selects returned as Single values, and registrations against BouncyCastle
 * providers and XMSS parameter tables. No fields are declared, so the functions share no state of
 * their own and can be called in any order. Helpers that take a StringBuilder append to the
 * caller's buffer in place, so earlier content stays in front and later callers see every append.
 * Helpers that return a fresh StringBuilder let the caller keep chaining appends.
 */
package app.prefs

import android.animation.AnimatorSet
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.renderscript.Allocation
import androidx.renderscript.Element
import velrato.android.common.extensions.Helpers
import com.fasterxml.jackson.core.JsonGenerator
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.firebase.perf.config.DeviceCacheManager
import com.google.firebase.perf.util.Optional
import com.google.protobuf.BinaryWriter
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.foodplan.FoodPlanRepository
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageLoaderBuilder
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.domain.db.FitnessDatabase
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import io.reactivex.exceptions.MissingBackpressureException
import java.io.IOException
import java.lang.reflect.Type
import java.math.BigInteger
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.Objects
import kotlin.math.roundToInt
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker
import org.bouncycastle.asn1.ASN1Encodable
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.crypto.CipherParameters
import org.bouncycastle.crypto.digests.MD4Digest
import org.bouncycastle.crypto.digests.MD5Digest
import org.bouncycastle.crypto.digests.RIPEMD160Digest
import org.bouncycastle.crypto.digests.RIPEMD320Digest
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider
import org.bouncycastle.math.ec.ECFieldElement
import org.bouncycastle.pqc.crypto.xmss.DefaultXMSSMTOid
import org.bouncycastle.pqc.crypto.xmss.XMSSMTParameters
import org.reactivestreams.Subscriber
import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.internal.util.ScalarSynchronousSingle
import kotlin.jvm.internal.Ref

/**
 * Long arithmetic that wraps silently on overflow; for example 3, 4, 5, 6 gives 3*4+5+6 = 23.
 */
fun mulAddLong(
	value: Long,
	multiplier: Long,
	addend: Long,
	rhs: Long,
): Long {
	return value * multiplier + addend + rhs
}

fun createSingle(item: Int?, context: String): ScalarSynchronousSingle<Int?> {
	return ScalarSynchronousSingle(item)
}

fun diffTimesPlusInt(
	a: Int,
	b: Int,
	multiplier: Int,
	addend: Int,
): Int {
	// Subtraction happens before scaling, so 10, 4, 3, 1 gives (10-4)*3+1 = 19; Int overflow
	// wraps.
	return (a - b) * multiplier + addend
}

fun appendFour(
	buffer: StringBuilder,
	a: String,
	b: String,
	c: String,
	d: String,
): String {
	// The returned text holds everything already in buffer followed by a, b, c and d, because the
	// buffer is appended to and not cleared.
	buffer.append(a)
	buffer.append(b)
	buffer.append(c)
	buffer.append(d)
	return buffer.toString()
}

fun putXmssParameters(
	height: Int,
	layers: Int,
	digest: ASN1ObjectIdentifier,
	target: HashMap<Int?, XMSSMTParameters>,
	key: Int?,
) {
	// HashMap.put replaces any earlier parameters stored under the same key, and a null key is
	// accepted as its own entry.
	target.put(key, XMSSMTParameters(height, layers, digest))
}

fun <T> putAndGetOptional(
	tag: Long,
	manager: DeviceCacheManager,
	context: String,
	holder: Optional<T>,
): T {
	// The cache write under the context key happens before the holder is read, so it is kept even
	// if reading the holder fails.
	manager.setValue(context, tag)
	return holder.get()
}

fun appendListAndString(
	buffer: StringBuilder,
	list: List<*>?,
	suffix: String,
): String {
	// A null list is appended as the text "null", and a list uses its own toString, such as "[1,
	// 2]".
	buffer.append(list)
	buffer.append(suffix)
	return buffer.toString()
}

fun showMessageDialogWithTitleRes(
	titleRes: Int,
	factory: DialogFactory,
	messageRes: Int,
) {
	// The dialog is created and shown at once, and no reference is returned, so it cannot be
	// dismissed through this helper.
	factory.createMessageDialogWithTitleRes(
		titleRes,
		messageRes,
	).show()
}

fun <T> listFromEnd(
	list: List<T>,
	offset: Int,
): T {
	// offset counts back from the end: size 5 with offset 1 reads index 4, and offset 2 reads
	// index 3. Offset 0 or offset above size throws IndexOutOfBoundsException.
	return list[list.size - offset]
}

fun appendBooleanAndString(
	buffer: StringBuilder,
	enabled: Boolean,
	suffix: String,
): String {
	// The Boolean is appended as "true" or "false" ahead of suffix.
	buffer.append(enabled)
	buffer.append(suffix)
	return buffer.toString()
}

fun logWarnWithTag(
	capacity: Int,
	prefix: String,
	middle: String,
	tag: String,
) {
	// capacity only sets the builder's starting size, so a capacity smaller than the text does not
	// truncate it. tag is the log tag, and prefix followed by middle is the message.
	Log.w(
		tag,
		StringBuilder(capacity)
			.append(prefix)
			.append(middle)
			.toString(),
	)
}

fun buildStringWithInt(
	capacity: Int,
	prefix: String,
	value: Int,
): String {
	// The Int is appended in decimal, so "id=" with 42 gives "id=42".
	return StringBuilder(capacity)
		.append(prefix)
		.append(value)
		.toString()
}

fun digestT(
	a: Int,
	b: Int,
	c: Int,
	owner: MD5Digest,
	mode: Int,
	bias: Int,
): Int {
	// The three ints are summed before the call, so 1, 2, 3 passes 6 together with mode, and bias
	// is then added to what the call returns. Int sums wrap on overflow.
	return owner.t(
		(a + b) + c,
		mode,
	) + bias
}

fun logWarnFour(
	capacity: Int,
	a: String,
	b: String,
	c: String,
	tag: String,
) {
	// The message is a, b and c in that order, logged at warning level under tag.
	Log.w(
		tag,
		StringBuilder(capacity)
			.append(a)
			.append(b)
			.append(c)
			.toString(),
	)
}

fun buildFiveFields(
	capacity: Int,
	a: String,
	b: Int,
	c: String,
	d: Int,
): String {
	// The ints are written in decimal between the strings, so "x", 1, "y", 2 gives "x1y2".
	return StringBuilder(capacity)
		.append(a)
		.append(b)
		.append(c)
		.append(d)
		.toString()
}

fun appendGeneralSecurityMessage(
	ex: GeneralSecurityException,
	buffer: StringBuilder,
): String {
	// A null exception message is appended as "null".
	buffer.append(ex.message)
	return buffer.toString()
}

fun putOid(
	oidValue: Int,
	treeHeight: String,
	target: HashMap<String, DefaultXMSSMTOid>,
	key: String,
) {
	// The new OID object replaces any earlier one stored under key.
	target.put(
		key,
		DefaultXMSSMTOid(oidValue, treeHeight),
	)
}

fun buildStringWithLong(
	capacity: Int,
	prefix: String,
	value: Long,
): String {
	return StringBuilder(capacity)
		.append(prefix)
		.append(value)
		.toString()
}

fun appendMarkerClass(
	marker: SimpleTypeMarker,
	buffer: StringBuilder,
): String {
	// The marker's runtime class is appended, not the marker's own text.
	buffer.append(marker::class)
	return buffer.toString()
}

fun putFourEntries(
	value: Int,
	target: HashMap<String, Int>,
	first: String,
	a: Int,
	second: String,
	b: Int,
	third: String,
	c: Int,
	fourth: String,
) {
	// The keys and values are offset by one: first gets value, second gets a, third gets b and
	// fourth gets c. If two keys are equal, the later put wins.
	target.put(first, value)
	target.put(second, a)
	target.put(third, b)
	target.put(fourth, c)
}

fun buildStringWithString2(
	capacity: Int,
	prefix: String,
	suffix: String,
): String {
	return StringBuilder(capacity)
		.append(prefix)
		.append(suffix)
		.toString()
}

fun appendTypeConstructorClass(
	marker: TypeConstructorMarker,
	buffer: StringBuilder,
): String {
	buffer.append(marker::class)
	return buffer.toString()
}

fun addToEncodableVector(
	capacity: Int,
	encodable: ASN1Encodable,
) {
	ASN1EncodableVector(capacity).add(encodable)
}

fun buildFourStrings(
	capacity: Int,
	a: String,
	b: String,
	c: String,
): String {
	return StringBuilder(capacity)
		.append(a)
		.append(b)
		.append(c)
		.toString()
}

fun appendSequenceSize(
	sequence: ASN1Sequence,
	buffer: StringBuilder,
): String {
	// The element count of the sequence is appended in decimal.
	buffer.append(sequence.size())
	return buffer.toString()
}

fun removePreference(
	prefs: SharedPreferences,
	key: String,
) {
	// apply updates the in-memory preferences at once and writes to disk in the background.
	// Removing a key that is not present leaves the preferences unchanged.
	prefs.edit().remove(key).apply()
}

fun buildStringFour(
	capacity: Int,
	a: String,
	b: String,
	c: String,
	d: String,
): String {
	return StringBuilder(capacity)
		.append(a)
		.append(b)
		.append(c)
		.append(d)
		.toString()
}

fun appendParameterClassName(
	parameters: CipherParameters,
	buffer: StringBuilder,
): String {
	// Java's binary name is used, so nested classes show up with a '$' separator.
	val className = parameters::class.java.name
	buffer.append(className)
	return buffer.toString()
}

fun bigIntegerModToInt(
	modulus: Long,
	value: BigInteger,
): Int {
	// BigInteger.mod never returns a negative result, so -7 with modulus 5 gives 3. A modulus of
	// zero or below throws ArithmeticException, and toInt keeps only the low 32 bits of a larger
	// remainder.
	return value.mod(BigInteger.valueOf(modulus)).toInt()
}

fun appendHexInt(
	value: Int,
	buffer: StringBuilder,
): String {
	// toHexString treats the value as unsigned and writes lowercase digits with no padding, so 255
	// gives "ff" and -1 gives "ffffffff".
	buffer.append(Integer.toHexString(value))
	return buffer.toString()
}

fun addProviderAndConcat(
	provider: ConfigurableProvider,
	topic: String,
	messageKey: String,
	first: String,
	second: String,
): String {
	// The provider call runs first; the returned string is only first followed by second.
	provider.b(topic, messageKey)
	return first + second
}

fun putIntPreference(
	prefs: SharedPreferences,
	key: String,
	value: Int,
) {
	// As with the other preference writers here, apply queues the disk write and replaces any
	// earlier value under the key.
	prefs.edit().putInt(key, value).apply()
}

fun getStringFromActivity(
	activity: Activity,
	id: Int,
	format: String,
): String {
	// An id that names no string resource throws Resources.NotFoundException.
	return activity.resources.getString(id)
}

fun formatString(
	args: Array<Any?>,
	count: Int,
	format: String,
	fallback: String,
): String {
	// copyOf(count) trims args to count or pads them with nulls. With three args and count 2, only
	// the first two reach the format; a negative count throws NegativeArraySizeException. The
	// default locale decides digits and separators.
	return String.format(format, *args.copyOf(count))
}

fun putLongPreference(
	prefs: SharedPreferences,
	key: String,
	value: Long,
) {
	prefs.edit().putLong(key, value).apply()
}

fun mulAddSum(
	a: Int,
	b: Int,
	c: Int,
	d: Int,
): Int {
	// Multiplication comes first, so 2, 3, 4, 5 gives 6+4+5 = 15.
	return (a * b) + c + d
}

fun formatStringLocale(
	args: Array<Any?>,
	count: Int,
	locale: Locale,
	format: String,
	fallback: String,
): String {
	// Same trimming of args to count, but digits and separators follow the given locale rather
	// than the default.
	return String.format(locale, format, *args.copyOf(count))
}

fun putStringPreference(
	prefs: SharedPreferences,
	key: String,
	value: String,
) {
	prefs.edit().putString(key, value).apply()
}

fun getStringFromView(
	view: View,
	format: String,
	id: Int,
	fallback: String,
): String {
	return view.resources.getString(id)
}

fun newStringBuilderChar(letter: Char): StringBuilder {
	return StringBuilder().append(letter)
}

fun putBooleanPreference(
	prefs: SharedPreferences,
	key: String,
	value: Boolean,
) {
	prefs.edit().putBoolean(key, value).apply()
}

fun editTextString(
	field: EditText,
	expected: String,
): String {
	// toString copies the current text, so later edits to the field are not reflected in the
	// result.
	return field.text
		.toString()
}

fun buildFourStringsBuilder(
	capacity: Int,
	a: String,
	b: String,
	c: String,
	d: String,
): StringBuilder {
	// The builder itself is returned, not its text, so callers can keep appending.
	return StringBuilder(capacity)
		.append(a)
		.append(b)
		.append(c)
		.append(d)
}

fun setTextColorFromResource(
	view: View,
	message: String,
	color: Int,
	target: TextView,
) {
	// color is a color resource id resolved through the view's context. The result is applied to
	// target, not to view.
	target.setTextColor(
		ContextCompat.getColor(
			view.context,
			color,
		),
	)
}

fun appendExceptionLabel(
	view: RecyclerView,
	buffer: StringBuilder,
): String {
	// Appends RecyclerView's own exceptionLabel text to the buffer.
	buffer.append(view.exceptionLabel())
	return buffer.toString()
}

fun digestP160(
	a: Int,
	b: Int,
	c: Int,
	owner: RIPEMD160Digest,
	mode: Int,
	bias: Int,
): Int {
	// Same shape as digestT: a+b+c is passed with mode, and bias is added to the result.
	return owner.p(
		(a + b) + c,
		mode,
	) + bias
}

fun appendRetrieverString(
	retriever: ResourceRetriever,
	id: Int,
	buffer: StringBuilder,
): String {
	buffer.append(retriever.getString(id))
	return buffer.toString()
}

fun newBuilderFromTextView(
	view: TextView,
	format: String,
): StringBuilder {
	return StringBuilder()
}

fun findAndTouchView(
	view: View,
	format: String,
	id: Int,
	fallback: String,
) {
	// findViewById also matches view itself when its id is the one sought. The match, or null, is
	// passed straight to Helpers.gone.
	val found = view.findViewById<View>(id)
	Helpers.gone(found)
}

fun findAndMarkView(
	view: View,
	format: String,
	id: Int,
	fallback: String,
) {
	val found = view.findViewById<View>(id)
	// Same lookup as above, but the match goes to Helpers.visible.
	Helpers.visible(found)
}

fun getStringFromScheduleActivity(
	activity: ScheduleEventDetailActivity,
	id: Int,
	format: String,
): String {
	return activity.resources.getString(id)
}

fun executeSqlAndBuild(
	container: FitnessDatabase,
	database: SQLiteDatabase,
	sql: String,
	third: String,
	first: String,
): StringBuilder {
	// The SQL runs before the builder is made. The result holds third followed by first, not first
	// followed by third.
	container.executeSqlSafely(
		database,
		sql,
	)
	return StringBuilder().append(third).append(first)
}

fun writerDoubleOps(
	output: BinaryWriter,
	value: Int,
	first: Int,
	second: Int,
) {
	// The writer's T() value minus value goes to d0, then c0 gets first and second; both calls act
	// on the same writer in that order.
	output.d0(output.T() - value)
	output.c0(
		first,
		second,
	)
}

fun appendIoMessage(
	ex: IOException,
	buffer: StringBuilder,
): String {
	buffer.append(ex.message)
	return buffer.toString()
}

fun newBuilderWith(seed: String): StringBuilder {
	return StringBuilder().append(seed)
}

fun andEqualsInt(
	builder: SqlQueryBuilder,
	column: String,
	value: Int,
) {
	// and is called with the column before equalTo with the value, so the two calls form one
	// condition on the same builder.
	builder.and(column)
	builder.equalTo(value)
}

fun appendClassName(
	type: Class<*>,
	buffer: StringBuilder,
): String {
	buffer.append(type.name)
	return buffer.toString()
}

fun newBuilderCharAppend(
	cache: String,
	letter: Char,
): StringBuilder {
	return StringBuilder().append(cache).append(letter)
}

fun whereEqualLong(
	builder: SqlQueryBuilder,
	column: String,
	value: Long,
) {
	// where is called with the column before equalTo with the value, on the same builder.
	builder.where(column)
	builder.equalTo(value)
}

fun appendClassSimpleNames(
	type: Class<*>,
	buffer: StringBuilder,
	glue: String,
	suffix: String,
): String {
	// The simple name is written twice around glue, so class Foo with "->" and "!" appends
	// "Foo->Foo!". An anonymous class has an empty simple name.
	buffer.append(type.simpleName)
	buffer.append(glue)
	buffer.append(type.simpleName)
	buffer.append(suffix)
	return buffer.toString()
}

fun newBuilderWithIntAndString(
	prefix: String,
	value: Int,
	suffix: String,
): StringBuilder {
	return StringBuilder().append(prefix).append(value).append(suffix)
}

// A null value counts as the text "null".
fun stringLengthPlus(
	value: String?,
	addend: Int,
): Int {
	// For example, "abc" with addend 2 gives 5.
	return value.toString().length + addend
}

fun appendExceptionMessageOf(
	ex: Exception,
	buffer: StringBuilder,
): String {
	buffer.append(ex.message)
	return buffer.toString()
}

fun newBuilderWithLongAndString(
	prefix: String,
	value: Long,
	suffix: String,
): StringBuilder {
	return StringBuilder().append(prefix).append(value).append(suffix)
}

fun putTimestampMillis(
	value: Timestamp,
	values: ContentValues,
	key: String,
) {
	// The epoch milliseconds are stored as a Long under key, replacing any value already there.
	values.put(
		key,
		value.getMillis(),
	)
}

fun appendExceptionString(
	ex: Exception,
	buffer: StringBuilder,
): String {
	// Throwable.toString gives the class name, followed by ": message" when a message exists.
	buffer.append(ex.toString())
	return buffer.toString()
}

fun newBuilderTwo(
	first: String,
	second: String,
): StringBuilder {
	return StringBuilder().append(first).append(second)
}

fun logWarnConcat(
	tag: String,
	value: Int,
	level: String,
) {
	// level is used as the log tag, and tag followed by value is the message, so "count=" and 3
	// logs "count=3".
	Log.w(level, tag + value)
}

fun divideDiff(
	base: Int,
	rhs: Int,
	multiplier: Int,
	divisor: Int,
): Int {
	// Division truncates toward zero: 2, 3, 20, 4 gives (20-6)/4 = 3, and a numerator of -7 over 2
	// gives -3. A divisor of 0 throws ArithmeticException.
	return (multiplier - base * rhs) / divisor
}

fun newBuilderThree(
	first: String,
	second: String,
	third: String,
): StringBuilder {
	return StringBuilder().append(first).append(second).append(third)
}

fun concatFragmentUnused(
	prefix: String,
	value: Fragment,
) {
	val capture = prefix + value
}

fun appendObjectClassName(
	value: Any,
	buffer: StringBuilder,
): String {
	buffer.append(value::class.java.name)
	return buffer.toString()
}

fun newBuilderFive(
	first: String,
	second: String,
	third: String,
	fourth: String,
	fifth: String,
): StringBuilder {
	return StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth)
}

fun logWarnPair(
	first: String,
	second: String,
	level: String,
) {
	// level is the log tag, and the message is first followed by second.
	Log.w(level, first + second)
}

fun concatWithChar(
	prefix: String,
	letter: Char,
	suffix: String,
): String {
	return prefix + letter + suffix
}

fun newBuilderMarker(
	first: String,
	marker: SimpleTypeMarker,
	second: String,
): StringBuilder {
	// The marker is appended through its toString between first and second.
	return StringBuilder().append(first).append(marker).append(second)
}

fun providerDProvider(
	first: String,
	second: String,
	providerImpl: ConfigurableProvider,
	third: String,
	oid: ASN1ObjectIdentifier,
) {
	// The provider receives third, then oid, then first and second joined into one string.
	providerImpl.d(
		third,
		oid,
		first + second,
	)
}

fun buildStringWithInt2(
	prefix: String,
	value: Int,
): String {
	// StringBuilder(prefix) starts with prefix as content, not as a capacity, so "n=" and 7 gives
	// "n=7".
	return StringBuilder(prefix).append(value).toString()
}

fun scaledOffsetFloat(
	value: Float,
	offset: Float,
	scale: Float,
	base: Float,
): Float {
	// Linear remap: 5, 1, 2, 10 gives (5-1)*2+10 = 18.
	return (value - offset) * scale + base
}

fun onErrorBackpressure(
	message: String,
	subscriber: Subscriber<*>,
) {
	// The subscriber gets an error signal carrying a MissingBackpressureException with message.
	subscriber.onError(MissingBackpressureException(message))
}

fun concatStringInt(
	prefix: String,
	value: Int,
): String {
	return prefix + value
}

fun roundScaled(
	value: Float,
	divisor: Float,
	multiplier: Float,
): Int {
	// roundToInt rounds ties up and clamps values past the Int range, so 5, 2, 3 gives 7.5 and
	// then 8. A NaN result throws IllegalArgumentException.
	return (value / divisor * multiplier).roundToInt()
}

fun appendThreeBuilder(
	buffer: StringBuilder,
	first: String,
	letter: Char,
	second: String,
) {
	// Nothing is returned; the caller reads the result from its own buffer.
	buffer.append(first)
	buffer.append(letter)
	buffer.append(second)
}

fun substringAfter(
	input: String,
	separator: Int,
	additionalOffset: Int,
): String {
	// separator is a char code. "key=val" with '=' and offset 1 gives "val". When the char is
	// absent indexOf gives -1, so offset 1 returns the whole input and offset 0 throws
	// StringIndexOutOfBoundsException.
	return input.substring(
		input.indexOf(separator.toChar()) + additionalOffset,
	)
}

fun digestRipemd320P(
	a: Int,
	b: Int,
	c: Int,
	owner: RIPEMD320Digest,
	mode: Int,
	bias: Int,
): Int {
	// Same pattern again: the sum a+b+c goes in with mode, and bias is added to the result.
	return owner.p(
		(a + b) + c,
		mode,
	) + bias
}

fun appendAndLogWarn(
	buffer: StringBuilder,
	message: String,
	level: String,
) {
	// The message stays in the buffer after logging, so a later call on the same buffer logs it
	// again.
	buffer.append(message)
	val capture = buffer.toString()
	Log.w(
		level,
		capture,
	)
}

fun concatThree(
	first: String,
	second: Int,
	third: String,
): String {
	return first + second + third
}

fun newBuilderMarker2(
	first: String,
	marker: TypeConstructorMarker,
	second: String,
): StringBuilder {
	return StringBuilder().append(first)
		.append(marker)
		.append(second)
}

fun appendThree(
	buffer: StringBuilder,
	first: String,
	second: String,
	third: String,
) {
	buffer.append(first)
	buffer.append(second)
	buffer.append(third)
}

fun concatFour(
	first: String,
	second: Int,
	third: String,
	fourth: Int,
): String {
	return first + second + third + fourth
}

fun appendAndProvide(
	buffer: StringBuilder,
	first: String,
	second: String,
	providerImpl: ConfigurableProvider,
	oid: String,
): StringBuilder {
	// The provider gets the whole buffer text, including anything already in it. A new empty
	// builder is returned, not the filled buffer.
	buffer.append(first)
	buffer.append(second)
	providerImpl.b(
		oid,
		buffer.toString(),
	)
	return StringBuilder()
}

fun appendFourStrings(
	buffer: StringBuilder,
	first: String,
	second: String,
	third: String,
	fourth: String,
) {
	buffer.append(first)
	buffer.append(second)
	buffer.append(third)
	buffer.append(fourth)
}

fun concatFive(
	first: String,
	second: Int,
	third: String,
	fourth: Int,
	fifth: String,
): String {
	return first + second + third + fourth + fifth
}

fun appendProvideNew(
	buffer: StringBuilder,
	first: String,
	providerImpl: ConfigurableProvider,
	oid: String,
	second: String,
): StringBuilder {
	buffer.append(first)
	// The buffer text goes in as the first argument and oid as the second; appendProvideNew2
	// passes them in the opposite order.
	providerImpl.b(
		buffer.toString(),
		oid,
	)
	return StringBuilder().append(second)
}

fun hashTimes(
	value: String,
	addend: Int,
	multiplier: Int,
): Int {
	// For example "a" has hashCode 97, so addend 3 and multiplier 31 give (97+3)*31 = 3100.
	// Overflow wraps.
	return (value.hashCode() + addend) * multiplier
}

fun concatLong(
	prefix: String,
	value: Long,
): String {
	return prefix + value
}

fun appendProvideNew2(
	buffer: StringBuilder,
	first: String,
	providerImpl: ConfigurableProvider,
	oid: String,
	second: String,
): StringBuilder {
	buffer.append(first)
	// oid goes in first and the buffer text second, the reverse of appendProvideNew.
	providerImpl.b(
		oid,
		buffer.toString(),
	)
	return StringBuilder().append(second)
}

fun appendTwoProvide(
	buffer: StringBuilder,
	first: String,
	second: String,
	providerImpl: ConfigurableProvider,
	oid: String,
) {
	buffer.append(first)
	buffer.append(second)
	providerImpl.b(
		oid,
		buffer.toString(),
	)
}

fun concatLongString(
	first: String,
	second: Long,
	third: String,
): String {
	return first + second + third
}

fun appendProviderDNew(
	buffer: StringBuilder,
	first: String,
	providerImpl: ConfigurableProvider,
	oid: String,
	second: ASN1ObjectIdentifier,
): StringBuilder {
	buffer.append(first)
	// d receives oid, then the identifier, then the buffer text. The returned builder is new and
	// empty.
	providerImpl.d(
		oid,
		second,
		buffer.toString(),
	)
	return StringBuilder()
}

fun appendProvide(
	buffer: StringBuilder,
	first: String,
	providerImpl: ConfigurableProvider,
	second: String,
) {
	buffer.append(first)
	providerImpl.b(
		second,
		buffer.toString(),
	)
}

fun mulDivAdd(
	a: Int,
	b: Int,
	c: Int,
	d: Int,
): Int {
	// Multiplying before dividing keeps precision, so 7, 3, 2, 1 gives 21/2 = 10, plus 1 = 11. a*b
	// can overflow before the division, and c of 0 throws.
	return (a * b) / c + d
}

fun appendIdentifierProvide(
	buffer: StringBuilder,
	identifier: ASN1ObjectIdentifier,
	providerImpl: ConfigurableProvider,
	oid: String,
	second: String,
): StringBuilder {
	buffer.append(identifier)
	// The identifier is appended as its text and the whole buffer goes to the provider, with oid
	// as the second argument.
	providerImpl.b(
		buffer.toString(),
		oid,
	)
	return StringBuilder().append(second)
}

fun appendIdentifierProvideVoid(
	buffer: StringBuilder,
	identifier: ASN1ObjectIdentifier,
	providerImpl: ConfigurableProvider,
	oid: String,
) {
	buffer.append(identifier)
	providerImpl.b(
		buffer.toString(),
		oid,
	)
}

fun concatFragmentString(
	first: String,
	value: Fragment,
	second: String,
): String {
	return first + value + second
}

fun provideBuilder(
	providerImpl: ConfigurableProvider,
	oid: String,
	first: String,
	second: String,
): StringBuilder {
	providerImpl.b(
		oid,
		first,
	)
	return StringBuilder().append(second)
}

fun isCompatible(
	value: Allocation,
	element: Element,
): Boolean {
	// Compares the element of the allocation's own type with the given element.
	return value.type.element.isCompatible(element)
}

fun concatIoException(
	prefix: String,
	ex: IOException,
): String {
	return prefix + ex
}

fun provideTwoBuilder(
	providerImpl: ConfigurableProvider,
	first: String,
	second: String,
	third: String,
	fourth: String,
): StringBuilder {
	// The two registrations run in order: first with second, then third with fourth.
	providerImpl.b(
		first,
		second,
	)
	providerImpl.b(
		third,
		fourth,
	)
	return StringBuilder()
}

fun booleanFlag(
	field: Flags.BooleanFlagField,
	value: Int,
	key: String,
): Boolean {
	// Reads the flag out of the packed Int value.
	return field.get(value)
}

fun concatException(
	prefix: String,
	ex: Exception,
): String {
	return prefix + ex
}

fun providerDNewBuilder(
	providerImpl: ConfigurableProvider,
	first: String,
	oid: ASN1ObjectIdentifier,
	second: String,
	third: String,
): StringBuilder {
	providerImpl.d(
		first,
		oid,
		second,
	)
	return StringBuilder().append(third)
}

fun bitLengthDiv(
	value: BigInteger,
	addend: Int,
	divisor: Int,
): Int {
	// bitLength ignores the sign. With addend 7 and divisor 8 this rounds up to whole bytes: 255
	// has 8 bits and gives 1, 256 has 9 and gives 2.
	return (value.bitLength() + addend) / divisor
}

fun concatObject(
	prefix: String,
	value: Any?,
): String {
	// A null value is joined as "null".
	return prefix + value
}

fun newArrayList(
	list: List<*>,
	message: String,
): ArrayList<Any?> {
	return ArrayList<Any?>()
}

fun appendThreeStrings(
	buffer: StringBuilder,
	first: String,
	second: String,
	third: String,
): String {
	buffer.append(first)
	buffer.append(second)
	buffer.append(third)
	return buffer.toString()
}

fun concatTwo(
	first: String,
	second: String,
): String {
	return first + second
}

fun digestP160Plus(
	a: Int,
	b: Int,
	owner: RIPEMD160Digest,
	mode: Int,
	bias: Int,
): Int {
	return owner.p(
		a + b,
		mode,
	) + bias
}

fun newAnimatorSet(durationMillis: Long): AnimatorSet {
	val animatorSet = AnimatorSet()
	// The duration is applied to every child animation the set plays; a negative value throws
	// IllegalArgumentException.
	animatorSet.duration = durationMillis
	return animatorSet
}

fun concatThreeStrings(
	first: String,
	second: String,
	third: String,
): String {
	return first + second + third
}

fun writeAndIterate(
	generator: JsonGenerator,
	key: String,
	collection: List<*>,
): Iterator<*> {
	// d is called with key and then k on the generator before the iterator is returned, so the
	// caller walks the elements only after those two calls.
	generator.d(key)
	generator.k()
	return collection.iterator()
}

fun newIntent(
	caller: Activity,
	requestCode: String,
	context: Activity?,
	target: Class<*>,
): Intent {
	// The nullable context serves as the package context, and target is the component class the
	// intent names.
	return Intent(
		context,
		target,
	)
}

fun concatFour2(
	first: String,
	second: String,
	third: String,
	fourth: String,
): String {
	return ((first + second) + third) + fourth
}

fun newIntRef(initialValue: Any?): Ref.IntRef {
	// The null check runs before the ref is made; the new IntRef starts at 0.
	Helpers.throwIfNull(initialValue)
	return Ref.IntRef()
}

fun sumFour(
	a: Int,
	b: Int,
	c: Int,
	d: Int,
): Int {
	return (a + b) + c + d
}

fun concatFiveStrings(
	first: String,
	second: String,
	third: String,
	fourth: String,
	fifth: String,
): String {
	return (((first + second) + third) + fourth) + fifth
}

fun newObjectRef(initialValue: Any?): Ref.ObjectRef<Any?> {
	// The ref is made only after the null check passes, and its element starts as null.
	Helpers.throwIfNull(initialValue)
	return Ref.ObjectRef()
}

fun newContextIntent(
	context: Context,
	format: String,
	applicationContext: Context,
	target: Class<*>,
): Intent {
	// The intent is built from applicationContext, and target is the component class it names.
	return Intent(
		applicationContext,
		target,
	)
}

fun concatType(
	prefix: String,
	value: Type,
): String {
	return prefix + value
}

fun mergeProtoTypes(
	a: ProtoBuf.Type,
	b: ProtoBuf.Type,
): ProtoBuf.Type {
	// The builder starts as a copy of a, b goes to m, and p returns the built message; neither a
	// nor b is changed.
	val builder = ProtoBuf.Type.newBuilder(a)
	builder.m(b)
	return builder.p()
}

fun getLayoutParams(
	view: TextView,
	tag: String,
	message: String,
): ViewGroup.LayoutParams {
	val capture = view.layoutParams
	// A view with no layout params yet throws NullPointerException carrying message.
	return Objects.requireNonNull(capture, message)
}

fun concatIdentifier(
	prefix: String,
	oid: ASN1ObjectIdentifier,
): String {
	return prefix + oid
}

fun newObjectIdentifier(value: String): ASN1ObjectIdentifier {
	// intern returns a shared instance for equal identifiers. Text that is not a valid OID throws
	// IllegalArgumentException.
	return ASN1ObjectIdentifier(value)
		.intern()
}

fun animateAlphaScale(
	view: ImageView,
	alpha: Float,
	scaleX: Float,
	scaleY: Float,
	message: String,
): ViewPropertyAnimator {
	// The returned animator starts on its own on the next frame, so further settings must be
	// chained at once.
	return (
		view
			.animate()
			.alpha(alpha)
			.scaleX(scaleX)
			.scaleY(scaleY)
		)
}

fun digestS(
	a: Int,
	b: Int,
	c: Int,
	owner: MD4Digest,
	mode: Int,
): Int {
	return owner.s(
		(a + b) + c,
		mode,
	)
}

fun newObjectIdentifierPair(
	first: ASN1ObjectIdentifier,
	second: ASN1ObjectIdentifier,
	name: String,
): ASN1ObjectIdentifier {
	// first must not be null. The result is a branch of second, so "1.2" with "3" gives "1.2.3".
	Objects.requireNonNull(first)
	return ASN1ObjectIdentifier(
		second,
		name,
	)
}

fun unwrapBinder(parcel: Parcel): IObjectWrapper {
	// The binder must be read before recycle, since the parcel may not be touched afterwards. A
	// null binder gives a null wrapper.
	val capture = parcel.readStrongBinder()
	val wrapper = IObjectWrapper.Stub.asInterface(capture)
	parcel.recycle()
	return wrapper
}

fun concatIdentifierString(
	first: String,
	identifier: ASN1ObjectIdentifier,
	second: String,
): String {
	return first + identifier + second
}

fun ecFieldChain(
	a: ECFieldElement,
	b: ECFieldElement,
	c: ECFieldElement,
): ECFieldElement {
	return a.o()
		.a(b)
		.a(c)
}

fun newSelectAllBuilder(): SqlQueryBuilder {
	// Starts a fresh query builder with selectAll already applied, ready for conditions.
	val builder = SqlQueryBuilder()
	builder.selectAll()
	return builder
}

fun appendIntChar(
	buffer: StringBuilder,
	value: Int,
	suffix: Char,
): String {
	buffer.append(value)
	buffer.append(suffix)
	return buffer.toString()
}

fun medicalInfoLimited(
	repository: MedicalInfoRepository,
	type: MedicalInfoType,
	limit: Int,
): Single<*> {
	// The limit is set on the query builder before build, so the built query carries it.
	val capture = repository.queryByType(type)
	capture.limit(limit)
	return repository.select(capture.build())
}

fun newSelectAllBuilderChecked(nullCheck: Any?): SqlQueryBuilder {
	Helpers.throwIfNull(nullCheck)
	val builder = SqlQueryBuilder()
	builder.selectAll()
	return builder
}

fun appendIntString(
	buffer: StringBuilder,
	value: Int,
	suffix: String,
): String {
	buffer.append(value)
	buffer.append(suffix)
	return buffer.toString()
}

fun selectToSingle(query: SqlQueryBuilder.SqlQuery): Single<*> {
	// Wraps the query in a select operation and returns it as a Single.
	return SelectDatabaseOperation(query).toSingle()
}

fun timestampFromCalendar(
	value: Calendar,
	format: String,
	factory: Timestamp.Factory,
): Timestamp {
	// timeInMillis is epoch time, so the calendar's time zone does not change the result.
	return factory.fromMillis(value.timeInMillis)
}

fun appendLongString(
	buffer: StringBuilder,
	value: Long,
	suffix: String,
): String {
	buffer.append(value)
	buffer.append(suffix)
	return buffer.toString()
}

fun foodPlanSelectOne(
	builder: SqlQueryBuilder,
	limit: Int,
	repository: FoodPlanRepository,
): Single<*> {
	// The limit stays on the caller's builder after this call.
	builder.limit(limit)
	return repository.selectOne(builder.build())
}

fun newTableBuilderWithId(
	database: SQLiteDatabase,
	first: String,
	table: SQLiteDatabase,
	second: String,
): DatabaseUtils.TableBuilder {
	// The builder targets table under the name second, and the id column is added before the
	// caller adds any others.
	val builder = DatabaseUtils.newTableBuilder(
		table,
		second,
	)
	builder.addIdColumn()
	return builder
}

fun appendStringChar(
	buffer: StringBuilder,
	first: String,
	second: Char,
): String {
	buffer.append(first)
	buffer.append(second)
	return buffer.toString()
}

fun digestP160Again(
	a: Int,
	b: Int,
	owner: RIPEMD320Digest,
	mode: Int,
	bias: Int,
): Int {
	// Same shape as digestP160Plus, but on a RIPEMD-320 digest.
	return owner.p(
		a + b,
		mode,
	) + bias
}

fun newOnSuccessLogTime(
	first: SingleSubscriber<Any?>,
	format: String,
	value: SingleSubscriber<Any?>,
	message: String,
): OnSuccessLogTime<Any?> {
	// value and message are wrapped in the new object.
	return OnSuccessLogTime<Any?>(
		value,
		message,
	)
}

fun appendStringsTwo(
	buffer: StringBuilder,
	first: String,
	second: String,
): String {
	buffer.append(first)
	buffer.append(second)
	return buffer.toString()
}

fun observeOnAndroid(
	value: Single<Any?>,
	format: String,
): Single<Any?> {
	val scheduler = AndroidSchedulers.mainThread()
	// The main-thread scheduler is passed to g on value.
	return value.g(scheduler)
}

fun loadCenterCropError(
	loader: ImageLoader,
	path: String,
	quality: ImageQualityPath,
	placeholder: Int,
): ImageLoaderBuilder {
	val capture = loader.loadThumb(
		path,
		quality,
	)
	// Center crop and the error placeholder are set on the same builder returned by loadThumb,
	// which is handed back for more chaining.
	capture.centerCrop()
	capture.error(placeholder)
	return capture
}
