/*
 * Onboarding activity that builds the list of intake fragment classes to show, from login state,
 * an intent extra, shared preferences, club feature flags and Google Fit availability. Injected
 * fields must be set by inject before fragmentClasses is read, because the getter reads all three.
 * The getter rebuilds a fresh list on every access, so changes to prefs or user details are seen
 * the next time it is read. Activity results are passed on to every attached fragment after the
 * base class has handled them.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.view

import android.content.Intent
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.presentation.screen.onboarding.birthday.view.BirthdayIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.coach.view.MyCoachBreadCrumbFragment
import velrato.android.virtuagym.presentation.screen.onboarding.gender.view.GenderIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.goal.GoalIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.googlefit.view.GoogleFitIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.height.view.HeightIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.LevelIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.name.NameIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.weight.view.WeightIntakeFragment
import javax.inject.Inject

/**
 * Intake screen that asks the user for fitness questions: goals, measurements etc.
 * Fragments are classes, not instances.
 */
class FitnessOnboardingActivity : OnboardingActivity() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var googleFit: GoogleFit

    override val fragmentClasses: List<Class<out BreadCrumbFragment>>
        get() {
            // Only a user who is not logged in can count as newly registered, and only if the
            // intent carries the extra set to true.
            val isNewlyRegistered = !userDetails.isLoggedIn && intent.getBooleanExtra("extra_is_newly_registered_user", false)
            // Users who are not logged in never get the personal-info steps through this flag,
            // whatever the preference says.
            val enterPersonalInfo = if (userDetails.isLoggedIn) {
                VelratoAppBase.prefs.getBoolean("feature.enable_app_intake_personal_info", true)
            } else {
                false
            }
            // Gender is asked only when personal info is enabled and the club has not disabled
            // gender intake.
            val enterFitnessInfo = enterPersonalInfo && !clubFeatures.isGenderIntakeDisabled()

            val fragmentClasses = ArrayList<Class<out BreadCrumbFragment>>()

            // Each branch adds the same fragment, so the name step appears at most once: for new
            // users, an empty first name, or the placeholder "-".
            if (isNewlyRegistered) {
                fragmentClasses.add(NameIntakeFragment::class.java)
            } else if (userDetails.firstName.isEmpty()) {
                fragmentClasses.add(NameIntakeFragment::class.java)
            } else if (userDetails.firstName == "-") {
                // First name isn't set properly. Ask for a proper first name.
                fragmentClasses.add(NameIntakeFragment::class.java)
            }

            // Goal and level are asked only of users who are not logged in.
            if (!userDetails.isLoggedIn) {
                fragmentClasses.add(GoalIntakeFragment::class.java)
                fragmentClasses.add(LevelIntakeFragment::class.java)
            }

            if (googleFit.isAvailable()) {
                fragmentClasses.add(GoogleFitIntakeFragment::class.java)
            }

            // Example: a logged-in user named "Ann" with the pref at its default true, gender
            // intake allowed, no Google Fit and an avatar type already set gets Gender, Height,
            // Weight.
            if (isNewlyRegistered || enterFitnessInfo) {
                fragmentClasses.add(GenderIntakeFragment::class.java)
            }

            if (isNewlyRegistered) {
                fragmentClasses.add(BirthdayIntakeFragment::class.java)
            }

            // A new user always gets height and weight, since enterPersonalInfo is false when not
            // logged in.
            if (isNewlyRegistered || enterPersonalInfo) {
                fragmentClasses.add(HeightIntakeFragment::class.java)
                fragmentClasses.add(WeightIntakeFragment::class.java)
            }

            // Only offer coach selection when no avatar type has been chosen yet.
            if (VelratoAppBase.prefs.getInt("usersettings.avatar_type", -1) <= -1) {
                // Both conditions must hold: no stored avatar type (default -1) and coach
                // selection enabled for the club.
                if (clubFeatures.isCoachSelectionEnabled()) {
                    fragmentClasses.add(MyCoachBreadCrumbFragment::class.java)
                }
            }
            // The list keeps the order in which the steps were added above.
            return fragmentClasses
        }

    override fun inject() {
        Injector.getActivityComponent(this).injectFitnessOnboardingActivity(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The base class runs first, then each fragment in the fragment manager receives the same
        // request code, result code and data.
        super.onActivityResult(requestCode, resultCode, data)

        // Call onActivityResult of all fragments, so they can use it.
        for (fragment in supportFragmentManager.fragments) {
            // Each fragment gets the result, whichever one started the request, so fragments must
            // check the request code themselves.
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object
}
