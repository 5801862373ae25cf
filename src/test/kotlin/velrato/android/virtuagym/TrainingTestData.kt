package velrato.android.virtuagym

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase

/** A logged-in member with the training and diary features, and exercises logged today, in the app's own database. */
object TrainingTestData {
    const val MEMBER_ID = 7L

    fun logInMember() {
        VelratoAppBase.prefs.sharedPreferences.edit()
            .putInt("profile.userid", MEMBER_ID.toInt()).putLong("member.member_id", MEMBER_ID)
            .putFloat("profile.weight", 80f)
            .putBoolean("feature.enable_training", true).putBoolean("feature.enable_activity_calendar", true)
            .commit()
    }

    /** Exercise definitions: id to (name, primary muscle key). */
    fun addExercises(vararg exercises: Triple<Int, String, String>) {
        val db = Virtuagym.database.writableDatabase
        for ((id, name, muscle) in exercises) {
            db.execSQL(
                "insert into activitydef(actdefid,name,name_safe,activitytype,difficulty,def_set_type,def_reps,musc_prim,musc_prim_keys,addable,thumbnail,readonly)" +
                    " values(?,?,?,1,1,0,'10,10,10',?,?,1,?,0)", arrayOf(id, name, name.lowercase(), muscle, muscle, "thumb$id.jpg")
            )
        }
    }

    /** Logs the exercises today, in this order, not done yet. */
    fun logToday(vararg definitionIds: Int) {
        val db = Virtuagym.database.writableDatabase
        val now = System.currentTimeMillis()
        definitionIds.forEachIndexed { order, id ->
            db.execSQL(
                "insert into actinst(actinstid,actdefid,user_id,ord,done,timestamp,modified,set_type,reps,weights,dirty,deleted,linked_to_next_in_order)" +
                    " values(?,?,?,?,0,?,?,0,'10,10,10','20,20,20',0,0,0)", arrayOf(100 + order, id, MEMBER_ID, order, now, now)
            )
        }
    }

    /** The list density the first training details visit asks for, as its onboarding saves it. */
    fun chooseDisplayDensity() {
        velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor()
            .saveDisplayDensity(velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity.DEFAULT)
    }

    fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    /** Runs the main looper until [condition] holds, while background work finishes. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
        }
    }
}
