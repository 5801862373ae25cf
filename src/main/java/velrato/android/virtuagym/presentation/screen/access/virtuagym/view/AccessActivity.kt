package velrato.android.virtuagym.presentation.screen.access.virtuagym.view

import android.os.Bundle
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Login and sign-up screen of the member app outside the club-branded builds.
 */
class AccessActivity : BaseActivity(), AccessFragment.Listener {

    @Inject
    lateinit var presenter: AccessPresenter

    @Inject
    lateinit var accessView: AccessView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_access)
        Injector.getActivityComponent(this).inject(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV)

        accessView.attach(presenter, AccessPresenter.Settings())

        val accessFragment = supportFragmentManager.findFragmentById(R.id.access_fragment) as AccessFragment
        accessFragment.titles.addAll(resources.getStringArray(R.array.frontpage_titles).toList())
        accessFragment.subtitles.addAll(resources.getStringArray(R.array.frontpage_subtitles).toList())
        accessFragment.listener = this
        accessFragment.initialize()
    }

    override fun onResume() {
        super.onResume()
        presenter.attach()
    }

    override fun onPause() {
        super.onPause()
        presenter.detach()
    }

    override fun login(email: String, password: String) {
        presenter.loginWithEmail(email, password)
    }

    override fun openOnboarding(email: String, password: String) {
        presenter.signUpWithEmail(email, password)
    }

    override fun onLoginSucceeded() {
        presenter.navigateAfterAccess()
    }

    override fun onAnimationStateChanged(currentState: AccessFragment.AnimationState) {}

    override fun onBackPressed() {
        val accessFragment = supportFragmentManager.findFragmentById(R.id.access_fragment) as? AccessFragment
        if (accessFragment != null && accessFragment.animationState != AccessFragment.AnimationState.INITIAL) {
            accessFragment.navigateBack()
        } else {
            super.onBackPressed()
        }
    }
}
