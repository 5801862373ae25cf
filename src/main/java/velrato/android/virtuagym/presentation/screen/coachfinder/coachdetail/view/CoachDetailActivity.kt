/*
 * Shows a coach profile taken from the launching intent. The header card's presenter gets the
 * profile and fills its view directly. The profile then goes out on the shared coach-details
 * subject for the other cards.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view

import android.os.Bundle
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_coach_detail.*

/**
 * A coach's profile: the header card shows the coach; the other cards fill themselves from the published coach.
 */
class CoachDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_detail)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
    }

    // Runs on every resume, so listening cards get the coach again each time. Without the extra,
    // nothing is filled or published.
    override fun onResume() {
        super.onResume()
        (intent.getSerializableExtra("extra_coach_profile") as CoachProfile?)?.let {
            coach_profile_header_card.presenter.coachProfile = it
            coach_profile_header_card.presenter.populateView()
            CoachDetailsBus.coachDetailsSubject.onNext(it)
        }
    }
}
