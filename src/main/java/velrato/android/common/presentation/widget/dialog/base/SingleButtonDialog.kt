/*
 * Adds a single button, labelled by the subclass's text resource and coloured with the inherited
 * accent colour; a click hands this dialog to onButtonClicked.
 */
package velrato.android.common.presentation.widget.dialog.base

import android.app.Dialog
import android.content.Context
import android.widget.Button
import velrato.android.virtuagym.pro.nextlevelme.R

/** A dialog with one button below its content, in the accent colour. */
abstract class SingleButtonDialog(context: Context) : BrandAwareBaseDialog(context) {

    abstract fun onButtonClicked(dialog: Dialog)

    abstract fun getButtonTextRes(): Int

    override fun setupDialogViews() {
        // The base setup runs first; the button comes from the layout returned by getBaseLayoutId.
        super.setupDialogViews()
        val button = findViewById<Button>(R.id.button)
        button.setText(getButtonTextRes())
        button.setTextColor(accentColor.color)
        button.setOnClickListener { onButtonClicked(this) }
    }

    override fun getBaseLayoutId(): Int = R.layout.dialog_single_button
}
