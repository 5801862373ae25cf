/*
 * Wires objects for an activity by hand from an application component and an activity module,
 * setting each object's fields directly. The builder must receive both before build. Nothing is
 * cached, so the presenter getter nests a new interactor, requester and API client on every call,
 * each with its own user details.
 */
package velrato.android.common.injection.component

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.injection.module.ActivityModule
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessInteractor
import velrato.android.common.presentation.screen.grantaccess.presenter.GrantAccessSettingsPresenter
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.errorhandling.ApiErrorHandler

/**
 * The component, in the generated form, of the two activities that build their own
 * graph (grant access settings, pro features). Every call returns a new instance built from the
 * application component given to the builder.
 */
class DaggerActivityComponent private constructor(
    private val commonComponent: ApplicationComponent,
    private val activityModule: ActivityModule
) {

    class Builder {
        private var commonComponent: ApplicationComponent? = null
        private var activityModule: ActivityModule? = null

        fun commonComponent(component: ApplicationComponent): Builder = apply { commonComponent = component }

        fun activityModule(module: ActivityModule): Builder = apply { activityModule = module }

        /**
         * checkNotNull throws IllegalStateException with the given message when either builder
         * step was skipped.
         */
        fun build(): DaggerActivityComponent = DaggerActivityComponent(
            checkNotNull(commonComponent) { "commonComponent must be set" },
            checkNotNull(activityModule) { "activityModule must be set" }
        )
    }

    fun accentColor(): AccentColor = commonComponent.getAccentColor()

    /**
     * Each call creates a UserDetails with its own WeightConverter, filled from the application
     * component.
     */
    fun userDetails(): UserDetails = UserDetails().apply {
        context = commonComponent.getContext()
        resourceRetriever = commonComponent.getResourceRetriever()
        weightConverter = WeightConverter()
    }

    /**
     * The interactor gets its own UserDetails instance, not one shared with other objects.
     */
    fun firebaseAnalyticsInteractor(): FirebaseAnalyticsInteractor =
        FirebaseAnalyticsInteractor(commonComponent.getContext()).apply { userDetails = userDetails() }

    fun dialogFactory(): DialogFactory = DialogFactory().apply {
        // Only the dialog factory takes the activity from the module; the colours and units come
        // from the application component.
        activity = activityModule.activity
        accentColor = commonComponent.getAccentColor()
        resourceRetriever = commonComponent.getResourceRetriever()
        velocityUnit = commonComponent.getVelocityUnit()
        distanceUnit = commonComponent.getDistanceUnit()
    }

    /**
     * The presenter's analytics interactor and its access interactor each receive separate
     * UserDetails instances.
     */
    fun grantAccessSettingsPresenter(): GrantAccessSettingsPresenter = GrantAccessSettingsPresenter().apply {
        analyticsInteractor = firebaseAnalyticsInteractor()
        supportAccessInteractor = SupportAccessInteractor().apply {
            userDetails = userDetails()
            supportAccessRequester = ApiRequester().apply {
                apiClient = ApiClient().apply {
                    resourceRetriever = commonComponent.getResourceRetriever()
                    apiErrorHandler = ApiErrorHandler()
                }
            }
        }
    }

    companion object {
        /**
         * JvmStatic lets Java code call builder() on the class itself.
         */
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
