/*
 * Keeps the app's local SQLite schema: it lists the tables to create in a new database, moves an
 * existing database forward one version at a time up to DB_VERSION_NUMBER, and reads one club's
 * details. The tables getter and getTablesForVersion are hooks that DatabaseHelper calls.
 * onUpgrade runs its own steps, one per version, inside a single transaction on the db it is
 * handed. Both paths check hasCoachingFeatures, a resource flag read through the stored context,
 * so the same version can give different schemas in different builds. Many steps also clear or set
 * sync timestamps and user preferences, which are kept outside the database.
 */
package velrato.android.virtuagym.domain.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.extensions.subscribeLoggingErrors

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionTable
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.coaching.domain.db.client.CoachClientTable
import velrato.android.coaching.domain.db.medical.MedicalInfoTable
import velrato.android.coaching.domain.db.note.MemberNoteTable
import velrato.android.coaching.domain.db.permission.MemberPermissionsTable
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.DatabaseHelper
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.banner.BannerTable
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionTable
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.db.club.ClubInfo
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable
import velrato.android.common.domain.db.clubgoal.ClubGoalTable
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentTable
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsTable
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.db.group.GroupTable
import velrato.android.common.domain.db.navigationitem.NavigationItemTable
import velrato.android.common.domain.db.socialupdate.SocialUpdateTable
import velrato.android.common.domain.db.user.UserTable
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionTable
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceTable
import velrato.android.features.habits.domain.db.habit.HabitTable
import velrato.android.features.vod.domain.db.VideoOnDemandVideoTable
import velrato.android.logging.Logger
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationTable
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchTable
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.Random

/**
 * Passes DB_VERSION_NUMBER to DatabaseHelper. When that number is raised, onUpgrade or
 * getTablesForVersion needs a matching branch, or the new version only logs the default-branch
 * message.
 */
class FitnessDatabase(context: Context, dbName: String) : DatabaseHelper(context, dbName, DB_VERSION_NUMBER) {

    /**
     * Keeps the constructor's Context because the parameter is not itself a property.
     * hasCoachingFeatures reads resources through it, and getTablesForVersion reads packageName
     * from it.
     */
    val context : Context

    init {
        this.context = context
    }

    /**
     * Builds a new list of new table objects on every read, so callers never share instances. The
     * four coaching tables are added at the end, and only when hasCoachingFeatures returns true. A
     * build with the flag off gets 28 tables, and a build with it on gets 32.
     */
    override val tables: List<DatabaseTable>
        get() {
            val tables = ArrayList<DatabaseTable>()
            tables.add(AchievementDefinitionTable())
            tables.add(AchievementInstanceTable())
            tables.add(ActivityInstructionTable())
            tables.add(ActivityDefinitionTable())
            tables.add(ActivityHeartRateSessionTable())
            tables.add(ActivityTable())
            tables.add(BannerTable())
            tables.add(BodyMetricDefinitionTable())
            tables.add(BodyMetricTable())
            tables.add(CheckInBarcodeTable())
            tables.add(ClubTable())
            tables.add(ClubFeatureTable())
            tables.add(ClubMemberTable())
            tables.add(CustomHomeScreenSettingsTable())
            tables.add(FoodPlanTable())
            tables.add(GroupTable())
            tables.add(NavigationItemTable())
            tables.add(NotificationTable())
            tables.add(PlanDefinitionTable())
            tables.add(PlanInstanceTable())
            tables.add(SocialUpdateTable())
            tables.add(UserTable())
            tables.add(ClubEventTable())
            tables.add(HabitTable())
            tables.add(ClubGoalTable())
            tables.add(ClubSubscribedContentTable())
            tables.add(RecentSearchTable())
            tables.add(VideoOnDemandVideoTable())
            // The flag is read again on every access, so this list follows the resource value of
            // the running build.
            if (hasCoachingFeatures()) {
                tables.add(CoachClientTable())
                tables.add(MedicalInfoTable())
                tables.add(MemberNoteTable())
                tables.add(MemberPermissionsTable())
            }
            return tables;
        }

    /**
     * Returns true when the statement threw and false when it ran. The exception is logged and
     * swallowed, so a failing ALTER, such as adding a column that already exists, does not stop
     * the rest of an upgrade step. Most callers here ignore the result.
     */
    fun executeSqlSafely(db: SQLiteDatabase, query: String): Boolean {
        var error = false;
        try {
            db.execSQL(query)
        } catch (e: Exception) {
            Logger.log(e)
            error = true
        }
        return error
    }

    /**
     * Unlike executeSqlSafely, this runs each statement with no catch. The first failure is thrown
     * out of the loop, and the remaining statements are not run.
     */
    fun executeAll(db: SQLiteDatabase, vararg statements: String) {
        for (statement in statements) {
            db.execSQL(statement)
        }
    }

    /**
     * Queries the club table by id and maps only the first row. It returns null when no row
     * matches. Each column is looked up by name on the row it reads.
     */
    fun loadClubInfo(clubId: Long): ClubInfo? {
        var info: ClubInfo? = null
        // The id is passed as a bound argument, turned into text by Long.toString, rather than
        // written into the SQL string.
        val cursor = readableDatabase.query(
                "club",
                null,
                "id=?",
                arrayOf(java.lang.Long.toString(clubId)),
                null, null, null
        )
        // moveToNext on a fresh cursor moves to the first row, so an empty result skips the
        // mapping and info stays null.
        if (cursor.moveToNext()) {
            info = ClubInfo()
            info.name = cursor.getString(cursor.getColumnIndex("name"))
            info.email = cursor.getString(cursor.getColumnIndex("email"))
            info.website = cursor.getString(cursor.getColumnIndex("website"))
            info.hours = cursor.getString(cursor.getColumnIndex("hours"))
            info.hoursNotes = cursor.getString(cursor.getColumnIndex("hours_notes"))
            info.location = cursor.getString(cursor.getColumnIndex("location"))
            info.domain = cursor.getString(cursor.getColumnIndex("domain"))
            info.phone = cursor.getString(cursor.getColumnIndex("phone"))
            info.formattedAddress = cursor.getString(cursor.getColumnIndex("formatted_address"))
            info.facebookPage = cursor.getString(cursor.getColumnIndex("facebook_page"))
            info.clubInfoCoverImage = cursor.getString(cursor.getColumnIndex("club_info_cover_image"))
            // portal_group_id is read as an int. For a row whose value is NULL, SQLite's cursor
            // gives 0 here.
            info.portalGroupId = cursor.getInt(cursor.getColumnIndex("portal_group_id"))
            info.services = cursor.getString(cursor.getColumnIndex("services"))
        }
        // The cursor is closed on both paths, whether or not a row was found, before the result is
        // returned.
        cursor.close()
        return info
    }

    /**
     * Reads a boolean resource each time it is called. The answer depends on the build's
     * resources, not on anything stored in the database.
     */
    fun hasCoachingFeatures(): Boolean {
        return context.getResources().getBoolean(R.bool.has_coaching_features);
    }

    /**
     * Calls the base onOpen first, then only logs the version the open database reports.
     */
    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        Logger.log("onOpen: version=" + db.version, null)
    }

    /**
     * Each pass of the loop raises tempOldVersion by one and runs the branch for that exact
     * version. Going from 123 to 125 therefore runs the branches for 124 and then 125. Going from
     * 84 to 87 runs the else branch for 85, then the 86, 87 branch twice.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The base class's upgrade work runs before any of the versioned steps below.
        super.onUpgrade(db, oldVersion, newVersion);
        var tempOldVersion = oldVersion;
        // Only a strict increase runs the stepwise migration. Any other pair of versions takes the
        // final else branch, which drops tables and rebuilds.
        if (newVersion > oldVersion) {
            Logger.log("onUpgrade: Upgrade needed: old version=" + oldVersion +
                    ", new version=" + newVersion, null)

            // All SQL steps for the whole range share this one transaction. executeSqlSafely
            // failures are logged and do not prevent the commit. Calls that are not wrapped, such
            // as db.update, DatabaseUtils helpers and executeAll, let their exceptions leave
            // onUpgrade.
            db.beginTransaction()
            while (tempOldVersion < newVersion) {
                tempOldVersion++
                Logger.log("onUpgrade: upgrading database from version " + oldVersion + " to version " + tempOldVersion, null)
                // Versions with no branch here, such as 26, 33, 78 or 102, fall to the else branch
                // and only log. Table creation for some of those versions is done in
                // getTablesForVersion instead.
                when (tempOldVersion) {
                    // Adds two flag columns to the plan table, then fills every existing row:
                    // is_custom becomes 0 and is_public becomes 1.
                    25 -> {
                        executeSqlSafely(db, "alter table " + TABLE_PLAN + " add column " + COL_PLAN_IS_CUSTOM + " integer");
                        executeSqlSafely(db, "alter table " + TABLE_PLAN + " add column " + COL_PLAN_IS_PUBLIC + " integer");
                        executeSqlSafely(db, "UPDATE " + TABLE_PLAN + " set " + COL_PLAN_IS_CUSTOM + "=0");
                        executeSqlSafely(db, "UPDATE " + TABLE_PLAN + " set " + COL_PLAN_IS_PUBLIC + "=1");
                    }
                    // Runs twice when an upgrade crosses both 27 and 28. On the second run the
                    // column additions and index creations can already exist; their failures are
                    // logged and skipped by executeSqlSafely.
                    27, 28 -> {
                        DatabaseUtils.dropTable(db, "planactinst")
                        // Drops the activity table's existing indexes before the three index
                        // statements below create them again.
                        DatabaseUtils.dropIndexes(db, ActivityTable.tableName)
                        executeSqlSafely(db, ActivityTable.activityDefinitionIdIndexSql)
                        executeSqlSafely(db, ActivityTable.planIdIndexSql)
                        executeSqlSafely(db, ActivityTable.timestampIndexSql)
                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.dayIdColumn + " integer")
                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.dayNameColumn + " text")
                    }
                    29 -> {
                        executeSqlSafely(db, "alter table " + TABLE_PLAN + " add column " + COL_PLAN_TIMESTAMP + " integer");
                        executeSqlSafely(db, "alter table " + TABLE_PLAN + " add column " + COL_PLAN_MODIFIED + " integer");
                        executeSqlSafely(db, "alter table " + TABLE_PLAN + " add column " + COL_PLAN_DELETED + " integer");
                    }
                    // The same column addition runs for both versions. The stored last-sync value
                    // for "club" is removed so that club data is no longer tied to the old sync
                    // point.
                    30, 31 -> {
                        executeSqlSafely(db, "alter table club add column mapimg text");
                        VelratoAppBase.instance.removeLastSyncValue("club")
                    }
                    // The same fixed millisecond constant is used three times: as the activity
                    // definition sync time, and as the new modified value on every activity
                    // definition row and every plan row.
                    32 -> {
                        VelratoAppBase.instance.setLastSyncTime(ActivityDefinitionTable.tableName, 1394806823000L)
                        executeSqlSafely(db, "alter table " + ActivityDefinitionTable.tableName + " add column modified integer")
                        val values = ContentValues()
                        values.put("modified", 1394806823000L)
                        // A null where clause updates every row, so all existing rows get the same
                        // modified value.
                        db.update(ActivityDefinitionTable.tableName, values, null, null)
                        DatabaseUtils.createNextIndex(db, ActivityDefinitionTable.tableName, "modified")
                        // Reuses the same ContentValues, so the plan table's modified column,
                        // added at version 29, is filled with that constant too.
                        db.update(TABLE_PLAN, values, null, null)
                        DatabaseUtils.createNextIndex(db, TABLE_PLAN, COL_PLAN_MODIFIED)
                        DatabaseUtils.createNextIndex(db, TABLE_PLAN, COL_PLAN_TIMESTAMP)
                        DatabaseUtils.createNextIndex(db, TABLE_PLAN, "lastused")
                        DatabaseUtils.createNextIndex(db, TABLE_PLAN, "equipment")
                    }
                    // Creates the banner table with the table object's own schema, then extends
                    // activity definitions with two columns and three indexes.
                    35 -> {
                        BannerTable().createTable(db)
                        executeSqlSafely(db, "alter table " + ActivityDefinitionTable.tableName + " add column " + ActivityDefinitionTable.youtubeIdColumn + " text")
                        executeSqlSafely(db, "alter table " + ActivityDefinitionTable.tableName + " add column " + ActivityDefinitionTable.addableColumn + " integer")
                        DatabaseUtils.createNextIndex(db, ActivityDefinitionTable.tableName, ActivityDefinitionTable.remoteIdColumn)
                        DatabaseUtils.createNextIndex(db, ActivityDefinitionTable.tableName, ActivityDefinitionTable.nameColumn)
                        DatabaseUtils.createNextIndex(db, ActivityDefinitionTable.tableName, ActivityDefinitionTable.addableColumn)
                    }
                    37 -> {
                        executeSqlSafely(db, "alter table " + ActivityDefinitionTable.tableName + " add column " + ActivityDefinitionTable.urlIdColumn + " text")
                    }
                    39 -> {
                        DatabaseUtils.dropTable(db, "clubevent")
                        DatabaseUtils.dropTable(db, "clubeventschedule")
                    }
                    40 -> {
                        BodyMetricDefinitionTable().createTable(db)
                    }
                    41 -> {
                        VelratoAppBase.instance.removeLastSyncValue(TABLE_PLAN)
                        executeSqlSafely(db, "alter table " + TABLE_PLAN + " add column " + COL_PLAN_CLUBID + " integer")
                        DatabaseUtils.createNextIndex(db, TABLE_PLAN, COL_PLAN_CLUBID)
                    }
                    // Five text columns are added to club. When the upgrade crosses both 42 and
                    // 43, the second run's additions fail and are only logged.
                    42, 43 -> {
                        executeSqlSafely(db, "alter table club add column club_info_cover_image TEXT")
                        executeSqlSafely(db, "alter table club add column city TEXT")
                        executeSqlSafely(db, "alter table club add column lang TEXT")
                        executeSqlSafely(db, "alter table club add column android_application_id TEXT")
                        executeSqlSafely(db, "alter table club add column ios_app_id TEXT")
                    }
                    44 -> {
                        SocialUpdateTable().createTable(db)
                        GroupTable().createTable(db)
                        UserTable().createTable(db)
                    }
                    45 -> {
                        executeSqlSafely(db, "alter table " + ActivityDefinitionTable.tableName + " add column " + ActivityDefinitionTable.equipmentColumn + " TEXT")
                        executeSqlSafely(db, "alter table " + ActivityDefinitionTable.tableName + " add column " + ActivityDefinitionTable.equipmentKeysColumn + " TEXT")
                        executeSqlSafely(db, "alter table " + ActivityDefinitionTable.tableName + " add column " + ActivityDefinitionTable.nameSafeColumn + " TEXT")
                    }
                    // Adds the same column as the version 45 step. If that step already added it,
                    // this statement fails, the failure is logged, and the upgrade goes on.
                    46 -> {
                        executeSqlSafely(db, "alter table " + ActivityDefinitionTable.tableName + " add column " + ActivityDefinitionTable.nameSafeColumn + " TEXT")
                    }
                    47 -> {
                        NavigationItemTable().createTable(db)
                    }
                    // Setting the club sync time to 0 comes after the new column, so that
                    // portal_group_id can be filled by a later sync of club data.
                    48 -> {
                        executeSqlSafely(db, "alter table club add column portal_group_id integer")
                        VelratoAppBase.instance.setLastSyncTime("club", 0L)
                    }
                    49 -> {
                        executeSqlSafely(db, "alter table club add column accent_color INTEGER")
                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.coachNoteColumn + " TEXT")
                        VelratoAppBase.instance.setLastSyncTime("club", 0L)
                        VelratoAppBase.instance.setLastSyncTime("navigation_item", 0L)
                    }
                    50 -> {
                        //add the club_id column to the navigation_item table and set it to the active club
                        var query = "alter table navigation_item add column club_id INTEGER"
                        // The club id from preferences is joined straight into the SQL text.
                        // "WHERE 1" matches every row, so every existing navigation item gets the
                        // current primary club's id.
                        executeSqlSafely(db, query)
                        query = "UPDATE navigation_item SET club_id = "
                        query = query + VelratoAppBase.prefs.getPrimaryClubId()
                        query = query + " WHERE 1"
                        executeSqlSafely(db, query)
                    }
                    51 -> {
                        VelratoAppBase.instance.setLastSyncTime(ActivityDefinitionTable.tableName, 0L)
                    }
                    52 -> {
                        VelratoAppBase.instance.setLastSyncTime(BodyMetricTable.TABLE_NAME, 0L)
                    }
                    53 -> {
                        // Resets the stored selected-period preference to 0. It writes to
                        // preferences only and does not touch the database.
                        VelratoAppBase.prefs.putInt("usersettings.selected_period", 0)
                    }
                    54 -> {
                        executeSqlSafely(db, "alter table club add column services TEXT")
                        executeSqlSafely(db, "alter table club add column print_logo TEXT")
                        VelratoAppBase.instance.setLastSyncTime("club", 0L)
                    }
                    55 -> {
                        // NOT NULL DEFAULT(1) gives every existing body metric row the value 1 for
                        // the new column at the moment it is added.
                        executeSqlSafely(db, "alter table " + BodyMetricTable.TABLE_NAME + " add column " + BodyMetricTable.COLUMN_MANUAL + " INTEGER NOT NULL DEFAULT(1)")
                    }
                    56 -> {
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
                    }
                    62 -> {
                        // Clear fitgroup table
                        executeSqlSafely(db, "DELETE FROM fitgroup");
                        // The group table is emptied before its new column is added. The default
                        // of 0 then applies only to rows written later. Sync timestamps for five
                        // data sets are reset below.
                        executeSqlSafely(db, "alter table fitgroup add column pending_invitation INTEGER NOT NULL DEFAULT(0)")
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC_DEFINITION)
                    }
                    // Resets the three plan definition sync timestamps. Version 67 repeats these
                    // same three resets.
                    64 -> {
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB);
                    }
                    65 -> {
                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.externalOriginColumn + " TEXT")
                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.externalActivityIdColumn + " TEXT")
                    }
                    66 -> {
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    67 -> {
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB);
                    }
                    // After resetting six sync timestamps, this step creates the club feature
                    // table and the custom home-screen settings table, and adds superclub_id to
                    // club.
                    68 -> {
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.BANNER);

                        ClubFeatureTable().createTable(db);
                        CustomHomeScreenSettingsTable().createTable(db);
                        executeSqlSafely(db, "alter table club add column superclub_id INTEGER")
                    }
                    // Achievement tables are created here, in the same step that resets the club
                    // timestamp and adds a column to activity and a column to club.
                    69 -> {
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
                        AchievementDefinitionTable().createTable(db)
                        AchievementInstanceTable().createTable(db)
                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.extraInfoColumn + " TEXT")
                        executeSqlSafely(db, "alter table club add column affiliate_shop_link TEXT")
                    }
                    70 -> {
                        //Remove old plan table
                        DatabaseUtils.dropTable(db, "plan")

                        //Create a new plandefinition table
                        PlanDefinitionTable().createTable(db);

                        //Add a plan id to the old activity.
                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.planDefinitionLocalIdColumn + " INTEGER")
                        // The plan table is dropped above before PlanDefinitionTable creates its
                        // own table, and the activity rows get two plan id columns. The
                        // createIndexSqlValue statement below is run through executeSqlSafely like
                        // the column additions.
                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.planIdColumn + " INTEGER")

                        executeSqlSafely(db, ActivityDefinitionTable.createIndexSqlValue);

                        //Reset plan definition timestamps
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB);

                    }
                    71 -> {
                        // For the four flavour names in this list, the whole version 70 step is
                        // run again. In other builds without coaching features, this step instead
                        // creates the notification table and refreshes the device registration
                        // token.
                        if (listOf("examplecoach", "sportyx", "lijfstijl", "evitazorg").contains(BuildFlavourConfig.flavourName)) {
                            //Remove old plan table
                            DatabaseUtils.dropTable(db, "plan")

                            //Create a new plandefinition table
                            PlanDefinitionTable().createTable(db);

                            //Add a plan id to the old activity.
                            executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.planDefinitionLocalIdColumn + " INTEGER")
                            // When version 70 ran in the same upgrade, these column additions fail
                            // because the columns already exist, and executeSqlSafely logs them.
                            // The drop and create above still run again.
                            executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.planIdColumn + " INTEGER")

                            executeSqlSafely(db, ActivityDefinitionTable.createIndexSqlValue);

                            //Reset plan definition timestamps
                            CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION);
                            CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE);
                            CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB);
                        } else {
                            if (!hasCoachingFeatures()) {
                                NotificationTable().createTable(db)
                                // The token refresh is passed to subscribeLoggingErrors, so it
                                // runs from inside onUpgrade while the transaction is still open.
                                subscribeLoggingErrors(DeviceRegistrationDataMapper().refreshToken())
                            }
                        }
                    }
                    // Adds user, map-day and plan-instance columns to activity and a user column
                    // to body metrics. It then stamps the current preference user id into activity
                    // rows whose timestamp is not null and into every body metric row. Only builds
                    // without coaching features also get the two user id indexes and the plan
                    // instance table.
                    72 -> {
                        //Add the member id column
                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.userIdColumn + " INTEGER")
                        //Add the other new columns
                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.mapDayIdColumn + " INTEGER")
                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.planInstanceLocalIdColumn + " INTEGER")
                        executeSqlSafely(db, "alter table " + BodyMetricTable.TABLE_NAME + " add column " + BodyMetricTable.COLUMN_USER_ID + " INTEGER")

                        //Now we need to set some columns
                        executeSqlSafely(db, "UPDATE " + ActivityTable.tableName + " SET " + ActivityTable.userIdColumn + " = " + VelratoAppBase.prefs.getUserId() + " WHERE " + ActivityTable.timestampColumn + " IS NOT NULL")
                        executeSqlSafely(db, "UPDATE " + BodyMetricTable.TABLE_NAME + " SET " + BodyMetricTable.COLUMN_USER_ID + " = " + VelratoAppBase.prefs.getUserId())

                        //Only for apps without coaching features
                        if (!hasCoachingFeatures()) {
                            //Create indexes for the new columns
                            executeAll(db, ActivityTable.userIdIndexSql)
                            // executeAll is given one statement per call here. An index failure is
                            // not caught, so it leaves onUpgrade, unlike the executeSqlSafely
                            // calls above.
                            executeAll(db, BodyMetricTable.userIdIndexSql)

                            //and create the plan instance table
                            PlanInstanceTable().createTable(db)
                        }
                    }
                    // Resets the club sync timestamp, then creates the heart rate session table
                    // from its table definition.
                    73 -> {
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)

                        //Create the heart rate session table
                        ActivityHeartRateSessionTable().createTable(db)
                    }
                    74 -> {
                        CheckInBarcodeTable().createTable(db)
                    }
                    // Drops plan_instance and creates it again, which discards any rows it held,
                    // then resets its sync timestamp so its data is fetched again.
                    75 -> {
                        //Recreate the plan instance table
                        DatabaseUtils.dropTable(db, "plan_instance")
                        PlanInstanceTable().createTable(db);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_INSTANCE);
                    }
                    // Adds set type, seconds-in-sets and rests-after-sets columns to both activity
                    // and activity definition. The NOT NULL DEFAULT 0 set type gives every
                    // existing row 0. Each table's rests_after_sets is then filled from its rest
                    // period column joined to itself five times with SQLite's || operator. Rows
                    // whose rest period is NULL keep NULL.
                    76 -> {
                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.setTypeColumn + " INTEGER NOT NULL DEFAULT 0")
                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.secondsInSetsColumn + " TEXT")
                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.restsAfterSetsColumn + " TEXT")
                        // Fill rests_after_sets of all existing records from their rest period
                        executeSqlSafely(db, " UPDATE " + ActivityTable.tableName + " SET " + ActivityTable.restsAfterSetsColumn + " = " + ActivityTable.instRestPeriodColumn + " || " + ActivityTable.instRestPeriodColumn + " || " + ActivityTable.instRestPeriodColumn + " || " + ActivityTable.instRestPeriodColumn + " || " + ActivityTable.instRestPeriodColumn + " WHERE " + ActivityTable.instRestPeriodColumn + " IS NOT NULL")
                        executeSqlSafely(db, "alter table " + ActivityDefinitionTable.tableName + " add column " + ActivityDefinitionTable.setTypeColumn + " INTEGER NOT NULL DEFAULT 0")
                        executeSqlSafely(db, "alter table " + ActivityDefinitionTable.tableName + " add column " + ActivityDefinitionTable.secondsInSetsColumn + " TEXT")
                        executeSqlSafely(db, "alter table " + ActivityDefinitionTable.tableName + " add column " + ActivityDefinitionTable.restsAfterSetsColumn + " TEXT")
                        // Fill rests_after_sets of all existing records from their rest period
                        executeSqlSafely(db, " UPDATE " + ActivityDefinitionTable.tableName + " SET " + ActivityDefinitionTable.restsAfterSetsColumn + " = " + ActivityDefinitionTable.restPeriodColumn + " || " + ActivityDefinitionTable.restPeriodColumn + " || " + ActivityDefinitionTable.restPeriodColumn + " || " + ActivityDefinitionTable.restPeriodColumn + " || " + ActivityDefinitionTable.restPeriodColumn + " WHERE " + ActivityDefinitionTable.restPeriodColumn + " IS NOT NULL")
                    }
                    // Social update rows are discarded by dropping and creating the table again.
                    // Activity then gets an extra column that defaults to 0 on every existing row.
                    77 -> {
                        DatabaseUtils.dropTable(db, "socialupdate")
                        SocialUpdateTable().createTable(db)

                        executeSqlSafely(db, "alter table " + ActivityTable.tableName + " add column " + ActivityTable.instRestAfterExerciseColumn + " INTEGER NOT NULL DEFAULT 0")
                    }
                    // Drops and creates fitgroup, which clears its rows, and resets the groups
                    // sync timestamp.
                    79 -> {
                        //Drop and recreate the group table
                        DatabaseUtils.dropTable(db, "fitgroup")
                        GroupTable().createTable(db)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.GROUPS)
                    }
                    80 -> {
                        //Add the equipment_keys column
                        executeSqlSafely(db, "alter table " + TABLE_PLAN + " add column equipment_keys TEXT")
                    }
                    86, 87 -> {
                        //Add the privacy column
                        executeSqlSafely(db, "alter table " + TABLE_PLAN + " add column " + COL_PLAN_PRIVACY_SETTING + " INTEGER")

                        // With DB_VERSION_NUMBER at 125, this holds only when onUpgrade is called
                        // with a newVersion of 86 or 87. An upgrade that goes past 87 runs the
                        // column step but never writes this preference.
                        if (newVersion <= 87) {
                            VelratoAppBase.prefs.putInt("database_tables_version", 5)
                        }
                    }
                    92 -> {
                        //Lower the workout filter level by one.
                        val filter = VelratoAppBase.prefs.getInt("usersettings.workout_filter_level", 0)
                        // No lower bound is applied. A stored level of 0, or a missing key, which
                        // reads as 0, becomes -1.
                        VelratoAppBase.prefs.putInt("usersettings.workout_filter_level", (filter - 1))
                    }
                    95 -> {
                        //Migrate user settings for workout reminders that have never been set;
                        val currentWorkoutReminderHour = VelratoAppBase.prefs.getInt("usersettings.reminder.workout.hourofday", 0)
                        // Both values read 0 when the keys are missing, so the check below matches
                        // only when 9 and 0 are actually stored.
                        val currentWorkoutReminderMinutes = VelratoAppBase.prefs.getInt("usersettings.reminder.workout.minute", 0)

                        //Check if the workout reminders have never been set by checking if they still have default values
                        if (currentWorkoutReminderHour == 9 && currentWorkoutReminderMinutes == 0) {
                            //Set new defaults; Calculate a random time between 16:00 and 17:00
                            val workoutReminderHour = 16
                            // nextInt(13) gives 0 to 12, so the minute is a multiple of 5 from 0
                            // to 60. For example, a draw of 3 gives 16:15, and a draw of 12 gives
                            // 60.
                            var workoutReminderMinute = Random().nextInt(13) * 5
                            var overflowHour = 0
                            //If the random number is 60, add 1 hour and set minutes to 0
                            if (workoutReminderMinute == 60) {
                                // A minute of 60 becomes 0 with the hour raised by one, so a draw
                                // of 12 stores 17:00. Every other draw stores 16 for the hour.
                                workoutReminderMinute = 0;
                                overflowHour = 1;
                            }
                            //add to defaults
                            VelratoAppBase.prefs.putInt("usersettings.reminder.workout.hourofday", workoutReminderHour+overflowHour);
                            VelratoAppBase.prefs.putInt("usersettings.reminder.workout.minute", workoutReminderMinute);
                        }
                    }
                    96 -> {
                        // The same fixed seconds value is given to both plan definition
                        // timestamps. Version 98 repeats this exact step.
                        val timestamp = Timestamp.fromSeconds(1543665600L)

                        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE, timestamp)
                        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB, timestamp)
                    }
                    97 -> {
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    98 -> {
                        val timestamp = Timestamp.fromSeconds(1543665600L)
                        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE, timestamp)
                        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB, timestamp)
                    }
                    // Resets all four plan definition sync timestamps, including
                    // PLAN_DEFINITION_USED, which no earlier step resets.
                    105 -> {
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_CLUB);
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_USED);
                    }
                    109 -> {
                        // Mark all own plans as dirty
                        val update = ("UPDATE $TABLE_PLAN SET dirty = 1"
                                + " WHERE " + "is_mine" + " = 1")
                        // Sets dirty to 1 on every row of the plan table whose is_mine is 1. The
                        // SQL is built from fixed text only.
                        executeSqlSafely(db, update)

                        // Reset the timestamp to make sure we re-download them next time
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_MINE)
                    }
                    112 -> {
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    113 -> {
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    116 -> {
                        //Reset option for cards density.
                        VelratoAppBase.prefs.remove("usersettings.activity_list_item_display_density_option")
                    }
                    // Removes the stored density option, so reads of that key no longer find a
                    // saved value.
                    117 -> {
                        // Copies the current result of hasPro into the "member.pro" boolean
                        // preference.
                        VelratoAppBase.prefs.putBoolean("member.pro", VelratoAppBase.prefs.hasPro())
                    }
                    118 -> {
                        // The activity sync timestamp is set to 90 days before now, not cleared.
                        val threeMonthsAgo = Timestamp.daysFromNow(-90)
                        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY, threeMonthsAgo)
                    }
                    119 -> {
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    123 -> {
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC_DEFINITION)
                    }
                    124 -> {
                        // Only coaching builds delete the device registration token. Other builds
                        // do nothing at this version.
                        if (hasCoachingFeatures()) {
                            DeviceRegistrationDataMapper().deleteToken()
                        }
                    }
                    125 -> {
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB)
                        CommonSyncTimestampTracker.resetTimestamp(CommonSyncTimestampTracker.Options.CLUB)
                    }
                    else -> {
                        // This branch is reached for every version in the range that has no case
                        // above. It only logs and leaves the database unchanged for that step.
                        Logger.log("onUpgrade: hit default branch!", "VelratoDB")
                    }
                }
            }
            // The commit is marked only after every step in the loop has returned, so the whole
            // range of steps is committed together when endTransaction runs.
            db.setTransactionSuccessful()
            db.endTransaction()
        } else {
            // Reached when newVersion is not greater than oldVersion. Five tables are dropped by
            // name, and then onCreate builds the schema again. The other tables are not dropped
            // here.
            Logger.log("Drop database")
            db.execSQL("drop table if exists " + TABLE_PLAN)
            db.execSQL("drop table if exists " + ActivityDefinitionTable.tableName)
            db.execSQL("drop table if exists " + ActivityInstructionTable.TABLE_NAME)
            db.execSQL("drop table if exists " + ActivityTable.tableName)
            db.execSQL("drop table if exists " + BodyMetricTable.TABLE_NAME)
            onCreate(db)
        }
    }

    /**
     * A hook DatabaseHelper calls with a migration version. Each matched branch creates its table
     * on db and also returns a new instance of the same table type; unmatched versions return an
     * empty list. Versions 81 and 89 create ClubMemberTable under opposite coaching conditions, so
     * each build creates that table at exactly one of the two.
     */
    override fun getTablesForVersion(db: SQLiteDatabase, migrationVersion: Int): List<DatabaseTable> {
        val tables = ArrayList<DatabaseTable>()
        when (migrationVersion) {
            78 -> {
                FoodPlanTable().createTable(db)
                tables.add(FoodPlanTable())
            }
            81 -> {
                if (hasCoachingFeatures()) {
                    ClubMemberTable().createTable(db)
                    tables.add(ClubMemberTable())
                    MemberPermissionsTable().createTable(db)
                    tables.add(MemberPermissionsTable())
                }
            }
            89 -> {
                if (!hasCoachingFeatures()) {
                    ClubMemberTable().createTable(db)
                    tables.add(ClubMemberTable())
                }
            }
            102 -> {
                ClubEventTable().createTable(db)
                tables.add(ClubEventTable())
            }
            104 -> {
                HabitTable().createTable(db)
                tables.add(HabitTable())
            }
            106 -> {
                ClubGoalTable().createTable(db)
                tables.add(ClubGoalTable())
                // The token refresh runs only when the running package name equals this one exact
                // value.
                if (context.packageName == "velrato.virtuagym.client.android") {
                    subscribeLoggingErrors(DeviceRegistrationDataMapper().refreshToken())
                }
            }
            // This version returns no tables. It only refreshes the device token when the package
            // name matches one of the two listed values.
            110 -> {
                val packageName = context.packageName
                if (packageName == "velrato.android.virtuagym.pro.basicfit"
                        || packageName == "velrato.android.virtuagym.pro.xercise4less") {
                    subscribeLoggingErrors(DeviceRegistrationDataMapper().refreshToken())
                }
            }
            // Version 113 also has an onUpgrade branch, which resets the club timestamp. 123 is
            // likewise handled in both places.
            113 -> {
                ClubSubscribedContentTable().createTable(db)
                tables.add(ClubSubscribedContentTable())
            }
            120 -> {
                RecentSearchTable().createTable(db)
                tables.add(RecentSearchTable())
            }
            123 -> {
                VideoOnDemandVideoTable().createTable(db)
                tables.add(VideoOnDemandVideoTable())
            }
            else -> {
            }
        }
        return tables
    }

    companion object {
        /**
         * The schema version handed to DatabaseHelper, and the upper bound onUpgrade normally
         * walks toward.
         */
        const val DB_VERSION_NUMBER = 125
        /**
         * Plan table and column names used in the SQL that onUpgrade builds. The two private names
         * are used only by the version 25 step.
         */
        const val TABLE_PLAN = "plan"
        const val COL_PLAN_TIMESTAMP = "timestamp"
        const val COL_PLAN_MODIFIED = "modified"
        const val COL_PLAN_DELETED = "deleted"
        const val COL_PLAN_CLUBID = "clubid"
        const val COL_PLAN_PRIVACY_SETTING = "privacy_setting"
        private const val COL_PLAN_IS_PUBLIC = "is_public"
        private const val COL_PLAN_IS_CUSTOM = "is_custom"
    }

}
