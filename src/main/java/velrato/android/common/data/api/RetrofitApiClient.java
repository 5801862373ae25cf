package velrato.android.common.data.api;

import javax.inject.Inject;

import kotlin.Lazy;
import kotlin.LazyKt;
import retrofit2.Retrofit;
import velrato.android.common.data.api.retrofit.AchievementDefinitionApiClient;
import velrato.android.common.data.api.retrofit.AchievementInstanceApiClient;
import velrato.android.common.data.api.retrofit.BodyMetricApi;
import velrato.android.common.data.api.retrofit.ClubSearchApiClient;
import velrato.android.common.data.api.retrofit.FoodPlanApi;
import velrato.android.common.data.api.retrofit.MainApiClient;
import velrato.android.common.data.api.retrofit.MessageApiService;
import velrato.android.common.data.api.retrofit.ScheduleApiClient;
import velrato.android.common.data.api.retrofit.ServerStatusApiClient;

/**
 * The Retrofit services of the app. The monolith API (v0/v1) and the microservices API each
 * have their own Retrofit instance, built on first use.
 *
 * Java so that each service can be read both as a property ({@code apiClient.bodyMetricApi}) and
 * through its getter ({@code apiClient.getBodyMetricApi()}), as the callers do.
 */
public class RetrofitApiClient {

    @Inject
    public MicroservicesRetrofitFactory microservicesRetrofitFactory;

    @Inject
    public MonolithRetrofitFactory monolithRetrofitFactory;

    private Retrofit monolith;
    private Retrofit microservices;

    /** Food plans, created on first use of {@code foodPlanApi.getValue()}. */
    private final Lazy<FoodPlanApi> foodPlanApi = LazyKt.lazy(() -> monolith().create(FoodPlanApi.class));

    @Inject
    public RetrofitApiClient() {
    }

    public synchronized Retrofit monolith() {
        if (monolith == null) {
            monolith = monolithRetrofitFactory.createRetrofit();
        }
        return monolith;
    }

    public synchronized Retrofit microservices() {
        if (microservices == null) {
            microservices = microservicesRetrofitFactory.createRetrofit();
        }
        return microservices;
    }

    public BodyMetricApi getBodyMetricApi() {
        return monolith().create(BodyMetricApi.class);
    }

    public Lazy<FoodPlanApi> getFoodPlanApi() {
        return foodPlanApi;
    }

    public ScheduleApiClient getScheduleApiClient() {
        return monolith().create(ScheduleApiClient.class);
    }

    public ClubSearchApiClient getClubSearchApiClient() {
        return monolith().create(ClubSearchApiClient.class);
    }

    public AchievementDefinitionApiClient getAchievementDefinitionApiClient() {
        return monolith().create(AchievementDefinitionApiClient.class);
    }

    public AchievementInstanceApiClient getAchievementInstanceApiClient() {
        return monolith().create(AchievementInstanceApiClient.class);
    }

    public ServerStatusApiClient getServerStatusApiClient() {
        return monolith().create(ServerStatusApiClient.class);
    }

    public MessageApiService getApiService() {
        return monolith().create(MessageApiService.class);
    }

    public MainApiClient getMainApiClient() {
        return microservices().create(MainApiClient.class);
    }
}
