/*
 * Each call returns a new, empty SqlQueryBuilder.
 */
package app.util.db.query

import velrato.android.common.data.db.SqlQueryBuilder

fun sqlQueryBuilder(): SqlQueryBuilder = SqlQueryBuilder()
