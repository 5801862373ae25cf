package velrato.android.common.injection.module

import dagger.Module
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.branding.PrimaryDarkColor

/** Provides the club's branding colours. */
@Module
class BrandingModule(
    @JvmField val accentColor: AccentColor,
    @JvmField val primaryColor: PrimaryColor,
    @JvmField val primaryDarkColor: PrimaryDarkColor
)
