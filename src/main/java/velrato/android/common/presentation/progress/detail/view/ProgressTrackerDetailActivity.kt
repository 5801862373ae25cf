/*
 * Shows one metric type's recorded body-metric entries with a time-frame spinner and implements
 * the presenter's View callbacks. onCreate injects dependencies, builds a list adapter and
 * attaches itself to the presenter. The adapter's item listener adds and removes metrics in
 * presenter.detailInteractor.selectedBodyMetrics. That set is shared with the contextual action
 * mode, whose edit item acts on the first selected metric and whose delete item asks to confirm
 * deleting all of them. onResume asks the presenter to reload, and onPause ends edit mode and
 * clears the presenter's subscriptions.
 */
package velrato.android.common.presentation.progress.detail.view

import android.app.Dialog
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.addNavigationBarMargin
import velrato.android.common.extensions.addNavigationBarPaddingNoClip
import velrato.android.common.extensions.tint
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.progress.detail.presenter.ProgressTrackerDetailPresenter
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailAdapter
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailGraphItemDelegateAdapter
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailListItem
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailListItemDelegateAdapter
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_progress_tracker_detail.*
import javax.inject.Inject

open class ProgressTrackerDetailActivity : BaseActivity(), ProgressTrackerDetailPresenter.View {
    companion object

    @Inject lateinit var presenter: ProgressTrackerDetailPresenter
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var becomeProController: BecomeProController

    /**
     * Created once in onCreate; because showListItems uses a safe call, items pushed while this is
     * null are dropped.
     */
    private var listAdapter: ProgressDetailAdapter? = null
    /**
     * Non-null only while the contextual edit mode is open; showError sets it, and
     * onDestroyActionMode and hasPendingChanges clear it.
     */
    private var actionMode: ActionMode? = null

    /**
     * Only hides the empty-state view; the list's visibility is left as it is.
     */
    override fun showLoading() {
        gone(no_content_view)
    }

    override fun hideLoading() {
        visible(list)
    }

    override fun showNoGraphData() {
        no_content_view.apply {
            setContentRes(
                    R.drawable.ic_empty_state_progress,
                    R.string.progress_detail_empty)
            // isClickable makes the empty-state view consume touches so they do not reach views
            // underneath it.
            visibility = View.VISIBLE
            isClickable = true
        }
    }

    /**
     * onItemChanged calls this whenever at most one metric is selected, so that the edit item is
     * offered.
     */
    override fun hideEmptyState() {
        setEditMenuItemVisible(true)
    }

    override fun showEmptyState() {
        gone(list)
    }

    override fun showAddOption() {
        visible(fab_container)
    }

    override fun showReadOnlyMessage() {
        gone(fab_container)
    }

    override fun showPremiumUpsell() {
        becomeProController.show(BecomeProController.BecomeProMessageType.ADD_METRIC, object : BecomeProController.Listener {
            override fun onMessageClicked(messageType: BecomeProController.BecomeProMessageType) {
                presenter.proNavigator.showMessage(messageType.translation)
            }
        })
    }

    override fun showError() {
        // The ActionMode returned here is kept so that setEditMenuItemVisible and
        // hasPendingChanges can reach its menu.
        actionMode = startActionMode(object : ActionMode.Callback {
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                when {
                    // Edit only ever uses the first selected metric; if the set is empty, nothing
                    // happens.
                    item.itemId == R.id.menu_edit -> presenter.detailInteractor.selectedBodyMetrics.firstOrNull()?.let {
                        presenter.onBodyMetricClicked(it)
                    }
                    item.itemId == R.id.menu_delete -> presenter.view.showBodyMetrics(presenter.detailInteractor.selectedBodyMetrics)
                }

                // Returning true marks the click as handled but leaves the mode open.
                return true
            }

            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                mode.menuInflater.inflate(R.menu.menu_progress_detail_edit_mode, menu)
                return true
            }

            // Closing the mode by any route drops the selection and calls presenter.onResume to
            // reload the data.
            override fun onDestroyActionMode(mode: ActionMode) {
                actionMode = null
                presenter.detailInteractor.selectedBodyMetrics.clear()
                presenter.onResume()
            }

            // Returning false reports that the menu was not changed on prepare.
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return false
            }
        })
    }

    override fun showUnknownError() =
            setEditMenuItemVisible(false)

    /**
     * Changes only item 0 of the action-mode menu and does nothing when no mode is open.
     */
    fun setEditMenuItemVisible(visible: Boolean) {
        actionMode?.let {
            it.menu.getItem(0).isVisible = visible
        }
    }

    /**
     * An open edit mode counts as a pending change. The first call closes it and returns true, and
     * a second call then returns false.
     */
    override fun hasPendingChanges(): Boolean {
        if (actionMode != null) {
            actionMode?.finish()
            actionMode = null
            return true
        }

        return false
    }

    /**
     * Falls back to an empty string when the intent has no such extra.
     */
    override fun getMetricType(): String = intent.getStringExtra("extra_metric_type") ?: ""

    override fun initTimeFrameSpinner(timeFrameNames: List<String>, currentSelectedTimeFramePosition: Int) {
        content_type_selector.adapter = ArrayAdapter(this, R.layout.view_holder_spinner_item_right, timeFrameNames)
        // The selection is set before the listener is attached. A later selection callback for the
        // same position is then filtered by the guard below, e.g. current position 2 reported
        // again causes no reload, while picking 0 stores 0 and reloads.
        content_type_selector.setSelection(currentSelectedTimeFramePosition)
        content_type_selector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Scrolls to the top on every callback, even when the position is unchanged.
                list.smoothScrollToPosition(0)
                // Only reload when a different time frame was picked
                if (position != presenter.timeFrameSelector.selectedPosition) {
                    presenter.timeFrameSelector.selectedPosition = position
                    presenter.onResume()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    override fun showBodyMetrics(bodyMetrics: List<BodyMetric>) {
        // The plural text is chosen by count, so one metric and several metrics get different
        // wording.
        PromptDialog(this, R.string.delete, resources.getQuantityString(R.plurals.bodymetric_delete_confirm, bodyMetrics.size)).apply {
            listener = object : OkCancelDialog.Listener {
                override fun onOk(dialog: Dialog?) {
                    presenter.deleteBodyMetrics(bodyMetrics)
                    dialog?.dismiss()
                }

                override fun onCancel(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }
        }.show()
    }

    override fun showListItems(items: List<ListItem>) {
        listAdapter?.setItems(items)
    }

    override fun setTitle(title: String) {
        toolbar.title = title
    }

    override fun onDataLoaded() {}

    /**
     * Order matters here: the layout must be set before synthetic views are used, and injection
     * must come before presenter or accentColor are touched. attachView runs last so that the
     * adapter already exists when the presenter pushes items.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_progress_tracker_detail)
        CommonInjector.getActivityComponent(this).injectProgressTrackerDetailActivity(this)

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        // Open the spinner when the user
        // clicks anywhere on the time frame holder
        time_frame_holder.setOnClickListener { view ->
            list.scrollToPosition(0)

            // performClick opens the spinner's dropdown as if the spinner itself were tapped.
            content_type_selector.performClick()
        }

        // Tint the spinner background with the accent color.
        tint(content_type_selector.background, accentColor.color)

        // Any existing listener is removed so that no selection callback fires until
        // initTimeFrameSpinner installs a new one.
        content_type_selector.onItemSelectedListener = null

        if (listAdapter == null) {
            listAdapter = ProgressDetailAdapter(object : ProgressDetailGraphItemDelegateAdapter.Listener {
                override fun onMetricPrimaryClick(bodyMetric: BodyMetric) = presenter.onBodyMetricClicked(bodyMetric)

                // A secondary click opens the delete prompt for this single metric, outside the
                // selection set.
                override fun onMetricSecondaryClick(bodyMetric: BodyMetric) = presenter.view.showBodyMetrics(mutableListOf(bodyMetric))
            }, object : ProgressDetailListItemDelegateAdapter.Listener {
                // Trace: selecting A gives count 1, which opens the action mode and hides the add
                // button, then shows the edit item. Selecting B gives count 2 and hides edit.
                // Deselecting both gives count 0 and ends edit mode; hideEmptyState then does
                // nothing because actionMode is null.
                override fun onItemChanged(item: ProgressDetailListItem) {
                    val bodyMetric = item.bodyMetric
                    if (item.isSelected) {
                        presenter.detailInteractor.selectedBodyMetrics.add(bodyMetric)
                        // The first selected item starts the edit mode
                        if (presenter.detailInteractor.getSelectedCount() == 1) {
                            // showError must run before hideEmptyState below, otherwise
                            // setEditMenuItemVisible finds no action mode and the edit item stays
                            // hidden.
                            presenter.view.showError()
                            presenter.view.showReadOnlyMessage()
                        }
                    } else {
                        presenter.detailInteractor.selectedBodyMetrics.remove(bodyMetric)
                        if (presenter.detailInteractor.getSelectedCount() == 0) {
                            presenter.finishEditMode()
                        }
                    }

                    // Editing is only offered for a single selected metric
                    if (presenter.detailInteractor.getSelectedCount() > 1) {
                        presenter.view.showUnknownError()
                    } else {
                        presenter.view.hideEmptyState()
                    }
                }
            })
        }
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = listAdapter
        // Pads the list for the navigation bar without clipping, so the last rows can scroll above
        // it.
        list.addNavigationBarPaddingNoClip()

        // The debounced listener keeps rapid double taps from triggering the log flow twice.
        fab_add.setOnClickDebouncedListener {
            presenter.onLogValueButtonClicked()
        }

        fab_add.addNavigationBarMargin()
        presenter.attachView(this)
    }

    override fun onPause() {
        super.onPause()
        // Ending edit mode and clearing subscriptions stops selection state and pending work from
        // outliving the visible screen.
        presenter.finishEditMode()
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // A reload and a screen-view event happen on every resume, including the first one after
        // onCreate.
        presenter.onResume()
        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.PROGRESS_DETAIL)
    }
}
