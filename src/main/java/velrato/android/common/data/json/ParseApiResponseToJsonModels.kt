/*
 * Rx Func1 adapter that hands each ApiResponse to the wrapped parser, so the parsing can be used
 * in an operator chain.
 */
package velrato.android.common.data.json

import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.api.response.ApiResponse
import rx.functions.Func1

@Deprecated("")
class ParseApiResponseToJsonModels<JsonModelType : JsonModel>(private var apiResponseParser: ApiResponseParser<*, JsonModelType>) : Func1<ApiResponse, List<JsonModelType>> {
    override fun call(apiResponse: ApiResponse?): List<JsonModelType> {
        return apiResponseParser.parse(apiResponse)
    }
}
