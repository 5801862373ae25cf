package velrato.android.common.presentation.widget.dialog.rate

import android.content.Context
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReviewDialogPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var interactor: ReviewDialogInteractor

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Each call starts a new GlobalScope coroutine that nothing here cancels, so repeated resumes
     * can request the prompt more than once.
     */
    fun onViewResumed(view: View) {
        // Shows the review prompt after a short delay
        GlobalScope.launch(Dispatchers.Main) {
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
