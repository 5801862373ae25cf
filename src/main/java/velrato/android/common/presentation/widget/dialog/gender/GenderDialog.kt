/*
 * Lists every Gender in declaration order by its name resource and, acting as its own listener,
 * maps the picked index back to a Gender.
 */
package velrato.android.common.presentation.widget.dialog.gender

import android.content.Context
import velrato.android.common.data.Gender
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.virtuagym.pro.nextlevelme.R

/** Lets the user pick a gender; the current one is preselected. */
class GenderDialog(
    context: Context,
    private val selectedGender: Gender?,
    private val listener: GenderSelectedListener
) : RadioGroupDialog(context), RadioGroupDialog.Listener {

    interface GenderSelectedListener {
        fun onGenderSelected(gender: Gender)
    }

    /**
     * Both the options and the lookups use this list, so index i always means genders[i].
     */
    private val genders = Gender.values().toList()

    init {
        setTitle(R.string.gender)
        options = genders.map { context.getString(it.nameResId) }
        setListener(this)
    }

    override fun initContent() {
        super.initContent()
        // Set after super.initContent has built the buttons, so the current gender is checked
        // without reporting a pick; indexOf gives -1 for a missing gender, which checks nothing.
        if (selectedGender != null) selectedPosition = genders.indexOf(selectedGender)
    }

    override fun onItemSelected(selectedPosition: Int) {
        listener.onGenderSelected(genders[selectedPosition])
    }
}
