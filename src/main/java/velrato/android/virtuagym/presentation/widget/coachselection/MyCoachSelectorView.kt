package velrato.android.virtuagym.presentation.widget.coachselection

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Choice between the male (0) and female (1) coach avatar, stored as the avatar type setting.
 */
class MyCoachSelectorView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var prefsDataMapper: UserSettingsPrefsDataMapper

    private var selectedAvatarType = 0

    init {
        id = R.id.my_coach_selector
        Injector.getViewComponent(this).injectMyCoachSelectorView(this)
        inflate(context, R.layout.widget_my_coach_selector, this)
        selectedAvatarType = VelratoAppBase.prefs.getInt(AVATAR_TYPE_KEY, 0).coerceAtLeast(0)
        findViewById<View>(R.id.coach_male).setOnClickListener { select(0) }
        findViewById<View>(R.id.coach_female).setOnClickListener { select(1) }
        select(selectedAvatarType)
    }

    private fun select(avatarType: Int) {
        selectedAvatarType = avatarType
        findViewById<View>(R.id.coach_male).isSelected = avatarType == 0
        findViewById<View>(R.id.coach_female).isSelected = avatarType == 1
        findViewById<View>(R.id.coach_male).alpha = if (avatarType == 0) 1f else 0.5f
        findViewById<View>(R.id.coach_female).alpha = if (avatarType == 1) 1f else 0.5f
    }

    fun saveSelection() {
        VelratoAppBase.prefs.putInt(AVATAR_TYPE_KEY, selectedAvatarType)
    }

    companion object {
        private const val AVATAR_TYPE_KEY = "usersettings.avatar_type"
    }
}
