/*
 * Lists the clubs the coach belongs to and switches to the tapped one. onCreate looks up every
 * club id from userDetails in the repository, combines the results, fills a simple list with the
 * names and maps each tap back to the id at the same position. switchTo runs the switch behind a
 * loader, then opens home and finishes. Pending work is cleared in onDestroy.
 */
package velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view

import android.os.Bundle
import android.widget.ArrayAdapter
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.coach.SwitchClubCoach
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_coach_club_switcher.*
import rx.Single
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * The clubs the coach works for; picking one switches to it and reopens the coach home.
 */
class CoachClubSwitcherActivity : BaseActivity() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var switchClubCoach: SwitchClubCoach
    @Inject lateinit var navigator: Navigator

    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before the injected fields are read further down in this method.
        Injector.getActivityComponent(this).injectCoachClubSwitcherActivity(this)
        setContentView(R.layout.activity_coach_club_switcher)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        val clubIds = userDetails.coachClubIds
        // zip keeps the input order, so clubs[i] belongs to clubIds[i], and the click handler
        // relies on that. If any single lookup fails, the whole zip fails, and the empty error
        // handler leaves the list without an adapter.
        subscriptions.add(Single.zip(clubIds.map { clubRepository.selectOne(it) }) { clubs -> clubs.map { it as velrato.android.common.domain.model.club.Club } }
                .subscribeOnIoObserveOnMain()
                .subscribe({ clubs ->
                    club_list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, clubs.map { it.name })
                    club_list.setOnItemClickListener { _, _, position, _ -> switchTo(clubIds[position]) }
                }, { }))
    }

    private fun switchTo(clubId: Long) {
        loader.visible()
        // On failure only the loader is hidden, and the switcher stays open for another pick.
        subscriptions.add(switchClubCoach.switchTo(clubId).subscribeOnIoObserveOnMain().subscribe({
            loader.gone()
            navigator.openHome()
            finish()
        }, { loader.gone() }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes pending loads and switches, so their callbacks no longer reach this
        // destroyed activity's views.
        subscriptions.clear()
    }
}
