/*
 * Shows two strings in the fragment_welcome_text layout: the caller sets title and subtitle as
 * plain properties before the view exists, and onViewCreated copies them into the two TextViews
 * once.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * A fragment showing a title and a subtitle text.
 */
class WelcomeTextFragment : Fragment() {

    var title = ""
    var subtitle = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_welcome_text, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A value assigned after this point is not shown, because nothing applies it to the views
        // again.
        view.findViewById<TextView>(R.id.title_view).text = title
        view.findViewById<TextView>(R.id.subtitle_view).text = subtitle
    }
}
