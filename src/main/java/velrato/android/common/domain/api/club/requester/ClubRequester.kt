/*
 * Fetches clubs from the monolith API and turns the responses into Club entities. Each fetch sends
 * a request through ApiRequester, parses the response into ClubJsonModel objects with the parser
 * held in a field, and maps them with clubMapper, all as steps of one rx Single. ClubJsonMapper
 * copies the JSON model field by field. It fills several Club properties from the same JSON value
 * and builds the feature list from the features map.
 */
package velrato.android.common.domain.api.club.requester

import rx.Single
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.domain.api.club.jsonmodel.ClubJsonModel
import velrato.android.common.domain.api.club.request.ClubApiRequestGet
import velrato.android.common.domain.api.club.response.ClubApiResponseParser
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import javax.inject.Inject

/** Reads clubs through the monolith API. */
open class ClubRequester @Inject constructor() : ApiRequester(), IClubRequester {

    /** Parses responses that hold one club. */
    var apiResponseParserSingle: ClubApiResponseParser = ClubApiResponseParser()

    /** Maps club JSON models to clubs. */
    var clubMapper: Mapper.JsonModelMapper<ClubJsonModel, Club> = ClubJsonMapper()

    /**
     * The parser and mapper fields are read when this method is called, so replacing them affects
     * only later calls. If the response holds no club, first() throws and the Single fails with
     * NoSuchElementException.
     */
    override fun fetchClub(clubId: Long): Single<Club> =
        sendRequest(ClubApiRequestGet(clubId))
            .map(ParseApiResponseToJsonModels(apiResponseParserSingle))
            .map(MapJsonModelsToEntities(clubMapper))
            .map { it.first() }

    /** Parses responses that hold a list of clubs. */
    var apiResponseParserList: velrato.android.common.domain.api.club.response.ClubListApiResponseParser =
        velrato.android.common.domain.api.club.response.ClubListApiResponseParser()

    /**
     * Uses the list parser and keeps every mapped club instead of taking only the first.
     */
    override fun fetchUserClubs(): Single<List<Club>> =
        sendRequest(velrato.android.common.domain.api.club.request.UserClubsApiRequestGet())
            .map(ParseApiResponseToJsonModels(apiResponseParserList))
            .map(MapJsonModelsToEntities(clubMapper))

    /** Adds the user to the club; the answer goes to ClubAddedCallback. */
    fun addClub(clubId: Long): Single<velrato.android.common.data.api.response.ApiResponse> =
        sendRequest(velrato.android.common.domain.api.club.request.ClubJoinApiRequestPut(clubId))

    /** Fills the fields of [Club] that the API sends. */
    class ClubJsonMapper : Mapper.JsonModelMapper<ClubJsonModel, Club> {
        override fun toEntity(jsonModel: ClubJsonModel): Club = Club().apply {
            // id and remoteId both take the API id. Further down, address repeats
            // formatted_address, language repeats lang and openingHoursRemark repeats hours_notes.
            id = jsonModel.id
            remoteId = jsonModel.id
            superclubId = jsonModel.superclub_id
            urlId = jsonModel.url_id
            name = jsonModel.name
            domain = jsonModel.domain
            description = jsonModel.description
            logo = jsonModel.logo
            logoBg = jsonModel.logobg
            website = jsonModel.website
            proLink = jsonModel.pro_link
            email = jsonModel.email
            phone = jsonModel.phone
            location = jsonModel.location
            formattedAddress = jsonModel.formatted_address
            address = jsonModel.formatted_address
            streetName = jsonModel.street_name
            city = jsonModel.city
            zipcode = jsonModel.zipcode
            countryCode = jsonModel.country_code
            currencySign = jsonModel.currency_sign
            lang = jsonModel.lang
            language = jsonModel.lang
            // Null hours or services become empty lists, so Club never receives null for them.
            openingPeriods = jsonModel.hours ?: emptyList()
            hoursNotes = jsonModel.hours_notes
            openingHoursRemark = jsonModel.hours_notes
            services = jsonModel.services ?: emptyList()
            colour = jsonModel.colour
            accentColor = jsonModel.accent_color
            // The feature list is keyed by the club id converted to Int. Each map entry is passed
            // to addFeature with its flag, so a feature that is switched off still arrives, with
            // false. Names that fromString rejects are caught below.
            features = ClubFeatureMapper().ClubFeatureList(jsonModel.id.toInt()).apply {
                jsonModel.features?.forEach { (name, enabled) ->
                    try {
                        addFeature(ClubFeatureOption.fromString(name), enabled)
                    } catch (unknown: ClubFeatureOption.UnknownClubFeatureOption) {
                        // a feature this app does not know is left out
                    }
                }
            }
        }

        // Maps in input order, one Club per model; an empty input gives an empty list.
        override fun toEntities(jsonModels: List<ClubJsonModel>): List<Club> = jsonModels.map { toEntity(it) }
    }
}
