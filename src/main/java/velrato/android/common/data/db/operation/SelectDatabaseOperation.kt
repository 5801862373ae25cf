/*
 * Runs a built select query with optional bind arguments and emits the cursor to the subscriber.
 */
package velrato.android.common.data.db.operation

import android.database.Cursor

import velrato.android.common.data.db.SqlQueryBuilder

import rx.SingleSubscriber

class SelectDatabaseOperation(private val sqlQuery: SqlQueryBuilder.SqlQuery, private val args: Array<String>? = null) : AsyncDatabaseOperation<Cursor>() {

    override fun runQuery(): Cursor {
        // args may be null when the query has no ? placeholders; otherwise their count and order
        // must match the placeholders.
        return database.rawQuery(sqlQuery.sql, args)
    }

    override fun emitResult(result: Cursor, subscriber: SingleSubscriber<in Cursor>) {
        val cursor = result

        if (cursor.count >= 0) {
            subscriber.onSuccess(cursor)
        } else {
            subscriber.onError(null)
        }
    }
}
