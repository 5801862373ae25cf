package velrato.android.virtuagym.presentation.screen.coach.client.detail.view

import android.view.View

/**
 * The invitation's send button: reports the positive choice and closes the invitation.
 */
class CoachClientInvitationSendListener(private val dialog: CoachClientInvitationDialogFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.listener?.onPositiveClicked()
        dialog.listener?.dialogClosed()
    }
}
