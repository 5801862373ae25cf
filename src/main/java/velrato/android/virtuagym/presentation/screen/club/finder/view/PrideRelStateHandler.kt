package velrato.android.virtuagym.presentation.screen.club.finder.view

/**
 * The state of the club finder's footers and fab (0: nothing loaded, 2: list footer shown, 3: no
 * clubs, 4: a club selected, 7: search). Each change is published on the bus.
 */
class PrideRelStateHandler private constructor() {

    class StateChanged(val state: Int)

    var state: Int = 0
        private set

    fun currentState(): Int = state

    fun setState(newState: Int) {
        state = newState
        PrideRelBus.sOnStateChanged.onNext(StateChanged(newState))
    }

    companion object {
        private val instance = PrideRelStateHandler()

        @JvmStatic
        fun getInstance(): PrideRelStateHandler = instance
    }
}
