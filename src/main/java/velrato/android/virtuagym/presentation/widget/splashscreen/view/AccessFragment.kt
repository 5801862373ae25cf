/*
 * A screen with a carousel, a pair of access buttons and an email and password form; the state
 * INITIAL, LOGIN or REGISTER decides whether the buttons or the form show. The host fills titles,
 * subtitles and backgrounds and then calls initialize once the view exists. The login and register
 * buttons switch the state, which hides the buttons, shows the form and relabels its submit
 * button. Submit hands the entered values to login or openOnboarding, depending on the state.
 * navigateBack returns to INITIAL, and each state change is reported through
 * onAnimationStateChanged.
 */
package velrato.android.virtuagym.presentation.widget.splashscreen.view

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.presentation.widget.fragment.carousel.CarouselFragment
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Splash screen with the carousel and a login and a register button; each opens a form for
 * email and password that is handed to the listener.
 */
class AccessFragment : Fragment() {

    enum class AnimationState {
        INITIAL, LOGIN, REGISTER
    }

    interface Listener {
        fun login(email: String, password: String)
        fun openOnboarding(email: String, password: String)
        fun onLoginSucceeded()
        fun onAnimationStateChanged(currentState: AnimationState)
    }

    /**
     * These lists must be filled before initialize, which passes them to the carousel.
     */
    val titles = ArrayList<String>()
    val subtitles = ArrayList<String>()
    val backgrounds = ArrayList<Drawable>()

    var listener: Listener? = null

    /**
     * Only setState changes this value. It starts at INITIAL, in which a submit counts as a login.
     */
    var animationState = AnimationState.INITIAL
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_access, container, false)

    /**
     * Fills the carousel with the titles, subtitles and backgrounds set by the host and wires the
     * buttons.
     */
    fun initialize() {
        // requireView throws when called before onCreateView has returned a view or after that
        // view is gone.
        val view = requireView()
        (childFragmentManager.findFragmentById(R.id.carousel_fragment) as CarouselFragment?)?.setPages(titles, subtitles, backgrounds)

        view.findViewById<Button>(R.id.login_button).setOnClickListener { setState(AnimationState.LOGIN) }
        view.findViewById<Button>(R.id.register_button).setOnClickListener { setState(AnimationState.REGISTER) }
        view.findViewById<Button>(R.id.submit_button).setOnClickListener {
            // Only the email is trimmed; the password is passed exactly as typed, spaces included.
            val email = view.findViewById<EditText>(R.id.email_edit_text).text.toString().trim()
            val password = view.findViewById<EditText>(R.id.password_edit_text).text.toString()
            // Any state other than REGISTER, INITIAL included, sends the values to login.
            if (animationState == AnimationState.REGISTER) {
                listener?.openOnboarding(email, password)
            } else {
                listener?.login(email, password)
            }
        }
    }

    fun navigateBack() {
        setState(AnimationState.INITIAL)
    }

    /**
     * The state is stored before the listener is told, so a listener that reads animationState
     * sees the new value.
     */
    private fun setState(state: AnimationState) {
        animationState = state
        val view = requireView()
        if (state == AnimationState.INITIAL) {
            view.findViewById<View>(R.id.access_buttons).visible()
            view.findViewById<View>(R.id.access_form).gone()
        } else {
            view.findViewById<View>(R.id.access_buttons).gone()
            view.findViewById<View>(R.id.access_form).visible()
            // One form serves both actions, so its button label is set again each time it opens.
            view.findViewById<Button>(R.id.submit_button).setText(
                if (state == AnimationState.REGISTER) R.string.signuplogin_register else R.string.signuplogin_login
            )
        }
        // This is reported even when the state does not change, for example navigateBack while
        // already INITIAL.
        listener?.onAnimationStateChanged(state)
    }
}
