package velrato.android.virtuagym

import java.io.File

/** The stand-in's exercises and workout (src/test/resources/training), and exercises logged today there. */
object TrainingTestData {
    val folder = File("src/test/resources/training")

    /** Logs the member's exercises (definition ids) today at the stand-in, in this order, not done yet. */
    fun logToday(app: StartedApp, vararg definitionIds: Int) {
        val now = System.currentTimeMillis() / 1000
        definitionIds.forEachIndexed { order, id ->
            app.backend.put("/api/activity/${100 + order}", """{"act_inst_id": ${100 + order}, "act_id": $id, "user_id": 101,
                "order": $order, "done": 0, "deleted": 0, "timestamp": $now, "timestamp_edit": $now, "reps": [10, 10, 10],
                "weights": [20, 20, 20], "rest_sets": [60, 60, 60]}""")
        }
    }
}
