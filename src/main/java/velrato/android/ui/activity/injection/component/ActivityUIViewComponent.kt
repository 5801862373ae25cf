/*
 * Declares the view-scoped Dagger component for this module's custom views, view holders and
 * instructions dialog, with one members-injection method per type. Instances come from
 * InjectorActivityUI.viewComponent, keyed by a View, and each call fills the target's @Inject
 * fields from what this component can provide.
 */
package velrato.android.ui.activity.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ViewScope
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailHistoryView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.editor.view.StrengthSetRowView
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.notes.view.ActivityNoteCard
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineItemImage
import velrato.android.ui.activity.presentation.screen.training.onboarding.view.ActivityListDisplayDensitySelectorView
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemViewHolder
import velrato.android.ui.activity.presentation.screen.workout.overview.view.WorkoutItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.cardio.ActivityCardioDataView
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.player.ActivityPlayerCountdown
import velrato.android.ui.activity.presentation.widget.activity.strength.ActivityStrengthDataView
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.StrengthSetContainerView
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import velrato.android.ui.activity.presentation.widget.dialog.activity.ActivityInstructionsDialog
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarDayViewHolder
import velrato.android.ui.activity.presentation.widget.musclegroup.view.RotatingSelectMuscleGroupView
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView
import velrato.android.ui.activity.presentation.widget.video.youtube.view.YoutubeVideoView
import velrato.android.ui.activity.presentation.widget.workoutcomplete.WorkoutCompletedView

/**
 * Dagger generates the implementation at build time; with ViewScope, bindings carrying that scope
 * are made once per component instance and shared by every injection through it.
 */
@Component
@ViewScope
interface ActivityUIViewComponent {
    fun injectActivityHistoryListItemViewHolder(listItemViewHolder: ActivityHistoryListItemViewHolder)

    fun injectActivityNoteCard(activityNoteCard: ActivityNoteCard)

    fun injectWorkoutCompletedView(workoutCompletedView: WorkoutCompletedView)

    fun injectActivityHistoryGraphItemViewHolder(graphItemViewHolder: ActivityHistoryGraphItemViewHolder)

    fun injectActivityPlayerCountdown(activityPlayerCountdown: ActivityPlayerCountdown)

    fun injectStrengthSetRowView(strengthSetRowView: StrengthSetRowView)

    fun injectActivityDetailHistoryView(activityDetailHistoryView: ActivityDetailHistoryView)

    /**
     * Day view holders are injected through this component, while ActivityCalendarPageFragment
     * uses the separate fragment component, so the two never share scoped instances.
     */
    fun injectActivityCalendarDayViewHolder(activityCalendarDayViewHolder: ActivityCalendarDayViewHolder)

    fun injectYoutubeVideoView(youtubeVideoView: YoutubeVideoView)

    fun injectActivityVideoView(activityVideoView: ActivityVideoView)

    fun injectActivityPlayerTimelineItemImage(activityPlayerTimelineItemImage: ActivityPlayerTimelineItemImage)

    fun injectActivityStrengthDataView(activityStrengthDataView: ActivityStrengthDataView)

    fun injectWorkoutDetailHeaderItemViewHolder(workoutDetailHeaderItemViewHolder: WorkoutDetailHeaderItemViewHolder)

    fun injectWorkoutItemViewHolder(workoutItemViewHolder: WorkoutItemViewHolder)

    fun injectActivityListDisplayDensitySelectorView(activityListDisplayDensitySelectorView: ActivityListDisplayDensitySelectorView)

    fun injectActivityCardioDataView(activityCardioDataView: ActivityCardioDataView)

    fun injectActivityInstructionsDialog(activityInstructionsDialog: ActivityInstructionsDialog)

    fun injectActivityListItemViewHolder(activityListItemViewHolder: ActivityListItemViewHolder)

    fun injectTrainingDetailsActivityItemViewHolder(trainingDetailsActivityItemViewHolder: TrainingDetailsActivityItemViewHolder)

    fun injectStrengthSetContainerView(strengthSetContainerView: StrengthSetContainerView)

    fun injectRotatingSelectMuscleGroupView(rotatingSelectMuscleGroupView: RotatingSelectMuscleGroupView)

    /**
     * The parameter name differs from the type, which has no effect because Dagger only looks at
     * MuscleGroupsView.
     */
    fun injectMuscleGroupsView(usedMuscleGroups: MuscleGroupsView)

    fun injectCardioDataCollectionView(cardioDataCollectionView: CardioDataCollectionView)
    }
