package velrato.android.common.data.db.operation

import android.database.Cursor

import velrato.android.common.data.db.SqlQueryBuilder

import rx.SingleSubscriber

class SelectDatabaseOperation(private val sqlQuery: SqlQueryBuilder.SqlQuery) : AsyncDatabaseOperation<Any>() {

    override fun runQuery(): Any {
        // Only the query text is used; no bind arguments are passed.
        return database.rawQuery(sqlQuery.sql, null)
    }

    /** The cursor as an Rx Single, for callers that chain Rx operators. */
    fun toCursorSingle(): rx.Single<Cursor> = toSingle().map { it as Cursor }

    override fun emitResult(result: Any, subscriber: SingleSubscriber<in Any>) {
        // The cursor is passed on open; this class never closes it.
        val cursor = result as Cursor

        if (cursor.count >= 0) {
            subscriber.onSuccess(cursor)
        } else {
            subscriber.onError(null)
        }
    }
}
