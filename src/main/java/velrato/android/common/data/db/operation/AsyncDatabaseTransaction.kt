/*
 * Runs sumItems inside one SQLite transaction and hands its count to the subscriber.
 */
package velrato.android.common.data.db.operation

import rx.SingleSubscriber

/**
 * Wraps beginTransaction(), setTransactionSuccessful() and endTransaction() around the work done in [sumItems].
 */
abstract class AsyncDatabaseTransaction : AsyncDatabaseOperation<Int>() {

    override fun runQuery(): Int {
        database.beginTransaction()
        try {
            val result = sumItems()
            // Reached only if sumItems returns; if it throws, endTransaction in finally rolls back
            // all its writes.
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    abstract fun sumItems(): Int

    override fun emitResult(result: Int, subscriber: SingleSubscriber<in Int>) = subscriber.onSuccess((result as Number).toInt())
}
