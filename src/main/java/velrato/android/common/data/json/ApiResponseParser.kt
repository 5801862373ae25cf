/*
 * Parses an ApiResponse body with LoganSquare into the response class that a subclass names in
 * apiResponseType, and returns that response's results as the model type.
 */
package velrato.android.common.data.json

import com.bluelinelabs.logansquare.LoganSquare
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.logging.Logger
import java.io.IOException

abstract class ApiResponseParser<ApiResponseType : BaseApiResponse<*>, JsonModelType : JsonModel> {

    abstract val apiResponseType: Class<ApiResponseType>?

    fun parse(response: ApiResponse?): List<JsonModelType> {
        val result = ArrayList<JsonModelType>()

        try {
            // A null response throws from !!, which is not caught. An IOException, a null parse
            // result or null results all give an empty list. The cast does not check the element
            // types.
            LoganSquare.parse(response!!.body, apiResponseType)?.let { parsedResult ->
                parsedResult.results?.let { resultList ->
                    @Suppress("UNCHECKED_CAST")
                    result.addAll(resultList as List<JsonModelType>)
                }
            }
        } catch (exception: IOException) {
            Logger.log(exception)
        }

        return result
    }
}
