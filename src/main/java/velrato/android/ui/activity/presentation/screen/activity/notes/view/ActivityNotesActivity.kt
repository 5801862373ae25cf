/*
 * Shows an activity's workout and personal notes as two cards and opens the edit-note screen for
 * either one. It writes each result back into the ActivityInfo carried in the intent extra
 * extra_activity_info. Throughout, request code 1 means the personal note and 2 means the workout
 * note. Clicks go through the presenter, which calls back startNoteEditor. When
 * extra_auto_save_enabled is set, finish() saves the edited activity before closing, and otherwise
 * it closes at once.
 */
package velrato.android.ui.activity.presentation.screen.activity.notes.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.editnote.view.ActivityPlayerEditNoteActivity
import velrato.android.ui.activity.presentation.screen.activity.notes.presenter.ActivityNotesPresenter
import velrato.android.ui.activity.presentation.screen.activity.notes.presenter.NoteSaveErrorHandler
import velrato.android.ui.activity.presentation.screen.activity.notes.presenter.NoteSaveSuccessAction
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import rx.functions.Action1
import rx.Subscription

class ActivityNotesActivity : BaseActivity(), ActivityNotesPresenter.View {

    @Inject
    lateinit var presenter: ActivityNotesPresenter

    /**
     * Holds the save started by finish() so that onDestroy can unsubscribe it, and it stays null
     * until such a save starts.
     */
    private var saveSubscription: Subscription? = null

    /**
     * Every exit path ends here. It calls super.finish() because calling the overridden finish()
     * would start the auto-save again. setResult runs first, so the caller gets RESULT_OK with
     * this intent, including the edited extra_activity_info.
     */
    override fun closeScreen() {
        setResult(RESULT_OK, intent)
        super.finish()

        if (intent.getBooleanExtra("extra_auto_save_enabled", false)) {
            overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
        }
    }

    /**
     * Code 1 loads personalNote, and any other code, which in practice is 2, loads workoutNote.
     * The note, possibly null, travels as extra_activity_note. The same code returns in
     * onActivityResult and decides which note gets updated.
     */
    override fun startNoteEditor(requestCode: Int) {
        val intent: Intent
        val noteText: String?

        if (requestCode == 1) {
            noteText = getEditedActivityInfo().activity!!.personalNote

            intent = Intent(this, ActivityPlayerEditNoteActivity::class.java)
            intent.putExtra("extra_activity_note", noteText)

        } else {
            noteText = getEditedActivityInfo().activity!!.workoutNote
            intent = Intent(this, ActivityPlayerEditNoteActivity::class.java)
            intent.putExtra("extra_activity_note", noteText)
        }

        startActivityForResult(intent, requestCode)
    }

    override fun isAutoSaveEnabled(): Boolean {
        return intent.getBooleanExtra("extra_auto_save_enabled", false)
    }

    /**
     * With auto-save, the activity goes to updateActivity on an IO thread, and both callbacks
     * close the screen on the main thread. Without auto-save, the screen closes directly.
     */
    override fun finish() {
        if (presenter.view.isAutoSaveEnabled()) {
            val saveError = NoteSaveErrorHandler(presenter)
            val saveSuccess = NoteSaveSuccessAction(presenter)
            val activityInfo = presenter.view.getEditedActivityInfo()

            val subscription = subscribeOnIoObserveOnMain(presenter.activityInfoInteractor.activityDataMapper.updateActivity(activityInfo.activity!!))
                .subscribe(
                    saveSuccess,
                    Action1<Throwable> { saveError() }
                )

            // Kept apart from the presenter's subscriptions so onPause leaves it running; released in onDestroy.
            saveSubscription = subscription
        } else {
            presenter.view.closeScreen()
        }
    }

    /**
     * Reads the extra again on every call, which is why onActivityResult writes the edited object
     * back under the same key.
     */
    override fun getEditedActivityInfo(): ActivityInfo {
        return intent.getSerializableExtra("extra_activity_info") as ActivityInfo
    }

    /**
     * Only RESULT_OK with data changes anything, so a cancelled editor leaves the notes and the
     * screen as they are. The model stores the returned note as given, null or empty included, and
     * the card shows "-" instead. Example: code 2 with "" sets workoutNote to "", shows "-" and
     * gives the card an add action instead of edit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            val activityInfo = getEditedActivityInfo()

            if (requestCode == 1) {
                var note = data.getStringExtra("extra_activity_note")

                activityInfo.activity!!.personalNote = note
                activityInfo.activity!!.markAsChanged()

                if (note == null || note.isEmpty()) {
                    note = "-"
                }

                val personalNoteCard = findViewById<ActivityNoteCard>(R.id.personal_note_card)
                personalNoteCard.setCardNote(note)

                val addNoteListener = View.OnClickListener {
                    presenter.requestNoteEdit(1)
                }

                if (note.isEmpty() || note == "-") {
                    findViewById<ActivityNoteCard>(R.id.personal_note_card).setAddNoteListener(addNoteListener)
                } else {
                    findViewById<ActivityNoteCard>(R.id.personal_note_card).setEditNoteListener(addNoteListener)
                }
            }

            if (requestCode == 2) {
                var note = data.getStringExtra("extra_activity_note")

                activityInfo.activity!!.workoutNote = note
                activityInfo.activity!!.markAsChanged()

                if (note == null || note.isEmpty()) {
                    note = "-"
                }

                val workoutNoteCard = findViewById<ActivityNoteCard>(R.id.workout_note_card)
                workoutNoteCard.setCardNote(note)

                val addNoteListener = View.OnClickListener {
                    presenter.requestNoteEdit(2)
                }

                if (note.isEmpty() || note == "-") {
                    findViewById<ActivityNoteCard>(R.id.workout_note_card).setAddNoteListener(addNoteListener)
                } else {
                    findViewById<ActivityNoteCard>(R.id.workout_note_card).setEditNoteListener(addNoteListener)
                }
            }

            // Make sure activity has the latest state of the activity being edited.
            intent.putExtra("extra_activity_info", activityInfo)

            // onCreate sets this for activities not yet done, so a confirmed result from the
            // auto-opened editor ends the screen, with auto-save if it is enabled.
            if (finishAfterResult) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_notes)

        InjectorActivityUI.activityComponent(this).injectActivityNotes(this)

        // set up toolbar
        setSupportActionBar(findViewById<BrandAwareToolbar>(R.id.toolbar))
        displayBackArrow(findViewById<BrandAwareToolbar>(R.id.toolbar))
        supportActionBar?.title = resources.getString(R.string.activity_notes)

        // With this flag set, the workout card is shown with an add or edit action even when there
        // is no note. With it unset, the card appears read-only, and only when a note exists.
        val hideWorkoutNote = intent.getBooleanExtra("extra_workout_note_hide_when_empty", false)
        var note = getEditedActivityInfo().activity!!.workoutNote

        if (note == null || note.isEmpty()) {
            note = "-"
        }

        // After the swap above, "-" marks a missing note. Example: a null note with the flag unset
        // gives a GONE card. "Warm up" with the flag unset gives a visible card with its top
        // action hidden and the spacing view shown.
        if (!(note.isEmpty() || note == "-") || hideWorkoutNote) {
            val workoutNoteCard = findViewById<ActivityNoteCard>(R.id.workout_note_card)
            workoutNoteCard.visibility = View.VISIBLE

            findViewById<ActivityNoteCard>(R.id.workout_note_card).setCardTitle(resources.getString(R.string.workout_note_title))
            findViewById<ActivityNoteCard>(R.id.workout_note_card).setCardNote(note)
            if (hideWorkoutNote) {
                val workoutNoteClickListener = WorkoutNoteClickListener(this)
                if (note == "-" || note.isEmpty()) {
                    findViewById<ActivityNoteCard>(R.id.workout_note_card).setAddNoteListener(workoutNoteClickListener)
                } else {
                    findViewById<ActivityNoteCard>(R.id.workout_note_card).setEditNoteListener(workoutNoteClickListener)
                }
            } else {
                val workoutNoteCard = findViewById<ActivityNoteCard>(R.id.workout_note_card)
                val spaceView = workoutNoteCard.findViewById<View>(R.id.note_spacing)
                spaceView.visibility = (View.VISIBLE)

                workoutNoteCard.hideTopAction()
            }
        } else {
            val workoutNoteCard = findViewById<ActivityNoteCard>(R.id.workout_note_card)
            workoutNoteCard.visibility = View.GONE
        }

        // The same rules as the workout card, applied to personalNote with its own flag.
        val hidePersonalNote = intent.getBooleanExtra("extra_personal_note_hide_when_empty", false)
        note = getEditedActivityInfo().activity!!.personalNote

        if (note == null || note.isEmpty()) {
            note = "-"
        }

        if (!(note.isEmpty() || note == "-") || hidePersonalNote) {
            val personalNoteCard = findViewById<ActivityNoteCard>(R.id.personal_note_card)
            personalNoteCard.visibility = View.VISIBLE

            findViewById<ActivityNoteCard>(R.id.personal_note_card).setCardTitle(resources.getString(R.string.personal_note_title))
            findViewById<ActivityNoteCard>(R.id.personal_note_card).setCardNote(note)
            val personalNoteListener = PersonalNoteClickListener(this)

            if (hidePersonalNote) {
                if (note == "-" || note.isEmpty()) {
                    findViewById<ActivityNoteCard>(R.id.personal_note_card).setAddNoteListener(personalNoteListener)
                } else {
                    findViewById<ActivityNoteCard>(R.id.personal_note_card).setEditNoteListener(personalNoteListener)
                }
            } else {
                val personalNoteCard = findViewById<ActivityNoteCard>(R.id.personal_note_card)
                val spaceView = personalNoteCard.findViewById<View>(R.id.note_spacing)
                spaceView.visibility = View.VISIBLE

                personalNoteCard.hideTopAction()
            }
        } else {
            val personalNoteCard = findViewById<ActivityNoteCard>(R.id.personal_note_card)
            personalNoteCard.visibility = View.GONE
        }

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        val rootView = findViewById<LinearLayout>(R.id.root_view)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, rootView)

        val activityInfo = getEditedActivityInfo()
        // This flag lives in the companion object, so every instance shares it. It is reset here
        // and set true whenever the activity is not done, whether or not an editor opens.
        finishAfterResult = false
        // Only an activity not yet done opens an editor at once; the extras
        // choose which, workout note first.
        if (!activityInfo.activity!!.done) {
            // These are the same extras that make the cards editable, so an auto-opened editor
            // always belongs to a card that has an add or edit action.
            val autoLaunchWorkoutNote = intent.getBooleanExtra("extra_workout_note_hide_when_empty", false)
            val autoLaunchPersonalNote = intent.getBooleanExtra("extra_personal_note_hide_when_empty", false)
            if (autoLaunchWorkoutNote) {
                startNoteEditor(2)
            } else if (autoLaunchPersonalNote) {
                startNoteEditor(1)
            }
            finishAfterResult = true
        }
        // The auto-launch above calls startNoteEditor directly. Clicks and finish() go through
        // presenter.view, so they need this assignment.
        presenter.view = this
    }

    /**
     * clear() unsubscribes the held subscriptions but keeps the composite usable after resume.
     */
    override fun onPause() {
        super.onPause()
        presenter.subscriptions.clear()
    }

    /**
     * Unsubscribing before super.onDestroy stops the save callbacks from running against a
     * destroyed activity.
     */
    override fun onDestroy() {
        saveSubscription?.unsubscribe()
        super.onDestroy()
    }

    companion object {
        var finishAfterResult = false
    }
}
