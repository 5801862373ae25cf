package velrato.android.features.habits.domain

import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.sync.HabitsSync
import kotlinx.coroutines.runBlocking
import rx.Single
import javax.inject.Inject

class HabitInteractor @Inject constructor() {

    @Inject lateinit var habitDataMapper: HabitDataMapper
    @Inject lateinit var habitRepository: HabitRepository
    @Inject lateinit var habitFactory: HabitFactory

    suspend fun hasLocalHabits(): Boolean = habitRepository.hasHabitsHistory()

    /** Downloads the user's habits from the server, page after page while it has more, and stores them. */
    fun fetchHabits(): Single<Number> = Single.fromCallable<Number> {
        runBlocking { HabitsSync().downloadRemoteChanges() }
        0
    }
}
