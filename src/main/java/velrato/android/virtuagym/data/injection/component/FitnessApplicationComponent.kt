/*
 * Declares the application-wide Dagger component whose generated implementation fills the @Inject
 * members of objects that live outside any single screen. These include the application class,
 * broadcast receivers, a messaging service, background sync workers and a few helpers. Each method
 * takes an existing instance and assigns its injected members; it never creates the object.
 * Bindings marked @AppApplicationScope are created once per instance of the generated component
 * and are shared by every target injected through it.
 */
package velrato.android.virtuagym.data.injection.component

import dagger.Component
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.scope.app.AppApplicationScope
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.notification.fcm.FcmMessagingService
import velrato.android.virtuagym.data.notification.reminder.ReminderBootReceiver
import velrato.android.virtuagym.domain.access.FitnessSessionHandler
import velrato.android.virtuagym.domain.cleaner.FitnessCleaner
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import velrato.android.virtuagym.domain.sync.worker.ClubSyncWorker
import velrato.android.virtuagym.domain.sync.worker.CoachClientsSyncWorker
import velrato.android.virtuagym.domain.sync.worker.CoachSelectedClientSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessActivityDirtySyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessActivitySyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFromBackgroundSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFullSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessJoinedGroupsSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessLoginSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessNotificationSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessToBackgroundSyncWorker
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchServiceItem
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemActivitiesListItemAdapter

@AppApplicationScope
@Component
interface FitnessApplicationComponent : ApplicationComponent {

    //System
    fun injectVirtuagym(target: Virtuagym)
    /**
     * The Android system, not Dagger, constructs receivers and services. Members injection only
     * fills such an instance after it exists, so its fields stay unset until the call runs.
     */
    fun injectAlarmReceiver(target: AlarmReceiver)
    fun injectReminderBootReceiver(target: ReminderBootReceiver)
    fun injectFcmMessagingService(target: FcmMessagingService)

    //Workers
    fun injectFitnessFullSyncWorker(target: FitnessFullSyncWorker)
    /**
     * Each worker type has its own method because injection follows the parameter's declared type.
     * Passing a worker through a method declared for its superclass would leave the worker's own
     * fields unset.
     */
    fun injectFitnessActivityDirtySyncWorker(target: FitnessActivityDirtySyncWorker)
    fun injectFitnessActivitySyncWorker(target: FitnessActivitySyncWorker)
    fun injectFitnessLoginSyncWorker(target: FitnessLoginSyncWorker)
    fun injectFitnessFromBackgroundSyncWorker(target: FitnessFromBackgroundSyncWorker)
    fun injectFitnessToBackgroundSyncWorker(target: FitnessToBackgroundSyncWorker)
    fun injectCoachSelectedClientSyncWorker(target: CoachSelectedClientSyncWorker)
    fun injectCoachClientsSyncWorker(target: CoachClientsSyncWorker)
    fun injectFitnessJoinedGroupsSyncWorker(target: FitnessJoinedGroupsSyncWorker)
    fun injectFitnessNotificationSyncWorker(target: FitnessNotificationSyncWorker)
    fun injectClubSyncWorker(target: ClubSyncWorker)

    //Other
    fun injectPrideRelSearchServiceItem(target: PrideRelSearchServiceItem)
    fun injectFitnessCleaner(target: FitnessCleaner)
    fun injectFitnessSessionHandler(target: FitnessSessionHandler)
    fun injectStreamItemActivitiesListItemAdapter(target: StreamItemActivitiesListItemAdapter)
    fun injectPlanDefinitionRepository(target: PlanDefinitionRepository)
}
