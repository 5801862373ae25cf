package velrato.android.common.domain.api.access

import org.json.JSONObject
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.http.HttpResponse
import velrato.android.common.domain.api.ApiError
import velrato.android.common.domain.api.access.limiteddevice.InstallAvailableForSwapJsonModel
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceListJsonModel
import velrato.android.common.domain.api.user.jsonmodel.UserJsonModel
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper

/**
 * The answer to a login: the user on success, else why access was refused (denied, too many devices, or
 * an account that already exists when signing up).
 */
class AccessResponse(val apiResponse: ApiResponse) {

    class LimitedDeviceResult(val deviceList: LimitedDeviceListJsonModel?)

    private val json: JSONObject? = try {
        JSONObject(apiResponse.body)
    } catch (e: Exception) {
        null
    }

    private val statusCode: Int = json?.optInt("statuscode", apiResponse.getStatusCode()) ?: apiResponse.getStatusCode()

    fun isSuccessful(): Boolean = apiResponse.isSuccess() && statusCode in 200..299

    fun getStatusMessage(): String = json?.optString("statusmessage").takeUnless { it.isNullOrEmpty() } ?: apiResponse.getStatusMessage()

    fun isAccessDenied(): Boolean = statusCode == HttpResponse.HTTP_STATUS_CODE_FORBIDDEN

    fun isDeviceLimitReached(): Boolean = statusCode == 429

    fun isAccountAlreadyExisting(): Boolean = statusCode == 409

    /** The errors that the answer names under "errors", by their technical names. */
    val apiErrors: List<ApiError> by lazy {
        val names = json?.optJSONArray("errors") ?: return@lazy emptyList()
        (0 until names.length()).mapNotNull { ApiError.fromTechnicalName(names.optString(it)) }
    }

    val limitedDeviceResult: LimitedDeviceResult? by lazy {
        val devices = json?.optJSONObject("result")?.optJSONArray("installs_available_for_swap") ?: return@lazy null
        LimitedDeviceResult(LimitedDeviceListJsonModel((0 until devices.length()).map {
            val device = devices.getJSONObject(it)
            InstallAvailableForSwapJsonModel(device.optString("id"), device.optString("device_name"))
        }))
    }

    /** The logged-in user, read from the result of a successful response. */
    val user: User? by lazy {
        val result = json?.optJSONObject("result") ?: return@lazy null
        UserMapper().toUser(UserJsonModel().apply {
            userId = result.optLong("id")
            email = result.optString("email")
            username = result.optString("username")
            usernameUrl = result.optString("username_url")
            firstName = result.optString("firstname")
            lastName = result.optString("lastname")
            gender = result.optString("gender")
            avatar = result.optString("avatar")
            coverImage = result.optString("coverimg")
            birthdate = result.optString("birthdate")
            proUser = result.optInt("prouser")
            activated = result.optInt("activated")
            language = result.optString("language")
            contentLanguage = result.optString("content_lang")
            height = result.optDouble("length", 0.0).toFloat()
            heightUnit = result.optString("height_unit")
            weight = result.optDouble("weight", 0.0).toFloat()
            weightUnit = result.optString("weight_unit")
            lastModified = result.optLong("lastmodified")
            timezone = result.optString("timezone")
            clubIds = result.ids("clubs")
            coachClubIds = result.ids("coach_clubs")
            adminClubIds = result.ids("admin_clubs")
            employeeClubIds = result.ids("employee_clubs")
            selectedMetrics = result.optJSONArray("selected_metrics")?.let { types -> (0 until types.length()).map { types.getString(it) } } ?: emptyList()
            clubMembers = result.optJSONArray("club_members")?.let { members ->
                (0 until members.length()).map { members.getJSONObject(it) }.map { member ->
                    UserJsonModel.ClubMemberJsonModel().apply {
                        clubId = member.optLong("club_id")
                        memberId = member.optLong("member_id")
                        externalMemberId = member.optString("external_member_id").takeIf { it.isNotEmpty() }
                        permissions = member.optString("permissions").takeIf { it.isNotEmpty() }
                        status = member.optString("status").takeIf { it.isNotEmpty() }
                        barcode = member.optString("barcode").takeIf { it.isNotEmpty() }
                    }
                }
            } ?: emptyList()
        })
    }

    private fun JSONObject.ids(name: String): List<Int> =
        optJSONArray(name)?.let { ids -> (0 until ids.length()).map { ids.getInt(it) } } ?: emptyList()

    val activeUser: User? get() = user
}
