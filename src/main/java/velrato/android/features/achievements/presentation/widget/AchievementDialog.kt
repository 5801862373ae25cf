/*
 * A dialog with an OK button that shows one achievement. It displays the badge and the name, then
 * either the earned message with its date or the hint for an unearned one. initContent injects the
 * dialog, then binds every view from the achievement passed to the constructor.
 */
package velrato.android.features.achievements.presentation.widget

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.injection.component.AchievementsViewComponent
import velrato.android.virtuagym.pro.nextlevelme.R

class AchievementDialog(context: Context, val achievement: Achievement) : OkDialog(context) {
    init {
        setTitle(R.string.dialog_achievement_title)
    }

    override fun getContentLayoutId(): Int = R.layout.dialog_achievement

    /**
     * The injection component is looked up through the badge view from the content layout, so this
     * can only run once that layout has been inflated.
     */
    override fun initContent() {
        (CommonInjector.factory.getComponentForView(AchievementsViewComponent::class, findViewById<AchievementBadge>(R.id.badge)) as AchievementsViewComponent).injectAchievementDialog(this)

        findViewById<AchievementBadge>(R.id.badge).bindAchievement(achievement)
        findViewById<TextView>(R.id.name).text = achievement.name
        // Earned achievements show their congratulation text, and unearned ones show the hint for
        // how to earn them.
        if (achievement.achieved) {
            findViewById<TextView>(R.id.message).text = achievement.achievedMessage
        } else {
            findViewById<TextView>(R.id.message).text = achievement.hint
        }

        if (achievement.achieved) {
            // The achieved_on template is filled with a relative or formatted date from
            // getAchievedDate. The line is hidden with GONE for unearned achievements so it takes
            // no space.
            val achievedString = context.resources.getString(R.string.achieved_on, getAchievedDate(achievement.timestampAchieved))
            findViewById<TextView>(R.id.achieved_on).text = achievedString
            findViewById<TextView>(R.id.achieved_on).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.achieved_on).visibility = View.GONE
        }
    }

    /**
     * Returns the localized "today" or "yesterday" string when the timestamp falls on one of those
     * days, and otherwise the date in the device's locale date format. The formatted date is
     * computed before the check, even when it isn't used.
     */
    private fun getAchievedDate(date: Timestamp): String {
        val dateFormat = DateFormat.getDateFormat(context).format(date.toDate())

        return when {
            date.isToday() -> {
                context.resources.getString(R.string.today)
            }
            date.isYesterday() -> {
                context.resources.getString(R.string.yesterday)
            }
            else -> {
                dateFormat
            }
        }
    }
}
