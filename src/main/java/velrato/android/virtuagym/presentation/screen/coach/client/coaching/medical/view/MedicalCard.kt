/*
 * Displays a client's medical details (emergency contact, chronic diseases and injuries) in a
 * card, and serves as the view for MedicalInfoPresenter. initContent injects the presenter.
 * onPromotionShown inflates the layout, wires the edit action and the phone tap, and only then
 * registers the card as presenter.view. After that, the presenter pushes data in through the set,
 * show and clear methods, each of which looks up its target view by id in the inflated layout.
 * Chip rows are filled with addCommaSeparatedLabels and emptied with removeAllViews before they
 * are hidden. The presenter's subscriptions are dropped in onViewRemoved.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.addCommaSeparatedLabels
import com.google.android.flexbox.FlexboxLayout

import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenter.MedicalInfoView
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * Shows medical info for a client.
 */
class MedicalCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), MedicalInfoView {

    /**
     * Set by initContent through the injector; the edit action, the phone tap and onViewRemoved
     * all reach through it, so reading it before injection throws for a lateinit property.
     */
    @Inject lateinit var presenter: MedicalInfoPresenter

    override fun initContent() {
        Injector.getViewComponent(this).injectMedicalCard(this)
    }

    override fun refreshContent() {
    }

    override fun onPromotionShown() {
        setTitle(resources.getString(R.string.card_medical_title))

        val card = View.inflate(context, R.layout.widget_medical_card, null)
        setContentView(card)
        val editButtonLabel = resources.getString(R.string.menu_edit)
        // The edit action starts EditMedicalInfoActivity through the presenter's navigator, using
        // navigator.activity as the Intent's context.
        setTopAction(editButtonLabel) {
            val navigator = presenter.navigator
            navigator.startActivity(Intent(navigator.activity, EditMedicalInfoActivity::class.java))
        }

        val emergencyContactPhone = findViewById<TextView>(R.id.emergency_contact_phone)
        // Taps on the phone line are only forwarded; the presenter decides what follows.
        emergencyContactPhone.setOnClickListener { presenter.onEmergencyContactPhoneClicked() }

        // Registering last means the presenter's callbacks find the layout, title and listeners
        // already in place.
        presenter.view = this
    }

    override fun setEmergencyContact(emergencyContact: String) {
        val emergencyContactNameSection = findViewById<TextView>(R.id.emergency_contact_name)
        emergencyContactNameSection.text = emergencyContact
    }

    override fun showNoEmergencyName() {
        val emergencyContactNameSection = findViewById<TextView>(R.id.emergency_contact_name)
        emergencyContactNameSection.text = "-"
    }

    override fun setEmergencyContactPhone(emergencyContactPhone: String) {
        val emergencyContactPhoneSection = findViewById<TextView>(R.id.emergency_contact_phone)
        // A present number uses the card's accent colour, while showNoEmergencyPhone switches the
        // same view to the error colour.
        emergencyContactPhoneSection.setTextColor(accentColor.color)
        val emergencyContactPhoneText = SpannableString(emergencyContactPhone)
        val underlineSpan = UnderlineSpan()
        // The underline runs from 0 to the full length, so the whole number is underlined; for an
        // empty string the span covers nothing.
        emergencyContactPhoneText.setSpan(underlineSpan, 0, emergencyContactPhoneText.length, 0)
        emergencyContactPhoneSection.text = emergencyContactPhoneText
    }

    override fun showNoEmergencyPhone() {
        val emergencyContactPhoneSection = findViewById<TextView>(R.id.emergency_contact_phone)
        // The error colour and message replace the number in the same TextView, and the click
        // listener set in onPromotionShown stays attached.
        emergencyContactPhoneSection.setTextColor(ContextCompat.getColor(context, R.color.error))
        val message = resources.getString(R.string.card_medical_no_emergency_phone)
        emergencyContactPhoneSection.text = message
    }

    override fun setChronicDiseases(diseases: String?) {
        val holder = findViewById<FlexboxLayout>(R.id.chronic_disease_holder)
        // Chips are built into the holder first, and the holder is made visible only afterwards.
        holder.addCommaSeparatedLabels(diseases)
        val chips: FlexboxLayout = findViewById(R.id.chronic_disease_holder)
        chips.visible()
    }

    override fun clearChronicDiseases() {
        val chips = findViewById<FlexboxLayout>(R.id.chronic_disease_holder)
        // Removing the chips before hiding means a later setChronicDiseases starts from an empty
        // holder.
        chips.removeAllViews()
        val chips2: FlexboxLayout = findViewById(R.id.chronic_disease_holder)
        chips2.gone()
    }

    /**
     * A non-empty description is shown in normal style. If it is null or empty, gone is called when
     * diseases exist; otherwise an italic "no chronic diseases" text is shown.
     */
    override fun setChronicDiseaseDescription(description: String?, hasChronicDiseases: Boolean) {
        // Text wins over the flag: for example, ("knee surgery notes", false) is still shown in
        // normal style, ("", true) hides the view and (null, false) shows the italic placeholder.
        if (!description.isNullOrEmpty()) {
            val text = findViewById<TextView>(R.id.chronic_disease_description)
            // Creating from the current typeface with NORMAL removes an italic style that an
            // earlier placeholder call may have left.
            text.typeface = Typeface.create(text.typeface, Typeface.NORMAL)
            text.text = description
            text.visible()
        } else {
            if (hasChronicDiseases) {
                val text: TextView = findViewById(R.id.chronic_disease_description)
                text.gone()
            } else {
                val noChronicDiseasesString = resources.getString(R.string.card_medical_no_chronic_diseases)
                val text = findViewById<TextView>(R.id.chronic_disease_description)
                // Keeps the current typeface family and adds italic, which marks the text as a
                // placeholder rather than client data.
                text.setTypeface(text.typeface, Typeface.ITALIC)
                text.text = noChronicDiseasesString
                text.visible()
            }
        }
    }

    override fun setInjuries(injuries: String) {
        val injuriesContainer = findViewById<FlexboxLayout>(R.id.injuries_holder)
        // The divider is set before the labels are added, so it applies to the injury chips
        // created in the next step.
        injuriesContainer.dividerDrawableHorizontal = ContextCompat.getDrawable(context, R.drawable.chip_divider)
        injuriesContainer.addCommaSeparatedLabels(injuries)
        val injuriesContainerLayout: FlexboxLayout = findViewById(R.id.injuries_holder)
        injuriesContainerLayout.visible()
    }

    override fun clearInjuries() {
        val injuries = findViewById<FlexboxLayout>(R.id.injuries_holder)
        // Existing chips are removed before gone, so clearing leaves no stale entries.
        injuries.removeAllViews()
        val injuriesHolder: FlexboxLayout = findViewById(R.id.injuries_holder)
        injuriesHolder.gone()
    }

    override fun setInjuriesDescription(description: String?, hasInjuries: Boolean) {
        // Follows the same three cases as setChronicDiseaseDescription, with hasInjuries deciding
        // between hiding and the italic placeholder.
        if (!description.isNullOrEmpty()) {
            val text = findViewById<TextView>(R.id.injuries_description)
            // A null typeface with NORMAL falls back to the default plain face, which clears the
            // italic from a previous placeholder.
            text.setTypeface(null, Typeface.NORMAL)
            text.text = description
            text.visible()
        } else {
            if (hasInjuries) {
                val text: TextView = findViewById(R.id.injuries_description)
                text.gone()
            } else {
                val noInjuriesString = resources.getString(R.string.card_medical_no_injuries)
                val text = findViewById<TextView>(R.id.injuries_description)
                text.setTypeface(null, Typeface.ITALIC)
                text.text = noInjuriesString
                text.visible()
            }
        }
    }

    /**
     * Name and phone both get gone, and the message view gets its text before visible.
     */
    override fun showNoEmergencyContact() {
        // The name and phone are both hidden so that only the message row remains.
        val emergencyContactName: TextView = findViewById(R.id.emergency_contact_name)
        emergencyContactName.gone()
        val emergencyContactPhone: TextView = findViewById(R.id.emergency_contact_phone)
        emergencyContactPhone.gone()
        val emergencyMessage = findViewById<TextView>(R.id.no_emergency_contact_message)
        val text = resources.getString(R.string.card_medical_no_emergency_contact)
        emergencyMessage.text = text
        val emergencyMessage2: TextView = findViewById(R.id.no_emergency_contact_message)
        emergencyMessage2.visible()
    }

    /**
     * The declared type Nothing? allows only null, so the card supplies no activity; navigation
     * goes through presenter.navigator.activity instead.
     */
    override fun getActivity(): Nothing? {
        return null
    }

    /**
     * Reports the content as visible unconditionally.
     */
    override fun isContentVisible(): Boolean {
        return true
    }

    override fun onRefresh() {
        // Nothing required here.
    }

    /**
     * After the base class handles the removal, the presenter's subscriptions are unsubscribed
     * each time any child view leaves the card.
     */
    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        presenter.subscriptionHandler.unsubscribe()
    }

    override fun onNoData() {
        // Nothing required here.
    }
}
