/*
 * Supplies the PackageManager of the ApplicationModule's context each time get is called.
 */
package velrato.android.common.injection.module

import android.content.pm.PackageManager

import dagger.internal.Factory

class ApplicationModule_ProvidePackageManagerFactory constructor(val module: ApplicationModule) : Factory<PackageManager> {

    override fun get(): PackageManager {
        return module.context.packageManager
    }
}
