/*
 * Supplies the stepper's two pages: the basic info fragment at position 0 and the advanced info
 * fragment at position 1. AddClientActivity casts the steps by these same positions.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter

import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.AddClientAdvancedInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment

class AddClientStepperAdapter(fm: FragmentManager, context: Context) : AbstractFragmentStepAdapter(fm, context) {
    override fun createStep(position: Int): Step {
        // Any position other than 1 falls back to the basic info page. getCount limits the stepper
        // to positions 0 and 1.
        return when (position) {
            0 -> ClientBasicInfoFragment()
            1 -> AddClientAdvancedInfoFragment()
            else -> ClientBasicInfoFragment()
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
