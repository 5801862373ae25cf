/*
 * Turns the API's credit JSON models into ClubMemberCredit entities, one for each model and in
 * order.
 */
package velrato.android.coaching.domain.model.credit

import velrato.android.coaching.domain.api.credit.jsonmodel.ClubMemberCreditJsonModel
import velrato.android.common.data.Mapper
import javax.inject.Inject

class ClubMemberCreditMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<ClubMemberCreditJsonModel, ClubMemberCredit> {

    override fun toEntity(jsonModel: ClubMemberCreditJsonModel) = with(jsonModel) {
        // service_type becomes the credit's id, so a member's credits are told apart by service.
        ClubMemberCredit(service_type, member_id, club_id, credit_amount, credit_unlimited, service_name)
    }

    override fun toEntities(jsonModels: List<ClubMemberCreditJsonModel>) = jsonModels.map { toEntity(it) }
}
