package velrato.android.networking.api.auth

/** Whether requests are made on behalf of another account (developer setting or a test club) and for whom. */
interface IActAsOtherAccountProvider {
    fun getActAsUserId(): Long
    fun getAppleTestAccountClubId(): Long
    fun getErrorMessage(): String
    fun isActAsOtherAccountEnabled(): Boolean
}
