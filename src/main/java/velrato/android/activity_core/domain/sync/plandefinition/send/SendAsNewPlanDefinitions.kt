/*
 * Uploads local plan definitions that have activities as new server plans and stores the ids the
 * server assigns. Call maps a list of plans to one Single that zips a request Single for each
 * plan, each emitting 1 or 0. Each request sends a PUT with the plan's fields and parses the plan
 * id and per-day activity ids from the response. It writes those ids to the plan, its plan
 * instances and its activities in the database, then marks the plan clean. The dependencies are
 * wired by hand in init, so an instance is usable right after construction.
 */
package velrato.android.activity_core.domain.sync.plandefinition.send

import android.content.ContentValues
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.plandefinition.request.platform.PlanDefinitionApiRequestPut
import velrato.android.activity_core.domain.api.plandefinition.requestbody.PlanDefinitionJsonRequestBody
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.operation.UpdatePlanInstance
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.RunBeforeEachApiRequest
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import velrato.android.logging.Logger
import org.json.JSONException
import org.json.JSONObject
import rx.Single
import rx.functions.Func1
import java.util.Objects
import javax.inject.Inject

open class SendAsNewPlanDefinitions : Func1<List<PlanDefinition>, Single<Number>> {

    @Inject internal lateinit var planDefinitionRequester: PlanDefinitionRequester
    @Inject internal lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper
    @Inject internal lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    /**
     * Builds the dependency graph by hand from the Dagger component, so CommonInjector must
     * already hold the application component when this is constructed. Each requireNonNull throws
     * a NullPointerException with its message if the component yields null, and every instance
     * builds its own clients and providers.
     */
    init {
        val component = DaggerActivityCoreDatabaseOperationComponent.builder()
                .commonComponent(CommonInjector.getApplicationComponent())
                .build() as DaggerActivityCoreDatabaseOperationComponent

        // The requester gets two clients: this ApiClient with a resource retriever and error
        // handler, and the ActivityCoreApiClient whose Retrofit factory is assembled in the steps
        // below.
        val requester = PlanDefinitionRequester()
        val apiClient = ApiClient()
        apiClient.resourceRetriever = Objects.requireNonNull(component.commonComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        apiClient.apiErrorHandler = ApiErrorHandler()
        requester.apiClient = apiClient
        requester.planDefinitionMapper = component.planDefinitionMapper()

        val activityCoreApiClient = ActivityCoreApiClient()
        val retrofitFactory = MonolithRetrofitFactory()
        retrofitFactory.platformUrl = Objects.requireNonNull(component.commonComponent.getPlatformUrl(), "Cannot return null from a non-@Nullable component method")
        val userCredentialsProvider = UserCredentialsProvider()
        userCredentialsProvider.userDetails = component.userDetails()
        userCredentialsProvider.context = Objects.requireNonNull(component.commonComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        retrofitFactory.userCredentialsProvider = userCredentialsProvider
        val actAsOtherAccountProvider = ActAsOtherAccountProvider()
        actAsOtherAccountProvider.resourceRetriever = Objects.requireNonNull(component.commonComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        actAsOtherAccountProvider.devSettingsModel = DevSettingsModel()
        retrofitFactory.actAsOtherAccountProvider = actAsOtherAccountProvider
        retrofitFactory.certificateTransparencyProvider = CertificateTransparencyProvider()
        retrofitFactory.appInformationProvider = AppInformationProvider()

        // The hook run before each request needs an analytics interactor, which in turn needs a
        // goal interactor backed by a club goal repository; the component's userDetails is handed
        // to each of them.
        val runBeforeEachApiRequest = RunBeforeEachApiRequest()
        val analyticsInteractor = FirebaseAnalyticsInteractor(
                Objects.requireNonNull(component.commonComponent.getApplicationContext(), "Cannot return null from a non-@Nullable component method"))
        analyticsInteractor.userDetails = component.userDetails()
        analyticsInteractor.clubFeatures = component.clubFeatures()
        val goalRetrieveInteractor = GoalRetrieveInteractor()
        goalRetrieveInteractor.resourceRetriever = Objects.requireNonNull(component.commonComponent.getResourceRetriever(), "Cannot return null from a non-@Nullable component method")
        val clubGoalRepository = ClubGoalRepository()
        val clubGoalMapper = ClubGoalMapper()
        clubGoalMapper.userDetails = component.userDetails()
        clubGoalRepository.mapper = clubGoalMapper
        clubGoalRepository.userDetails = component.userDetails()
        goalRetrieveInteractor.clubGoalRepository = clubGoalRepository
        goalRetrieveInteractor.clubFeatures = component.clubFeatures()
        analyticsInteractor.goalRetrieveInteractor = goalRetrieveInteractor
        runBeforeEachApiRequest.firebaseAnalyticsInteractor = analyticsInteractor
        runBeforeEachApiRequest.userDetails = component.userDetails()
        retrofitFactory.runBeforeEachApiRequest = runBeforeEachApiRequest
        retrofitFactory.context = Objects.requireNonNull(component.commonComponent.getContext(), "Cannot return null from a non-@Nullable component method")
        activityCoreApiClient.monolithRetrofitFactory = retrofitFactory
        requester.activityCoreApiClient = activityCoreApiClient

        // These assignments fill the lateinit fields that call() and the inner class read; without
        // them those reads throw UninitializedPropertyAccessException.
        planDefinitionRequester = requester
        planDefinitionDataMapper = component.planDefinitionDataMapper()
        planInstanceDataMapper = PlanInstanceDataMapper()
    }

    override fun call(planDefinitions: List<PlanDefinition>): Single<Number> {
        val plansToBeSentAsNewSingles: MutableList<Single<Int>> = mutableListOf()
        planDefinitions.forEach { plan ->
            if (plan.activitiesPerDay?.isNotEmpty() == true) {
                // The Boolean result becomes a count: if three plans are sent and two succeed, the
                // zipped Singles emit 1, 1 and 0.
                val createPlanAndActivitiesSingle = createRequestSingle(plan).map { if (it) 1 else 0 }
                plansToBeSentAsNewSingles.add(createPlanAndActivitiesSingle)
            }
        }

        return planDefinitionRequester.zipSingles(plansToBeSentAsNewSingles)
    }

    /**
     * Any error raised along this chain, from the PUT, the database writes or marking clean, is
     * caught at the end, so the returned Single emits false rather than failing.
     */
    open fun createRequestSingle(plan: PlanDefinition): Single<Boolean> {
        // The response goes to the inner class, which emits false if it cannot read the plan id
        // and true after the database writes. The next step marks the plan clean whatever Boolean
        // it gets, so a response without a readable plan id still ends with a clean plan and a
        // false result.
        return planDefinitionRequester.sendRequest(
                PlanDefinitionApiRequestPut(
                        PlanDefinitionJsonRequestBody(
                                plan.name,
                                plan.goal,
                                plan.difficulty,
                                plan.privacy,
                                plan.duration,
                                plan.description,
                                plan.equipmentKeys,
                                plan.activitiesPerDay,
                                plan.thumbnail,
                                plan.dayNames))
        )
                .flatMap(UpdatePlanRemoteIdAndForRelationalEntities(plan))
                .flatMap { itResult ->
                    // The plan is stored remotely now, so the local plan is marked clean.
                    getPlanDefinitionDataMapper().markClean(plan).map { itResult }
                }
                .onErrorResumeNext {
                    // An HttpError flagged isNotFoundOrCustomError marks the plan clean, yet still
                    // reports false.
                    return@onErrorResumeNext if (it is HttpError && it.isNotFoundOrCustomError) {
                        // Mark the plan clean on a fatal error.
                        planDefinitionDataMapper.markClean(plan).map { false }
                    } else {
                        // Every other error, such as the invalid remote id error from
                        // updatePlanDefinitionInstance, reports false and leaves the plan
                        // unmarked.
                        Single.just(false)
                    }
                }
    }

    fun getPlanDefinitionDataMapper(): PlanDefinitionDataMapper {
        return planDefinitionDataMapper
    }

    /**
     * Inner, so it can read plan and the outer mappers. It expects a body like {"result":
     * {"plan_id": 42, "act_ids": [[7, 8], [9]]}}, with one inner array per day.
     */
    internal inner class UpdatePlanRemoteIdAndForRelationalEntities(private val plan: PlanDefinition) : Func1<ApiResponse, Single<Boolean>> {
        override fun call(apiResponse: ApiResponse): Single<Boolean> {

            try {
                val requestJson = apiResponse.responseBody
                Logger.log(apiResponse.requestUrl, "Request URL")
                Logger.log(requestJson, "Response JSON")
                val dataObject = JSONObject(requestJson)
                val resultObject = dataObject.getJSONObject("result")
                val planDefinitionId = resultObject.getLong("plan_id")
                val activityIdsPerDayForPlan = ArrayList<List<Long>>()
                // act_ids is optional: if it is missing or malformed the error is only logged, and
                // any days parsed before the failure stay in the list while the plan id update
                // goes ahead.
                try {
                    val activityIds = resultObject.getJSONArray("act_ids")
                    for (indexActivitiesPerDay in 0 until activityIds.length()) {
                        val activityIdsForDay = activityIds.getJSONArray(indexActivitiesPerDay)
                        val activityIdsPerDay = ArrayList<Long>()
                        for (indexActivityIdPerDay in 0 until activityIdsForDay.length()) {
                            activityIdsPerDay.add(activityIdsForDay.getLong(indexActivityIdPerDay))
                        }
                        activityIdsPerDayForPlan.add(activityIdsPerDay)
                    }
                } catch (e: JSONException) {
                    Logger.log(e)
                }

                // The Int from the database updates is discarded; reaching this point means true.
                return updatePlanRemoteIdAndForRelationalEntities(planDefinitionId, activityIdsPerDayForPlan).map { true }
            } catch (e: JSONException) {
                Logger.log(e)
                return Single.just(false)
            }

        }

        /**
         * Collects three Singles: the plan definition row update, the plan instance update and a
         * zip of all activity updates. It then runs them together through ZipSinglesAction.
         */
        private fun updatePlanRemoteIdAndForRelationalEntities(planDefinitionId: Long, activityIdsPerDayForPlan: List<List<Long>>): Single<Int> {
            val allDBUpdateSingles = ArrayList<Single<Int>>()

            val planValues = ContentValues()
            planValues.put("planid", planDefinitionId)
            allDBUpdateSingles.add(getPlanDefinitionDataMapper().updatePlanDefinition(planValues, plan.localId).flatMap { Single.just(it) })
            allDBUpdateSingles.add(updatePlanDefinitionInstance(planDefinitionId).flatMap { Single.just(it) })

            val planDefinitionDataMapper = getPlanDefinitionDataMapper()
            val allActivitiesAttachedToPlanDefinition = ArrayList<Single<Int>>()
            // Ids are matched by position: day i of act_ids pairs with activitiesPerDay[i], and
            // its j-th id with that day's j-th activity, so each returned day needs an id for
            // every local activity. With activitiesPerDay [[a, b], [c]] and act_ids [[7, 8], [9]],
            // a gets 7, b gets 8 and c gets 9.
            activityIdsPerDayForPlan.forEachIndexed { indexActivitiesPerDay, activityIds ->
                val activitiesPerDay = plan.activitiesPerDay[indexActivitiesPerDay]
                activitiesPerDay.forEachIndexed { indexActivityIdPerDay, activity ->
                    val newIdForActivity = activityIds[indexActivityIdPerDay]
                    val activityValues = ContentValues()
                    activityValues.put("actinstid", newIdForActivity)
                    activityValues.put(ActivityTable.planIdColumn, planDefinitionId)
                    // The relational object is updated with remote id and plan definition id. Therefore, it is no longer dirty.
                    activityValues.put(ActivityTable.dirtyColumn, 0) // 0 = false, clean entity
                    // Each activity row, found by its local id, gets its remote id, the plan's
                    // remote id and a clean flag in one write.
                    val updateActivitySingle = planDefinitionDataMapper.activityDataMapper.updateByLocalId(activity, activityValues)
                    allActivitiesAttachedToPlanDefinition.add(updateActivitySingle.flatMap { Single.just(it) })
                }
            }

            val zipTaskActivities = ZipSinglesAction(allActivitiesAttachedToPlanDefinition)
            val findAllActivityForPlanObservable = Single.create(zipTaskActivities)

            allDBUpdateSingles.add(findAllActivityForPlanObservable.map { it.toInt() })

            val zipTaskAll = ZipSinglesAction(allDBUpdateSingles)
            val findAll = Single.create(zipTaskAll)
            return findAll.flatMap { Single.just(it.toInt()) }
        }

        private fun updatePlanDefinitionInstance(planDefinitionId: Long): Single<Int> {
            // A non-positive id yields an error Single; since it sits in the outer zip, that error
            // reaches createRequestSingle, which turns it into false.
            if (planDefinitionId <= 0L) {
                return Single.error(Throwable("Invalid plan definition remote id : $planDefinitionId"))
            }

            val data = ContentValues()
            data.put("remote_plan_definition_id", planDefinitionId)

            // Every plan instance whose local_plan_definition_id equals the plan's localId gets
            // the remote id; a null localId throws a NullPointerException here.
            return UpdatePlanInstance(
                    data,
                    planInstanceDataMapper.getEntityIdSelection("local_plan_definition_id", plan.localId!!),
                    planInstanceDataMapper.getEntityIdArgs(plan.localId!!)
            ).toSingle()
        }
    }
}
