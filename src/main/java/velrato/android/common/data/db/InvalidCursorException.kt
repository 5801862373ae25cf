/*
 * Wraps any exception, kept as its cause, under one catchable type.
 */
package velrato.android.common.data.db

class InvalidCursorException(e: Exception) : Exception(e)
