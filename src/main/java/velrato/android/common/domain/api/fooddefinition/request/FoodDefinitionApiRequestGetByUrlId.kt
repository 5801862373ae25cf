package velrato.android.common.domain.api.fooddefinition.request

import velrato.android.common.data.api.request.ApiRequestGet

class FoodDefinitionApiRequestGetByUrlId : ApiRequestGet() {

    /**
     * Constant path; nothing from the instance is added to it.
     */
    override fun getPath(): String = "food/definition/null"
}
