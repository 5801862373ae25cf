/*
 * Builds a food search path by name in the user's chosen content language, limited to one fixed
 * first page of 15 results.
 */
package velrato.android.common.domain.api.fooddefinition.request

import android.net.Uri
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.request.ApiRequestGet
import java.util.Locale

class FoodDefinitionApiRequestGetSearch(private val searchTerm: String? = null) : ApiRequestGet() {

    override fun getPath(): String {
            // Same lookup as the barcode request: the stored profile language, or else the device
            // locale's language code.
            val contentLanguage = VelratoAppBase.prefs.sharedPreferences
                .getString("profile.content_lang", Locale.getDefault().language)

            // Page 0, max_results 15 and type 0 are fixed, so callers can only vary the name and,
            // through preferences, the language.
            return Uri.parse("food/search").buildUpon()
                .appendQueryParameter("name", searchTerm)
                .appendQueryParameter("page", "0")
                .appendQueryParameter("max_results",
                    "15")
                .appendQueryParameter("type", "0")
                .appendQueryParameter("content_language", contentLanguage)
                .build()
                .toString()
        }
}
