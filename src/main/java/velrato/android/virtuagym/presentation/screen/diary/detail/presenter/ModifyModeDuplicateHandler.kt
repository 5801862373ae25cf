package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

/**
 * Owns the callback of duplicating the selected activities.
 */
internal class ModifyModeDuplicateHandler(val presenter: TrainingDetailsPresenter)
