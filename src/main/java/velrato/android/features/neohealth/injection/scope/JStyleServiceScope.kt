/*
 * Declares a scope annotation that is kept at runtime; under Dagger, a binding marked with it gets
 * one instance per component scoped the same way.
 */
package velrato.android.features.neohealth.injection.scope

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class JStyleServiceScope
