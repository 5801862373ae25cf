/*
 * Supplies Retrofit service clients for activity, heart-rate session, plan definition and plan
 * instance endpoints, all made from one Retrofit built by the injected factory. Nothing is built
 * at construction: the first read of any client builds the Retrofit, and each client is then built
 * once per instance.
 */
package velrato.android.activity_core.domain.api

import velrato.android.activity_core.domain.api.activity.client.ActivityApiClient
import velrato.android.activity_core.domain.api.activityheartratesession.client.ActivityHeartRateSessionApiClient
import velrato.android.activity_core.domain.api.plandefinition.client.PlanDefinitionApiClient
import velrato.android.activity_core.domain.api.planinstance.client.PlanInstanceApiClient
import velrato.android.common.data.api.MonolithRetrofitFactory
import javax.inject.Inject
import retrofit2.Retrofit

class ActivityCoreApiClient @Inject constructor() {
    /**
     * Injected after the constructor runs, so init only stores lambdas; reading any Lazy value
     * before injection throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var monolithRetrofitFactory: MonolithRetrofitFactory
    private val monolithRetrofit: Lazy<Retrofit>

    val heartRateApi: Lazy<ActivityHeartRateSessionApiClient>
    private val planDefinitionApi: Lazy<PlanDefinitionApiClient>
    private val planInstanceApi: Lazy<PlanInstanceApiClient>
    val activityApi: Lazy<ActivityApiClient>

    init {
        monolithRetrofit = lazy { monolithRetrofitFactory.createRetrofit() }
        heartRateApi = lazy { retrofit.create(ActivityHeartRateSessionApiClient::class.java) }
        planDefinitionApi = lazy { retrofit.create(PlanDefinitionApiClient::class.java) }
        planInstanceApi = lazy { retrofit.create(PlanInstanceApiClient::class.java) }
        activityApi = lazy { retrofit.create(ActivityApiClient::class.java) }
    }

    /**
     * Every service lambda reads this getter, so all clients share one Retrofit.
     */
    private val retrofit: Retrofit
        get() = monolithRetrofit.value

    fun getPlanDefinitionApi(): PlanDefinitionApiClient {
        return planDefinitionApi.value
    }

    fun getPlanInstanceApi(): PlanInstanceApiClient {
        return planInstanceApi.value
    }

}
