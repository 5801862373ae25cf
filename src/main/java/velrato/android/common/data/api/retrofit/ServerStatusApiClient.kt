package velrato.android.common.data.api.retrofit

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET

/** Answers unsuccessfully while the API server is under high load. */
interface ServerStatusApiClient {

    @GET("v0/status")
    suspend fun getApiServerStatus(): Response<ResponseBody>
}
