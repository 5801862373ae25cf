/*
 * Zip combiner that logs how long the query took since the interactor's start time and yields the
 * first ActivityInfo among the zipped results.
 */
package velrato.android.ui.activity.presentation.screen.activity.player.model

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.logging.Logger
import rx.functions.FuncN

class FindActivitiesZipFunction<T>(private val interactor: ActivityPlayerRetrieveInteractor) : FuncN<T> {

    /**
     * Returns the first found [ActivityInfo].
     */
    override fun call(vararg args: Any?): T {
        Logger.log("Query time : " + (System.currentTimeMillis() - interactor.queryStartTime) + "ms")
        // Gives null, cast to T, when no argument is an ActivityInfo.
        return args.toList().filterIsInstance<ActivityInfo>().firstOrNull() as T
    }
}
