/*
 * Resolves Dagger components for the fitness app, at application, activity, fragment and view
 * scope. The companion getters ask the shared CommonInjector.factory for a component by class and
 * cast the result to the matching fitness type. ComponentFactory answers those requests by mapping
 * common, feature and fitness component classes onto four Dagger-generated fitness components.
 * Each activity, fragment or view component is built on the application component taken from
 * CommonInjector.getApplicationComponent(), plus a module wrapping the host activity, fragment or
 * view. A class the factory does not list raises ComponentException.
 */
package velrato.android.virtuagym.data.injection

import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.branding.PrimaryDarkColor
import velrato.android.common.injection.AppComponentFactory
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.ActivityComponent
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.component.DaggerApplicationComponent
import velrato.android.common.injection.component.FragmentComponent
import velrato.android.common.injection.component.ViewComponent
import velrato.android.common.injection.module.BrandingModule
import velrato.android.common.injection.module.DatabaseModule
import velrato.android.common.injection.module.HttpModule
import velrato.android.common.injection.module.ViewModule
import velrato.android.common.injection.module.app.AppActivityModule
import velrato.android.common.injection.module.app.AppFragmentModule
import velrato.android.coaching.injection.component.CoachingViewComponent
import velrato.android.features.achievements.injection.component.AchievementsActivityComponent
import velrato.android.features.achievements.injection.component.AchievementsFragmentComponent
import velrato.android.features.achievements.injection.component.AchievementsViewComponent
import velrato.android.features.habits.injection.component.HabitActivityComponent
import velrato.android.features.habits.injection.component.HabitFragmentComponent
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.features.vod.injection.component.VideoWorkoutActivityComponent
import velrato.android.features.vod.injection.component.VideoWorkoutFragmentComponent
import velrato.android.features.vod.injection.component.VideoWorkoutViewComponent
import velrato.android.ui.activity.injection.component.ActivityUIActivityComponent
import velrato.android.ui.activity.injection.component.ActivityUIFragmentComponent
import velrato.android.ui.activity.injection.component.ActivityUIViewComponent
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.injection.component.DaggerFitnessActivityComponent
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent
import velrato.android.virtuagym.data.injection.component.DaggerFitnessFragmentComponent
import velrato.android.virtuagym.data.injection.component.DaggerFitnessViewComponent
import velrato.android.virtuagym.data.injection.component.FitnessActivityComponent
import velrato.android.virtuagym.data.injection.component.FitnessApplicationComponent
import velrato.android.virtuagym.data.injection.component.FitnessFragmentComponent
import velrato.android.virtuagym.data.injection.component.FitnessViewComponent
import velrato.android.virtuagym.data.injection.module.FitnessApplicationModuleProvider
import velrato.android.virtuagym.data.injection.module.FitnessProgressModule
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlin.reflect.KClass

class Injector {

  /**
   * Typed entry points for the fitness component types; each one forwards to whatever factory
   * CommonInjector currently holds, so a factory must be installed there before any of them is
   * called.
   */
  companion object {
    /**
     * The cast throws ClassCastException if the installed factory returns an object that is not a
     * FitnessActivityComponent; the same holds for the other three getters.
     */
    fun getActivityComponent(fragmentActivity: FragmentActivity): FitnessActivityComponent =
        CommonInjector.factory.getComponentForActivity(
            FitnessActivityComponent::class,
            fragmentActivity
        ) as FitnessActivityComponent

    fun getApplicationComponent(): FitnessApplicationComponent =
        CommonInjector.factory
            .getComponentForApplication(FitnessApplicationComponent::class) as FitnessApplicationComponent

    fun getFragmentComponent(fragment: Fragment): FitnessFragmentComponent =
        CommonInjector.factory.getComponentForFragment(
            FitnessFragmentComponent::class,
            fragment
        ) as FitnessFragmentComponent

    fun getViewComponent(view: View): FitnessViewComponent =
        CommonInjector.factory
            .getComponentForView(FitnessViewComponent::class, view) as FitnessViewComponent
  }

  // Serves the common and feature component types with the app's fitness components.
  class ComponentFactory(val application: Virtuagym) : AppComponentFactory() {
    /**
     * Builds a new component graph on every call and keeps no cache of its own; the fitness
     * component wraps a freshly built common ApplicationComponent.
     */
    override fun getComponentForApplication(componentClass: KClass<*>): Any {
      // A request for the common ApplicationComponent is answered with the fitness application
      // component as well, so a caller's cast to ApplicationComponent works only if the fitness
      // type implements it.
      when (componentClass) {
        FitnessApplicationComponent::class,
        ApplicationComponent::class -> {
          return DaggerFitnessApplicationComponent
              .builder()
              .applicationComponent(
                  DaggerApplicationComponent
                      .builder()
                      .applicationModule(
                          FitnessApplicationModuleProvider.getModule(application)
                      )
                      .brandingModule(
                          BrandingModule(
                          accentColor = object : AccentColor {
                            // A custom getter runs on every read, so a club color saved to
                            // preferences later is picked up without rebuilding the component.
                            override val color: Int
                              get() = run {
                                // Uses -1 when the key is absent, and VelratoAppBase.isUnsetColor
                                // decides whether the stored value counts as set.
                                val clubAccentColor =
                                  VelratoAppBase.prefs.getInt("primary_club.accent_color", -1)
                                if (VelratoAppBase.isUnsetColor(clubAccentColor)) {
                                  // Without a club accent color, the app's own accent color
                                  // resource is used.
                                  application.resources.getColor(R.color.accent)
                                } else {
                                  // Masking with 0xFFFFFF drops the alpha byte and "#%06X" prints
                                  // six hex digits, so the parsed color is always fully opaque;
                                  // for example, a stored 0x80FF8800 becomes "#FF8800" and parses
                                  // to 0xFFFF8800.
                                  Color.parseColor(
                                      String.format(
                                              "#%06X",
                                          0xFFFFFF and clubAccentColor
                                      )
                                  )
                                }
                              }
                          }, 
                          primaryColor = object : PrimaryColor {
                            // The primary color is delegated entirely to VelratoAppBase, which
                            // receives the application for its resource lookup.
                            override val color: Int
                              get() = VelratoAppBase.getPrimaryClubColor(application)
                          }, 
                          primaryDarkColor = object : PrimaryDarkColor {
                            override val color: Int
                              get() = run {
                                // The darker color comes from the club's gradient end value, read
                                // with the same -1 default as the accent color.
                                val clubGradientEndColor =
                                  VelratoAppBase.prefs.getInt("primary_club.gradient_end", -1)
                                if (VelratoAppBase.isUnsetColor(clubGradientEndColor)) {
                                  // Without a club gradient color, the status bar resource is
                                  // chosen by the clubs layout flag in preferences.
                                  val isClubLayout =
                                    VelratoAppBase.prefs.isClubsLayout
                                  application.resources.getColor(
                                      if (isClubLayout) R.color.bg_status_bar_clubs else R.color.bg_status_bar
                                  )
                                } else {
                                  // Same opacity masking as the accent color: only the low 24 bits
                                  // of the stored int are kept.
                                  Color.parseColor(
                                      String.format(
                                              "#%06X",
                                          0xFFFFFF and clubGradientEndColor
                                      )
                                  )
                                }
                              }
                          }
                      ))
                      .databaseModule(
                          DatabaseModule(Virtuagym.database.writableDatabase)
                      )
                      .httpModule(HttpModule())
                      .build())
              .build()
        }
        else -> throw ComponentException(componentClass.qualifiedName)
      }
    }

    /**
     * Every listed activity component type, common and feature alike, gets the same fitness
     * activity component, which callers then cast to the type they asked for.
     */
    override fun getComponentForActivity(componentClass: KClass<*>, fragmentActivity: FragmentActivity): Any {
      when (componentClass) {
        ActivityComponent::class,
        FitnessActivityComponent::class,
        AchievementsActivityComponent::class,
        ActivityUIActivityComponent::class,
        HabitActivityComponent::class,
        VideoWorkoutActivityComponent::class -> {
          // Each call binds a new component to the given activity through AppActivityModule, and
          // only this scope adds a FitnessProgressModule.
          return DaggerFitnessActivityComponent
              .builder()
              .applicationComponent(CommonInjector.getApplicationComponent())
              .appActivityModule(
                  AppActivityModule(fragmentActivity)
              )
              .fitnessProgressModule(
                  FitnessProgressModule()
              )
              .build()
        }
        else -> throw ComponentException(componentClass.qualifiedName)
      }
    }

    /**
     * Fragment requests follow the activity pattern, but the component is tied to the fragment and
     * carries no progress module.
     */
    override fun getComponentForFragment(componentClass: KClass<*>, fragment: Fragment): Any {
      when (componentClass) {
        FragmentComponent::class,
        FitnessFragmentComponent::class,
        AchievementsFragmentComponent::class,
        ActivityUIFragmentComponent::class,
        HabitFragmentComponent::class,
        VideoWorkoutFragmentComponent::class -> {
          // A new component is built per call with AppFragmentModule wrapping the fragment; the
          // application component is taken from CommonInjector rather than built here.
          return DaggerFitnessFragmentComponent
              .builder()
              .applicationComponent(CommonInjector.getApplicationComponent())
              .appFragmentModule(
                  AppFragmentModule(fragment)
              )
              .build()
        }
        else -> throw ComponentException(componentClass.qualifiedName)
      }
    }

    /**
     * The view scope accepts one more type than the activity and fragment scopes,
     * CoachingViewComponent, so coaching code can inject views but gets no activity or fragment
     * component from this factory.
     */
    override fun getComponentForView(componentClass: KClass<*>, view: View): Any {
      when (componentClass) {
        ViewComponent::class,
        FitnessViewComponent::class,
        AchievementsViewComponent::class,
        ActivityUIViewComponent::class,
        HabitViewComponent::class,
        VideoWorkoutViewComponent::class,
        CoachingViewComponent::class -> {
          // ViewModule wraps the given view, so the component created here belongs to that one
          // view.
          return DaggerFitnessViewComponent
              .builder()
              .applicationComponent(CommonInjector.getApplicationComponent())
              .viewModule(ViewModule(view))
              .build()
        }
        else -> throw ComponentException(componentClass.qualifiedName)
      }
    }
  }
}
