package velrato.android.common.presentation.widget.dialog.rate

import android.content.Context
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ReviewDialogPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var interactor: ReviewDialogInteractor

    @Inject
    lateinit var userDetails: UserDetails

    private var promptJob: Job? = null

    /**
     * Each call cancels any pending prompt before starting a new one, so repeated resumes request
     * the prompt only once, and not at all once the review flow is done; the screen's lifecycle
     * scope drops it when the screen is destroyed.
     */
    fun onViewResumed(view: View) {
        if (interactor.hasBeenAsked()) return
        // Shows the review prompt after a short delay
        promptJob?.cancel()
        promptJob = presenterScope.launch(Dispatchers.Main) {
            delay(400L)
            // Runs on Dispatchers.Main because the view is touched from here.
            view.showReviewPrompt()
        }
    }

    /** The user went through the review flow, so it is not offered again. */
    fun markReviewAsDone() = interactor.markAsked()

    interface View {
        fun showReviewPrompt()
    }
}
