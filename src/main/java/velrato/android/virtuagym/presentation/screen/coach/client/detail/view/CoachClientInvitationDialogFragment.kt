/*
 * Shows an invitation dialog for a coach's client, built entirely from the fragment's arguments.
 * onViewCreated inflates the layout into the dialog and titles it with the client name. It then
 * picks a gender icon and fills the explanation text with the email and name. Finally it wires
 * "remind later" and "send invite" buttons to listener objects that get this fragment, then shows
 * the dialog.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.view

import android.os.Bundle
import android.view.View

import velrato.android.common.data.Gender
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_coach_client_invitation.*

class CoachClientInvitationDialogFragment : CustomDialogFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialogView = View.inflate(context, R.layout.fragment_coach_client_invitation, null)
        setContentView(dialogView)

        // arguments!! throws if the fragment was created without arguments; a missing name just
        // gives an empty title.
        val clientName = arguments!!.getString("client_name") ?: ""
        setTitle(clientName)
        // If fromInitial yields null, the icon falls back to the male one.
        val clientGender = Gender.fromInitial(arguments!!.getString("client_gender")) ?: Gender.MALE
        // Only MALE gets the male icon; every other gender value shows the female icon.
        when (clientGender) {
            Gender.MALE -> gender_icon.setImageDrawable(resources.getDrawable(
                R.drawable.ic_gender_profiles_male))
            else -> gender_icon.setImageDrawable(resources.getDrawable(
                R.drawable.ic_gender_profiles_female))
        }

        val clientEmail = arguments!!.getString("client_email") ?: ""
        // Reads the same "client_name" key as the title, so the description repeats that exact
        // string.
        val clientFirstName = arguments!!.getString("client_name") ?: ""

        // Email comes first and name second, and this order must match the placeholders in the
        // string resource.
        description.text =
          resources.getString(R.string.client_invitation_explanation, clientEmail, clientFirstName)

        val remindLaterText = resources.getString(R.string.signuplogin_remindlater)
        setNegativeButton(remindLaterText, CoachClientInvitationRemindLaterListener(this))
        val sendText = resources.getString(R.string.send_invite)
        setPositiveButton(sendText, CoachClientInvitationSendListener(this))
        // Called last, so the dialog appears with content, title and both buttons already set.
        show()
    }

    companion object {

    }
}
