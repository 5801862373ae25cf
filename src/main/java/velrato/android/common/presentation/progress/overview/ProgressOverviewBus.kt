package velrato.android.common.presentation.progress.overview

import rx.subjects.PublishSubject
import javax.inject.Inject

/** Tells the progress screens that a body metric changed, so they reload. */
class ProgressOverviewBus @Inject constructor() {

    val onBodyMetricsChanged: PublishSubject<Unit> = PublishSubject.create()

    fun send() = onBodyMetricsChanged.onNext(Unit)
}
