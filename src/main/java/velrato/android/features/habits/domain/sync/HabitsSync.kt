/*
 * Two-way sync of habits between the local database and the remote API, built on SyncTask. Remote
 * changes are fetched a page at a time, starting from the "habit.sync" preference timestamp, and
 * replace the local habits. Local changes are then sent as POST for new habits or PUT for existing
 * ones. A successful send clears the dirty flag and passes the habit to habitDataMapper. A 4XX
 * reply deletes the habit locally. Any exception is logged and swallowed, so one failed call does
 * not abort the sync.
 */
package velrato.android.features.habits.domain.sync

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.habit.requestbody.HabitPutRequestBody
import velrato.android.common.domain.api.habit.requestbody.HabitRequestBody
import velrato.android.common.domain.api.habit.response.HabitPostResponse
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habit.operation.DeleteHabit
import velrato.android.features.habits.domain.db.habit.operation.ReplaceHabits
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.injection.component.DaggerHabitDatabaseOperationComponent
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.networking.api.extension.has4XXError
import retrofit2.Response
import javax.inject.Inject

class HabitsSync : SyncTask<Habit>() {

    @Inject
    lateinit var habitRepository: HabitRepository

    @Inject
    lateinit var habitDataMapper: HabitDataMapper

    @Inject
    lateinit var habitMapper: HabitMapper

    @Inject
    lateinit var apiClient: RetrofitApiClient

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Injection runs during construction, so the lateinit fields are set before any sync method or
     * the repository getter touches them.
     */
    init {
        DaggerHabitDatabaseOperationComponent.builder()
            .fitnessApplicationComponent(Injector.getApplicationComponent())
            .build()
            .inject(this)
    }

    override val repository: SyncableObjectRepository
        get() = habitRepository

    /**
     * A stored timestamp of 0, the default when no "habit.sync" value exists, asks the server for
     * habits from the beginning, requested 200 per page.
     */
    override suspend fun getRemoteChanges(page: Int) {
        try {
            val response = apiClient.mainApiClient.getHabitsAsync(
                userId,
                userDetails.userId.toLong(),
                VelratoAppBase.prefs.getLong("habit.sync", 0L),
                page,
                200
            )

            // A non-successful response is ignored without logging, and local habits stay as they
            // were.
            if (response.isSuccessful) {
                val getHabitsResponse = response.body()!!
                // Local habits are replaced before onRemoteSyncComplete receives the response's
                // meta and timestamp.
                ReplaceHabits(habitMapper.fromJsonModels(getHabitsResponse.data)).execute()
                onRemoteSyncComplete(getHabitsResponse.meta, getHabitsResponse.timestamp)
            }
        } catch (exception: Exception) {
            Logger.log(exception)
        }
    }

    /**
     * The habit's enabled flag is sent as 1 or 0, and its creation time is sent in seconds.
     */
    override suspend fun sendPostRequest(localChange: Habit) {
        try {
            val response = apiClient.mainApiClient.postHabitAsync(
                HabitRequestBody(
                    localChange.type.technicalValue,
                    localChange.type.technicalValue,
                    localChange.dailyGoal,
                    if (localChange.enabled) 1 else 0,
                    1,
                    localChange.created.toSeconds(),
                    localChange.preferredDaysToString()
                ),
                userId,
                userDetails.userId.toLong()
            )
            // The server's guid becomes the habit's remoteId, which later PUT requests need.
            if (response.isSuccessful) {
                localChange.dirty = false
                localChange.remoteId = response.body()!!.data.guid
                habitDataMapper.map(listOf(localChange))
            } else {
                deleteOnClientError(response, localChange)
            }
        } catch (exception: Exception) {
            Logger.log(exception)
        }
    }

    /**
     * A habit with no remoteId makes the !! throw, and the catch below only logs that exception.
     */
    override suspend fun sendPutRequest(localChange: Habit) {
        try {
            val response = apiClient.mainApiClient.putHabitAsync(
                HabitPutRequestBody(
                    if (localChange.enabled) 1 else 0,
                    1,
                    localChange.modified.toSeconds()
                ),
                userId,
                userDetails.userId.toLong(),
                localChange.remoteId!!
            )
            if (response.isSuccessful) {
                localChange.dirty = false
                habitDataMapper.map(listOf(localChange))
            } else {
                deleteOnClientError(response, localChange)
            }
        } catch (exception: Exception) {
            Logger.log(exception)
        }
    }

    /**
     * Deletes the local change if the request fails with a 4XX client error.
     */
    suspend fun deleteOnClientError(response: Response<HabitPostResponse>, localChange: Habit) {
        // Server errors and other non-4XX failures fall through without any change.
        if (response.has4XXError()) {
            DeleteHabit(localChange).execute()
        }
    }

    // Falls back to 1 when the user has no club.
    val userId: Long
        get() = userDetails.clubId.let { if (it == 0L) 1L else it }
}
