/*
 * Shows the signed-in coach's name and three entries: professional profile, membership and
 * settings. Each entry hands off to the Navigator. A fourth entry, club switching, is made visible
 * only for coaches with more than one club. Injection runs in onCreate, so navigator and
 * userDetails are set before onViewCreated reads them. As a bottom navigation tab it answers the
 * tab callbacks, and of these only setTitle and refresh do anything.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.account.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_coach_home_account.*
import javax.inject.Inject

/**
 * The coach's account tab: profile, membership and settings.
 */
class CoachHomeAccountFragment : Fragment(), BottomNavigationItem.BottomNavItemView {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var userDetails: UserDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before onViewCreated, which reads both lateinit fields. Without
        // it, the first access would throw an UninitializedPropertyAccessException.
        Injector.getFragmentComponent(this).injectCoachHomeAccountFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coach_home_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        account_name.text = userDetails.fullName
        account_professional_profile.setOnClickListener { navigator.openProfessionalProfileEditor(null) }
        account_membership.setOnClickListener { navigator.openCoachMembership() }
        account_settings.setOnClickListener { navigator.openSettings() }
        // A coach of several clubs switches between them here.
        if (userDetails.coachClubIds.size > 1) account_switch_club.visibility = View.VISIBLE
        // The listener is set whatever the club count is. With one club or none, the button keeps
        // whatever visibility the layout gives it.
        account_switch_club.setOnClickListener { navigator.openClubSwitcher() }
    }

    override fun setTitle(title: String) {
        activity?.title = title
    }

    override fun reset() {}

    override fun refresh() {
        // view is null before onCreateView and after the view is destroyed. The let guard keeps
        // refresh from touching the synthetic account_name at those times.
        view?.let { account_name.text = userDetails.fullName }
    }

    override fun setInAnimation(animation: Int) {}

    override fun setOutAnimation(animation: Int) {}

    override fun hideView() {}
}
