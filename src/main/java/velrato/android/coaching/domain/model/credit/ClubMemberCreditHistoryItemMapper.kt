/*
 * Turns credit history JSON models into ClubMemberCreditHistoryItem entities, one for each model
 * and in the same order.
 */
package velrato.android.coaching.domain.model.credit

import velrato.android.coaching.domain.api.credit.jsonmodel.ClubMemberCreditHistoryJsonModel
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

class ClubMemberCreditHistoryItemMapper @Inject constructor() : Mapper(),
        Mapper.JsonModelMapper<ClubMemberCreditHistoryJsonModel, ClubMemberCreditHistoryItem> {

    override fun toEntity(jsonModel: ClubMemberCreditHistoryJsonModel) = with(jsonModel) {
        // The JSON time is read through fromSeconds, so the API value must be Unix seconds.
        // Passing it to fromMillis would shift every item.
        ClubMemberCreditHistoryItem(change, new_amount, note, editor_name, Timestamp.fromSeconds(timestamp), is_unlimited)
    }

    override fun toEntities(jsonModels: List<ClubMemberCreditHistoryJsonModel>) = jsonModels.map { toEntity(it) }
}
