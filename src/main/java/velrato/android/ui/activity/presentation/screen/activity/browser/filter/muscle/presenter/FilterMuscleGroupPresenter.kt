/*
 * Presenter that only holds its view. The view must be assigned before any call through it, or
 * Kotlin throws for the uninitialized lateinit property.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.presenter

import velrato.android.common.presentation.base.Presenter

import javax.inject.Inject

class FilterMuscleGroupPresenter @Inject constructor() : Presenter() {

    interface View {
        fun selectMuscleGroup(selected: String?)
        fun notifyMuscleGroupSelected(muscleGroupKey: String?, muscleGroupName: String?)
        fun getSelectedKey(): String?
    }

    internal lateinit var view: View
}
