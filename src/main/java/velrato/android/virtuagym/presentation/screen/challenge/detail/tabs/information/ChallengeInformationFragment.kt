/*
 * Shows a challenge's description, taken from the serializable "extra_challenge" argument. The
 * presenter injects the fragment in onCreate, inflates the layout, and fills the text once the
 * view exists.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.information

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_challenge_information.*

/**
 * The information tab: the challenge's description.
 */
class ChallengeInformationFragment : Fragment() {

    // Read from the arguments again on each access. It throws if the arguments are missing or the
    // extra is not a Challenge.
    private val challenge: Challenge
        get() = requireArguments().getSerializable("extra_challenge") as Challenge

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getFragmentComponent(this).injectChallengeInformationFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_challenge_information, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        description.text = challenge.description
    }
}
