/*
 * Runs the feedback options: asking a question, opening the app's store page and sending prefilled
 * bug or feature-request emails. Emails carry a text block from buildSupportInfo with club, user,
 * app and device details. injectClub loads the current club in the background into a cached field.
 * Until that load finishes, or if injectClub is never called, openAskAQuestion opens the URL and
 * the support text uses fixed club values.
 */
package velrato.android.common.presentation.widget.dialog.feedback

import android.app.Activity
import android.os.Build
import velrato.android.common.extensions.blockingValue
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale
import javax.inject.Inject

class FeedbackOptionsPresenter @Inject constructor() : Presenter() {

    @Inject internal lateinit var activity: Activity
    @Inject internal lateinit var externalActionHandler: ExternalActionHandler
    @Inject internal lateinit var dialogFactory: DialogFactory
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubRepository: ClubRepository

    /**
     * Assigned only from the coroutine in injectClub, so it can still be null when the other
     * methods run.
     */
    private var club: Club? = null

    fun injectClub() {
        // GlobalScope ties the load to no lifecycle, so it may complete after the screen has
        // closed.
        GlobalScope.launch {
            club = clubRepository.selectCurrentClub().blockingValue()
        }
    }

    fun openAskAQuestion() {
        val askAQuestionUrl = activity.getString(R.string.ask_a_question_url)

        // Mailing the club needs the configured URL to contain that domain, a non-empty club
        // contact email and a non-employee user. A null club or email counts as empty and leads to
        // opening the URL instead.
        if (askAQuestionUrl.contains("examplefit.example") && (club?.contactEmail ?: "").isNotEmpty() && !userDetails.isEmployee) {
            externalActionHandler.sendEmail(club!!.contactEmail, null, buildSupportInfo())
        } else {
            externalActionHandler.openUrl(askAQuestionUrl)
        }
    }

    fun openPlayStore() {
        externalActionHandler.openAppInStore(activity.packageName)
    }

    fun sendFeedbackEmail(isBug: Boolean) {
        var subject = "Android " + activity.getString(R.string.app_name) + " app "
        subject += if (isBug) { "bug" } else { "feature request" }

        var email: String
        // Non-employees are routed by the device language code, and any code outside the five
        // mapped ones falls back to the international address.
        if (userDetails.isEmployee) {
            email = activity.getString(R.string.support_email)
        } else {
            val supportEmails = mapOf("nl" to "consumer-support-benelux@examplefit.example",
                    "de" to "consumer-support-dach@examplefit.example",
                    "fr" to "consumer-support-fr@examplefit.example",
                    "es" to "consumer-support-es@examplefit.example",
                    "en" to "consumer-support-en@examplefit.example")
            val userLanguage = Locale.getDefault().language
            email = supportEmails[userLanguage] ?: "consumer-support-international@examplefit.example"
        }

        externalActionHandler.sendEmail(email, subject, buildSupportInfo())
    }

    fun buildSupportInfo(): String {
        var supportInfo = ""

        if (club != null) {
            supportInfo += "Club name: " + club!!.name + "\n"
            supportInfo += "Club id: " + club!!.id + "\n"
        } else {
            supportInfo += "Club name: ExampleFit" + "\n"
            supportInfo += "Club id: " + "1" + "\n"
        }
        val firstName = userDetails.firstName
        // A blank first name or a lone dash is written as a dash, and the last name is then left
        // out.
        if (firstName.trim().length > 0 && firstName != "-") {
            supportInfo += "Name: " + firstName + " " + userDetails.lastName + "\n"
        } else {
            supportInfo += "Name: -\n"
        }
        supportInfo += "User id: " + userDetails.localMemberId + "\n"
        supportInfo += "User email: " + VelratoAppBase.prefs.email + "\n"
        supportInfo += "App name: " + activity.getString(R.string.app_name) + "\n"
        supportInfo += "App version: " + VelratoAppBase.instance.extraInfo + "\n"
        supportInfo += "System version: " + Build.VERSION.RELEASE + "\n"
        supportInfo += "Device: " + Build.MODEL + "\n"
        supportInfo += "_____________________________"
        supportInfo += "\n\n\n\n"

        return supportInfo
    }
}
