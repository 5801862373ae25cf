package velrato.android.ui.activity.presentation.screen.activity.notes.presenter

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.presentation.base.Presenter
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoInteractor
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class ActivityNotesPresenter @Inject constructor() :
    Presenter() {
    @Inject
    lateinit var activityInfoInteractor: ActivityInfoInteractor
    /**
     * Must be assigned before requestNoteEdit or either save callback runs; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * Request code 1 opens the personal note and any other value the workout note; the same code
     * comes back in onActivityResult.
     */
    fun requestNoteEdit(requestCode: Int) {
        view.startNoteEditor(requestCode)
    }

    interface View {
        fun startNoteEditor(requestCode: Int)
        fun isAutoSaveEnabled(): Boolean
        fun closeScreen()
        fun getActivityInfo(): ActivityInfo
    }
}
