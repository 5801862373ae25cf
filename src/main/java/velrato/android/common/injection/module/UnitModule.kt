package velrato.android.common.injection.module

import dagger.Module

/** Provides the units the user chose; the choices are read from the preferences. */
@Module
class UnitModule
