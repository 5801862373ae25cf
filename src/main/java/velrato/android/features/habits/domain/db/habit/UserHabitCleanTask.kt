/*
 * Clears the user's habit data: runs DeleteAllHabits, then resets the stored habit.sync value to 0
 * through the repository.
 */
package velrato.android.features.habits.domain.db.habit

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.features.habits.domain.db.habit.operation.DeleteAllHabits
import javax.inject.Inject

class UserHabitCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var repository: HabitRepository

    @Inject
    lateinit var dataMapper: HabitDataMapper

    override suspend fun clean() {
        DeleteAllHabits().execute()

        repository.setLastSync(0)
    }
}
