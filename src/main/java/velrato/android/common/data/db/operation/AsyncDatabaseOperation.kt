/*
 * Base for database work where subclasses supply runQuery, which runs on an IO thread. It runs
 * either through execute as a suspending call or through toSingle, where emitResult decides what
 * the subscriber receives. The database is fetched from the injector when the object is built.
 */
package velrato.android.common.data.db.operation

import android.database.sqlite.SQLiteDatabase

import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.injection.CommonInjector

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

abstract class AsyncDatabaseOperation<Result> {

    @Suppress("LeakingThis")
    val database: SQLiteDatabase = CommonInjector.getApplicationComponent().getDatabase()

    abstract fun runQuery(): Result

    open fun emitResult(result: Result, subscriber: SingleSubscriber<in Result>) {}

    @Deprecated("") fun toSingle(): Single<Result> {
        val originalSingle = Single.create<Result> { subscriber ->
            this.runQuery().apply {
                this@AsyncDatabaseOperation.emitResult(this, subscriber)
            }
        }

        return originalSingle.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnError(OnErrorLogException())
    }

    suspend fun execute(): Result {
        return withContext(Dispatchers.IO) { runQuery() }
    }

    /**
     * For id 7 this gives "col = ?" with entityIdArgs ["7"]; for null it gives "col IS NULL" with
     * no args, since "= NULL" matches no row in SQL.
     */
    fun entityIdSelection(entityIdColumnName: String, entityId: Long?): String {
        return when (entityId) {
            null -> "%s IS NULL".format(entityIdColumnName)
            else -> "%s = ?".format(entityIdColumnName)
        }
    }

    fun entityIdArgs(entityId: Long?): Array<String> {
        return when (entityId) {
            null -> arrayOf()
            else -> arrayOf(entityId.toString())
        }
    }
}
