/*
 * Holds a list of food instances for BaseApiResponse: result is filled from the JSON key with the
 * same name, and results reads it.
 */
package velrato.android.common.domain.api.foodinstance.response

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.foodinstance.jsonmodel.FoodInstanceJsonModel

/** A page of food instances (logged food); "result" holds it. */
@JsonObject
class FoodInstanceApiResponse : BaseApiResponse<FoodInstanceJsonModel>() {

    @JsonField
    var result: List<FoodInstanceJsonModel>? = null

    /**
     * A null result reads as a new empty list, never as null.
     */
    override val results: List<FoodInstanceJsonModel>
        get() = result ?: ArrayList()
}
