/*
 * Subclasses supply the ordered fragment classes and their own injection. The activity creates one
 * fragment per page, replaces the container with it and keeps the current index. Fragments move
 * forward through the listener's onHomeClicked and back through onBackClicked. Moving past the
 * last page, or starting with no pages, opens home and finishes.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.view

import android.os.Bundle
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_onboarding.*
import javax.inject.Inject

/**
 * Shows the intake fragments one after another; the next button asks the current page to save and
 * move on, and the last page opens home.
 */
abstract class OnboardingActivity : BaseActivity(), BreadCrumbFragment.Listener {

    @Inject
    lateinit var navigator: Navigator

    abstract val fragmentClasses: List<Class<out BreadCrumbFragment>>

    /**
     * Called in onCreate before anything reads navigator, so implementations must inject it here.
     */
    abstract fun inject()

    private var pages: List<Class<out BreadCrumbFragment>> = emptyList()
    private var pageIndex = 0
    private var currentFragment: BreadCrumbFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        inject()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        onboarding_next_button.setOnClickListener {
            // The current page alone decides whether to advance; it calls onHomeClicked back when
            // it is done.
            currentFragment?.onGoToNextPage()
        }

        pages = fragmentClasses
        if (pages.isEmpty()) {
            finishOnboarding()
        } else {
            showPage(0)
        }
    }

    private fun showPage(index: Int) {
        pageIndex = index
        // A fresh instance is built by reflection on every visit, so the class needs a public
        // no-argument constructor, and input from an earlier visit is not kept in the fragment.
        val fragment = pages[index].newInstance()
        fragment.listener = this
        currentFragment = fragment
        // No back stack entry is added; back navigation goes through onBackPressed and
        // onBackClicked instead.
        supportFragmentManager.beginTransaction()
            .replace(R.id.onboarding_fragment_container, fragment)
            .commit()
    }

    override fun onHomeClicked() {
        // With three pages, index 2 gives 3 < 3, which is false, so the last page finishes
        // onboarding.
        if (pageIndex + 1 < pages.size) {
            showPage(pageIndex + 1)
        } else {
            finishOnboarding()
        }
    }

    override fun onBackClicked() {
        if (pageIndex > 0) {
            showPage(pageIndex - 1)
        } else {
            // On the first page, back leaves the activity without opening home.
            finish()
        }
    }

    override fun onBackPressed() {
        val fragment = currentFragment
        // With no fragment, or when its back is disabled, the press is ignored and super is never
        // called.
        if (fragment != null && fragment.isBackEnabled()) {
            fragment.onBackPressed()
            onBackClicked()
        }
    }

    private fun finishOnboarding() {
        navigator.openHome()
        finish()
    }
}
