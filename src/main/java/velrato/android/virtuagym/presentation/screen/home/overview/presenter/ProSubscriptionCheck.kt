/*
 * Suspends while the pro interactor checks for an active pro subscription.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

internal suspend fun HomePresenter.checkProSubscription() {
    proIabInteractor.checkActiveProSubscription()
}
