/*
 * Loads a user's statistics and pushes them into a StatisticsView card. loadStatistics shows the
 * loader, then subscribes to the retrieve interactor for the current user id, doing the work on an
 * IO thread and delivering on the main thread. A non-null profile has each figure formatted and
 * set, with distance in km or miles as configured, before the loader is hidden and the content
 * shown. A null profile or a stream error shows a load error message instead.
 */
package velrato.android.virtuagym.presentation.widget.card.statistics.presenter

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.widget.card.statistics.model.StatisticsCardRetrieveInteractor
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import java.text.NumberFormat
import javax.inject.Inject

class StatisticsCardPresenter @Inject constructor() : Presenter() {

    /**
     * Must be assigned before loadStatistics, which calls it at once.
     */
    lateinit var view: StatisticsView

    @Inject
    lateinit var retrieveInteractor: StatisticsCardRetrieveInteractor

    @Inject
    lateinit var distanceUnit: DistanceUnit
    @Inject
    lateinit var distanceConverter: DistanceConverter
    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    interface StatisticsView {

        fun showLoader()
        fun hideLoader()

        fun showError(message: String)
        fun show()
        fun hide()

        fun showContent()
        fun hideContent()
        fun showStatistics()
        fun setTotalTraveledLabelText(stringResId: Int)

        fun setCaloriesBurned(valueText: String)
        fun setFitnessPoints(valueText: String)
        fun setMinutesOfExercise(valueText: String)
        fun setTotalTraveled(valueText: String)
    }

    /**
     * Each loadStatistics call adds one more subscription here, so repeated calls accumulate.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Handles the emitted profile; null is treated the same as a failed load.
     */
    private class LoadStatisticsSubscription(val presenter: StatisticsCardPresenter) : Action1<UserProfile?> {
        override fun call(userProfile: UserProfile?) {
            if (userProfile != null) {
                // Missing fields are shown as 0 rather than left blank.
                presenter.showCaloriesBurned(userProfile.caloriesBurned ?: 0)
                presenter.showMinutesOfExercise(userProfile.minutesOfExercise ?: 0)
                presenter.showTotalTraveled(userProfile.distanceKm ?: 0)
                presenter.showFitnessPoints(userProfile.fitnessPoints ?: 0)

                presenter.view.hideLoader()
                presenter.view.showStatistics()
                presenter.view.showContent()
            } else {
                presenter.showLoadError()
            }
        }
    }

    fun loadStatistics() {
        // Shown before subscribing; the success path and the error path both hide it again.
        view.showLoader()
        subscriptions.add(
            retrieveInteractor.retrieve(userDetails.userId).subscribeOnIoObserveOnMain()
                .subscribe(LoadStatisticsSubscription(this), Action1 { showLoadError() })
        )
    }

    /**
     * Uses the default locale's grouping, e.g. 12345 becomes "12,345" under US English.
     */
    fun formatNumber(value: Long) = NumberFormat.getInstance().format( value )

    fun showLoadError() {
        view.hideLoader()
        view.showError( resourceRetriever.getString( R.string.error_failed_load_statistics ) )
    }

    fun showCaloriesBurned( totalKcal: Long ) {
        view.setCaloriesBurned( formatNumber( totalKcal ) )
    }

    fun showFitnessPoints(fitnessPoints: Long) {
        view.setFitnessPoints( formatNumber( fitnessPoints ) )
    }

    fun showMinutesOfExercise(totalMin: Long) {
        view.setMinutesOfExercise( formatNumber( totalMin ) )
    }

    fun showTotalTraveled(totalKm: Long) {
        when ( distanceUnit ) {
            DistanceUnit.KM -> {
                view.setTotalTraveled( formatNumber( totalKm ) )
            }
            DistanceUnit.MILES -> {
                // Rounds up to a whole mile: if the converter returns 6.2, the card shows 7.
                view.setTotalTraveled( formatNumber( Math.ceil( distanceConverter.convertKmToMiles( totalKm ) ).toLong() ) )
            }
        }
    }
}
