/*
 * Shows a slider of display-density options next to a one-item preview list that renders an
 * example activity at the selected density. Construction injects dependencies, inflates the
 * layout, starts the slider at the stored density, builds the list adapter and then loads the
 * example item asynchronously. Slider selections update the preview item and the cached density,
 * then notify an optional listener. Callers read the chosen value through getDisplayDensity.
 */
package velrato.android.ui.activity.presentation.screen.training.onboarding.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.Helpers
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.slider.SliderView
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsDelegateAdapter
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.widget_activity_list_display_density_selector.view.*
import kotlinx.coroutines.launch

class ActivityListDisplayDensitySelectorView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    @Inject
    lateinit var lifecycle: Lifecycle

    @Inject
    lateinit var displayDensityInteractor: TrainingSettingsDisplayDensityInteractor

    private lateinit var displayDensity: DisplayDensity
    private lateinit var adapter: MultiViewTypeAdapter
    private var listener: Listener? = null

    init {
        // Injection must run first because the injected interactor is read a few lines below, and
        // inflating before the slider setup makes the synthetic slider and list views available.
        InjectorActivityUI.viewComponent(this).injectActivityListDisplayDensitySelectorView(this)
        Helpers.inflate(this, R.layout.widget_activity_list_display_density_selector, true)

        // Labels and the start index both follow DisplayDensity.values() order, so slider position
        // n maps to the nth constant; e.g. if the stored density is the second constant, the
        // slider starts at index 1.
        val displayDensityOptions = DisplayDensity.values().map { it.nameResId }
        displayDensity = displayDensityInteractor.currentDensity()
        val selectedOptionIndex = DisplayDensity.values().indexOf(displayDensity)
        display_density_slider.setOptions(displayDensityOptions, selectedOptionIndex)
        // Drag start is forwarded as onDecreaseClicked and drag stop as onIncreaseClicked; the
        // listener is null-checked because setListener may not have been called.
        display_density_slider.setListener(object : SliderView.Listener {
            override fun onDragStarted() {
                listener?.onDecreaseClicked()
            }

            override fun onDragStopped() {
                listener?.onIncreaseClicked()
            }

            override fun onOptionSelected(position: Int) {
                displayDensity = DisplayDensity.values()[position]
                // The list is empty until the example item has loaded, so this guard skips the
                // preview update before then; afterwards the density is written onto the single
                // example item and the whole list rebinds so the preview redraws.
                if (adapter.itemCount > 0) {
                    val item: ActivityDiaryDayItem = adapter.getItem(defaultPosition) as ActivityDiaryDayItem
                    item.displayDensity = displayDensity
                    adapter.notifyDataSetChanged()
                }
                listener?.onDisplayDensityChanged(displayDensity)
            }
        })

        // Registers one delegate under view type 1, which renders the example activity item.
        adapter = object : MultiViewTypeAdapter() {
            private val delegateAdapters: SparseArray<ViewTypeDelegateAdapter> = SparseArray<ViewTypeDelegateAdapter>()

            init {
                val builder = TrainingDetailsActivityItemViewHolderBuilder(null, null, null, null)
                delegateAdapters.put(1, TrainingDetailsDelegateAdapter(builder))
            }

            override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = delegateAdapters
        }

        // Consumes clicks on the example list
        list_border.setOnClickListener { }
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter

        // Starts the first load of the example item for the preview.
        updateDisplayDensityOption()
    }

    /**
     * Loads the example activity item and shows it in the list.
     */
    fun updateDisplayDensityOption() {
        // Runs in the injected lifecycle's coroutine scope, so the load is cancelled when that
        // lifecycle is destroyed; setItems replaces any previous content with exactly one item.
        lifecycle.coroutineScope.launch {
            val item = displayDensityInteractor.getExampleActivityItem()
            adapter.setItems(listOf(item as ListItem))
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Returns the last option picked on the slider, or the density read from the interactor at
     * construction if nothing was picked.
     */
    fun getDisplayDensity(): DisplayDensity {
        return displayDensity
    }

    /**
     * Callbacks that the slider events inside this view are forwarded to.
     */
    interface Listener {
        /**
         * Forwarded when the [SliderView] reports that dragging started.
         */
        fun onDecreaseClicked()

        /**
         * Forwarded when the [SliderView] reports that dragging stopped.
         */
        fun onIncreaseClicked()

        /**
         * Called when the user changed the display density.
         */
        fun onDisplayDensityChanged(newDisplayDensity: DisplayDensity)
    }

    companion object {
        /**
         * Adapter index of the single example item that receives density changes.
         */
        private val defaultPosition: Int = 0
    }
}
