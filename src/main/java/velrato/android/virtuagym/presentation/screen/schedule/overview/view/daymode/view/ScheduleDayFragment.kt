/*
 * Builds one day page from a loader, a list and a message, with a presenter that switches between
 * the three. The day comes from the arguments. The listener comes from newInstance, or from the
 * pager's adapter after recreation, and both must be in place before refresh. Event clicks in the
 * list are passed up to the listener. onDestroyView cancels the presenter's work together with the
 * view.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleEventAdapter
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleEventItemViewHolder
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.presenter.ScheduleDayPresenter
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * One page of the schedule's day mode: the events of a single day.
 */
class ScheduleDayFragment : Fragment(), ScheduleDayPresenter.View {

    interface Listener {
        fun onEventClicked(item: ScheduleEventItem)
        suspend fun getEventResults(day: Timestamp): ScheduleDayPresenter.EventDayResults
    }

    @Inject
    lateinit var presenter: ScheduleDayPresenter

    /**
     * Not stored in the arguments, so it is lost when the fragment is recreated; onViewCreated
     * fills it in again.
     */
    var listener: Listener? = null

    private lateinit var adapter: ScheduleEventAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_schedule_day, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection happens here, so the presenter cannot be used before the view exists.
        Injector.getFragmentComponent(this).injectScheduleDayFragment(this)
        // No week-end listener is passed, so this adapter has no delegate for the week-end row
        // type.
        adapter = ScheduleEventAdapter(object : ScheduleEventItemViewHolder.EventItemListener {
            override fun onEventClicked(item: ScheduleEventItem) {
                // The field is read at click time, so a listener that was set later is still used.
                listener?.onEventClicked(item)
            }
        })
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        presenter.view = this
        // The day travels as millis in the arguments, so it survives recreation; newInstance
        // writes it.
        presenter.day = Timestamp.fromMillis(requireArguments().getLong(ARG_DAY))
        // A page that the pager restores with a recreated screen is not made by newInstance: it takes the pager's listener.
        if (listener == null) listener = (requireActivity().findViewById<ViewPager2>(R.id.day_pager)?.adapter as? ScheduleDayAdapter)?.listener
        // If the pager lookup also found nothing, this is null and refresh returns without
        // loading.
        presenter.listener = listener
        presenter.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the presenter's scope here keeps a load that finishes later from touching the
        // destroyed view.
        presenter.onDestroy()
    }

    /**
     * Each state shows exactly one of loader, list and message and hides the other two.
     */
    override fun showLoading() {
        requireView().findViewById<View>(R.id.loader).visible()
        requireView().findViewById<View>(R.id.list).gone()
        requireView().findViewById<View>(R.id.message).gone()
    }

    override fun showItems(items: List<ListItem>) {
        requireView().findViewById<View>(R.id.loader).gone()
        requireView().findViewById<View>(R.id.message).gone()
        requireView().findViewById<View>(R.id.list).visible()
        adapter.setItems(items)
    }

    override fun showNoResults(isFilterActive: Boolean) {
        requireView().findViewById<View>(R.id.loader).gone()
        requireView().findViewById<View>(R.id.list).gone()
        val message = requireView().findViewById<TextView>(R.id.message)
        message.setText(if (isFilterActive) R.string.schedule_no_filtered_result_for_day else R.string.schedule_no_result_for_day)
        message.visible()
    }

    companion object {
        private const val ARG_DAY = "arg_day"

        fun newInstance(day: Timestamp, listener: Listener) = ScheduleDayFragment().apply {
            // Only the day's millis go into the bundle. The listener is set on this instance and
            // lasts only as long as the instance does.
            arguments = Bundle().apply { putLong(ARG_DAY, day.millis) }
            this.listener = listener
        }
    }
}
