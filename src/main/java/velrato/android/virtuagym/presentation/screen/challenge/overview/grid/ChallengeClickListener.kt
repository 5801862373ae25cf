/*
 * Forwards a click on a grid cell to the callback, passing the challenge bound to the given holder
 * at click time.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.view.View
import velrato.android.virtuagym.domain.model.challenge.Challenge

class ChallengeClickListener(private val holder: ChallengeViewHolder, private val callback: (Challenge) -> Unit)
    : View.OnClickListener {

    override fun onClick(view: View) {
        callback.invoke(holder.challenge)
    }
}
