package velrato.android.common.domain.api.fooddefinition.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

class FoodDefinitionApiRequestGetByUrlId(private val urlId: String) : ApiRequestGet() {

    /**
     * Path is food/definition/<urlId>; appendPath percent-encodes the id as one segment.
     */
    override fun getPath(): String = Uri.parse("food/definition").buildUpon().appendPath(urlId).build().toString()
}
