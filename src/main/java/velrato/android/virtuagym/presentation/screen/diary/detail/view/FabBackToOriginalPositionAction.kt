/*
 * Sets playFabAtOrigin, which lets AppBarOffsetChangedListener scale the play FAB again.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

class FabBackToOriginalPositionAction(val activity: TrainingDetailsActivity) : () -> Unit {

    override fun invoke() {
        activity.playFabAtOrigin = true
    }
}
