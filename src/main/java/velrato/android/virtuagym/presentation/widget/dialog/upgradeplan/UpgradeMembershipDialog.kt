package velrato.android.virtuagym.presentation.widget.dialog.upgradeplan

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Tells a coach that the client limit of the plan is reached and offers the membership screen.
 */
class UpgradeMembershipDialog @Inject constructor() : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.upgrade_membership_title)
            .setMessage(R.string.upgrade_membership_message)
            .setPositiveButton(R.string.upgrade) { _, _ ->
                startActivity(CoachMembershipActivity.constructIntent(requireActivity()))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
