/*
 * A base dialog that puts a subclass's content layout inside a shared base layout and injects the
 * brand colour and a dimension converter. onCreate inflates getBaseLayoutId and adds
 * getContentLayoutId into dialog_content. It then injects, sets the content view, and runs
 * setupDialogViews and initContent in that order. setTitle only stores the text, and
 * setupDialogViews applies it. Below API M, the platform title is used and the custom title view
 * is hidden. From M on, the custom title view shows the title, or, with no title, the content gets
 * a 24dp margin.
 */
package velrato.android.common.presentation.widget.dialog.base

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.work.R

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.injection.CommonInjector

import javax.inject.Inject

abstract class BrandAwareBaseDialog(context: Context) : Dialog(context) {
    /**
     * This is read only during onCreate and setupDialogViews, so it must be set before the dialog
     * is created to have an effect.
     */
    @JvmField var title: CharSequence? = null
    /**
     * Set in onCreate before initContent, so subclasses can use it there.
     */
    lateinit var dialogContentView: View

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var dimensionConverter: DimensionConverter

    open fun setupDialogViews() {
        val titleView = findViewById<TextView>(R.id.title)

        if (title.isNullOrEmpty()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                titleView.visibility = View.GONE
            } else {
                titleView.visibility = View.GONE
                val dialogContent = findViewById<RelativeLayout>(velrato.android.virtuagym.pro.nextlevelme.R.id.dialog_content)
                // The cast requires dialog_content's parent to be a LinearLayout, otherwise it
                // throws ClassCastException.
                val dialogContentParams = dialogContent.layoutParams as LinearLayout.LayoutParams

                // 24dp is converted to pixels and applied on all four sides, in place of the space
                // the hidden title took.
                val defaultMargin = dimensionConverter.dpToPx(24f)

                dialogContentParams.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin)
                dialogContent.layoutParams = dialogContentParams
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                titleView.visibility = View.GONE
            } else {
                titleView.text = title
            }
            // The title also goes to the platform Dialog.setTitle.
            super.setTitle(title)
        }
    }

    open fun getBaseLayoutId(): Int {
        return velrato.android.virtuagym.pro.nextlevelme.R.layout.dialog_base
    }

    abstract fun getContentLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        // Inflate the base dialog view
        val baseDialogView = getLayoutInflater().inflate(getBaseLayoutId(), null, false)

        // Inflate the content view and add it to the base view
        val dialogContent = baseDialogView.findViewById<RelativeLayout>(velrato.android.virtuagym.pro.nextlevelme.R.id.dialog_content)

        // The layout is inflated against dialogContent but not attached, then added with explicit
        // MATCH_PARENT width and WRAP_CONTENT height.
        dialogContentView = LayoutInflater.from(getContext()).inflate(getContentLayoutId(), dialogContent, false)
        dialogContent.addView(dialogContentView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

        // requestWindowFeature must run before setContentView, which is why it sits here.
        if (title.isNullOrEmpty() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Without a title, hide the regular dialog title section.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }

        // Injection has to come before setupDialogViews, which uses dimensionConverter and, in
        // subclasses, accentColor.
        CommonInjector.getViewComponent(baseDialogView).injectBrandAwareBaseDialog(this)

        // Set the base view as the content view of the dialog
        super.setContentView(baseDialogView)

        super.onCreate(savedInstanceState)
        // setupDialogViews looks up views, so it needs the content view set above.
        setupDialogViews()

        initContent()
    }

    abstract fun initContent()

    /**
     * This only stores the title. It is applied the next time setupDialogViews runs.
     */
    override fun setTitle(title: CharSequence?) {
        this.title = title
    }

    override fun setTitle(titleId: Int) {
        title = context.getText(titleId)
    }

    /**
     * This runs on every show, after super.show(), so the window ends up full width and centred
     * each time.
     */
    override fun show() {
        super.show()

        val window = getWindow()
        window?.let {
            // Stretch the dialog to the full width and center it
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }
    }
}
