/*
 * Subclasses get validateRequest mapped to ApiRequest's get().
 */
package velrato.android.common.data.api.request

abstract class ApiRequestGet : ApiRequest() {

    override fun validateRequest() {
        get()
    }
}
