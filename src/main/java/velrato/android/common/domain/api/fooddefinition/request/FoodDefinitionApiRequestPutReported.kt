package velrato.android.common.domain.api.fooddefinition.request

import android.net.Uri

class FoodDefinitionApiRequestPutReported protected constructor() :
    FoodDefinitionApiRequestPut(null) {

    /**
     * Appends report/definition to the parent path, e.g. food/definition/42/report/definition.
     */
    override fun getPath(): String = Uri.parse(super.getPath()).buildUpon()
            .appendPath("report")
            .appendPath("definition")
            .build()
            .toString()
}
