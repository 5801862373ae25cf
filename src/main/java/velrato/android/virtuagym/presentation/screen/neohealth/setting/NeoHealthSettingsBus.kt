/*
 * Keeps one PublishSubject per editable value in the companion, so every instance and caller
 * shares the same four streams. A PublishSubject only reaches those who subscribed before onNext,
 * so a value confirmed while nobody listens is lost.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.setting

import velrato.android.common.data.Gender
import velrato.android.common.data.RxBus
import velrato.android.common.data.unit.Height
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyxActivityLevel
import rx.subjects.PublishSubject
import java.util.Calendar
import javax.inject.Inject

/**
 * The device settings dialogs publish the confirmed values here; the settings screen applies them.
 */
class NeoHealthSettingsBus @Inject constructor() : RxBus() {

    companion object {
        val onEditGenderOkClickedObservable: PublishSubject<Gender> = PublishSubject.create()
        val onEditHeightOkClickedObservable: PublishSubject<Height> = PublishSubject.create()
        val onEditBirthdayOkClickedObservable: PublishSubject<Calendar> = PublishSubject.create()
        val onEditActivityLevelOkClickedObservable: PublishSubject<NeoHealthOnyxActivityLevel> = PublishSubject.create()
    }
}
