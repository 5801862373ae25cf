package velrato.android.common.injection.qualifier

import javax.inject.Qualifier

/** Marks the application context, as opposed to an activity context. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Application
