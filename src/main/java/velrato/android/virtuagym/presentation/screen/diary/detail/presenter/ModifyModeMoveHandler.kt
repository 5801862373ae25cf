package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

/**
 * Owns the callback of moving the selected activities.
 */
internal class ModifyModeMoveHandler(val presenter: TrainingDetailsPresenter)
