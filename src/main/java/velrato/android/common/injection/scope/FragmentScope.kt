/*
 * Runtime-retained scope annotation; scoped bindings are shared within one component instance.
 */
package velrato.android.common.injection.scope

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
