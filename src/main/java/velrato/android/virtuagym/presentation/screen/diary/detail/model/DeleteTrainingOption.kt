package velrato.android.virtuagym.presentation.screen.diary.detail.model

import androidx.annotation.StringRes

import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * The days a training is deleted from, with the option's name and its confirmation question.
 */
enum class DeleteTrainingOption(@StringRes val nameResId: Int, @StringRes val confirmationResId: Int) {
    DELETE_THIS_DAY(R.string.delete_this_day, R.string.delete_this_day_confirmation),
    DELETE_TODAY_AND_FUTURE_DAYS(R.string.delete_today_and_future_days, R.string.delete_today_and_future_days_confirmation),
    DELETE_THIS_DAY_AND_FUTURE_DAYS(R.string.delete_this_day_and_future_days, R.string.delete_this_day_and_future_days_confirmation),
    DELETE_ALL_DAYS(R.string.delete_all_days, R.string.delete_all_days_confirmation)
}
