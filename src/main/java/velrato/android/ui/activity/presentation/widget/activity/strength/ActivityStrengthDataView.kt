/*
 * Inflates the strength layout into itself, injects its fields, then sends clicks on the main
 * stat, each set, the note button and the skip button onward. All but skip go to the presenter as
 * calls. Skip instead reads the presenter's bus and then emits on the shared static skipSubject.
 * The internal setters look up views from the inflated layout each time to update the main stat's
 * title, unit and amount.
 */
package velrato.android.ui.activity.presentation.widget.activity.strength

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.navigation.NavigatorActivityUI
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.StrengthSetContainer
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.StrengthSetContainerView
import velrato.android.ui.activity.presentation.widget.activity.strength.setcontainer.set.UnitTextView
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * Shows the strength data of an activity: its main stat, its sets, a note button and a skip button.
 */
class ActivityStrengthDataView : RelativeLayout {

    @Inject lateinit var presenter: ActivityStrengthDataPresenter
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var navigator: NavigatorActivityUI

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Passing true attaches the inflated views to this layout, so every findViewById below
        // depends on this line coming first.
        LayoutInflater.from(context).inflate(R.layout.widget_activity_meta_data_strength, this, true)
        // The click lambdas read the lateinit presenter, which throws if it is read before this
        // injection has filled it.
        InjectorActivityUI.viewComponent(this).injectActivityStrengthDataView(this)
        findViewById<LinearLayout>(R.id.main_stat_holder).setOnClickListener {
            presenter.onDataHolderClicked()
        }

        // The container hooks up only the set views that already exist when this is called, and it
        // reports a set's child index as the position.
        findViewById<StrengthSetContainerView>(R.id.sets).setOnSetClickedListener(object : StrengthSetContainer.OnSetClickedListener {
            override fun onSetClicked(position: Int) {
                presenter.onSetClicked(position)
            }
        })

        findViewById<ImageButton>(R.id.activity_note).setOnClickListener { view -> presenter.onNoteButtonClicked(view) }

        val imageViewSpeedOff = findViewById(R.id.button_skip) as BrandAwareImageView
        imageViewSpeedOff.setOnClickListener {
            // The presenter's bus has to be injected before the skip is broadcast.
            presenter.activityPlayerViewBus
            // A null item is emitted as the skip signal, so subscribers get null, not data.
            ActivityPlayerViewBus.skipSubject.onNext(null)
        }
    }

    internal fun setMainSetTitleText(text: String) {
        val titleTextView = findViewById(R.id.main_stat_title) as TextView
        titleTextView.text = text
    }

    /**
     * This and setMainSetValue both update the same main_stat_value view, one the unit and one the
     * amount.
     */
    internal fun setMainSetUnit(unit: String) {
        val mainTextView = findViewById(R.id.main_stat_value) as UnitTextView
        mainTextView.setUnit(unit)
    }

    internal fun setMainSetValue(value: Int) {
        val mainTextView = findViewById(R.id.main_stat_value) as UnitTextView
        mainTextView.setAmount(value)
    }
}
