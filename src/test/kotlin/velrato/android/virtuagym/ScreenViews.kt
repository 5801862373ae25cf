package velrato.android.virtuagym

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The texts that [root] and its children show, in layout order. */
fun texts(root: View): List<String> = when (root) {
    is TextView -> listOf(root.text.toString())
    is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

fun Activity.shows(text: String): Boolean = texts(window.decorView).any { it.contains(text) }

/** The view showing [text] exactly, or its nearest parent that takes clicks. */
fun viewWithText(root: View, text: String): View? {
    if (root is TextView && root.text.toString() == text) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
    return null
}

/** Taps the control under [root] that shows [text], as a user does. */
fun tap(root: View, text: String) {
    var view: View? = viewWithText(root, text) ?: error("no view shows \"$text\" in ${texts(root)}")
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    view!!.performClick()
}

fun Activity.tap(text: String) = tap(window.decorView, text)

/** Selects the bottom tab titled [title] (Home's tabs). */
fun Activity.tab(title: String) = tap(findViewById<View>(velrato.android.virtuagym.pro.nextlevelme.R.id.bottom_navigation), title)

/** Opens the screen [screen] that [from] started (passing over other screens it started first), as Android would. */
fun <T : Activity> StartedApp.opened(from: Activity, screen: Class<T>): ActivityController<T> {
    var intent: Intent? = null
    waitUntil {
        intent = shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == screen.name }
        intent != null
    }
    return Robolectric.buildActivity(screen, intent).setup().also { idle() }
}

/** Runs the looper with its clock moving, so that lists lay out their rows, until [condition] holds. */
fun StartedApp.showsWhen(condition: () -> Boolean) = waitUntil {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    condition()
}

/** The words that [root] and its children show a user: their texts and hints. */
fun words(root: View): List<String> = when (root) {
    is TextView -> listOfNotNull(root.text.toString(), root.hint?.toString())
    is ViewGroup -> (0 until root.childCount).flatMap { words(root.getChildAt(it)) }
    else -> emptyList()
}

/** Whether [view] lies in something that scrolls (a scroll view, list or pager), which brings it onto the screen. */
fun scrolls(view: View): Boolean = generateSequence(view.parent) { it.parent }.any {
    it is ScrollView || it is NestedScrollView || it is RecyclerView || it is AbsListView || it is HorizontalScrollView || it is ViewPager
}

/**
 * Checks that [view] is a control that a finger reaches: shown, with a size, on the screen or in what scrolls there, and
 * showing [word] (its text or hint, or a child's); with [onScreen], on the screen even inside what scrolls (a list's
 * first rows). Lets running animations end first.
 */
fun StartedApp.assertReachable(view: View, word: String, onScreen: Boolean = false) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    val name = runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.javaClass.simpleName)
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val hidden = generateSequence(view) { it.parent as? View }.firstOrNull { it.visibility != View.VISIBLE }
    check(view.isShown && view.width > 0 && view.height > 0) {
        "$name is not shown (${view.width}x${view.height}${hidden?.let { h -> ", hidden in " + runCatching { h.resources.getResourceEntryName(h.id) }.getOrDefault(h.javaClass.simpleName) } ?: ""})"
    }
    check((scrolls(view) && !onScreen) || at[1] + view.height <= view.rootView.height) { "$name lies below the screen (y=${at[1]})" }
    check(words(view).any { word in it }) { "$name shows ${words(view)}, not \"$word\"" }
}
