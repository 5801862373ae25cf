package velrato.android.virtuagym.presentation.screen.coach.client.detail.view

import android.view.View

/**
 * The invitation's remind-later button: reports the negative choice and closes the invitation.
 */
class CoachClientInvitationRemindLaterListener(private val dialog: CoachClientInvitationDialogFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.listener?.onNegativeClicked()
        dialog.listener?.dialogClosed()
    }
}
