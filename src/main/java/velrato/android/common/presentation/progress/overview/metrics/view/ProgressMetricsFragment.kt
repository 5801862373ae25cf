/*
 * Renders presenter-supplied list items into a vertical container inside a scroll view, and hosts
 * a spinner for picking a time frame. The container can hold section dividers and progress cards,
 * and existing cards are reused where possible. Dependencies are injected in onCreate.
 * onViewCreated styles the spinner, pads the scroll view and registers the fragment as
 * presenter.view, which onResume then uses to show the time frames and launch reloadData in
 * presenterScope. onPause clears presenter subscriptions, cancels that reload and dismisses card
 * dialogs. Choosing a different spinner position stores it in timeFrameSelector and launches
 * another reload.
 */
package velrato.android.common.presentation.progress.overview.metrics.view

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.inflate

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.progress.overview.metrics.presenter.ProgressMetricsPresenter
import velrato.android.common.presentation.widget.card.progress.view.ProgressCard
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * Shows a progress card for every progress metric, grouped under section dividers.
 */
open class ProgressMetricsFragment : Fragment(), ProgressMetricsPresenter.View {
    /**
     * Set by injection in onCreate, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: ProgressMetricsPresenter
        @Inject set

    /**
     * Accent color used to tint the time frame spinner's background.
     */
    lateinit var accentColor: AccentColor
        @Inject set

    /**
     * Holds only the reload launched in onResume, so onPause can cancel it; reloads started from a
     * spinner selection are not stored here.
     */
    private var reloadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before the view callbacks, so presenter and accentColor are ready when
        // onViewCreated reads them.
        CommonInjector.getFragmentComponent(this).injectProgressMetricsFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_progress_metrics, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Stops presenter work while the fragment is not in the foreground; onResume starts a
        // fresh reload.
        presenter.subscriptions.clear()
        reloadJob?.cancel()

        // Make sure that the metric selection dialogs are dismissed
        requireView().findViewById<LinearLayout>(R.id.container).children.forEach {
            // Only ProgressCard children have a metric dialog, so divider views are skipped.
            if (it is ProgressCard) {
                it.dismissBodyMetricDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Goes through presenter.view, which onViewCreated has already pointed at this fragment;
        // this also reinstalls the spinner's selection listener.
        presenter.view.showTimeFrames(presenter.timeFrameSelector.timeFrameNames, presenter.timeFrameSelector.selectedPosition)
        reloadJob = presenter.presenterScope.launch { presenter.reloadData() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Open the time frame spinner when its holder is clicked, and style the spinner
        requireView().findViewById<View>(R.id.time_frame_holder).setOnClickListener {
            // The whole holder acts as the spinner's touch target, opening its dropdown.
            requireView().findViewById<AppCompatSpinner>(R.id.content_type_selector).performClick()
        }

        // SRC_ATOP paints the accent color over the opaque pixels of the spinner's background
        // drawable.
        requireView().findViewById<AppCompatSpinner>(R.id.content_type_selector).background.setColorFilter(
            accentColor.color, PorterDuff.Mode.SRC_ATOP
        )

        // The listener stays cleared until showTimeFrames sets a new adapter and selection and
        // attaches a fresh one.
        requireView().findViewById<AppCompatSpinner>(R.id.content_type_selector).onItemSelectedListener = null

        // Make space at the bottom of the scroll view
        requireView().findViewById<NestedScrollView>(R.id.scroll_view).setPadding(
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).paddingLeft,
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).paddingTop,
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).paddingRight,
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).paddingBottom +
                context!!.getNavigationBarHeight()
        )

        // Registering last means the presenter only reaches this fragment once the view is set up.
        presenter.view = this
    }

    override fun showListItems(listItems: List<ListItem>) {
        // Cards already in the container, in child order, so they can be reassigned to metrics
        // instead of recreated.
        val existingCards = ArrayList<ProgressCard>()

        val container = requireView().findViewById<LinearLayout>(R.id.container)
        for (childIndex in 0..<container.childCount) {
            val existingView = container.getChildAt(childIndex)
            if (existingView is ProgressCard) {
                existingCards.add(existingView)
            }
        }

        // index is the item's position in listItems, and a divider is inserted at that same child
        // position.
        listItems.forEachIndexed { index, listItem ->
            when (listItem) {
                is ProgressMetricDividerListItem -> {
                    // Remove the views that are not progress cards
                    val viewsToRemove = ArrayList<Int>()
                    val container = requireView().findViewById<LinearLayout>(R.id.container)
                    // Child count is taken once, before any view is removed.
                    val childCount = container.childCount
                    for (childIndex in 0 ..< childCount) {
                        if (container.getChildAt(childIndex) !is ProgressCard) {
                            viewsToRemove.add(childIndex)
                        }
                    }

                    viewsToRemove.forEach {
                        requireView().findViewById<LinearLayout>(R.id.container).removeViewAt(it)
                    }

                    // Add a divider for the list item
                    val divider = requireView().findViewById<LinearLayout>(R.id.container)
                        .inflate(R.layout.view_holder_section_divider, false)
                    // textRestId is passed to setText as a string resource id.
                    divider.findViewById<TextView>(R.id.label).setText(listItem.textRestId)
                    // Zero side padding, label_spacing above and keyline1 below the divider text.
                    divider.setPadding(
                        0, resources.getDimensionPixelSize(R.dimen.label_spacing),
                        0, resources.getDimensionPixelSize(R.dimen.keyline1)
                    )
                    // Example: for items [divider, metric A, metric B], the divider is inserted at
                    // child 0, ahead of the cards.
                    requireView().findViewById<LinearLayout>(R.id.container).addView(divider, index)
                }
                is ProgressMetricListItem -> {
                    // Show the progress card that belongs to this body metric type
                    val existingCard = existingCards.firstOrNull()
                    // Cards are matched by order, not by metric type. For example, existing cards
                    // for X and Y become A and B when the items are [A, B].
                    if (existingCard != null) {
                        existingCard.apply {
                            setType(listItem.metricType)
                            // A reused card is already attached, so its visibility is updated at
                            // once.
                            updateVisibility()
                        }

                        existingCards.removeAt(0)
                    } else {
                        // A new card is appended to the end of the container.
                        val card = ProgressCard(context!!)
                        requireView().findViewById<LinearLayout>(R.id.container).addView(card)
                        card.apply {
                            setType(listItem.metricType)
                            // Posting queues updateVisibility on the main thread's message queue,
                            // so it runs after the card has been added.
                            post {
                                updateVisibility()
                            }
                        }
                    }
                }
            }
        }

        // Remove any left-over views
        requireView().findViewById<LinearLayout>(R.id.container).post {
            // Runs after the loop has placed every item. Children past listItems.size are removed,
            // so with 7 children and 5 items, removeViews(5, 2) drops the last two.
            if (requireView().findViewById<LinearLayout>(R.id.container).childCount > listItems.size) {
                val childCount = requireView().findViewById<LinearLayout>(R.id.container).childCount
                val childCountDifference = childCount - listItems.size

                requireView().findViewById<LinearLayout>(R.id.container)
                    .removeViews(listItems.size, childCountDifference)
            }
        }
    }

    override fun showTimeFrames(timeFrameNames: List<String>, currentSelectedTimeFramePosition: Int) {
        // A new adapter replaces the spinner's entries on every call.
        requireView().findViewById<AppCompatSpinner>(R.id.content_type_selector).adapter =
            ArrayAdapter<String>(context!!, R.layout.view_holder_spinner_item_right, timeFrameNames)
        requireView().findViewById<AppCompatSpinner>(R.id.content_type_selector)
            .setSelection(currentSelectedTimeFramePosition)
        requireView().findViewById<AppCompatSpinner>(R.id.content_type_selector).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                presenter.timeFrameSelector.run {
                    // Selection callbacks for the position already stored, such as the one from
                    // setSelection above, do not start a reload.
                    if (selectedPosition != position) {
                        // The new position is stored before the reload is launched.
                        selectedPosition = position

                        // Update the UI using the new query
                        presenter.presenterScope.launch { presenter.reloadData() }
                    }
                }
            }

            // Clearing the selection leaves the stored time frame unchanged.
            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
    }
}
