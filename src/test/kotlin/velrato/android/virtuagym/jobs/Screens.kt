package velrato.android.virtuagym.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import velrato.android.virtuagym.Virtuagym

/** Starts the activity an intent names, as the system would, and lets its posted work run. */
fun <T : Activity> start(intent: Intent): T {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<T>
    val activity = Robolectric.buildActivity(type, intent).setup().get()
    settle()
    return activity
}

/** Lets work on the background threads finish and what it posts to the main thread run. */
fun settle() {
    repeat(10) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(30)
    }
    ShadowLooper.idleMainLooper()
}

fun <T : Activity> start(type: Class<T>): T = start(Intent(RuntimeEnvironment.getApplication(), type))

/** Every view under [view], itself first. */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/** The texts shown under [view]: visible text views whose parents are visible too. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The page that the stand-in's auto-login page at [url] sends the browser on to (its redirect). */
fun autologinRedirect(url: String): String {
    val page = java.net.URL(url).openConnection() as java.net.HttpURLConnection
    page.instanceFollowRedirects = false
    check(page.responseCode == 302) { "auto-login answered " + page.responseCode }
    return page.getHeaderField("Location")
}

/** One column of the rows a query gives, as text. */
fun rows(sql: String): List<String> = Virtuagym.database.readableDatabase.rawQuery(sql, null).use { c ->
    generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it) ?: "null" } else null }.toList()
}

/** How many rows [table] holds. */
fun count(table: String): Int = rows("SELECT count(*) FROM $table").single().toInt()

/** Turns on club features of the member's club at the stand-in, before the login downloads the clubs. */
fun velrato.android.virtuagym.StartedApp.enableClubFeatures(vararg names: String) {
    for (path in listOf("/api/v0/club/56456", "/api/v0/user/101/clubs/56456")) {
        val club = backend.get(path).asJsonObject
        names.forEach { club.getAsJsonObject("features").addProperty(it, true) }
        backend.put(path, club.toString())
    }
}
