/*
 * Wraps another exception as its cause, for invalid JSON models.
 */
package velrato.android.common.data.api.jsonModel

class InvalidJsonModelException(e: Exception) : Exception(e)
