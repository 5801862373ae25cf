package velrato.android.virtuagym

import java.io.File

/** The stand-in's exercises 1-3 (in place of the sample's) and club workout (src/test/resources/training), and exercises logged there. */
object TrainingTestData {
    val folder = File("src/test/resources/training")

    /** Logs the member's exercises (definition ids) today at the stand-in, in this order, not done yet. */
    fun logToday(app: StartedApp, vararg definitionIds: Int) = log(app, 0, false, *definitionIds)

    /** Logs the member's exercises [daysAgo] days ago at the stand-in, in this order (ids 100 + 10 * daysAgo + order). */
    fun log(app: StartedApp, daysAgo: Int, done: Boolean, vararg definitionIds: Int) {
        val time = System.currentTimeMillis() / 1000 - daysAgo * 86400L
        definitionIds.forEachIndexed { order, id ->
            val instance = 100 + 10 * daysAgo + order
            app.backend.put("/api/activity/$instance", """{"act_inst_id": $instance, "act_id": $id, "user_id": 101,
                "order": $order, "done": ${if (done) 1 else 0}, "deleted": 0, "timestamp": $time, "timestamp_edit": $time,
                "reps": [10, 10, 10], "weights": [${20 + daysAgo}, 20, 20], "rest_sets": [60, 60, 60]}""")
        }
    }
}
