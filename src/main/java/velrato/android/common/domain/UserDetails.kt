/*
 * Exposes the signed-in user's profile and settings, and in coaching builds the selected coach
 * client's, as properties that read VelratoAppBase.prefs or its SharedPreferences on every access,
 * with setters that write them back. Nothing is cached, so a getter reflects a setter's apply()
 * straight away. Stored height and weight are raw numbers whose unit depends on the isMetric and
 * isWeightMetric flags, and the conversion getters and setters rely on that pairing. Every setter
 * stamps "profile.lastmodified", through updateLastModified or directly. The injected fields must
 * be set before any getter that uses context, resourceRetriever or weightConverter is read.
 */
package velrato.android.common.domain

import android.content.Context
import android.text.TextUtils
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.data.Language
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.physicalcondition.PhysicalCondition
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.nextlevelme.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * The constructor takes no arguments; the three dependencies arrive afterwards by field injection,
 * and reading one before that throws UninitializedPropertyAccessException.
 */
class UserDetails @Inject constructor() {

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var weightConverter: WeightConverter

    /**
     * Follows isWeightMetric, a flag separate from isMetric, so a user can have weight in kg while
     * height and distance are imperial.
     */
    val weightUnit: WeightUnit
        get() = if (isWeightMetric) WeightUnit.KG else WeightUnit.LBS

    /**
     * Uses the same membership check as isClubMember, but against the employee club key instead of
     * "profile.clubs".
     */
    val isEmployee: Boolean
        get() = VelratoAppBase.prefs.isMemberOf(clubId, "profile.employee_clubs")

    val isLoggedIn: Boolean
        get() = VelratoAppBase.prefs.isLoggedIn

    /**
     * Verify if this app is used to manage user's coachees or not
     *
     * @return true if is required coaching features, Normal app otherwise
     */
    val hasCoachingFeatures: Boolean
        @JvmName("hasCoachingFeatures")
        get() = resourceRetriever.getBoolean(R.bool.has_coaching_features)

    /** The flavour can hide the club switcher, whatever the user's clubs. */
    fun isClubSwitcherHidden(): Boolean = resourceRetriever.getBoolean(R.bool.hide_club_switcher)

    /** The flavour can hide the schedule, whatever the club's features. */
    fun isScheduleHidden(): Boolean = resourceRetriever.getBoolean(R.bool.hide_schedule)

    /**
     * A substring match on the package name, so any package id that contains this text qualifies.
     */
    val isFoodTrackerApp: Boolean
        get() = context.packageName.contains("velrato.virtuagym.foodtracker")

    val isTouchApp: Boolean
        get() = context.packageName.contains("velrato.virtuagym.touch")


    val isProAccount: Boolean
        get() = VelratoAppBase.prefs.isProAccount

    /**
     * For a logged-in user in a build without coaching features that is not the food tracker, all
     * three pro flags must be true; in every other case the result is prefs.hasPro(), the same as
     * hasProAccess.
     */
    val isProUser: Boolean
        get() = if (isLoggedIn && !hasCoachingFeatures && !isFoodTrackerApp) {
            VelratoAppBase.prefs.isProAccount && VelratoAppBase.prefs.sharedPreferences.getBoolean("member.pro", false) && VelratoAppBase.prefs.isProMember
        } else VelratoAppBase.prefs.hasPro()

    /**
     * 0 is the default when no client is stored, so any non-zero id counts as selected.
     */
    val isCoachClientSelected: Boolean
        get() = VelratoAppBase.prefs.getInt("selected_coach_client.user_id", 0) != 0

    /** The selected coach client has not activated their account yet. */
    fun isPendingForClub(): Boolean = VelratoAppBase.prefs.getBoolean("selected_coach_client.is_pending", false)


    val isAppleTestAccount: Boolean
        get() = VelratoAppBase.prefs.isAppleTestAccount

    val authToken: String?
        get() = VelratoAppBase.prefs.authToken

    val sessionId: String?
        get() = VelratoAppBase.prefs.sessionId

    val localMemberId: Int
        get() = VelratoAppBase.prefs.userId

    val clubId: Long
        get() = VelratoAppBase.prefs.primaryClubId

    fun getPrimaryClubId(): Long = clubId

    /** The super club of the primary club; 0 when it has none. */
    fun getParentClubId(): Long = superclubId

    /**
     * Same as userId, which in coaching builds is the selected client's id rather than
     * localMemberId.
     */
    val id: Int
        get() = userId

    fun isPro(): Boolean = isProUser

    fun hasProAccess(): Boolean = VelratoAppBase.prefs.hasPro()

    fun hasCustomHomeScreen(): Boolean = VelratoAppBase.prefs.getBoolean("feature.enable_custom_homescreen", false)

    fun isBackgroundSyncEnabled(): Boolean = VelratoAppBase.prefs.getBoolean("usersettings.background_sync_enabled", true)

    /**
     * Centimetres, whatever the device's unit setting, because it comes from
     * coachClientHeightMetric.
     */
    fun getCoachClientHeight(): Int = coachClientHeightMetric

    /** The first club the user coaches at; 0 for a coach without a club. */
    fun getCoachClubId(): Long = coachClubIds.firstOrNull() ?: 0L

    fun isGuest(): Boolean = VelratoAppBase.prefs.isGuest

    val superclubId: Long
        get() = VelratoAppBase.prefs.sharedPreferences.getLong("primary_club.superclub_id", 0)

    /**
     * The test account gets a fixed resource string instead of the stored username.
     */
    val username: String
        get() = if (isAppleTestAccount)
            resourceRetriever.getString(R.string.apple_test_account_username)
        else
            VelratoAppBase.prefs.sharedPreferences.getString("profile.username", "").orEmpty()

    /**
     * Only the exact value "-" falls back to the username; a missing or empty full name returns
     * "".
     */
    val fullName: String
        get() {
            // If the saved fullname is "-", use the username instead.
            return if (VelratoAppBase.prefs.sharedPreferences.getString("profile.fullname", "").orEmpty() == "-")
                VelratoAppBase.prefs.sharedPreferences.getString("profile.username", "").orEmpty()
            else
                VelratoAppBase.prefs.sharedPreferences.getString("profile.fullname", "").orEmpty()
        }

    val firstName: String
        get() = VelratoAppBase.prefs.sharedPreferences.getString("profile.firstname", "").orEmpty()

    val lastName: String
        get() = VelratoAppBase.prefs.sharedPreferences.getString("profile.lastname", "").orEmpty()

    val gender: Gender
        get() {
            val genderString = VelratoAppBase.prefs.sharedPreferences.getString("profile.gender", null)
            // Any other value, including null when no gender is stored, reads as MALE.
            return if (genderString == "f" || genderString == "F") {
                Gender.FEMALE
            } else Gender.MALE

        }

    /**
     * The raw stored number, labelled with the unit that isMetric implies; toInt truncates (180.7
     * gives 180), and the NaN default becomes 0.
     */
    val height: Height
        get() {
            val heightUnit: HeightUnit
            if (VelratoAppBase.prefs.isMetric) {
                heightUnit = HeightUnit.CM
            } else {
                heightUnit = HeightUnit.INCH
            }
            return Height(VelratoAppBase.prefs.sharedPreferences.getFloat("profile.length", Float.NaN).toInt(), heightUnit)
        }

    /**
     * Stored inches are truncated before converting: 70.9 gives 70, and 70 × 2.54 = 177.8 rounds
     * to 178.
     */
    val heightMetric: Int
        get() {
            return if (isMetric) {
                VelratoAppBase.prefs.sharedPreferences.getFloat("profile.length", Float.NaN).toInt()
            } else Math.round(2.54f * VelratoAppBase.prefs.sharedPreferences.getFloat("profile.length", Float.NaN).toInt())

        }

    val heightImperial: Int
        get() {
            return if (isMetric) {
                // Metric storage is converted to whole inches: 180 / 2.54 = 70.87 rounds to 71.
                Math.round(VelratoAppBase.prefs.sharedPreferences.getFloat("profile.length", Float.NaN).toInt() / 2.54f)
            } else VelratoAppBase.prefs.sharedPreferences.getFloat("profile.length", Float.NaN).toInt()

        }

    // Height as display text: "<cm> cm" for metric, feet and inches otherwise
    val formattedHeight: String
        get() {
            val heightInCm = heightMetric
            if (isMetric) {
                return "$heightInCm " + resourceRetriever.getString(R.string.cm)
            }
            val height = Height(heightInCm, HeightUnit.CM)
            // Traced for 178 cm: 178 / 2.54 = 70.08 rounds to 70 inches.
            val heightInInches: Float = if (height.unit == HeightUnit.INCH) height.value.toFloat() else Math.round(height.value.toFloat() / 2.54f).toFloat()
            val feet = heightInInches / 12.0f
            // 70 / 12 = 5.83 feet; 0.83 × 12 rounds to 10, so the result is 5 feet 10.
            val inches = ((feet - feet.toInt()) * 12.0f).roundToInt()
            return resourceRetriever.getStringWithArgs(R.string.user_length_imperial, feet.toInt(), inches)
        }

    /**
     * @return user's weight in kg
     */
    val weightInKg: Weight
        get() {

            // The unit comes from isWeightMetric. Pounds are converted and returned as a
            // UserWeight tagged with localMemberId, while kilograms come back as the plain Weight
            // object unchanged.
            val currentWeight = weight
            return if (currentWeight.unit == WeightUnit.LBS) {
                val weightKg = weightConverter.lbsToKg(currentWeight.value)
                UserWeight(localMemberId.toLong(), weightKg, WeightUnit.KG)
            } else {
                // stored in kg. Return kg as no conversion is needed.
                currentWeight
            }
        }

    val avatarType: AvatarType
        get() {
            // The touch app ignores the stored setting and always shows the male avatar.
            if (isTouchApp) {
                return AvatarType.MALE
            }
            // An avatar is female if the stored value is == 1, male otherwise
            // If the avatar type is not yet stored, default to male
            val storedAvatarType = VelratoAppBase.prefs.getInt("usersettings.avatar_type", -1)
            return if (storedAvatarType == 1) AvatarType.FEMALE else AvatarType.MALE
        }

    val coachClubIds: List<Long>
        get() {
            val commaSeperatedValues = VelratoAppBase.prefs.sharedPreferences.getString("profile.coach_clubs", "")
            val clubIds = ArrayList<Long>()
            // Entries are separated by "|". Trailing empty pieces are dropped, and any piece that
            // does not parse as a Long is logged and skipped: "12||x|34|" gives [12, 34].
            if (commaSeperatedValues.isNotEmpty()) {
                val strings = commaSeperatedValues.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                for (string in strings) {
                    try {
                        clubIds.add(java.lang.Long.parseLong(string))
                    } catch (e: NumberFormatException) {
                        Logger.log("String: $string is not mappable to long")
                    }

                }
            }
            return clubIds
        }

    /**
     * The default locale's language is used both when the key is absent and when the stored value
     * is null.
     */
    val contentLanguage: String
        get() = VelratoAppBase.prefs.sharedPreferences.getString("profile.content_lang", Language.defaultLocale.language) ?: Language.defaultLocale.language

    val birthday: Timestamp
        get() = Timestamp.Factory.fromMillis(VelratoAppBase.prefs.userBirthday.timeInMillis)

    val age: Int
        get() {
            // A missing birthdate falls back to the fixed default string, and a string that
            // matches neither parse pattern gives -1.
            val birthdate = VelratoAppBase.prefs.sharedPreferences.getString("profile.birthdate", "01-01-1980") ?: "01-01-1980"
            return calculateAge(birthdate)
        }

    val avatarPath: String
        get() {
            var avatarPath = VelratoAppBase.prefs.sharedPreferences.getString("profile.avatar", "")
            // Both null and "" fall back to the relative default image path.
            if (avatarPath.isNullOrEmpty()) {
                avatarPath = "/images/profile_pic_n.jpg"
            }

            return avatarPath
        }

    val isMetric: Boolean
        get() = VelratoAppBase.prefs.isMetric

    val isWeightMetric: Boolean
        get() = VelratoAppBase.prefs.isWeightMetric

    val distanceUnit: DistanceUnit
        get() = if (isMetric) DistanceUnit.KM else DistanceUnit.MILES

    val weight: Weight
        get() {
            val weightUnit = weightUnit
            // NaN when no weight is stored; the value is returned as stored, in the unit
            // weightUnit reports, with no conversion.
            val weightValue = VelratoAppBase.prefs.sharedPreferences.getFloat("profile.weight", Float.NaN)
            return Weight(weightValue, weightUnit)
        }

    /**
     * Converts to the user's current weight unit. A kg weight for an lbs user goes through
     * toImperialWeight, an lbs weight for a kg user goes through toMetricWeight, and a weight
     * already in the user's unit is returned unchanged.
     */
    fun convertWeight(weight: Weight): Weight {
        var convertedWeight = weight
        if (weight.unit != weightUnit) {
            if (weight.unit == WeightUnit.KG) {
                convertedWeight = weightConverter.toImperialWeight(weight)
            } else if (weight.unit == WeightUnit.LBS) {
                convertedWeight = weightConverter.toMetricWeight(weight)
            }
        }
        return convertedWeight
    }

    val userWeight: UserWeight
        get() {
            val weight: Float
            val weightUnit: WeightUnit

            // The result is always in kilograms. The coach client's stored weight is read as kg or
            // lbs according to this device's weight-unit flag, and the result is tagged with
            // userId, which here is the selected client.
            if (hasCoachingFeatures) {
                val coachClientWeight = VelratoAppBase.prefs.sharedPreferences.getFloat("selected_coach_client.weight", Float.NaN)
                weight = if (isWeightMetric) coachClientWeight else weightConverter.lbsToKg(coachClientWeight)
                weightUnit = WeightUnit.KG
            } else {
                weight = weightInKg.value
                weightUnit = WeightUnit.KG
            }
            return UserWeight(userId.toLong(), weight, weightUnit)
        }

    val hasCoachClubs: Boolean
        get() = !TextUtils.isEmpty(VelratoAppBase.prefs.sharedPreferences.getString("profile.coach_clubs", ""))

    /**
     * In coaching builds this is the selected client, and 0 when none is selected.
     */
    val userId: Int
        get() = if (hasCoachingFeatures)
            VelratoAppBase.prefs.getInt("selected_coach_client.user_id", 0)
        else
            // The signed-in user's id, as InsertUser stores it.
            VelratoAppBase.prefs.getUserId()

    val maxHeartRate: Int
        get() {
            val storedHeartRate = VelratoAppBase.prefs.getInt("profile.max_heart_rate", 0)
            // Only a positive stored value is used. Otherwise the value is 208 − 0.7 × age, so age
            // 40 gives 180, and an unparsable birthdate (age -1) gives 208.7, which rounds to 209.
            return if (storedHeartRate > 0) {
                storedHeartRate
            } else {
                Math.round(208 - this.age * 0.7f)
            }
        }

    val physicalCondition: PhysicalCondition
        get() {
            val storedString = VelratoAppBase.prefs
                    .sharedPreferences.getString("profile.physical_condition", null)

            val value: PhysicalCondition
            // Only an exact match with the wheelchair technical name selects WHEELCHAIR; anything
            // else, including no value, is NORMAL.
            if (storedString != null && storedString == PhysicalCondition.WHEELCHAIR.technicalName) {
                value = PhysicalCondition.WHEELCHAIR
            } else {
                value = PhysicalCondition.NORMAL
            }

            return value
        }

    val isCoachingLocalMember: Boolean
        get() = hasCoachingFeatures && VelratoAppBase.prefs.getInt("selected_coach_client.local_member_id", 0) > 0

    val coachClientHeightMetric: Int
        get() {
            // Math.round turns the NaN default into 0. The value is then scaled by 2.54 when the
            // device is imperial, so 70 stored inches give 178 cm.
            val coachClientHeight = Math.round(VelratoAppBase.prefs.sharedPreferences.getFloat("selected_coach_client.length", Float.NaN))
            return if (isMetric) coachClientHeight else Math.round(coachClientHeight * 2.54f)
        }

    val coachClientMemberId: Long
        get() = VelratoAppBase.prefs.getInt("selected_coach_client.member_id", 0).toLong()

    fun isClubMember(clubId: Long): Boolean {
        return VelratoAppBase.prefs.isMemberOf(clubId, "profile.clubs")
    }

    /**
     * The stored height is converted to the target unit before the flag is flipped, because
     * heightMetric and heightImperial read the current isMetric. Switching 180 cm to MILES stores
     * 71, and flipping the flag first would misread the number. The height is also marked for
     * pushing.
     */
    fun setDistanceUnit(distanceUnit: DistanceUnit) {
        val newHeight: Int
        val isMetric = distanceUnit === DistanceUnit.KM
        if (isMetric) {
            newHeight = heightMetric
        } else {
            newHeight = heightImperial
        }
        VelratoAppBase.prefs.sharedPreferences.edit().putFloat("profile.length", newHeight.toFloat()).apply()
        VelratoAppBase.prefs.sharedPreferences.edit().putBoolean("profile.need_to_push_height", true).apply()
        VelratoAppBase.prefs.setDistanceMetric(isMetric)
        updateLastModified()
    }

    fun setGender(gender: Gender) {
        VelratoAppBase.prefs.sharedPreferences.edit().putString("profile.gender", gender.initial).apply()
        updateLastModified()
    }

    /**
     * The value is stored as given, and its unit also sets the distance flag: any unit other than
     * CM switches height and distance to imperial.
     */
    fun setHeight(height: Height) {
        VelratoAppBase.prefs.sharedPreferences.edit().putFloat("profile.length", height.value.toFloat()).apply()
        updateLastModified()
        VelratoAppBase.prefs.sharedPreferences.edit().putBoolean("profile.need_to_push_height", true).apply()
        VelratoAppBase.prefs.setDistanceMetric(height.unit === HeightUnit.CM)
    }

    fun setBirthday(calendar: Calendar) {
        val date = Date()
        date.time = calendar.timeInMillis

        // Written as "dd-MM-yyyy" with a fixed English locale, which is the first pattern
        // calculateAge tries when reading it back.
        val birthdayString = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date)

        VelratoAppBase.prefs.sharedPreferences.edit().putString("profile.birthdate", birthdayString).apply()
        updateLastModified()
    }

    fun setWeight(weight: Weight) {
        Logger.log("Set weight : " + weight.value)
        // The value is stored without conversion, so it must already be in weight.unit, which then
        // sets the weight-metric flag.
        VelratoAppBase.prefs.sharedPreferences.edit().putFloat("profile.weight", weight.value).apply()
        setWeightUnit(weight.unit)
    }

    fun setWeightUnit(weightUnit: WeightUnit) {
        // Any unit other than KG marks weight as imperial; the timestamp goes into the same edit.
        VelratoAppBase.prefs.sharedPreferences.edit()
                .putBoolean("profile.weight_uses_metric", weightUnit == WeightUnit.KG)
                .putLong("profile.lastmodified", System.currentTimeMillis())
                .apply()
    }

    fun setName(firstName: String, lastName: String) {
        VelratoAppBase.prefs.sharedPreferences.edit().putString("profile.firstname", firstName).apply()
        VelratoAppBase.prefs.sharedPreferences.edit().putString("profile.lastname", lastName).apply()

        // An empty last name leaves a trailing space in the full name.
        val fullname = "$firstName $lastName"
        VelratoAppBase.prefs.sharedPreferences.edit().putString("profile.fullname", fullname).apply()

        updateLastModified()
    }

    fun updateLastModified() {
        VelratoAppBase.prefs.sharedPreferences.edit().putLong("profile.lastmodified", System.currentTimeMillis()).apply()
    }

    fun calculateAge(birthDateString: String): Int {
        // Stays -1 when the string matches neither form it is stored in: "dd-MM-yyyy" as the app sets it,
        // "yyyy-MM-dd" as the login stores the server's (VelratoPrefs.getUserBirthday reads both).
        var age = -1

        for (pattern in listOf("dd-MM-yyyy", "yyyy-MM-dd")) try {
            // Non-lenient parsing rejects out-of-range fields, such as a day of 1980 when
            // "1980-01-01" meets "dd-MM-yyyy", so the next pattern is tried instead.
            val birthDate = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(birthDateString)
            val born = Calendar.getInstance()
            born.time = birthDate!!
            val today = Calendar.getInstance()

            var yearOfAge = today.get(Calendar.YEAR) - born.get(Calendar.YEAR)
            //  Check if birthday has passed this year. If no, decrement age
            if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH) ||
                    (today.get(Calendar.MONTH) == born.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                yearOfAge--
            }
            age = yearOfAge
            break
        } catch (e: ParseException) {
            // Not this form: the next one, else -1.
        }

        return age
    }

    val selectedDifficulty: Difficulty?
        get() {
            // Returns null when no level is stored (-1) or when no Difficulty has the stored id.
            val storedLevel = VelratoAppBase.prefs.getInt("intake_selected_level", -1)
            var selectedLevel: Difficulty? = null

            if (storedLevel != -1) {
                // Level has been saved, so initialize it
                for (difficulty in Difficulty.values()) {
                    if (difficulty.id == storedLevel) {
                        selectedLevel = difficulty
                        break
                    }
                }
            }
            return selectedLevel
        }
}
