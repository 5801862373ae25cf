/*
 * Fragment holding the club list. onViewCreated injects the bus, attaches listAdapter to the
 * RecyclerView and subscribes a ClubDataUpdateAction for this fragment to club data updates, and
 * onDestroyView drops that subscription. The adapter is created together with the fragment, so it
 * survives view recreation and is attached again to each new list.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.priderel.actions.ClubDataUpdateAction

import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

/**
 * The list of the clubs shown on the map; it follows each reload of the map's clubs.
 */
class PrideRelList : Fragment() {

    @Inject lateinit var prideRelBus: PrideRelBus

    @JvmField
    val listAdapter = PrideRelListAdapter()

    private val subscriptions = CompositeSubscription()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_pride_rel_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Injector.getFragmentComponent(this).injectPrideRelList(this)
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = listAdapter
        // Subscribed only after injection, because prideRelBus is lateinit.
        subscriptions.add(prideRelBus.subscribeOnClubDataUpdated(ClubDataUpdateAction(this)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike unsubscribe, keeps the composite usable, so the next onViewCreated can add
        // a fresh subscription.
        subscriptions.clear()
    }
}
