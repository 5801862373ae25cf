/*
 * Builds the achievements card: it loads all achievements and the in-progress ones, sets a title
 * with the achieved count, and passes at most four items to the view. updateItems is the refresh
 * path, run after a sync and after an achievement is marked viewed. view must be assigned before
 * then, or the lateinit access throws.
 */
package velrato.android.virtuagym.presentation.widget.card.achievement.presenter

import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.achievements.domain.db.AchievementDataMapper
import velrato.android.features.achievements.domain.db.AchievementRepository
import velrato.android.features.achievements.domain.db.operation.MarkAchievementViewed
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.card.achievement.AchievementCardBus
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCardView
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

class AchievementCardPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var achievementRepository: AchievementRepository
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var dataMapper: AchievementDataMapper

    @Inject lateinit var cardBus: AchievementCardBus
    @Inject lateinit var syncBus: SyncBus

    lateinit var view: AchievementCardView

    val subscriptions = CompositeSubscription()

    /**
     * Marks the achievement viewed, then starts the refresh in a new coroutine, so this call
     * returns without waiting for the reload.
     */
    suspend fun markAsViewedAndUpdate(achievement: Achievement) {
        MarkAchievementViewed(achievement).execute()
        coroutineScope.launch { updateItems() }
    }

    suspend fun updateItems() {
        coroutineScope {

            // Both queries run concurrently, and coroutineScope returns only when both finish; a
            // failure in either cancels the other.
            val allAchievementsDeferred = async { achievementRepository.findAll() }
            val inProgressDeferred = async { achievementRepository.findInProgress() }

            val allAchievements = allAchievementsDeferred.await()
            val inProgress = inProgressDeferred.await()

            val achieved = allAchievements.filter { it.achieved }.toMutableList()

            // The count covers every achieved item and is taken before the list below is cut to
            // three.
            view.setCardTitle("${resourceRetriever.getString(R.string.achievements_title)} (${achieved.size})")

            // show at most three achieved achievements, followed by the in-progress and not achieved ones
            achieved.subList(0, min(achieved.size, 3)).apply {
                // The subList is a view of achieved, so addAll inserts right after its first three
                // items and the view grows. With 5 achieved, 2 in progress and 3 others, it holds
                // 8 items, and the cut below keeps three achieved plus the first in-progress one.
                addAll(inProgress)
                // Drops achieved items and any whose achId is in the in-progress list, so no item
                // here repeats either earlier group.
                allAchievements.filterNot { a -> a.achieved || inProgress.any { it.achId == a.achId } }.let { notAchieved ->
                    addAll(notAchieved)
                }
            }.let { subList ->
                // show at most 4 items
                subList.subList(0, min(subList.size, 4)).let { view.showItems(it) }
            }
        }
    }

    companion object
}
