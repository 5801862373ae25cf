/*
 * Loads every stored club from the club table off the main thread and lists their names. Tapping a
 * club asks SwitchClub to switch to its remote id, and the screen closes once that call succeeds.
 * The adapter is only set when the query answers, so the list is empty until then. The load and
 * every switch share one composite that is cleared in onDestroy, which also drops a switch still
 * running when the screen goes away.
 */
package velrato.android.virtuagym.presentation.screen.club.switcher.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

import kotlinx.android.synthetic.main.activity_club_switcher.*

/**
 * Lists the user's clubs; picking one switches to it and closes the screen.
 */
class ClubSwitcherActivity : BaseActivity() {

    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var switchClub: SwitchClub

    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_switcher)
        // Injection runs after the layout is set but before the repository is used below.
        Injector.getActivityComponent(this).injectClubSwitcherActivity(this)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        list.layoutManager = LinearLayoutManager(this)

        val query = SqlQueryBuilder().apply { from("club") }.build()
        subscriptions.add(clubRepository.select(query).subscribeOnIoObserveOnMain().subscribeLoggingErrors { clubs -> showClubs(clubs) })
    }

    private fun showClubs(clubs: List<Club>) {
        // A new adapter is built for each result. It captures clubs, so each position indexes that
        // list.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.view_holder_club_switcher_item, parent, false)
                ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val club = clubs[position]
                holder.itemView.findViewById<TextView>(R.id.name).text = club.name
                holder.itemView.setOnClickListener {
                    // Each tap adds its own subscription, so two quick taps start two switches;
                    // finish runs on success only.
                    subscriptions.add(switchClub.switchTo(club.remoteId).subscribeOnIoObserveOnMain().subscribeLoggingErrors { finish() })
                }
            }

            override fun getItemCount() = clubs.size
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.clear()
    }
}
