/*
 * Builds a labelled text field by inflating a fixed layout into this ConstraintLayout, then
 * styling its title, input, hint, info icon and mandatory message from XML attributes. Public
 * setters and the error methods change fields and child views after construction. Each child
 * lookup goes through getCachedView, which caches findViewById results by id. The error state and
 * the mandatory message share the slot under the input: showError hides the mandatory message,
 * clearError brings it back and resets the right padding.
 */
package velrato.android.common.presentation.widget.edittext

import android.content.Context
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.readStyledAttributes
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.expandTouchArea
import velrato.android.common.extensions.tint
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.common.R
import javax.inject.Inject

/**
 * An EditText component with rounded corners and a title.
 *
 * @param context The context this widget is used in.
 * @param attrs The attributes applied to this component.
 */
@Suppress("TooManyFunctions")
class RoundedCornersInputEditText(
    context: Context,
    attrs: AttributeSet,
) : ConstraintLayout(context, attrs) {

    /**
     * Filled by the CommonInjector call in init; the info icon's click handler reads it when
     * clicked, not when the listener is attached.
     */
    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Each of these holds a value read from XML in init or set later by a public setter; null
     * means the matching view is left as the layout defines it.
     */
    private var titleText: String? = null
    private var titleColor: Int? = null
    private var infoText: String? = null
    private var hintText: String? = null
    private var mandatoryText: String? = null
    private var inputTextColor: Int? = null
    private var hintTextColor: Int? = null
    private var backgroundTint: Int? = null
    /**
     * Set only by setErrorText and cleared by clearError; showError reads it to decide whether the
     * message line is shown.
     */
    private var errorText: String? = null

    /**
     * Created lazily on first lookup; maps a view id to the view that findViewById returned.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // Styled attributes are read by their index in R.styleable.RoundedCornersInputEditText.
        attrs.readStyledAttributes(context, R.styleable.RoundedCornersInputEditText) {
            // Used only when the attribute is absent. Because of this, each colour field below
            // holds a value once this block has run.
            val defaultTitleColor = ContextCompat.getColor(context, R.color.fg_text_primary)
            val defaultInputTextColor = ContextCompat.getColor(context, R.color.fg_text_secondary)
            val defaultHintTextColor = ContextCompat.getColor(context, R.color.fg_text_primary)
            val defaultBackgroundTint = ContextCompat.getColor(context, R.color.off_white)

            // Index 6 maps to titleText, 7 to titleColor, 1 to infoText, 0 to hintText, 5 to
            // mandatoryText, 4 to inputTextColor, 3 to hintTextColor and 2 to backgroundTint.
            titleText = getString(6)
            titleColor = getColor(7, defaultTitleColor)
            infoText = getString(1)
            hintText = getString(0)
            mandatoryText = getString(5)
            inputTextColor = getColor(4, defaultInputTextColor)
            hintTextColor = getColor(3, defaultHintTextColor)
            backgroundTint = getColor(2, defaultBackgroundTint)
        }

        // Must come before any getCachedView call, because the child ids exist only after
        // inflation.
        inflate(context, R.layout.widget_rounded_corners_input_edit_text, this)

        CommonInjector.getViewComponent(this).injectRoundedCornersInputEditText(this)

        // The title is made visible only when a title was given; otherwise it keeps its visibility
        // from the layout.
        if (titleText != null) {
            getCachedView(R.id.title).apply { (this as TextView).text = titleText }
            getCachedView(R.id.title).apply { (this as TextView).visible() }
        }

        titleColor?.let { color ->
            getCachedView(R.id.title).apply { (this as TextView).setTextColor(color) }
        }
        inputTextColor?.let { color ->
            getCachedView(R.id.edit_text_input).apply { (this as InputTypedEditText).setTextColor(color) }
        }
        hintTextColor?.let { color ->
            getCachedView(R.id.edit_text_input).apply { (this as InputTypedEditText).setHintTextColor(color) }
        }
        backgroundTint?.let { color ->
            getCachedView(R.id.edit_text_input).apply {
                // mutate() gives this view its own drawable state, so the tint does not spread to
                // other views that share the same background resource.
                val tintDrawable = this.background.mutate()
                tintDrawable.tint(color)
            }
        }
        updateInfoIcon()
        hintText?.let { text ->
            getCachedView(R.id.edit_text_input).apply { (this as InputTypedEditText).hint = text }
        }
        updateMandatoryMessage()
        // Applied last, so the field stays on one line whatever the attributes set.
        getCachedView(R.id.edit_text_input).apply { (this as InputTypedEditText).isSingleLine = true }
    }

    /**
     * Add padding to the right, increase the padding if we're in error state.
     */
    private fun applyErrorPadding(isInErrorState: Boolean) {
        // Example: with keyline1 = 16px and edit_text_icon_size = 24px, the error padding is 16 +
        // (24 + 16) = 56px. Outside the error state it is 16px. toInt() truncates fractional
        // pixels.
        val baseEditTextPadding = resources.getDimension(R.dimen.keyline1)
        val paddingRight = if (isInErrorState) {
            val iconSize = resources.getDimension(R.dimen.edit_text_icon_size)
            baseEditTextPadding + (iconSize + baseEditTextPadding)
        } else {
            baseEditTextPadding
        }
        getCachedView(R.id.edit_text_input).apply {
            val text = this as InputTypedEditText
            text.setPadding(text.paddingLeft, text.paddingTop, paddingRight.toInt(), text.paddingBottom)
        }
    }

    fun clearError() {
        errorText = null
        getCachedView(R.id.error_line).apply { (this as ImageView).gone() }
        getCachedView(R.id.error_icon).apply { (this as ImageView).gone() }
        getCachedView(R.id.error_message).apply { (this as TextView).gone() }
        // Shows the mandatory message again, but only if mandatoryText is non-null.
        updateMandatoryMessage()
        applyErrorPadding(false)
    }

    private fun updateMandatoryMessage() {
        mandatoryText?.let { text ->
            getCachedView(R.id.mandatory_message).apply { (this as TextView).text = text }
            getCachedView(R.id.mandatory_message).apply { (this as TextView).visible() }
        }
    }

    fun showError() {
        getCachedView(R.id.error_line).apply { (this as ImageView).visible() }
        getCachedView(R.id.error_icon).apply { (this as ImageView).visible() }
        // The mandatory message is always hidden while in error, even when errorText is null.
        getCachedView(R.id.mandatory_message).apply { (this as TextView).gone() }

        // With no errorText, only the line and the icon mark the error and the message view is
        // hidden.
        errorText?.let {
            getCachedView(R.id.error_message).apply { (this as TextView).text = errorText }
            getCachedView(R.id.error_message).apply { (this as TextView).visible() }
        } ?: getCachedView(R.id.error_message).apply { (this as TextView).gone() }

        applyErrorPadding(true)
    }

    fun setErrorText(@StringRes errorMessageId: Int) {
        errorText = resources.getString(errorMessageId)
        showError()
    }

    fun setErrorText(message: String) {
        errorText = message
        showError()
    }

    /**
     * Acts only when infoText is non-empty. An empty or null value leaves the icon's current
     * visibility and listener unchanged.
     */
    private fun updateInfoIcon() {
        if (infoText.isNullOrEmpty().not()) {
            getCachedView(R.id.info_icon).apply { (this as ImageView).visible() }
            getCachedView(R.id.info_icon).apply { (this as ImageView).expandTouchArea() }
            getCachedView(R.id.info_icon).setOnClickDebouncedListener {
                // infoText is read when the click happens, so a later setInfoText changes the
                // dialog text too.
                dialogFactory
                    .createMessageDialog(infoText!!)
                    .show()
            }
        }
    }

    fun getEditText(): EditText = getCachedView(R.id.edit_text_input) as InputTypedEditText

    /**
     * Returns "" rather than null when no info text was set.
     */
    fun getInfoText(): String = infoText.orEmpty()

    fun getInputText(): String = (getCachedView(R.id.edit_text_input) as InputTypedEditText).text.toString()

    fun setInfoText(text: String) {
        infoText = text
        updateInfoIcon()
    }

    fun setInputFilters(inputFilters: Array<InputFilter>) {
        val inputField = getCachedView(R.id.edit_text_input) as InputTypedEditText
        inputField.setInputFilters(inputFilters)
    }

    fun setInputText(text: String) {
        val inputField = getCachedView(R.id.edit_text_input) as InputTypedEditText
        inputField.setText(text)
    }

    fun setInputTypes(inputType: InputTypedEditText.CustomInputType) {
        val inputField = getCachedView(R.id.edit_text_input) as InputTypedEditText
        when (inputType) {
            InputTypedEditText.CustomInputType.PASSWORD -> {
                // For a password variation EditText can switch to a monospace face, so the
                // typeface is set after the input type to keep the default face.
                inputField.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                inputField.transformationMethod = PasswordTransformationMethod.getInstance()
                inputField.typeface = Typeface.DEFAULT
            }
            InputTypedEditText.CustomInputType.EMAIL ->
                inputField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            // Replaces the whole input type, so flags set earlier, such as the password ones, are
            // dropped.
            InputTypedEditText.CustomInputType.NUMBERS ->
                inputField.inputType = InputType.TYPE_CLASS_NUMBER

                // Add more types if needed.
            else -> {
            }
        }
    }

    fun setMandatoryText(@StringRes textId: Int) {
        mandatoryText = resources.getString(textId)
        updateMandatoryMessage()
    }

    fun setOnActionDoneListener(listener: InputTypedEditText.OnActionDoneListener) {
        val inputTypedEditText = getCachedView(R.id.edit_text_input) as InputTypedEditText
        inputTypedEditText.setActionDoneListener(listener)
    }

    fun setMandatoryText(text: String) {
        mandatoryText = text
        updateMandatoryMessage()
    }

    /**
     * Builds the map on first use, then serves repeated ids from it. If findViewById returns null,
     * the null is stored, the lookup runs again on the next call, and the final !! throws, so
     * callers may pass only ids that exist in the inflated layout.
     */
    private fun getCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view!!
    }
}
