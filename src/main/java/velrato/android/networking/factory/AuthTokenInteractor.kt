package velrato.android.networking.factory

/** Keeps the access and refresh tokens of the microservices API. */
interface AuthTokenInteractor {
    fun getRefreshToken(): String
    fun getAccessToken(): String
    fun saveAccessToken(newAccessToken: String)
    fun saveRefreshToken(newRefreshToken: String)
}
