/*
 * Shows a web page for activating the selected coach client through its invite sign-up link, and
 * closes with RESULT_OK once the page navigates out of that flow. createFragment builds the URL
 * and arguments for the web fragment and hooks into its page-start callback. onCreate sets up the
 * cancel button, the system bars and keyboard resizing.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.activate

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.screen.webpage.view.WebViewFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FragmentWrapperActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class ActivateCoachClientWebViewActivity : FragmentWrapperActivity() {

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    /**
     * Builds a relative URL from the stored member id and the activation key in the intent. For
     * example, member id 42 and key abc give /signup/invite/42-abc. That URL is passed to the
     * fragment as arguments, together with the title and the autologin auth method.
     */
    override fun createFragment(): Fragment {
        val memberActivationKey = VelratoAppBase.prefs.getInt("selected_coach_client.member_id", 0).toLong()
        val activationKey = intent.getStringExtra("extra_activation_key")

        val url = "/signup/invite/$memberActivationKey-$activationKey"
        val bundleTitle = getString(R.string.activate_manually)
        val bundle = Bundle()
        bundle.putString("title", bundleTitle)
        bundle.putString("url", url)
        bundle.putString("auth_method", "autologin")
        val fragment = WebViewAuthFragment()
        fragment.arguments = bundle

        fragment.onPageStartedListener = object : WebViewFragment.OnPageStartedListener {
            // A page such as /dashboard contains neither word, so the activity finishes; only URLs
            // that contain both signup and invite keep it open.
            override fun onPageStarted(url: String) {
                // Once the web view navigates away from the invite page, finish with a success result.
                if (!url.contains("signup") || !url.contains("invite")) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }

        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        displayCancel(true)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        // Injection has to run before attachToActivity, because keyboardHelper is lateinit and
        // reading it before it is injected throws.
        Injector.getActivityComponent(this).injectActivateCoachClientWebViewActivity(this)
        keyboardHelper.attachToActivity(this)
    }

    companion object

}
