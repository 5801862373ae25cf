/*
 * Lists the coaches of the user's club and opens a coach's detail screen on tap. Dependencies are
 * injected in onCreate. The adapter's click lambda reads navigator only when a row is tapped,
 * which is after injection. The coach request starts on each resume and is dropped on each pause
 * through one CompositeSubscription, so the list reloads whenever the screen returns.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_users_list.*
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * The coaches of the user's club; a tap opens the coach's profile.
 */
class CoachOverviewActivity : BaseActivity() {

    @Inject lateinit var clubMemberCoachesRequester: ClubMemberCoachesRequester
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator

    /**
     * Cleared rather than unsubscribed on pause. An unsubscribed CompositeSubscription would
     * unsubscribe every later add at once, so the next resume could never load.
     */
    private val subscriptions = CompositeSubscription()
    private val assignedCoachIds = arrayListOf<Long>()

    private val adapter = CoachOverviewAdapter { coach ->
        navigator.openCoachDetail(coach, false, null, assignedCoachIds)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectCoachOverviewActivity(this)
        setContentView(R.layout.activity_users_list)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        supportActionBar?.setTitle(R.string.coaches)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        loader.visible()
        subscriptions.add(clubMemberCoachesRequester.getClubCoaches(userDetails.clubId).subscribeOnIoObserveOnMain().subscribe({ coaches ->
            loader.gone()
            no_content.gone()
            // The whole list is replaced and fully redrawn. An empty result leaves an empty list
            // with the no-content view hidden.
            adapter.items = coaches
            adapter.notifyDataSetChanged()
        }, {
            // Any failure shows the no-network message, whatever its cause, and the previous list
            // stays in the adapter.
            loader.gone()
            no_content.setContentRes(R.drawable.ic_no_network_connection, R.string.error_no_network_connection)
            no_content.visible()
        }))
    }

    override fun onPause() {
        super.onPause()
        subscriptions.clear()
    }
}
