/*
 * Subclasses get validateRequest mapped to ApiRequest's delete().
 */
package velrato.android.common.data.api.request

abstract class ApiRequestDelete : ApiRequest() {

    override fun validateRequest() {
        delete()
    }
}
