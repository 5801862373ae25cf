/*
 * Runtime-retained scope annotation that shares marked bindings within one component.
 */
package velrato.android.common.injection.scope.app

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AppApplicationScope
