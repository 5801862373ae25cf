/*
 * Shows the user's workout history in a RecyclerView and routes deleting to
 * WorkoutHistoryPresenter. The presenter is asked to load on every resume and answers through the
 * WorkoutHistoryView methods, which show the list, the empty state and the dialogs. A delete tap
 * stores the item on the presenter and opens an options dialog. The first option adds a
 * confirmation dialog before the presenter's suspend handler runs in lifecycleScope.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate

import kotlinx.coroutines.launch

import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.presentation.screen.workout.history.presenter.WorkoutHistoryPresenter
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_workout_history.*

/**
 * The user's workouts, newest first. A workout can be deleted from all its days or from today on.
 */
class WorkoutHistoryActivity : BaseActivity(), WorkoutHistoryPresenter.WorkoutHistoryView {

    @Inject lateinit var presenter: WorkoutHistoryPresenter
    @Inject lateinit var dialogFactory: DialogFactory

    private var items: List<WorkoutHistoryItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_history)
        // Injection follows setContentView and comes before presenter and dialogFactory are used
        // below.
        Injector.getActivityComponent(this).injectWorkoutHistoryActivity(this)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        presenter.view = this
        list.layoutManager = LinearLayoutManager(this)
        // The adapter reads the activity's items field directly, so showWorkouts has to replace
        // that field before notifying.
        list.adapter = object : RecyclerView.Adapter<WorkoutHistoryItemViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                WorkoutHistoryItemViewHolder(parent.inflate(R.layout.view_holder_workout_history_item))

            override fun onBindViewHolder(holder: WorkoutHistoryItemViewHolder, position: Int) {
                holder.bind(items[position], object : WorkoutHistoryItemViewHolder.OnItemDeleteClickListener {
                    override fun onItemDelete(workoutHistoryItem: WorkoutHistoryItem) {
                        // The item is kept on the presenter first, because the later presenter
                        // calls take no arguments.
                        presenter.itemToDelete = workoutHistoryItem
                        showDeleteOptions(presenter.deleteTrainingOptions.map { it.nameResId })
                    }
                })
            }

            override fun getItemCount() = items.size
        }
    }

    override fun onResume() {
        super.onResume()
        // viewResumed runs on each resume, so the list reloads whenever the screen comes back.
        // lifecycleScope cancels it when the activity is destroyed.
        lifecycleScope.launch { presenter.viewResumed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes every Rx subscription the presenter still holds once the activity is gone.
        presenter.subscriptions.clear()
    }

    override fun showWorkouts(items: List<WorkoutHistoryItem>) {
        this.items = items
        // Uses a full redraw, since the new list can differ from the old one in any way.
        list.adapter?.notifyDataSetChanged()
    }

    override fun showList() {
        // The list and the empty state are toggled separately, and the presenter decides which
        // calls to combine.
        list.visible()
    }

    override fun hideList() {
        list.gone()
    }

    override fun showEmptyState() {
        empty_state.visible()
    }

    override fun hideEmptyState() {
        empty_state.gone()
    }

    override fun showConfirmationDialog() {
        val dialog = dialogFactory.createPromptDialogFromResIds(R.string.delete, R.string.delete_all_days_confirmation)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOk(dialog: Dialog?) {
                // The dialog closes first, and then the confirmed deletion runs in lifecycleScope.
                dialog?.dismiss()
                lifecycleScope.launch { presenter.confirmationDialogOkClicked() }
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        dialog.show()
    }

    /**
     * The first option deletes the workout from all days and asks for confirmation first; the
     * second deletes it from today on.
     */
    override fun showDeleteOptions(optionResIds: List<Int>) {
        dialogFactory.createOptionsDialog(optionResIds.map { getString(it) }, DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            // Index 0 is the first entry of presenter.deleteTrainingOptions. Every other index
            // deletes without confirmation.
            if (which == 0) {
                showConfirmationDialog()
            } else {
                lifecycleScope.launch { presenter.deleteOptionClicked() }
            }
        }).show()
    }
}
