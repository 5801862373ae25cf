/*
 * Two genders, each with a label resource, a one-letter initial and an icon.
 */
package velrato.android.common.data

import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.Locale

enum class Gender(val nameResId: Int, val initial: String, val drawableResId: Int) {

    MALE(R.string.male, "m", R.drawable.ic_gender_male),
    FEMALE(R.string.female, "f", R.drawable.ic_gender_female);

    companion object {

        /**
         * Get [Gender] from [initial]
         */
        fun fromInitial(initial: String?) =
            when {
                // Null or empty gives null; the initial is lowercased with the English locale, so
                // "F" or "f" gives FEMALE and any other text, even "x", gives MALE.
                initial == null || initial.isEmpty() -> null
                FEMALE.initial == initial.toLowerCase(Locale.ENGLISH) -> FEMALE
                else -> MALE
            }
    }
}
