package velrato.android.virtuagym.domain.api.nutrition.history.response

import javax.inject.Inject

class NutritionHistoryItemApiResponseParser @Inject constructor()
