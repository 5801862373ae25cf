/*
 * Passes the list through unchanged and logs how many milliseconds have passed since the
 * timestamp, for example 300 when it reads 1200 and the clock reads 1500.
 */
package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.common.data.unit.Timestamp
import velrato.android.logging.Logger
import rx.functions.Func1

class LogUnusedPlanDefinitionsQueryTime(private val timestamp: Timestamp) : Func1<List<*>, List<*>>{
    override fun call(plans: List<*>): List<*> {
        Logger.log("Query time: UnusedPlanDefinitions: " + (System.currentTimeMillis() - timestamp.getMillis()) + "ms")
        return plans
    }
}
