/*
 * Forwards a received value to the cardio change handler along with the action's data, adding one
 * first, so 0 is sent as 1.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.presenter

internal class CardioDataChangedSaveSubscription : (Int) -> Unit {

    lateinit var action: CardioDataChangedAction

    override fun invoke(value: Int) {
        action.presenter.model.changeCardioData.onDataChanged(action.data, (value + 1))
    }
}
