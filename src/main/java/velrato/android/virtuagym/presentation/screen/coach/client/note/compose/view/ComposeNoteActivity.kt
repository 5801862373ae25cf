/*
 * Lets a coach write a new note for a client or edit an existing one, using ComposeNotePresenter
 * for services and shared state. onCreate fills the type spinner from an optional type extra and,
 * when a local note id extra is present, loads that note through LoadNoteCallback. The send menu
 * action saves either a fresh MemberNote or the loaded one, then SaveNoteCallback triggers a sync
 * and closes. All subscriptions go into the presenter's set, which is cleared on every pause.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view

import android.content.Context
import android.os.Bundle
import android.provider.BaseColumns
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.elevateToolbarOnScroll
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.addNavigationBarPadding
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.presenter.ComposeNotePresenter
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.presenter.LoadNoteCallback
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.presenter.SaveNoteCallback
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_compose_note.*
import javax.inject.Inject

class ComposeNoteActivity() : BaseActivity(), ComposeNotePresenter.View {

    companion object {
    }

    @Inject
    lateinit var presenter: ComposeNotePresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun close() {
        finish()
    }

    override fun getNote(): String {
        return message.text.toString()
    }

    override fun showNote(note: String) {
        message.setText(note)
        message.setSelection(note.length)
    }

    override fun showUserName(name: String) {
        username.text = name
    }

    override fun showImage(imageId: String) {
        val builder = imageLoader.loadThumb(imageId, ImageQualityPath.NOTE_THUMB_220_220)
        builder.centerCrop()
        builder.into(image)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compose_note)
        // Injection has to run before any presenter or imageLoader access below, since those
        // fields are lateinit.
        Injector.getActivityComponent(this).injectComposeNoteActivity(this)

        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        toolbar.setTitle(R.string.write_a_note_title)
        scroll_view.elevateToolbarOnScroll(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, root_view)
        scroll_view.addNavigationBarPadding()

        // A missing extra, or a type that matches no enum value, leaves index at 0, so the spinner
        // starts on the first type.
        val selectedType = intent.getSerializableExtra("extra_type") as MemberNoteType ?
        var index = 0
        // Spinner items follow MemberNoteType.values() order, which lets getSelectedTypeIndex map
        // straight back to a type. For example, if the extra matches the third value, index
        // becomes 2, and sending indexes values()[2].
        val typeNames = MemberNoteType.values().mapIndexed { position, type ->
            if (selectedType != null && type.technicalValue == selectedType.technicalValue) {
                index = position
            }
            getString(type.nameResId)
        }
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, typeNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        to_spinner.adapter = adapter
        to_spinner.setSelection(index)

        // Must come before the calls below and before any subscription, because the callbacks
        // reach the screen through presenter.view.
        presenter.view = this

        presenter.view.showImage(presenter.userDetails.avatarPath)
        presenter.view.showUserName(presenter.userDetails.fullName)

        // Selects the member_note row whose _ID equals the id extra. If the query returns no rows,
        // first() throws, and the subscription gets an error instead of calling LoadNoteCallback.
        presenter.view.getLocalNoteId()?.let {
            val builder = SqlQueryBuilder()
            builder.from("member_note")
            builder.where(BaseColumns._ID)
            builder.equalTo(it)
            val query = builder.build()
            presenter.subscriptions.add(
                    presenter.noteRepository.selectNotes(query).map { notes -> notes.first() }.subscribeOnIoObserveOnMain().subscribeLoggingErrors(
                            LoadNoteCallback(presenter)))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        toolbar.inflateMenu(R.menu.menu_compose)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.send -> {
                // The spinner position is used directly as an index into values(), which is valid
                // because the adapter was built from that same array.
                val type = MemberNoteType.values()[presenter.view.getSelectedTypeIndex()]
                val content = presenter.view.getNote()
                val clubId = VelratoAppBase.prefs.primaryClubId
                val clientMemberId = presenter.createInteractor.coachClientRepository.memberId
                val clientLocalId = presenter.createInteractor.coachClientRepository.localMemberId
                val created = Timestamp.now()
                // A new note is always built from the client repository ids, the primary club id,
                // the text and type on screen, and the logged-in user's details. Creation and
                // modification times come from two separate now() calls.
                val author = MemberNote(null, null, clientLocalId, clientMemberId, clubId, created, content,
                        type.technicalValue, presenter.createInteractor.userDetails.avatarPath,
                        presenter.createInteractor.userDetails.fullName,
                        presenter.createInteractor.userDetails.userId.toLong(), Timestamp.now(), false, true)
                val datastore = presenter.createInteractor.dataMapper
                // save is reassigned below when a note was loaded, so only one of the two
                // observables is ever subscribed.
                var save = datastore.save(listOf(author)).subscribeOnIoObserveOnMain()
                // An already loaded note is updated instead of creating a new one
                presenter.note ?.let { update ->
                    update.noteText = content
                    update.memberNoteType = type.technicalValue
                    update.isDirty = true
                    update.timestampModified = Timestamp.now()
                    // The loaded note keeps its identity and takes the edited text and type, is
                    // flagged dirty, and gets a fresh modified time.
                    save = datastore.save(listOf(update)).subscribeOnIoObserveOnMain()
                }
                presenter.subscriptions.add(save.subscribeLoggingErrors(SaveNoteCallback(presenter)))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // This unsubscribes every pending load or save. A save still running at pause will then
        // not reach SaveNoteCallback, so the screen stays open.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the keyboard is requested again each time the screen comes
        // back.
        presenter.view.showKeyboard()
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.COACH_NOTE_COMPOSE)
    }

    override fun getLocalNoteId(): Long? {
        // A missing extra returns the default 0, and 0 is mapped to null, so this path composes a
        // new note.
        val local_note_id = intent.getLongExtra("extra_local_note_id", 0)
        return if (local_note_id != 0L) local_note_id else null
    }

    override fun showKeyboard() {
        // Posting to the message field's queue defers focus and the keyboard request until the
        // view has been laid out.
        message.post {
            message.requestFocus()
            // Toggle soft keyboard
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
    }

    override fun getSelectedTypeIndex(): Int {
        return to_spinner.selectedItemPosition
    }
}
