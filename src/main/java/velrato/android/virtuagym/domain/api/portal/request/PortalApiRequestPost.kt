/*
 * Builds the POST to the "portal" path, whose JSON body copies the sign-up fields into flat keys.
 * Any value that is null is left out of the body, because org.json's put drops a key given null.
 */
package velrato.android.virtuagym.domain.api.portal.request

import org.json.JSONArray
import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequestPost
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.FreemiumCoachSignUp

/** Makes the new coach's portal: the coach's name, the business and the sign-up survey's answers. */
class PortalApiRequestPost(private val signUp: FreemiumCoachSignUp) : ApiRequestPost() {

    override fun getPath(): String = "portal"

    override fun buildJsonBody(): JSONObject = JSONObject().apply {
        put("firstname", signUp.firstName)
        put("lastname", signUp.lastName)
        // Only the gender's initial is sent, not the gender value itself.
        put("gender", signUp.gender.initial)
        put("business_name", signUp.businessName)
        put("business_phone", signUp.businessPhone)
        put("email", signUp.email)
        put("survey_client_amount", signUp.surveyClientAmount)
        put("survey_has_physical_location", signUp.surveyHasPhysicalLocation)
        // The goals collection becomes a JSON array. Every other field is put as a single value.
        put("survey_goals", JSONArray(signUp.surveyGoals))
    }
}
