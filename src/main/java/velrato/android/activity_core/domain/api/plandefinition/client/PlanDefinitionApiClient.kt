package velrato.android.activity_core.domain.api.plandefinition.client

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface PlanDefinitionApiClient {

    /** Plan definitions with their activities per day ("fill_days"); the body is the raw JSON. */
    @GET("plan/definition")
    suspend fun get(@QueryMap query: Map<String, String>): Response<ResponseBody>
}
