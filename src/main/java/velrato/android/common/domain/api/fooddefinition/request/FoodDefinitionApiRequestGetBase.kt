/*
 * Builds a food search path that carries only a result cap and a content language.
 */
package velrato.android.common.domain.api.fooddefinition.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet

class FoodDefinitionApiRequestGetBase(private val contentLanguage: String) : ApiRequestGet() {

    /**
     * Yields food/search?max_results=100&content_language=<contentLanguage>, with no name or
     * barcode filter.
     */
    override fun getPath(): String = Uri.parse("food/search").buildUpon()
        .appendQueryParameter("max_results", "100")
        .appendQueryParameter("content_language", contentLanguage).build()
        .toString()
}
