/*
 * Converts CoachClient between server JSON models, coach_client cursor rows, ContentValues for
 * writes, and a request body map. A client built from JSON has no local id, is not dirty, and
 * reads its times from seconds. The database side stores times in milliseconds, and fromCursor
 * reads the same column names that toContentValues writes, so any column renamed on one side must
 * be renamed on the other.
 */
package velrato.android.coaching.domain.model.client

import android.content.ContentValues
import android.database.Cursor
import velrato.android.coaching.domain.api.client.jsonmodel.CoachClientJsonModel
import velrato.android.common.data.Gender
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

class CoachClientMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<CoachClientJsonModel, CoachClient>,
        Mapper.CursorMapper<CoachClient>, Mapper.ContentValuesMapper<CoachClient> {

    /**
     * JSON nulls get defaults here. Missing names become "", missing length and weight become 0,
     * and null flags become false, so is_pro null gives isPro false. Gender is decoded from its
     * initial.
     */
    override fun toEntity(jsonModel: CoachClientJsonModel): CoachClient = with(jsonModel) {
        // A missing timestamp_edit gives a lastModified at 0 seconds; valid_from and valid_until
        // map to validFrom and validUntil.
        CoachClient(null, member_id, club_member_id, user_id, length ?: 0f, weight ?: 0f, picture, firstname ?: "", lastname ?: "",
                email, phone_landline, phone_mobile, birthday, language, street, street_extra, zip_code, city, country_code,
                gender?.let { Gender.fromInitial(it) }, account_number, account_holder, account_place, bic_code, is_pro == true,
                valid_from?.let { Timestamp.fromSeconds(it) }, valid_until?.let { Timestamp.fromSeconds(it) },
                last_invite_sent?.let { Timestamp.fromSeconds(it) }, user_activation_pending == true, false,
                Timestamp.fromSeconds(timestamp_edit ?: 0)).also {
            // clubId keeps its primary-club default unless the JSON names a club.
            club_id?.let { id -> it.clubId = id }
            // isArchived is only set from JSON; neither toContentValues nor fromCursor store or
            // read it, so a client read from the database is never archived.
            it.isArchived = archived == true
        }
    }

    /**
     * The output list keeps the order of the input list, one client for each JSON model.
     */
    override fun toEntities(jsonModels: List<CoachClientJsonModel>): List<CoachClient> = jsonModels.map { toEntity(it) }

    override fun fromCursor(cursor: Cursor): CoachClient {
        // Values of 0 or below become null, so a stored 0 reads back as no date. For example,
        // pro_end 0 gives validUntil null, which isInactive treats as no end date.
        fun timestamp(column: String) = CursorHelper.getLong(cursor, column).takeIf { it > 0 }?.let { Timestamp.fromMillis(it) }
        // The pro_start and pro_end columns fill validFrom and validUntil. The row's _id becomes
        // the localId that the data mappers use in their update and delete selections.
        return CoachClient(
                CursorHelper.getLong(cursor, "_id"),
                CursorHelper.getLong(cursor, "member_id"),
                CursorHelper.getNullableLong(cursor, "club_member_id"),
                CursorHelper.getLong(cursor, "user_id"),
                CursorHelper.getFloat(cursor, "length"),
                CursorHelper.getFloat(cursor, "weight"),
                CursorHelper.getString(cursor, "picture"),
                CursorHelper.getString(cursor, "firstname") ?: "",
                CursorHelper.getString(cursor, "lastname") ?: "",
                CursorHelper.getString(cursor, "email"),
                CursorHelper.getString(cursor, "phone_landline"),
                CursorHelper.getString(cursor, "phone_mobile"),
                CursorHelper.getString(cursor, "birthday"),
                CursorHelper.getString(cursor, "language"),
                CursorHelper.getString(cursor, "street"),
                CursorHelper.getString(cursor, "street_extra"),
                CursorHelper.getString(cursor, "zip_code"),
                CursorHelper.getString(cursor, "city"),
                CursorHelper.getString(cursor, "country_code"),
                CursorHelper.getString(cursor, "gender")?.let { Gender.fromInitial(it) },
                CursorHelper.getString(cursor, "account_number"),
                CursorHelper.getString(cursor, "account_holder"),
                CursorHelper.getString(cursor, "account_place"),
                CursorHelper.getString(cursor, "bic_code"),
                CursorHelper.getBoolean(cursor, "is_pro"),
                timestamp("pro_start"),
                timestamp("pro_end"),
                timestamp("last_invite_sent"),
                CursorHelper.getBoolean(cursor, "user_activation_pending"),
                CursorHelper.getBoolean(cursor, "dirty"),
                Timestamp.fromMillis(CursorHelper.getLong(cursor, "modified"))).also {
            // The stored club_id replaces the primary-club default set when the client was built.
            it.clubId = CursorHelper.getLong(cursor, "club_id")
        }
    }

    override fun toContentValues(entity: CoachClient): ContentValues = ContentValues().apply {
        // _id is written only once the client has a local id. Without one, an insert gets a new
        // row id. With one, CoachClientDataMapper's CONFLICT_REPLACE insert overwrites the
        // existing row.
        entity.localId?.let { put("_id", it) }
        put("member_id", entity.memberId)
        put("club_member_id", entity.clubMemberId)
        put("user_id", entity.userId)
        // clubId is always written, so the primary-club default is stored for clients whose JSON
        // named no club.
        put("club_id", entity.clubId)
        put("length", entity.length)
        put("weight", entity.weight)
        put("firstname", entity.firstName)
        put("lastname", entity.lastName)
        put("email", entity.email)
        put("phone_landline", entity.phoneLandline)
        put("phone_mobile", entity.phoneNumber)
        put("birthday", entity.birthday)
        put("street", entity.streetName)
        put("street_extra", entity.streetExtra)
        put("zip_code", entity.zipcode)
        put("city", entity.city)
        put("country_code", entity.country)
        put("picture", entity.filename)
        put("gender", entity.gender?.initial)
        put("is_pro", entity.isPro)
        // Dates are stored in milliseconds, the unit fromCursor reads back, and a null date is
        // stored as null.
        put("pro_start", entity.validFrom?.getMillis())
        put("pro_end", entity.validUntil?.getMillis())
        put("language", entity.language)
        put("account_number", entity.accountNumber)
        put("account_holder", entity.accountHolder)
        put("account_place", entity.holderPlace)
        put("bic_code", entity.bicCode)
        put("last_invite_sent", entity.lastInviteSent?.getMillis())
        put("user_activation_pending", entity.userActivationPending)
        // The dirty flag is written with the full row, so each write here also stores whether the
        // client still has to be synced.
        put("dirty", entity.dirty)
        // modified holds lastModified in milliseconds, which prepareForUpdate sets to the current
        // time.
        put("modified", entity.lastModified.getMillis())
    }

    /** The body of a club member POST or PUT; the birthday, stored as yyyy-MM-dd, is sent as dd-MM-yyyy. */
    fun toRequestBody(client: CoachClient): Map<String, Any?> = mapOf(
            "firstname" to client.firstName,
            "lastname" to client.lastName,
            "email" to client.email,
            "phone_landline" to client.phoneLandline,
            "phone_mobile" to client.phoneNumber,
            "birthday" to client.birthday?.split("-")?.reversed()?.joinToString("-"),
            "gender" to client.gender?.initial,
            "language" to client.language,
            "street" to client.streetName,
            "street_extra" to client.streetExtra,
            "zip_code" to client.zipcode,
            "city" to client.city,
            "country_code" to client.country,
            "account_number" to client.accountNumber,
            "account_holder" to client.accountHolder,
            "account_place" to client.holderPlace,
            "bic_code" to client.bicCode)
}
