/*
 * Builds a food search path that looks a food up by barcode, in the user's chosen content
 * language.
 */
package velrato.android.common.domain.api.fooddefinition.request

import android.net.Uri
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.request.ApiRequestGet
import java.util.Locale

class FoodDefinitionApiRequestGetByBarcode(private val barcode: String) : ApiRequestGet() {

    override fun getPath(): String {
            // Uses the stored profile language, or the device locale's language code when that key
            // is unset; it is read again on each getPath call.
            val contentLanguage = VelratoAppBase.prefs.sharedPreferences
                .getString("profile.content_lang", Locale.getDefault().language)

            return Uri.parse("food/search").buildUpon()
                .appendQueryParameter("barcode", barcode)
                .appendQueryParameter("content_language", contentLanguage)
                .build()
                .toString()
        }
}
