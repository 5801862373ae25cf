/*
 * True for any client error status, 400 through 499 inclusive.
 */
package velrato.android.networking.api.extension

import retrofit2.Response

fun Response<*>.has4XXError(): Boolean = code() in 400..499
