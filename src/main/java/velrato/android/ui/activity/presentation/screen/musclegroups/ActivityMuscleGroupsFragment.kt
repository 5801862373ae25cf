/*
 * A fragment that shows the muscle groups used by an activity definition and reloads them when the
 * player bus signals the end of a playlist item. loadActivityDefinition stores the id in the
 * arguments and subscribes the widget presenter to the repository lookup. onResume replays the
 * stored id and subscribes to the bus, and onPause cancels both sets of subscriptions.
 */
package velrato.android.ui.activity.presentation.screen.musclegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain

import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.presenter.OnActivityIdProvidedSubscriber
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_activity_muscle_groups.*

import rx.subscriptions.CompositeSubscription

class ActivityMuscleGroupsFragment : Fragment() {

    @Inject
    lateinit var activityPlayerBus: ActivityPlayerBus

    val subscriptions: CompositeSubscription = CompositeSubscription()

    fun loadActivityDefinition(activityDefinitionId: Long) {
        // Storing the id lets onResume reload the definition shown most recently instead of the
        // one the fragment was created with.
        arguments!!.putLong("extra_activity_definition_id", activityDefinitionId)
        val presenter = used_muscles_widget.presenter
        // Clearing first drops any lookup still running, so a slower earlier result cannot
        // overwrite the newer definition.
        presenter.subscriptions.clear()
        val subscription = presenter.interactor.activityDefinitionRepository
                .findByRemoteId(activityDefinitionId)
                .subscribeOnIoObserveOnMain()
                .subscribeLoggingErrors(OnActivityIdProvidedSubscriber(presenter))
        presenter.subscriptions.add(subscription)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InjectorActivityUI.fragmentComponent(this).injectActivityMuscleGroupsFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_activity_muscle_groups, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The synthetic view lookup can return null here because the view may already be gone by
        // onDestroy.
        val usedMusclesWidget = used_muscles_widget ?: return
        usedMusclesWidget.presenter.view.clearHighlights()
    }

    override fun onPause() {
        super.onPause()
        used_muscles_widget.presenter.subscriptions.clear()
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // The arguments must be set before the fragment resumes; if no id was stored, getLong
        // yields 0.
        val activityDefinitionId = arguments!!.getLong("extra_activity_definition_id")
        loadActivityDefinition(activityDefinitionId)

        subscriptions.add(activityPlayerBus.subscribeEndOfPlaylist(EndOfPlaylistItemAction(this)))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
