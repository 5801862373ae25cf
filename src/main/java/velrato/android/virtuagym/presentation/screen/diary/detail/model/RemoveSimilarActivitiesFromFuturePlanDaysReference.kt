/*
 * Exposes the interactor's removalState as a mutable property reference: get and set cast the
 * receiver to ActivityDiaryDayFuturePlanDayRemoveInteractor and then read or assign removalState.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class RemoveSimilarActivitiesFromFuturePlanDaysReference protected constructor() :
    MutablePropertyReference0Impl(null, null, null, 0) {
    override fun get(): Any {
        return (receiver as ActivityDiaryDayFuturePlanDayRemoveInteractor).removalState
    }

    override fun set(value: Any?) {
        (receiver as ActivityDiaryDayFuturePlanDayRemoveInteractor).removalState =
            value as ActivityDiaryDayFuturePlanDayRemoveInteractor.RemovalState
    }
}
