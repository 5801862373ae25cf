/*
 * Bottom sheet for choosing a muscle group on a rotating muscle-group view, or clearing the choice
 * with the top action text. Either choice passes a key and name to the Listener and then dismisses
 * the sheet. The caller must set listener, and may set selectedKey, before the view is created.
 * Without a listener, the sheet dismisses itself at once. onViewCreated injects the presenter and
 * makes this fragment the presenter's view, so each selection goes back through presenter.view to
 * this fragment.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.addNavigationBarMargin
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.logging.Logger
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.presenter.FilterMuscleGroupPresenter
import velrato.android.ui.activity.presentation.widget.musclegroup.presenter.SelectMuscleGroupPresenter
import velrato.android.ui.activity.presentation.widget.musclegroup.view.RotatingSelectMuscleGroupView
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class FilterMuscleGroupBottomSheetFragment : BottomSheetDialogFragment(), FilterMuscleGroupPresenter.View {

    @Inject
    lateinit var presenter: FilterMuscleGroupPresenter

    /**
     * The key shown as selected when the view is created; null shows no selection.
     */
    @JvmField
    var selectedKey: String? = null

    override fun selectMuscleGroup(selected: String?) {
        requireView().findViewById<RotatingSelectMuscleGroupView>(R.id.select_muscle_group).presenter.selectMuscleGroup(selected)
    }

    /**
     * The listener is called before the dismiss. Dismissing with state loss allowed avoids an
     * exception when this runs after the fragment's state has been saved.
     */
    override fun notifyMuscleGroupSelected(muscleGroupKey: String?, muscleGroupName: String?) {
        listener.onMuscleGroupSelected(muscleGroupKey, muscleGroupName)
        dismissAllowingStateLoss()
    }

    interface Listener {
        fun onMuscleGroupSelected(muscleGroupKey: String?, muscleGroupName: String?)
    }

    /**
     * Plain field that is not saved with the fragment, so an instance the system recreates has it
     * uninitialized; onViewCreated checks for that.
     */
    lateinit var listener: Listener

    override fun getSelectedKey(): String? {
        return selectedKey
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomBottomSheetDialog(requireContext()).apply {
            skipCollapsedState()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View {
        return inflater.inflate(R.layout.fragment_muscle_filter_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returning here skips injection and wiring, because the sheet has no one to report a
        // selection to.
        if (!this::listener.isInitialized) {
            Logger.log("setup() was not called or fragment was GC'ed")
            dismissAllowingStateLoss()
            return
        }

        InjectorActivityUI
            .fragmentComponent(this)
            .injectFilterMuscleGroupBottomSheetFragment(this)

        requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon = null
        requireView().findViewById<Toolbar>(R.id.toolbar).title = this.resources.getString(R.string.activity_filter_muscle_group_title)

        // Clear action: resets the rotating view to no selection, then reports null key and name,
        // which also dismisses the sheet.
        requireView().findViewById<BrandAwareTextView>(R.id.top_action_text).setOnClickDebouncedListener {
            presenter.view.selectMuscleGroup(null)
            presenter.view.notifyMuscleGroupSelected(null, null)
        }

        requireView().findViewById<RotatingSelectMuscleGroupView>(R.id.select_muscle_group).setMuscleGroupClickedListener(object :
            SelectMuscleGroupPresenter.MuscleGroupClickedListener {
            override fun onMuscleGroupClicked(muscleGroupKey: String?, muscleGroupName: String?) {
                presenter.view.notifyMuscleGroupSelected(muscleGroupKey, muscleGroupName)
            }
        })

        requireView().findViewById<RotatingSelectMuscleGroupView>(R.id.select_muscle_group).addNavigationBarMargin()
        // Set after the click handlers, which use presenter.view only when a click happens, by
        // which time this assignment has already run.
        presenter.view = this
        // Applies the key the caller set before showing, through the same path the presenter's
        // view uses.
        selectMuscleGroup(selectedKey)
    }
}
