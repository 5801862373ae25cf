/*
 * Supplies the AssetManager of the ApplicationModule's context each time get is called.
 */
package velrato.android.common.injection.module

import android.content.res.AssetManager

import dagger.internal.Factory

class ApplicationModule_ProvideAssetManagerFactory constructor(val module: ApplicationModule) : Factory<AssetManager> {

    override fun get(): AssetManager {
        return module.context.assets
    }
}
