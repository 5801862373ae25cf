package velrato.android.activity_core.data.db

import rx.Single
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/*
 * Core's AsyncDatabaseTransaction is typed Any, though its result is always the Int count of
 * changed rows; these give that count as Int.
 */

fun AsyncDatabaseTransaction.toIntSingle(): Single<Int> = toSingle().map { (it as Number).toInt() }

suspend fun AsyncDatabaseTransaction.executeInt(): Int = (execute() as Number).toInt()
