/*
 * Stepper step for the address and bank forms. verifyStep returns null, so the stepper never
 * blocks moving on from here. Selection and error callbacks do nothing.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.stepstone.stepper.Step
import com.stepstone.stepper.VerificationError
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * The second step of adding a client: the address and bank forms, both optional.
 */
class AddClientAdvancedInfoFragment : Fragment(), Step {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout holds the address and bank form widgets, which set up their own
        // presenters.
        return inflater.inflate(R.layout.fragment_add_client_advanced_info, container, false)
    }

    override fun verifyStep(): VerificationError? = null

    override fun onSelected() {}

    override fun onError(error: VerificationError) {}
}
