/*
 * Shows the club finder's service filter as a checkable list. On search, it writes the checked
 * keys back into the services list and publishes that list. Each service starts checked, and check
 * changes come from the bus as a position and a state that update the matching item, so items hold
 * the dialog's state. services is the caller's own list object, so clearing and refilling it also
 * changes what the caller sees. The bus subscription lives from view creation until onDestroyView.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.inflate

import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * The services the club search is limited to. Unchecked services are left out; "search" reloads
 * the clubs of the map.
 */
class PrideRelSearchDialog : DialogFragment() {

    @Inject lateinit var prideRelBus: PrideRelBus

    /**
     * Holds the bus subscription; it is cleared in onDestroyView so a destroyed view no longer
     * receives check changes.
     */
    private val subscriptions = CompositeSubscription()
    private lateinit var services: ArrayList<String>
    private lateinit var items: List<PrideRelSearchServiceItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_pride_rel_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs first because the bus subscription below needs prideRelBus.
        Injector.getFragmentComponent(this).injectPrideRelSearchDialog(this)
        // Rebuilt by the system (a turn, a restored process), the dialog edits the list that the club finder holds now.
        if (!::services.isInitialized) services = (requireActivity() as PrideRelActivity).services
        // Rebuilt on every view creation from the current services. After an earlier search these
        // are only the keys that were checked then, and all of them start checked again.
        items = services.map { PrideRelSearchServiceItem(it, true) }
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<PrideRelSearchServiceItemViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                PrideRelSearchServiceItemViewHolder(parent.inflate(R.layout.view_holder_pride_rel_service))

            override fun onBindViewHolder(holder: PrideRelSearchServiceItemViewHolder, position: Int) = holder.bind(items[position])

            override fun getItemCount() = items.size
        }
        // changed.position indexes items, and it matches because the adapter lists items in the
        // same order.
        subscriptions.add(prideRelBus.subscribeOnServiceCheckChanged(Action1 { changed ->
            if (changed != null) items[changed.position].isChecked = changed.isChecked
        }))
        view.findViewById<View>(R.id.search_button).setOnClickListener {
            // The list is cleared and refilled in place rather than replaced, so its holders see
            // the new selection. If nothing is checked, it ends up empty.
            services.clear()
            services.addAll(items.filter { it.isChecked }.map { it.key })
            // Published on the bus's static subject, not through the injected instance.
            PrideRelBus.sOnSearchClicked.onNext(services)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscriptions.clear()
    }

    companion object {
        /**
         * The list is kept by reference. After the system recreates the dialog this field is unset
         * again, and onViewCreated then falls back to the activity's list.
         */
        fun newInstance(services: ArrayList<String>) = PrideRelSearchDialog().apply { this.services = services }
    }
}
