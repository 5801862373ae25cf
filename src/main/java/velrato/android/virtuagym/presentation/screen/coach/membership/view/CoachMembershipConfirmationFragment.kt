/*
 * Confirmation that CoachMembershipActivity places in its confirmation holder after a purchase.
 * Its single button finishes that activity, which closes the membership screen.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_coach_membership_confirmation.*

/**
 * Shown over the membership screen after a purchase; its button closes the screen.
 */
class CoachMembershipConfirmationFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs even though this fragment declares no injected fields.
        Injector.getFragmentComponent(this).injectCoachMembershipConfirmationFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coach_membership_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity is null once the fragment is detached. The safe call then makes a late click do
        // nothing.
        confirmation_button.setOnClickListener { activity?.finish() }
    }
}
