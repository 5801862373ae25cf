/*
 * Shows a prompt titled become_pro_title with the text for the chosen feature. OK dismisses the
 * prompt and then calls all six Listener callbacks in turn with the same message type, while
 * cancel only cancels. Because every callback has an empty default, a screen reacts only through
 * the callbacks it overrides.
 */
package velrato.android.common.presentation.widget.dialog.becomepro

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Tells a user without pro that a feature needs pro: a prompt explains it, and accepting it hands the
 * feature's message type to the listener (which opens the pro pages).
 */
class BecomeProController @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var userDetails: UserDetails

    /** The pro features a prompt can be about; translation is the text explaining it. */
    enum class BecomeProMessageType(val translation: Int) {
        ACTIVITY_ANIMATION(R.string.become_pro_message_activity_animation),
        ACTIVITY_INSTRUCTIONS(R.string.become_pro_message_activity_instructions),
        ADD_METRIC(R.string.become_pro_message_add_metric),
        CHALLENGE_JOIN(R.string.become_pro_message_challenge_join),
        CLUB_VIDEO(R.string.become_pro_message_club_video),
        VOD_VIDEO(R.string.become_pro_message_vod_video),
        WORKOUT_CREATE(R.string.become_pro_message_workout_create),
        WORKOUT_VIEW(R.string.become_pro_message_workout_view)
    }

    /** Each screen implements the one callback it needs. */
    interface Listener {
        /**
         * Empty defaults let each implementer override just the callbacks it needs; the others do
         * nothing when show calls them.
         */
        fun onBecomeProClicked(messageType: BecomeProMessageType) {}
        fun onBecomeProMessage(messageType: BecomeProMessageType) {}
        fun onBecomeProMessageClicked(messageType: BecomeProMessageType) {}
        fun onBecomeProMessageSelected(messageType: BecomeProMessageType) {}
        fun onMessageClicked(messageType: BecomeProMessageType) {}
        fun onMessageTypeSelected(messageType: BecomeProMessageType) {}
    }

    fun show(messageType: BecomeProMessageType, listener: Listener) {
        // The message is the string resource stored on the enum constant, e.g. WORKOUT_CREATE
        // shows become_pro_message_workout_create.
        val dialog = dialogFactory.createPromptDialogFromResIds(R.string.become_pro_title, messageType.translation)
        // Each call gets a new dialog from the factory, with a listener bound to this messageType
        // and listener.
        dialog.listener = object : velrato.android.common.presentation.widget.dialog.base.OkCancelDialog.Listener {
            override fun onOk(dialog: android.app.Dialog?) {
                // The prompt is closed before the listener reacts.
                dialog?.dismiss()
                // An implementer that overrides several of these callbacks is called once per
                // override, in this fixed order.
                listener.onBecomeProClicked(messageType)
                listener.onBecomeProMessage(messageType)
                listener.onBecomeProMessageClicked(messageType)
                listener.onBecomeProMessageSelected(messageType)
                listener.onMessageClicked(messageType)
                listener.onMessageTypeSelected(messageType)
            }

            override fun onCancel(dialog: android.app.Dialog?) {
                // Cancelling calls none of the listener's callbacks.
                dialog?.cancel()
            }
        }
        dialog.show()
    }
}
