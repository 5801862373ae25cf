/*
 * Executes a fixed SQL string with no bind arguments and returns the cursor typed as Any.
 */
package velrato.android.common.data.db.operation

import android.database.Cursor

import rx.SingleSubscriber

/**
 * Runs a raw SQL query and emits the resulting cursor.
 */
class RawDatabaseOperation(private val sqlQuery: String) : AsyncDatabaseOperation<Any>() {

    override fun runQuery(): Any {
        return database.rawQuery(sqlQuery, null)
    }

    override fun emitResult(result: Any, subscriber: SingleSubscriber<in Any>) {
        // Nothing here closes the cursor; whoever receives it owns it.
        val cursor = result as Cursor

        if (cursor.count >= 0) {
            subscriber.onSuccess(cursor)
        } else {
            subscriber.onError(null)
        }
    }
}
