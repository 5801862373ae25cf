/*
 * Drives a post-composing screen. It holds the post's target (entityId and type), an optional
 * uploaded image filename and a View. setView must run before any other method, because view is
 * lateinit. postMessage reads the chosen option and the message text from the View. It then sends
 * the post to a user's timeline or to a group on the View's coroutine scope, and either closes the
 * screen through finishPosting or reports the failure through showSendError. UploadPostImageAction
 * sets imageFilename and then calls postMessage, so an uploaded image goes into the request body.
 */
package velrato.android.virtuagym.presentation.screen.composepost.presenter

import android.graphics.Bitmap

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.image.ImageUploadRequester
import velrato.android.common.domain.api.message.requestbody.MessagePutRequestBody
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.composepost.model.MessageInteractor
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ComposePostPresenter @Inject constructor() : ScreenPresenter() {

    internal lateinit var view: ComposePostPresenter.View

    /**
     * Id of the targeted user or group, 0 until set. For GROUP it is the group id sent to the API;
     * for ANOTHER_USER it is the user whose timeline receives the post.
     */
    var entityId = 0
    /**
     * Preselected target. postMessage may switch a single send to OWN_USER, but finishPosting
     * routes by this field in every case.
     */
    var type = ComposePostActivity.Type.OWN_USER
    var messageText: String = ""
    /**
     * Filename returned by the image upload, passed as it is into each request body; it stays null
     * when no upload has set it.
     */
    var imageFilename: String? = null

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var imageUploadRequester: ImageUploadRequester

    @Inject
    lateinit var messageInteractor: MessageInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    fun setView(view: ComposePostPresenter.View) {
        this.view = view
    }

    fun sendToGroup() {
        view.setGroupName(messageText)
        view.showGroupTarget()
    }

    /**
     * Reveals a user name only when the screen targets someone other than the current user; for
     * OWN_USER nothing changes.
     */
    fun sendToUser() {
        if (type != ComposePostActivity.Type.OWN_USER) {
            view.setUserName(messageText)
            view.setUserNameVisible()
        }
    }

    fun postMessage() {
        // The request runs on the View's scope, and any exception thrown by the API calls inside
        // lands in the catch below.
        view.scope.launch {
            try {
                val selectedTypeIndex = view.selectedTypeIndex
                // The first option is the own timeline unless another target is preselected, in which case it is the second
                val type = if (selectedTypeIndex == 0 && !isTargetingOthers() || selectedTypeIndex == 1 && isTargetingOthers()) {
                    ComposePostActivity.Type.OWN_USER
                } else {
                    type
                }

                when (type) {
                    ComposePostActivity.Type.OWN_USER, ComposePostActivity.Type.ANOTHER_USER -> {
                        val body = MessagePutRequestBody(view.message, imageFilename)

                        // Own and other users' timelines share one endpoint: the own timeline is the
                        // current user's, another user's is entityId.
                        val response = messageInteractor.apiClient.apiService.postMessageToUser(body, if (type == ComposePostActivity.Type.OWN_USER) userDetails.userId else entityId)

                        // A non-successful response shows its message() text as the error and
                        // leaves the screen open.
                        if (response.isSuccessful) {
                            finishPosting(this@ComposePostPresenter)
                        } else {
                            showSendError(this@ComposePostPresenter, response.message())
                        }
                    }
                    ComposePostActivity.Type.GROUP -> {
                        val body = MessagePutRequestBody(view.message, imageFilename)

                        // Group posts also carry the user's clubId alongside the group id.
                        val response = messageInteractor.apiClient.apiService.postMessageToGroup(body, entityId, userDetails.clubId)

                        if (response.isSuccessful) {
                            finishPosting(this@ComposePostPresenter)
                        } else {
                            showSendError(this@ComposePostPresenter, response.message())
                        }
                    }
                }
            } catch (throwable: Throwable) {
                // Thrown failures show a fixed localized message instead of any response text.
                ComposePostPresenter.showSendError(this@ComposePostPresenter, resourceRetriever.getString(R.string.social_sending_post_error))
            }
        }
    }

    /**
     * True when the preselected type is ANOTHER_USER or GROUP; this shifts how postMessage reads
     * selectedTypeIndex.
     */
    fun isTargetingOthers(): Boolean {
        return type == ComposePostActivity.Type.ANOTHER_USER || type == ComposePostActivity.Type.GROUP
    }

    /**
     * Implemented by the screen. postMessage reads selectedTypeIndex, message and scope from it,
     * and the companion helpers drive progress, errors, results and finishing through it.
     */
    interface View {
        val selectedTypeIndex: Int
        val message: String
        fun hideProgress()
        fun hideSoftKeyboard()
        fun setGroupName(groupname: String)
        fun setUserName(userName: String)
        fun setUserNameVisible()
        fun showGroupTarget()
        fun clearAttachment()
        fun showUploadError()
        fun showTargetName(targetName: String)
        fun showError(statusMessage: String?)
        fun returnResult(entityType: ComposePostActivity.Type, entityId: Int)
        fun hasResult(): Boolean
        fun finish()
        fun showLoading()
        fun clearInput()
        fun dismissDialog()
        fun getImage(): Bitmap?
        fun showKeyboard()
        val hint: String
        val type: ComposePostActivity.Type
        val targetId: Int
        val scope: CoroutineScope
    }

    companion object {

        /**
         * Logs and shows the error, then hides progress without finishing, so the user can send
         * again.
         */
        private fun showSendError(presenter: ComposePostPresenter, errorMessage: String) {
            Logger.log("Sending post error: $errorMessage")
            presenter.view.showError(errorMessage)
            presenter.view.hideProgress()
        }

        /**
         * When hasResult is true, the user is taken to the target's profile or group page;
         * otherwise type and entityId are returned as the screen result. Both paths use the type
         * field, not the per-send choice, and then hide progress and close the screen.
         */
        private fun finishPosting(presenter: ComposePostPresenter) {
            val view = presenter.view
            if (view.hasResult()) {
                when (presenter.type) {
                    ComposePostActivity.Type.OWN_USER, ComposePostActivity.Type.ANOTHER_USER -> presenter.navigator.openUserProfile(presenter.entityId)
                    ComposePostActivity.Type.GROUP -> presenter.navigator.openGroupDetail(presenter.entityId)
                }
            } else {
                view.returnResult(presenter.type, presenter.entityId)
            }

            presenter.view.hideProgress()
            presenter.view.finish()
        }
    }
}
