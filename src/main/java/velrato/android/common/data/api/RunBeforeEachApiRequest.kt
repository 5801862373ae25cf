/*
 * An OkHttp interceptor in the microservices client's chain. It passes the request on unchanged
 * and returns the response of the rest of the chain.
 */
package velrato.android.common.data.api

import okhttp3.Interceptor
import okhttp3.Response
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/** Runs ahead of every Retrofit request of the app. */
class RunBeforeEachApiRequest @Inject constructor() : Interceptor {

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
