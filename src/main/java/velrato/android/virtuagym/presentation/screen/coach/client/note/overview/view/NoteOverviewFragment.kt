/*
 * Shows a coach's notes about one client, filtered by note type, and lets the author of a note
 * edit or delete it. The fragment implements the view interface that the presenter drives.
 * onViewCreated injects dependencies, wires the type spinner, list, pull-to-refresh and compose
 * button, then sets itself as presenter.view. The presenter's selectedNoteType holds the filter: a
 * spinner selection writes it and calls refreshNotes, and selectCategory maps it back to a spinner
 * position. onResume calls presenter.start and onPause clears the presenter's subscriptions, so
 * the two calls pair up over each visible period.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.prefs.AppHelpers
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.coaching.domain.db.note.operation.MarkAsDeleted
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter.NoteOverviewPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_coach_client_notes.*
import java.io.Serializable
import javax.inject.Inject

class NoteOverviewFragment : Fragment(), NoteOverviewView, NoteOverviewAdapter.OnNoteOverviewItemClickedListener {

    @Inject lateinit var presenter: NoteOverviewPresenter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var accentColor: AccentColor

    /**
     * Created in onViewCreated, so any access before that throws because the lateinit property is
     * still unset.
     */
    lateinit var noteOverviewAdapter: NoteOverviewAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_coach_client_notes, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Clears the presenter's subscriptions, including a pending delete added in
        // showEditOptions, and onResume starts the presenter again.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before anything below reads an @Inject field such as presenter or accentColor.
        Injector.getFragmentComponent(this).injectNoteOverviewFragment(this)

        noteOverviewAdapter = NoteOverviewAdapter(this)

        swipe_refresh.setOnRefreshListener {
            // Pull-to-refresh queues a sync for the selected client instead of reloading notes
            // directly, and the indicator is turned off later through stopRefreshing.
            presenter.syncWorkerManager.enqueueSync(FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
        }
        // Adds the navigation bar height to the existing bottom padding so that the end of the
        // content can scroll clear of the bar.
        scroll_view.setPadding(scroll_view.paddingLeft, scroll_view.paddingTop, scroll_view.paddingRight, scroll_view.paddingBottom + context!!.getNavigationBarHeight())

        write_note.setOnClickListener {
            val navigator = presenter.navigator
            val intent = Intent(navigator.activity, ComposeNoteActivity::class.java)
            // Passes the current filter, which is null when "all" is selected, together with a
            // null local id, so compose opens a new note rather than an existing one as in
            // showEditOptions.
            intent.putExtra("extra_type", presenter.selectedNoteType)
            intent.putExtra("extra_local_note_id", null as Serializable?)
            navigator.startActivity(intent)
        }

        // Tapping the header opens the type spinner.
        notes_header.setOnClickListener { category.performClick() }

        no_content.setContentRes(R.drawable.ic_no_notes, R.string.no_notes)

        val noteTypes = MemberNoteType.values()
        val spinnerItems = ArrayList<String>(3)
        spinnerItems.add(getString(R.string.all))
        // Only the first three MemberNoteType values get entries, so spinner positions 1 to 3 map
        // to noteTypes[0] to noteTypes[2], the same offset that onItemSelected and selectCategory
        // use.
        for (i in 0 until 3) {
            spinnerItems.add(getString(noteTypes[i].nameResId))
        }
        val dataAdapter = ArrayAdapter(context!!, R.layout.view_holder_spinner_item_right, spinnerItems)
        dataAdapter.setDropDownViewResource(R.layout.view_holder_spinner_item_right)
        category.adapter = dataAdapter
        // Tints the spinner background with the accent colour.
        category.background.setColorFilter(accentColor.color, PorterDuff.Mode.SRC_ATOP)
        category.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the "all" entry, the note types follow it
                if (position == 0) {
                    presenter.selectedNoteType = null
                } else {
                    presenter.selectedNoteType = noteTypes[position - 1]
                }
                // Runs on each selection, so every filter change reloads the notes.
                presenter.refreshNotes()
            }
        }

        notes_list.layoutManager = LinearLayoutManager(activity)
        notes_list.isNestedScrollingEnabled = false
        notes_list.adapter = noteOverviewAdapter

        // Must be set before the next two lines, because selectCategory can trigger a refresh and
        // the line after it calls through presenter.view.
        presenter.view = this
        // Restores the spinner from the presenter's stored filter, so a type equal to noteTypes[1]
        // selects position 2.
        selectCategory(presenter.selectedNoteType)
        presenter.view.showMemberPicture(presenter.userDetails.avatarPath)
    }

    override fun showAmount(amountNumber: Int) {
        amount.text = getString(R.string.notes, amountNumber)
    }

    override fun showMemberPicture(imageId: String) {
        imageLoader.loadThumb(imageId, ImageQualityPath.NOTE_THUMB_220_220)
                .centerCrop()
                .into(member_picture)
    }

    override fun showNotes(items: List<NoteOverViewNoteItem>) {
        // Posted to the list so that the submit and the full rebind run on the main thread, after
        // the list's pending work.
        notes_list.post {
            noteOverviewAdapter.submitList(items)
            noteOverviewAdapter.notifyDataSetChanged()
        }
    }

    override fun showEditOptions(item: NoteOverViewNoteItem) {
        // Option index 0 edits the note, and any other index deletes it.
        val options = resources.getStringArray(R.array.edit_note_options).toList()
        val optionDialog = dialogFactory.createOptionsDialog(options, DialogInterface.OnClickListener { dialog, which ->
            if (which == 0) {
                val navigator = presenter.navigator
                val localNoteId: Long? = item.localId
                val intent = Intent(navigator.activity, ComposeNoteActivity::class.java)
                // Editing passes the note's own type and local id, so compose opens this existing
                // note.
                intent.putExtra("extra_type", item.memberNoteType!!)
                intent.putExtra("extra_local_note_id", localNoteId)
                navigator.startActivity(intent)
            } else {
                // Marks the note as deleted by its local id, with the work on the IO thread and
                // the result on the main thread, then reloads the notes. The subscription is added
                // to the presenter's subscriptions, so onPause clears it.
                presenter.subscriptions.add(MarkAsDeleted(item.localId!!).toSingle().subscribeOnIoObserveOnMain().subscribeLoggingErrors { presenter.refreshNotes() })
            }
            dialog.dismiss()
        }, null)
        optionDialog.show()
    }

    override fun hideNoContent() {
        no_content.visibility = View.GONE
    }

    override fun stopRefreshing() {
        swipe_refresh.isRefreshing = false
    }

    override fun showTipCard() {
        coach_tip_card.showTip(resources.getString(R.string.notes_tab_tip_title), resources.getString(R.string.notes_tab_tip_explanation), object : TipCard.Listener {
            override fun onClose() {
                // Closing the card stores false under this preference key.
                AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "coach.tab_tip_coach_notes_enabled", false)
            }
        })
        coach_tip_card.setPointerPosition(3, 5)
    }

    override fun selectCategory(type: MemberNoteType?) {
        if (type != null) {
            val noteTypes = MemberNoteType.values()
            for (i in 0 until 3) {
                // Matches by technicalValue, so a match at index i selects spinner position i + 1.
                // A type beyond the first three matches nothing and leaves the selection
                // unchanged.
                if (noteTypes[i].technicalValue == type.technicalValue) {
                    category.setSelection(i + 1)
                }
            }
        } else {
            category.setSelection(0)
        }
    }

    override fun hideNotesList() {
        notes_list.gone()
    }

    override fun showNotesList() {
        notes_list.visible()
    }

    override fun showNoContent() {
        no_content.visibility = View.VISIBLE
    }

    override fun onNoteItemClicked(item: NoteOverViewNoteItem) {
        // Only the author of a note gets the edit options
        if (item.authorUserId == presenter.userDetails.userId.toLong()) {
            presenter.view.showEditOptions(item)
        }
    }
}
