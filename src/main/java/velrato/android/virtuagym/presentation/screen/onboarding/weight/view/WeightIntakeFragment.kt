/*
 * Onboarding step where the user enters a body weight in kilograms or pounds, which is then stored
 * before the step is left. onViewCreated injects dependencies and fills the field and unit chips
 * from the stored user weight. onResume focuses the field and attaches a text watcher that parses
 * input into currentWeight. The chips convert currentWeight between units. onGoToNextPage clamps
 * the value, records whether the unit changed, starts saveWeight on the lifecycle scope and hands
 * control to the listener.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.weight.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.coroutineScope

import velrato.android.common.extensions.setOnEditorAction

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlin.math.max

import kotlinx.android.synthetic.main.fragment_intake_weight.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx1.await

class WeightIntakeFragment : BreadCrumbFragment() {

    companion object {
        const val defaultValue: Int = 0
    }

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    @Inject
    lateinit var bodyMetricFactory: BodyMetricFactory

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Holds the attached watcher so it can be removed before another is added, or when leaving the
     * page; otherwise each resume would stack one more watcher.
     */
    private var weightTextWatcher: TextWatcher? = null
    /**
     * True only while setWeightText rewrites the field, so the watcher skips edits made by code.
     */
    private var isUpdatingText: Boolean = false
    private lateinit var currentWeightUnit: WeightUnit
    /**
     * Last value parsed from the field, in currentWeightUnit. It is left unchanged when the text
     * does not parse, so an empty field keeps the previous number.
     */
    private var currentWeight: Float = 0.0f

    @Inject
    lateinit var weightConverter: WeightConverter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.INTAKE_WEIGHT

    override fun onGoToNextPage() {
        weight_input?.removeTextChangedListener(weightTextWatcher)
        this.softKeyboardController.hideKeyboard(weight_input.windowToken)
        // The value has a floor of 20, so an entry of 15 is saved as 20 in the chosen unit.
        val currentWeight = Weight(max(this.currentWeight, 20f), currentWeightUnit)
        // This runs before saveWeight calls setWeight, so the comparison still sees the previously
        // stored unit.
        VelratoAppBase.prefs.sharedPreferences.edit().putBoolean("intake_weight_unit_changed", currentWeightUnit != userDetails.weight.unit).apply()
        // The launch is not awaited, so the listener below is notified while the save may still be
        // running.
        lifecycle.coroutineScope.launch {
            saveWeight(currentWeight)
        }
        this.listener?.onHomeClicked()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        weight_input.requestFocus()
        weight_input.selectAll()
        softKeyboardController.showKeyboard(weight_input)

        // The old watcher is detached first because onResume runs on every return to the screen.
        weightTextWatcher?.let { textWatcher ->
            weight_input.removeTextChangedListener(textWatcher)
        }

        weight_input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Unparseable text such as "" or "." throws NumberFormatException, which is
                // ignored and leaves currentWeight as it was.
                if (!isUpdatingText && editable != null) {
                    try {
                        val intakeWeight = editable.toString().toFloat()
                        // The cap is the same for both units. Typing 850 rewrites the field to
                        // "799.9" and stores 799.9.
                        if (intakeWeight > 799.9f) {
                            setWeightText(weight_input, 799.9f.toString())
                            currentWeight = 799.9f
                        } else {
                            currentWeight = intakeWeight
                        }
                    } catch (exception: NumberFormatException) {
                    }
                }
            }
        }.also { weightTextWatcher = it })
        analyticsInteractor.logScreenView(getAnalyticsScreen())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must come before userDetails is read a few lines below.
        Injector.getFragmentComponent(this).injectWeightIntakeFragment(this)
        setTitle(R.string.intake_weight_title)

        val content = View.inflate(context, R.layout.fragment_intake_weight, null)
        setContentView(content)

        weight_kg_chip.chipText = resources.getString(R.string.weight_unit_metric)
        weight_lbs_chip.chipText = resources.getString(R.string.weight_unit_imperial)

        currentWeightUnit = userDetails.weight.unit
        currentWeight = userDetails.weight.value
        // currentWeightUnit already equals the target unit here, so the switch call only sets the
        // label and chips and does no conversion.
        if (currentWeightUnit == WeightUnit.LBS) {
            switchToImperial()
            setWeightText(weight_input, currentWeight.toString())
        } else {
            switchToMetric()
            setWeightText(weight_input, currentWeight.toString())
        }

        weight_lbs_chip.setOnClickListener { switchToImperial() }

        weight_kg_chip.setOnClickListener { switchToMetric() }

        // key listener on the weight input
        weight_input.setOnEditorAction { onGoToNextPage() }
    }

    override fun loadContent() {
    }

    /**
     * Returns without saving when the number equals the stored value. Otherwise userDetails is
     * updated first, and then a body metric holding the metric value is tracked and inserted.
     */
    suspend fun saveWeight(weight: Weight) {
        if (userDetails.weight.value == weight.value) {
            return
        }
        userDetails.setWeight(weight)
        userDetails.updateLastModified()
        try {
            val bodyMetric = bodyMetricFactory.createBodyMetric(
                "weight",
                weightConverter.toMetricWeight(weight).value,
                Timestamp.now(),
            )
            trackBodyMetricAdded(bodyMetric)
            // Suspends until the RxJava insert completes, so its errors reach the catch below.
            bodyMetricDataMapper.insert(bodyMetric).await()
        } catch (e: Exception) {
            Logger.log(e)
        }
    }

    fun trackBodyMetricAdded(bodyMetric: BodyMetric) {
        val params = AnalyticsParameterBuilder().apply {
            add(AnalyticsParameterEvent.CONTENT_NAME, bodyMetric.type)
            add(AnalyticsParameterEvent.SOURCE, "intake")
        }
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_ADD_BODY_METRIC_MEASUREMENT, params)
    }

    /**
     * Replaces the whole field content with the flag raised. It does not touch currentWeight, so
     * callers set it themselves.
     */
    fun setWeightText(editField: AppCompatEditText, newValue: String) {
        isUpdatingText = true
        editField.editableText.replace(0, editField.length(), newValue)
        isUpdatingText = false
    }

    /**
     * Converts only when leaving LBS, so tapping the kg chip again does not convert twice. setText
     * is not guarded by isUpdatingText, so an attached watcher re-parses the converted text into
     * currentWeight.
     */
    fun switchToMetric() {
        if (currentWeightUnit == WeightUnit.LBS) {
            currentWeightUnit = WeightUnit.KG
            currentWeight = weightConverter.lbsToKg(currentWeight)
            weight_input.setText(currentWeight.toString())
            weight_input.selectAll()
        }
        weight_unit_label.text = resources.getString(R.string.weight_unit_metric)
        weight_lbs_chip.unselect()
        weight_kg_chip.select()
    }

    /**
     * Mirror of switchToMetric. It converts only when leaving KG and always updates the label and
     * chip selection.
     */
    fun switchToImperial() {
        if (currentWeightUnit == WeightUnit.KG) {
            currentWeightUnit = WeightUnit.LBS
            currentWeight = weightConverter.kgToLbs(currentWeight)
            weight_input.setText(currentWeight.toString())
            weight_input.selectAll()
        }
        weight_unit_label.text = resources.getString(R.string.weight_unit_imperial)
        weight_lbs_chip.select()
        weight_kg_chip.unselect()
    }
}
