/*
 * Exposes a list of food definitions to BaseApiResponse: result is bound to the JSON key with the
 * same name, and results reads it.
 */
package velrato.android.common.domain.api.fooddefinition.response

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.fooddefinition.jsonmodel.FoodDefinitionJsonModel

/** A list of food definitions; "result" holds it. */
@JsonObject
class FoodDefinitionApiResponse : BaseApiResponse<FoodDefinitionJsonModel>() {

    @JsonField
    var result: List<FoodDefinitionJsonModel>? = null

    /**
     * Never null: a missing result gives a fresh empty list on every read.
     */
    override val results: List<FoodDefinitionJsonModel>
        get() = result ?: ArrayList()
}
