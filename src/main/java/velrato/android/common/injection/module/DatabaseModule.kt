package velrato.android.common.injection.module

import android.database.sqlite.SQLiteDatabase
import dagger.Module

/** Provides the app's open database. */
@Module
class DatabaseModule(@JvmField val database: SQLiteDatabase)
