package velrato.android.common.presentation.screen.grantaccess.model

import org.json.JSONObject
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/** Reads the support access state from the API's answers. */
class SupportAccessInteractor @Inject constructor() {

    @Inject
    lateinit var supportAccessRequester: ApiRequester

    @Inject
    lateinit var userDetails: UserDetails

    fun getUserId(): Int = userDetails.userId

    /**
     * The "result" of the response holds "access_until" (Unix seconds); access is granted while
     * that time lies in the future.
     */
    fun createSupportAccessDetails(response: ApiResponse): SupportAccessDetails {
        val result = JSONObject(response.body).optJSONObject("result")
        val until = result?.optLong("access_until", 0L) ?: 0L
        val accessUntil = if (until > 0L) Timestamp.fromSeconds(until) else null
        val granted = accessUntil != null && accessUntil.millis > System.currentTimeMillis()
        return SupportAccessDetails(granted, accessUntil)
    }
}
