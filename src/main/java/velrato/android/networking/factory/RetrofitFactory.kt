/*
 * Returns a new OkHttp builder on each call, so callers can add interceptors without affecting
 * each other. Also returns a Moshi converter built without added adapters.
 */
package velrato.android.networking.factory

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/** The shared pieces of the app's Retrofit clients. */
object RetrofitFactory {

    /**
     * Applied to the connect, read and write timeouts alike.
     */
    private const val TIMEOUT_SECONDS = 30L

    @JvmStatic
    fun createOkHttpClient(): OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)

    @JvmStatic
    fun provideMoshiConverterFactory(): MoshiConverterFactory = MoshiConverterFactory.create(Moshi.Builder().build())
}
