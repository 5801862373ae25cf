/*
 * Checks the JSON layer against sample bodies. Moshi answers are read through the converter
 * Retrofit uses, built from RetrofitFactory's converter factory. LoganSquare answers go through
 * each parser's parse of an ApiResponse. One test creates every listed API interface with
 * validateEagerly on, so a method whose answer or body type has no adapter fails at create, not at
 * the first call. The others check field values and types, defaults for missing keys, refusal of
 * missing required keys and of nulls, and the JSON written for one request body. Several bodies
 * carry unknown keys, which must not stop the read.
 */
package velrato.android.common.data.json

import com.bluelinelabs.logansquare.LoganSquare
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Types
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import velrato.android.activity_core.domain.api.activity.client.ActivityApiClient
import velrato.android.activity_core.domain.api.activity.response.ActivityGetResponse
import velrato.android.activity_core.domain.api.activityheartratesession.client.ActivityHeartRateSessionApiClient
import velrato.android.activity_core.domain.api.plandefinition.client.PlanDefinitionApiClient
import velrato.android.activity_core.domain.api.planinstance.client.PlanInstanceApiClient
import velrato.android.activity_core.domain.api.planinstance.response.PlanInstanceGetResponse
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.note.jsonmodel.MemberNoteJsonModel
import velrato.android.common.data.api.response.ApiGetResponseV0
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.api.retrofit.AchievementDefinitionApiClient
import velrato.android.common.data.api.retrofit.AchievementInstanceApiClient
import velrato.android.common.data.api.retrofit.BodyMetricApi
import velrato.android.common.data.api.retrofit.ClubSearchApiClient
import velrato.android.common.data.api.retrofit.FoodPlanApi
import velrato.android.common.data.api.retrofit.MainApiClient
import velrato.android.common.data.api.retrofit.MessageApiService
import velrato.android.common.data.api.retrofit.ScheduleApiClient
import velrato.android.common.data.api.retrofit.ServerStatusApiClient
import velrato.android.common.domain.api.banner.response.BannerApiResponseParser
import velrato.android.common.domain.api.bodymetric.response.BodyMetricGetResponse
import velrato.android.common.domain.api.bodymetricdefinition.response.BodyMetricDefinitionGetResponse
import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.api.club.response.ClubApiResponseParser
import velrato.android.common.domain.api.club.response.ClubListApiResponseParser
import velrato.android.common.domain.api.club.response.ClubSearchGetResponse
import velrato.android.common.domain.api.clubgoal.response.ClubGoalApiResponseParser
import velrato.android.common.domain.api.clubsettings.response.ClubAppSettingsApiResponseParser
import velrato.android.common.domain.api.fooddefinition.response.FoodDefinitionApiResponseParser
import velrato.android.common.domain.api.foodinstance.response.FoodInstanceApiResponseParser
import velrato.android.common.domain.api.foodplan.response.FoodPlanGetResponse
import velrato.android.common.domain.api.habit.response.HabitsGetResponse
import velrato.android.common.domain.api.mapping.client.MappingApiClient
import velrato.android.common.domain.api.message.requestbody.MessagePutRequestBody
import velrato.android.common.domain.api.schedule.response.ScheduleEventsGetResponse
import velrato.android.common.domain.api.schedule.response.ScheduleFilterGetResponse
import velrato.android.common.domain.api.socialupdate.response.SocialUpdateApiResponseParser
import velrato.android.common.domain.api.usercompact.response.UserCompactApiResponseParser
import velrato.android.common.domain.api.userprofile.response.UserProfileApiResponseParser
import velrato.android.features.vod.domain.api.client.VideoOnDemandApiClient
import velrato.android.features.vod.domain.api.client.VideoOnDemandAuthApiClient
import velrato.android.networking.factory.RetrofitFactory
import velrato.android.vg_oauth.domain.api.VgOauthApiClient
import velrato.android.vg_oauth.domain.api.response.RefreshResponse
import velrato.android.virtuagym.domain.api.clubevent.client.ClubEventApiClient
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.client.DeviceRegistrationApiClient
import velrato.android.virtuagym.domain.api.notification.client.NotificationApiClient
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.screen.composepost.model.MessageInteractor
import java.lang.reflect.Type

/** The answers can be read: the generated Moshi adapters and LoganSquare mappers parse the API's bodies. */
class GeneratedJsonClassesTest {

    /**
     * Nothing is ever sent to this base URL. The tests only ask this Retrofit instance for
     * converters and for API proxies.
     */
    private val retrofit = Retrofit.Builder().baseUrl("http://localhost/api/")
        .addConverterFactory(RetrofitFactory.provideMoshiConverterFactory())
        .validateEagerly(true)
        .build()

    /** Reads [body] as Retrofit's Moshi converter does for an answer of [type]. */
    private fun <T> moshi(type: Type, body: String): T =
        retrofit.responseBodyConverter<T>(type, arrayOf()).convert(body.toResponseBody())!!

    /**
     * Wraps a body as a 200 GET answer. The LoganSquare parsers take the whole ApiResponse and
     * read their result from its body.
     */
    private fun api(body: String) = ApiResponse(200, "OK", body, "GET", "http://localhost/api/v0/")

    /**
     * create throws if a method's converter cannot be built, and that fails the test. The proxies
     * themselves are never used, and an interface is only checked if it is in this list.
     */
    @Test
    fun retrofitBuildsItsConvertersForEveryApiInterface() {
        // validateEagerly builds each method's answer converter and its @Body converter at create
        listOf(
            ActivityApiClient::class.java, ActivityHeartRateSessionApiClient::class.java, PlanDefinitionApiClient::class.java,
            PlanInstanceApiClient::class.java, CoachApiClient.CoachClientApi::class.java, CoachApiClient.MemberNoteApi::class.java,
            CoachApiClient.MedicalInfoApi::class.java, CoachApiClient.CoachProfileApi::class.java, CoachApiClient.ClubMemberApi::class.java,
            AchievementDefinitionApiClient::class.java, AchievementInstanceApiClient::class.java, BodyMetricApi::class.java,
            ClubSearchApiClient::class.java, FoodPlanApi::class.java, MainApiClient::class.java, MessageApiService::class.java,
            ScheduleApiClient::class.java, ServerStatusApiClient::class.java, MappingApiClient::class.java,
            VideoOnDemandApiClient::class.java, VideoOnDemandAuthApiClient::class.java, VgOauthApiClient::class.java,
            ClubEventApiClient::class.java, DeviceRegistrationApiClient::class.java, NotificationApiClient::class.java,
            ReportPresenter.ReportApiClient::class.java, MessageInteractor.MessageApiService::class.java,
        ).forEach { retrofit.create(it) }
    }

    @Test
    fun loginSyncLoganSquareAnswersAreRead() {
        // The club body has a null superclub_id, an unknown key holding an object, and nested
        // lists, and the parser must get through all of them.
        val clubs = ClubListApiResponseParser().parse(api("""{"statuscode":200,"result_count":1,"timestamp":5,"result":[
            {"id":56456,"superclub_id":null,"name":"Gym","colour":255,"unknown":{"a":[1]},
             "hours":[{"day":1,"open":"08:00","close":"22:00"}],"services":[{"id":3,"name":"Sauna","icon":"sauna.png"}]}]}"""))
        // The Long literal matters: assertEquals compares boxed values, so an Int id would not
        // equal 56456L.
        assertEquals(56456L, clubs.single().id)
        assertNull(clubs.single().superclub_id)
        assertEquals("Gym", clubs.single().name)
        assertEquals(255, clubs.single().colour)
        assertEquals("22:00", clubs.single().hours!!.single().close)
        assertEquals("Sauna", clubs.single().services!!.single().name)
        // the club's hours are stored as JSON and read back by the club mapper
        val hours = LoganSquare.serialize(clubs.single().hours, ClubOpeningPeriodJsonModel::class.java)
        // Serializing the parsed hours and reading them back with parseList must give the same
        // opening time, because the stored string is read as a list.
        assertEquals("08:00", LoganSquare.parseList(hours, ClubOpeningPeriodJsonModel::class.java).single().open)
        // The single-club parser takes an object result, not a list, and still returns a list of
        // one.
        assertEquals("Gym", ClubApiResponseParser().parse(api("""{"result":{"id":1,"name":"Gym"}}""")).single().name)

        val banner = BannerApiResponseParser().parse(api("""{"result":[{"id":7,"title":"Spring","valid_till":99,"club_id":56456,"deleted":0}]}""")).single()
        // valid_till and club_id are read as Long, matching 99L and 56456L.
        assertEquals(listOf(7L, 99L, 56456L), listOf(banner.id, banner.valid_till, banner.club_id))
        val goal = ClubGoalApiResponseParser().parse(api("""{"result":[{"goal_id":2,"club_id":56456,"enabled":0,"name":"Lose weight","ord":3}]}""")).single()
        // listOf<Any?> keeps each boxed type, so goal_id must be a Long while enabled and ord are
        // Ints.
        assertEquals(listOf<Any?>(2L, 0, "Lose weight", 3), listOf(goal.goal_id, goal.enabled, goal.name, goal.ord))
        val settings = ClubAppSettingsApiResponseParser().parse(api("""{"result":[{"clubId":56456,
            "customHomeScreenSettings":{"backgroundColor":"#fff","itemsPerRow":3,"backgroundOverlayOpacity":0.5},
            "navigationItems":[{"navigationItemId":4,"homeScreenVisible":true,"homeScreenOrder":null}]}]}""")).single()
        assertEquals(56456L, settings.clubId)
        assertEquals(3, settings.customHomeScreenSettings.itemsPerRow)
        // 0.5 is exact in a Float, so comparing without a delta is exact.
        assertEquals(0.5f, settings.customHomeScreenSettings.backgroundOverlayOpacity)
        assertTrue(settings.navigationItems.single().homeScreenVisible)
        // A JSON null for homeScreenOrder reads as null, so that field must be nullable.
        assertNull(settings.navigationItems.single().homeScreenOrder)

        val user = UserCompactApiResponseParser().parse(api("""{"result":[{"id":9,"username":"ann","userImg":"a.png"}]}""")).single()
        // The compact user's id is an Int, unlike the Long club and banner ids.
        assertEquals(listOf<Any?>(9, "ann", "a.png"), listOf(user.id, user.username, user.userImg))
        val profile = UserProfileApiResponseParser().parse(api("""{"result":{"user_id":9,"name":"Ann","kcal_burned":1200,"fitness_points":null}}""")).single()
        // kcal_burned is a Long, and a null fitness_points stays null.
        assertEquals(listOf<Any?>(9, "Ann", 1200L, null), listOf(profile.user_id, profile.name, profile.kcal_burned, profile.fitness_points))
    }

    @Test
    fun loginSyncMoshiAnswersAreRead() {
        // The activity leaves out deleted, which then reads as 0, and carries an unknown key that
        // must not fail the read.
        val activities: ActivityGetResponse = moshi(ActivityGetResponse::class.java, """{"result_count":1,"result":[
            {"act_inst_id":11,"act_id":5,"done":1,"timestamp_edit":100,"reps":[10,8],"weights":[20.5,20.5],"note":null,"unknown":1}]}""")
        val activity = activities.result.single()
        // reps read as Ints and weights as Floats. 20.5 is exact in a Float, so the list equality
        // holds.
        assertEquals(listOf<Any?>(11L, 5L, 1, 100L, listOf(10, 8), listOf(20.5f, 20.5f), null, 0),
            listOf(activity.act_inst_id, activity.act_id, activity.done, activity.timestamp_edit, activity.reps, activity.weights, activity.note, activity.deleted))
        assertEquals(1, activities.result_count)
        val plans: PlanInstanceGetResponse = moshi(PlanInstanceGetResponse::class.java, """{"result":[{"plan_inst_id":3,"plan_id":4,"start_date":10,"end_date":20}]}""")
        assertEquals(listOf(3L, 4L, 10L, 20L), plans.result.single().let { listOf(it.plan_inst_id, it.plan_id, it.start_date, it.end_date) })

        val metrics: BodyMetricGetResponse = moshi(BodyMetricGetResponse::class.java, """{"statuscode":200,"statusmessage":"OK","result_count":1,"timestamp":5,
            "result":[{"metric_id":1,"user_id":9,"timestamp":1000,"type":"weight","value":"80.5","unit":"kg","manual":true}]}""")
        // value stays the string "80.5", and deleted, absent from the body, reads as false.
        assertEquals(listOf<Any?>(1L, "weight", "80.5", true, false), metrics.result.single().let { listOf(it.metric_id, it.type, it.value, it.manual, it.deleted) })
        val definitions: BodyMetricDefinitionGetResponse = moshi(BodyMetricDefinitionGetResponse::class.java,
            """{"timestamp":77,"result":[{"type":"weight","name":"Weight","unit_type":1,"order":2,"max":500,"increment":0.1}]}""")
        assertEquals(77L, definitions.timestamp)
        // increment is compared with the Float literal 0.1f, so the field is a Float. pro_only is
        // missing and reads as 0.
        assertEquals(listOf<Any?>("Weight", 1, 0.1f, 0), definitions.result.single().let { listOf(it.name, it.unit_type, it.increment, it.pro_only) })
        val foodPlans: FoodPlanGetResponse = moshi(FoodPlanGetResponse::class.java, """{"result":[{"id":6,"user_id":9,"calories":2000,"protein":null,"timestamp_edit":8}]}""")
        // ids and timestamp_edit are Long, calories is an Int, and a null protein stays null.
        assertEquals(listOf<Any?>(6L, 2000, null, 8L), foodPlans.result.single().let { listOf(it.id, it.calories, it.protein, it.timestamp_edit) })

        val habits: HabitsGetResponse = moshi(HabitsGetResponse::class.java, """{"data":[{"guid":"g1","user_id":9,"habit_type":"water","daily_goal":8,
            "enabled":false,"timestamp_start":3}],"meta":{"current_page":1,"last_page":1},"timestamp":12}""")
        // daily_goal 8 reads as the Float 8f. This answer keeps its list under data next to a meta
        // object, not under result.
        assertEquals(listOf<Any?>("g1", "water", 8f, false), habits.data.single().let { listOf(it.guid, it.habit_type, it.daily_goal, it.enabled) })
        assertEquals(12L, habits.timestamp)
        val achievements: ApiGetResponseV0 = moshi(ApiGetResponseV0::class.java, """{"statuscode":200,"result":[{"ach_id":4,"name":"First workout"}]}""")
        // ApiGetResponseV0 keeps results as untyped maps, so Moshi gives the number 4 back as the
        // Double 4.0.
        assertEquals(mapOf("ach_id" to 4.0, "name" to "First workout"), achievements.result.single())

        val videos: VideoOnDemandApiClient.VideosResponse = moshi(VideoOnDemandApiClient.VideosResponse::class.java, """{"results":[{"ID":1,"Name":"Yoga",
            "Duration":600,"Difficulty":{"ID":2,"Code":"easy","Name":"Easy"},"Calories":90,"Images":{"Thumb":"t.png"},"Focus":[],
            "Category":[{"ID":3,"Code":"yoga","Name":"Yoga"}],"Equipment":[],"Instructors":[{"ID":4,"FirstName":"Ann","LastName":"Lee","FullName":null}]}]}""")
        // FullName is null, so the instructor's name is built from FirstName and LastName joined
        // by one space.
        assertEquals("Ann Lee", videos.results!!.single().instructors.single().name)
        val token: VideoOnDemandAuthApiClient.TokenResponse = moshi(VideoOnDemandAuthApiClient.TokenResponse::class.java, """{"access_token":"abc","expires_in":3600}""")
        assertEquals("abc", token.access_token)
        val refresh: RefreshResponse = moshi(RefreshResponse::class.java, """{"refresh_token":"r","expires_in":60,"access_token":"a",
            "refresh_expires_in":1800,"token_type":"Bearer","session_state":"s","scope":"profile"}""")
        // Compared whole, so the constructor order is refresh token, expires_in, access token,
        // refresh_expires_in, token type, session state, then scope.
        assertEquals(RefreshResponse("r", 60, "a", 1800, "Bearer", "s", "profile"), refresh)
    }

    @Test
    fun missingKeysKeepTheirDefaultsAndMissingRequiredKeysFail() {
        // An empty object gives an answer equal to the no-argument constructor, so every field of
        // this type has a default.
        val empty: FoodPlanGetResponse = moshi(FoodPlanGetResponse::class.java, """{}""")
        assertEquals(FoodPlanGetResponse(), empty)
        val metric: BodyMetricGetResponse = moshi(BodyMetricGetResponse::class.java, """{"result":[{"type":"fat"}]}""")
        // A metric with only a type gets the default value "0" and manual false.
        assertEquals("0", metric.result.single().value)
        assertTrue(metric.result.single().manual.not())
        // a token answer without its access token, and a null where the type allows none, are refused
        for (body in listOf("""{"refresh_token":"r","expires_in":60,"refresh_expires_in":1,"token_type":"t","session_state":"s","scope":"p"}""",
                            """{"result":null}""")) {
            // The body with "token" in it is the token answer. The other is an activity answer
            // whose result is null, which that field does not allow.
            val type = if (body.contains("token")) RefreshResponse::class.java else ActivityGetResponse::class.java
            try {
                moshi<Any>(type, body)
                // Getting here means the body was read, and that is itself the failure. An
                // exception other than JsonDataException is not caught and also fails the test.
                throw AssertionError("read $body")
            } catch (expected: JsonDataException) {
            }
        }
        // LoganSquare: a result that is no list leaves the answer empty, and a JSON null keeps a nullable field null
        assertEquals(emptyList<Any>(), ClubListApiResponseParser().parse(api("""{"statuscode":200,"result":{}}""")))
        assertNull(ClubListApiResponseParser().parse(api("""{"result":[{"id":1,"name":null}]}""")).single().name)
    }

    @Test
    fun theOtherAnswersAreRead() {
        val events: ScheduleEventsGetResponse = moshi(ScheduleEventsGetResponse::class.java, """{"statuscode":200,"result":[{"event_id":"e1","activity_id":2,
            "event_start":100,"event_end":200,"instructor_name":"Bo","instructors":[{"user_id":1,"member_id":2,"name":"Bo"}],
            "external_link":{"title":"Zoom","url":"http://x","is_visible_before_booking":true}}]}""")
        val event = events.result!!.single()
        // event_id is a string, and the nested instructors list and external_link object are read
        // too.
        assertEquals(listOf<Any?>("e1", 2, "Bo", "Zoom", true), listOf(event.event_id, event.activity_id, event.instructors.single().name,
            event.external_link!!.title, event.external_link!!.is_visible_before_booking))
        val filter: ScheduleFilterGetResponse = moshi(ScheduleFilterGetResponse::class.java, """{"result":{"activities":[{"activity_id":5}],
            "instructors":[{"member_id":2,"name":"Bo"}],"locations":[{"id":1,"name":"Hall"}],"schedules":[{"schedule_id":3,"name":"Main","deleted":0}]}}""")
        // Activity and schedule ids in the filter answer are Longs.
        assertEquals(listOf<Any?>(5L, "Bo", "Hall", 3L), filter.result!!.let { listOf(it.activities.single().activity_id, it.instructors.single().name,
            it.locations.single().name, it.schedules.single().schedule_id) })
        val found: ClubSearchGetResponse = moshi(ClubSearchGetResponse::class.java, """{"result":[{"club_id":8,"name":"Gym","gps_location":"52.1,4.3","services":["pool"]}]}""")
        // gps_location stays one string, and services is a list of strings.
        assertEquals(listOf<Any?>(8L, "52.1,4.3", listOf("pool")), found.result.single().let { listOf(it.club_id, it.gps_location, it.services) })
        val mapping: MappingApiClient.MappingGetResponse = moshi(MappingApiClient.MappingGetResponse::class.java, """{"statuscode":200,"result":[{"type":"activity","id":9}]}""")
        // Compared whole: the status code, then a list of type and id items.
        assertEquals(MappingApiClient.MappingGetResponse(200, listOf(MappingApiClient.MappingResultItem("activity", 9))), mapping)
        // ListResult is a generic class nested in CoachApiClient, so its type is built with
        // newParameterizedTypeWithOwner. The same class reads a list of notes here and a list of
        // strings below.
        val notes: CoachApiClient.ListResult<MemberNoteJsonModel> = moshi(Types.newParameterizedTypeWithOwner(CoachApiClient::class.java, CoachApiClient.ListResult::class.java, MemberNoteJsonModel::class.java),
            """{"result":[{"note_id":1,"member_id":2,"timestamp":3,"note_text":"Knee","note_type":"general","from_user_avatar":null,
            "from_user_name":"Coach","from_user_id":4,"deleted":0}]}""")
        assertEquals("Knee", notes.result.single().note_text)
        val permissions: CoachApiClient.ListResult<String> = moshi(Types.newParameterizedTypeWithOwner(CoachApiClient::class.java, CoachApiClient.ListResult::class.java, String::class.java),
            """{"result":["edit_clients"]}""")
        assertEquals(listOf("edit_clients"), permissions.result)
        // The request body converter writes into a Buffer, which is then read back as UTF-8 text.
        val message = Buffer().also {
            retrofit.requestBodyConverter<MessagePutRequestBody>(MessagePutRequestBody::class.java, arrayOf(), arrayOf())
                .convert(MessagePutRequestBody("Hi", null))!!.writeTo(it)
        }.readUtf8()
        // The null second field is left out of the JSON rather than written as null.
        assertEquals("""{"message":"Hi"}""", message)

        val update = SocialUpdateApiResponseParser().parse(api("""{"result":[{"id":5,"user_id":9,"username":"ann","text":"Done","nr_of_comments":null,
            "nr_of_likes":2,"liked":1,"workout":[{"act_def_id":3,"name":"Squat","reps":"10,8","duration":60}]}]}""")).single()
        // The workout keys map to properties with other names: name to activityName and reps to
        // repCountString, with reps kept as the text "10,8".
        assertEquals(listOf<Any?>(5L, "Done", null, 2, "Squat", "10,8"), listOf(update.id, update.text, update.nr_of_comments, update.nr_of_likes,
            update.workout!!.single().activityName, update.workout!!.single().repCountString))
        val food = FoodDefinitionApiResponseParser().parse(api("""{"result":[{"id":"f1","name":"Apple","nutrition_values":{"208":52,"203":0.3},
            "portions":{"1":{"id":1,"name":"piece","weight":150,"amount":1,"unit":"g","isDefault":true}},
            "meal_products":{"7":{"portion_id":1,"amount":2,"weight":300}},"url_id":"apple","timestamp_edit":4}]}""")).single()
        // nutrition_values, portions and meal_products are objects keyed by strings, read as maps.
        // The nutrition values are untyped numbers, so they are read through Number, and a meal
        // product's weight is a Double, compared with 300.0.
        assertEquals(listOf<Any?>("f1", 52, "piece", true, 300.0, "apple"), listOf(food.id, (food.nutritionValues["208"] as Number).toInt(), food.portions!!["1"]!!.name,
            food.portions!!["1"]!!.isDefault, food.mealProducts!!["7"]!!.weight, food.urlId))
        val eaten = FoodInstanceApiResponseParser().parse(api("""{"result":[{"id":3,"foodId":7,"portionId":1,"amount":1.5,"eaten":1,"note":null}]}""")).single()
        // amount is the Double 1.5, while id, foodId and eaten are Ints. These keys are camelCase,
        // unlike the food definition's snake_case.
        assertEquals(listOf<Any?>(3, 7, 1.5, 1, null), listOf(eaten.id, eaten.foodId, eaten.amount, eaten.eaten, eaten.note))
    }
}
