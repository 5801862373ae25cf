/*
 * Holds the shared state for the Onyx settings screen: the View it draws into, the injected model
 * and services, and one CompositeSubscription. The handler classes in this package each receive
 * this presenter and reach into its view, model and compositeSubscription. Each dialog handler
 * writes a value through model, reloads settings, and passes the result to a matching update
 * subscription that redraws part of view.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter

import velrato.android.common.data.Gender
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyxActivityLevel
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model.NeoHealthOnyxSettings
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model.NeoHealthOnyxSettingsModel
import velrato.android.virtuagym.presentation.screen.neohealth.setting.NeoHealthSettingsBus
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class NeoHealthOnyxSettingsPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * These are the drawing and dialog calls the handlers make. Activity level, birthday and
     * gender may be null, and height arrives already formatted as text.
     */
    interface View {
        fun showSettings(settings: NeoHealthOnyxSettings)
        fun showActivityLevel(activityLevel: NeoHealthOnyxActivityLevel?)
        fun showBirthday(timestamp: Timestamp?)
        fun showHeight(userHeightFormatted: String)
        fun setGender(gender: Gender?)
        fun disableEditDialogAccess()
        fun showGenderDialog(gender: Gender)
        fun showBirthdayDialog()
        fun disableHeightPickerAccess()
        fun showActivityLevelDialog(activityLevel: NeoHealthOnyxActivityLevel)
        fun setImage(deviceImageResId: Int)
        fun showGenderPicker()
        fun disableBirthdayPickerAccess()
    }

    /**
     * This is not injected, so it must be assigned before any handler runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View
    @Inject
    lateinit var model: NeoHealthOnyxSettingsModel

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var settingsBus: NeoHealthSettingsBus

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Collects the subscriptions started by the dialog handlers, so one unsubscribe call on it
     * cancels all of them together.
     */
    val compositeSubscription = CompositeSubscription()
}
