package velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Picked clients fade in and out of the strip a little faster than the default.
 */
class SelectedClientListItemAnimator : DefaultItemAnimator() {
    init {
        addDuration = 150
        removeDuration = 150
    }
}
