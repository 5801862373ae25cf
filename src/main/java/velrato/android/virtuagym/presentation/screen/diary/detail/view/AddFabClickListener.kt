/*
 * Forwards any click to the presenter's openActivityFlow, ignoring which view was clicked.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.view.View

class AddFabClickListener(val activity: TrainingDetailsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.presenter.openActivityFlow()
    }
}
