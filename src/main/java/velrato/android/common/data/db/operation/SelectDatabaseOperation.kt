package velrato.android.common.data.db.operation

import android.database.Cursor

import velrato.android.common.data.db.SqlQueryBuilder

import rx.SingleSubscriber

class SelectDatabaseOperation(private val sqlQuery: SqlQueryBuilder.SqlQuery) : AsyncDatabaseOperation<Cursor>() {

    override fun runQuery(): Cursor {
        // Only the query text is used; no bind arguments are passed.
        return database.rawQuery(sqlQuery.sql, null)
    }

    override fun emitResult(result: Cursor, subscriber: SingleSubscriber<in Cursor>) {
        // The cursor is passed on open; this class never closes it.
        val cursor = result as Cursor

        if (cursor.count >= 0) {
            subscriber.onSuccess(cursor)
        } else {
            subscriber.onError(null)
        }
    }
}
